/*
 * Stores each visit time in a local database and uploads all stored times to a server, deleting
 * the local rows once an upload succeeds. onCreate must run for uploads to happen. It builds the
 * request info from the app id, user id and device id and registers the response callback, but
 * leaves the request unset when either id is empty. saveVisitInfo inserts a row and then calls
 * flushVisitInfo, which sends every stored date in one request. After a failed upload the rows
 * remain and are sent again with the next flush. onDestroy unregisters the callback and drops the
 * model.
 */
package apply2.demo04.ibeacon;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.Utility;
import apply2.demo04.ibeacon.api.BeaconSaveVisitInfoApi;
import apply2.demo04.ibeacon.api.BeaconVisitInfoApiInfo;
import apply2.demo04.ibeacon.database.BeaconUserVisitInfoDatabase;
import apply2.demo04.ibeacon.database.VisitInfoEntity;
import apply2.demo04.ibeacon.model.SaveVisitInfoResultEntity;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;

import timber.log.Timber;

public class BeaconVisitInfoDelegate {

    private BaseModel m_visitInfoModel;
    private BeaconVisitInfoApiInfo m_visitInfo;
    private Context m_context;

    private BeaconUserVisitInfoDatabase m_visitInfoDb;

    private BaseModel.ResponseCallback m_visitInfoCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity baseEntity) {
            SaveVisitInfoResultEntity entity = (SaveVisitInfoResultEntity)baseEntity;
            Timber.d(entity.strMessage);

            // DB 削除
            int deleted = m_visitInfoDb.deleteAll();
            Timber.d("deleted : " + deleted);
        }

        @Override
        public void onFailed(BaseEntity baseEntity, int errorCode, String errorMessage) {
            // Rows are kept on failure, so the next flushVisitInfo sends them again.
            SaveVisitInfoResultEntity entity = (SaveVisitInfoResultEntity)baseEntity;
            Timber.e(entity.strMessage);
        }
    };

    public static BeaconVisitInfoDelegate create(Context context) {
        return new BeaconVisitInfoDelegate(context);
    }

    public void saveVisitInfo() {
        VisitInfoEntity entity = new VisitInfoEntity();
        // 来店日
        entity.strDate = Utility.getDateTime("yyyy-MM-dd HH:mm:ss");

        // The row is stored before any upload attempt, so the visit is kept even when no request
        // can be made.
        long id = m_visitInfoDb.insert(entity);

        // 保存したらリクエストを発行
        flushVisitInfo();

        Timber.d("来店時間 : " + id);
    }

    public void flushVisitInfo() {
        // Before onCreate sets these, when it skipped setup, or after onDestroy, nothing is sent
        // and rows keep accumulating.
        if (m_visitInfo == null
                || m_visitInfoModel == null) {
            return;
        }

        // DB から 送信情報を取得
        ArrayList<VisitInfoEntity> listDb = m_visitInfoDb.selectAll();
        // An empty database sends no request, so the server is never sent an empty list.
        if (listDb.isEmpty()) {
            // DB にデータ無し
            return;
        }

        // リスト作成
        ArrayList<String> listVisitDate = new ArrayList<>(listDb.size());
        for (VisitInfoEntity entity : listDb) {
            listVisitDate.add(entity.strDate);
        }

        // API リクエストに送信情報を設定
        m_visitInfo.listVisitShopDate = listVisitDate;
        // サーバーへ送信
        m_visitInfoModel.request();
    }

    public void onCreate() {
        // API リクエスト設定

        String appId = m_context.getString(R.string.app_id);

        ResourceManager2 rm = ResourceManager2.GetInstance();
        String userId = rm.GetPreferenceData().user_id;

        App App = apply2.demo04.App.GetInstance();
        String deviceId = App.getResourceReader().GetDeviceID();

        // When either id is empty, both request fields stay null, and flushVisitInfo then always
        // returns early.
        if (userId.isEmpty()
                || deviceId.isEmpty()) {
            // userId or deviceId が用意できないため
            // 来店を通知できない
            return;
        }

        m_visitInfo = new BeaconVisitInfoApiInfo(
                appId,
                userId,
                deviceId
        );

        m_visitInfoModel = GeneralModel.create(new GeneralModel.CreationInfo(
                m_visitInfo,
                new BeaconSaveVisitInfoApi(),
                new SaveVisitInfoResultEntity(),
                0L
        ));
        m_visitInfoModel.addResponseCallback(m_visitInfoCallback);
    }

    public void onDestroy() {
        if (m_visitInfoModel != null) {
            m_visitInfoModel.removeResponseCallback(m_visitInfoCallback);
            m_visitInfoModel = null;
        }
    }

    /**
     * Instances come only from create. The database is opened here, so saveVisitInfo can store
     * rows even when onCreate set up no request.
     */
    private BeaconVisitInfoDelegate(Context context) {
        m_context = context;
        m_visitInfoDb = new BeaconUserVisitInfoDatabase(m_context);
    }
}
