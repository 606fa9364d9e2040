/*
 * Stand-in for shizhefei's LazyFragment: a support Fragment whose view is built by
 * onCreateViewLazy(Bundle) when it is created; setContentView(int) sets the content layout,
 * findViewById(int) finds a view in it, getApplicationContext() gives the application context.
 * onResumeLazy() to onDestroyViewLazy() are hooks for resume, pause, start, stop and destroy-view.
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateViewLazy(savedInstanceState);
        return contentView;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void setContentView(int layoutResId) {
        contentView = inflater.inflate(layoutResId, container, false);
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseLazy();
    }

    @Override
    public void onStart() {
        super.onStart();
        onFragmentStartLazy();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStopLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewLazy();
        contentView = null;
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
