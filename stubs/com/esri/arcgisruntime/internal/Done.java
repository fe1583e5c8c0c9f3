// Stand-in for ArcGIS Runtime Android 100.x (not served): the futures here are computed before they are
// returned; a done listener runs at once on the main thread, or is posted to the main looper from elsewhere.
package com.esri.arcgisruntime.internal;

import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public final class Done<V> implements ListenableFuture<V> {
    private final V value;
    private final Throwable error;

    private Done(V value, Throwable error) { this.value = value; this.error = error; }

    public static <V> Done<V> of(V value) { return new Done<>(value, null); }

    public static <V> Done<V> failed(Throwable t) { return new Done<>(null, t); }

    /** Runs the work now; an exception becomes the future's failure. */
    public static <V> Done<V> run(Callable<V> work) {
        try {
            return of(work.call());
        } catch (Throwable t) {
            return failed(t instanceof ArcGISRuntimeException ? t : new ArcGISRuntimeException(1, String.valueOf(t.getMessage()), t));
        }
    }

    public static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) r.run();
        else new Handler(main).post(r);
    }

    @Override public void addDoneListener(Runnable listener) { if (listener != null) onMain(listener); }
    /**
     * Listeners are never stored, because addDoneListener runs them at once or posts them to the
     * main thread, so this always returns false, unlike the runtime, which removes a listener that
     * is still registered and returns true.
     */
    @Override public boolean removeDoneListener(Runnable listener) { return false; }
    @Override public boolean cancel(boolean mayInterrupt) { return false; }
    @Override public boolean isCancelled() { return false; }
    @Override public boolean isDone() { return true; }

    @Override public V get() throws ExecutionException {
        if (error != null) throw new ExecutionException(error);
        return value;
    }

    /**
     * The timeout is ignored because the value already exists, so this never throws
     * TimeoutException.
     */
    @Override public V get(long timeout, TimeUnit unit) throws ExecutionException { return get(); }
}
