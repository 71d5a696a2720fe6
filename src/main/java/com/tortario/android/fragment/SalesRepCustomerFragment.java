/*
 * Shows a sales rep's customers as a paged, searchable list and sends the rep on to a chosen
 * customer's screens. findView sets up either the phone or the tablet chrome, then asks the
 * presenter for page 0. The presenter answers through the CustomerView callbacks: setAdapter fills
 * the list, incrementPage moves paging on, and showMessage shows the empty state. goDefaultPantry,
 * goSalesRepPantry and goCustomerPantry navigate onward. currentPage, loading and searchText are
 * shared between the scroll listener, the search callbacks and the presenter requests. The phone
 * path casts the host to MainActivity and the tablet path to HomeActivity, so any other host
 * throws ClassCastException.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortario.android.PresentorImpl.SalesRepCustomerPresentorImpl;
import com.tortario.android.activities.HomeActivity;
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

/**
 * Receives the presenter's results through CustomerView and turns them into list updates,
 * preference writes and fragment or activity changes.
 */
public class SalesRepCustomerFragment extends BaseFragment implements CustomerView {


    private View mCustomerFragmentView;
    private SalesRepCustomerPresentor salesRepCustomerPresentor;
    /**
     * Zero-based index of the next page to request; it is reset to 0 for each new query and
     * advanced only by incrementPage.
     */
    private int currentPage;
    private RecyclerView rvCustomerList;
    private LinearLayoutManager mLayoutManager;
    private SalesRepCustomerAdapter mSalesRepCustomerAdapter;
    /**
     * pageSize comes from Constants, totalPage from the latest response, and mCustomerId from
     * preferences (0 when absent); every getRepCustomer call passes all three.
     */
    private int pageSize, totalPage, mCustomerId;
    private String searchText = "", userType;
    /**
     * loading is true while a scroll-triggered page request is outstanding, so further scrolling
     * does not fire duplicate requests; mCountryWide is copied from the response into the pantry
     * fragment's arguments.
     */
    private boolean loading, mCountryWide;
    private SearchView searchView;
    /**
     * Last list response; its run numbers are handed to HomeActivity when navigating to the rep
     * pantry.
     */
    private GetRepCustomerResponse mList;
    /**
     * Default delivery date and day from the latest response, written to preferences just before
     * opening the rep pantry.
     */
    private String mDefalutOrderDate,mDefaultOrderDay;

    private TextView txtTitleCustomer, txtShowAll, txtCustomerId, txtCustomerName, txtCustomerMobile,
            txtCustomerTerms, txtAccountType, txtYtdSale, txtMtdSale, txtPrevSale, txtOutStand,
            txtOverDue, txtBalance, txtOrderPlace, txtNoData, llRepUserName;

    /**
     * Customer picked in goDefaultPantry; goSalesRepPantry reuses it as profile data.
     */
    private GetRepCustomerResponse.Customer mCustomerData;

    private Drawable drawable;
    private RelativeLayout rlRepUserLayout;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against a container; the fragment base class attaches the returned view.
        mCustomerFragmentView = mInflater.inflate(R.layout.frag_select_customer, null);

