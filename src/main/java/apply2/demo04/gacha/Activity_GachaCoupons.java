/*
 * Lists the stored gacha coupons and lets a popup fragment use or delete them through
 * GachaCouponContext. onCreate first purges expired entries from GachaItemDb, removing their image
 * files too, and tells the user once if anything went. Type 2 items expire restDays after they
 * were won, and others once their term ends. It then reloads the survivors, decodes each one's
 * image and thumbnail from the app files directory and binds them to ItemAdapter. A row tap opens
 * Fragment_GachaCouponPopup with the row position, which the fragment turns back into an item
 * through getCouponAt. deleteCoupon then removes that item's files, database row and list entry
 * together.
 */
package apply2.demo04.gacha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.databinding.ActivityGachaCouponsBinding;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class Activity_GachaCoupons extends FragmentActivity implements GachaCouponContext {
    /**
     * These three values are the possible results of checkExpirationDay; the purge in onCreate
     * only acts on AFTER.
     */
    private final static int BEFORE = -1;
    private final static int WITHIN_THE_PERIOD = 0;
    private final static int AFTER = 1;

    private ActivityGachaCouponsBinding _binding;

    private GachaItemDb _gachaItemDb;

    private ItemAdapter _adapter;

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 当選くじの一覧をデータベースからロード
        _gachaItemDb = new GachaItemDb(this);
        _binding = DataBindingUtil.setContentView(this, R.layout.activity_gacha_coupons);

        boolean hasDeleted = false;
        for (GachaItem item : _gachaItemDb.getAllGachaItems()) {

            if (item.type == 2) {
                // 指定日数が経過したら破棄
                if (passedRestDays(item)) {
                    deleteImages(item);
                    _gachaItemDb.removeGachaItem(item.uid());
                    hasDeleted = true;
                }
            } else {
                // くじ券は期限が切れたら破棄
                if (checkExpirationDay(item) == AFTER) {
                    deleteImages(item);
                    _gachaItemDb.removeGachaItem(item.uid());
                    hasDeleted = true;
                }
            }
        }
        // One dialog covers the whole purge, however many coupons were removed.
        if (hasDeleted) {
            showDialog("期限切れになったクーポンを自動的に削除しました。");
        }

        // The list is read again after the purge, so the rest of onCreate sees only the coupons
        // that survived.
        ArrayList<GachaItem> items = _gachaItemDb.getAllGachaItems();
        // With no coupons left, the empty-state view is shown and the method returns before any
        // adapter or click listener is set up.
        if (items.size() <= 0) {
            findViewById(R.id.has_no_coupon).setVisibility(View.VISIBLE);
            return;
        }

        // 画像を読み込み
        String dir = getFilesDir().getAbsoluteFile() + "/";
        for (GachaItem item : items) {
            loadImages(item, dir);
        }

        // The adapter wraps this same list, so a clicked position is also the index getCouponAt
        // later resolves.
        _adapter = new ItemAdapter(this, R.layout.view_gacha_item, items);
        _binding.list.setAdapter(_adapter);
        _binding.list.setOnItemClickListener((parent, view, position, id) -> {
           Timber.d("position : %d", position);
           showFragment(Fragment_GachaCouponPopup.newInstance(position));
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The popup is added over R.id.root rather than replacing it, and the back-stack entry
        // lets Back or popBackStack close it and show the list again.
        transaction.add(R.id.root, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 画像読み込み
     * @param item アイテム
     * @param dir ディレクトリ
     */
    private void loadImages(GachaItem item, String dir) {
        FileInputStream fi;

        try {
            // Each file is opened in its own try block, so a missing image leaves only that bitmap
            // null and the thumbnail still loads.
            fi = new FileInputStream(dir + item.imageFileName());
            item.image = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (IOException e) {
            e.printStackTrace();
            item.image = null;
        }

        try {
            fi = new FileInputStream(dir + item.thumbnailFileName());
            item.thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (IOException e) {
            e.printStackTrace();
            item.thumbnail = null;
        }
    }

    /**
     * 指定日数が経過しているか
     */
    private boolean passedRestDays(GachaItem item) {
        long achievedDateMillisec = item.achievedDateMillisec();
        // For example, restDays 3 adds 259,200,000 ms to the time the item was won, and the item
        // is purged only once the current time is strictly past that point.
        long restMillis = item.restDays * DateUtils.DAY_IN_MILLIS;
        long addedDate = achievedDateMillisec + restMillis;
        long currentDate = System.currentTimeMillis();

        Timber.d("achievedDate : " + achievedDateMillisec
                +" \nrest days : " + restMillis
                +" \nadded : " + addedDate
                +" \ncurrent : " + currentDate);

        return currentDate > addedDate;
    }

    /**
     * 有効期限チェック
     */
    private int checkExpirationDay(GachaItem item) {
        long startTime = item.termStartMillisec();
        // One day is added to the term end, so if termEnd is the start of the last valid day the
        // coupon lasts until the following midnight; it counts as AFTER as soon as the current
        // time reaches endTime.
        long endTime = item.termEndMillisec() + DateUtils.DAY_IN_MILLIS;
        long current = System.currentTimeMillis();
        if (current < startTime) {
            return BEFORE;
        } else if (endTime <= current) {
            return AFTER;
        }
        return WITHIN_THE_PERIOD;
    }

    /**
     * 画像ファイルを削除
     */
    private void deleteImages(GachaItem item) {
        deleteFile(item.imageFileName());
        deleteFile(item.thumbnailFileName());
    }

    private class ItemAdapter extends ArrayAdapter<GachaItem> {
        private LayoutInflater _inflater;

        ItemAdapter(Context context, int resId, List<GachaItem> items) {
            super(context, resId, items);
            _inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // 高速化（ViewHolderパターン）
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.view_gacha_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GachaItem item = getItem(position);
            holder.setData(item);

            return convertView;
        }

    }

    private class ViewHolder {
        ImageView _background;
        ImageView _thumbnail;
        TextView _text;

        ViewHolder(final View view) {
            _background = view.findViewById(R.id.background);
            _thumbnail = view.findViewById(R.id.thumbnail);
            _text = view.findViewById(R.id.text);
            view.setTag(this);
        }

        void setData(GachaItem item) {
            int background;
            // Rarities 1 to 3 each have their own background, and any other value, including 0 or
            // a negative number, falls back to c_04.
            switch (item.rarity) {
                case 1: background = R.drawable.c_01; break;
                case 2: background = R.drawable.c_02; break;
                case 3: background = R.drawable.c_03; break;
                default: background = R.drawable.c_04; break;
            }

            _background.setImageResource(background);
            // The thumbnail is null when loading failed, which leaves the image empty.
            _thumbnail.setImageBitmap(item.thumbnail);
            _text.setText(item.title);
        }

    }

    private void showDialog(String text) {
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setMessage(text).setPositiveButton("閉じる", null).create().show();
    }

    // GachaCouponContext

    @Override
    public GachaItem getCouponAt(int position) {
        return _adapter.getItem(position);
    }

    @Override
    public void deleteCoupon(GachaItem item) {
        deleteImages(item);
        _gachaItemDb.removeGachaItem(item.uid());
        _adapter.remove(item);
        _adapter.notifyDataSetChanged();
        if (_adapter.getCount() <= 0) {
            findViewById(R.id.has_no_coupon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDialog(String title, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Either listener may be null, and that button then only closes the dialog.
        new android.app.AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton("はい", positive)
                .setNegativeButton("いいえ", negative)
                .create().show();
    }

}
