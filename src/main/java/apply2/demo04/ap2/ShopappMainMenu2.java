/*
 * Builds the shop app's main menu screen from the category and menu lists passed in the launching
 * intent. createMenu filters the menu list to known module IDs, sets aside the first "popup"
 * entry, reorders the rest by the saved grid order and marks game and option menus as not
 * updatable. init then spreads the items over up to four pages of twelve shown in a ViewPager with
 * page dots, and sets the background colour, scrolling billboard text and image slideshow.
 * Pull-to-refresh calls the menu API and then the billboard API, and each success runs createMenu
 * and init again. Page lists and template values are also written into ResourceManager2's held
 * data.
 */
package apply2.demo04.ap2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apply2.demo04.App;
import apply2.demo04.DefShopapp;
import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.LoginDayPassedJudge;
import apply2.demo04.MainContext;
import apply2.demo04.PushTokenRegisterTask;
import apply2.demo04.R;
import apply2.demo04.RIntentManager;
import apply2.demo04.api.API_GetMenuInfo;
import apply2.demo04.app.ModuleId;
import apply2.demo04.ibeacon.UserPointUpdater;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.Billboard;
import apply2.demo04.popup.LoginPopupDialogV2;
import apply2.demo04.repository.AppInfoRepository;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.view.SlideShowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

import rx.Subscription;

import timber.log.Timber;

public class ShopappMainMenu2 extends FragmentActivity implements MainContext {
    private ShopappMainMenu2 m_csActivity = this;

    // グリッドのページ
    private GridFragmentActivity[] fragments;

    //スライドショー
    private SlideShowView _slideShow;

    private ViewPager pager;
    /**
     * Matches the four page lists, so at most 48 menu items can appear; init leaves out any beyond
     * that.
     */
    private static final int NUM_FRAGMENTS = 4;
    private LinearLayout linear;

    /**
     * Index of the last page that received an item in init, and so the number of page dots; with
     * an empty menu list it keeps its previous value, initially 0, which hides the dots.
     */
    private int pageNationCount;
    private Context mContext;

    // カテゴリIDリスト
    private ArrayList<DocCategoryInfo> m_aryCategory = null;
    // オリジナルメニューリスト
    private ArrayList<DocMenuInfo> m_aryMenuInfoOriginal = null;
    // メニューリスト(ポップアップ除く)
    private ArrayList<DocMenuInfo> m_aryMenuInfo = null;

    /**
     * Each of these is the same list object stored in ResourceManager2's held data as list_page1
     * to list_page4; init replaces them together.
     */
    private List<DocMenuInfo> list1;
    private List<DocMenuInfo> list2;
    private List<DocMenuInfo> list3;
    private List<DocMenuInfo> list4;


    // テンプレートNo
    private int m_nTemplateNo = 0;

    private SwipeRefreshLayout layout;
    private DenkoKeijibanSurfaceView mDenkoukeijiban;//デジカイ
    private RelativeLayout rl_keijiban;
    private LinearLayout backgournd;

    // プリファレンス用
    private RPreferences m_csRPre = null;

    // 浮かしておくポップアップ
    private boolean m_bExistPopup = false;
    /**
     * First menu whose module ID is "popup"; cleared after init has handled it, so it is offered
     * once per createMenu run.
     */
    private DocMenuInfo m_docPopup = null;

    //掲示板
    private Billboard m_stBillboard;

    private AppInfoRepository _appInfoRepo;

    /**
     * Pending billboard request, unsubscribed in onDestroy if still active.
     */
    private Subscription _reloadBillboard = null;

    /**
     * Kept so that init, which runs again after each refresh, can remove the old listener before
     * adding a new one instead of stacking them.
     */
    private ViewPager.OnPageChangeListener _pageChangeListener = null;

