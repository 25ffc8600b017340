/*
 * Builds the query of GetSegmentPushNotificationApi from a Request and starts the call, turning
 * the API's connect result into an EmRequestResult. One API object and one entity live as long as
 * the model and serve every request. The entity's set replaces its list, so each answer overwrites
 * the previous one.
 */
package apply2.demo04.push_notification.model;

import android.content.Context;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.push_notification.api.ApiInfoHolder;
import apply2.demo04.push_notification.api.GetSegmentPushNotificationApi;

import timber.log.Timber;

/**
 * Fetches the member's segment push notification history from the server on every request and
 * delivers it as a GetSegmentPushNotificationEntity.
 */
public class GetSegmentPushNotificationModel extends BaseModel {
    private static final String TAG = GetSegmentPushNotificationModel.class.getSimpleName();

    private final GetSegmentPushNotificationApi m_api = new GetSegmentPushNotificationApi();
    private final GetSegmentPushNotificationEntity m_entity = new GetSegmentPushNotificationEntity();

    /** 送信するリクエスト情報 */
    private ApiInfoHolder m_apiInfoHolder;

    public static GetSegmentPushNotificationModel create(Context context) {
        return new GetSegmentPushNotificationModel();
    }

    private GetSegmentPushNotificationModel() {
        super(null);
        // The callback is set once here, before any connect call in requestImpl can happen.
        m_api.setApiCallback(getApiCallback());
    }

    public EmRequestResult request(Request request) {
        // Only appid and memberid go into the query; the Request's menuInfo is not passed on. The
        // holder is replaced on each call, so requestImpl sends the latest values.
        m_apiInfoHolder = new ApiInfoHolder(request.appid, request.memberid);
        return request();
    }

    @Override
    protected EmRequestResult requestImpl() {
        // Nobody would receive the result, so the API is not called.
        if (getResponseCallbackCount() <= 0) {
            return EmRequestResult.emCallbackIsNull;
        }
        BaseApi.EmResult emResult = m_api.connect(m_apiInfoHolder);
        if (BaseApi.EmResult.emNowConnecting == emResult) {
            return EmRequestResult.emNowConnecting;
        } else if (BaseApi.EmResult.emAccepted == emResult) {
            Timber.i("API called");
            return EmRequestResult.emAccepted;
        }
        // Any connect result other than emNowConnecting or emAccepted is reported as emFailed.
        return EmRequestResult.emFailed;
    }

    @Override
    protected BaseEntity getEntity() {
        return m_entity;
    }
}
