/*
 * Fetches the app's menu and category data in the background, refreshes the local database with
 * it, and reports the resulting lists on the main thread through ResponseCallbackUpdateAPI. When
 * the network is up, doInBackground posts for the menu XML and parses it. It then marks which
 * entries changed since the stored copy, removes stored entries the server no longer sends,
 * rewrites the menu and category rows, and refetches map data when needed. When offline, it loads
 * both lists from the database instead. onPostExecute judges success only by whether either list
 * is non-empty, so cached data still reaches onFinish, while an empty result shows an error dialog
 * whose button triggers onError.
 */
package apply2.demo04.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMapInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RLogCat;
import fenlelin.RLib.RTime;

import timber.log.Timber;

/**
 * メニュー情報を取得するクラス
 */
public class API_GetMenuInfo extends AsyncTask<Integer, Void, Integer> {
    private Context m_csActivity;
    private int m_nAppID;

    private boolean m_bFailed;
    /**
     * These lists are filled by the parser on the online path or replaced by database reads when
     * offline; onPostExecute reads both to choose between onFinish and onError.
     */
    private ArrayList<DocCategoryInfo> m_aryCategory;
    private ArrayList<DocMenuInfo> m_aryMenuInfo;

    private ResponseCallbackUpdateAPI mCallback;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     */
    public API_GetMenuInfo(Context activity ,ResponseCallbackUpdateAPI callback) {
        m_csActivity = activity;
        // The app_id resource must be numeric text, otherwise Integer.parseInt throws
        // NumberFormatException here in the constructor.
        m_nAppID = Integer.parseInt(m_csActivity.getApplicationContext().getString(R.string.app_id));

        m_aryCategory = new ArrayList<DocCategoryInfo>();
        m_aryMenuInfo = new ArrayList<DocMenuInfo>();

        this.mCallback = callback;
    }

