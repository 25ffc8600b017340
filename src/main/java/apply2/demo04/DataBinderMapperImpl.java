/*
 * Resolves this app's layout resources to their view binding classes, and resolves them back
 * again. getDataBinder turns an R.layout id into a small internal code through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the expected
 * "layout/<name>_0" string and builds the matching *BindingImpl. getLayoutId goes the other way,
 * from that tag string to the R.layout id, using InnerLayoutIdLookup. convertBrIdToString turns a
 * numeric binding variable id into its name, and collectDependencies returns one further mapper
 * from the base adapters library.
 */
package apply2.demo04;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import apply2.demo04.databinding.ActivityGachaBindingImpl;
import apply2.demo04.databinding.ActivityGachaCouponsBindingImpl;
import apply2.demo04.databinding.FragmentGachaBindingImpl;
import apply2.demo04.databinding.FragmentGachaCouponPopupBindingImpl;
import apply2.demo04.databinding.FragmentLineUpBindingImpl;
import apply2.demo04.databinding.ViewLineUpItemBindingImpl;
import apply2.demo04.databinding.ViewSlideShowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal codes run from 1 to 7 and must stay above zero, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYGACHA = 1;

  private static final int LAYOUT_ACTIVITYGACHACOUPONS = 2;

  private static final int LAYOUT_FRAGMENTGACHA = 3;

  private static final int LAYOUT_FRAGMENTGACHACOUPONPOPUP = 4;

  private static final int LAYOUT_FRAGMENTLINEUP = 5;

  private static final int LAYOUT_VIEWLINEUPITEM = 6;

  private static final int LAYOUT_VIEWSLIDESHOW = 7;

  /**
   * Keyed by R.layout id and valued by the codes above, with room for its seven layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.activity_gacha, LAYOUT_ACTIVITYGACHA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.activity_gacha_coupons, LAYOUT_ACTIVITYGACHACOUPONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.fragment_gacha, LAYOUT_FRAGMENTGACHA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.fragment_gacha_coupon_popup, LAYOUT_FRAGMENTGACHACOUPONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.fragment_line_up, LAYOUT_FRAGMENTLINEUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.view_line_up_item, LAYOUT_VIEWLINEUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(apply2.demo04.R.layout.view_slide_show, LAYOUT_VIEWSLIDESHOW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layoutId that is not in the table gives 0, skips the switch and ends at the null return
    // below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag throws RuntimeException, and a tag that
      // differs from the case's expected string throws IllegalArgumentException naming the
      // received tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // For example, R.layout.activity_gacha maps to code 1. With the tag
        // "layout/activity_gacha_0" the call returns a new ActivityGachaBindingImpl, and with any
        // other tag it throws.
        case  LAYOUT_ACTIVITYGACHA: {
          if("layout/activity_gacha_0".equals(tag)) {
            return new ActivityGachaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gacha is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGACHACOUPONS: {
          if("layout/activity_gacha_coupons_0".equals(tag)) {
            return new ActivityGachaCouponsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gacha_coupons is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGACHA: {
          if("layout/fragment_gacha_0".equals(tag)) {
            return new FragmentGachaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gacha is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGACHACOUPONPOPUP: {
          if("layout/fragment_gacha_coupon_popup_0".equals(tag)) {
            return new FragmentGachaCouponPopupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gacha_coupon_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINEUP: {
          if("layout/fragment_line_up_0".equals(tag)) {
            return new FragmentLineUpBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_line_up is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLINEUPITEM: {
          if("layout/view_line_up_item_0".equals(tag)) {
            return new ViewLineUpItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_line_up_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSLIDESHOW: {
          if("layout/view_slide_show_0".equals(tag)) {
            return new ViewSlideShowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_slide_show is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is checked before unboxing, since HashMap.get returns null for a missing key and
    // unboxing null would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 through 6 map to names, and any other id gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that the table is filled on first use of this class, such as the
   * first convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "fragment");
      sKeys.put(3, "activity");
      sKeys.put(4, "bgColor");
      sKeys.put(5, "textColor");
      sKeys.put(6, "info");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each tag string that getDataBinder accepts maps back to the R.layout id it is checked
     * against.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_gacha_0", apply2.demo04.R.layout.activity_gacha);
      sKeys.put("layout/activity_gacha_coupons_0", apply2.demo04.R.layout.activity_gacha_coupons);
      sKeys.put("layout/fragment_gacha_0", apply2.demo04.R.layout.fragment_gacha);
      sKeys.put("layout/fragment_gacha_coupon_popup_0", apply2.demo04.R.layout.fragment_gacha_coupon_popup);
      sKeys.put("layout/fragment_line_up_0", apply2.demo04.R.layout.fragment_line_up);
      sKeys.put("layout/view_line_up_item_0", apply2.demo04.R.layout.view_line_up_item);
      sKeys.put("layout/view_slide_show_0", apply2.demo04.R.layout.view_slide_show);
    }
  }
}
