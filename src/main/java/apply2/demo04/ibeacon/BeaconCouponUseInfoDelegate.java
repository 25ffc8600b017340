package apply2.demo04.ibeacon;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.ibeacon.api.BeaconCouponUseInfoApiInfo;
import apply2.demo04.ibeacon.api.BeaconSaveCouponUseInfoApi;
import apply2.demo04.ibeacon.model.CouponUseInfoEntity;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_iBeaconCoupon;

import timber.log.Timber;

/**
 * Sends each coupon use to the server. Unlike the visits, uses are not stored locally: a use that
 * cannot be sent (no user or device id, or a request still running) is not sent later.
 */
public class BeaconCouponUseInfoDelegate {

    private BaseModel m_couponUseInfoModel;
    private BeaconCouponUseInfoApiInfo m_couponUseInfo;
    private Context m_context;

    private BaseModel.ResponseCallback m_couponUseInfoCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity baseEntity) {
            CouponUseInfoEntity entity = (CouponUseInfoEntity)baseEntity;
            Timber.d(entity.strMessage);
        }

        @Override
        public void onFailed(BaseEntity baseEntity, int errorCode, String errorMessage) {
            CouponUseInfoEntity entity = (CouponUseInfoEntity)baseEntity;
            Timber.e(entity.strMessage);
        }
    };

    public static BeaconCouponUseInfoDelegate create(Context context) {
        return new BeaconCouponUseInfoDelegate(context);
    }

    public void saveCouponUseInfo(St_iBeaconCoupon coupon) {
        // Both are null if onCreate returned early or onDestroy has run.
        if (m_couponUseInfo == null
                || m_couponUseInfoModel == null) {
            return;
        }

        // API リクエストに送信情報を設定
        // A coupon without a title sends the parameter empty.
        m_couponUseInfo.ticketId = coupon.id;
        m_couponUseInfo.title = (coupon.title == null) ? "" : coupon.title;
        // サーバーへ送信
        m_couponUseInfoModel.request();

        Timber.d("クーポン使用 : " + coupon.id);
    }

    /**
     * Must run before saveCouponUseInfo can send anything. Setup is skipped when userId or
     * deviceId is empty.
     */
    public void onCreate() {
        // API リクエスト設定

        String appId = m_context.getString(R.string.app_id);

        ResourceManager2 rm = ResourceManager2.GetInstance();
        String userId = rm.GetPreferenceData().user_id;

        App App = apply2.demo04.App.GetInstance();
        String deviceId = App.getResourceReader().GetDeviceID();

        if (userId.isEmpty()
                || deviceId.isEmpty()) {
            // userId or deviceId が用意できないため
            // クーポンの使用を通知できない
            return;
        }

        m_couponUseInfo = new BeaconCouponUseInfoApiInfo(
                appId,
                userId,
                deviceId
        );

        m_couponUseInfoModel = GeneralModel.create(new GeneralModel.CreationInfo(
                m_couponUseInfo,
                new BeaconSaveCouponUseInfoApi(),
                new CouponUseInfoEntity(),
                0L
        ));
        m_couponUseInfoModel.addResponseCallback(m_couponUseInfoCallback);
    }

    public void onDestroy() {
        // Unregisters the callback and drops the model, so later uses return without sending.
        if (m_couponUseInfoModel != null) {
            m_couponUseInfoModel.removeResponseCallback(m_couponUseInfoCallback);
            m_couponUseInfoModel = null;
        }
    }

    private BeaconCouponUseInfoDelegate(Context context) {
        m_context = context;
    }
}
