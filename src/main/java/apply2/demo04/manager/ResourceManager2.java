/*
 * Keeps app-wide state in one shared instance: screen data held only in memory (four menu page
 * lists, template and text colors, survey text, billboard, slot info) and a record mirrored to a
 * private SharedPreferences file (user id, launch flag, visit count, beacon points, last acquired
 * date, grid order). Initialize must supply a Context first, or loading and committing return
 * without doing anything. GetPreferenceData creates the record if needed and then reloads every
 * field from storage, so any in-memory change that was not committed is lost. CommitPreferenceData
 * writes the fields back, commits the slot data, and saves the four menu lists joined in page
 * order as a JSON array.
 */
package apply2.demo04.manager;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.model.Billboard;
import apply2.demo04.model.SlotInfo;
import apply2.demo04.pachi_slot.PachiSlotDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResourceManager2 {
    /**
     * Created on the first GetInstance call and never reassigned by this class.
     */
    private static ResourceManager2 instance = null;

    //    SharedPreference基本定義
    private static final String strPreference = "appplydemo2";

    //    保有情報
    private StAppHoldData m_stAppHoldData = new StAppHoldData();

    //    SharedPreferenceデータ
    private StPreferenceData m_stPreferanceData;

    //    呼び出し元
    private Context m_Context;

    /**
     * Held in memory only; CommitPreferenceData persists nothing from it except the four page
     * lists.
     */
    public static class StAppHoldData {
        public List<DocMenuInfo> list_page1 = new ArrayList<DocMenuInfo>();
        public List<DocMenuInfo> list_page2 = new ArrayList<DocMenuInfo>();
        public List<DocMenuInfo> list_page3 = new ArrayList<DocMenuInfo>();
        public List<DocMenuInfo> list_page4 = new ArrayList<DocMenuInfo>();

        public int TEMPLATE_NO;//画面テンプレ
        public int TEXT_COLOR_DARK;
        public int TEXT_COLOR_THIN;
        public String strQuestion;//アンケートの質問表示文
        public List<String> lst_Enqete = new ArrayList<>();//アンケート調査内容

        private Billboard _billboard;
        private SlotInfo _slotInfo;

        /**
         * The old list is cleared before the reference is swapped, so anyone still holding it sees
         * it empty; the identity check stops the incoming list from being cleared when it is the
         * same object.
         */
        public void setList1(List<DocMenuInfo> _List1) {
            if (list_page1 != _List1) {
                list_page1.clear();
            }
            list_page1 = _List1;
        }

        public void setBillboard(Billboard billboard) {
            _billboard = billboard;
        }

        public Billboard getBillboard() {
            return _billboard;
        }

        public void setSlotInfo(SlotInfo info) {
            _slotInfo = info;
        }

        public SlotInfo getSlotInfo() {
            return _slotInfo;
        }
    }

    /**
     * Fields map one to one onto preference keys; the outer class reads and writes the private
     * beacon fields directly during load and commit.
     */
    public static class StPreferenceData {
        public List<String> m_gridLastOrder = new ArrayList<>();
        public String user_id = "";
        public int my_visit_count;
        public boolean isLaunched = false;
        private int beacon_point = 0;
        private int beacon_point_all_time = 0;
        private String beacon_point_last_acquired_date;
        private final PachiSlotDataManager pachi_slot_data_manager;

        /**
         * The data manager is final and lives as long as this record; GetPreferenceData later
         * hands it the current Context through refreshContext.
         */
        public StPreferenceData(Context context) {
            pachi_slot_data_manager = new PachiSlotDataManager(context);
        }

        public PachiSlotDataManager getPachiSlotDataManager() {
            return pachi_slot_data_manager;
        }

        public int getBeaconPoint() {
            return beacon_point;
        }

        public int getBeaconPointAllTime() {
            return beacon_point_all_time;
        }

        /**
         * Negative amounts are ignored. Positive amounts raise both the balance and the lifetime
         * total, e.g. balance 5 and total 20 become 8 and 23 after adding 3.
         */
        public void addBeaconPoint(int point) {
            if (point < 0)
                return;
            beacon_point += point;
            beacon_point_all_time += point;
        }

        /**
         * Fails without changing anything on a negative amount or an overdraw. With a balance of
         * 5, using 5 leaves 0 and returns true, while using 6 returns false. The lifetime total is
         * never reduced.
         */
        public boolean useBeaconPoint(int point) {
            if (point < 0)
                return false;
            if (beacon_point - point < 0)
                return false;

            beacon_point -= point;
            return true;
        }

        public void setBeaconPointLastAcquiredDate(String date) {
            beacon_point_last_acquired_date = date;
        }

        public String getBeaconPointLastAcquiredDate() {
            return beacon_point_last_acquired_date;
        }
    }

    /**
     * Replaces the held data with a fresh empty instance, which drops any menu lists and billboard
     * or slot info set earlier. The stored Context is what loadPreferenceData and
     * CommitPreferenceData depend on.
     */
    public void Initialize(Context _context) {
        m_stAppHoldData = new StAppHoldData();
        m_stAppHoldData.list_page1 = new ArrayList<DocMenuInfo>();
        m_stAppHoldData.list_page2 = new ArrayList<DocMenuInfo>();
        m_stAppHoldData.list_page3 = new ArrayList<DocMenuInfo>();
        m_stAppHoldData.list_page4 = new ArrayList<DocMenuInfo>();

        m_Context = _context;
    }

    //    インスタンス取得
    public static ResourceManager2 GetInstance() {
        if (instance == null) {
            instance = new ResourceManager2();
        }
        return instance;
    }

    //    読み込み処理
    public void loadPreferenceData() {
        // Before Initialize nothing is loaded, and the record may still be null.
        if ( m_Context == null ) {
            return;
        }

//        データリストインスタンス化
        if(m_stPreferanceData == null) {
            // Created here as well, so calling loadPreferenceData directly works without
            // GetPreferenceData.
            m_stPreferanceData = new StPreferenceData(m_Context);
        }


//        データ読み込み
        SharedPreferences sDrms = m_Context.getSharedPreferences(strPreference, Context.MODE_PRIVATE);
        // Absent keys fall back to an empty id, false, 0 and 0.
        m_stPreferanceData.user_id = sDrms.getString("user_id", "");

        // The key must match the one written in CommitPreferenceData exactly; if only one of them
        // changes, the flag reads back as false.
        m_stPreferanceData.isLaunched = sDrms.getBoolean("isLunchered", false);

        m_stPreferanceData.my_visit_count = sDrms.getInt("my_visit_count", 0);
        m_stPreferanceData.beacon_point = sDrms.getInt("beacon_point", 0);

//        総獲得量.
        m_stPreferanceData.beacon_point_all_time = sDrms.getInt("beacon_point_all_time", 0);

//        最後に獲得した日付.
        m_stPreferanceData.beacon_point_last_acquired_date = sDrms.getString("beacon_point_last_acquired_date", "1970-01-01 00:00:00");

        // The default "" is not valid JSON, so on first run the parse throws inside the helper and
        // an empty list comes back. Saved entries come back as strings, not DocMenuInfo objects.
        m_stPreferanceData.m_gridLastOrder = getSharedPreferencesStringList(sDrms, m_Context, "m_gridLastOrder", "");

        // Slot data reloads from its own storage after the plain fields.
        m_stPreferanceData.getPachiSlotDataManager().reload();
    }

    //    読み込み処理
    public StPreferenceData GetPreferenceData() {
        if(m_stPreferanceData == null) {
            m_stPreferanceData = new StPreferenceData(m_Context);
        }else{
            // An existing record keeps its data manager, so only the Context is refreshed on it.
            m_stPreferanceData.getPachiSlotDataManager().refreshContext(this.m_Context);
        }

        // Reloads unconditionally, so callers must commit pending changes before calling this
        // again.
        loadPreferenceData();
        return m_stPreferanceData;
    }


    //    保存処理
    public void CommitPreferenceData() {

        // Expects the record to exist already, as created by loadPreferenceData or
        // GetPreferenceData.
        if ( m_Context == null ) {
            return;
        }
//        データ書き込み
        SharedPreferences sDrms = m_Context.getSharedPreferences(strPreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sDrms.edit();

        ed.putString("user_id", m_stPreferanceData.user_id);

        ed.putBoolean("isLunchered", m_stPreferanceData.isLaunched);

        ed.putInt("my_visit_count", m_stPreferanceData.my_visit_count);
        ed.putInt("beacon_point", m_stPreferanceData.beacon_point);

//        総獲得量.
        ed.putInt("beacon_point_all_time", m_stPreferanceData.beacon_point_all_time);

//        最後に獲得した日付.
        ed.putString("beacon_point_last_acquired_date", m_stPreferanceData.beacon_point_last_acquired_date);

        // apply() writes in the background; the grid order below goes through a separate editor
        // and apply.
        ed.apply();

        m_stPreferanceData.getPachiSlotDataManager().commit();

//        メニューオーダー情報の保存.
        List<DocMenuInfo> list = new ArrayList<>();
        // Page order 1 to 4 decides the order of the saved grid list.
        list.addAll(GetInstance().GetAppHoldData().list_page1);
        list.addAll(GetInstance().GetAppHoldData().list_page2);
        list.addAll(GetInstance().GetAppHoldData().list_page3);
        list.addAll(GetInstance().GetAppHoldData().list_page4);

        setSharedPreferencesJSONArray(sDrms, m_Context, "m_gridLastOrder", list);
    }

    public StAppHoldData GetAppHoldData() {
        return m_stAppHoldData;
    }

    /**
     * Copies the elements in list order into a JSONArray and stores its string form under the key.
     * Any exception, such as a null list, is printed and reported as false.
     */
    public static boolean setSharedPreferencesJSONArray(final SharedPreferences sp, final Context ctx, final String key,
                                                        final List<?> array) {

        final JSONArray jsonArray = new JSONArray();
        try {

            for (int i = 0; i < array.size(); i++) {
                jsonArray.put(array.get(i));
            }

            sp.edit().putString(key, jsonArray.toString()).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns an empty list instead of throwing when the value is missing with a null default, is
     * not a JSON array, or fails to read an element.
     */
    public static List<String> getSharedPreferencesStringList(final SharedPreferences sp, final Context ctx,
                                                              final String key, final String def) {
        try {
            final String str = sp.getString(key, def);
            if (str == null) {
                return new ArrayList<>();
            }
            final JSONArray jsonArray = new JSONArray(str);

            final List<String> stringList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.getString(i));
            }
            return stringList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
