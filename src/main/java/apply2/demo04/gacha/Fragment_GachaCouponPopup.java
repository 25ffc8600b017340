/*
 * Shows one coupon as a popup and asks twice before removing it, whether the user chose to use it
 * or delete it. newInstance stores the list position in the arguments. onCreateView resolves that
 * position to an item through the host's GachaCouponContext. It then binds both the item and this
 * fragment, so the layout can call askUseCoupon or askDeleteCoupon and show bitmaps through the
 * imageBitmap adapter.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.databinding.FragmentGachaCouponPopupBinding;

public class Fragment_GachaCouponPopup extends Fragment {

    private FragmentGachaCouponPopupBinding _binding;
    private GachaCouponContext _context;
    private GachaItem _item;


    public static Fragment_GachaCouponPopup newInstance(int position) {
        Fragment_GachaCouponPopup result = new Fragment_GachaCouponPopup();
        Bundle args = new Bundle();
        args.putInt("position", position);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it implements GachaCouponContext; otherwise _context stays
        // null.
        if (context instanceof GachaCouponContext) {
            _context = (GachaCouponContext) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = FragmentGachaCouponPopupBinding.inflate(inflater, container, false);
        int position = getArguments().getInt("position", -1);
        // -1 marks a missing position, and the layout is then returned with no item or fragment
        // bound.
        if (position == -1) {
            return _binding.getRoot();
        }

        _binding.setFragment(this);
        _item = _context.getCouponAt(position);
        _binding.setItem(_item);

        return _binding.getRoot();
    }

    /**
     * クーポンを利用する
     */
    public void askUseCoupon(View v) {
        // Using and deleting a coupon both lead to the same confirmation and removal; the "no"
        // button has a null listener, so it just closes the dialog.
        _context.showDialog(_item.title + "を使用しますか？", (dialog, which) -> {
            confirmRemoveCoupon();
        }, null);
    }

    /**
     * クーポンを削除する
     */
    public void askDeleteCoupon(View v) {
        _context.showDialog(_item.title + "を削除しますか？", (dialog, which) -> {
            confirmRemoveCoupon();
        }, null);
    }

    /**
     * 本当に削除（使用）するかきく
     */
    private void confirmRemoveCoupon() {
        _context.showDialog("本当によろしいですか？", (dialog, which) -> {
            // The coupon is removed from the host before the back stack is popped, which closes
            // this popup over the updated list.
            _context.deleteCoupon(_item);
            getFragmentManager().popBackStack();
        }, null);
    }

    /**
     * ImageViewにBitmapを読み込む
     */
    @BindingAdapter("imageBitmap")
    public static void loadImage(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
