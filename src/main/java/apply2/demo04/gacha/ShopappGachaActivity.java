/*
 * Runs the gacha screen. It fetches gacha info from the repository, then turns each entry into a
 * GachaItem and records it in the local database. It starts image downloads, credits any new
 * coins, and reveals the layout once every download has signalled. A CountDownLatch shared by the
 * download callbacks is awaited on a single background thread, which posts the reveal back to the
 * main thread. Coins live in the repository, while held items live in GachaItemDb. Fragments
 * opened from here reach both, and the loaded items, through the GachaContext methods.
 */
package apply2.demo04.gacha;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import apply2.demo04.App;
import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.databinding.ActivityGachaBinding;
import apply2.demo04.model.GachaInfo;
import apply2.demo04.repository.GachaRepository;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;

import timber.log.Timber;

public class ShopappGachaActivity extends FragmentActivity implements GachaContext {
    private GachaRepository _gachaRepo;
    private GachaItemDb _gachaItemDb;
    private ActivityGachaBinding _binding;

    private Subscription _subscription;
    /**
     * Created in setupData, which must run before setupView and before the waiting task. Both of
     * those count down or await this field.
     */
    private CountDownLatch _downloadCount;
    private ExecutorService _waitDownload = Executors.newSingleThreadExecutor();

    private int _maxCoin;
    private int _textColor;
    private final ArrayList<GachaItem> _latestGachaItems = new ArrayList<>();
    private final GachaHitManager _gachaHitManager = new GachaHitManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _gachaRepo = ((App) getApplication()).repositories().gacha();
        _gachaItemDb = new GachaItemDb(this);

        _binding = DataBindingUtil.setContentView(this, R.layout.activity_gacha);
        _binding.setActivity(this);

