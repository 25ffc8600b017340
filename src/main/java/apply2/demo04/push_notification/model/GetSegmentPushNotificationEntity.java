package apply2.demo04.push_notification.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.push_notification.api.GetSegmentPushNotificationApi;

import java.util.ArrayList;

/**
 * プッシュ通知履歴
 */
public class GetSegmentPushNotificationEntity extends BaseEntity {
    /**
     * Kept in the order the API returned the notifications.
     */
    public final ArrayList<Enquete> listEnquete = new ArrayList<>();

    public static class Enquete {
        /** 通知本文 */
        public String content;
        /** 送信日時 */
        public String sentDate;
    }

    @Override
    public void set(BaseApi baseApi) {
        GetSegmentPushNotificationApi api = (GetSegmentPushNotificationApi) baseApi;

        // Replaces the list instead of appending; body becomes content and ctime sentDate.
        this.listEnquete.clear();
        for (GetSegmentPushNotificationApi.Enquete apiEnquete : api.listEnquete) {
            Enquete enquete = new Enquete();
            enquete.content = apiEnquete.body;
            enquete.sentDate = apiEnquete.ctime;
            this.listEnquete.add(enquete);
        }
    }
}
