// Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks), which comes with
// Firebase: Firebase Messaging is a push service that can't be reached here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
