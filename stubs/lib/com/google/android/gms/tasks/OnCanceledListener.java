// Stand-in for the unavailable Google Play services task listener: called on cancellation.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
