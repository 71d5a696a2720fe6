/*
 * Builds a custom toolbar whose action items are shown or hidden through stored flags, so an open
 * search can hide every action icon and closing it restores only the ones the current screen asked
 * for. onCreateOptionsMenu inflates the menu and wires the search view's listeners. It also
 * chooses the start screen once, from the saved user type, the parent flag and the notice-board
 * extra. Screens then drive the toolbar through the show and set methods and register
 * OnRightIconClick, OnSaveRightIconClick and CustomerView callbacks, which onOptionsItemSelected
 * and the search listeners call. The left toolbar image opens the drawer or goes back, depending
 * on the icon set last.
 */
package com.tortario.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.ChildCustomerFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.LatestSpecialFragment;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SearchViewFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CustomerView;
import com.southernfresh.R;

/**
 * Hosts the customer screens in activity_main_container_frame, with the side menu in
 * activity_main_side_menu. It owns the toolbar, search view and menu icons; the screens set them
 * through BaseFragment and register their callbacks here.
 */
public class MainActivity extends BaseActionBarActivityClass {

    /** Intent extra: a parent's login brings the notice board before the child customers. */
    public static final String KEY_NOTICE_BOARD = "KEY_NOTICE_BOARD";

    private TextView titleName;
    private ImageView imageView;
    /**
     * Resource id last passed to setLeftIcon; onClick compares it with the side-menu icon to
     * choose between opening the drawer and going back.
     */
    private int leftIcon;
    private DrawerLayout drawerLayout;
    private Toolbar mToolbar;
    /**
     * Null until onCreateOptionsMenu runs; until then setVisible changes nothing, and the flags
     * set meanwhile only reach the menu at the next setItemsVisibility call.
     */
    private Menu menu;
    private SearchView mSearchView;
    /**
     * The activity's own query listener, kept so replaceFragment can put it back over any listener
     * a screen installed.
     */
    private SearchView.OnQueryTextListener mQueryTextListener;
    /**
     * isStartScreenShown keeps the start screen from being placed again when the options menu is
     * rebuilt. isInitialSearchClose is true only after a query was submitted on a customer list,
     * so that closing the search reloads the full list only when it was filtered.
     */
    private boolean isStartScreenShown, isInitialSearchClose;
    /**
     * What the current screen asked for, kept apart from the items' actual visibility so an open
     * search can hide the icons without losing these choices.
     */
    private boolean isCartMenuIconVisible, isRightIconVisible, isSaveIconVisible, isOptionsMenuVisible, isForwardMenuVisible, isLogoutMenuIconVisible;
    /**
     * Set by onCustomerListerner; the customer list screen must register before a search is
     * submitted or closed on it, since both listeners call it.
     */
    private CustomerView mCustomerView;
    private OnRightIconClick onRightIconClick;
    private Fragment mSelectedFragment;
    private OnSaveRightIconClick onSaveRightIconClick;
    private GetCustomerCommentResponse.Result mCustomerComment;
    private boolean isFromAddItemToDefaultPantry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleName = (TextView) findViewById(R.id.titleName);
        imageView = (ImageView) findViewById(R.id.imageView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        // The toolbar becomes the action bar so R.menu.main is inflated into it; the built-in
        // title is turned off because titleName shows the title instead.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The activity is the click listener; onClick reacts only to this image.
        imageView.setOnClickListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the product list and the pantry list have rows to close; any other selected
                // screen is left as is.
                if (mSelectedFragment instanceof ProductListFragment) {
                    ((ProductListFragment) mSelectedFragment).swipeClose();
                } else if (mSelectedFragment instanceof PantryListFragment) {
                    ((PantryListFragment) mSelectedFragment).swipeClose();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the show and set methods can change items after inflation.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item in R.menu.main must have a SearchView as its action view, or this cast
        // fails.
        mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the view to the activity's searchable configuration, as looked up by component
        // name.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setQueryHint(getString(R.string.search_title));
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other icons are hidden while the search field is open.
                setItemsVisibility(false);
                // On the categories the search is for all products: the search screen opens, with
                // the keyboard, and takes over the search view.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
                if (fragment instanceof CategoriesFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.KEYBOARD, true);
                    SearchViewFragment searchViewFragment = new SearchViewFragment();
                    searchViewFragment.setArguments(bundle);
                    replaceFragment(R.id.activity_main_container_frame, searchViewFragment, SearchViewFragment.class.getSimpleName(), true, MainActivity.this);
                }
            }
        });
        // The listener is stored in the field and installed in one step, so replaceFragment always
        // has it to restore.
        mSearchView.setOnQueryTextListener(mQueryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setItemsVisibility(false);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
                // Only the customer lists are searched by this listener; the query is trimmed
                // first, so " smith " searches for "smith".
                if (fragment instanceof ChildCustomerFragment || fragment instanceof SalesRepCustomerFragment) {
                    mCustomerView.searchCustomerList(query.trim());
                    isInitialSearchClose = true;
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each change as handled, so the view shows no suggestions
                // while typing.
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(true);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
                // For example, submitting "smith" on the child customers filters the list and sets
                // the flag, so closing calls clearSearchCustomerList; opening and closing without
                // a submit skips the reload.
                if ((fragment instanceof ChildCustomerFragment || fragment instanceof SalesRepCustomerFragment) && isInitialSearchClose) {
                    mCustomerView.clearSearchCustomerList();
                }
                // Reset on every close, so the next close reloads only after a new submit.
                isInitialSearchClose = false;
                // Returning false lets the SearchView clear its text and collapse as usual.
                return false;
            }
        });

        // The first screen needs the menu, so it is chosen here, once. A parent reads the notice
        // board first, then picks a child customer; a sales rep on a phone picks one of the rep's
        // customers (on a tablet the rep is here only as a customer); everyone else starts from
        // the side menu.
        if (!isStartScreenShown) {
            isStartScreenShown = true;
            // The sales rep check comes first, so a rep on a phone never reaches the parent
            // branch; a missing user type reads as "" and matches no rep.
            if (Constants.KES_SALES_REP.equals(PreferenceHandler.readString(this, PreferenceHandler.USER_TYPE, "")) && !Utilities.isTablet(this)) {
                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), false, this);
            } else if (PreferenceHandler.readBoolean(this, "IS_PARENT", false)) {
                Fragment start = getIntent().getBooleanExtra(KEY_NOTICE_BOARD, false) ? new CommonPdfFragment() : new ChildCustomerFragment();
                // The tag is taken from the chosen class, so it matches whichever of the two
                // screens was made.
                replaceFragment(R.id.activity_main_container_frame, start, start.getClass().getSimpleName(), false, this);
            } else {
                // Only the drawer's container is filled here; the main container is not touched by
                // this branch.
                replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(), SideMenuFragment.class.getSimpleName(), false, this);
            }
        }
        // Returning true has the menu displayed.
        return true;
    }

    /**
     * A new screen in the container starts with this activity's query listener, which searches
     * only the customer lists; a screen that searches sets its own.
     */
    @Override
    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        // Before the menu exists there is no search view to reset, and replacing the side menu
        // leaves the current listener alone. The reset comes before the transaction, so a listener
        // the incoming screen installs once it starts is not overwritten.
        if (mSearchView != null && containerId == R.id.activity_main_container_frame) {
            mSearchView.setOnQueryTextListener(mQueryTextListener);
        }
        super.replaceFragment(containerId, fragment, tag, addToBackStack, context);
    }

    /**
     * Null until onCreateOptionsMenu has run; screens that search set their own listener on it.
     */
    public SearchView getSearchView() {
        return this.mSearchView;
    }

    /**
     * Registers the customer list that the submit and close listeners search and reload; a later
     * call replaces the earlier one.
     */
    public void onCustomerListerner(CustomerView customerView) {
        this.mCustomerView = customerView;
    }

    /**
     * One listener serves both the right icon and the forward item; it stays registered until
     * another call replaces it.
     */
    public void setOnRightIconClickListener(OnRightIconClick onRightIconClick) {
        this.onRightIconClick = onRightIconClick;
    }

    public interface OnRightIconClick {
        void onRightClick();
    }

    /**
     * The save item's listener; it stays registered until another call replaces it.
     */
    public void setOnSaveRightIconClickListener(OnSaveRightIconClick onSaveRightIconClick) {
        this.onSaveRightIconClick = onSaveRightIconClick;
    }

    public interface OnSaveRightIconClick {
        void onSaveClick();
    }

    /**
     * Set when the pantry's "add item" opens the categories to add to the default pantry.
     */
    public void setIsFromAddItemToDefaultPantry(boolean isFromAddItemToDefaultPantry) {
        this.isFromAddItemToDefaultPantry = isFromAddItemToDefaultPantry;
    }

    /**
     * The order comment, kept between the cart and the comment screen until
     * clearCustomerComment.
     */
    public void setCustomerComment(GetCustomerCommentResponse.Result result) {
        mCustomerComment = result;
    }

    public void clearCustomerComment() {
        mCustomerComment = null;
    }

    /**
     * Null before any setCustomerComment and after clearCustomerComment.
     */
    public GetCustomerCommentResponse.Result getCustomerComment() {
        return mCustomerComment;
    }

    public void setHeaderTitle(String title) {
        titleName.setText(title);
    }

    /**
     * Besides the image, this decides what a tap on it does (see onClick).
     */
    public void setLeftIcon(int icon) {
        leftIcon = icon;
        imageView.setImageResource(icon);
    }

    /**
     * While the search is open the other icons are hidden; closing it shows again only those the
     * current screen has marked visible.
     */
    public void setItemsVisibility(boolean isSearchClosed) {
        // Each item is shown only if its flag is set and the search is closed: with the cart flag
        // true, opening the search hides the cart and closing it shows it again. The search item
        // itself is not touched.
        setVisible(R.id.cart, isCartMenuIconVisible && isSearchClosed);
        setVisible(R.id.rightIcon, isRightIconVisible && isSearchClosed);
        setVisible(R.id.save, isSaveIconVisible && isSearchClosed);
        setVisible(R.id.options, isOptionsMenuVisible && isSearchClosed);
        setVisible(R.id.forward, isForwardMenuVisible && isSearchClosed);
        setVisible(R.id.logout, isLogoutMenuIconVisible && isSearchClosed);
    }

    private void setVisible(int itemId, boolean visible) {
        // Does nothing before the menu exists; each id must be an item of R.menu.main, or findItem
        // returns null.
        if (menu != null) {
            menu.findItem(itemId).setVisible(visible);
        }
    }

    /**
     * Each show method stores the choice and applies it at once, even while the search is open;
     * the stored flag is what setItemsVisibility restores.
     */
    public void showMenuCartIcon(boolean visible) {
        isCartMenuIconVisible = visible;
        setVisible(R.id.cart, visible);
    }

    public void showRightIcon(boolean visible) {
        isRightIconVisible = visible;
        setVisible(R.id.rightIcon, visible);
    }

    public void showSaveIcon(boolean visible) {
        isSaveIconVisible = visible;
        setVisible(R.id.save, visible);
    }

    public void showOptionsMenu(boolean visible) {
        isOptionsMenuVisible = visible;
        setVisible(R.id.options, visible);
    }

    public void showForwardMenu(boolean visible) {
        isForwardMenuVisible = visible;
        setVisible(R.id.forward, visible);
    }

    public void showLogoutMenu(boolean visible) {
        isLogoutMenuIconVisible = visible;
        setVisible(R.id.logout, visible);
    }

    /**
     * No flag is kept for the search item, so setItemsVisibility never changes it.
     */
    public void showSearchView(boolean visible) {
        setVisible(R.id.search, visible);
    }

    public void showToolBar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * A count above 0 is drawn on the cart icon; otherwise the plain icon is shown.
     */
    public void setCartCount(Integer itemCount) {
        // Reads the menu directly, so onCreateOptionsMenu must have run. For example, 3 draws a
        // badge showing "3", while 0 or a negative count shows the plain cart icon.
        if (itemCount > 0) {
            menu.findItem(R.id.cart).setIcon(buildCounterDrawable(itemCount));
        } else {
            menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
        }
    }

    // The cart icon with the count, drawn from counter_menu_item into a bitmap.
    private BitmapDrawable buildCounterDrawable(Integer count) {
        // Inflated with no parent, so it is sized by the unspecified measure below, which lets the
        // view take its wrapped size.
        View view = LayoutInflater.from(this).inflate(R.layout.counter_menu_item, null);
        // The cast requires ic_cart_counter to be a layer-list drawable.
        LayerDrawable drawable = (LayerDrawable) getResources().getDrawable(R.drawable.ic_cart_counter);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(drawable);
        ((TextView) view.findViewById(R.id.tvCounter)).setText(String.valueOf(count));
        // Measuring and laying out give the detached view a real size; without them the view would
        // be 0 by 0 and have nothing to cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied because turning the cache off on the next line discards it,
        // while the copy survives.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * The product list on screen; its swiped row is closed when the side menu opens.
     */
    public void setSelectedFragment(Fragment fragment) {
        mSelectedFragment = fragment;
    }

    public void clearCartCount() {
        // Same plain icon as setCartCount with 0, but this does nothing if the menu does not exist
        // yet.
        if (menu != null) {
            menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            // With the side-menu icon set, a tap opens the drawer; with any other icon it acts as
            // back, which closes an open drawer first.
            if (leftIcon == R.drawable.ic_sidemenu_menu) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
        }
    }

    public void closeSideMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rightIcon:
            case R.id.forward:
                if (onRightIconClick != null) {
                    onRightIconClick.onRightClick();
                }
                break;
            case R.id.cart:
                // Added to the back stack, so back returns to the screen that opened the cart.
                replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(), MyCartFragment.class.getSimpleName(), true, this);
                break;
            case R.id.save:
                if (onSaveRightIconClick != null) {
                    onSaveRightIconClick.onSaveClick();
                }
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.options:
                replaceFragment(R.id.activity_main_container_frame, new LatestSpecialFragment(), LatestSpecialFragment.class.getSimpleName(), true, this);
                break;
        }
        // Every item, handled or not, also goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a confirmation, clears the login flag and returns to the login screen.
     */
    public void logout() {
        // Request code 1; only the positive button acts, and the other callbacks do nothing, so
        // cancelling keeps the user logged in.
        Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.alert_logout), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {
                // The login flag is cleared before the login screen starts, and finish removes
                // this activity.
                PreferenceHandler.writeBoolean(MainActivity.this, "IS_LOGIN", false);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onNegativeButtonClick(int requestCode) {
            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {
            }

            @Override
            public void onBackPress(int code) {
            }

            @Override
            public void interfaceAttachError(int requestCode, String error) {
            }
        }, 1);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise the default back pops the fragment back
        // stack or finishes.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
