/*
 * Shows a paged, filterable and searchable product list for a pantry or favourite list, acting as
 * the presenter's view. It also routes row actions to the presenter: adding to cart, adding to
 * favourites, date and quantity pickers, copying the list and saved orders. findViews, run from
 * setContentView, wires the views and reads the stored feature flags. It then requests the
 * filters, the first page and the cart count; the presenter answers through setAdapter,
 * incrementPage and the message methods. Paging state (currentPage, totalPage, loading) is shared
 * by the scroll listener, filter selection and search, and each of them resets or advances it.
 * Action methods store mProduct, position and selectedUomName so that later success callbacks know
 * which row to update and how to word the message.
 */
package com.tortario.android.fragment;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ProductListPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.SimpleItemTouchHelperCallback;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.DeleteSavedOrderCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;

import java.util.List;

/**
 * Serves as the presenter's view and receives the activity's two header-icon callbacks, the
 * date-picker callback, touch events and drag starts from the list rows.
 */
public class PantryListFragment extends BaseFragment implements ProductListView, MainActivity.OnRightIconClick, MainActivity.OnSaveRightIconClick, DatePickerDialogCallBack, View.OnTouchListener, OnStartDragListener {

    private RecyclerView rvProductList;
    private RecyclerView rvFilterList;
    /**
     * The last page response; its result's saved-order id is what amendSavedOrder and the delete
     * confirmation send to the presenter.
     */
    private GetProductListResponse products;
    /**
     * Product list of the most recent page response, replaced on every setAdapter call.
     */
    private List<GetProductListResponse.Product> mProductsList;
    /**
     * Product class filter sent with every list request; 0 until selectFilter stores the chosen
     * id.
     */
    private int filterID = 0;
    /**
     * Pantry id from the fragment arguments; 0 means the default pantry, so isFromFavList is true
     * only for a positive id. onRightClick can overwrite it with the first row's id.
     */
    private int favId = 0;
    private Button btnAddItemToDefPantry;
    /**
     * Product of the latest cart or favourite action, read back by productAddedSuccessfully and
     * productAddedFavListSuccessfully to update the right row.
     */
    private GetProductListResponse.Product mProduct;
    private ProductListPresenter productListPresentor;
    /**
     * Adapter position of the row touched by the latest action, paired with mProduct for the
     * notify calls on success.
     */
    private int position;
    /**
     * False only when the stored user type equals Constants.KEY_ROLE; it is forwarded unchanged to
     * every list, cart and order request.
     */
    private boolean isRepUser;
    private AllFeaturesResponse allFeaturesResponse;
    private LinearLayoutManager mLayoutManager;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * currentPage is the page the scroll listener asks for next and only incrementPage advances
     * it; pageIndex counts page responses since the last search submit; pageSize comes from
     * Constants.PAGE_SIZE.
     */
    private int currentPage, pageIndex, pageSize;
    /**
     * Page count from the latest response; selectFilter and search submit set it to 0, which keeps
     * the scroll listener from paging until a new response arrives.
     */
    private int totalPage;
    /**
     * True while a scroll-triggered page request is in flight, so further scroll events do not
     * send duplicates; incrementPage clears it.
     */
    private boolean loading;
    private View mProductListView;
    private TextView txtNoProduct;
    /**
     * Search text sent with list requests; null until a query is submitted, and the close button
     * sets it to an empty string.
     */
    private String searchText;
    private ProductsAdapter productAdapter;
    private SearchView searchView;
    /**
     * Last submitted query; the close-button handler uses its emptiness to tell whether a search
     * is active.
     */
    private String filterText = "";
    /**
     * Unit-of-measure name of the latest cart action; null is treated as "EA" when building the
     * success message.
     */
    private String selectedUomName;
    private ImageView expanded_image;
    private LinearLayout ll_list;
    private int mShortAnimationDurationEffect;
    private Animator mCurrentAnimatorEffect;
    /**
     * Created by initSwipe only when pantry sorting is enabled; onStartDrag needs it to start a
     * drag.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Inflates the list layout without a parent and runs findViews, which must come after
     * inflation because every lookup goes through mProductListView.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode moves the window instead of resizing it when the keyboard opens for the search
        // or quantity fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mProductListView = inflater.inflate(R.layout.frag_product_list, null);
        findViews();
        return mProductListView;
    }

    /**
     * Only the add-item button is handled here; other view ids fall through to the base class.
     */
    @Override
    public void onClick(final View view) {
        super.onClick(view);
        // Opens categories in add-to-default-pantry mode, passing the flag in the bundle and also
        // setting it on the base fragment for code that reads either one.
        if (view.getId() == R.id.btnAddItem) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAddItemToDefaultPantry", true);
            setIsFromAddItemToDefaultPantry(true);
            Fragment fragment = new CategoriesFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, CategoriesFragment.class.getSimpleName(), true, getActivity());
            // The search view is collapsed and the menu items are restored after navigation has
            // been issued; any exception here is printed and otherwise ignored.
            try{
                searchView.onActionViewCollapsed();
                ((MainActivity) getActivity()).setItemsVisibility(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once from setContentView; the order matters because the views are looked up before the
     * presenter, the list request and the scroll listener that use them.
     */
    private void findViews() {
        pageSize = Constants.PAGE_SIZE;
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideForwardMenu();
        showSearchMenu();
        // May be null when nothing is stored, so every later read of this object checks each level
        // for null.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        rvProductList = (RecyclerView) mProductListView.findViewById(R.id.rvProductList);
        rvFilterList = (RecyclerView) mProductListView.findViewById(R.id.rvFiltert);
        txtNoProduct = (TextView) mProductListView.findViewById(R.id.txtNoProduct);
        btnAddItemToDefPantry = (Button) mProductListView.findViewById(R.id.btnAddItem);
        this.expanded_image = (ImageView) this.mProductListView.findViewById(R.id.expanded_image);
        this.ll_list = (LinearLayout) this.mProductListView.findViewById(R.id.ll_list);
        // A fresh view always starts from the first page.
        currentPage = 0;
        pageIndex = 0;
        // The user-type string defaults to empty, so a missing value makes isRepUser true.
        if (PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf");
        btnAddItemToDefPantry.setTypeface(tf);
        // The non-food title is used only when the flag is present and true; the null check keeps
        // a missing Boolean from being unboxed.
        setHeaderBarTitle(getString(allFeaturesResponse != null && allFeaturesResponse.getResult() != null &&allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() ? R.string.frag_default_fav_title : R.string.frag_product_title));
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterList.setLayoutManager(filterLayoutManager);
        // The list view is passed in, so it must be found first; this fragment is given twice,
        // once for each listener role the presenter takes.
        productListPresentor = new ProductListPresentorImpl(getActivity(), itemTouchHelper, rvProductList, false, this, this);
        // With no arguments getArguments is null and the catch falls back to the default pantry
        // and the menu icon. With arguments such as a pantry id of 12, favId is 12, the title
        // becomes the pantry name and the left icon becomes back.
        try {
            favId = getArguments().getInt(Constants.KEY_PANTRY_ID);
            setHeaderBarTitle(getArguments().getString(Constants.KEY_PANTRY_NAME));
            setHeaderBarleftIcon(R.drawable.back);
        } catch (Exception e) {
            favId = 0;
            setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        }

        // Customer feature flags and customer details are read from shared preferences; the cart,
        // favourite and on-hold checks below all depend on this object.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // The add-item button appears only on the default pantry (favId 0) and only when that
        // customer feature is on.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null) {
            if (customerFeatures.getResult().getCustomerFeatures().isAddItemToDefaultPantry() && favId == 0)
                btnAddItemToDefPantry.setVisibility(View.VISIBLE);
        }

        // The copy-list header icon appears only when the copy-pantry feature is on.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null) {
            if (customerFeatures.getResult().getCustomerFeatures().isCopyPantryEnabled())
                showRightIcon();
        }

        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        // The progress bar stays until a page response or a message callback hides it; the
        // filters, first page and cart count are requested together.
        showProgressbar();
        productListPresentor.getFilters();
        productListPresentor.getProductPantryList(filterID, favId, isRepUser, currentPage, pageSize, searchText);
        productListPresentor.getCartCount(isRepUser);
        // handle search view click listener
        search(((MainActivity) getActivity()).getSearchView());
        // This fragment handles both header icons: the copy icon goes to onRightClick and the
        // saved-order icon to onSaveClick.
        setOnRightIconClickListener(this);
        setOnSaveRightIconClickListener(this);
        btnAddItemToDefPantry.setOnClickListener(this);
        // The filter row is visible only when the show-product-classes flag is present and true.
        rvFilterList.setVisibility(allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowProductClasses() != null && allFeaturesResponse.getResult().getIsShowProductClasses() ? View.VISIBLE : View.GONE);

        // Loads the next page when the user scrolls close enough to the end of the list.
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //check for scroll down
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // Example: with 20 items loaded, 8 attached to the layout and the first visible at
                // position 12, 20 − 8 = 12 ≤ 12, so the next page is requested if currentPage is
                // below totalPage. The loading flag then blocks repeats until incrementPage runs.
                if (!loading) {
                    if ((totalItemCount - visibleItemCount) <= (pastVisibleItems)) {
                        if (currentPage < totalPage) {
                            if (productAdapter != null)
                                productAdapter.addLoadingFooter();
                            productListPresentor.getProductPantryList(filterID, favId, isRepUser, currentPage, pageSize, searchText);
                            loading = true;
                        }
                    }
                }
            }
        });
        ((MainActivity) getActivity()).setSelectedFragment(PantryListFragment.this);

    }

    /**
     * Called for every page response with the adapter the presenter built. The list is re-attached
     * to it each time, and the saved-order icon may be shown here.
     */
    @Override
    public void setAdapter(ProductsAdapter adapter, GetProductListResponse response) {
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null) {
            // With pantry sorting on, every page response attaches a fresh drag helper to the
            // list.
            if (customerFeatures.getResult().getCustomerFeatures().isPantrySorting()) {
                initSwipe(adapter);
            }
        }
        // Removes the footer added by the scroll listener before the new rows are shown.
        adapter.removeLoadingFooter();
        productAdapter = adapter;
        mProductsList = response.getResult().getProducts();
        products = response;
        txtNoProduct.setVisibility(View.GONE);
        rvProductList.setAdapter(adapter);
        // The saved-order icon appears only for a non-null, non-zero saved-order id, with the
        // save-order feature on and the search view collapsed.
        if (response.getResult().getSavedOrder() != null && response.getResult().getSavedOrder() != 0) {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null) {
                if (customerFeatures.getResult().getCustomerFeatures().isSaveOrder()) {
                    if (searchView.isIconified()) {
                        showSaveRightIcon();
                    }
                }
            }
        }

        // The progress bar is hidden about half a second later from a separate thread, so this
        // method returns before it disappears.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideProgressbar();
            }
        }).start();

        // Refreshes the page count that the scroll listener compares with currentPage; pageIndex
        // counts the responses.
        totalPage = response.getResult().getTotalPages();
        pageIndex++;
    }

    /**
     * With more than one page, the rows already loaded stay on screen and only the footer goes;
     * otherwise the list is hidden and the empty text shown. Either way the message appears in a
     * dialog.
     */
    @Override
    public void showMessage(String message) {
        hideProgressbar();
        if (totalPage > 1) {
            ProductsAdapter adapter = (ProductsAdapter) rvProductList.getAdapter();
            adapter.removeLoadingFooter();
        } else {
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        // Takes focus off the search field before the dialog appears.
        searchView.clearFocus();
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void setFilterAdapter(final FilterAdapter adapter) {
        rvFilterList.setAdapter(adapter);
    }

    /**
     * Hides the filter row when the presenter reports there are no filters.
     */
    @Override
    public void noFilter() {
        rvFilterList.setVisibility(View.GONE);
    }

    @Override
    public void selectFilter(Integer filterId, int filterPosition) {
        // Changing the filter collapses the search, empties the list and requests page 0 for the
        // new filter id, with no page count until its answer arrives.
        filterID = filterId;
        currentPage = 0;
        totalPage = 0;
        showProgressbar();
        // Collapses the search view, but searchText keeps its value and is still sent with the new
        // request.
        searchView.setIconified(true);
        // Detaching the adapter before clearing it leaves the list blank while the new filter
        // loads.
        rvProductList.setAdapter(null);
        if (productAdapter != null)
            productAdapter.clearData();
        rvFilterList.scrollToPosition(filterPosition);
        // Uses the new filter id and page 0 directly; currentPage stays 0 until incrementPage runs
        // after the response.
        productListPresentor.getProductPantryList(filterId, favId, isRepUser, 0, pageSize, searchText);
    }

    /**
     * Stores the row so productAddedFavListSuccessfully can update its favourite icon.
     */
    @Override
    public void addToFavList(GetProductListResponse.Product product, int position) {
        this.position = position;
        mProduct = product;
        // Only a customer whose first details entry has a non-null on-hold flag equal to false
        // gets the request; a missing flag takes the else branch.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null
                && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            productListPresentor.addToFavList(product.getProductID());
        } else {
            // The browsing message is shown and the row's swipe closed whenever the
            // customer-features block is present; with no block, nothing is shown.
            if ((customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                    (!customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()
                    || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                productAdapter.swipeClose();
            }
        }
    }

    /**
     * Asks for buy-in confirmation using dialog id 1; on confirm, the cart request uses the values
     * captured here.
     */
    @Override
    public void showBuyInPopUp(final GetProductListResponse.Product product, final Integer productId, final float quantityValue,
                               final Integer unitID, final Double price, int position, final Boolean specialPrice, String selectedUOMName) {
        this.position = position;
        this.mProduct = product;
        this.selectedUomName = selectedUOMName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name),
                getString(R.string.buy_in_message),
                new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int dialogId) {
                        productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, specialPrice);
                    }

                    // Cancelling hides the progress bar and closes the swiped row so the list
                    // returns to its resting state.
                    @Override
                    public void onNegativeButtonClick(int dialogId) {
                        hideProgressbar();
                        productAdapter.swipeClose();
                    }

                    @Override
                    public void onBackPress(int dialogId) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int dialogId) {

                    }

                    @Override
                    public void interfaceAttachError(int dialogId, String message) {

                    }
                }, 1);
    }

    /**
     * Adds a quantity from a row to the cart after the order-quantity limits, with a separate path
     * for on-hold customers.
     */
    @Override
    public void addToCart(final GetProductListResponse.Product product, final Integer productDetailId, final float quantity,
                          final Integer unitId, final Double price, int position, Boolean specialPrice, String selectedUomName) {
        this.position = position;
        this.mProduct = product;
        this.selectedUomName = selectedUomName;
        // The new quantity is written to the product and its row refreshed before any limit check,
        // so the row shows it even if a limit dialog follows.
        product.setQuantity(quantity);
        productAdapter.notifyQuantityChanged(position, product);
        // Customers not on hold can reach the presenter; on-hold customers go to the else branch,
        // which never sends a cart request.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null
                && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            // With both limits enabled, the maximum is tested first, so a quantity triggers at
            // most one of the two dialogs.
            if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null
                    && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // A maximum of 0 means no upper limit. Example: maximum 10 and quantity 12 open
                // the maximum-quantity dialog, and its callback sends the cart request with
                // whatever unit and quantity it returns.
                if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    // The callback stores the returned unit on mProduct before sending, because
                    // productAddedSuccessfully later reads mProduct.
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                    mProduct.setUOMID(unitId);
                                    showProgressbar();
                                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                                }
                            });
                } else if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                    mProduct.setUOMID(unitId);
                                    showProgressbar();
                                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                                }
                            });
                } else {
                    // Within limits, the request goes straight to the presenter with the values
                    // the row supplied.
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null
                    && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                // Only the maximum limit is enabled here; quantities below any minimum pass
                // through.
                if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                    mProduct.setUOMID(unitId);
                                    showProgressbar();
                                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null
                    && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // Only the minimum limit is enabled. Example: minimum 5 and quantity 3 open the
                // minimum-quantity dialog; a quantity of 5 or more is sent as is.
                if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                    mProduct.setUOMID(unitId);
                                    showProgressbar();
                                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                }
            } else {
                // With no limit feature on, or with no feature block, the quantity is sent
                // unchanged.
                showProgressbar();
                mProduct.setUOMID(unitId);
                productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
            }
        } else {
            // On-hold customer with browsing disabled: a toast and the row's swipe is closed.
            // Otherwise the same limit dialogs still run, but each outcome shows the browsing
            // message instead of adding.
            if ((customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                    !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                productAdapter.swipeClose();
            } else {
                if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        // Within limits, an on-hold customer still only sees the browsing message.
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null
                        && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productDetailId, false, specialPrice, null, null, null, true, productAdapter, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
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

    /**
     * Builds the cart confirmation from mProduct, selectedUomName and the in-cart flag stored by
     * the action, then updates the row and the cart badge.
     */
    @Override
    public void productAddedSuccessfully() {
        hideProgressbar();
        // A quantity of 0 is reported as 1, so the singular message is chosen.
        float quantity = mProduct.getQuantity() == 0 ? 1 : mProduct.getQuantity();
        // With no unit name, the "EA" wording is used.
        String ctnName = selectedUomName == null ? "EA" : selectedUomName;
        // Units spelled EA or EACH (any case) get the unit messages; CTN or CARTON get the carton
        // messages. Quantities of 1 or less use the singular string. The in-cart flag chooses the
        // update wording rather than the added wording.
        if (ctnName != null && ctnName.equalsIgnoreCase("EA")) {
            String unitsMessage = "";
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.units_update_success);
                } else {
                    unitsMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.units_added_success);
                } else {
                    unitsMessage = getString(R.string.unit_added_success);
                }
            }
            ctnName = unitsMessage;
        } else if (ctnName != null && ctnName.equalsIgnoreCase("EACH")) {
            String unitsMessage = "";
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.units_update_success);
                } else {
                    unitsMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.units_added_success);
                } else {
                    unitsMessage = getString(R.string.unit_added_success);
                }
            }
            ctnName = unitsMessage;
        } else if (ctnName != null && ctnName.equalsIgnoreCase("CTN")) {
            String unitsMessage = "";
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.cartons_update_success);
                } else {
                    unitsMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.cartons_add_success);
                } else {
                    unitsMessage = getString(R.string.carton_add_success);
                }
            }
            ctnName = unitsMessage;
        } else if (ctnName != null && ctnName.equalsIgnoreCase("CARTON")) {
            String unitsMessage = "";
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.cartons_update_success);
                } else {
                    unitsMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    unitsMessage = getString(R.string.cartons_add_success);
                } else {
                    unitsMessage = getString(R.string.carton_add_success);
                }
            }
            ctnName = unitsMessage;
        } else {
            // Any other unit name is followed by a fixed English suffix. Example: unit "BOX", 3
            // items already in the cart give "3 BOX update successfully in the cart".
            String updatedMsg = "";
            if (mProduct.isInCart) {
                updatedMsg = " update successfully in the cart";
            } else {
                updatedMsg = " added successfully in the cart";
            }
            ctnName = ctnName + updatedMsg;
        }

        // With decimals allowed, the quantity is rounded to two places; otherwise it is rounded to
        // a whole number, so 2.6 shows as 3.
        String message = customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerFeatures() != null
                && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal() ?
                Utilities.roundTwoFloat(quantity) + " " + ctnName : Math.round(quantity) + " " + ctnName;
        showDialog(mProduct.getProductName(), message);
        // The in-cart flag is set only after the message is built, so the first add reads "added"
        // and later ones read "update".
        mProduct.setIsInCart(true);
        productAdapter.notifyCartIconChanged(position, mProduct);
        productAdapter.swipeClose();
        productListPresentor.getCartCount(isRepUser);
    }

    /**
     * Opens the date picker over this list, passing every value the add needs in the bundle.
     */
    @Override
    public void showDatePicker(GetProductListResponse.Product product, Integer productDetailId, float quantity,
                               Integer unitId, Double price, int position, boolean isQuantity, Boolean isSpecial, String uomName, boolean isBuyInPopUp) {
        Bundle bundle = new Bundle();
        // price, unitId and productDetailId are unboxed into the bundle, so none of them may be
        // null.
        bundle.putDouble(Constants.KEY_PRICE, price);
        bundle.putFloat(Constants.KEY_QUANTITY, quantity);
        bundle.putInt(Constants.KEY_UNIT_ID, unitId);
        bundle.putInt(Constants.KEY_PRODUCTID, productDetailId);
        bundle.putInt("key_position", position);
        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
        // This key includes its trailing space; the date picker has to read exactly the same
        // string.
        bundle.putSerializable("KEY_PRODUCT_LIST ", product);
        bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
        bundle.putString(Constants.KEY_UOM_NAME, uomName);
        bundle.putBoolean("KEY_IS_BUY", isBuyInPopUp);

        // addFragment is used rather than replaceFragment, and this fragment is set as the
        // picker's listener so the chosen date comes back here.
        Fragment fragment = new DatePickerFragment();
        ((DatePickerFragment) fragment).setDatePickerListener(this);
        fragment.setArguments(bundle);
        addFragment(R.id.activity_main_container_frame, fragment, DatePickerFragment.class.getSimpleName(), true, getContext());
        try{
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The error text names favourites in the non-food version and products otherwise.
     */
    @Override
    public void noProduct() {
        hideProgressbar();
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.error), getString(R.string.no_fav_product));
        else
            showDialog(getString(R.string.error), getString(R.string.no_product));
    }

    /**
     * Updates the header cart badge with the count from the presenter.
     */
    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }

    /**
     * Opens the shared quantity dialog for a row; its callback decides whether the chosen quantity
     * reaches the cart.
     */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitId, Integer productId,
                                  int position, Double price, Boolean specialPrice, String selectedUOMName, boolean showBuyInPopUp) {
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUOMName;
        CommonUtils.quantityValueDialog(getActivity(), index, mProduct, null, price, unitId, productId, 0f, null, null, false,
                false, specialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(),
                        PreferenceHandler.USER_TYPE, ""), showBuyInPopUp, new QuantityCallBack() {
                    @Override
                    public void setValue(final Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, final Integer unitId,
                                         final Double price, float quantity, final Integer productDetailId, boolean isAddToCart, final Boolean specialPrice, boolean isBuy, boolean isProcess, boolean showBuyInPopUp) {

                        // Same on-hold test as elsewhere: a customer not on hold gets the row
                        // refreshed, and the add goes through addItemToCart so the buy-in
                        // confirmation is still honoured.
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerDetails() != null &&
                                customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null &&
                                !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                            productAdapter.notifyQuantityChanged(position, product);
                            if (isBuy) {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                            } else {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                            }
                        } else {
                            // On-hold customers only see the browsing message, shown whenever the
                            // customer-features block is present.
                            if ((customerFeatures != null && customerFeatures.getResult() != null
                                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                                    (!customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()
                                    || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    }
                });
    }

    /**
     * Sends the cart request directly, or only after the buy-in confirmation when showBuyInPopUp
     * is true.
     */
    private void addItemToCart(boolean showBuyInPopUp, final Integer productDetailID, final float quantityValue, final Integer unitID, final Double price,
                               final Boolean isSpecial) {
        if (showBuyInPopUp) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name),
                    getString(R.string.buy_in_message),
                    new OnAlertDialogFragmentListener() {
                        @Override
                        public void onPositiveButtonClick(int dialogId) {
                            productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, isSpecial);
                        }

                        @Override
                        public void onNegativeButtonClick(int dialogId) {
                            hideProgressbar();
                            productAdapter.swipeClose();
                        }

                        @Override
                        public void onBackPress(int dialogId) {

                        }

                        @Override
                        public void onNeutralizeButtonClick(int dialogId) {

                        }

                        @Override
                        public void interfaceAttachError(int dialogId, String message) {

                        }
                    }, 1);
        } else
            productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, isSpecial);
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * Refreshes one row after a quantity change reported by the presenter.
     */
    @Override
    public void setValue(int position, GetProductListResponse.Product product) {
        productAdapter.notifyQuantityChanged(position, product);
    }

    /**
     * Marks the row stored by addToFavList as in the pantry and refreshes its icon.
     */
    @Override
    public void productAddedFavListSuccessfully() {
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProduct.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, mProduct);
        hideProgressbar();
        productAdapter.swipeClose();
    }

    @Override
    public void close() {
        productAdapter.swipeClose();
    }

    @Override
    public void noPantryExist(String message) {

    }

    /**
     * Confirms a copy of the list, using favourite wording in the non-food version and pantry
     * wording otherwise.
     */
    @Override
    public void showFavPantryMessage() {
        hideProgressbar();
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        else
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
    }

    /**
     * Shown when the copy name matches an existing list, with the same wording choice as above.
     */
    @Override
    public void samePantryExist(String message) {
        hideProgressbar();
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        else
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
    }

    /**
     * Called by the presenter after a page loads; advancing the page and clearing the flag lets
     * the scroll listener request the following page.
     */
    @Override
    public void incrementPage() {
        currentPage++;
        loading = false;
    }

    /**
     * Shown when the product is already in the list; the swiped row is then closed.
     */
    @Override
    public void showAddProductFail(String message) {
        hideProgressbar();
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        else
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        productAdapter.swipeClose();
    }

    @Override
    public void noSearchedProductFound() {
        txtNoProduct.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchedProductFound() {
        txtNoProduct.setVisibility(View.GONE);
    }

    /**
     * True only for a positive pantry id taken from the arguments or set by onRightClick.
     */
    public boolean isFromFavList() {
        return favId > 0;
    }

    @Override
    public void setPantryListSorting(Integer[] favIDs, Integer userID) {
        productListPresentor.setPantryListSorting(favIDs, userID);
    }

    /**
     * After a saved order is deleted, the header save icon is hidden because nothing remains to
     * amend.
     */
    @Override
    public void showDeleteSavedMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
        hideSaveIcon();
    }

    /**
     * Does nothing until a page response with a saved-order id has been stored; the result comes
     * back through goToCartScreen or amendOrderFail.
     */
    @Override
    public void amendSavedOrder() {
        if (products != null && products.getResult() != null && products.getResult().getSavedOrder() != null) {
            productListPresentor.amendSavedOrder(products.getResult().getSavedOrder(), isRepUser);
        }
    }

    @Override
    public void sendItemEnquiry(String productName, Integer productID) {
        productListPresentor.sendItemEnquiry(productName, productID);
    }

    /**
     * The toast shows the enquiry text from resources.
     */
    @Override
    public void showSendItemEnquiryMessage(String message) {
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    /**
     * Uses the activity's shared search view: it adds a leading icon, takes over the close button
     * and handles submitted queries.
     */
    private void search(SearchView searchViews) {
        this.searchView = searchViews;
        final EditText searchEditText = (EditText) searchViews.findViewById(R.id.search_src_text);
        // Relative compound drawables need API 17 or above, so older devices keep the default
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            searchEditText.setCompoundDrawablePadding(20);
        }
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        // The close-button listener is attached only when the fragment now in the main container
        // is a PantryListFragment.
        if (frag != null && frag instanceof PantryListFragment) {
            // Getting the ImageView object of cross icon
            ImageView crossImg = (ImageView) this.searchView.findViewById(R.id.search_close_btn);
            crossImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no submitted search, the close button collapses the search and reloads
                    // page 0. With a submitted query, it clears the query, text and page and
                    // empties the list through the presenter, without a new request.
                    if (filterText.isEmpty()) {
                        showProgress();
                        try{
                            searchView.onActionViewCollapsed();
                            ((MainActivity) getActivity()).setItemsVisibility(true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (productAdapter != null)
                            productAdapter.clearData();
                        currentPage = 0;
                        productListPresentor.getProductPantryList(filterID, favId, isRepUser, currentPage, pageSize, searchText);
                    } else {
                        searchView.setQuery("", false);
                        filterText = "";
                        currentPage = 0;
                        searchText = "";
                        rvProductList.setAdapter(null);
                        productListPresentor.clearAdapter();
                    }
                }
            });
        }
        // Only a submit triggers a request; typing alone does not load anything.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resets the list and asks for page 0 with the submitted text, which the scroll
                // listener pages on through. Returning true marks the submit as handled by this
                // listener.
                filterText = query;
                searchText = query;
                showProgressbar();
                if (productAdapter != null)
                    productAdapter.clearData();
                pageIndex = 0;
                currentPage = 0;
                // A zero page count keeps the scroll listener from paging with the previous
                // search's count until the new response arrives.
                totalPage = 0;
                // filterText and searchText hold the same query here; later scroll requests use
                // searchText.
                productListPresentor.getProductPantryList(filterID, favId, isRepUser, pageIndex, pageSize, filterText);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Copies the current list under a new name; on-hold customers get a toast instead.
     */
    @Override
    public void onRightClick() {
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null
                && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            CommonUtils.showCopyFavListDialog(getActivity(), allFeaturesResponse, "", new Callback() {
                @Override
                public void update(String value) {
                    if (productAdapter != null) {
                        // On the default pantry, the first row's item id becomes favId. From then
                        // on the fragment counts as a favourite list for isFromFavList and later
                        // requests.
                        if (favId == 0)
                            favId = (int) productAdapter.getItemId(0);
                        // The presenter checks the entered name and answers through
                        // showFavPantryMessage, samePantryExist or noPantryExist.
                        productListPresentor.validate(value, favId, isRepUser);
                    } else
                        showDialog(getString(R.string.app_name), getString(R.string.no_product));
                }
            });
        } else {
            if ((customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                    (!customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()
                    || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * The save icon offers amend or delete; delete asks again before anything is sent.
     */
    @Override
    public void onSaveClick() {
        CommonUtils.showAmendAndDeleteSavedOrderDialog(getActivity(), this, new DeleteSavedOrderCallBack() {
            @Override
            public void update() {
                ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.delete_confirmation), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int dialogId) {
                        // Only a customer not on hold, with a stored saved-order id, sends the
                        // delete; its success arrives in showDeleteSavedMessage.
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerDetails() != null
                                && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null
                                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                            if (products != null && products.getResult() != null && products.getResult().getSavedOrder() != null) {
                                productListPresentor.deleteSavedOrder(products.getResult().getSavedOrder());
                            }
                        } else {
                            if ((customerFeatures != null && customerFeatures.getResult() != null
                                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                                    (!customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()
                                    || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(int dialogId) {
                        hideProgressbar();
                    }

                    @Override
                    public void onBackPress(int dialogId) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int dialogId) {

                    }

                    @Override
                    public void interfaceAttachError(int dialogId, String message) {

                    }
                }, 1);
            }
        });
    }

    /**
     * The cart is added under the class name with "2" appended, for example "MyCartFragment2".
     */
    @Override
    public void goToCartScreen() {
        hideProgress();
        replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(), MyCartFragment.class.getSimpleName() + 2, true, getActivity());
    }

    @Override
    public void amendOrderFail(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * On a failed load, the message is shown and the empty-state text is left visible.
     */
    @Override
    public void onFailed(String message) {
        hideProgressbar();
        showDialog(getString(R.string.app_name), message);
        txtNoProduct.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the result of the date step, either adding straight to the cart with the
     * order-quantity limits or opening the quantity dialog.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantity,
                                     Integer unitId, Integer position, boolean showDateDialog, boolean isBuy, boolean isSpecialPrice,
                                     String uomName, boolean isBuyInPopUp) {
        // Stores the row before any dialog, so productAddedSuccessfully can build its message from
        // it.
        this.position = position;
        this.mProduct = product;
        this.selectedUomName = uomName;
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null
                && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            // The quantity is written to the product only on the path for customers not on hold.
            mProduct.setQuantity(quantity);
            if (showDateDialog) {
                // A buy action skips the limit checks and goes straight to addItemToCart, then
                // closes the swiped row.
                if (isBuy) {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isBuyInPopUp, productId, quantity, unitId, price, isSpecialPrice);
                    productAdapter.swipeClose();
                } else {
                    // These limit checks match addToCart, with the same order and the same
                    // zero-maximum rule. They send through addItemToCart so the buy-in
                    // confirmation flag passes through the dialogs.
                    if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null
                            && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                        }
                                    });
                        } else if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuyInPopUp, productId, quantity, unitId, price, isSpecialPrice);
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null
                            && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuyInPopUp, productId, quantity, unitId, price, isSpecialPrice);
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null
                            && customerFeatures.getResult().getCustomerFeatures() != null
                            && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                            mProduct.setUOMID(unitId);
                                            showProgressbar();
                                            addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuyInPopUp, productId, quantity, unitId, price, isSpecialPrice);
                        }
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        // With no limit feature on, the quantity and unit are sent as given.
                        addItemToCart(isBuyInPopUp, productId, quantity, unitId, price, isSpecialPrice);
                    }
                }
            } else {
                // Without a date dialog, a quantity popup opens only when the show-quantity-popup
                // flag is set; otherwise nothing happens.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                        && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0f, null, null, false,
                            false, isSpecialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(),
                                    PreferenceHandler.USER_TYPE, ""), isBuyInPopUp, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, final Integer unitId,
                                                     final Double price, float quantity, final Integer productDetailId, boolean isAddToCart, final Boolean specialPrice, boolean isBuy, boolean isProcess, boolean showBuyInPopUp) {
                                    // The row is refreshed with the dialog's quantity before the
                                    // add; both buy and non-buy choices send the same request.
                                    productAdapter.notifyQuantityChanged(position, product);
                                    if (isBuy) {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitId);
                                        addItemToCart(showBuyInPopUp, productDetailId, quantity, unitId, price, specialPrice);
                                    }
                                }
                            });
                }
            }
        } else {
            // On-hold customer with browsing disabled: only the message. With browsing enabled,
            // the dialogs below still open so the limits are shown, but none of them adds to the
            // cart.
            if ((customerFeatures != null && customerFeatures.getResult() != null
                    && customerFeatures.getResult().getCustomerFeatures() != null) &&
                    !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                if (showDateDialog) {
                    if (isBuy) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        productAdapter.swipeClose();
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null
                                && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                        new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                        new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null
                                && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            if (product != null && product.getMaxOQ() != null && quantity > product.getMaxOQ() && product.getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                        new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else if (customerFeatures != null && customerFeatures.getResult() != null
                                && customerFeatures.getResult().getCustomerFeatures() != null
                                && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (product != null && product.getMinOQ() != null && quantity < product.getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPrice, null, null, null, true, productAdapter, false, isBuyInPopUp,
                                        new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isAddToCart, Boolean specialPrice, boolean showBuyInPopUp) {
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
                } else {
                    // An on-hold customer sees the quantity popup when the flag is set, but any
                    // choice ends in the browsing message.
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                            && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0f, null, null, false,
                                false, isSpecialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(),
                                        PreferenceHandler.USER_TYPE, ""), isBuyInPopUp, new QuantityCallBack() {
                                    @Override
                                    public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, final Integer unitId,
                                                         final Double price, float quantity, final Integer productDetailId, boolean isAddToCart, final Boolean specialPrice, boolean isBuy, boolean isProcess, boolean showBuyInPopUp) {
                                        if (isBuy) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        } else {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }
                                });
                    } else
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        }
    }

    /**
     * Swipe implementation of each list
     *
     * @param adapter adapter of the product list
     */
    private void initSwipe(ProductsAdapter adapter) {
        // Called from setAdapter for each page while sorting is on; each call builds a new helper
        // on the list, and onStartDrag uses the latest.
        final SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvProductList);
    }

    /**
     * Opens product details, added with a flag that keeps the menu options icon visible, and
     * collapses the search as the other navigations do.
     */
    @Override
    public void onSelectProduct(Integer productId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", true);
        Fragment fragment = new ProductDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, fragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        try{
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shown when there is no favourite list to add to; asks the user to create one and closes the
     * row.
     */
    @Override
    public void showGetFavListFail(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
        productAdapter.swipeClose();
    }

    /**
     * Shows the presenter's message and closes the swiped row.
     */
    @Override
    public void selectProduct(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), message);
        productAdapter.swipeClose();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves every touch to the view's normal handling.
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs itemTouchHelper to exist, which happens only once a page has loaded with pantry
        // sorting on.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Null-safe wrapper so callers outside this class can close an open swipe before any adapter
     * exists.
     */
    public void swipeClose() {
        if (productAdapter != null)
            productAdapter.swipeClose();
    }
}
