/*
 * Shows the delivery-check screen. Each call to setContentView inflates a new layout, sets the
 * header title and menu icon, and finds the recycler view for the list.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortario.android.base.BaseFragment;
import com.southernfresh.R;

public class CheckDeliveryFragment extends BaseFragment {

    private View mCheckDeliveryView;
    private RecyclerView rvListCheckDelivery;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCheckDeliveryView = inflater.inflate(R.layout.frag_check_delivery, null);
        // This must run after inflation because it looks up the list inside the new layout.
        initializeView();
        return mCheckDeliveryView;
    }

    private void initializeView() {
        setHeaderBarTitle(getString(R.string.title_delivery));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        rvListCheckDelivery = (RecyclerView) mCheckDeliveryView.findViewById(R.id.rvListCheckDelivery);
    }
}
