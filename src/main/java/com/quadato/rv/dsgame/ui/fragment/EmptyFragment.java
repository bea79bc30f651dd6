/*
 * Shows a single text label whose content is the title given to `newInstance`. It has no presenter
 * and no data loading.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.base.presenter.BasePresenter;

public class EmptyFragment extends BaseFragment {


    /**
     * Stores the title in the arguments under "key", so it survives the fragment being recreated.
     */
    public static EmptyFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("key", title);
        EmptyFragment emptyFragment = new EmptyFragment();
        emptyFragment.setArguments(bundle);
        return emptyFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void init(View view) {
        TextView title_txt = view.findViewById(R.id.fe_title_txt);
        Bundle data = getArguments();
        // `getArguments()` is null unless the fragment was built through `newInstance`; a missing
        // "key" shows an empty label.
        title_txt.setText(data.getString("key", ""));
    }

    @Override
    public void changeNightMode(boolean isNight) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
