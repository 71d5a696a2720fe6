/*
 * Shows product search results for the search widget that the host activity owns, and sends the
 * cart, favourite and enquiry actions from the result rows to a product-list presenter. The
 * presenter answers through the view-interface methods below. A submitted query resets paging and
 * asks the presenter for page zero. setAdapter then installs the returned adapter and a scroll
 * listener that asks for later pages, and incrementPage moves the page on and clears the loading
 * flag between requests. Add-to-cart paths first read the stored customer data: whether the first
 * customer detail is on hold, and which minimum and maximum quantity flags are on. They then send
 * the item to the presenter, show a limit confirmation, or show the browsing-only dialog. The
 * product, row position and unit name of the latest action are kept in fields, so the success
 * callbacks can build their messages and refresh the right row.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ProductListPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.GetCartCountValueCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;

import java.util.List;

public class SearchViewFragment extends BaseFragment implements ProductListView, DatePickerDialogCallBack, GetCartCountValueCallBack {

    //Variable Declaration
    private int position;
    // Initializations
    private View mSearchView;
    /**
     * Built once in findView with this fragment as its view; it runs the product, cart, favourite
     * and enquiry requests and reports back through the overridden methods.
     */
    private ProductListPresenter productListPresentor;
    private RecyclerView rvProductList;
    private TextView txtNoProduct;
    /**
     * App-wide feature flags read from shared preferences; they choose between favourite and
     * pantry wording and decide whether the quantity pop-up is offered.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Products from the response most recently passed to setAdapter; the add-to-cart checks look
     * up minimum and maximum order quantities here by row position.
     */
    private List<GetProductListResponse.Product> mProductsList;
    /**
     * Customer details and feature flags read from shared preferences; the on-hold flag of the
     * first customer detail and the limit and browsing flags steer the cart and favourite actions.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Product of the latest action; its unit, quantity and in-cart state are updated around the
     * presenter calls and read back when the success message is built.
     */
    private GetProductListResponse.Product mProduct;

    //pagination, Recycler view properties
    private int totalPage, pageIndex;
    /**
     * Number of products asked for per request, taken from Constants.
     */
    private int pageSize;
    /**
     * Set when the scroll listener sends a next-page request and cleared in incrementPage; while
     * it is set, further scrolling sends nothing, so one page is not asked for twice.
     */
    private boolean loading;
    /**
     * Page number sent with every request; it is reset to 0 for a new query and advanced only by
     * incrementPage.
     */
    private int currentPage;
    /**
     * Shared by the recycler view and the scroll listener, which reads visible positions from it
     * to decide when the end of the list is reached.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Read from the fragment arguments and passed to the presenter when it is built.
     */
    private boolean isFromAddItemToDefaultPantry;
    /**
     * Adapter most recently returned by the presenter; it stays null until the first setAdapter
     * call, which is why onQueryTextSubmit checks it before clearing rows.
     */
    private ProductsAdapter productAdapter;
    /**
     * isRepUser is derived from the stored user type in findView; keyboard comes from the
     * arguments and is applied once in onResume.
     */
    private boolean isInitialSearchClose, isRepUser, keyboard;
    /**
     * The activity's search widget, stored by search() so callbacks can clear its focus or
     * collapse it later.
     */
    private SearchView searchView;

    /**
     * User role read from preferences; it decides isRepUser and is passed to the quantity dialog.
     */
    private String userType;

    /**
     * Current query text: null before findView finishes, then empty until a query is submitted;
     * the close button uses emptiness to choose between leaving the screen and clearing the
     * results.
     */
    private String filterText;
    /**
     * Category and subcategory are both 0 in this fragment and are sent unchanged with every
     * product request.
     */
    private int mSubcategoryId = 0;
    private int mCategoryId;
    /**
     * Unit name of the latest cart action; productAddedSuccessfully picks its message wording from
     * it.
     */
    private String selectedUomName;

    /**
     * Reads the keyboard flag before the view is built, so that onResume can apply it when the
     * screen first appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get data from bundle
        if (getArguments() != null) {
            keyboard = getArguments().getBoolean(Constants.KEYBOARD);
        }
    }

    /**
     * Inflates and initialises only on the first call; on later calls, such as coming back from
     * the back stack, the same view is returned, and findView's requests and listener setup are
     * not repeated.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mSearchView == null) {
            mSearchView = inflater.inflate(R.layout.frag_search_view, null);
            findView();
        }
        return mSearchView;
    }

    /**
     * Wires the views, reads the stored customer and feature data, builds the presenter, asks for
     * the cart count and attaches the search listeners; it must run after mSearchView is inflated,
     * because it looks views up inside it.
     */
    private void findView() {
        pageSize = Constants.PAGE_SIZE;
        // Initialize view variables
        rvProductList = mSearchView.findViewById(R.id.rvProductList);
        txtNoProduct = mSearchView.findViewById(R.id.txtNoProduct);
        // set default
        pageIndex = 0;
        mCategoryId = 0;
        // Read from the "PEOPLE_PREFERENCES" store; it is null when nothing has been saved, and
        // the cart checks below test for null before reading deeper into it.
        customerFeatures = (GetCustomerFeatureResponse)
                Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        //set default
        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.tittle_product_search));
        hideLogoutMenu();
        // Get data from bundle
        if (getArguments() != null) {
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
        }
        // Initialize presenter variables
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE,
                "");
        // Only the role equal to Constants.KEY_ROLE counts as not a rep; any other stored type,
        // including the empty default when none is stored, sets isRepUser to true.
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        // The layout manager must be in place before the presenter installs an adapter, because
        // the scroll listener reads positions from it.
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The presenter receives the recycler view, the pantry flag and this fragment as its view;
        // it later hands a filled adapter back through setAdapter.
        productListPresentor = new ProductListPresentorImpl(getActivity(), null,
                rvProductList, isFromAddItemToDefaultPantry, this, null);
        // The count comes back through getCount, which forwards it to the header's cart badge.
        productListPresentor.getCartCount(isRepUser);

        //search
        search(((MainActivity) getActivity()).getSearchView());

        // A request is sent here only when a query is already stored; otherwise the empty-result
        // text is hidden, so a fresh screen shows neither rows nor a message.
        if (filterText != null) {
            showProgress();
            productListPresentor.getProductList(mCategoryId, pageIndex, pageSize, filterText, mSubcategoryId, isRepUser);
        } else {
            txtNoProduct.setVisibility(View.GONE);
        }

        //set default
        filterText = "";

    }

    // Action on search widget click
    private void search(SearchView search) {
        searchView = search;
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Get string from search edittext
                filterText = query;
                if (filterText.length() >= 0) {
                    // The progress shown here is hidden again by setAdapter, showMessage or
                    // noProduct, whichever the presenter calls back.
                    showProgress();
                    // clear previous results
                    if (productAdapter != null) {
                        // Rows of the previous query are removed before the new request, so old
                        // results never mix with the new first page.
                        productAdapter.clearData();
                    }
                    // A new query starts again from the first page, with no page count until its
                    // answer arrives, after the rows from the previous query have been cleared.
                    pageIndex = 0;
                    currentPage = 0;
                    totalPage = 0;
                    // The request is for currentPage, which was just reset to 0; pageIndex only
                    // counts the responses that arrive.
                    productListPresentor.getProductList(mCategoryId, currentPage, pageSize,
                            filterText, mSubcategoryId, isRepUser);
                }
                // Dropping focus after submit stops the widget keeping input focus over the
                // results.
                search.clearFocus();
                // Returning false leaves the SearchView free to run its own default submit
                // handling after this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes are reported as handled and send no request, so results change only
                // when a query is submitted.
                return true;
            }
        });
        // The widget belongs to the activity and is shared with other screens, so its close button
        // is replaced only when the fragment in the main container is a SearchViewFragment.
        Fragment currentFragment = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_container_frame);
        if (currentFragment != null) {
            if (currentFragment instanceof SearchViewFragment) {
                // This is the widget's own close button, looked up by its id inside the
                // SearchView.
                ImageView searchCloseButton = search.findViewById(R.id.search_close_btn);
                searchCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no query stored, the tap leaves the screen; with a query, it only
                        // clears the text and results. For example, after searching "milk", the
                        // first tap empties the screen and a second tap pops the fragment.
                        if (filterText.isEmpty()) {
                            // Errors from collapsing the widget or casting the activity are
                            // printed, and the fragment is still popped afterwards.
                            try {
                                search.onActionViewCollapsed();
                                ((MainActivity) getActivity()).setItemsVisibility(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Pops this fragment from the main container, returning to whatever
                            // screen lies below it.
                            popFragment(R.id.activity_main_container_frame, getContext());
                        } else {
                            // Passing false clears the text without submitting it, so no empty
                            // search request is sent.
                            search.setQuery("", false);
                            filterText = "";
                            // Both the recycler's adapter and the presenter's own adapter state
                            // are cleared, so a later query starts from an empty list.
                            rvProductList.setAdapter(null);
                            productListPresentor.clearAdapter();
                        }
                    }
                });
            }
        }
    }

    /**
     * set product adapter
     *
     * @param adapter {@link ProductsAdapter}
     */


    @Override
    public void setAdapter(ProductsAdapter adapter, GetProductListResponse response) {
        hideProgress();
        searchView.clearFocus();
        // Removes the loading footer that the scroll listener added while this page was being
        // fetched.
        adapter.removeLoadingFooter();
        productAdapter = adapter;
        // Replaced with this response's products, which the add-to-cart checks index by row
        // position.
        mProductsList = response.getResult().getProducts();
        rvProductList.setVisibility(View.VISIBLE);
        txtNoProduct.setVisibility(View.GONE);
        rvProductList.setAdapter(adapter);
        // The server's page count limits how far the scroll listener keeps asking.
        totalPage = response.getResult().getTotalPages();
        pageIndex = pageIndex + 1;
        // The listener compares how far the list has scrolled with the number of loaded rows, and
        // requests the next page only while no request is pending and pages remain.
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts of rows attached on screen and rows in the adapter, plus the first
                // visible position, all read from the shared layout manager.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // True once the last row is on screen. For example, with 20 rows, 6 visible
                    // and the first visible at position 14, 20 - 6 = 14 <= 14; a request is made
                    // only while currentPage < totalPage, so with currentPage 2 and totalPage 2
                    // nothing is sent.
                    if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition && currentPage < totalPage) {
                        // Shows a footer row while the page loads; setAdapter or showMessage
                        // removes it again.
                        adapter.addLoadingFooter();
                        productListPresentor.getProductList(mCategoryId, currentPage, pageSize,
                                filterText, mSubcategoryId, isRepUser);
                        // Blocks repeat requests from further scroll events until incrementPage
                        // clears the flag.
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * hide progress bar view,product show message.
     */
    @Override
    public void showMessage(String message) {
        // Called with a presenter message. When more than one page is known, only the loading
        // footer is removed and the loaded rows stay; with one page or none, as after a new query,
        // the list is hidden and the no-product text shown.
        hideProgressbar();
        if (totalPage > 1) {
            ((ProductsAdapter) rvProductList.getAdapter()).removeLoadingFooter();
        } else {
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        // Dropping focus keeps the widget from holding input focus over the message.
        searchView.clearFocus();
    }

    /**
     * Add to fav list.
     */
    @Override
    public void addToFavList(GetProductListResponse.Product product, int position) {
        // Position and product are stored so that productAddedFavListSuccessfully can mark and
        // refresh the same row. The request is sent only when the first customer detail shows the
        // debtor not on hold.
        this.position = position;
        mProduct = product;
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            productListPresentor.addToFavList(product.getProductID());
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            // Reached when the account is on hold or no details are stored; as long as customer
            // feature data is present, the browsing-only toast is shown, and with no feature data
            // nothing happens.
            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
        }

    }

    /**
     * confirms buy in product before adding it to cart
     */
    @Override
    public void showBuyInPopUp(final GetProductListResponse.Product product, final Integer productId, final float quantityValue, final Integer unitId, final Double price, final int position, final Boolean specialPrice, String selectedUomName) {
        // Stores the product, row and unit for the success message, then asks the user to confirm
        // a buy-in item before anything reaches the cart.
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUomName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int code) {
                // This sends straight to the presenter with no quantity-limit checks; success
                // returns through productAddedSuccessfully, which reads the fields set above.
                productListPresentor.addToCart(productId, quantityValue, unitId, price, isRepUser, specialPrice);
            }

            @Override
            public void onNegativeButtonClick(int code) {
                // Hides any progress a caller showed and closes the swiped row, leaving the cart
                // unchanged.
                hideProgressbar();
                productAdapter.swipeClose();
            }

            @Override
            public void interfaceAttachError(int code, String message) {

            }

            @Override
            public void onNeutralizeButtonClick(int code) {

            }

            @Override
            public void onBackPress(int code) {

            }


        }, 1);
    }


    /**
     * validates add to cart product quantity
     */
    @Override
    public void addToCart(GetProductListResponse.Product product, final Integer productId, final float quantity, final Integer unitId,
                          final Double price, final int position, final Boolean specialPrice, String selectedUomName) {
        // Checks the requested quantity against the order limits that the customer's feature flags
        // turn on. Above a nonzero maximum, it asks to cap; below the minimum, it asks to raise;
        // otherwise it sends the item. For example, with maxOQ 10, a quantity of 12 opens the
        // maximum dialog, while with maxOQ 0 a quantity of 500 is sent, because 0 means no
        // maximum.
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUomName;
        // Not on hold: items within the enabled limits are added at once.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                    && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // The limits come from the list row at the given position, not from the product
                // argument; a maxOQ of 0 is excluded, so it never caps.
                if (mProductsList.get(position) != null && quantity
                        > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else if (mProductsList.get(position) != null && quantity
                        < mProductsList.get(position).getMinOQ()) {
                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);

                } else {
                    // The chosen unit is recorded on the product before the request, and progress
                    // stays up until the presenter's callback hides it.
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                }
            } else {
                // Only the maximum is enabled: quantities at or below it, or any quantity when the
                // maximum is 0, are sent.
                if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if (mProductsList.get(position) != null && quantity
                            > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                        setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                    }
                } else {
                    // Only the minimum is enabled: quantities at or above it are sent.
                    if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(position) != null && quantity
                                < mProductsList.get(position).getMinOQ()) {
                            setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                        }
                    } else {
                        // No limits are enabled, so the requested quantity is sent as given.
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                    }
                }
            }
        } else {
            // On hold or with no customer details: when browsing is not enabled for held
            // customers, only the browsing-only dialog appears.
            if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                // With browsing enabled while on hold, limit breaches still open the cap or raise
                // dialogs, whose confirm buttons check the hold again; a quantity within the
                // limits only gets the browsing-only dialog and is not sent.
                if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                        && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProductsList.get(position) != null && quantity
                            > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                        setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                    } else if (mProductsList.get(position) != null && quantity
                            < mProductsList.get(position).getMinOQ()) {
                        setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);

                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (mProductsList.get(position) != null && quantity
                                > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                            setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProductsList.get(position) != null && quantity
                                    < mProductsList.get(position).getMinOQ()) {
                                setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the user to accept the product's maximum order quantity in place of the requested one.
     * The cap is the maximum rounded to a whole number, or the requested quantity when no product
     * or maximum is stored; for example, a maxOQ of 7.6 gives 8.
     */
    private void setMaxOrderQuantity(final Integer productId, final float quantityValue, final Integer unitId, final Double price, final boolean isRepUser, final Boolean specialPrice) {
        float quantity;
        if (mProduct != null && mProduct.getMaxOQ() != null) {
            quantity = Math.round(mProduct.getMaxOQ());
        } else {
            quantity = quantityValue;
        }
        String message;
        // Above 1 takes the plural unit wording and anything else the singular, so a cap of 1
        // reads with the singular text.
        if (quantity > 1) {
            message = getString(R.string.max_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_units);
        } else {
            message = getString(R.string.max_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_unit);
        }
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int code) {
                // The hold flag is checked again at confirm time, so an on-hold customer never has
                // the capped quantity sent.
                if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    showProgressbar();
                    // The capped quantity is stored on the product so that the success message
                    // reports it rather than the original request.
                    mProduct.setQuantity(quantity);
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    // On hold, the capped quantity is not sent and the browsing-only dialog is
                    // shown in its place.
                    if ((customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }
            }

            @Override
            public void onNegativeButtonClick(int code) {
                // Declining only closes the swiped row; no progress was shown before this dialog,
                // so there is none to hide.
                productAdapter.swipeClose();
            }

            @Override
            public void interfaceAttachError(int code, String message) {

            }

            @Override
            public void onNeutralizeButtonClick(int code) {

            }

            @Override
            public void onBackPress(int code) {

            }
        }, 1);

    }

    /**
     * Mirror of setMaxOrderQuantity for the lower limit: it offers the minimum order quantity
     * rounded to a whole number, for example a minOQ of 4.5 becomes 5, or the requested quantity
     * when no minimum is stored.
     */
    private void setMinOrderQuantity(final Integer productId, final float quantityValue, final Integer unitId, final Double price, final boolean isRepUser, final Boolean specialPrice) {
        float quantity;
        if (mProduct != null && mProduct.getMinOQ() != null) {
            quantity = Math.round(mProduct.getMinOQ());
        } else {
            quantity = quantityValue;
        }
        String message;
        // Same plural rule as the maximum dialog: 5 uses the plural wording, while 1 or 0 uses the
        // singular.
        if (quantity > 1) {
            message = getString(R.string.min_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_units);
        } else {
            message = getString(R.string.min_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_unit);
        }
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int code) {
                // The hold flag is checked again when the user confirms; only a customer not on
                // hold has the raised quantity sent.
                if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    showProgressbar();
                    // The raised quantity is stored on the product so that
                    // productAddedSuccessfully reports it.
                    mProduct.setQuantity(quantity);
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    if ((customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }
            }

            @Override
            public void onNegativeButtonClick(int code) {
                // Declining closes the swiped row and leaves the cart unchanged.
                productAdapter.swipeClose();
            }

            @Override
            public void interfaceAttachError(int code, String message) {

            }

            @Override
            public void onNeutralizeButtonClick(int code) {

            }

            @Override
            public void onBackPress(int code) {

            }
        }, 1);
    }

    /**
     * Dialog display when product added to cart.
     */
    @Override
    public void productAddedSuccessfully() {
        // Builds the confirmation from the stored product, unit and quantity, refreshes the cart
        // badge and marks the row as in the cart. A stored quantity of 0 is reported as 1.
        float quantity;
        if (mProduct.getQuantity() != 0) {
            quantity = mProduct.getQuantity();
        } else {
            quantity = 1;
        }

        String message;
        // EA and EACH share the unit wording, CTN and CARTON share the carton wording, and any
        // other unit name is placed into a plain sentence. The in-cart flag picks "updated" over
        // "added"; for example, "ctn" not yet in the cart with quantity 3 uses
        // cartons_add_success. The unit name must have been set by the action that started the
        // request.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    message = getString(R.string.units_update_success);
                } else {
                    message = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    message = getString(R.string.units_added_success);
                } else {
                    message = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    message = getString(R.string.units_update_success);
                } else {
                    message = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    message = getString(R.string.units_added_success);
                } else {
                    message = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    message = getString(R.string.cartons_update_success);
                } else {
                    message = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    message = getString(R.string.cartons_add_success);
                } else {
                    message = getString(R.string.carton_add_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    message = getString(R.string.cartons_update_success);
                } else {
                    message = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    message = getString(R.string.cartons_add_success);
                } else {
                    message = getString(R.string.carton_add_success);
                }
            }
        } else {
            // Units outside the four known names are named as given in a generic message.
            if (mProduct.isInCart) {
                message = selectedUomName + " update successfully in the cart";
            } else {
                message = selectedUomName + " added successfully in the cart";
            }
        }
        String quantityMessage;
        // With decimals allowed, the quantity is rounded to two places through Utilities;
        // otherwise Math.round gives a whole number, so 2.5 is shown as 3.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            quantityMessage = Utilities.roundTwoFloat(quantity) + " " + message;
        } else {
            quantityMessage = Math.round(quantity) + " " + message;
        }
        // The in-cart flag is set only after the message is built, so the message reflects the
        // state before this add; the row icon is then refreshed from the updated product.
        showDialog(mProduct.getProductName(), quantityMessage);
        hideProgressbar();
        productListPresentor.getCartCount(isRepUser);
        mProduct.setIsInCart(true);
        productAdapter.notifyCartIconChanged(position, mProduct);
    }

    @Override
    public void showDatePicker(final GetProductListResponse.Product product, final Integer productId, final float quantity, final Integer unitId, final Double price, final int position, final boolean isInCart, final Boolean specialPrice, final String uomName, boolean isBuyIn) {
        // Packs the product and the chosen cart values into arguments and opens the date picker
        // with this fragment as its listener. The key strings must match the ones the picker
        // reads, character for character, including the trailing space in the product key.
        Bundle arguments = new Bundle();
        arguments.putDouble(Constants.KEY_PRICE, price);
        arguments.putFloat(Constants.KEY_QUANTITY, quantity);
        arguments.putInt(Constants.KEY_UNIT_ID, unitId);
        arguments.putInt(Constants.KEY_PRODUCTID, productId);
        arguments.putInt("key_position", position);
        arguments.putBoolean(Constants.KEY_IS_QUANTITY, isInCart);
        arguments.putBoolean(Constants.KEY_IS_SPL_Price, specialPrice);
        arguments.putSerializable("KEY_PRODUCT_LIST ", product);
        arguments.putString(Constants.KEY_UOM_NAME, uomName);
        arguments.putBoolean("KEY_IS_BUY", isBuyIn);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setDatePickerListener(this);
        fragment.setArguments(arguments);
        // Shows the picker in the main container, using its class name as the tag.
        addFragment(R.id.activity_main_container_frame, fragment, DatePickerFragment.class.getSimpleName(), true, getContext());
    }

    /**
     * show message when the pantry or fav list already exists
     */
    @Override
    public void samePantryExist(String message) {
        // The non-food version uses favourites wording and others use pantry wording; the text
        // comes from string resources rather than from the message argument.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
        }
    }

    /**
     * Hide progress bar when no product exist.
     */
    @Override
    public void noProduct() {
        // Only hides the progress; the list and the empty-result text are left as they are.
        hideProgress();
    }

    /**
     * Display cart item count
     *
     * @param count of cart items
     */
    @Override
    public void getCount(Integer count) {
        // Forwards the presenter's count to the base class, which shows it as the cart badge.
        cartCount(count);
    }

    /**
     * Show quantity pop up.
     *
     * @param product
     * @param selectedPosition selected quantity position
     */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product product, final int selectedPosition, Integer unitId, Integer productId, int position, Double price, Boolean isOnSale, String selectedUomName, boolean isCartItem) {
        // mProduct is read from the list at selectedPosition, while the row to refresh is stored
        // from position. In the dialog's callback, a direct add skips the limit checks; otherwise
        // the checks from addToCart run again, and items that pass go through addItemToCart, so
        // buy-in items still get their confirmation.
        this.position = position;
        mProduct = mProductsList.get(selectedPosition);
        this.selectedUomName = selectedUomName;
        CommonUtils.quantityValueDialog(getActivity(), selectedPosition, product, null, price, unitId, productId, 0, null,
                null, false, false, isOnSale, null, productAdapter, false, userType, isCartItem, new QuantityCallBack() {
                    @Override
                    public void setValue(final Integer position, final GetProductListResponse.Product updatedProduct, GetTempCartItemsResponse.CartItem cartItem,
                                         final Integer unitId, final Double price, final float quantity, final Integer productId, boolean isInCart, final Boolean specialPrice,
                                         boolean isDirectAdd, boolean isRemoved, boolean isBuyIn) {
                        // Not on hold: the row is refreshed with the dialog's product before any
                        // check, so the chosen quantity shows even when a limit dialog follows.
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                            productAdapter.notifyQuantityChanged(position, updatedProduct);
                            // A direct add sends the returned values at once, without comparing
                            // them to the limits.
                            if (isDirectAdd) {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                            } else {
                                // The limit checks use the position returned by the dialog and
                                // pass isOnSale to the cap and raise dialogs, while the direct
                                // paths pass the dialog's special-price value.
                                if (customerFeatures != null && customerFeatures.getResult() != null
                                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                                        && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                    if (mProductsList.get(position) != null && quantity
                                            > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                        setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                    } else if (mProductsList.get(position) != null && quantity
                                            < mProductsList.get(position).getMinOQ()) {
                                        setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);

                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                    }
                                } else if (customerFeatures != null && customerFeatures.getResult() != null
                                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                                    if (mProductsList.get(position) != null && quantity
                                            > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                        setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                    }
                                } else if (customerFeatures != null && customerFeatures.getResult() != null
                                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                    if (mProductsList.get(position) != null && quantity
                                            < mProductsList.get(position).getMinOQ()) {
                                        setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                    }
                                } else {
                                    showProgressbar();
                                    mProduct.setUOMID(unitId);
                                    addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                }
                            }
                        } else {
                            // On hold: without browsing for held customers, only the browsing-only
                            // dialog appears; with it, limit breaches still open the cap or raise
                            // dialogs, and anything else gets the browsing-only dialog.
                            if (customerFeatures != null && customerFeatures.getResult() != null
                                    && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            } else {
                                if (isDirectAdd) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                } else {
                                    if (customerFeatures != null && customerFeatures.getResult() != null
                                            && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                                            && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                        if (mProductsList.get(position) != null && quantity
                                                > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                            setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                        } else if (mProductsList.get(position) != null && quantity
                                                < mProductsList.get(position).getMinOQ()) {
                                            setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);

                                        } else {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    } else {
                                        if (customerFeatures != null && customerFeatures.getResult() != null
                                                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                                            if (mProductsList.get(position) != null && quantity
                                                    > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                                setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                            } else {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        } else {
                                            if (customerFeatures != null && customerFeatures.getResult() != null
                                                    && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                                if (mProductsList.get(position) != null && quantity
                                                        < mProductsList.get(position).getMinOQ()) {
                                                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, isOnSale);
                                                } else {
                                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                                }
                                            } else {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }
                });
    }

    /**
     * Hide progress bar.
     */
    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * Show progress bar.
     */
    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void setValue(final int position, GetProductListResponse.Product product) {
        // Refreshes one row after another component changes its quantity.
        productAdapter.notifyQuantityChanged(position, product);
    }

    /**
     * Dialog display once product added to fav list.
     */
    @Override
    public void productAddedFavListSuccessfully() {
        // Reads the product back from the list at the stored row, marks it as in the pantry,
        // refreshes its favourite icon and closes the swipe.
        hideProgressbar();
        mProduct = mProductsList.get(position);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProduct.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, mProduct);
        productAdapter.swipeClose();
    }

    /**
     * close adapter swipe
     */
    @Override
    public void close() {
        // Closes any row left swiped open by an action that has ended.
        productAdapter.swipeClose();
    }

    /**
     * Show add to fav pantry message.
     */
    @Override
    public void showFavPantryMessage() {
        // Chooses between favourites and pantry wording by the non-food flag.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
        }

    }

    @Override
    public void noPantryExist(String message) {

    }

    @Override
    public void setPantryListSorting(Integer[] items, Integer value) {

    }

    @Override
    public void incrementPage() {
        // Advances the page for the next scroll request and lets the listener ask again. For
        // example, currentPage goes from 0 to 1, and with a totalPage of 1 the listener then
        // stops, since 1 < 1 is false.
        currentPage = currentPage + 1;
        loading = false;
    }

    @Override
    public void showDeleteSavedMessage(String message) {

    }

    /**
     * show product already exist when add to fav or pantry
     */
    @Override
    public void showAddProductFail(String message) {
        // Shows the already-exists wording for favourites or the pantry, then closes the swiped
        // row.
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }
        productAdapter.swipeClose();
    }

    /**
     * display no search product found
     */
    @Override
    public void noSearchedProductFound() {
        // Shows the empty-result text in place of the list and drops the widget's focus.
        searchView.clearFocus();
        txtNoProduct.setVisibility(View.VISIBLE);
        rvProductList.setVisibility(View.GONE);
    }

    /**
     * display product if available
     */
    @Override
    public void searchedProductFound() {
        // Only hides the empty-result text; the list's visibility is set by setAdapter.
        txtNoProduct.setVisibility(View.GONE);
    }

    /**
     * send product enquiry
     */
    @Override
    public void sendItemEnquiry(String enquiry, Integer productId) {
        // Passes the enquiry text and product id straight to the presenter;
        // showSendItemEnquiryMessage reports the outcome.
        productListPresentor.sendItemEnquiry(enquiry, productId);

    }

    /**
     * display product enquiry
     */
    @Override
    public void showSendItemEnquiryMessage(String message) {
        // Shows the fixed enquiry string resource as a long toast.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    @Override
    public void onSelectProduct(Integer productId) {
        // Opens the product detail with its menu-options icon hidden and replaces this screen. The
        // search widget is collapsed and the activity's items restored, and any error there is
        // only printed.
        Bundle arguments = new Bundle();
        arguments.putInt(Constants.KEY_PRODUCTID, productId);
        arguments.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", false);
        Fragment fragment = new ProductDetailFragment();
        fragment.setArguments(arguments);
        replaceFragment(R.id.activity_main_container_frame, fragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fav list not available, prompt to create one
     */
    @Override
    public void showGetFavListFail(String message) {
        // Hides progress, prompts the user to create a favourite list first and closes the swiped
        // row.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
        productAdapter.swipeClose();
    }

    @Override
    public void amendOrderFail(String message) {

    }

    /**
     * show product selection message
     */
    @Override
    public void selectProduct(String message) {
        // Shows the presenter's message as a long toast and closes the swiped row.
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
        productAdapter.swipeClose();
    }

    /**
     * dummy method
     */
    @Override
    public void selectFilter(Integer categoryId, int pantryId) {

    }

    /**
     * dummy method
     */
    @Override
    public void amendSavedOrder() {

    }

    /**
     * dummy method
     */
    @Override
    public void getCartValue(Integer count) {

    }

    @Override
    public void setFilterAdapter(FilterAdapter adapter) {

    }

    /**
     * validates the chosen quantity against the order limits and adds the product to cart
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantity, Integer unitId, Integer index, boolean isInCart, boolean isInPantry, boolean specialPrice,String selectedUomName,boolean isBuyIn) {
        // Routes a cart request by the isInCart and isInPantry arguments. When both are true, the
        // item is added without limit checks. When only isInCart is true, the limits are checked
        // through the CommonUtils dialogs, whose callbacks add the item. When isInCart is false,
        // the quantity pop-up is offered if the feature flag allows it, and otherwise nothing
        // happens. On hold, the same routes end in the browsing-only dialog.
        position = index;
        mProduct = mProductsList.get(position);
        this.selectedUomName=selectedUomName;
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            if (isInCart) {
                if (isInPantry) {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                            && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // Each limit is tested for null before the comparison, because unboxing a
                        // null limit there would throw.
                        if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null &&  quantity
                                > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                            // The CommonUtils dialog offers the capped quantity; its callback
                            // sends whatever values it returns through addItemToCart.
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                    specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                     Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                        }
                                    });

                        } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantity
                                < mProductsList.get(position).getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                    specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                     Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                        }
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            // mProduct was read from the list at this same position, so the null
                            // check and the limit lookup refer to the same row.
                            if (mProduct != null &&  quantity
                                    > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                        specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                         Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                mProduct.setUOMID(unitId);
                                                showProgressbar();
                                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                            }
                                        });
                            } else {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                            }
                        } else {
                            if (customerFeatures != null && customerFeatures.getResult() != null
                                    && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                if (mProduct != null && mProduct.getMinOQ() != null && quantity
                                        < mProduct.getMinOQ()) {
                                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                            specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                                @Override
                                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                             Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                    mProduct.setUOMID(unitId);
                                                    showProgressbar();
                                                    addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                                }
                                            });

                                } else {
                                    showProgressbar();
                                    mProduct.setUOMID(unitId);
                                    addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                }
                            } else {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                            }

                        }
                    }
                }
            } else {
                // The quantity pop-up appears only when the feature flag enables it; without the
                // flag, an item with isInCart false gets no action here.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0,
                            null, null, false, false, specialPrice, customerFeatures,
                            productAdapter, false, userType, isBuyIn, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                     Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean isSpecial,
                                                     boolean isQuantityChanged, boolean isRemoved, boolean isBuyIn) {
                                    productAdapter.notifyQuantityChanged(position, product);
                                    // Either value of the changed flag leads to the same add,
                                    // using the quantity and unit the dialog returns.
                                    if (isQuantityChanged) {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                                    }

                                }
                            });
                }
            }
        } else {
            // On hold: without browsing for held customers, only the browsing-only dialog appears;
            // with it, the limit dialogs still open, but their callbacks show the browsing-only
            // dialog instead of adding.
            if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                if (isInCart) {
                    if (isInPantry) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()
                                && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null && quantity
                                    > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                        specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                         Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });

                            } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantity
                                    < mProductsList.get(position).getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                        specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                         Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });

                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else {
                            if (customerFeatures != null && customerFeatures.getResult() != null
                                    && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                                if (mProduct != null && quantity
                                        > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                            specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                                @Override
                                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                             Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                                }
                                            });

                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            } else {
                                if (customerFeatures != null && customerFeatures.getResult() != null
                                        && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                    if (mProduct != null && mProduct.getMinOQ() != null && quantity
                                            < mProduct.getMinOQ()) {
                                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false,
                                                specialPrice, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                                    @Override
                                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                                                 Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                                    }
                                                });

                                    } else {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }
                        }
                    }

                } else {
                    // While on hold, the quantity pop-up still opens when enabled, but whatever
                    // the user picks only leads to the browsing-only dialog.
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0,
                                null, null, false, false, specialPrice, customerFeatures,
                                productAdapter, false, userType, isBuyIn, new QuantityCallBack() {
                                    @Override
                                    public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem,
                                                         Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice,
                                                         boolean isQuantityChanged, boolean isRemoved, boolean isBuyIn) {
                                        productAdapter.notifyQuantityChanged(position, product);
                                        if (isQuantityChanged) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        } else {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }


                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard flag from the arguments is applied on the first resume only; later resumes
        // pass false.
        Utilities.showHideKeyboard(keyboard);
        keyboard = false;
        // The header is set again on every resume, because findView runs only on the first
        // inflation.
        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.tittle_product_search));
    }

    @Override
    public void goToCartScreen() {

    }

    @Override
    public void noFilter() {

    }

    @Override
    public void onFailed(String message) {

    }

    /**
     * Sends the item to the presenter, after a confirmation when it is a buy-in item. On decline,
     * it hides the progress the caller showed and closes the swiped row.
     */
    private void addItemToCart(boolean isBuyIn, final Integer productId, final float quantityValue, final Integer unitId, final Double price, final Boolean specialPrice) {
        if (isBuyIn) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int code) {
                    productListPresentor.addToCart(productId, quantityValue, unitId, price, isRepUser, specialPrice);
                }

                @Override
                public void onNegativeButtonClick(int code) {
                    hideProgressbar();
                    productAdapter.swipeClose();

                }

                @Override
                public void interfaceAttachError(int code, String message) {

                }

                @Override
                public void onNeutralizeButtonClick(int code) {

                }

                @Override
                public void onBackPress(int code) {

                }


            }, 1);
        } else {
            productListPresentor.addToCart(productId, quantityValue, unitId, price, isRepUser, specialPrice);
        }
    }

}
