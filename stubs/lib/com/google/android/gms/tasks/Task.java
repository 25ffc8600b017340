// Stand-in for the unavailable Google Play services Task: an already successful task that calls listeners on the calling thread.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult mResult;

    private Task(TResult result) {
        mResult = result;
    }

    /** Used by the stand-in services to hand back a successful result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(mResult);
        return this;
    }

    /** The stand-in task is never cancelled, so the listener is not called. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    /** The stand-in task never fails, so the listener is not called. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
