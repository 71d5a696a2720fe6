package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.PreferenceHandler;
import com.southernfresh.R;

/**
 * MainActivity's side menu: opens the customer's first screen when it is set up, then each entry
 * opens its screen in activity_main_container_frame.
 */
public class SideMenuFragment extends BaseFragment {

    private View mSideMenuView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSideMenuView = inflater.inflate(R.layout.frag_side_menu, null);
        ((TextView) mSideMenuView.findViewById(R.id.txtMenuUserName)).setText(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        mSideMenuView.findViewById(R.id.txtMenuHome).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuLogout).setOnClickListener(this);
        openScreen(firstScreen());
        return mSideMenuView;
    }

    private Fragment firstScreen() {
        return new WelcomeMessageFragment();
    }

    private void openScreen(Fragment fragment) {
        replaceFragment(R.id.activity_main_container_frame, fragment, fragment.getClass().getSimpleName(), false, getActivity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ((MainActivity) getActivity()).closeSideMenu();
        switch (v.getId()) {
            case R.id.txtMenuHome:
                openScreen(firstScreen());
                break;
            case R.id.txtMenuLogout:
                ((MainActivity) getActivity()).logout();
                break;
        }
    }
}