    /**
     * バックグランド処理
     *
     * 戻り値: 0 成功, -1 エラー, -2 キャンセル
     */
    @Override
    protected Integer doInBackground(Integer... arrg0) {
        // Cancellation is checked before the request, after it, after parsing and at the end. A
        // cancelled task therefore stops at the next checkpoint with -2 and closes any stream it
        // still holds.
        if (isCancelled() == true) {
            return -2;
        }

        // This stays -1 unless the online parse succeeds, and the offline path never changes it,
        // but onPostExecute does not use the value.
        int nResult = -1;

        // ネットワークをチェックしWebからxmlを取ってくる
        if (true == RDeviceManager.isNetWorkConnected(m_csActivity)) {
            // メニュー情報をサーバーにポストして受け取る
            InputStream ips = HttpRequest.PostGetMenuData(m_nAppID);

            if (isCancelled() == true) {
                closeQuietly(ips);
                return -2;
            }
            if (ips == null) {
                return -1;
            }

            // xmlを解析する
            RXmlParser cParser = new RXmlParser();
            // Each parsed menu entry gets m_iPosition equal to the list size just before it is
            // added, so entries are numbered 0, 1, 2 and so on in parse order.
            boolean bXmlGet = cParser.GetMenuXmlData(m_csActivity, ips, m_aryCategory, csDI -> {
                csDI.m_iPosition = m_aryMenuInfo.size();
                m_aryMenuInfo.add(csDI);
            });
            closeQuietly(ips);
            if (isCancelled() == true) {
                return -2;
            }

            if (bXmlGet) {
                // xmlを解析したデータをローカルDBに書き込む
                RDBShopapp cShopapp = new RDBShopapp();
                if (cShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                    // The stored table is read before any delete or update, so SetUpdateFlag and
                    // DeleteMenuInfo compare against the previous contents.
                    ArrayList<DocMenuInfo> csMITable = cShopapp.GetMenuInfoTable(null, null);
                    SetUpdateFlag(m_aryMenuInfo, csMITable);

                    // Categories are wiped and rewritten in full. Stored menu rows are removed
                    // only where the new data lacks their category/module pair, and every new
                    // entry is then passed to UpdateMenuInfoTable.
                    cShopapp.DeleteAllCategoryTable();
                    DeleteMenuInfo(cShopapp, m_aryMenuInfo, csMITable);
                    for (int idx = 0; idx < m_aryMenuInfo.size(); idx++) {
                        // Entries whose module id is "slot" only get extra logging; they are
                        // stored like every other entry.
                        if(m_aryMenuInfo.get(idx).m_strModuleID.equals("slot")){
                            Timber.d(m_aryMenuInfo.get(idx).m_strCategoryID);
                            Timber.d(m_aryMenuInfo.get(idx).m_strModuleID);
                            Timber.d(m_aryMenuInfo.get(idx).m_strModuleName);
                        }
                        cShopapp.UpdateMenuInfoTable(m_aryMenuInfo.get(idx));
                    }
                    for (int idx = 0; idx < m_aryCategory.size(); idx++) {
                        cShopapp.UpdateCategoryInfoTable(m_aryCategory.get(idx));
                    }

                    DocMenuInfo csMI = null;
                    // Only the first entry whose module id is "map" decides whether the map data
                    // is refreshed.
                    for (int idx = 0; idx < m_aryMenuInfo.size(); idx++) {
                        if (m_aryMenuInfo.get(idx).m_strModuleID.equals("map") == true) {
                            csMI = m_aryMenuInfo.get(idx);
                            break;
                        }
                    }

                    // マップ情報が未取得か更新されていれば取得し直す
                    if (csMI != null) {
                        ArrayList<DocMapInfo> aryMapInfo = cShopapp.GetMapInfoTable(null, null);
                        // Map data is refetched when the map table is empty or the map entry is
                        // flagged as updated. For example, a map entry with an unchanged
                        // last-modified time and three stored map rows skips the request.
                        if (aryMapInfo.size() == 0 || csMI.m_bUpdate == true) {
                            // This runs synchronously on the same background thread, before
                            // CloseDB below, and opens its own RDBShopapp instance.
                            requestMapInfo(this);
                        }
                    }
                    cShopapp.CloseDB();
                }
                // This is set whenever the XML parsed, even if OpenDB failed.
                nResult = 0;
            }
            if (isCancelled() == true) {
                return -2;
            }
        } else {
            RDBShopapp cShopapp = new RDBShopapp();
            if (cShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                // Offline, both lists are replaced wholesale by database contents; if OpenDB fails
                // they stay empty and onPostExecute shows the error dialog.
                m_aryMenuInfo = cShopapp.GetMenuInfoTable(null, null);
                m_aryCategory = cShopapp.GetCategoryInfoTable(null, null);
                cShopapp.CloseDB();
            }
        }

        return nResult;
    }

    /**
     * Deletes each stored entry whose category id and module id pair no longer appears in the new
     * list. A null list on either side skips deletion entirely, and the nested linear search costs
     * old × new comparisons.
     */
    private void DeleteMenuInfo(RDBShopapp cShopapp, ArrayList<DocMenuInfo> aryDMINew, ArrayList<DocMenuInfo> aryDMIOld) {
        if (aryDMINew == null || aryDMIOld == null) {
            return;
        }

        for (DocMenuInfo dOld : aryDMIOld) {
            DocMenuInfo dNew = findMenuInfo(aryDMINew, dOld.m_strCategoryID, dOld.m_strModuleID);

            if (dNew != null) {
                continue;
            }

            cShopapp.DeleteMenuTable(dOld);
        }
    }

    /**
     * Returns the first entry matching both ids, or null; both id arguments must be non-null
     * because equals is called on them.
     */
    private DocMenuInfo findMenuInfo(ArrayList<DocMenuInfo> aryDMI, String strCategoryID, String strModuleID) {
        for (DocMenuInfo dMI : aryDMI) {
            if (strCategoryID.equals(dMI.m_strCategoryID) && strModuleID.equals(dMI.m_strModuleID)) {
                return dMI;
            }
        }

        return null;
    }

