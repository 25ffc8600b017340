/*
 * Shows a login popup built from server content. The constructor sets the layout and a size of 85%
 * of the screen, then starts DownloadAsyncTask, and the dialog only appears when that task
 * succeeds. The task fetches the popup XML through LoaderPopupInfo on a background thread and
 * builds an optional ImageView and TextView from it. Back on the main thread it wires the detail
 * and close buttons, places the content views and calls show(). The view builders use the density
 * that LoadContent stores in m_fDP to turn dp margins into pixels.
 */
package apply2.demo04.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.web.WebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

public class LoginPopupDialog extends Dialog {
    // ダイアログのサイズ比率
    private static final float SCALE_WIDTH = 0.85f;
    private static final float SCALE_HEIGHT = 0.85f;
    /**
     * Screen density, 1.0 until LoadContent reads the real value. Multiplying by it converts dp
     * sizes into pixels.
     */
    private float m_fDP = 1.0f;

    // 文字列フォーマット
    private static final String PATH_API = "api/";
    private static final String ARG_START = "?";
    private static final String ARG_DELIM = "&";
    private static final String ARG_MODID = "modid=";
    private static final String ARG_APPID = "appid=";

    // 非同期処理
    private DownloadAsyncTask m_asyncTask = null;

    /**
     * Weights used when both image and text are shown: the image gets 5/13 of the content height
     * and the text gets 8/13.
     */
    private static final int WEIGHT_IMAGE_VIEW = 5;
    private static final int WEIGHT_TEXT_VIEW = 8;

