/*
 * Shows a full-screen coupon popup for one St_iBeaconCoupon and lets the user redeem it after a
 * confirmation step. The coupon must be passed to setBeacon before the dialog is created.
 * onCreateDialog binds the views and wires the buttons, and the show listener then fills the texts
 * and starts an image download. Redeeming opens a child CallbackDialogFragment: its positive
 * answer asks API_CheckCouponAvailable about beacon.id, and its negative answer reports
 * BUTTON_CANCEL and closes. The X button notifies OnCloseListener and then dismisses.
 */
package apply2.demo04.popup;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.R;
import apply2.demo04.api.API_CheckCouponAvailable;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.custom.CallbackDialogFragment;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.structure.St_iBeaconCoupon;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

public class iBeaconCouponPopupDialog extends DialogFragment {

    private TextView mTextTitle;
    private TextView mTextDescription;
    private ImageView mImage;
    private TextView mTextDatetime;
    private TextView mTextCount;
    private Button mButtonUse;
    private ImageView mButtonClose;

    private St_iBeaconCoupon beacon;

    private OnClickListener mCallbackListener;
    private OnCloseListener mOnCloseListener;

    /**
     * Holds the popup itself, so the close handler can hand it to OnCloseListener.
     */
    private iBeaconCouponPopupDialog mThis = this;

    /**
     * Class.toString() yields "class " plus the full class name, and that string is the tag of the
     * child confirmation dialog.
     */
    public static final String TAG = iBeaconCouponPopupDialog.class.toString();

