// Stand-in for the unavailable androidx viewbinding runtime: the interface the databinding runtime's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