    /**
     * onCreate(画面生成時)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _appInfoRepo = ((App) getApplication()).repositories().appInfo();
        mContext = this;
        setContentView(R.layout.main_menu2);

        // Must run before init or setBillBoard, which use the view fields it fills.
        findViews();

        // プリファレンス
        m_csRPre = new RPreferences(this, getString(R.string.PRE_NAME),
                Context.MODE_PRIVATE);

        // インテントからデータ取得
        m_aryCategory = (ArrayList<DocCategoryInfo>) this.getIntent()
                .getSerializableExtra(
                        getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));

        // Both extras must be present: createMenu iterates over both lists directly.
        m_aryMenuInfoOriginal = (ArrayList<DocMenuInfo>) this.getIntent()
                .getSerializableExtra(
                        getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));

        // 保持データから掲示板取得
        m_stBillboard = ResourceManager2.GetInstance().GetAppHoldData()
                .getBillboard();
        // メニューを作成
        createMenu();
        // init needs a non-null billboard; with none held, the pager, slideshow and refresh
        // listener are not set up.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slideshow is resumed here and paused in onStop, pairing with the activity's visible
        // lifetime.
        _slideShow.onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases the scrolling text view, so it is rebuilt here; setBillBoard clears its
        // container first, so running both here and in init adds no duplicate.
        setBillBoard();
    }

    /**
     * メニューを作成
     */
    private void createMenu() {
        // Defaults to template 1; the number and two colour strings derived from it go into the
        // held data for other screens.
        m_nTemplateNo = m_csRPre.GetPreferencesInt(
                getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        ResourceManager2.GetInstance().GetAppHoldData().TEMPLATE_NO = m_nTemplateNo;
        ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_DARK = DefShopapp
                .GetStringColorDarkBackground(this, m_nTemplateNo);
        ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_THIN = DefShopapp
                .GetStringColorThinMainText(this, m_nTemplateNo);

        // ポップアップを登録
        m_bExistPopup = false;
        m_docPopup = null;
        m_aryMenuInfo = new ArrayList<DocMenuInfo>();
        // Example: modules news, popup, coupon, popup, unknown, where all but unknown pass
        // ModuleId.exist, give m_docPopup = the first popup, grid list news, coupon, popup;
        // unknown is only logged.
        for (DocMenuInfo menuInfo : m_aryMenuInfoOriginal) {
            Timber.d(menuInfo.m_strModuleID);
            if (ModuleId.exist(menuInfo.m_strModuleID)) {
                // 表示するメニュー
                if (!m_bExistPopup && menuInfo.m_strModuleID.equals("popup")) {
                    m_bExistPopup = true;
                    m_docPopup = menuInfo;
                    continue;
                }
                m_aryMenuInfo.add(menuInfo);
            } else {
                Timber.i("モジュール名 %s はメニューに追加しない",
                        menuInfo.m_strModuleID);
            }
        }


        List<String> m_gridLastOrder = ResourceManager2.GetInstance()
                .GetPreferenceData().m_gridLastOrder;
        // Example: saved order coupon, news and menus news, map, coupon give list news, coupon and
        // resultTmp map, then result coupon, news, map. Items missing from the saved order keep
        // their relative order at the end; a module ID repeated in the saved order adds its items
        // once per occurrence.
        if (m_gridLastOrder.size() != 0) {
            // 現在のメニュー配列
            ArrayList<DocMenuInfo> list = new ArrayList<DocMenuInfo>();


            ArrayList<DocMenuInfo> resultTmp = new ArrayList<DocMenuInfo>();

            // 並び替えたリスト
            ArrayList<DocMenuInfo> resultList = new ArrayList<DocMenuInfo>();

            for (DocMenuInfo docMenuInfo : m_aryMenuInfo) {

                boolean b = false;
                for (String strItem : m_gridLastOrder) {
                    if (docMenuInfo.m_strModuleID.equals(strItem)) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    list.add(docMenuInfo);
                } else {
                    resultTmp.add(docMenuInfo);
                }
            }

            //保存されたLastOrderでリストを並び変える
            for (String strItem : m_gridLastOrder) {
                for (DocMenuInfo docMenuInfo : list) {
                    if (strItem.equals(docMenuInfo.m_strModuleID)) {
                        resultList.add(docMenuInfo);
                    }
                }
            }

            resultList.addAll(resultTmp);

            m_aryMenuInfo = resultList;
        }


        // game・optionカテゴリのメニュー(share除く)は更新対象外
        for (DocCategoryInfo docCategoryInfo : m_aryCategory) {
            for (DocMenuInfo docMenuInfo : m_aryMenuInfo) {
                if (docCategoryInfo.m_strItemID
                        .equals(docMenuInfo.m_strCategoryID)) {
                    if (docMenuInfo.m_strModuleID
                            .equals("share")) {
                        continue;
                    } else if (docCategoryInfo.m_strItemID
                            .equals("game")) {
                        docMenuInfo.m_bUpdate = false;
                        continue;
                    } else if (docCategoryInfo.m_strItemID
                            .equals("option")) {
                        docMenuInfo.m_bUpdate = false;
                        continue;
                    }
                }
            }
        }
    }

    /**
     * APIを呼び出す(掲示板)
     */
    private void executeAPI_Billboard() {
        // On arrival the old scrolling text view is released before it is replaced, the menu and
        // screen are rebuilt with the new billboard, and the refresh spinner is stopped.
        _reloadBillboard = _appInfoRepo.getBillboard(billboard -> {
            //掲示板のスレッドを終了
            if (mDenkoukeijiban != null) {
                mDenkoukeijiban.Release();
            }
            m_stBillboard = billboard;
            createMenu();
            // 画面を初期化
            init();
            //リフレッシュを終了
            layout.setRefreshing(false);
        });
    }

    /**
     * Second step of a refresh, run one second after the pull: on success the new lists are stored
     * and the billboard is fetched, which rebuilds the screen. On error only createMenu runs on
     * the existing lists, so the pages already shown stay as they are.
     */
    private void executeAPI_Update() {
        API_GetMenuInfo api_getMenuInfo = new API_GetMenuInfo(
                mContext, new API_GetMenuInfo.ResponseCallbackUpdateAPI() {
            @Override
            public void onFinish(ArrayList<DocCategoryInfo> categorys,
                                 ArrayList<DocMenuInfo> items) {
                // 取得したデータを設定
                m_aryCategory = categorys;
                m_aryMenuInfoOriginal = items;
                // PreferenceDataからテンプレートNo取得
                m_nTemplateNo = m_csRPre.GetPreferencesInt(
                        mContext.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

                //APIを呼び出す(掲示板)
                executeAPI_Billboard();
            }

            @Override
            public void onError() {
                Toast.makeText(mContext, "情報の取得に失敗しました",
                        Toast.LENGTH_LONG).show();
                createMenu();
                //リフレッシュを終了
                layout.setRefreshing(false);
            }

        });
        api_getMenuInfo.execute();
    }

    /**
     * 画面を初期化
     */
    private void init() {
        // Without a billboard nothing on the screen is built, including the pager.
        if (m_stBillboard == null) {
            return;
        }

        //text背景色のセット
        //null以外の場合
        if (m_stBillboard.topBackgroundColor != null) {
            String integerColor = m_stBillboard.topBackgroundColor;
            Timber.d("color : %s", integerColor);
            int colorCode;
            // Only "ffffff" and "8b8b8b" are matched exactly; any other value, for example
            // "ff0000", gives black.
            switch (integerColor) {
                case "ffffff":
                    colorCode = R.color.top_white;
                    break;
                case "8b8b8b":
                    colorCode = R.color.top_gray;
                    break;
                case "000000":
                default:
                    colorCode = R.color.top_black;
                    break;
            }
            backgournd.setBackgroundColor(ContextCompat.getColor(this, colorCode));
        }

        /*
         * プッシュ通知用のグーグルデータの登録と更新
         */
        PushTokenRegisterTask.register()
                .subscribe(b -> Timber.d("result : " + b), Timber::e);

        // 掲示板を設定
        setBillBoard();

        /*
         * ボタン追加
         */
        list1 = ResourceManager2.GetInstance().GetAppHoldData().list_page1 = new ArrayList<DocMenuInfo>();
        list2 = ResourceManager2.GetInstance().GetAppHoldData().list_page2 = new ArrayList<DocMenuInfo>();
        list3 = ResourceManager2.GetInstance().GetAppHoldData().list_page3 = new ArrayList<DocMenuInfo>();
        list4 = ResourceManager2.GetInstance().GetAppHoldData().list_page4 = new ArrayList<DocMenuInfo>();


        // Fills pages in order, twelve each: 30 items give 12, 12 and 6 with pageNationCount 3.
        // Items after the 48th are not added.
        for (int i = 0; i < m_aryMenuInfo.size(); i++) {

            DocMenuInfo docMenuInfo = m_aryMenuInfo.get(i);

            if (list1.size() < 12) {
                list1.add(docMenuInfo);
                pageNationCount = 1;
            } else if (list2.size() < 12) {
                list2.add(docMenuInfo);
                pageNationCount = 2;
            } else if (list3.size() < 12) {
                list3.add(docMenuInfo);
                pageNationCount = 3;
            } else if (list4.size() < 12) {
                list4.add(docMenuInfo);
                pageNationCount = 4;
            }
        }

        // Each fragment receives its page index under KEY_TYPE.
        final int[] PAGES = new int[]{0, 1, 2, 3};

        fragments = new GridFragmentActivity[NUM_FRAGMENTS];
        for (int i = 0; i < PAGES.length; i++) {
            Bundle args = new Bundle();
            args.putInt("KEY_TYPE", PAGES[i]);
            fragments[i] = new GridFragmentActivity();
            fragments[i].setArguments(args);
        }

        // A new adapter on every init; it holds only the fragments whose page list has items.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        if (_pageChangeListener != null) {
            pager.removeOnPageChangeListener(_pageChangeListener);
        }
        _pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dots so the current page gets the other image.
                createPagenations(pageNationCount, linear, pager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is disabled while the pager is being dragged and enabled again
                // in the idle and settling states.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    enableRefresh(false);
                } else {
                    enableRefresh(true);
                }
            }
        };
        pager.addOnPageChangeListener(_pageChangeListener);