        findView();
        return mCustomerFragmentView;
    }


    /**
     * Find view from the layout file
     */
    private void findView() {

        // pageSize must be set before the first getRepCustomer call below.
        pageSize = Constants.PAGE_SIZE;

        rvCustomerList = (RecyclerView) mCustomerFragmentView.findViewById(R.id.rvCustomerList);
        txtTitleCustomer = (TextView) mCustomerFragmentView.findViewById(R.id.txtTitleCustomer);
        txtShowAll = (TextView) mCustomerFragmentView.findViewById(R.id.txtShowAll);
        txtCustomerId = (TextView) mCustomerFragmentView.findViewById(R.id.txtCustomerId);
        txtCustomerName = (TextView) mCustomerFragmentView.findViewById(R.id.txtCustomerName);
        txtCustomerMobile = (TextView) mCustomerFragmentView.findViewById(R.id.txtCustomerMobile);
        txtCustomerTerms = (TextView) mCustomerFragmentView.findViewById(R.id.txtCustomerTerms);
        txtAccountType = (TextView) mCustomerFragmentView.findViewById(R.id.txtAccountType);
        txtYtdSale = (TextView) mCustomerFragmentView.findViewById(R.id.txtYtdSale);
        txtMtdSale = (TextView) mCustomerFragmentView.findViewById(R.id.txtMtdSale);
        txtPrevSale = (TextView) mCustomerFragmentView.findViewById(R.id.txtPrevSale);
        txtOutStand = (TextView) mCustomerFragmentView.findViewById(R.id.txtOutStand);
        txtOverDue = (TextView) mCustomerFragmentView.findViewById(R.id.txtOverDue);
        txtBalance = (TextView) mCustomerFragmentView.findViewById(R.id.txtBalance);
        txtOrderPlace = (TextView) mCustomerFragmentView.findViewById(R.id.txtOrderPlace);
        txtNoData = (TextView) mCustomerFragmentView.findViewById(R.id.txtNoData);
        rlRepUserLayout = (RelativeLayout) mCustomerFragmentView.findViewById(R.id.rlRepUserLayout);
        llRepUserName = (TextView) mCustomerFragmentView.findViewById(R.id.llRepUserName);


        // Tablet and phone use different hosts and chrome; both branches only touch views found
        // above, so they can run before the presenter exists.
        if(getActivity() != null && Utilities.isTablet(getActivity())){
            getTabSalesTREpCustomerDetails();
        }else{
            getPhoneSalesRepCustomerList();
        }



        currentPage = 0;
        // The presenter is created only after the chrome is set up; no callback can arrive before
        // this point, because the first request is made just below.
        salesRepCustomerPresentor = new SalesRepCustomerPresentorImpl(getActivity(), this);
            // Customer id stored earlier under SALES_REP_CUSTOMER_ID, defaulting to 0, is sent
            // with every list request.
            mCustomerId = PreferenceHandler.readInteger(getActivity(), PreferenceHandler.SALES_REP_CUSTOMER_ID, 0);
        // First request: the current searchText (empty at start), page 0.
        salesRepCustomerPresentor.getRepCustomer(searchText, pageSize, currentPage, mCustomerId);

    }


    /**
     * To get and set phone sales rep customer data
     */
    private void getPhoneSalesRepCustomerList() {
        setHeaderBarTitle(getString(R.string.txt_select_customer));
        hideRightIcon();
        hideSaveIcon();
        hideOptionMenu();
        hideMenuCartIcon();
        hideHeaderBarRightIcon();
        showLogoutMenu();
        showSearchMenu();
        // Phone-only divider and vertical layout manager; onScrolled later relies on
        // mLayoutManager being a LinearLayoutManager.
        rvCustomerList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mLayoutManager = new LinearLayoutManager(getContext());
        rvCustomerList.setLayoutManager(mLayoutManager);
        // Keeps the host's SearchView so setAdapter and the navigation methods can clear its focus
        // or collapse it.
        search(((MainActivity) getActivity()).getSearchView());

        ((MainActivity) getActivity()).onCustomerListerner(this);

        // The rep banner is made of two spans: a label coloured walkthrough_color with a trailing
        // space, then the stored USER_NAME (empty if unset) coloured colorPrimary and appended
        // after it.
        rlRepUserLayout.setVisibility(View.VISIBLE);
        Spannable wordtoSpan = new SpannableString(getActivity().getString(R.string.rep_name) + " ");
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.walkthrough_color)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.setText(wordtoSpan);

        Spannable word = new SpannableString(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.append(word);

    }

    /**
     * To get and set tablet sales rep customer data
     */
    private void getTabSalesTREpCustomerDetails() {
        // Each tablet label loads its typeface from the app assets, one regular title font and
        // medium weight for the rest.
        txtTitleCustomer.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtShowAll.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerId.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerMobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerTerms.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtAccountType.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtYtdSale.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtMtdSale.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtPrevSale.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtOutStand.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtOverDue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtBalance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtOrderPlace.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));

        // The tablet hides the rep name banner that the phone layout shows.
        rlRepUserLayout.setVisibility(View.GONE);
        drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_blue_arrow_down);
        // Relative compound drawables need API 17, so on older devices the arrow is not set on
        // txtShowAll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtShowAll.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        }
        setHeaderTitle(getString(R.string.txt_select_customer));

        // Cached feature flags read from shared preferences; they may be null, so every use checks
        // the object and its result first.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference(
                "PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The back arrow and image view appear only when rep product browsing and advanced pantry
        // are both enabled.
        if (allFeaturesResponse!=null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsRepProductBrowsing()
                && allFeaturesResponse.getResult().getIsAdvancedPantry()) {
            ((HomeActivity) getActivity()).showImageView();
            setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        }

        ((HomeActivity) getActivity()).hideOptionsMenu();
        ((HomeActivity) getActivity()).hideMenuCartIcon();
        ((HomeActivity) getActivity()).hideCopyMenuIcon();
        ((HomeActivity) getActivity()).showLogoutMenu();
        ((HomeActivity) getActivity()).showSearchView();
        ((HomeActivity) getActivity()).showToolBar();

        mLayoutManager = new LinearLayoutManager(getContext());
        rvCustomerList.setLayoutManager(mLayoutManager);
        ((HomeActivity) getActivity()).onCustomerListerner(this);
        search(((HomeActivity) getActivity()).getSearchView());

        // Clears the delivery, run, packing, document, address and comment keys each time the
        // tablet list is shown, so values from an earlier customer are gone before goDefaultPantry
        // writes a new date and day.
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_RUN_NUMBER);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_PACKING_SEQ);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_EXTERNAL_DOC);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_ADDRESSS);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_ADD_ORDER_COMMENT);

        // Advanced pantry alone decides the layout weights below; missing features count as false.
        boolean featureFlag = allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsAdvancedPantry();


        // With the flag off, the list frame gets weight 10.0 and the order-place text gets 0.0,
        // and that text and viewBtn are hidden, so the list fills the row.
        if (!featureFlag) {
            float listWeight = 10.0f;
            float orderPlaceWeight = 0.0f;
            if (featureFlag) {
                listWeight = 8.6f;
                orderPlaceWeight = 1.4f;
            }
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, listWeight);
            LinearLayout.LayoutParams orderPlaceParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, orderPlaceWeight);

            mCustomerFragmentView.findViewById(R.id.flLayout).setLayoutParams(listParams);
            mCustomerFragmentView.findViewById(R.id.txtOrderPlace).setLayoutParams(orderPlaceParams);
            mCustomerFragmentView.findViewById(R.id.txtOrderPlace).setVisibility(featureFlag ? View.VISIBLE : View.GONE);
            mCustomerFragmentView.findViewById(R.id.viewBtn).setVisibility(featureFlag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the reference; no query listener is attached here.
     */
    private void search(SearchView search) {
        searchView = search;
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void setAdapter(SalesRepCustomerAdapter mAdapter, GetRepCustomerResponse mList) {
        // Called once a page has loaded; the result object is dereferenced without a null check,
        // so the presenter must supply one.
        hideProgress();
        mSalesRepCustomerAdapter = mAdapter;
        this.mList = mList;
        // These values are kept for navigation; each later page overwrites them with its own
        // response.
        mCountryWide = mList.getResult().getCountryWide();
        mDefalutOrderDate = mList.getResult().getDefaultDeliveryDate();
        mDefaultOrderDay = mList.getResult().getDefaultDeliveryDay();
        // Clearing focus on the tablet lowers the keyboard once results arrive.
        if(Utilities.isTablet(getActivity())){
            searchView.clearFocus();
        }
        txtNoData.setVisibility(View.GONE);
        rvCustomerList.setVisibility(View.VISIBLE);
        rvCustomerList.setAdapter(mSalesRepCustomerAdapter);
        // totalPage bounds scroll paging; with 3 pages, requests go out for currentPage 0, 1 and 2
        // only.
        totalPage = mList.getResult().getTotalPages();
        rvCustomerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging triggers when the last item comes into view. For example, 20 items, 10 on
                // screen and first visible position 10 give 20 - 10 <= 10, so the next page is
                // requested.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // loading stays true until incrementPage runs, so one scroll gesture makes at most
                // one request.
                if (!loading) {
                    if ((totalItemCount - visibleItemCount) <= pastVisiblesItems) {
                        if (currentPage < totalPage) {
                            // Uses the stored searchText, so extra pages stay within the active
                            // search.
                            salesRepCustomerPresentor.getRepCustomer(searchText, pageSize, currentPage,mCustomerId);
                            loading = true;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void setChildAdapter(ChildCustomerAdapter customerAdapter, ChildCustomerResponse mList) {//This method is empty
    }

    @Override
    public void showMessage(String message) {
        // Empty state: the no-data text replaces the list and the rep banner is hidden.
        txtNoData.setVisibility(View.VISIBLE);
        rvCustomerList.setVisibility(View.GONE);
        rlRepUserLayout.setVisibility(View.GONE);
        txtNoData.setText(getString(R.string.no_customer_found));
        // On the tablet, HomeActivity is also asked to clear search focus.
        if (Utilities.isTablet(getActivity())) {
            ((HomeActivity) getActivity()).clesrSearchFocus();
        }
    }

    @Override
    public void goDefaultPantry(GetRepCustomerResponse.Customer mData) {
            mCustomerData = mData;

        // Clears counts, then asks the presenter for this customer's run number before the pantry
        // screen is built.
        salesRepClearCountValue();
        salesRepCustomerPresentor.getRunNumber(mData.getCustomerID());

        salesRepClearCountValue();
        SalesRepPantryListFragment salesRepPantryListFragment = new SalesRepPantryListFragment();
        Bundle bundle = new Bundle();
        // The pantry fragment receives the country-wide flag as an argument, while run numbers,
        // delivery date and day, and customer data go through HomeActivity and preferences.
        bundle.putBoolean(Constants.KEY_COUNTRY_WIDE, mCountryWide);
        ((HomeActivity) getActivity()).setRepRunNumber(mList.getResult().getRunNumbers());
        PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE, mDefalutOrderDate);
        PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY, mDefaultOrderDay);
        salesRepPantryListFragment.setArguments(bundle);
        ((HomeActivity) getActivity()).setCustomerProfileData(mCustomerData);
        // The new fragment replaces the list in the main container; setting the host state first
        // means the pantry finds it already in place.
        replaceFragment(R.id.activity_main_container_frame, salesRepPantryListFragment, SalesRepPantryListFragment.class.getSimpleName(), true, getActivity());
        // Collapsing the search view can fail, so any exception is caught and printed and
        // navigation is not undone.
        try{
            searchView.onActionViewCollapsed();
            ((HomeActivity) getActivity()).setItemsVisibility(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void incrementPage() {
        // Presenter callback after a page is added: the next scroll asks for the following page,
        // and clearing loading allows that request.
        currentPage++;
        loading = false;
    }

    @Override
    public void searchCustomerList(String mText) {
        // A new query drops existing rows and starts again at page 0; storing mText keeps later
        // scroll pages on the same query.
        if (mSalesRepCustomerAdapter != null) {
            mSalesRepCustomerAdapter.clearData();
        }
        currentPage = 0;
        searchText = mText;
        rlRepUserLayout.setVisibility(View.GONE);
        salesRepCustomerPresentor.getRepCustomer(mText, pageSize, currentPage,mCustomerId);
    }

    @Override
    public void clearSearchCustomerList(){
        // Reloads the unfiltered first page only when an adapter already exists; the rep banner is
        // shown again either way.
        if (mSalesRepCustomerAdapter != null) {
            mSalesRepCustomerAdapter.clearData();
            mSalesRepCustomerAdapter.notifyDataSetChanged();
            currentPage = 0;
            searchText = "";
            salesRepCustomerPresentor.getRepCustomer("", pageSize, currentPage, mCustomerId);
        }
        rlRepUserLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void goCustomerApp(Integer mCustId, String mCustName) {

        // The progress bar shown here is hidden in goCustomerPantry after the feature request
        // returns.
        showProgress();
        // Only the phone clears counts and collapses the MainActivity search view before switching
        // customer.
        if(!Utilities.isTablet(getActivity())){
            clearCountValue();
            try{
                searchView.onActionViewCollapsed();
                ((MainActivity) getActivity()).setItemsVisibility(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Name and id are stored before the feature request, so later screens can read the
        // selected customer from preferences.
        PreferenceHandler.writeString(getActivity(), "CUSTOMER_NAME", mCustName);
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, mCustId);
        salesRepCustomerPresentor.getCustomerFeature(mCustId);

    }

    @Override
    public void goCustomerPantry() {
        hideProgressbar();
        // Feature data is read back from shared preferences under KEY_CUSTOMER_FAETURE, not passed
        // in as a parameter.
        GetCustomerFeatureResponse customerResponse = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference(
                "PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if(Utilities.isTablet(getActivity())){

            // Only the first customer-details entry is checked; an empty list would throw
            // IndexOutOfBoundsException. A customer not on hold moves on to the customer app.
            if(customerResponse != null && customerResponse.getResult() != null && customerResponse.getResult().getCustomerDetails() != null
                    && !customerResponse.getResult().getCustomerDetails().get(0).getDebtorOnHold()){
                // The tablet starts MainActivity and finishes the current activity, so Back does
                // not return to this list.
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().finish();

            }else if(customerResponse != null && customerResponse.getResult() != null && customerResponse.getResult().getCustomerFeatures() != null &&
                    ((!customerResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) ||
                    (customerResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()))){
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        }else{
            if(customerResponse != null && customerResponse.getResult() != null && customerResponse.getResult().getCustomerDetails() != null
                    && !customerResponse.getResult().getCustomerDetails().get(0).getDebtorOnHold()){
                // The phone stays in the same activity and only swaps the side menu fragment.
                replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(), SideMenuFragment.class.getSimpleName(), false, getActivity());

            }else if(customerResponse != null && customerResponse.getResult() != null && customerResponse.getResult().getCustomerFeatures() != null &&
                    ((!customerResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) ||
                    (customerResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()))){
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }

        }

    }

    @Override
    public void goSalesRepPantry() {
        // Uses the same navigation steps as goDefaultPantry, but without clearing counts or
        // requesting a run number; it relies on mCustomerData and mList set earlier.
        SalesRepPantryListFragment salesRepPantryListFragment = new SalesRepPantryListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.KEY_COUNTRY_WIDE, mCountryWide);
        ((HomeActivity) getActivity()).setRepRunNumber(mList.getResult().getRunNumbers());
        PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE, mDefalutOrderDate);
        PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY, mDefaultOrderDay);
        salesRepPantryListFragment.setArguments(bundle);
        ((HomeActivity) getActivity()).setCustomerProfileData(mCustomerData);
        replaceFragment(R.id.activity_main_container_frame, salesRepPantryListFragment, SalesRepPantryListFragment.class.getSimpleName(), true, getActivity());
        try{
            searchView.onActionViewCollapsed();
            ((HomeActivity) getActivity()).setItemsVisibility(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
