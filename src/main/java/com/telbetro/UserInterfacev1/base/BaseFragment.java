/*
 * Base of the app's fragments. onAttach keeps the host as a BaseActivity, and onCreateView asks
 * the subclass for its layout id, inflates it, binds it and then calls initUI. sendRequest keeps
 * its subscriptions in a CompositeDisposable that onDestroyView clears along with the ButterKnife
 * binding, so requests live only as long as the view.
 */
package com.telbetro.UserInterfacev1.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's fragments: the subclass names its layout in {@link #setContentView()}, the
 * view is bound with ButterKnife and then {@link #initUI()} runs.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;
    private int layoutRes;
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle-free hook for subclasses, run after the platform's onCreate.
        onCreate();
    }

    protected void onCreate() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass must call setContentView(int) here; otherwise layoutRes stays 0 and
        // inflating it fails.
        setContentView();
        View view = inflater.inflate(layoutRes, container, false);
        // Binds before initUI, so annotated fields are set when initUI runs.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    protected abstract void setContentView();

    protected void setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract void initUI();

    public void sendRequest(Task task) {
        Observable observable = RetrofitUtil.getObservable(task);
        if (observable == null) {
            // An unknown task is reported at once on the calling thread, as in BaseActivity.
            onNetworkError(task, new IllegalArgumentException("未知请求 " + task.getServiceTag()));
            return;
        }
        disposables.add(((Observable<Object>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onNetworkSuccess(task, data), error -> onNetworkError(task, error)));
    }

    protected void onNetworkSuccess(Task task, Object responseObject) {
    }

    protected void onNetworkError(Task task, Throwable throwable) {
    }

    public void ToastMessage(String message) {
        // Uses the activity set in onAttach, which is null before the fragment is attached.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public boolean onBackPressed() {
        return false;
    }

    public void registerLifeCycle(LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    @Override
    public void onDestroyView() {
        // Cleared with the view rather than the fragment; unbinder is nulled so a second call
        // doesn't unbind twice.
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