        // On success, setupData must run before setupView because it creates the latch that the
        // banner callback and the waiting task use. On failure, the screen closes.
        _subscription = _gachaRepo.getGachaInfo(info -> {
            this.setupData(info);
            this.setupView(info);

            // Waiting happens off the main thread so the UI stays responsive. The latch reaches
            // zero only after every image, every thumbnail and the banner have counted down.
            _waitDownload.submit(() -> {
                try {
                    _downloadCount.await();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                new Handler(Looper.getMainLooper()).post(() -> {
                    _binding.progress.setVisibility(View.GONE);
                    this.showLayout();
                });
            });

        }, response -> {
            Timber.e("failed");
            this.finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the held-item label on each resume, so it reflects items added or removed on
        // screens opened from here. The limit of 30 matches the check in onClickPlay.
        this.setupHoldingItemText(_gachaItemDb.countGachaItems(), 30, _textColor);
    }

    @Override
    protected void onDestroy() {
        _waitDownload.shutdown();
        if(!_subscription.isUnsubscribed()) {
            _subscription.unsubscribe();
        }
        // Releases the bitmap memory of every downloaded image and thumbnail. Items with a missing
        // or empty URL simply have null here.
        for(GachaItem item: _latestGachaItems) {
            if(item.image != null) {
                item.image.recycle();
            }
            if(item.thumbnail != null) {
                item.thumbnail.recycle();
            }
        }

        super.onDestroy();
    }

    private void setupData(GachaInfo info) {
        // Two count-downs per item (image and thumbnail) plus one for the banner. For example, 3
        // items give a latch of 7.
        _downloadCount = new CountDownLatch(info.items.size() * 2 + 1);
        for(GachaInfo.Item item : info.items) {
            GachaItem i = new GachaItem().map(item);
            _latestGachaItems.add(i);

            this.downloadImage(i);
            this.downloadThumbnail(i);

            // Items with rarity 6 or higher are kept for display but never written to the
            // database. Integer.valueOf throws NumberFormatException if rare is not numeric.
            if(Integer.valueOf(item.rare) >= 6) {
                continue;
            }

            // The item's hashCode serves as its uid, the same key used for both the latest_items
            // row and the gacha_items update. The update only changes rows that already exist and
            // never inserts a new item.
            int uid = i.hashCode();
            _gachaItemDb.setLatestGachaItem(uid, i.rarity);
            _gachaItemDb.updateGachaItem(i);
        }

        _gachaHitManager.setupHitInfo(info.items);
    }

    private void setupView(GachaInfo info) {
        _binding.setInfo(info);
        _binding.setBgColor(this.parseColor(info.bgColor));
        _textColor = this.parseColor(info.fgColor);
        _binding.setTextColor(_textColor);

        // Load top-image.
        Picasso.with(this).load(info.bannerUrl).into(_binding.topImage, new Callback() {
            @Override
            public void onSuccess() {
                _downloadCount.countDown();
            }

            @Override
            public void onError() {
                _downloadCount.countDown();
            }
        });

        // Coin.
        _maxCoin = Integer.parseInt(info.coinMax);

        int coin = _gachaRepo.getRestCoin();
        long lastAddedDate = _gachaRepo.getLastAddedCoinDate();
        // Entries are walked from the end of the list to the start. Because lastAddedDate advances
        // with each grant taken, any later entry whose time is not after the latest taken one is
        // skipped. Example: rest 2, max 5, lastAdded 50, entries met as (100, +2) then (200, +3).
        // The coin becomes 4, then 7, which is clamped to 5, and lastAdded becomes 200.
        for (int i = info.coinAdd.size()-1; i >= 0; --i) {
            GachaInfo.CoinAdd coinAdd = info.coinAdd.get(i);
            long date = coinAdd.addTime.getTime();
            if (lastAddedDate < date) {
                coin += Integer.valueOf(coinAdd.coin);
                // A running total above the max, or below zero, is replaced by the max.
                if (coin > _maxCoin || coin < 0) {
                    coin = _maxCoin;
                }
                lastAddedDate = date;
            }
        }
        // Reached only when no grant applied and the stored count was already negative.
        if (coin < 0) {
            coin = 0;
        }
        _gachaRepo.setRestCoin(coin);
        _gachaRepo.setLastAddedCoinDate(lastAddedDate);
        this.setupHoldingCoinText(coin, _maxCoin, _textColor);

        this.setupHoldingItemText(_gachaItemDb.countGachaItems(), 30, _textColor);
    }

    /**
     * Decodes a hex string without "#" and forces full opacity: "ff8800" gives 0xFFFF8800. A null
     * or malformed value, or an eight-digit value above Integer.MAX_VALUE, throws inside decode,
     * so the result is opaque black.
     */
    private int parseColor(String color) {
        int colorInt = 0;
        try {
            colorInt = Integer.decode("#"+color);
        } catch(NumberFormatException ex) {
            Timber.e("color parse error %s", color);
        }

        return (0xFF000000 | colorInt);
    }

    private void showLayout() {
        _binding.content.setVisibility(View.VISIBLE);
        _binding.content.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    private void setupHoldingCoinText(int current, int max, int textColor) {
        // The count is shown in red once it reaches or passes the max.
        if(current < max) {
            _binding.holdingCoinCurrent.setTextColor(textColor);
        } else {
            _binding.holdingCoinCurrent.setTextColor(Color.RED);
        }

        _binding.holdingCoinCurrent.setText(String.valueOf(current));
        _binding.holdingCoinMax.setText(String.valueOf(max));
    }

    private void setupHoldingItemText(int current, int max, int textColor) {
        if(current < max) {
            _binding.holdingItemCurrent.setTextColor(textColor);
        } else {
            _binding.holdingItemCurrent.setTextColor(Color.RED);
        }

        _binding.holdingItemCurrent.setText(String.valueOf(current));
        _binding.holdingItemMax.setText(String.valueOf(max));
    }

    public void onClickPlay(GachaInfo info) {
        Timber.d("click play");

        int restCoin = _gachaRepo.getRestCoin();
        int itemCount = _gachaItemDb.countGachaItems();

        // The coin check comes first, so a user with no coins and a full inventory only sees the
        // coin message.
        if(restCoin <= 0) {
            this.showDialog("コインを持っていません。");
            return;
        }

        if(itemCount >= 30) {
            this.showDialog("これ以上特典を持てません。");
            return;
        }

        Fragment fragment = Fragment_GachaPlay.newInstance();
        this.showFragment(fragment);
    }
    public void onClickHoldingPrivileges(GachaInfo info) {
        this.startActivity(new Intent(this, Activity_GachaCoupons.class));
    }
    public void onClickLineUp(GachaInfo info) {
        Timber.d("click line up");

        Fragment fragment = Fragment_LineUp.newInstance();
        this.showFragment(fragment);
    }

    /**
     * Adds the fragment over the root view and pushes it onto the back stack, so Back removes it
     * and shows this screen again.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private boolean downloadImage(GachaItem item) {
        // An empty URL still counts down, so the latch can reach zero without a download. The
        // boolean result tells whether a download was started.
        if(item.imageUrl.isEmpty()) {
            _downloadCount.countDown();
            return false;
        }

        // The callback stores the bitmap on the item and then counts down once.
        ImageDownloadTask<GachaItem> task = new ImageDownloadTask<>(item, (i, image) -> {
            i.image = image;
            _downloadCount.countDown();
        });

        String[] urls = new String[]{ item.imageUrl };
        task.execute(urls);

        return true;
    }

    private boolean downloadThumbnail(GachaItem item) {
        if(item.thumbnailUrl.isEmpty()) {
            _downloadCount.countDown();
            return false;
        }

        ImageDownloadTask<GachaItem> task = new ImageDownloadTask<>(item, (i, thumbnail) -> {
            i.thumbnail = thumbnail;
            _downloadCount.countDown();
        });

        String[] urls = new String[]{ item.thumbnailUrl };
        task.execute(urls);

        return true;
    }

    @Override
    public boolean isLightEffectVersion() {
        return _gachaRepo.isEnableGachaLightEffect();
    }

    @Override
    public ArrayList<GachaItem> getLatestGachaItems() {
        return _latestGachaItems;
    }

    @Override
    public int getRestCoin() {
        return _gachaRepo.getRestCoin();
    }

    @Override
    public void useCoin() {
        // Subtracts one from the stored count without any lower bound and updates the label with
        // the same colour rule as setupHoldingCoinText.
        int coin = _gachaRepo.getRestCoin() - 1;
        _gachaRepo.setRestCoin(coin);

        if(coin < _maxCoin) {
            _binding.holdingCoinCurrent.setTextColor(_textColor);
        } else {
            _binding.holdingCoinCurrent.setTextColor(Color.RED);
        }

        _binding.holdingCoinCurrent.setText(String.valueOf(coin));
    }

    @Override
    public int getHitRarity() {
        return _gachaHitManager.checkHit();
    }

    @Override
    public GachaItem getHitItem() {
        // Calls checkHit again instead of reusing a value returned by getHitRarity. It returns the
        // first loaded item with that rarity, or null when none matches.
        int rarity = _gachaHitManager.checkHit();
        for(GachaItem item: _latestGachaItems) {
            if(item.rarity == rarity) {
                return item;
            }
        }

        return null;
    }

    @Override
    public GachaItem getNoHitItem() {
        for(GachaItem item: _latestGachaItems) {
            // The first item with rarity 6 is the no-hit result. Such items are kept in the loaded
            // list but skipped by the database writes in setupData.
            if(item.rarity == 6) {
                return item;
            }
        }

        return null;
    }

    @Override
    public GachaItemDb getGachaItemDb() {
        return _gachaItemDb;
    }

    @Override
    public void saveImages(GachaItem item) {
        // Files go into the app's internal files directory, the same place Context.deleteFile
        // resolves names in deleteImages.
        String dir = this.getFilesDir().getAbsolutePath() + "/";

        FileOutputStream imageOut = null;
        try {
            imageOut = new FileOutputStream(dir + item.imageFileName());
            // PNG is lossless, so the quality argument of 100 has no effect. A null bitmap raises
            // NullPointerException after FileOutputStream has already created the file, which
            // leaves an empty file behind.
            item.image.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            this.closeStream(imageOut);
        }

        // Handled separately so a failure writing the main image does not stop the thumbnail from
        // being saved.
        FileOutputStream thumbnailOut = null;
        try {
            thumbnailOut = new FileOutputStream(dir + item.thumbnailFileName());
            item.thumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbnailOut);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            this.closeStream(thumbnailOut);
        }
    }

    private void closeStream(FileOutputStream out) {
        // Null when the FileOutputStream constructor failed before assigning the stream.
        if(out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteImages(GachaItem item) {
        this.deleteFile(item.imageFileName());
        this.deleteFile(item.thumbnailFileName());
    }

    @Override
    public void showDialog(String message) {
        (new AlertDialog.Builder(this))
                .setMessage(message)
                .setPositiveButton("閉じる", null)
                .create()
                .show();
    }

    @Override
    public void showDialogFragment(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(this.getSupportFragmentManager(), tag);
    }
}
