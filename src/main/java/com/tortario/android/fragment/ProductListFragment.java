/*
 * Shows a paged, searchable list of products for a category, subcategory or search text, and turns
 * row actions into presenter calls whose results come back through the view callbacks below. Setup
 * reads cached customer and app feature objects, builds the presenter and requests page 0. The
 * scroll listener then requests further pages, and incrementPage advances the page number and
 * clears the loading flag. Add-to-cart actions pass through checks for a debtor on hold, for
 * enabled max and min order quantity rules and for an optional buy-in confirmation. The position,
 * product and UOM name of the latest action are kept in fields for the success callbacks that
 * follow.
 */
package com.tortario.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;

import java.util.List;

/**
 * Acts both as the ProductListView that is passed to the presenter in findViews and as the
 * DatePickerDialogCallBack listener that DatePickerFragment is given in showDatePicker.
 */
public class ProductListFragment extends BaseFragment implements ProductListView, DatePickerDialogCallBack {

    /**
     * True from the moment the scroll listener asks for another page until incrementPage runs, so
     * scroll events in between send no second request for the same page.
     */
    private boolean loading;
    private RecyclerView rvProductList, rvFilterList;
    private TextView txtNoProduct;
    private Button btnAddItemToDefPantry;
    /**
     * Both ids start at 0, and Bundle.getInt also returns 0 for a missing key, so a list opened
     * without a category or subcategory sends 0 for each.
     */
    private Integer mCategoryId = 0, mSubcategoryId = 0;
    /**
     * currentPage is the page number sent to the presenter and grows only through incrementPage.
     * totalPage comes from the latest response and stays 0 until the first one arrives. pageIndex
     * counts responses since the last submitted search. pageSize is set from Constants in
     * findViews.
     */
    private int pageIndex, pageSize, currentPage, totalPage;
    /**
     * Holds the products of the most recent response only; several callbacks look a product up in
     * it by the row index they receive.
     */
    private List<GetProductListResponse.Product> mProductsList;
    private ProductListPresenter productListPresentor;
    private LinearLayoutManager mLayoutManager;
    private ProductsAdapter productAdapter;
    /**
     * Product of the latest cart or favourite action. Success callbacks such as
     * productAddedSuccessfully read and update it after the presenter answers, so it has to be set
     * before an add request goes out.
     */
    private GetProductListResponse.Product product;
    private View productListView;
    /**
     * Adapter row of the latest action, used afterwards to refresh that row's cart or favourite
     * icon.
     */
    private int position;
    private String mCategoryName;
    private boolean isRepUser, isFromAddItemToDefaultPantry;
    /**
     * searchText is what the presenter filters by. filterText holds the last submitted query and
     * starts empty, and the search clear button picks its behaviour from whether it is empty.
     */
    private String searchText, filterText = "";
    /**
     * When false, any search text passed in the arguments is dropped in findViews.
     */
    private boolean IsVisible;
    private SearchView searchView;
    private boolean isInitialSearchClose;
    /**
     * Both feature objects are read from shared preferences once, in findViews. customerFeatures
     * decides the hold and order-quantity rules; allFeaturesResponse picks favourite or pantry
     * wording and turns the quantity popup on or off.
     */
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * UOM name of the latest cart action. productAddedSuccessfully compares it ignoring case, so
     * it must be non-null by the time that callback runs.
     */
    private String selectedUomName;

    /**
     * Does nothing until a page has arrived, because the adapter field is only assigned in
     * setAdapter.
     */
    public void swipeClose() {
        if (productAdapter != null) {
            productAdapter.swipeClose();
        }
    }

