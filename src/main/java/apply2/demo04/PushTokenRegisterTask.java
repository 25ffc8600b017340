/*
 * Registers this install's push token with the app's server. It fetches the Firebase instance id,
 * then posts the app id and token through a Retrofit API built from the app's network component.
 * Success is reported as a Single of Boolean. The failure paths built here emit false rather than
 * an error, so subscribers get a plain yes or no.
 */
package apply2.demo04;

import apply2.demo04.api.RegisterPushTokenApi;

import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.ResponseBody;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class PushTokenRegisterTask {

    /**
     * Emits one Boolean on the main thread. It is false when the instance id lookup fails or is
     * cancelled, when the request fails, or when the reply is not a 2xx with an integer body.
     */
    public static Single<Boolean> register() {
        // create bridges the callback-based Firebase task into the Single, and each listener
        // completes it through onSuccess.
        return Single.<Boolean>create(subscriber -> FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    App application = App.GetInstance();
                    RegisterPushTokenApi api = application.getNetworkComponent()
                            .getRetrofitDefault()
                            .create(RegisterPushTokenApi.class);
                    api.register(String.valueOf(application.getAppId()), instanceIdResult.getToken())
                            .subscribeOn(Schedulers.io())
                            .map(response -> {
                                    boolean result = false;
                                    try {
                                        if (response.isSuccessful()) {
                                            ResponseBody body = response.body();
                                            if (body != null) {
                                                // The parsed value is discarded, because parsing
                                                // only checks that the body is an integer. A body of
                                                // "1" counts as success, while "ok" or "1\n" counts
                                                // as failure. A failure in body.string() is caught
                                                // the same way.
                                                Integer.parseInt(body.string());
                                                result = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        result = false;
                                    } finally {
                                        // Logs the outcome whether the check passed, failed or
                                        // threw.
                                        Timber.d("FCM Register Result : %b", result);
                                    }

                                    return result;
                                })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber::onSuccess, e -> subscriber.onSuccess(false));
                })
                .addOnCanceledListener(() -> subscriber.onSuccess(false))
                .addOnFailureListener(e -> subscriber.onSuccess(false)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
