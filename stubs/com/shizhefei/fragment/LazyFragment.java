/*
 * Stand-in for shizhefei's LazyFragment (names as the app calls them): a support Fragment whose
 * view is built by b(Bundle) when it is created; a(int) sets the content layout, b(int) finds a
 * view in it, a() gives the application context. c() to g() are hooks for resume, pause, start,
 * stop and destroy-view.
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
        b(savedInstanceState);
        return contentView;
    }

    protected void b(Bundle savedInstanceState) {
    }

    protected void a(int layoutResId) {
        contentView = inflater.inflate(layoutResId, container, false);
    }

    protected View b(int id) {
        return contentView.findViewById(id);
    }

    protected Context a() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        c();
    }

    @Override
    public void onPause() {
        super.onPause();
        d();
    }

    @Override
    public void onStart() {
        super.onStart();
        e();
    }

    @Override
    public void onStop() {
        super.onStop();
        f();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g();
        contentView = null;
    }

    protected void c() {
    }

    protected void d() {
    }

    protected void e() {
    }

    protected void f() {
    }

    protected void g() {
    }
}
