/*
 * Turns a list of DocMenuInfo items into grid cells for the dynamic grid library. The constructor
 * derives the title color and shadow mode from the billboard's top background color. It then
 * resolves each item's icon, downloading any it cannot resolve locally and redrawing the grid when
 * a bitmap arrives. getView reuses cells through CheeseViewHolder, whose build copies one item's
 * title, icon, new badge and border or shadow state into the cell.
 */
package apply2.demo04.ap2;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.server.ServerInfo;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import timber.log.Timber;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
    private Context mContext;
    private boolean isDisplayShadow;
    /**
     * Read when each view holder is created, so it must be set before the grid first asks for a
     * view.
     */
    private int TEXT_COLOR_THIN;
    private int TEXT_COLOR_DARK;

    
    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        mContext = context;
        TEXT_COLOR_DARK = ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_DARK;
        String color = ResourceManager2.GetInstance().GetAppHoldData().getBillboard().topBackgroundColor;
        Timber.d("color : " + color);
        // Matches exact lowercase strings: "8b8b8b" gives white titles, "ffffff" black, and
        // "000000" white with shadow; any other value leaves TEXT_COLOR_THIN at 0 and
        // isDisplayShadow false.
        if (color.equals("8b8b8b")) {
            TEXT_COLOR_THIN = 0xFFFFFFFF;
            isDisplayShadow = false;
        }else if (color.equals("ffffff")) {
            TEXT_COLOR_THIN = 0xFF000000;
            isDisplayShadow = false;
        }else if (color.equals("000000")) {
            TEXT_COLOR_THIN = 0xFFFFFFFF;
            isDisplayShadow = true;
        }
        // Every element must be a DocMenuInfo, or this loop throws ClassCastException; resolved
        // icons are stored on the items themselves.
        for (DocMenuInfo item : (List<DocMenuInfo>) items) {

            Resources res = mContext.getResources();

            item.m_iconBitmap = DefShopapp.GetModuleIconResourceID(res, item.m_strIconID, TEXT_COLOR_DARK);

            if (item.m_iconBitmap == null) { //既存アイコン以外（事業者独自アイコン）は非同期で取得できるまで空表示。空だけど戻す。
                //todo サーバーから直接画像が来ることが前提
                String path = ServerInfo.getResourcePathWithoutSlash() + item.m_strIconPath;
                // A null result is ignored; otherwise it is stored as obj's icon, and
                // notifyDataSetChanged makes the grid bind its cells again so build picks it up.
                new ImageDownloadTask<>(item, (obj,param)->{
                    if (param == null) return;
                    obj.m_iconBitmap = param;
                    notifyDataSetChanged();
                }).execute(path);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            // The holder is kept as the view's tag so recycled cells skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        final DocMenuInfo item = (DocMenuInfo) getItem(position);
        holder.build(item);
        return convertView;
    }

    private class CheeseViewHolder {
        private TextView titleText;
        private ImageView image, imageNew, imgShadow;
        private View viewBorder;

        private CheeseViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            titleText.setTextColor(TEXT_COLOR_THIN);
            image = (ImageView) view.findViewById(R.id.item_img);
            imageNew = (ImageView) view.findViewById(R.id.newIcon_img);
            imgShadow = (ImageView) view.findViewById(R.id.shadow_img);
            viewBorder = view.findViewById(R.id.border);
        }

        void build(DocMenuInfo item) {
            if (item.m_strModuleName != null && item.m_strModuleName.length() > 0) {
                titleText.setText(item.m_strModuleName);
            }

            // An empty icon id clears the image; otherwise the item's bitmap is shown, which is
            // still null while its download is pending.
            if (item.m_strIconID.length() != 0) {
                image.setImageBitmap(item.m_iconBitmap);
            } else {
                image.setImageDrawable(null);
            }

            // 新着のアイコンの有無
            if (item.m_bUpdate) {
                imageNew.setVisibility(View.VISIBLE);
            } else {
                imageNew.setVisibility(View.GONE);
            }
            // Per-item checks win: bordered shows border and shadow on a white icon background,
            // not bordered hides both with a transparent one, and only items with neither flag
            // follow isDisplayShadow.
            if (item.isCustomBordered()) {
                viewBorder.setVisibility(View.VISIBLE);
                imgShadow.setVisibility(View.VISIBLE);
                image.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            } else
            if (item.isCustomNotBordered()) {
                viewBorder.setVisibility(View.GONE);
                imgShadow.setVisibility(View.GONE);
                image.setBackgroundColor(0);
            } else {
                if (isDisplayShadow) {
                    //影つける
                    image.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    imgShadow.setVisibility(View.VISIBLE);
                } else {
                    //影つけない
                    image.setBackgroundColor(0);
                    imgShadow.setVisibility(View.GONE);
                }
            }
        }
    }
}
