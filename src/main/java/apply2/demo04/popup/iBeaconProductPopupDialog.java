/*
 * Shows a full-screen popup for one St_iBeaconProduct, reusing the coupon popup layout with its
 * date and count rows hidden. setBeacon must run before the dialog is shown. onCreateDialog binds
 * the views, relabels the main button and wires it to open beacon.link_url through an ACTION_VIEW
 * intent, and the show listener fills the title, text and image. The X button only dismisses.
 * UseCouponOnClickListener holds a confirm-and-check flow that reports success through
 * ProductPopUpClickListener.
 */
package apply2.demo04.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import apply2.demo04.structure.St_iBeaconProduct;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

public class iBeaconProductPopupDialog extends DialogFragment {

    private TextView mTextTitle;
    private TextView mTextDescription;
    private ImageView mImage;
    private TextView mTextDatetime;
    private TextView mTextCount;

    private Button mButtonUse;
    private ImageView mButtonClose;

    private St_iBeaconProduct beacon;

    private ProductPopUpClickListener mCallbackListener;

    public static final String TAG = iBeaconProductPopupDialog.class.toString();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Uses the coupon layout, and the view ids in findViews come from it.
        dialog.setContentView(R.layout.popup_ibeacon_coupon);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // findViews also sets the button label and must run before initialize, which attaches the
        // click handlers.
        findViews(dialog);

        initialize();

        // ビューに値をセットする
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {

                // With no product set, the layout defaults stay, including the date and count
                // rows, because the hiding below is skipped too.
                if (beacon == null) {
                    return;
                }

                if (beacon.title != null) {
                    mTextTitle.setText(beacon.title);
                }

                if (beacon.text != null) {
                    mTextDescription.setText(beacon.text);
                }

                // The image is fetched only for a non-empty path.
                if (beacon.image_url != null && beacon.image_url.length() != 0) {
                    loadIamge(beacon, mImage);
                }

                // 日付と残数は非表示とする
                mTextDatetime.setVisibility(View.GONE);
                // GONE also frees the space both rows would take in the layout.
                mTextCount.setVisibility(View.GONE);
            }
        });

        return dialog;
    }

    /**
     * Read when the dialog is shown and when a button is tapped, so it must be set before show.
     */
    public void setBeacon(St_iBeaconProduct beacon) {
        this.beacon = beacon;
    }

    public void setCallbackListener(ProductPopUpClickListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    private void findViews(Dialog dialog) {
        mTextTitle = dialog.findViewById(R.id.popup_title);
        mImage = dialog.findViewById(R.id.popup_image);
        mTextDatetime = dialog.findViewById(R.id.popup_datetime);
        mTextDescription = dialog.findViewById(R.id.popup_description);
        mTextCount = dialog.findViewById(R.id.popup_count);
        mButtonUse = dialog.findViewById(R.id.button_popup);
        // Relabels the shared layout's button so it opens the product site instead of using a
        // coupon.
        mButtonUse.setText("サイトを表示");
        mButtonClose = dialog.findViewById(R.id.popup_close_button);
    }

    private void initialize() {
        mButtonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // beacon is read at tap time, so the link from the latest setBeacon is used.
                goBrowser(beacon.link_url);
            }
        });

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void goBrowser(String url) {
        // ACTION_VIEW with the parsed link lets the system pick an app to open it; a failure to
        // start one is only logged, and the popup stays open.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * クーポン使用成功時のコールバック
     */
    public interface ProductPopUpClickListener {
        /**
         * Called with no arguments when the server check in UseCouponOnClickListener succeeds.
         */
        public void onClickButton();
    }

    /**
     * 画像読み込み
     */
    private void loadIamge(St_iBeaconProduct beaconProduct, ImageView imageView) {

        // A new queue is made for each load and stopped in both callbacks, so its dispatcher
        // threads end with this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // The base path and image_url are joined with no separator added, so any separator must
        // come from image_url.
        String url = ServerInfo.getResourcePathWithoutSlash() + beaconProduct.image_url;
        Timber.d("url :" + url);

        // A max width and height of 0 make Volley decode the bitmap without scaling it down.
        ImageRequest request = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        requestQueue.stop();
                    }
                },
                0,
                0,
                Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        requestQueue.stop();
                    }
                }
        );

        request.setTag("");
        requestQueue.add(request);
        requestQueue.start();
    }

    /**
     * Confirm-then-check flow: the user confirms in a child dialog, then API_CheckCouponAvailable
     * is asked about beacon.id.
     */
    public class UseCouponOnClickListener implements View.OnClickListener {

        String title = "クーポン使用";
        /**
         * Built when the listener is constructed, so beacon must be set by then, and the text
         * keeps the title of that moment.
         */
        String description = beacon.title + "を使用します。よろしいですか？" + "\n" +
                "*クーポンは店員による操作で使用しなければ無効となります。";

        @Override
        public void onClick(View view) {
            CallbackDialogFragment dialogFragment = CallbackDialogFragment.newInstance(title, description);
            dialogFragment.setCallbackListenr(
                    new CallbackDialogFragment.OnCallbackListener() {
                        @Override
                        public void onClickPositive() {
                            new API_CheckCouponAvailable(getActivity(), new HTTPConection.ResponseCallback() {
                                @Override
                                public void onSuccess(HTTPConection.StResponseData responseData, HTTPConection httpConection) {
                                    // Any successful response reaches the listener, because the
                                    // response body is not inspected here.
                                    if (mCallbackListener != null) {
                                        mCallbackListener.onClickButton();
                                    }
                                }

                                @Override
                                public void onFailed(HTTPConection.StResponseData responseData, HTTPConection httpConection) {
                                    // A failed request shows a toast and closes the popup.
                                    Toast.makeText(getActivity(), "使用できませんした", Toast.LENGTH_LONG).show();
                                    dismiss();
                                }

                                @Override
                                public void onConnectionEnd(HTTPConection.StResponseData responseData, HTTPConection httpConection) {

                                }
                            }).Connection(beacon.id);
                        }
                        @Override
                        public void onClickNegative() {
                            // Declining only closes the popup, with no callback.
                            dismiss();
                        }
                    });
            // Shown as a child fragment of this popup under TAG.
            dialogFragment.show(getChildFragmentManager(), TAG);
        }
    }

}
