/*
 * Backs the notification history list, where each row shows an entry's HTML content as a styled
 * title with tappable links and its sent date below it. The adapter keeps its own copy of the
 * entries, and setEnquetes replaces that copy as a whole. getView recycles row views through a
 * ViewHolder stored as the view tag, so the two TextViews are looked up and colored only when a
 * row is first inflated.
 */
package apply2.demo04.push_notification;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.R;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity.Enquete;

import java.util.ArrayList;

class PushNotificationListAdapter extends BaseAdapter {

    /**
     * プッシュ通知の一覧をhtml解析したものを格納
     */
    private final ArrayList<Enquete> enquetes = new ArrayList<>();

    /**
     * 表示テキストの色
     */
    private final int TITLE_TEXT_COLOR;
    private final int DATE_TEXT_COLOR;

    private final LayoutInflater inflater;

    class ViewHolder{
        public TextView    title; //プッシュ通知内容
        public TextView    date;  //プッシュ通知時間

    }

    public PushNotificationListAdapter(Context context, int templateNo) {
        this.inflater = LayoutInflater.from(context);
        // Both colors are resolved once, because every row uses the same values; the title color
        // depends on the screen template number.
        this.TITLE_TEXT_COLOR = DefShopapp.GetStringColorDarkBackground(
                this.inflater.getContext(), templateNo);
        this.DATE_TEXT_COLOR = context.getResources().getColor(R.color.black);
    }

    /**
     * 一覧の中身を設定し、一覧表示の更新を行う
     * @param enquetes 設定する値
     */
    public void setEnquetes(ArrayList<Enquete> enquetes) {
        // Clearing first makes this a full replacement rather than an append; a null argument
        // throws at addAll after the old rows are already gone.
        this.enquetes.clear();
        this.enquetes.addAll(enquetes);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // attachToRoot is false because the ListView adds the row to itself.
            convertView =  inflater.inflate(R.layout.push_notification_list_item, parent,false);

            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.title.setTextColor(TITLE_TEXT_COLOR);

            holder.date = (TextView)convertView.findViewById(R.id.tvDate);
            holder.date.setTextColor(DATE_TEXT_COLOR);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final Enquete enquete = getItem(position);

        //テキストのリンクタップを可能に設定
        MovementMethod method = LinkMovementMethod.getInstance();
        // Without LinkMovementMethod, the URL spans produced by Html.fromHtml would render but
        // taps on them would not be delivered to the links.
        holder.title.setMovementMethod(method);

        Spanned s = Html.fromHtml(enquete.content);
        holder.title.setText(s);
        holder.date.setText(enquete.sentDate);

        return convertView;
    }

    @Override
    public Enquete getItem(int position){
        return enquetes.get(position);
    }

    @Override
    public int getCount(){
        return enquetes.size();
    }

    @Override
    public long getItemId(int position){
        // The row index doubles as the id, so an id is not tied to the same entry across
        // setEnquetes calls.
        return position;
    }
}
