/*
 * Fetches the current user's beacon point records through a Retrofit API and adds each record
 * dated after the stored last-acquired date to the saved preferences. It then shows a dialog that
 * cannot be cancelled, giving the total just added. The request is subscribed on a new thread, but
 * observeOn comes before map, so the preference updates, the commit and the subscriber all run on
 * the main thread. UpdatePoint stores the activity in m_Activity, and the subscriber later uses it
 * to show the dialog.
 */
package apply2.demo04.ibeacon;

import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.FragmentActivity;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.api.GetPointBeaconsApi;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.BeaconPoint;

import java.util.ArrayList;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserPointUpdater {

    private GetPointBeaconsApi _getPointBeaconsApi;
    private final static String TAG = UserPointUpdater.class.getSimpleName();

    public void UpdatePoint(final FragmentActivity activity) {

        //声明一个activity
        m_Activity = activity;
        //创建获取信标积分的API
        _getPointBeaconsApi = ((App) activity.getApplication()).getNetworkComponent().getRetrofitJson().create(GetPointBeaconsApi.class);

        // The app id comes from resources and the user id from the saved preference data, both
        // read when the call is made.
        _getPointBeaconsApi.getPointBeacons(activity.getString(R.string.app_id), ResourceManager2.GetInstance().GetPreferenceData().user_id).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                map(new Func1<Response<ArrayList<BeaconPoint>>, Integer>() {
                    @Override
                    public Integer call(Response<ArrayList<BeaconPoint>> response) {

                        // Running sum of the newly counted points; for example, two new records
                        // worth 3 and 5 give 8.
                        int addPoint = 0;

                        // A failed HTTP response skips all preference changes and returns 0, so
                        // onNext shows no dialog.
                        if( !response.isSuccessful() ) return addPoint;

                        ArrayList<BeaconPoint> beaconPointList = response.body();

                        ResourceManager2.StPreferenceData preferenceData = ResourceManager2.GetInstance().GetPreferenceData();
                        String lastDate = preferenceData.getBeaconPointLastAcquiredDate();
                        String newLastDate = null;

                        //IBeaconのポイント情報を処理
                        for( BeaconPoint beaconPoint : beaconPointList )
                        {
                            // The dates are compared as strings, so a record counts only when its
                            // date string sorts after the stored one. An equal string is skipped,
                            // which keeps an already counted record from being added twice.
                            boolean isNewGet = (lastDate.compareTo( beaconPoint.date ) < 0);

                            // 日付が日時が新しい場合は処理する
                            if( isNewGet )
                            {
                                addPoint += beaconPoint.point;

                                //マイ設定にポイントを加算
                                preferenceData.addBeaconPoint(beaconPoint.point);
                                // This keeps the date of the last new record in list order, not
                                // the greatest date, so list order decides which date is saved.
                                newLastDate = beaconPoint.date;
                            }
                        }

                        //マイ設定に今回の反映済みの最終日付を保存
                        if( newLastDate != null ) preferenceData.setBeaconPointLastAcquiredDate(newLastDate);

                        //マイ設定保存
                        ResourceManager2.GetInstance().CommitPreferenceData();

                        // The preferences are committed on every successful response, even when no
                        // record was new.
                        return addPoint;
                    }
                }).subscribe(new Observer<Integer>() {


            @Override
            public void onCompleted() {
                // The API reference is dropped once the stream ends, on both the completion and
                // the error paths.
                _getPointBeaconsApi = null;
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getPointBeacons failed", e);
                _getPointBeaconsApi = null;
            }

            @Override
            public void onNext(Integer sPoint) {

                // A sum of zero or less means nothing was added, so no dialog appears.
                if( sPoint <= 0 ) return;

                SimpleDialogFragment dialog = new SimpleDialogFragment();

                // ダイアログに渡すデータ
                Bundle args = new Bundle();
                args.putString("KEY_TITLE", "ポイント");
                args.putString("KEY_MESSAGE", "特別ポイントが" + sPoint + "ポイント付与されました！");
                args.putString("KEY_POSITIVE_TEXT", "確認");
                args.putBoolean("KEY_CANCELABLE", false);
                dialog.setArguments(args);

                // ダイアログの表示
                // Allowing state loss, as the answer can come after the user left the screen. The
                // points are already saved then, and the dialog shows when the screen comes back.
                m_Activity.getSupportFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            }

        });
    }

    /**
     * This is replaced on each UpdatePoint call and holds the activity until the next call.
     */
    private FragmentActivity    m_Activity = null;

}
