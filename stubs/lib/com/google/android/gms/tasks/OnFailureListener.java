// Stand-in for the unavailable Google Play services task listener: called on failure.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
