/*
 * Shows the list of privileges held in the slot data manager. Each PachiSlotInfo.Item is copied
 * into a local Item, with its proviso stored as the description and its image and thumbnail URLs
 * kept as paths. The adapter shows each row's thumbnail and title, and tapping a row opens the
 * detail screen with its title, description and full-image URL as extras. Thumbnails load
 * asynchronously, one task per item. Each finished task stores its bitmap on the item and notifies
 * the adapter so the visible rows bind again.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.PachiSlotInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopappPachiSlotPrivilegeActivity extends FragmentActivity {

    private PrivilegeListAdapter _adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pachi_slot_privilege);

        PachiSlotDataManager pachiSlotDataManager = ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager();
        List<PachiSlotInfo.Item> privilegeItems = pachiSlotDataManager.getPrivilegeDataManager().getPrivilegeInfo();
        List<Item> items = new ArrayList<>();
        for (PachiSlotInfo.Item privilegeItem : privilegeItems) {
            Item item = new Item();
            item.title = privilegeItem.title;
            item.description = privilegeItem.proviso;
            item.imageFilePath = privilegeItem.imageUrl;
            item.thumbFilePath = privilegeItem.thumbnailUrl;
            items.add(item);
        }
        ListView lvPrivileges = (ListView) findViewById(R.id.lv_privileges);
        // The layout id handed to ArrayAdapter is unused in practice, because getView inflates the
        // row itself.
        _adapter = new PrivilegeListAdapter(this, R.layout.syukin_ichiran_row, items);
        lvPrivileges.setAdapter(_adapter);
        lvPrivileges.setOnItemClickListener((parent, view, position, id) -> {
            Item item = _adapter.getItem(position);
            // Guards against getItem returning null for the tapped position, in which case nothing
            // is opened.
            if (item == null) return;
            Intent intent = new Intent(this, ShopappPachiSlotPrivilegeDetailActivity.class);
            intent.putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_TITLE, item.title)
                    .putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_DESCRIPTION, item.description)
                    .putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_IMAGE_URL, item.imageFilePath);
            startActivity(intent);
        });

        for (Item item : items) {
            // Rows show no image until their task completes, because thumbnail starts as null.
            // Each completion triggers a full notifyDataSetChanged, so with n items the list can
            // rebind up to n times.
            new ImageDownloadTask<Item>(item, (item1, bitmap) -> {
                item1.thumbnail = bitmap;
                _adapter.notifyDataSetChanged();
            })
                    .execute(item.thumbFilePath);
        }
    }

    private class PrivilegeListAdapter extends ArrayAdapter<Item> {
        private LayoutInflater _inflater;

        PrivilegeListAdapter(final Context context, final int resource, final List<Item> items) {
            super(context, resource, items);
            this._inflater = LayoutInflater.from(context);
        }

        @NonNull @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            final View v;
            final ViewHolder h;
            // Every row is inflated here, and the ViewHolder constructor stores itself as the
            // row's tag, so a recycled convertView always carries a holder to reuse.
            if (convertView == null) {
                v = this._inflater.inflate(R.layout.syukin_ichiran_row, parent, false);
                h = new ViewHolder(v);
            } else {
                v = convertView;
                h = (ViewHolder) v.getTag();
            }
            h.setData(getItem(position));
            return v;
        }

        private class ViewHolder {
            ImageView image;
            TextView title;
            View invisible;

            ViewHolder(View v) {
                this.image= (ImageView) v.findViewById(R.id.ivPerson);
                this.title= (TextView) v.findViewById(R.id.tvName);
                this.invisible = v.findViewById(R.id.llStaffTime);
                // INVISIBLE hides the row's time area while keeping its space in the layout.
                this.invisible.setVisibility(View.INVISIBLE);
                v.setTag(this);
            }

            void setData(final Item item) {
                // Binding always overwrites the image, so a recycled row never shows the previous
                // item's thumbnail, and a null thumbnail clears it.
                this.image.setImageBitmap(item.thumbnail);
                this.title.setText(item.title);
            }
        }
    }

    /**
     * Holds one row's data: thumbnail starts out null and is filled in later by the download
     * callback.
     */
    class Item {
        Bitmap thumbnail;
        String thumbFilePath;
        String imageFilePath;
        String title;
        String description;
    }
}