    /**
     * For each new entry, finds the first stored entry with the same category and module ids. When
     * their last-modified times are equal, it sets m_bUpdate to false. A differing time or no
     * stored match leaves m_bUpdate as the parser set it.
     */
    private void SetUpdateFlag(ArrayList<DocMenuInfo> aryDMINew, ArrayList<DocMenuInfo> aryDMIOld) {
        if (aryDMINew == null || aryDMIOld == null) {
            return;
        }

        for (int i = 0; i < aryDMINew.size(); i++) {
            DocMenuInfo dNew = aryDMINew.get(i);

            for (int j = 0; j < aryDMIOld.size(); j++) {
                DocMenuInfo dOld = aryDMIOld.get(j);

                if (dNew.m_strCategoryID.equals(dOld.m_strCategoryID) == false ||
                        dNew.m_strModuleID.equals(dOld.m_strModuleID) == false) {
                    continue;
                }

                // The try guards only the diagnostic log line, so a formatting failure there does
                // not stop the flag check below.
                try {
                    String strLog = String.format("ModuleName(%s) New(%s) Old(%s)", dNew.m_strModuleID,
                            RTime.GetStrDate(dNew.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                            RTime.GetStrDate(dOld.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                    RLogCat.OutputLogToError("", strLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.d("dNew.m_csLastModified =" + dNew.m_csLastModified);
                Timber.d("dOld.m_csLastModified = " + dOld.m_csLastModified);
                // Calendar.compareTo compares millisecond time values, so only the same instant
                // counts as unchanged.
                if (dNew.m_csLastModified.compareTo(dOld.m_csLastModified) == 0) {
                    dNew.m_bUpdate = false;
                }
                break;
            }
            aryDMINew.set(i, dNew);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * バックグランド処理が完了したら呼ばれる
     *
     * @param n バックグランド処理の戻り値
     */
    @Override
    protected void onPostExecute(Integer n) {
        // The background result code n is ignored, and two empty lists are the only failure
        // signal. For example, an offline run with cached rows still calls onFinish.
        if (m_aryMenuInfo.size() <= 0 && m_aryCategory.size() <= 0) {
            m_bFailed = true;
            // onError runs only when the dialog's button is pressed, not when the dialog first
            // appears.
            RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCallback.onError();
                }
            });
        }else{
            mCallback.onFinish(m_aryCategory,m_aryMenuInfo);
        }
    }

    /**
     * マップ情報をWebサーバーから取得しローカルDBに書き込む
     *
     * @param task バックグランド処理自身
     */
    private void requestMapInfo(AsyncTask<?, ?, ?> task) {
        // Returns without writing when the task is cancelled, the device is offline, the request
        // yields no stream, or the database will not open; in each case the existing map rows stay
        // untouched.
        if (task.isCancelled() == true) {
            return;
        }
        if (false == RDeviceManager.isNetWorkConnected(m_csActivity)) {
            return;
        }

        // マップ情報をサーバーにポストして受け取る
        InputStream ips = HttpRequest.PostGetMapData(m_nAppID);
        if (task.isCancelled() == true) {
            closeQuietly(ips);
            return;
        }
        if (ips == null) {
            return;
        }

        // xmlを解析する
        ArrayList<DocMapInfo> aryDMI = new RXmlParser().GetMapXmlData(ips);
        closeQuietly(ips);

        // xmlを解析したデータをローカルDBに書き込む
        RDBShopapp cShopapp = new RDBShopapp();
        if (cShopapp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == false) {
            return;
        }
        // The map table is cleared only after the new XML has been parsed, and is then refilled
        // row by row.
        cShopapp.DeleteAllMapTable();
        for (int idx = 0; idx < aryDMI.size(); idx++) {
            cShopapp.UpdateMapInfoTable(aryDMI.get(idx));
        }

        cShopapp.CloseDB();
    }

    /**
     * Accepts null, and logs and swallows an IOException, so cleanup never changes the task's
     * result.
     */
    private static void closeQuietly(InputStream ips) {
        if (ips == null) {
            return;
        }
        try {
            ips.close();
        } catch (IOException e) {
            Timber.d(e);
        }
    }

    /**
     * Both callbacks are invoked from onPostExecute, on the main thread.
     */
    public interface ResponseCallbackUpdateAPI {
        void onFinish(ArrayList<DocCategoryInfo> m_aryCategory, ArrayList<DocMenuInfo> m_aryMenuInfo);
        void onError();
    }

}