    /**
     * The dialog is not shown here. DownloadAsyncTask calls show() only after a successful load,
     * so a failed load leaves it hidden.
     */
    public LoginPopupDialog(Activity activity, DocMenuInfo menuInfo) {
        super(activity, R.style.Theme_CustomDialog);

        // カスタムレイアウトを設定
        setContentView(R.layout.popup_login);

        // 画面サイズによってダイアログのサイズを変える
        SetViewSize(activity);

        // 非同期タスク開始
        LoadContent(activity, menuInfo);

        // パラメータを設定
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    // コンテンツを読み込む
    private void LoadContent(Activity activity, DocMenuInfo menuInfo) {
        // With no menu info no task is started, and nothing in this class shows the dialog.
        if (menuInfo == null) {
            return;
        }

        // appidを取得
        int nAppID = Integer.parseInt(activity.getString(R.string.app_id));

        // スクリーン解像度を取得（Density Pixel）
        float fDensity = activity.getResources().getDisplayMetrics().density;
        m_fDP = fDensity;

        // 非同期タスク開始
        m_asyncTask = new DownloadAsyncTask(activity, this);
        // Example: category "news", module "3" and app id 12 give <server
        // path>api/news.php?modid=3&appid=12.
        String strUrl = ServerInfo.getServerPath() + PATH_API + menuInfo.m_strCategoryID +
                ".php" + ARG_START +
                ARG_MODID + menuInfo.m_strModuleID + ARG_DELIM +
                ARG_APPID + String.valueOf(nAppID);
        Timber.d(strUrl);

        m_asyncTask.execute(strUrl);
    }

    private void SetViewSize(Activity activity) {
        // ダイアログのサイズを設定する
        Resources resource = activity.getResources();
        DisplayMetrics disp = resource.getDisplayMetrics();
        // Example: a 1080×1920 display gives a 918×1632 dialog, since each side is scaled by 0.85
        // and truncated.
        int width = (int)((float) disp.widthPixels * SCALE_WIDTH);
        int height = (int)((float) disp.heightPixels * SCALE_HEIGHT);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.getWindow().setAttributes(params);

        // ダイアログの背景を透明にする
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Downloads the bitmap from the resource path plus the image path. It wraps the bitmap in an
     * ImageView with an 8 dp margin on each side, which is 16 px at density 2.0. Only the file
     * name is checked before downloading. A missing stream, undecodable data or an IOException
     * yields null, and the stream is closed in every case that opened it.
     */
    private ImageView LoadImage(Activity activity, LoaderPopupInfo loader) {
        ImageView ivPopup = null;
        InputStream in = null;

        if (loader.GetImageFileName() == null) {
            return null;
        }

        try {
            String strImageURL = ServerInfo.getResourcePath() + loader.GetImageFilePath();
            in = new URL(strImageURL).openStream();
            if (in == null) {
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp == null) {
                return null;
            }

            ivPopup = new ImageView(activity);
            ivPopup.setImageBitmap(bmp);
            // 表示領域いっぱいに画像をリサイズする
            ivPopup.setScaleType(ImageView.ScaleType.FIT_XY);

            // レイアウトパラメータを設定する
            TableLayout.LayoutParams params = (TableLayout.LayoutParams)ivPopup.getLayoutParams();
            // A freshly created view has no layout params, so this branch supplies TableLayout
            // params. SetContentParams casts to that type and relies on the params being non-null.
            if (params == null) {
                params = new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    (int)(8 * LoginPopupDialog.this.m_fDP),
                    (int)(8 * LoginPopupDialog.this.m_fDP),
                    (int)(8 * LoginPopupDialog.this.m_fDP),
                    (int)(8 * LoginPopupDialog.this.m_fDP));
            ivPopup.setLayoutParams(params);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ivPopup;
    }

    // メッセージからテキストを作成する
    private TextView LoadText(Activity activity, LoaderPopupInfo loader) {
        // Returns null for a missing or empty message, which SetContentParams treats as no text to
        // show.
        if (loader.GetMessage() == null || loader.GetMessage().length() <= 0) {
            return null;
        }

        TextView tvPopup = new TextView(activity);
        tvPopup.setText(loader.GetMessage());
        tvPopup.setTextColor(Color.BLACK);

        // レイアウトパラメータを設定する
        TableLayout.LayoutParams params = (TableLayout.LayoutParams)tvPopup.getLayoutParams();
        if (params == null) {
            params = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Margins of 20 dp horizontally and 10 dp vertically, plus 5/10 dp padding. At density 3.0
        // that is 60/30 px of margin and 15/30 px of padding.
        params.setMargins(
                (int)(20 * m_fDP),
                (int)(10 * m_fDP),
                (int)(20 * m_fDP),
                (int)(10 * m_fDP));
        tvPopup.setPadding(
                (int)(5 * m_fDP),
                (int)(10 * m_fDP),
                (int)(5 * m_fDP),
                (int)(10 * m_fDP));
        tvPopup.setLayoutParams(params);

        return tvPopup;
    }

    // ダイアログの詳細ボタンを設定する
    private void SetDetailButton(Activity activity, LoaderPopupInfo loader, ViewGroup rootView) {
        // Without a detail URL the button is removed from the layout. Otherwise a tap opens
        // WebActivity with the URL passed as the WEB_URL extra.
        final String strDetailURL = loader.GetDetailURL();
        ImageView btDetail = (ImageView)rootView.findViewById(R.id.popup_login_detail_button);

        if (strDetailURL == null || strDetailURL.length() <= 0) {
            btDetail.setVisibility(View.GONE);
        } else {
            btDetail.setOnClickListener(
                    v -> {
                        // WebActivityを呼び出す
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("WEB_URL", strDetailURL);
                        intent.setClass(getContext(), WebActivity.class);
                        activity.startActivity(intent);
                    }
            );
        }
    }

    // Image, TextViewを設置し、パラメータを設定する
    private void SetContentParams(ImageView ivPopup, TextView tvPopup, ViewGroup rootView) {
        // With both views present, each gets height 0 with a weight so they share the content area
        // 5:8. A single view fills the area with MATCH_PARENT. The image is added before the text,
        // so it sits above it, and if both are null the content area stays empty.
        ViewGroup vgContent = (ViewGroup)rootView.findViewById(R.id.popup_login_content);

        if (ivPopup != null && tvPopup != null) {
            // Text & Image
            TableLayout.LayoutParams params = (TableLayout.LayoutParams)ivPopup.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            params.weight = WEIGHT_IMAGE_VIEW;
            ivPopup.setLayoutParams(params);

            params = (TableLayout.LayoutParams)tvPopup.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            params.weight = WEIGHT_TEXT_VIEW;
            tvPopup.setLayoutParams(params);

            Timber.d("Image, Text");
        } else if (ivPopup != null) {
            // Image
            TableLayout.LayoutParams params = (TableLayout.LayoutParams)ivPopup.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ivPopup.setLayoutParams(params);

            Timber.d("Image");

        }else if (tvPopup != null) {
            // Text
            TableLayout.LayoutParams params = (TableLayout.LayoutParams)tvPopup.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tvPopup.setLayoutParams(params);

            Timber.d("Text");
        }

        if (ivPopup != null) {
            vgContent.addView(ivPopup);
        }
        if (tvPopup != null) {
            vgContent.addView(tvPopup);
        }
    }

    // 非同期処理
    private class DownloadAsyncTask extends AsyncTask<String, Integer, Long> {
        /**
         * Results are boxed Longs, so onPostExecute compares them with equals.
         */
        private final Long RES_OK = 0L;
        private final Long RES_FAILED = -1L;

        // メインフレームのアクセス
        Activity m_activity = null;
        /**
         * Kept so onPostExecute can look up views in the dialog that started the task and show it.
         */
        LoginPopupDialog m_dialog = null;

        // ダイアログのコンテンツ
        ImageView m_ivPopup = null;
        TextView m_tvPopup = null;

        // ポップアップを読み込む
        LoaderPopupInfo m_loader = null;

        // プログレスダイアログ
        ProgressDialog m_progressDialog = null;

        DownloadAsyncTask(Activity activity, LoginPopupDialog dialog) {
            m_activity = activity;
            m_dialog = dialog;
        }

        // 非同期処理前
        @Override
        protected void onPreExecute() {
            // プログレスダイアログを表示する
            m_progressDialog = new ProgressDialog(m_activity);
            m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_progressDialog.setMessage(m_activity.getString(R.string.STR_READING));
            m_progressDialog.show();
        }

        // 非同期処理
        @Override
        protected Long doInBackground(String... params) {
            // Cancellation is checked before and after each slow step, so a cancelled task reports
            // failure without building further views.
            if (params.length <= 0) {
                return RES_FAILED;
            }

            // キャンセルされていたら何もしない
            if (isCancelled()) {
                return RES_FAILED;
            }

            // URLからポップアップを読み込む
            m_loader = LoaderPopupInfo.Create(params[0]);
            if (m_loader == null) {
                return RES_FAILED;
            }

            // ID無しなら無効
            if (m_loader.GetID() == null || m_loader.GetID().compareTo("") == 0) {
                return RES_FAILED;
            }

            // キャンセルされていたら何もしない
            if (isCancelled()) {
                return RES_FAILED;
            }

            // 画像を読み込む
            m_ivPopup = LoadImage(m_activity, m_loader);

            // キャンセルされていたら何もしない
            if (isCancelled()) {
                return RES_FAILED;
            }

            // テキストを読み込む
            m_tvPopup = LoadText(m_activity, m_loader);

            // キャンセルされていたら何もしない
            if (isCancelled()) {
                return RES_FAILED;
            }

            // Success does not require content. Image and text may both be null, leaving only the
            // buttons.
            return RES_OK;
        }

        // 非同期処理後
        @Override
        protected void onPostExecute(Long result) {
            // プログレスダイアログを消す
            if (m_progressDialog != null) {
                m_progressDialog.dismiss();
            }

            // On failure the popup stays hidden, and only the progress dialog is removed.
            if (result.equals(RES_FAILED)) {
                return;
            }

            // ルートビューが取得できるまで待つ
            ViewGroup vgRoot = null;
            while (vgRoot == null) {
                vgRoot = (ViewGroup) m_dialog.findViewById(R.id.popup_login_root);
            }

            // 詳細ボタンをセットする
            SetDetailButton(m_activity, m_loader, vgRoot);

            // コンテンツのパラメータを設定する
            SetContentParams(m_ivPopup, m_tvPopup, vgRoot);

            // ダイアログを閉じるボタンを設定する
            ImageView ivClose = (ImageView)m_dialog.findViewById(R.id.popup_close_button);
            // The close button is optional in the layout. Without it the dialog can still be
            // cancelled with back or by touching outside, as set in the constructor.
            if (ivClose != null) {
                ivClose.setOnClickListener(v -> m_dialog.dismiss());
            }

            m_dialog.show();
        }
    }
}
