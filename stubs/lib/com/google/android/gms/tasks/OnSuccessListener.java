// Stand-in for the unavailable Google Play services task listener: called on success.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
