/*
 * Lists, one page at a time, the child customers of the parent customer whose id is stored in
 * preferences, and lets the user pick one. On creation it sets up the toolbar and the list, shows
 * a label with the stored user name, and asks the presentor for page 0. The presentor answers
 * through setChildAdapter, incrementPage or showMessage. After that, the scroll listener asks for
 * more pages while currentPage is below totalPage and no request is pending. Picking a customer
 * stores its name and id and asks for its features, and goCustomerPantry then opens the next
 * screen.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortario.android.PresentorImpl.SalesRepCustomerPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CustomerView;
import com.southernfresh.R;

public class ChildCustomerFragment extends BaseFragment implements CustomerView {

    private RecyclerView rvCustomerList;
    private View mCustomerFragmentView;
    private SalesRepCustomerPresentor salesRepCustomerPresentor;
    private TextView txtNoData;
    /**
     * Set to true when the scroll listener asks for a page and back to false in incrementPage, so
     * scrolling cannot ask again while a request is pending.
     */
    private boolean loading;
    /**
     * Index of the next page to ask for. It starts at 0, goes up by one in incrementPage, and is
     * reset to 0 by each search.
     */
    private int currentPage;
    /**
     * Page count from the latest response. Scroll paging stops once currentPage reaches it.
     */
    private int totalPage;
    private int pageSize;
    /**
     * Sent with every page request, so scrolled pages stay filtered. It starts empty and
     * clearSearchCustomerList resets it to empty.
     */
    private String searchText = "";
    private SearchView searchView;
    private LinearLayoutManager mLayoutManager;
    private TextView llRepUserName;
    private RelativeLayout rlRepUserLayout;
    private ChildCustomerAdapter childCustomerAdapter;
    private int mCustomerId;
    private ChildCustomerResponse mList;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCustomerFragmentView = inflater.inflate(R.layout.frag_child_customer, null);
        findView();
        return mCustomerFragmentView;
    }

    private void findView() {
        pageSize = Constants.PAGE_SIZE;
        rvCustomerList = (RecyclerView) mCustomerFragmentView.findViewById(R.id.rvCustomerList);
        txtNoData = (TextView) mCustomerFragmentView.findViewById(R.id.txtNoData);
        rlRepUserLayout = (RelativeLayout) mCustomerFragmentView.findViewById(R.id.rlRepUserLayout);
        llRepUserName = (TextView) mCustomerFragmentView.findViewById(R.id.llRepUserName);
        // This runs after rvCustomerList is found, because it sets that list's divider and layout
        // manager.
        getPhoneSalesRepCustomerList();
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        currentPage = 0;
        salesRepCustomerPresentor = new SalesRepCustomerPresentorImpl(getActivity(), this);
        // The first request is always for page 0, and the parent id is read from preferences with
        // 0 as the fallback.
        salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, 0, PreferenceHandler.readInteger(getActivity(), PreferenceHandler.KEY_Parent_CUSTOMER_ID, 0));
    }

    private void getPhoneSalesRepCustomerList() {
        setHeaderBarTitle(getString(R.string.txt_select_customer));
        hideRightIcon();
        hideSaveIcon();
        hideOptionMenu();
        hideMenuCartIcon();
        hideHeaderBarRightIcon();
        showLogoutMenu();
        showSearchMenu();
        showToolBar();
        hideForwardMenu();
        rvCustomerList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The scroll listener in setChildAdapter reads its item positions from this layout
        // manager.
        mLayoutManager = new LinearLayoutManager(getContext());
        rvCustomerList.setLayoutManager(mLayoutManager);
        search(((MainActivity) getActivity()).getSearchView());
        ((MainActivity) getActivity()).onCustomerListerner(this);
        rlRepUserLayout.setVisibility(View.VISIBLE);
        // Builds the label from two spans that each cover their whole string: the label text in
        // walkthrough_color, then the stored USER_NAME in colorPrimary appended after it.
        Spannable labelSpan = new SpannableString(getActivity().getString(R.string.child_name) + " ");
        labelSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.walkthrough_color)), 0, labelSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.setText(labelSpan);
        Spannable nameSpan = new SpannableString(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        nameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.append(nameSpan);
    }

    private void search(SearchView searchView) {
        this.searchView = searchView;

    }

    @Override
    public void showMessage(String message) {
        // Whatever message the presentor sends, the list and name label are hidden and the fixed
        // no_customer_found text is shown.
        txtNoData.setVisibility(View.VISIBLE);
        rvCustomerList.setVisibility(View.GONE);
        rlRepUserLayout.setVisibility(View.GONE);
        txtNoData.setText(getString(R.string.no_customer_found));
        if (Utilities.isTablet(getActivity())) {
            searchView.clearFocus();
        }
    }

    @Override
    public void setAdapter(SalesRepCustomerAdapter salesRepCustomerAdapter, GetRepCustomerResponse mList) {

    }

    @Override
    public void setChildAdapter(ChildCustomerAdapter childCustomerAdapter, ChildCustomerResponse mList) {
        hideProgress();
        // The adapter is kept so that searchCustomerList and clearSearchCustomerList can clear its
        // data.
        this.childCustomerAdapter = childCustomerAdapter;
        this.mList = mList;
        if (Utilities.isTablet(getActivity())) {
            searchView.clearFocus();
        }
        txtNoData.setVisibility(View.GONE);
        rvCustomerList.setVisibility(View.VISIBLE);
        rvCustomerList.setAdapter(childCustomerAdapter);
        totalPage = mList.getResult().getTotalPages();
        rvCustomerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items, 8 visible and the first visible item at position 12, we
                // get 20 - 8 = 12 <= 12, so the next page is requested if currentPage < totalPage.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItemPosition && currentPage < totalPage) {
                    // This asks for currentPage itself, and incrementPage then moves it on to the
                    // following page.
                    salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, currentPage, PreferenceHandler.readInteger(getActivity(), PreferenceHandler.KEY_Parent_CUSTOMER_ID, 0));
                    loading = true;
                }
            }
        });
    }


    @Override
    public void goDefaultPantry(GetRepCustomerResponse.Customer customer) {
    }

    /**
     * @param customerId
     * @param customerName Stores the selected customer and requests its features
     */
    @Override
    public void goCustomerApp(Integer customerId, String customerName) {
        showProgress();
        // Only on phones are the counts cleared, the search view collapsed and MainActivity's menu
        // items shown again. Any exception from this is printed and then ignored, so the selection
        // still goes ahead.
        if (!Utilities.isTablet(getActivity())) {
            clearCountValue();
            try {
                searchView.onActionViewCollapsed();
                ((MainActivity) getActivity()).setItemsVisibility(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The name and id are written before the feature request, so code that runs after it can
        // read them from preferences.
        PreferenceHandler.writeString(getActivity(), "CUSTOMER_NAME", customerName);
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, customerId);
        salesRepCustomerPresentor.getCustomerFeature(customerId);
    }

    @Override
    public void goSalesRepPantry() {
    }

    /**
     * Opens the welcome screen for a parent, otherwise the side menu, or a message if the customer is on hold
     */
    @Override
    public void goCustomerPantry() {
        hideProgressbar();
        // A parent goes to WelcomeMessageFragment in the main container. Any other user is routed
        // by the customer features cached in preferences.
        if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT", false)) {
            replaceFragment(R.id.activity_main_container_frame, new WelcomeMessageFragment(), WelcomeMessageFragment.class.getSimpleName(), false, getContext());
        } else {
            GetCustomerFeatureResponse customerFeatureResponse = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
            if (customerFeatureResponse != null && customerFeatureResponse.getResult() != null) {
                // Only the first entry in the customer details is checked. If that customer is not
                // on hold, the side menu is opened.
                if(customerFeatureResponse.getResult().getCustomerDetails() != null && !customerFeatureResponse.getResult().getCustomerDetails().get(0).getDebtorOnHold()){
                    replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(), SideMenuFragment.class.getSimpleName(), false, getActivity());
                } else if (customerFeatureResponse.getResult().getCustomerFeatures() != null && (!customerFeatureResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatureResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    // Reached when the side-menu case does not apply but customer features are
                    // present.
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        }
    }

    /**
     * For showing progress bar
     */
    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * For hiding progress bar
     */
    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * Moves to the next page for pagination
     */
    @Override
    public void incrementPage() {
        // Moves to the next page and clears loading, so the scroll listener can ask for another
        // page.
        currentPage = currentPage + 1;
        loading = false;
    }

    /**
     * Clears the list and searches customers with the given text
     *
     * @param searchText
     */
    @Override
    public void searchCustomerList(String searchText) {
        if (childCustomerAdapter != null) {
            // Old rows are removed first, so results for the new text do not mix with the earlier
            // list.
            childCustomerAdapter.clearData();
        }
        // The given text is kept in the field, so the scroll listener pages on through its matches.
        this.searchText = searchText;
        currentPage = 0;
        // The name label stays hidden while search results are shown, and clearSearchCustomerList
        // shows it again.
        rlRepUserLayout.setVisibility(View.GONE);
        showSearchMenu();
        salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, 0, PreferenceHandler.readInteger(getActivity(), PreferenceHandler.KEY_Parent_CUSTOMER_ID, 0));
    }

    /**
     * Clear search view and reset customer list
     */
    @Override
    public void clearSearchCustomerList() {
        // The list is reset and page 0 fetched again with empty text only when an adapter already
        // exists. The name label is shown in either case.
        if (childCustomerAdapter != null) {
            childCustomerAdapter.clearData();
            childCustomerAdapter.notifyDataSetChanged();
            currentPage = 0;
            searchText = "";
            salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, 0, PreferenceHandler.readInteger(getActivity(), PreferenceHandler.KEY_Parent_CUSTOMER_ID, 0));
        }
        rlRepUserLayout.setVisibility(View.VISIBLE);
    }
}
