package com.evlarex.doooly.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and goods fragments. The host must be an RHFragmentActivty. onCreateView
 * inflates getContentLayout the first time and hands back that same view after; initView,
 * initAction and initData run in that order when it first exists, so a fragment that its pager
 * keeps comes back as it was.
 */
public abstract class RHBaseFragment extends Fragment {

    protected RHFragmentActivty activity;
    private View rootView;
    private boolean initialized;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not an RHFragmentActivty.
        activity = (RHFragmentActivty) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first view is kept, so a pager that rebuilds this fragment's view gets the same
        // instance and state back.
        if (rootView == null) {
            rootView = inflater.inflate(getContentLayout(), container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later views are the kept one, already set up, so the hooks run only once per fragment
        // instance.
        if (initialized) {
            return;
        }
        initialized = true;
        initView();
        initAction();
        initData();
    }

    /**
     * Layout resource of the fragment.
     */
    protected abstract int getContentLayout();

    protected void initView() {
    }

    protected void initAction() {
    }

    protected void initData() {
    }

    /**
     * Called by the host when it closes, so the fragment can release what it holds.
     */
    public void finish() {
    }

    /**
     * Finds a view in this fragment's layout.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Works only after onCreateView. Before that rootView is null and this throws
        // NullPointerException.
        return (T) rootView.findViewById(id);
    }
}
