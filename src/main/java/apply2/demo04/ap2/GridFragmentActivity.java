/*
 * Shows one page of menu items in a grid whose cells can be dragged into a new order, and launches
 * the tapped item's module. The KEY_TYPE argument picks which of four shared page lists held by
 * ResourceManager2 to display. After a drop, the adapter's new order replaces that shared list,
 * which is then committed and reloaded. A long press turns the host's refresh off through
 * MainContext, and a drop or tap turns it back on. Preferences are built lazily and shared with
 * ShopappMenuCaller through m_CallInfo. When a call for module "map" fails, a GPS check runs
 * before the shop list opens.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.MainContext;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RIntentManager;
import apply2.demo04.ShopappMainMenu;
import apply2.demo04.ShopappMenuCaller;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.ROtherIntent;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class GridFragmentActivity extends Fragment {

    /**
     * Argument key for the page index: 0 to 3 select list_page1 to list_page4, and any other value
     * leaves the page empty.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    /**
     * Stays 0 (the first page) when the arguments have no KEY_TYPE entry.
     */
    private int type = 0;

    private DynamicGridView gridView;
    private List<DocMenuInfo> mList;
    private Context mContext;
    /**
     * Built by the first successful checkPreference call and reused after that.
     */
    private RPreferences m_csRPre = null;

    /**
     * Set only when the host implements MainContext, yet every grid listener calls it directly.
     */
    private MainContext mainContext;

    /**
     * Filled in piece by piece: onAttach sets activity, checkPreference sets prefs, and each tap
     * sets doc before ShopappMenuCaller.call.
     */
    ShopappMenuCaller.CallInfo m_CallInfo = new ShopappMenuCaller.CallInfo();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Tries to build the preferences as early as possible, so a later tap finds
        // m_CallInfo.prefs already set.
        checkPreference(activity);
        m_CallInfo.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        checkPreference(context);
        if(context instanceof Activity){
            m_CallInfo.activity = (Activity)context;
        }
        if (context instanceof MainContext)
            mainContext = (MainContext) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mContext is first set here, so a tap before this point cannot build preferences through
        // it.
        mContext = getActivity();
        return inflater.inflate(R.layout.activity_grid, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

        // The arguments must be set before this runs, because containsKey is called on them
        // without a null check.
        Bundle arg = getArguments();
        if (arg.containsKey(KEY_TYPE))
            type = arg.getInt(KEY_TYPE);

        csDB = new RDBShopapp();

        // For example, type 2 reads list_page3 from the shared hold data.
        switch(type) {
            case 0:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page1;
                break;
            case 1:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page2;
                break;
            case 2:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page3;
                break;
            case 3:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page4;
                break;
            default:
                break;
        }

        // Covers an unknown type or a stored list that was never loaded, so the adapter never
        // receives null.
        if (mList == null) {
            System.out.println("-------mList is null");
            mList = new ArrayList<>();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Timber.d("onActivityCreated");

        // getView() is non-null here because onCreateView returned the inflated layout.
        gridView = (DynamicGridView) getView().findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new CheeseDynamicAdapter(mContext, mList, getResources().getInteger(R.integer.column_count)));

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {

            public void onActionDrop() {
                mainContext.enableRefresh(true);
                gridView.stopEditMode();
                // 0xffffff has a zero alpha byte, so this makes the background fully transparent
                // and removes the gray edit tint.
                gridView.setBackgroundColor(0xffffff);

                // 並べ替え後の順序でリストを作り直す
                List<DocMenuInfo> list = new ArrayList<>();
                // Reads adapter items by position 0 to mList.size()-1. This relies on a drag only
                // reordering items, never adding or removing them.
                for(int i=0;i< mList.size();i++){
                    list.add((DocMenuInfo) gridView.getAdapter().getItem(i));
                }

                //情報の保持のため一時的にResourceManagerへ格納する
                switch(type){
                    case 0:
                        // Each case writes the rebuilt list back into the same slot that onCreate
                        // read for this type.
                        ResourceManager2.GetInstance().GetAppHoldData().list_page1 = list;
                        break;
                    case 1:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page2 = list;
                        break;
                    case 2:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page3 = list;
                        break;
                    case 3:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page4 = list;
                        break;
                    default:
                        break;
                }

                //保持情報を永続化
                ResourceManager2.GetInstance().CommitPreferenceData();
                //永続化した情報のロード
                ResourceManager2.GetInstance().loadPreferenceData();

            }
        });

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                Timber.d("drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Timber.d(String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Refresh stays off for the whole edit; the drop listener and item taps turn it
                // back on.
                mainContext.enableRefresh(false);
                gridView.startEditMode(position);
                // A semi-transparent gray tint marks that edit mode is active.
                gridView.setBackgroundColor(0xa0909090);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View ablview,
                                    int position, long id) {
                mainContext.enableRefresh(true);

                // Taps are ignored until preferences exist, since m_CallInfo.prefs is needed for
                // the call.
                if(!checkPreference(mContext))
                    return;

                DocMenuInfo menuInfo = (DocMenuInfo)parent.getAdapter().getItem(position);
                m_dSelMenu = menuInfo;
                // Both static selections are updated, and SelectMenuMap later reads this class's
                // copy.
                ShopappMainMenu.m_dSelMenu = menuInfo;

                //NEWアイコンの非表示
                View icnnewView = ablview.findViewById(R.id.newIcon_img);
                // Hides the NEW badge in this cell view only; nothing here records that it was
                // seen.
                icnnewView.setVisibility(View.GONE);

                m_CallInfo.doc = menuInfo;
                // A false result leads to a fallback, and only module "map" has one.
                boolean isNotException = ShopappMenuCaller.call(m_CallInfo,menuInfo.m_strModuleID);

                if (!isNotException){
                    if (!(m_dSelMenu.m_strModuleID.equals("map"))) {}
                    else {
                        SelectMenuMap(m_dSelMenu);
                    }
                }

            }
        });

    }

    public static DocMenuInfo m_dSelMenu;
    RDBShopapp csDB;
    /**
     * Request code handed to the GPS settings screen launch.
     */
    static final int INTENT_REQUEST_GPS_SETTING = 1;
    /**
     * With GPS on, opens the shop list at once. Otherwise it shows a dialog offering the GPS
     * settings screen or the map anyway. The list is opened with the static m_dSelMenu, which
     * onItemClick sets to the same item before calling here.
     */
    public void SelectMenuMap(DocMenuInfo dSelMenu) {

        if (
                RDeviceManager.isGpsEnable(getActivity())
                ) {
            // 位置情報設定済みの場合
            RIntentManager.StartIntentModuleShopList(getActivity(), m_dSelMenu);
            return;
        }
        // 位置情報未設定の場合、アラート表示
        new AlertDialog.Builder(getActivity()).setTitle("GPS設定")
                .setMessage(
                        "GPS機能がオフになっています。次のように設定すると、正確に現在地を検出できるようになります:\n\n● GPS機能をオンにする\n\n● Wi-Fiをオンにする")
                .setPositiveButton("GPS設定画面へ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // If no activity can handle the settings launch,
                                    // ActivityNotFoundException is caught and the shop list opens
                                    // without GPS.
                                    try {
                                        // GPS設定画面へ
                                        ROtherIntent.ExecIntentSettingGPSForResult(getActivity(),
                                                INTENT_REQUEST_GPS_SETTING);
                                    } catch (ActivityNotFoundException e) {
                                        // 遷移失敗による処理
                                        RIntentManager.StartIntentModuleShopList(getActivity(),
                                                m_dSelMenu);
                                    }
                                }
                            }
                        }).setNegativeButton("地図へ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    RIntentManager.StartIntentModuleShopList(getActivity(),
                            m_dSelMenu);
                }
            }
        }).show();
    }

    /**
     * Returns true as soon as preferences exist. On the first call with a non-null context, it
     * builds them from the PRE_NAME string in private mode and hands them to m_CallInfo. With a
     * null context it returns false and leaves m_csRPre null, so a later call tries again.
     */
    private boolean checkPreference(Context context){

        if(m_csRPre != null)
            return true;

        if(context == null)
            return false;

        m_csRPre = new RPreferences(context,context.getString(R.string.PRE_NAME),
                Context.MODE_PRIVATE);
        m_CallInfo.prefs = m_csRPre;
        return m_csRPre==null? false:true;
    }

}
