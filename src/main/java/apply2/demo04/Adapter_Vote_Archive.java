/*
 * Renders ranked profiles as rows of thumbnail, name and rank label, with the rank taken only from
 * the list position. A real-time flag, fixed at construction, switches the labels to provisional
 * wording. Callers must therefore pass profiles already sorted by rank.
 */
package apply2.demo04;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.Structuer_Vote.StProfile;

import java.util.ArrayList;

//----------------------------------------------
//【アーカイバ　アダプタ】
//順位表示
//----------------------------------------------
public class Adapter_Vote_Archive extends ArrayAdapter<StProfile> {
    private LayoutInflater mInflater;

    /**
     * Set only in the constructor; true selects the provisional labels used by the live ranking
     * screen.
     */
    private boolean m_bIsrealTime = false;//リアルタイムの場合、フラグがたってる。

    //--- Method
    public Adapter_Vote_Archive(Context context, ArrayList<StProfile> Array,boolean isrealTime) {
        super(context, 0, Array);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_bIsrealTime = isrealTime;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //データセット？
        StProfile item = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_vote_archive, null);

            ViewHolder ViewHolder = new ViewHolder();

            ViewHolder.Thumbnail = (ImageView) convertView.findViewById(R.id.Thumbnail);
            ViewHolder.Name = (TextView) convertView.findViewById(R.id.Name);
            ViewHolder.Rank = (TextView) convertView.findViewById(R.id.Rank);
            convertView.setTag(ViewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.Name.setText(item.strName);

        // Position 0 is labelled champion instead of first place. Other positions show position
        // plus one, so position 2 reads as third, with the provisional prefix when m_bIsrealTime
        // is set.
        if(0 == position)
        {
            if(true == m_bIsrealTime)
            {
                holder.Rank.setText("★暫定チャンピオン★");
            }
            else {
                holder.Rank.setText("★チャンピオン★");
            }
        }
        else{
            if(true == m_bIsrealTime)
            {
                holder.Rank.setText("★暫定" + (position + 1) + "位★");
            }
            else {
                holder.Rank.setText("★" + (position + 1) + "位★");
            }
        }

        // A profile without a thumbnail bitmap gets the placeholder image. Setting an image in
        // both branches also replaces any image left on a recycled row.
        if (item.Image_Thumbnail != null) {
            holder.Thumbnail.setImageBitmap(item.Image_Thumbnail);
        } else {
            holder.Thumbnail.setImageResource(R.drawable.person_no_image);
        }
        return convertView;
    }


    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public ImageView Thumbnail;//サムネイル
        public TextView Name;//名前
        public TextView Rank;
    }
}
