/*
 * Builds MainActivity's side menu and sends each entry's screen into activity_main_container_frame
 * through openScreen. setContentView wires every entry to onClick. Unless the arguments set
 * KEY_KEEP_SCREEN to true, it also opens the screen that firstScreen picks from the saved customer
 * features. onClick closes the menu before switching screens, and the logout entry hands over to
 * MainActivity instead of opening a screen.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.southernfresh.R;

/**
 * MainActivity's side menu: opens the customer's first screen when it is set up, then each entry
 * opens its screen in activity_main_container_frame.
 */
public class SideMenuFragment extends BaseFragment {

    /** Argument: set up without opening the first screen, which stays as it is. */
    public static final String KEY_KEEP_SCREEN = "KEY_KEEP_SCREEN";

    /**
     * The inflated menu layout, kept so setContentView can look up every entry and return the same
     * view.
     */
    private View mSideMenuView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the view is returned at the end of this method.
        mSideMenuView = inflater.inflate(R.layout.frag_side_menu, null);
        ((TextView) mSideMenuView.findViewById(R.id.txtMenuUserName)).setText(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        // Every entry, logout included, sends its click to this fragment's onClick, which switches
        // on the view id.
        mSideMenuView.findViewById(R.id.txtMenuHome).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuPantry).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuFavouriteLists).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuCart).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuCategories).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuOrderHistory).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuInvoices).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuLatestSpecial).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuSpecialRequest).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuProfile).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuChangePassword).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuCheckDelivery).setOnClickListener(this);
        mSideMenuView.findViewById(R.id.txtMenuLogout).setOnClickListener(this);
        // Missing arguments count as false, so a menu created without a Bundle opens the first
        // screen at once. WelcomeMessageFragment passes true to keep its welcome screen, and its
        // Start ordering button then puts in a menu with no arguments, which opens the first
        // screen.
        if (getArguments() == null || !getArguments().getBoolean(KEY_KEEP_SCREEN)) {
            openScreen(firstScreen());
        }
        return mSideMenuView;
    }

    /**
     * Where the customer orders from, in the order of MyCartFragment.goDefaultPantryList: the
     * pantry, else the categories, else the favourite lists.
     */
    private Fragment firstScreen() {
        // Utilities reads the saved features object from the PEOPLE_PREFERENCES store; the null
        // checks below cover the case where none comes back.
        GetCustomerFeatureResponse customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        // Pantry access wins over product search, so a customer with both flags set gets
        // PantryListFragment.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPantryList()) {
            return new PantryListFragment();
        } else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSearchProduct()) {
            return new CategoriesFragment();
        }
        // Reached when no features are saved or neither flag is set; for example, pantry false and
        // search false gives FavouriteList.
        return new FavouriteList();
    }

    /**
     * Every screen goes into the same container frame, tagged with its simple class name; for
     * example, the cart entry is tagged "MyCartFragment".
     */
    private void openScreen(Fragment fragment) {
        replaceFragment(R.id.activity_main_container_frame, fragment, fragment.getClass().getSimpleName(), false, getActivity());
    }

    /**
     * The menu closes first, then the chosen entry replaces the main screen, so the menu is
     * already closed when the new screen appears.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        ((MainActivity) getActivity()).closeSideMenu();
        switch (v.getId()) {
            case R.id.txtMenuHome:
                // Home recomputes the first screen on each click, so features saved since the menu
                // was built take effect.
                openScreen(firstScreen());
                break;
            case R.id.txtMenuPantry:
                openScreen(new PantryListFragment());
                break;
            case R.id.txtMenuFavouriteLists:
                openScreen(new FavouriteList());
                break;
            case R.id.txtMenuCart:
                openScreen(new MyCartFragment());
                break;
            case R.id.txtMenuCategories:
                openScreen(new CategoriesFragment());
                break;
            case R.id.txtMenuOrderHistory:
                openScreen(new OrderHistoryFragment());
                break;
            case R.id.txtMenuInvoices:
                openScreen(new InvoicesFragment());
                break;
            case R.id.txtMenuLatestSpecial:
                openScreen(new LatestSpecialFragment());
                break;
            case R.id.txtMenuSpecialRequest:
                openScreen(new SpecialProdReqFragment());
                break;
            case R.id.txtMenuProfile:
                openScreen(new ProfileFragment());
                break;
            case R.id.txtMenuChangePassword:
                openScreen(new ChangePasswordFragment());
                break;
            case R.id.txtMenuCheckDelivery:
                openScreen(new CheckDeliveryFragment());
                break;
            // Logout opens nothing in the container; MainActivity's logout takes over from here.
            case R.id.txtMenuLogout:
                ((MainActivity) getActivity()).logout();
                break;
        }
    }
}
