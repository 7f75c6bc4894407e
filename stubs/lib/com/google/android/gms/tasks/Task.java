// Stand-in for Play services' Task (com.google.android.gms.tasks), which comes with Firebase: Firebase
// Messaging is a push service that can't be reached here, so its stand-in hands its results in this.
// Only the members the app calls.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
