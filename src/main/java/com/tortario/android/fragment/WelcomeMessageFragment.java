package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.PreferenceHandler;
import com.southernfresh.R;

/**
 * Welcomes the customer being ordered for. A parent who has just picked a child customer has the
 * side menu here, and starts ordering from here, which opens the menu's first screen.
 */
public class WelcomeMessageFragment extends BaseFragment {

    private View mWelcomeView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWelcomeView = inflater.inflate(R.layout.frag_welcome_message, null);
        setHeaderBarTitle(getString(R.string.app_name));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideForwardMenu();
        hideSearchMenu();
        showLogoutMenu();
        String name = PreferenceHandler.readString(getActivity(), "CUSTOMER_NAME", PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        ((TextView) mWelcomeView.findViewById(R.id.txtWelcome)).setText(getString(R.string.welcome_message, name));
        View start = mWelcomeView.findViewById(R.id.btnStartOrdering);
        boolean hasSideMenu = getFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment;
        start.setVisibility(hasSideMenu ? View.GONE : View.VISIBLE);
        start.setOnClickListener(this);
        if (!hasSideMenu) {
            // The menu icon opens the side menu here already; Start ordering opens its first screen.
            Bundle args = new Bundle();
            args.putBoolean(SideMenuFragment.KEY_KEEP_SCREEN, true);
            SideMenuFragment sideMenu = new SideMenuFragment();
            sideMenu.setArguments(args);
            replaceFragment(R.id.activity_main_side_menu, sideMenu, SideMenuFragment.class.getSimpleName(), false, getActivity());
        }
        return mWelcomeView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnStartOrdering) {
            replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(), SideMenuFragment.class.getSimpleName(), false, getActivity());
        }
    }
}