    /**
     * Inflates the layout and wires everything up. findViews needs productListView assigned first,
     * because it looks up the child views inside it.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the list
        // layout keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        productListView = inflater.inflate(R.layout.frag_product_list, null);
        // Must run after the inflate above, since every findViewById below goes through
        // productListView.
        findViews();
        return productListView;
    }

    private void findViews() {
        pageSize = Constants.PAGE_SIZE;
        hideRightIcon();
        hideSaveIcon();
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        // Every use of customerFeatures below checks it, and its result, for null before reading
        // further.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // Without arguments the ids stay 0, the search text stays null and both flags stay false;
        // the next step then turns the null search text into an empty string.
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(Constants.KEY_CATEGORY_ID);
            searchText = getArguments().getString(Constants.KEY_SEARCH_TEXT);
            IsVisible = getArguments().getBoolean(Constants.KEY_IS_VISIBLE_FRAGMENT);
            mCategoryName = getArguments().getString(Constants.KEY_CATEGORY_NAME);
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
            mSubcategoryId = getArguments().getInt(Constants.KEY_SUB_CATEGORY_ID);
        }

        // Keeps the passed search text only when the arguments mark the screen as visible.
        // Otherwise the first request and every later page go out with an empty search text.
        if (!IsVisible) {
            searchText = "";
        }

        // A category name becomes the header title; a list opened without one gets the generic
        // product search title.
        if (mCategoryName != null) {
            setHeaderBarTitle(mCategoryName);
        } else {
            setHeaderBarTitle(getString(R.string.tittle_product_search));
        }

        // A stored user type equal to Constants.KEY_ROLE means not a rep. Any other value,
        // including the empty default when no type is stored, makes isRepUser true. The flag goes
        // out with every cart-count, list and add-to-cart request.
        if (PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }

        setHeaderBarleftIcon(R.drawable.back);
        rvProductList = (RecyclerView) productListView.findViewById(R.id.rvProductList);
        rvFilterList = (RecyclerView) productListView.findViewById(R.id.rvFiltert);
        txtNoProduct = (TextView) productListView.findViewById(R.id.txtNoProduct);
        btnAddItemToDefPantry = (Button) productListView.findViewById(R.id.btnAddItem);
        // Kept in a field because the scroll listener reads its child count, item count and first
        // visible position.
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The filter row scrolls horizontally and is hidden during setup.
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterList.setLayoutManager(filterLayoutManager);
        // The presenter gets the product RecyclerView, the pantry flag and this fragment as its
        // view; the two remaining slots are passed null on this screen.
        productListPresentor = new ProductListPresentorImpl(getActivity(), null, rvProductList, isFromAddItemToDefaultPantry, this, null);
        // Asks for the cart badge count; the answer arrives through getCount.
        productListPresentor.getCartCount(isRepUser);
        // The progress bar shown here is hidden again by setAdapter, noProduct or showMessage.
        showProgressbar();
        rvFilterList.setVisibility(View.GONE);
        // The first request goes out from page 0. The scroll listener adds nothing until a
        // response raises totalPage above currentPage.
        currentPage = 0;
        pageIndex = 0;
        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser);
        // Hooks up the activity's search view. The cast means this fragment expects MainActivity
        // as its host.
        search(((MainActivity) getActivity()).getSearchView());

        // Only onScrolled does work; the state override just defers to the base class.
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Requests more when the last adapter row is on screen. Example: 20 rows, 6
                // visible and the first visible at 14 gives 20 - 6 = 14 <= 14, so a request is
                // made; with the first visible at 13 nothing happens.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItemPosition)) {
                    // Stops once every page has been requested. Example: totalPage 3 lets pages 0,
                    // 1 and 2 go out; after the third incrementPage, currentPage is 3 and paging
                    // ends. Before the first response totalPage is 0, so no extra request fires.
                    if (currentPage < totalPage) {
                        if (productAdapter != null) {
                            // A footer row shows while the page loads; setAdapter or showMessage
                            // removes it.
                            productAdapter.addLoadingFooter();
                        }
                        // Uses the same arguments as the first request with the current page
                        // number, so the category, subcategory and search text in force carry
                        // over.
                        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser);
                        // Set after the request goes out, and only incrementPage clears it; until
                        // that callback runs, no further page is requested.
                        loading = true;
                    }
                }
            }
        });
        ((MainActivity) getActivity()).setSelectedFragment(ProductListFragment.this);
    }

    /**
     * Called by the presenter with an adapter and a page response. The adapter field is first set
     * here, so swipeClose and the row callbacks have no adapter to act on before this runs.
     */
    @Override
    public void setAdapter(ProductsAdapter productAdapter, GetProductListResponse response) {
        this.productAdapter = productAdapter;
        hideProgress();
        // Drops the loading footer the scroll listener added, before the rows from this response
        // show.
        productAdapter.removeLoadingFooter();
        // Holds only this response's products, and index lookups in later callbacks use this list.
        mProductsList = response.getResult().getProducts();
        rvProductList.setVisibility(View.VISIBLE);
        txtNoProduct.setVisibility(View.GONE);
        rvFilterList.setVisibility(View.GONE);
        // The presenter's adapter is installed on the list again with every page response.
        rvProductList.setAdapter(productAdapter);
        // Refreshed on each response; the scroll listener compares currentPage against it.
        totalPage = response.getResult().getTotalPages();
        // Counts responses; a submitted search resets it to 0.
        pageIndex = pageIndex + 1;
    }

