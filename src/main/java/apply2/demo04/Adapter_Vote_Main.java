/*
 * Renders vote candidates as rows of thumbnail, name and vote count. Row views are reused through
 * a cached view holder, and each row shows the StProfile at the same list position.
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
//【アダプタ】
//投票リストの元
//----------------------------------------------
public class Adapter_Vote_Main extends ArrayAdapter<StProfile> {
    private Context mContext;
    private LayoutInflater mInflater;

    //--- Method
    public Adapter_Vote_Main(Context context, ArrayList<StProfile> Array) {
        super(context, 0, Array);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //データセット？
        StProfile item = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_vote_main, null);

            ViewHolder ViewHolder = new ViewHolder();

            ViewHolder.Thumbnail = (ImageView) convertView.findViewById(R.id.Thumbnail);
            ViewHolder.Name = (TextView) convertView.findViewById(R.id.Name);
            ViewHolder.Point = (TextView) convertView.findViewById(R.id.Point);
            convertView.setTag(ViewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.Name.setText(item.strName);
        // A point total of zero shows blank text instead of "0"; any other value shows as its
        // decimal string, for example 12 as "12". Both branches set text, so a count left on a
        // recycled row is always overwritten.
        if (0 == item.sPoint) {
            holder.Point.setText("");
        } else {
            holder.Point.setText("" + item.sPoint);
        }
        // A missing bitmap falls back to the placeholder, which also clears a thumbnail left on a
        // recycled row.
        if (item.Image_Thumbnail != null) {
            holder.Thumbnail.setImageBitmap(item.Image_Thumbnail);
        } else {
            holder.Thumbnail.setImageResource(R.drawable.person_no_image);
        }
        return convertView;
    }


    /**
     * Holds the three child views found once at inflation and stored as the row view's tag.
     */
    private static class ViewHolder {
        public ImageView Thumbnail;//サムネイル
        public TextView Name;//名前
        public TextView Point;//投票数
    }
}
