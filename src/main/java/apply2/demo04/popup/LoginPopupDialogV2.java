/*
 * Fragment-based popup that loads the same server content and shows it once an image has been
 * fetched. newInstance stores the menu info in the arguments. onCreateView inflates the layout,
 * builds the request URL and subscribes to an Observable that runs the loader and image download
 * on a new thread. The Observable delivers a Result on the main thread. A load without an id or an
 * image ends in onError, which dismisses the popup, while success fills the image, text and detail
 * button and fades the view in. The subscription is dropped in onDestroyView.
 */
package apply2.demo04.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * ポップアップを表示する
 */
public class LoginPopupDialogV2 extends DialogFragment {
    private static final String KEY_DOC = "key_doc";

    private Subscription _subscription;

    /**
     * @param doc カテゴリ情報
     * @return ポップアップインスタンス
     */
    public static LoginPopupDialogV2 newInstance(DocMenuInfo doc) {
        LoginPopupDialogV2 dialog = new LoginPopupDialogV2();
        Bundle bundle = new Bundle();
        // The menu info travels as a Serializable argument, so the fragment can be recreated with
        // it.
        bundle.putSerializable(KEY_DOC, doc);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * コンテンツを読み込む
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 画面サイズによってダイアログのサイズを変える
        SetViewSize();

        // Viewレイアウトを設定
        final View view = inflater.inflate(R.layout.popup_login_v2, container, false);

        // 閉じるボタンを有効化
        view.findViewById(R.id.close)
                .setOnClickListener(v -> dismiss());

        // Fails fast if the fragment was created without the argument that newInstance sets.
        final DocMenuInfo menuInfo = (DocMenuInfo)getArguments().getSerializable(KEY_DOC);
        if (menuInfo == null) {
            throw new IllegalArgumentException("doc must be valid");
        }

        // Same URL shape as the older dialog, but the app_id string is inserted as is instead of
        // being parsed to an int.
        String strUrl = ServerInfo.getServerPath() + "api/" + menuInfo.m_strCategoryID + ".php" + "?" +
                "modid=" + menuInfo.m_strModuleID + "&" +
                "appid=" + getString(R.string.app_id);
        // The body runs on a new thread (subscribeOn) and the observer runs on the main thread
        // (observeOn). Network access and decoding therefore stay off the UI thread, while view
        // updates happen on it.
        _subscription = Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                final LoaderPopupInfo loader = LoaderPopupInfo.Create(strUrl);
                if (loader == null || loader.GetID().isEmpty()) {
                    // 無効なら
                    emitter.onError(new Exception());
                    return;
                }
                final Result result = new Result();
                // 画像を読み込む
                result.image = loadImage(loader);

                // 説明文があればセット
                if (loader.GetMessage() != null && !loader.GetMessage().isEmpty()) {
                    result.description = loader.GetMessage();
                }

                // 詳細URLをセット
                result.detailUrl = loader.GetDetailURL();

                // Only a downloaded image makes the result valid. Text and a detail URL alone lead
                // to onError and the popup closing.
                if (result.isValid()) {
                    emitter.onNext(result);
                } else {
                    emitter.onError(new Exception());
                }
            }
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The load can fail after the activity saved its state, when dismiss() throws.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onNext(Object o) {
                        final View view = getView();
                        // The view is null once the fragment's view has been destroyed, and the
                        // result is then dropped.
                        if (view == null) {
                            return;
                        }
                        final Result result = (Result)o;
                        ((ImageView) view.findViewById(R.id.image)).setImageBitmap(result.image);
                        ((TextView) view.findViewById(R.id.description)).setText(result.description == null ? "" : result.description);
                        final String detailUrl = result.detailUrl;
                        if (detailUrl == null || detailUrl.isEmpty()) {
                            view.findViewById(R.id.show_detail).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.show_detail).setOnClickListener(_v -> {
                                // Unlike the older dialog, the detail URL is opened through an
                                // ACTION_VIEW intent with the URL as data, so the system chooses
                                // the app that handles it.
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(detailUrl)));
                            });
                        }
                        // Fades the content in by animating alpha to 1 over 1000 ms.
                        view.animate()
                                .alpha(1.0f)
                                .setDuration(1000)
                                .start();
                    }
                });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Widens the dialog window to fill the screen once it exists. SetViewSize in
            // onCreateView only clears the background.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending result from reaching onNext after the view is gone.
        if (_subscription != null && !_subscription.isUnsubscribed()) {
            _subscription.unsubscribe();
        }
    }

    /**
     * Returns null if opening or decoding fails, and the caller turns that null into an error.
     */
    private Bitmap loadImage(LoaderPopupInfo loader) {
        Bitmap bmp = null;
        try {
            String strImageURL = ServerInfo.getResourcePath() + loader.GetImageFilePath();
            InputStream in = new URL(strImageURL).openStream();
            if (in == null) {
                dismiss();
                return null;
            }

            bmp = BitmapFactory.decodeStream(in);

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    // ダイアログのサイズを設定する
    private void SetViewSize() {
        // ダイアログの背景を透明にする
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        final ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
    }

    // 非同期読み込みの結果
    private class Result {
        String description;
        String detailUrl;
        Bitmap image;

        /**
         * Validity requires only the image. The description and detail URL may be null.
         */
        boolean isValid() {
            return this.image != null;
        }
    }
}