    /**
     * Opens DatePickerFragment with the chosen product, quantity, unit, price and flags in its
     * arguments, and registers this fragment as its listener so the picker reports back through
     * the DatePickerDialogCallBack methods of this class.
     */
    @Override
    public void showDatePicker(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitId, Double price, int position, boolean isQuantity, Boolean specialPrice, String defaultUOM, boolean showBuyInDialog) {
        Bundle args = new Bundle();
        args.putDouble(Constants.KEY_PRICE, price);
        args.putFloat(Constants.KEY_QUANTITY, quantityValue);
        args.putInt(Constants.KEY_UNIT_ID, unitId);
        args.putInt(Constants.KEY_PRODUCTID, productId);
        // The position, product and buy-in keys are literals rather than Constants, so the picker
        // has to read them with exactly the same strings.
        args.putInt("key_position", position);
        args.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
        args.putBoolean(Constants.KEY_IS_SPL_Price, specialPrice);
        args.putSerializable("KEY_PRODUCT_LIST ", product);
        args.putString(Constants.KEY_UOM_NAME, defaultUOM);
        args.putBoolean("KEY_IS_BUY", showBuyInDialog);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setDatePickerListener(this);
        fragment.setArguments(args);
        // The picker is added over the list in the main container instead of replacing it.
        addFragment(R.id.activity_main_container_frame, fragment, DatePickerFragment.class.getSimpleName(), true, getActivity());
        // Collapses the search field and restores the menu items. An exception here is printed and
        // swallowed, and the picker has already been added by then.
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) (getActivity())).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the progress bar; the list and the empty text keep their visibility.
     */
    @Override
    public void noProduct() {
        hideProgress();
    }

    /**
     * Passes the presenter's cart count on to cartCount for the badge.
     */
    @Override
    public void getCount(Integer result) {
        cartCount(result);
    }

    /**
     * Remembers the row and UOM name for productAddedSuccessfully, takes the stored product from
     * mProductsList by index, and opens the shared quantity dialog.
     */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitId, Integer productId, int position, Double price, Boolean specialPrice, String selectedUomName, boolean showBuyInDialog) {
        this.position = position;
        this.product = mProductsList.get(index);
        this.selectedUomName = selectedUomName;
        // The product handed to the dialog is the parameter, which shadows the field; the field
        // keeps the list entry taken above.
        CommonUtils.quantityValueDialog(getActivity(), index, product, null, price, unitId, productId, 0, null, null, false, false, specialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), showBuyInDialog, new QuantityCallBack() {
            @Override
            public void setValue(Integer rowPosition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuy, boolean isRemoved, boolean showBuyInDialog) {
                // Proceeds only for a known customer whose first detail entry is not on hold. A
                // null anywhere along the chain leads to the else branch.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    productAdapter.notifyQuantityChanged(rowPosition, product);
                    // Both branches do the same work: show progress, set the chosen unit on the
                    // stored product, then add with or without the buy-in prompt.
                    if (isBuy) {
                        showProgressbar();
                        ProductListFragment.this.product.setUOMID(unitId);
                        addItemToCart(showBuyInDialog, productId, quantity, unitId, price, specialPrice);
                    } else {
                        showProgressbar();
                        ProductListFragment.this.product.setUOMID(unitId);
                        addItemToCart(showBuyInDialog, productId, quantity, unitId, price, specialPrice);
                    }
                } else {
                    // The two alternatives differ only in the sign of the browsing flag, so the
                    // browsing message shows whenever the customer features object and its parts
                    // are present, and nothing happens when any of them is missing.
                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }
            }
        });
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
     * Refreshes one row's quantity through the adapter, which must already be set.
     */
    @Override
    public void setValue(int index, GetProductListResponse.Product product) {
        productAdapter.notifyQuantityChanged(index, product);
    }

    /**
     * Follows a successful addToFavList request, using the row it stored. It re-reads the product
     * at that position from mProductsList, marks it as in the pantry and refreshes that row's
     * favourite icon.
     */
    @Override
    public void productAddedFavListSuccessfully() {
        hideProgressbar();
        product = mProductsList.get(position);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        product.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, product);
        // The swiped row is closed last, after its icon has been updated.
        productAdapter.swipeClose();
    }

    @Override
    public void close() {
        // Closes the swiped row; expects the adapter to be set.
        productAdapter.swipeClose();
    }

    /**
     * The non-food version uses favourite wording and the other version uses pantry wording; the
     * same split picks the text in samePantryExist, showAddProductFail and noPantryExist.
     */
    @Override
    public void showFavPantryMessage() {
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
        }
    }

    @Override
    public void samePantryExist(String msg) {
        // The presenter's message is not shown; a fixed string is chosen instead.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
        }
    }

    /**
     * Presenter callback after a page: moves on to the next page number and lets the scroll
     * listener request again.
     */
    @Override
    public void incrementPage() {
        currentPage = currentPage + 1;
        loading = false;
    }

    @Override
    public void showAddProductFail(String msg) {
        // Hides progress, shows the already-in-list message in the version's wording, then closes
        // the swiped row.
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }
        productAdapter.swipeClose();
    }

    @Override
    public void noSearchedProductFound() {
        // Shows the empty text but leaves the product list's own visibility alone.
        txtNoProduct.setVisibility(View.VISIBLE);
        rvFilterList.setVisibility(View.GONE);
    }

    @Override
    public void searchedProductFound() {
        txtNoProduct.setVisibility(View.GONE);
        rvFilterList.setVisibility(View.GONE);
    }

    @Override
    public void sendItemEnquiry(String comment, Integer productId) {
        // Forwards an enquiry from a row to the presenter together with the product id.
        productListPresentor.sendItemEnquiry(comment, productId);
    }

    @Override
    public void showSendItemEnquiryMessage(String msg) {
        // Shows a fixed enquiry toast; the presenter's message is not used.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    /**
     * Opens the product detail screen in place of this list, passing the product id and a flag
     * that keeps its menu icons visible, then collapses the search field as showDatePicker does.
     */
    @Override
    public void onSelectProduct(Integer productId) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", true);
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, productDetailFragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) (getActivity())).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addToFavList(GetProductListResponse.Product mProduct, int position) {
        // Stores the row and product so productAddedFavListSuccessfully can refresh that row.
        this.position = position;
        this.product = mProduct;
        // A customer not on hold gets a presenter request. Otherwise, when the customer features
        // and their parts are present, a toast shows whatever the browsing flag is; with no
        // customer data nothing happens.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            productListPresentor.addToFavList(mProduct.getProductID());
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
        }
    }

    /**
     * Stores the row, product and UOM name, then asks for buy-in confirmation before any add
     * request goes out.
     */
    @Override
    public void showBuyInPopUp(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitId, Double netPrice, int position, Boolean specialPrice, String selectedUomName) {
        this.position = position;
        this.product = product;
        this.selectedUomName = selectedUomName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int id) {
                // Yes sends the add request with the values captured from this call; progress is
                // not shown here.
                productListPresentor.addToCart(productId, quantityValue, unitId, netPrice, isRepUser, specialPrice);
            }

            @Override
            public void onNegativeButtonClick(int id) {
                // No hides progress and closes the swiped row, and nothing is sent.
                hideProgressbar();
                productAdapter.swipeClose();
            }

            @Override
            public void interfaceAttachError(int requestCode, String message) {
            }

            @Override
            public void onBackPress(int id) {
            }

            @Override
            public void onNeutralizeButtonClick(int id) {
            }
        }, 1);
    }

    /**
     * Adds from a row after checking order quantity limits. For a customer not on hold, with both
     * limit features on, max is checked first and then min; with only one on, only that one is
     * checked. A breach opens the matching dialog, whose callback adds the corrected amount;
     * otherwise the add goes straight out.
     */
    @Override
    public void addToCart(GetProductListResponse.Product product, Integer productDetailId, float quantityValue, Integer unitId, Double netPrice, int position, Boolean isSplPriceProduct, String selectedUomName) {
        this.position = position;
        this.product = product;
        this.selectedUomName = selectedUomName;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // A max of 0 counts as no limit. Example: max 10 with quantity 12 opens the max
                // dialog, while max 0 with quantity 12 goes straight to the cart.
                if (product != null && product.getMaxOQ() != null && quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            // Records the unit chosen in the dialog on the stored product, then
                            // sends the dialog's quantity, price and price flag.
                            ProductListFragment.this.product.setUOMID(unitId);
                            showProgressbar();
                            productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                        }
                    });
                } else if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            ProductListFragment.this.product.setUOMID(unitId);
                            showProgressbar();
                            productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                        }
                    });
                } else {
                    showProgressbar();
                    // this.product is the same object as the parameter, because it was set at the
                    // start of the method.
                    this.product.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
                }

            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (product != null && product.getMaxOQ() != null && quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            ProductListFragment.this.product.setUOMID(unitId);
                            showProgressbar();
                            productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                        }
                    });
                } else {
                    showProgressbar();
                    this.product.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
                }

            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            ProductListFragment.this.product.setUOMID(unitId);
                            showProgressbar();
                            productListPresentor.addToCart(productDetailId, quantity, unitId, price, isRepUser, specialPrice);
                        }
                    });
                } else {
                    showProgressbar();
                    this.product.setUOMID(unitId);
                    productListPresentor.addToCart(productDetailId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
                }
            } else {
                // With neither limit feature on, the quantity is sent as given.
                showProgressbar();
                this.product.setUOMID(unitId);
                productListPresentor.addToCart(productDetailId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
            }
        } else {
            // On hold with browsing off, the message shows at once. With browsing on, the same
            // limit checks run and any limit dialog still opens, but its callback and every other
            // branch only show the browsing message, so nothing is added.
            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (product != null && product.getMaxOQ() != null && quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (product != null && product.getMaxOQ() != null && quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, netPrice, quantityValue, productDetailId, false, isSplPriceProduct, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else {
                // Also reached when customer data is missing, since every earlier condition
                // requires it.
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        }
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void selectProduct(String message) {
        // Shows the presenter's message as a toast, then closes the swiped row.
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
        productAdapter.swipeClose();
    }

    @Override
    public void noPantryExist(String msg) {
        // Hides progress and tells the user no list exists yet, in the version's wording, before
        // closing the swiped row.
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.no_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.no_pantry));
        }
        productAdapter.swipeClose();
    }

    @Override
    public void showGetFavListFail(String apiError) {
        // The API error text is not shown; a fixed prompt to create a list is shown instead.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
        productAdapter.swipeClose();
    }

    /**
     * Builds the success message from the stored product, quantity and UOM name set by the action
     * that sent the add, then refreshes the badge and that row's cart icon.
     */
    @Override
    public void productAddedSuccessfully() {
        hideProgressbar();
        String uomMessage = "";
        float qty;
        // A stored quantity of 0 is reported as 1.
        if (product.getQuantity() == 0) {
            qty = 1;
        } else {
            qty = product.getQuantity();
        }
        // UOM names are matched ignoring case. EA and EACH share unit wording, CTN and CARTON
        // share carton wording, and each chooses singular or plural by qty > 1 and update or add
        // wording by isInCart. Example: CARTON, qty 3, already in cart gives the plural carton
        // update text.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (product.isInCart) {
                if (qty > 1) {
                    uomMessage = getString(R.string.units_update_success);
                } else {
                    uomMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (qty > 1) {
                    uomMessage = getString(R.string.units_added_success);
                } else {
                    uomMessage = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (product.isInCart) {
                if (qty > 1) {
                    uomMessage = getString(R.string.units_update_success);
                } else {
                    uomMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (qty > 1) {
                    uomMessage = getString(R.string.units_added_success);
                } else {
                    uomMessage = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (product.isInCart) {
                if (qty > 1) {
                    uomMessage = getString(R.string.cartons_update_success);
                } else {
                    uomMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (qty > 1) {
                    uomMessage = getString(R.string.cartons_add_success);
                } else {
                    uomMessage = getString(R.string.carton_add_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (product.isInCart) {
                if (qty > 1) {
                    uomMessage = getString(R.string.cartons_update_success);
                } else {
                    uomMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (qty > 1) {
                    uomMessage = getString(R.string.cartons_add_success);
                } else {
                    uomMessage = getString(R.string.carton_add_success);
                }
            }
        } else {
            // Any other UOM name gets an inline English text built around the name itself, with no
            // singular or plural split.
            if (product.isInCart) {
                uomMessage = selectedUomName + " update successfully in the cart";
            } else {
                uomMessage = selectedUomName + " added successfully in the cart";
            }
        }
        String msg = "";
        // With decimals allowed, the count goes through Utilities.roundTwoFloat. Otherwise
        // Math.round gives the nearest whole number with halves rounding up, so 2.5 shows as 3 and
        // 2.4 as 2.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            msg = Utilities.roundTwoFloat(qty) + " " + uomMessage;
        } else {
            msg = Math.round(qty) + " " + uomMessage;
        }
        // The dialog title is the product name.
        showDialog(product.getProductName(), msg);
        // The badge is refreshed, and the in-cart flag is set only after the message is built, so
        // the first add reads as added and later ones read as updated.
        productListPresentor.getCartCount(isRepUser);
        product.setIsInCart(true);
        productAdapter.notifyCartIconChanged(position, product);
    }

    /**
     * Binds this screen to the activity's search view. It stores the view for later collapse and
     * clearFocus calls, styles the text field and sets the clear and submit handlers.
     */
    private void search(SearchView searchView) {
        this.searchView = searchView;
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        // setCompoundDrawablesRelativeWithIntrinsicBounds exists from API 17, so older devices
        // keep the plain field; the padding is 20 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autoComplete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            autoComplete.setCompoundDrawablePadding(20);
        }
        // The clear button handler is set only when the main container currently holds a
        // ProductListFragment.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        if (currentFragment != null && currentFragment instanceof ProductListFragment) {
            ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no submitted query, clearing empties the rows, collapses the field and
                    // reloads page 0 with the current searchText. After a submitted query, it
                    // empties the query and both texts, resets the page and detaches the list
                    // adapter, and no reload is made in that branch.
                    if (filterText.isEmpty()) {
                        showProgress();
                        if (productAdapter != null) {
                            productAdapter.clearData();
                        }
                        try {
                            searchView.onActionViewCollapsed();
                            ((MainActivity) (getActivity())).setItemsVisibility(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only currentPage is reset here; totalPage and pageIndex keep their last
                        // values until the reload answers.
                        currentPage = 0;
                        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser);
                    } else {
                        searchView.setQuery("", false);
                        filterText = "";
                        currentPage = 0;
                        searchText = "";
                        rvProductList.setAdapter(null);
                        // The presenter is also told to clear its adapter, to match the detached
                        // list.
                        productListPresentor.clearAdapter();
                    }
                }
            });
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both texts take the query. A non-empty filterText later makes the clear button
                // reset the search instead of reloading.
                filterText = query;
                searchText = query;
                showProgressbar();
                // Old rows are cleared before the first page of the new query is requested.
                if (productAdapter != null) {
                    productAdapter.clearData();
                }
                // A submitted query starts again from the first page, with no page count until its
                // answer arrives; the scroll listener pages on through it.
                pageIndex = 0;
                currentPage = 0;
                totalPage = 0;
                productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser);
                isInitialSearchClose = true;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling, so searches run only on
                // submit.
                return false;
            }
        });
    }

    /**
     * Routes a row action: stores the row, the list product and the UOM name, then splits on hold
     * state, isQuantity and isChecked. Without isQuantity it opens the quantity dialog only when
     * the app features enable it; for a customer not on hold, nothing happens when that popup is
     * off.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product mProduct, Integer mProductId, double netPrice, float quantityValue, Integer unitId, Integer position, boolean isQuantity, boolean isChecked, boolean specialPrice, String defaultUom, boolean showBuyInDialog) {
        this.position = position;
        // The product comes from mProductsList at the row, not from mProduct; the limit dialogs
        // below are still given mProduct.
        product = mProductsList.get(this.position);
        selectedUomName = defaultUom;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            // A quantity with isChecked set skips the min and max checks.
            if (isQuantity) {
                if (isChecked) {
                    showProgressbar();
                    product.setUOMID(unitId);
                    addItemToCart(showBuyInDialog, mProductId, quantityValue, unitId, netPrice, specialPrice);
                } else {
                    // Limits are read from the list entry at the stored row, and the checks run in
                    // the same order as in addToCart: max first when both are on, with a max of 0
                    // meaning no limit.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(this.position) != null && mProductsList.get(this.position).getMaxOQ() != null && quantityValue > mProductsList.get(this.position).getMaxOQ() && mProductsList.get(this.position).getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer selectedUnitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean selectedSpecialPrice, boolean showBuyInDialog) {
                                    ProductListFragment.this.product.setUOMID(selectedUnitId);
                                    showProgressbar();
                                    // The UOM and price flag picked in the dialog go on the
                                    // product and are what gets sent.
                                    addItemToCart(showBuyInDialog, productDetailId, quantity, selectedUnitId, price, selectedSpecialPrice);
                                }
                            });
                        } else if (mProductsList.get(this.position) != null && mProductsList.get(this.position).getMinOQ() != null && quantityValue < mProductsList.get(this.position).getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer selectedUnitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean selectedSpecialPrice, boolean showBuyInDialog) {
                                    ProductListFragment.this.product.setUOMID(selectedUnitId);
                                    showProgressbar();
                                    addItemToCart(showBuyInDialog, productDetailId, quantity, selectedUnitId, price, selectedSpecialPrice);
                                }
                            });
                        } else {
                            // Within limits, the chosen unit goes on the stored product and the
                            // add goes out, through the buy-in prompt when showBuyInDialog is set.
                            showProgressbar();
                            product.setUOMID(unitId);
                            addItemToCart(showBuyInDialog, mProductId, quantityValue, unitId, netPrice, specialPrice);
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (product != null && mProductsList.get(this.position).getMaxOQ() != null && quantityValue > mProductsList.get(this.position).getMaxOQ() && mProductsList.get(this.position).getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer selectedUnitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean selectedSpecialPrice, boolean showBuyInDialog) {
                                    ProductListFragment.this.product.setUOMID(selectedUnitId);
                                    showProgressbar();
                                    addItemToCart(showBuyInDialog, productDetailId, quantity, selectedUnitId, price, selectedSpecialPrice);
                                }
                            });
                        } else {
                            showProgressbar();
                            product.setUOMID(unitId);
                            addItemToCart(showBuyInDialog, mProductId, quantityValue, unitId, netPrice, specialPrice);
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer selectedUnitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean selectedSpecialPrice, boolean showBuyInDialog) {
                                    ProductListFragment.this.product.setUOMID(selectedUnitId);
                                    showProgressbar();
                                    addItemToCart(showBuyInDialog, productDetailId, quantity, selectedUnitId, price, selectedSpecialPrice);
                                }
                            });
                        } else {
                            showProgressbar();
                            product.setUOMID(unitId);
                            addItemToCart(showBuyInDialog, mProductId, quantityValue, unitId, netPrice, specialPrice);
                        }
                    } else {
                        showProgressbar();
                        product.setUOMID(unitId);
                        addItemToCart(showBuyInDialog, mProductId, quantityValue, unitId, netPrice, specialPrice);
                    }
                }
            } else {
                // The quantity popup opens only when the app feature object and its result are
                // present and the popup flag is on.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), this.position, product, null, netPrice, unitId, mProductId, 0, null, null, false, false, specialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), showBuyInDialog, new QuantityCallBack() {
                        @Override
                        public void setValue(Integer rowPosition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean selectedSpecialPrice, boolean isBuy, boolean isRemoved, boolean isBuyIn) {
                            // The row shows the new quantity before the add request goes out.
                            productAdapter.notifyQuantityChanged(rowPosition, product);
                            if (isBuy) {
                                showProgressbar();
                                ProductListFragment.this.product.setUOMID(unitId);
                                // isBuyIn decides whether the buy-in confirmation is shown.
                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);

                            } else {
                                showProgressbar();
                                ProductListFragment.this.product.setUOMID(unitId);
                                addItemToCart(isBuyIn, productId, quantity, unitId, price, specialPrice);
                            }
                        }
                    });
                }
            }
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            // On hold with browsing off, the message shows at once.
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else {
            // On hold with browsing on, or with no customer data, the same dialogs can still open,
            // but every path ends in the browsing message and nothing is added.
            if (isQuantity) {
                if (isChecked) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else{
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(this.position) != null && mProductsList.get(this.position).getMaxOQ() != null && quantityValue > mProductsList.get(this.position).getMaxOQ() && mProductsList.get(this.position).getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else if (mProductsList.get(this.position) != null && mProductsList.get(this.position).getMinOQ() != null && quantityValue < mProductsList.get(this.position).getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (product != null && mProductsList.get(this.position).getMaxOQ() != null && quantityValue > mProductsList.get(this.position).getMaxOQ() && mProductsList.get(this.position).getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (product != null && product.getMinOQ() != null && quantityValue < product.getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), this.position, mProduct, null, unitId, netPrice, quantityValue, mProductId, false, specialPrice, null, null, null, true, productAdapter, false, showBuyInDialog, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productDetailId, boolean isInCart, Boolean specialPrice, boolean showBuyInDialog) {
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
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), this.position, product, null, netPrice, unitId, mProductId, 0, null, null, false, false, specialPrice, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), showBuyInDialog, new QuantityCallBack() {
                        @Override
                        public void setValue(Integer rowPosition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuy, boolean isRemoved, boolean isBuyIn) {
                            // Every choice in the quantity dialog ends in the browsing message.
                            productAdapter.notifyQuantityChanged(rowPosition, product);
                            if (isBuy) {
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

    /**
     * Common exit for adds from the quantity and picker paths. With showBuyInDialog set, the
     * request waits for the buy-in confirmation; otherwise it is sent at once.
     */
    private void addItemToCart(boolean showBuyInDialog, Integer productId, float quantityValue, Integer unitId, Double netPrice, Boolean isSplPriceProduct) {
        if (showBuyInDialog) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int id) {
                    productListPresentor.addToCart(productId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
                }

                @Override
                public void onNegativeButtonClick(int id) {
                    // Callers show progress before calling this, so declining hides it again and
                    // closes the swiped row.
                    hideProgressbar();
                    productAdapter.swipeClose();
                }

                @Override
                public void interfaceAttachError(int requestCode, String message) {
                }

                @Override
                public void onBackPress(int id) {
                }

                @Override
                public void onNeutralizeButtonClick(int id) {
                }
            }, 1);
        } else {
            // No prompt is needed, so the request is sent directly with the rep flag from setup.
            productListPresentor.addToCart(productId, quantityValue, unitId, netPrice, isRepUser, isSplPriceProduct);
        }
    }

    @Override
    public void selectFilter(Integer filterId, int position) {

    }

    /**
     * Called by the presenter with a message that is not displayed. With more than one page the
     * rows stay and only the loading footer is removed; otherwise the list is swapped for the
     * empty text.
     */
    @Override
    public void showMessage(String msg) {
        hideProgressbar();
        // Example: with totalPage 4 the shown rows stay; with totalPage 1, or 0 before any
        // response, the empty text shows.
        if (totalPage > 1) {
            ((ProductsAdapter) rvProductList.getAdapter()).removeLoadingFooter();
        } else {
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        // In both cases the search field loses focus.
        searchView.clearFocus();
    }

    @Override
    public void setFilterAdapter(FilterAdapter adapter) {
        // Installs the presenter's filter adapter on the horizontal filter row.
        rvFilterList.setAdapter(adapter);
    }

    @Override
    public void noFilter() {
        // Hides the filter row when the presenter reports no filters.
        rvFilterList.setVisibility(View.GONE);
    }

    @Override
    public void setPantryListSorting(Integer[] sortedPantryListArray, Integer sortedPantryListNumber) {

    }

    @Override
    public void showDeleteSavedMessage(String msg) {

    }

    @Override
    public void goToCartScreen() {

    }

    @Override
    public void amendSavedOrder() {

    }

    @Override
    public void amendOrderFail(String msg) {

    }
}
