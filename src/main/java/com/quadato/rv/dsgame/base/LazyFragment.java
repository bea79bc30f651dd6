/*
 * Resets the loaded flag in onCreateView, so a fragment whose view is recreated loads again on its
 * next resume. initView always runs before lazyLoad.
 */
package com.quadato.rv.dsgame.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment whose data load waits until it is first resumed, that is, first shown. lazyLoad runs
 * once per view.
 */
public abstract class LazyFragment extends Fragment {

    private boolean loaded;

    /**
     * A layout id (Integer) to inflate, or a ready View.
     */
    protected abstract Object getContentLayout();

    protected abstract void initView(View view);

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = getContentLayout();
        // Anything that isn't a View is cast to Integer and used as a layout id, inflated without
        // attaching to the container.
        View view = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        loaded = false;
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            // Set before lazyLoad runs, so later resumes, for example returning from another
            // screen, skip it.
            loaded = true;
            lazyLoad();
        }
    }
}