    /**
     * Codes passed as buttonId to OnClickListener.onClickButton: BUTTON_OK after the server
     * accepts the coupon, BUTTON_CANCEL when the confirmation is declined.
     */
    public static final int BUTTON_OK = 101;
    public static final int BUTTON_CANCEL = 102;

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.popup_ibeacon_coupon);
        // A transparent window background leaves only the layout's views drawn, and
        // FLAG_FULLSCREEN hides the status bar while the popup shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Views must be found before initialize(), which attaches listeners to mButtonUse and
        // mButtonClose.
        findViews(dialog);

        // initialize() builds UseCouponOnClickListener, whose field initializer reads
        // beacon.title, so setBeacon must already have been called by now.
        initialize();

        // ビューに値をセットする
        dialog.setOnShowListener( di -> {

            // Without a coupon the layout keeps its default texts and no image is requested.
            if (beacon == null) {
                return;
            }

            if (beacon.title != null) {
                mTextTitle.setText(beacon.title);
            }

            // A null or empty display date clears the field instead of showing the label alone; a
            // non-empty value v is shown as 使用期限：v.
            if (beacon.expiration_date_display != null && ! beacon.expiration_date_display.isEmpty()) {
                String strDate = String.format("使用期限：%s", beacon.expiration_date_display);
                mTextDatetime.setText(strDate);
            } else {
                mTextDatetime.setText("");
            }

            // %d needs an integer remain; a remain of 5 shows 先着5名まで.
            String strRemain = String.format("先着%d名まで", beacon.remain);
            mTextCount.setText(strRemain);

            if (beacon.description != null) {
                mTextDescription.setText(beacon.description);
            }

            // A missing image path leaves the layout's image as it is; this is the listener's last
            // step, so the early return skips nothing else.
            if (beacon.image_url == null || beacon.image_url.length() == 0) {
                return;
            }

            loadImage(beacon, mImage);

        });

        return dialog;
    }

    /**
     * Must be called before the dialog is created, since both the confirmation text and the show
     * listener read this value.
     */
    public void setBeacon(St_iBeaconCoupon beacon) {
        this.beacon = beacon;
    }

    /**
     * Receives BUTTON_OK or BUTTON_CANCEL together with this popup; when null, those results are
     * dropped.
     */
    public void setCallbackListener(OnClickListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    private void findViews(Dialog dialog) {
        mTextTitle = dialog.findViewById(R.id.popup_title);
        mImage = dialog.findViewById(R.id.popup_image);
        mTextDatetime = dialog.findViewById(R.id.popup_datetime);
        mTextDescription = dialog.findViewById(R.id.popup_description);
        mTextCount = dialog.findViewById(R.id.popup_count);
        mButtonUse = dialog.findViewById(R.id.button_popup);
        mButtonClose = dialog.findViewById(R.id.popup_close_button);
    }

    private void initialize() {
        mButtonUse.setOnClickListener(new UseCouponOnClickListener(
                iBeaconCouponPopupDialog.this
        ));

        // The listener runs before dismiss(), so it sees the popup while it is still showing.
        mButtonClose.setOnClickListener(view -> {
            if (this.mOnCloseListener != null) {
                this.mOnCloseListener.onClose(this.mThis);
            }
            dismiss();
        });
    }

    /**
     * 「クーポン使用」ボタン　クリックイベント
     */

    public class UseCouponOnClickListener implements View.OnClickListener {

        String title = "クーポン使用";
        /**
         * Built once when the listener is constructed during onCreateDialog, so the confirmation
         * uses the title at that moment and a later setBeacon does not change it.
         */
        String description = beacon.title + "を使用します。よろしいですか？" + "\n" +
                "*クーポンは店員による操作で使用しなければ無効となります。";
        iBeaconCouponPopupDialog m_dialog;

        UseCouponOnClickListener(@NonNull iBeaconCouponPopupDialog dialog) {
            this.m_dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // The confirmation is shown as a child fragment of this popup under TAG, and its two
            // answers drive the server check or the cancel path.
            CallbackDialogFragment dialogFragment = CallbackDialogFragment.newInstance(title, description);
            dialogFragment.setCallbackListenr(
                    new CallbackDialogFragment.OnCallbackListener() {
                        @Override
                        public void onClickPositive() {
                            // Asks the server whether coupon beacon.id can still be used. Only an
                            // answer that it can (result "1") reports BUTTON_OK, and the popup then
                            // stays open for the listener to handle.
                            new API_CheckCouponAvailable(getActivity(), new HTTPConection.ResponseCallback() {
                                @Override
                                public void onSuccess(HTTPConection.StResponseData responseData, HTTPConection httpConection) {
                                    // An unavailable answer takes the same path as a failed
                                    // request: a toast, then dismiss.
                                    if (!API_CheckCouponAvailable.convertJson2isAvailable(responseData.m_strResult)) {
                                        onFailed(responseData, httpConection);
                                        return;
                                    }
                                    if (mCallbackListener != null) {
                                        mCallbackListener.onClickButton(m_dialog, BUTTON_OK);
                                    }
                                }

                                @Override
                                public void onFailed(HTTPConection.StResponseData responseData, HTTPConection httpConection) {
                                    Toast.makeText(getActivity(), "使用できませんでした", Toast.LENGTH_LONG).show();
                                    dismiss();
                                }

                                // Nothing more happens when the connection ends; success and
                                // failure are handled above.
                                @Override
                                public void onConnectionEnd(HTTPConection.StResponseData responseData, HTTPConection httpConection) {

                                }
                            }).Connection(beacon.id);
                        }
                        @Override
                        public void onClickNegative() {
                            // Declining reports BUTTON_CANCEL first and then closes the popup.
                            if (mCallbackListener != null) {
                                mCallbackListener.onClickButton(m_dialog, BUTTON_CANCEL);
                            }
                            dismiss();
                        }
                    });
            dialogFragment.show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * 画像読み込み
     */
    private void loadImage(St_iBeaconCoupon beaconCoupon, ImageView imageView) {

        // A new queue is made for each load and stopped in both the success and error callbacks,
        // so its dispatcher threads end with this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // The resource base and image_url are joined with no separator added, so any separator
        // must come from image_url.
        String url = ServerInfo.getResourcePathWithoutSlash() + beaconCoupon.image_url;
        Timber.d("url :" + url);

        // A max width and height of 0 make Volley decode the bitmap without scaling it down, and
        // ARGB_8888 keeps full colour with alpha.
        ImageRequest request = new ImageRequest(
                url,
                bitmap -> {
                    imageView.setImageBitmap(bitmap);
                    requestQueue.stop();
                },
                0,
                0,
                Bitmap.Config.ARGB_8888,
                error -> {
                    error.printStackTrace();
                    requestQueue.stop();
                }
        );

        request.setTag("");
        requestQueue.add(request);
        requestQueue.start();
    }

    /**
     * X ボタン　クローズイベント
     */
    public interface OnCloseListener {
        /**
         * Called when the X button is tapped, before the popup dismisses itself.
         */
        public void onClose(iBeaconCouponPopupDialog dialog);
    }

    /**
     * クーポン使用ボタン　クリックイベント
     */
    public interface OnClickListener {
        /**
         * buttonId is BUTTON_OK or BUTTON_CANCEL.
         */
        public void onClickButton(iBeaconCouponPopupDialog dialog, int buttonId);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

}
