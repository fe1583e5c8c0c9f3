/*
 * Every screen registers with MyApplication in onCreate, builds its view and then, if asked, runs
 * the licence check. onDestroy unregisters and cancels pending requests. sendRequest keeps every
 * subscription in one CompositeDisposable, so no answer reaches a destroyed screen. Small helpers
 * cover a single loading dialog, toasts and a double-click guard.
 */
package com.telbetro.UserInterfacev1.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.LoadingAnimation;
import com.telbetro.authority.user.User;
import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every screen: the subclass builds its view in {@link #setContentView()}, screens that
 * need a valid session run {@link #afterCheckAuth()} once the check passes, and server calls made
 * with {@link #sendRequest(Task)} answer on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity {

    private LoadingAnimation loadingAnimation;
    /**
     * Cleared in onDestroy, so requests still running don't call back into a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // The view is built before checkAuth, so the dialog and afterCheckAuth can use it.
        setContentView();
        if (isNeedCheckAuth()) {
            checkAuth();
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isNeedCheckAuth();

    /**
     * The licence check: a logged-in account whose paid time has run out (role 4, the free
     * version, has no timer) is shown the buying dialog instead of the screen's licensed start-up.
     * Without a session the screens send the user to log in themselves.
     */
    private void checkAuth() {
        User user = User.getInstance();
        if (!user.isLogin()) {
            return;
        }
        // Only a remaining time of exactly 0 counts as expired, and only for roles other than 4.
        if (user.getRole() != 4 && AuthUtil.getRemainTime(this) == 0) {
            new AuthDialog(this, null, "会员已到期,如有需要请续费会员").show();
            return;
        }
        afterCheckAuth();
    }

    /**
     * Hook that runs only when logged in and the licence has time left.
     */
    protected void afterCheckAuth() {
    }

    public void sendRequest(Task task) {
        Observable observable = RetrofitUtil.getObservable(task);
        // A null observable means RetrofitUtil doesn't know the task; the error is reported at
        // once on the calling thread.
        if (observable == null) {
            onNetworkError(task, new IllegalArgumentException("未知请求 " + task.getServiceTag()));
            return;
        }
        // The work runs on the io scheduler and both callbacks on the main thread.
        disposables.add(((Observable<Object>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onNetworkSuccess(task, data), error -> onNetworkError(task, error)));
    }

    protected void onNetworkSuccess(Task task, Object responseObject) {
    }

    protected void onNetworkError(Task task, Throwable throwable) {
    }

    public void openLoadingUi() {
        // Closes any earlier dialog first, so at most one is shown.
        closeLoadingUi();
        loadingAnimation = new LoadingAnimation(this);
        loadingAnimation.showDialog();
    }

    public void closeLoadingUi() {
        if (loadingAnimation != null) {
            loadingAnimation.close();
            loadingAnimation = null;
        }
    }

    public void ToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void mystartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // All callers share one timestamp, updated even on a fast click: clicks at 1000 and 1400
        // ms give true, at 1000 and 1500 ms false, and taps every 400 ms keep giving true.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public void registerLifeCycle(LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels requests before unregistering and calling super.
        closeLoadingUi();
        disposables.clear();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
