/*
 * Inflates the order info layout and returns it as the screen content; findView binds no widgets,
 * so the screen shows the layout as it is.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortario.android.base.BaseFragment;
import com.southernfresh.R;

public class OrderInfoFragment extends BaseFragment {

    private View mOrderInfoView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderInfoView = inflater.inflate(R.layout.frag_order_info, null);
        findView();
        return mOrderInfoView;
    }

    private void findView() {
    }
}
