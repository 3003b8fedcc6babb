// Stand-in for the Play services Task that ML Kit returns (the ML Kit stand-in's result type; Play services do
// not run on a JVM). The work runs on a background thread; the listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class Task<T> {
    public interface OnSuccessListener<R> {
        void onSuccess(R result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    private Task() {
    }

    /** Starts the work on a new thread. */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        new Thread(() -> {
            try {
                task.complete(work.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        }).start();
        return task;
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (!complete) successListeners.add(listener);
        else if (exception == null) main.post(() -> listener.onSuccess(result));
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!complete) failureListeners.add(listener);
        else if (exception != null) main.post(() -> listener.onFailure(exception));
        return this;
    }

    private synchronized void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        if (exception == null) {
            for (OnSuccessListener<? super T> listener : successListeners) main.post(() -> listener.onSuccess(result));
        } else {
            for (OnFailureListener listener : failureListeners) main.post(() -> listener.onFailure(exception));
        }
    }
}
