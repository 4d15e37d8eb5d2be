// Stand-in for Play services' task listener (a device service these machines lack).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
