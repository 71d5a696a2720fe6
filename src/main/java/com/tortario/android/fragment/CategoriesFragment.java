/*
 * Builds the category screen, then lets the presenter drive it through the CategoryView callbacks.
 * It asks once for the cart badge count and once for the categories, and the answers come back as
 * getCount, setAdapter or showMessage. The progress bar shown before the category request is
 * hidden by whichever of setAdapter or showMessage answers it. The pantry flag read from the
 * arguments is kept in a field so that onSelectCategory can pass it unchanged to the product list.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.PresentorImpl.CategoryPresentorImpl;
import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.presentor.CategoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CategoryView;
import com.southernfresh.R;

/**
 * The product categories with their sub-categories; choosing one opens its products. Opened from
 * the pantry's "add item" (argument "isFromAddItemToDefaultPantry"), it passes that on, so the
 * products go to the default pantry.
 */
public class CategoriesFragment extends BaseFragment implements CategoryView {

    private View mCategoryView;
    private RecyclerView rvCategoryList;
    private TextView txtNoCategory;
    private CategoryPresentor categoryPresentor;
    /**
     * Read once from the arguments and false when there are none. It decides both the header's
     * left icon and what the product list is told.
     */
    private boolean isFromAddItemToDefaultPantry;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategoryView = inflater.inflate(R.layout.frag_categories, null);
        if (getArguments() != null) {
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
        }
        setHeaderBarTitle(getString(R.string.title_categories));
        // Opened from the pantry, the header shows a back arrow; otherwise it shows the side menu
        // icon.
        setHeaderBarleftIcon(isFromAddItemToDefaultPantry ? R.drawable.back : R.drawable.ic_sidemenu_menu);
        hideRightIcon();
        hideSaveIcon();
        hideForwardMenu();
        hideLogoutMenu();
        showSearchMenu();
        showMenuCartIcon();
        showOptionMenu();
        rvCategoryList = (RecyclerView) mCategoryView.findViewById(R.id.rvCategoryList);
        txtNoCategory = (TextView) mCategoryView.findViewById(R.id.txtNoCategory);
        rvCategoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter gets this fragment as its view, so each of its results comes back through
        // the callbacks below.
        categoryPresentor = new CategoryPresentorImpl(getActivity(), this);
        // Any user type but Constants.KEY_ROLE is a rep, as on the product screens.
        categoryPresentor.getCartCount(!PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE));
        // Hidden again by setAdapter or showMessage, whichever the category request ends with.
        showProgressbar();
        categoryPresentor.getCategories();
        return mCategoryView;
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // Swaps the list for the message text, so the message takes the list's place on screen.
        rvCategoryList.setVisibility(View.GONE);
        txtNoCategory.setVisibility(View.VISIBLE);
        txtNoCategory.setText(message);
    }

    @Override
    public void setAdapter(CategoriesAdapter adapter) {
        hideProgressbar();
        // Undoes what showMessage did, so a later successful load shows the list again instead of
        // the old message.
        txtNoCategory.setVisibility(View.GONE);
        rvCategoryList.setVisibility(View.VISIBLE);
        rvCategoryList.setAdapter(adapter);
    }

    @Override
    public void getCount(Integer count) {
        // Hands the count to the base class's cart badge.
        cartCount(count);
    }

    /**
     * Opens the products of the category, or of the sub-category when one is given, over this
     * screen.
     */
    @Override
    public void onSelectCategory(ProductCategoriesReponse.Result category, ProductCategoriesReponse.SubCategory subCategory) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_CATEGORY_ID, category.getCategoryID());
        // 0 stands for "no sub-category", so the product list is asked for the whole category.
        bundle.putInt(Constants.KEY_SUB_CATEGORY_ID, subCategory == null ? 0 : subCategory.getSubCategoryID());
        // The product list's title follows the narrowest choice: the sub-category's name when one
        // was picked, else the category's.
        bundle.putString(Constants.KEY_CATEGORY_NAME, subCategory == null ? category.getCategoryName() : subCategory.getSubCategoryName());
        bundle.putBoolean("isFromAddItemToDefaultPantry", isFromAddItemToDefaultPantry);
        ProductListFragment productListFragment = new ProductListFragment();
        productListFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, productListFragment, ProductListFragment.class.getSimpleName(), true, getActivity());
    }
}
