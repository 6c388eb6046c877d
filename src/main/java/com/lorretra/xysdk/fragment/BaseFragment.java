/*
 * onCreate runs first and sets context and packageName, so every hook called from onCreateView can
 * use them. The views exist before initData and loadData run, so those hooks can fill them.
 * updateData is never called here; the host calls it.
 */
package com.lorretra.xysdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's screens: reads the arguments, inflates layoutId(), then initView, initData
 * and loadData in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached by now, or context and the package name below can't be
        // read.
        context = getActivity();
        packageName = context.getPackageName();
        getParameter(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag(), "onCreateView");
        // attachToRoot is false because the system adds the returned view to container itself.
        View view = inflater.inflate(layoutId(), container, false);
        initView(view);
        initData();
        // Runs on every onCreateView, so a screen coming back from the back stack loads its data
        // again.
        loadData();
        return view;
    }

    /** The arguments the fragment was made with, or null. */
    protected abstract void getParameter(Bundle bundle);

    protected abstract int layoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void loadData();

    protected abstract String logTag();

    /** Called by the host to refresh what the screen shows. */
    public abstract void updateData();
}