        createPagenations(pageNationCount, linear, pager);

        // Jumps back to the first page and starts the menu API after a one-second delay.
        layout.setOnRefreshListener(() -> {
            pager.setCurrentItem(0, true);
            Toast.makeText(mContext, "更新中です", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> executeAPI_Update(), 1000L);
        });


        ArrayList<String> urls = new ArrayList<>();
        String appId = getString(R.string.app_id);

        // Up to five billboard images, in slot order; empty slots are skipped but the others keep
        // their own slot number in the path.
        addImageUrlToList(urls, 1, m_stBillboard.imageFilename1, appId);
        addImageUrlToList(urls, 2, m_stBillboard.imageFilename2, appId);
        addImageUrlToList(urls, 3, m_stBillboard.imageFilename3, appId);
        addImageUrlToList(urls, 4, m_stBillboard.imageFilename4, appId);
        addImageUrlToList(urls, 5, m_stBillboard.imageFilename5, appId);

        _slideShow.start(urls);

        // ポップアップ
        if (m_bExistPopup && RDeviceManager.isNetWorkConnected(this)) {
            // ログイン後経過日数
            if (LoginDayPassedJudge.Judge(this, 1) && m_docPopup != null) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.add(LoginPopupDialogV2.newInstance(m_docPopup), null);
                // Allows the commit even after the activity state is saved, which can happen since
                // init also runs from the asynchronous refresh callback.
                transaction.commitAllowingStateLoss();
            }
            m_bExistPopup = false;
            m_docPopup = null;
        }

        // Point update runs on every init, like the push registration.
        UserPointUpdater userPointUpdater = new UserPointUpdater();
        userPointUpdater.UpdatePoint(this);
    }

    /**
     * Example: index 2, filename "a.jpg", app ID "x" give the resource path followed by
     * "file/x/billboard/image2/a.jpg"; null or empty names add nothing.
     */
    private static void addImageUrlToList(final List<String> list, final int index, final String filename,
                                          final String appId) {
        if (filename != null && filename.length() > 0) {
            String url = ServerInfo.getResourcePath() +
                         "file/" + appId + "/billboard/image" + index + "/" + filename;
            list.add(url);
        }
    }

    /**
     * Outside the display window the container is hidden; with text inside the window a new
     * scrolling view is added. With null text inside the window the container keeps its previous
     * visibility but stays empty.
     */
    private void setBillBoard() {
        if (m_stBillboard == null) {
            return;
        }

        //デジタル掲示板の削除
        rl_keijiban.removeAllViews();

        //有効期間外を判断
        if (isCheckExpired()) {
            rl_keijiban.setVisibility(View.GONE);
        }
        //テキストがnullではない場合
        else if (m_stBillboard.text != null) {
            //デジタル掲示板のセット
            DenkoKeijibanSurfaceView.enSpeed_ speed;
            // textSpeed must be non-null when text is set, because a switch on a null String
            // throws; "1" and any unmatched value give speed ONE.
            switch (m_stBillboard.textSpeed) {
                case "2":
                    speed = DenkoKeijibanSurfaceView.enSpeed_.TWO;
                    break;
                case "3":
                    speed = DenkoKeijibanSurfaceView.enSpeed_.TRHEE;
                    break;
                case "4":
                    speed = DenkoKeijibanSurfaceView.enSpeed_.FOUR;
                    break;
                case "5":
                    speed = DenkoKeijibanSurfaceView.enSpeed_.FIVE;
                    break;
                case "1":
                default:
                    speed = DenkoKeijibanSurfaceView.enSpeed_.ONE;
                    break;
            }
            rl_keijiban.setVisibility(View.VISIBLE);
            String text = m_stBillboard.text;
            mDenkoukeijiban = new DenkoKeijibanSurfaceView(mContext, text, speed);
            rl_keijiban.addView(mDenkoukeijiban);
        }

    }

    /**
     * True when now is before the start or after the end, so both bounds still count as showing;
     * both dates must be non-null, since Date.before and Date.after throw on null.
     */
    private boolean isCheckExpired() {
        Date date = new Date();
        Date start = m_stBillboard.startBillboardShow;
        Date end = m_stBillboard.endBillboardShow;
        return date.before(start) || date.after(end);
    }

    /**
     * Viewの設定
     */
    private void findViews() {
        layout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pager = (ViewPager) findViewById(R.id.sample_viewpager);
        linear = (LinearLayout) findViewById(R.id.sample_linear);
        rl_keijiban = (RelativeLayout) findViewById(R.id.rl_keijiban);
        backgournd = (LinearLayout) findViewById(R.id.background_top);
        _slideShow = (SlideShowView) findViewById(R.id.slide_show);
    }

    @Override
    public void enableRefresh(boolean enabled) {
        // Called by the page change listener here and available to others through MainContext.
        layout.setEnabled(enabled);
    }

    /**
     * Page 0 is always added and the rest only when their list has items; init fills pages in
     * order, so the pages kept are contiguous and each adapter position matches its fragment
     * index.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList = new ArrayList<Fragment>();

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentList.add(fragments[0]);

            if (list2.size() != 0) {
                fragmentList.add(fragments[1]);
            }

            if (list3.size() != 0) {
                fragmentList.add(fragments[2]);
            }

            if (list4.size() != 0) {
                fragmentList.add(fragments[3]);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * One dot per page, each with 10 pixel side margins; the dot at the pager's current position
     * uses img_pagenation_off and the others img_pagenation_on. A count of zero or less hides the
     * dot bar.
     */
    private void createPagenations(int count, LinearLayout tempLayout, ViewPager tempPager) {
        tempLayout.removeAllViews();

        if (count > 0) {
            tempLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 10, 0);
            int position = tempPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(ShopappMainMenu2.this);
                if (i == position) {
                    iv.setImageResource(R.drawable.img_pagenation_off);
                } else {
                    iv.setImageResource(R.drawable.img_pagenation_on);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(params);
                tempLayout.addView(iv);
            }
        } else {
            tempLayout.setVisibility(View.GONE);
        }
    }

    /** The grid pages start the GPS settings through this activity; on return the shop list opens. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GridFragmentActivity.INTENT_REQUEST_GPS_SETTING) {
            // Opens the shop list for any result code, using the menu stored in
            // GridFragmentActivity.m_dSelMenu.
            RIntentManager.StartIntentModuleShopList(this, GridFragmentActivity.m_dSelMenu);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared preference data whenever the screen leaves the foreground, and stops
        // the scrolling text, which onResume rebuilds.
        ResourceManager2.GetInstance().CommitPreferenceData();
        if(mDenkoukeijiban !=  null) mDenkoukeijiban.Release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _slideShow.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes a still-pending billboard request, so its callback cannot rebuild views
        // after the activity is destroyed.
        if(_reloadBillboard != null && !_reloadBillboard.isUnsubscribed())_reloadBillboard.unsubscribe();
        super.onDestroy();
    }
}
