/*
 * Hosts the sales rep screens as fragments in one container frame, under a toolbar with a title, a
 * left icon and an options menu holding search, cart, copy pantry, options and logout items.
 * Fragments register their callbacks through the listener setters, and the search view sends each
 * submitted or closed query to the callback that matches the fragment currently shown. The show
 * and hide methods record flags that setItemsVisibility reads to restore items when search
 * collapses. Most menu methods need onCreateOptionsMenu to have run first; it also picks the root
 * fragment from cached feature flags, and onBackPressed uses the same test to decide where exit is
 * confirmed.
 */
package com.tortario.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.fragment.SalesRepSearchProduct;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.utils.ActivitySplitAnimationUtil;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeOrderValueCallBack;
import com.tortario.android.view.CustomerInfoHideDetailCallBack;
import com.tortario.android.view.CustomerView;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SalesRepSearchProductView;
import com.southernfresh.R;

import java.util.ArrayList;

public class HomeActivity extends BaseActionBarActivityClass implements CustomerInfoHideDetailCallBack {

    private TextView titleName;
    private AppCompatImageView imageView;
    private Menu menu;
    public SearchView mSearchView;
    /**
     * Becomes true once a query is submitted, so that closing the search clears a fragment's
     * filtered list only when a search actually ran. Closing always resets it to false.
     */
    private boolean isInitialSearchClose;
    /**
     * Passed to the pantry search on every submit; nothing in this class reassigns it, so it stays
     * true.
     */
    private boolean isGlobalSearch = true;
    /**
     * Each flag records whether a screen asked for that item to be shown. setItemsVisibility reads
     * them so that reopening the menu after a search brings back only those items, and not ones
     * the current screen hid.
     */
    private boolean isCartMenuIconVisible, isCopyMenuIconVisible, isLatestSpecialIconVisible,isLogoutMenuIconVisible;
    /**
     * Listener fields are filled by fragments through the matching on...Listerner setters, and
     * each may be null until then. The search handlers call mCustomerView,
     * mSalesRepSearchProductView and mSalesRepPantryListCallBack without null checks, so the shown
     * fragment must register first.
     */
    private ChangeOrderValueCallBack mChangeOrderValueCallBack;
    private SalesRepPantryListCallBack mSalesRepPantryListCallBack;
    private CustomerView mCustomerView;
    private Toolbar mToolbar;
    private GetCustomerCommentResponse.Result mCustomerComment;
    private ArrayList<String> mRunNumberList;
    private GetRepCustomerResponse.Customer mCustomerData;
    private SalesRepSearchProductView mSalesRepSearchProductView;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
         super.onCreate( savedInstanceState );

        // Pan mode moves the window so the focused field stays visible when the keyboard opens,
        // rather than resizing the layout.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            try {
                // Preparation runs before setContentView and animate runs after it, so this order
                // must be kept; a failure only logs and the screen still opens, just without the
                // split animation.
                ActivitySplitAnimationUtil.prepareAnimation( this );
            } catch ( Exception e ) {
                e.printStackTrace( );
            }
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Window window = getWindow( );

            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );

// finally change the color
            window.setStatusBarColor( getResources( ).getColor( R.color.colorPrimary ) );
            window.setNavigationBarColor( getResources( ).getColor( R.color.colorPrimary ) );
        }
        setContentView( R.layout.activity_home );
        // The cached feature response can be null, for example if nothing was stored under this
        // key. onCreateOptionsMenu and onBackPressed null-check every step down to the two flags
        // before using them.
        allFeaturesResponse = ( AllFeaturesResponse ) Utilities.getInstance( this ).readObjectFromSharedPreference( "PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            try {
                ActivitySplitAnimationUtil.animate( this, 1500 );
            } catch ( Exception e ) {
                e.printStackTrace( );
            }
        }
        titleName = ( TextView ) findViewById( R.id.titleName );
        imageView = ( AppCompatImageView ) findViewById( R.id.imageView );
        mToolbar = ( Toolbar ) findViewById( R.id.mToolbar );
        // The toolbar must be set as the support action bar before getSupportActionBar is read, or
        // that call returns no bar for this toolbar.
        setSupportActionBar( mToolbar );
        if ( getSupportActionBar( ) != null ) {
            getSupportActionBar( ).setDisplayShowTitleEnabled( false );
        }
        // Clicks on the left icon reach this activity's onClick override.
        imageView.setOnClickListener( this );
        titleName.setTypeface( Typeface.createFromAsset( getAssets( ), "Roboto-Medium_0.ttf" ) );
    }

    public void onPantryListListerner( SalesRepPantryListCallBack callBack ) {
        this.mSalesRepPantryListCallBack = callBack;
    }

    public void onCustomerListerner( CustomerView customerView ) {
        this.mCustomerView = customerView;
    }


    public void onSearchProductListerner( SalesRepSearchProductView salesRepSearchProductView ) {
        this.mSalesRepSearchProductView = salesRepSearchProductView;
    }

    private OnRightIconClick onRightIconClick;

    public void setOnRightIconClick( OnRightIconClick onRightIconClick ) {
        this.onRightIconClick = onRightIconClick;
    }

    public interface OnRightIconClick {
        void onRightClick( );
    }

    public void onChangeOrderValueListerner( ChangeOrderValueCallBack changeOrderValueCallBack ) {
        this.mChangeOrderValueCallBack = changeOrderValueCallBack;
    }

    public void setHeaderTitle ( String title ) {
        titleName.setText( title );
    }

    public void setLeftIcon ( int icon ) {
        imageView.setImageResource( icon );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        this.menu = menu;
        // The menu reference is kept in a field because every show, hide and cart method changes
        // items through it.
        getMenuInflater( ).inflate( R.menu.main2, menu );

        // The start screen is chosen here, not in onCreate, so no fragment is shown until the menu
        // is created. It is the search screen only when both rep product browsing and advanced
        // pantry are true; a missing response or a null flag falls back to the customer list. This
        // runs again every time the menu is recreated; a screen already shown then stays.
        Fragment shown = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
        // Example: both flags true with an empty container gives SalesRepSearchScreen. If
        // IsAdvancedPantry is false or null, SalesRepCustomerFragment is used instead.
        if( shown == null && allFeaturesResponse!=null && allFeaturesResponse.getResult( )!=null && allFeaturesResponse.getResult( ).getIsRepProductBrowsing()!=null && allFeaturesResponse.getResult( ).getIsAdvancedPantry( )!=null && ( allFeaturesResponse.getResult( ).getIsRepProductBrowsing() && allFeaturesResponse.getResult( ).getIsAdvancedPantry() ) )
        {
            replaceFragment( R.id.activity_main_container_frame, new SalesRepSearchScreen( ), SalesRepSearchScreen.class.getSimpleName( ), false, HomeActivity.this );
        }else if( shown == null ) {
            replaceFragment( R.id.activity_main_container_frame, new SalesRepCustomerFragment( ), SalesRepCustomerFragment.class.getSimpleName( ), false, HomeActivity.this );
        }

        SearchManager searchManager = ( SearchManager ) getSystemService( Context.SEARCH_SERVICE );
        // The SearchView is the action view of the search item. It is shared through mSearchView
        // and getSearchView, so it is null until this method has run.
        mSearchView = ( SearchView ) menu.findItem( R.id.search ).getActionView( );
        mSearchView.setSearchableInfo( searchManager.getSearchableInfo( getComponentName( ) ) );
        mSearchView.setImeOptions( EditorInfo.IME_ACTION_SEARCH );
        // search_button and search_src_text are the support SearchView's own inner views; they are
        // looked up here to swap the magnifier image and style the text field.
        ImageView magImage = ( ImageView ) mSearchView.findViewById( R.id.search_button );
        magImage.setImageResource( R.drawable.ic_search_icon );

        SearchView.SearchAutoComplete autoCompleteView = ( SearchView.SearchAutoComplete ) mSearchView.findViewById( R.id.search_src_text );
        // This replaces the field's entire input type with the no-suggestions flag alone.
        autoCompleteView.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );

        Drawable mSearchHintIcon = AppCompatResources.getDrawable( this, R.drawable.ic_search_icon );
        autoCompleteView.setHint( getString( R.string.search_title ) );

        // Relative compound drawables exist only from API 17, so older devices get the hint text
        // without the leading icon.
        if ( Build.VERSION.SDK_INT >= 17 ) {
            autoCompleteView.setCompoundDrawablesRelativeWithIntrinsicBounds( mSearchHintIcon, null, null, null );
            autoCompleteView.setCompoundDrawablePadding( 20 );
        }

        mSearchView.setOnSearchClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // Opening search hides the other items that are marked visible and moves focus
                // into the field.
                setItemsVisibility( false );
                mSearchView.setFocusable( true );
                mSearchView.requestFocusFromTouch( );
            }
        } );

        mSearchView.setOnQueryTextListener( new SearchView.OnQueryTextListener( ) {
            @Override
            public boolean onQueryTextSubmit( String query ) {
                setItemsVisibility( false );
                // The query goes to the callback of whichever fragment is now in the container.
                // Any fragment other than the customer list or product search, and also an empty
                // container, falls through to the pantry callback.
                Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
                if( fragment != null && fragment instanceof SalesRepCustomerFragment )
                {
                    mCustomerView.searchCustomerList( query.trim( ) );
                    isInitialSearchClose = true;
                }
                else if( fragment != null && fragment instanceof SalesRepSearchProduct )
                {
                    mSalesRepSearchProductView.searchProductList( query.trim( ) );
                    isInitialSearchClose = true;

                }else {
                    if( query != null ) {
                        mSalesRepPantryListCallBack.searchProduct( query.trim( ), isGlobalSearch );
                        isInitialSearchClose = true;
                    }
                }

                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange( String newText ) {

                // Returning true consumes each keystroke, so lists are filtered only on submit and
                // not while the user types.
                return true;
            }


        } );

        mSearchView.setOnCloseListener( new SearchView.OnCloseListener( ) {
            @Override
            public boolean onClose( ) {
                setItemsVisibility( true );

                Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
                if( fragment != null && fragment instanceof SalesRepCustomerFragment ) {
                    // The list is cleared only if a query was submitted during this search
                    // session, so opening and closing search without searching leaves the list as
                    // it was.
                    if( isInitialSearchClose)
                        mCustomerView.clearSearchCustomerList( );

                    isInitialSearchClose = false;
                }else if( fragment != null && fragment instanceof SalesRepSearchProduct ) {
                    if( isInitialSearchClose)
                        mSalesRepSearchProductView.clearSearchProduct( );

                    isInitialSearchClose = false;
                }else {
                    if( isInitialSearchClose)
                        mSalesRepPantryListCallBack.clearList( );

                    isInitialSearchClose = false;
                }

                // Returning false keeps the SearchView's default close behaviour of clearing and
                // collapsing the field.
                return false;
            }
        } );

        return true;
    }

    public SearchView getSearchView( ) {
        return this.mSearchView;
    }

    /**
     * isSearchClosed is true to restore items and false to hide them. Only copy pantry, cart and
     * logout are changed, and only when their flag says the screen shows them; the search and
     * options items are left as they are. menu must already exist, because it is used without a
     * null check.
     */
    public void setItemsVisibility ( boolean isSearchClosed ) {
        for ( int i = 0; i < menu.size( ); ++i ) {

            MenuItem item = menu.getItem( i );
            if ( item != menu.findItem( R.id.search ) ) {
                if ( item.getItemId( ) == R.id.copyPantry && isCopyMenuIconVisible ) {
                    item.setVisible( isSearchClosed );
                } else if ( item.getItemId( ) == R.id.cart && isCartMenuIconVisible ) {
                    item.setVisible( isSearchClosed );
                } else if ( item.getItemId( ) == R.id.logout && isLogoutMenuIconVisible ) {
                    item.setVisible( isSearchClosed );
                }
            }
        }
    }

    @Override
    public void onClick( View v ) {
        if ( v.getId( ) == R.id.imageView ) {
            Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
            // Example: on the product search or the cart, the icon acts as back; on
            // SalesRepSearchScreen it does not navigate and only collapses search.
            if ( fragment != null && !( fragment instanceof SalesRepSearchScreen ) ) {
                onBackPressed( );
            }
            // The try also covers mSearchView being null before the menu exists, so a tap at that
            // point only logs.
            try {
                mSearchView.onActionViewCollapsed( );
                setItemsVisibility( true );
            } catch ( Exception e ) {
                e.printStackTrace( );
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId( ) ) {
            case R.id.cart:
                // The cart is pushed with true as the fourth argument, while the root screens in
                // onCreateOptionsMenu use false.
                replaceFragment( R.id.activity_main_container_frame, new SalesRepCartFragment(), SalesRepCartFragment.class.getSimpleName(), true, HomeActivity.this );
                break;
            case R.id.copyPantry:
                // The copy action belongs to whichever screen set onRightIconClick; with none set,
                // the tap does nothing.
                if ( onRightIconClick != null ) {
                    onRightIconClick.onRightClick( );
                }
                break;
            case R.id.logout:
                Utilities.getInstance( this ).showDoubleOptionCustomAlertDialog( getString( R.string.app_name ), getString( R.string.alert_logout ), new OnAlertDialogFragmentListener( ) {
                    @Override
                    public void onPositiveButtonClick( int requestCode ) {
                        // The stored login flag is cleared before LoginActivity starts, and finish
                        // removes this activity so that back from the login screen does not return
                        // here.
                        PreferenceHandler.writeBoolean( HomeActivity.this, "IS_LOGIN", false );
                        Intent intent = new Intent( HomeActivity.this, LoginActivity.class );
                        startActivity( intent );
                        finish( );
                    }

                    @Override
                    public void onNegativeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onNeutralizeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onBackPress( int code ) {

                    }

                    @Override
                    public void interfaceAttachError( int requestCode, String error ) {

                    }
                }, 1 );
                break;
        }

        // The super call runs after every case, including items this switch does not handle.
        return super.onOptionsItemSelected( item );
    }

    public void hideMenuCartIcon( ) {
        // Before the menu exists, each show or hide call does nothing and leaves its flag
        // unchanged, so a screen calling too early must call again once the menu is created.
        if ( menu != null ) {
            isCartMenuIconVisible = false;
            menu.findItem( R.id.cart ).setVisible( false );
        }
    }


    public void showCopyMenuIcon( ) {
        if ( menu != null ) {
            isCopyMenuIconVisible = true;
            menu.findItem( R.id.copyPantry ).setVisible( true );
        }
    }

    public void showMenuCartIcon( ){
        if( menu != null )
        {
            isCartMenuIconVisible = true;
            menu.findItem( R.id.cart).setVisible( true );
        }
    }


    public void hideCopyMenuIcon( ) {
        if ( menu != null ) {
            isCopyMenuIconVisible = false;
            menu.findItem( R.id.copyPantry ).setVisible( false );
        }
    }

    public void showOptionsMenu( ) {
        if ( menu != null ) {
            isLatestSpecialIconVisible = true;
            menu.findItem( R.id.options ).setVisible( true );
        }
    }

    public void hideOptionsMenu( ) {
        if ( menu != null ) {
            isLatestSpecialIconVisible = false;
            menu.findItem( R.id.options ).setVisible( false );
        }
    }

    public void showLogoutMenu( ) {
        if ( menu != null ) {
            isLogoutMenuIconVisible = true;
            menu.findItem( R.id.logout ).setVisible( true );
        }
    }

    public void hideLogoutMenu( ) {
        if ( menu != null ) {
            isLogoutMenuIconVisible = false;
            menu.findItem( R.id.logout ).setVisible( false );
        }
    }


    public void showImageView( ) {
        imageView.setVisibility( View.VISIBLE );
    }

    /**
     * Unlike the other menu methods this one has no null check, so it needs the menu to have been
     * created.
     */
    public void hideSearchView( ) {
        ( menu.findItem( R.id.search ) ).setVisible( false );
    }

    public void showSearchView( ) {
        if ( menu != null ) {
            ( menu.findItem( R.id.search ) ).setVisible( true );
        }
    }

    @Override
    public void hideCustomerDetail( boolean isHideDetail ) {
        // Detail and cart id events are passed on only when the pantry list fragment is shown,
        // through its SalesRepPantryListCallBack side; with any other screen they are dropped.
        Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
         if ( fragment != null && fragment instanceof SalesRepPantryListFragment )
            ( ( SalesRepPantryListCallBack ) fragment ).hideDetails( isHideDetail );

    }

    @Override
    public void sentCartId( int cartId ) {
        Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
        if ( fragment != null && fragment instanceof SalesRepPantryListFragment )
            ( ( SalesRepPantryListCallBack ) fragment ).sendCardId( cartId );
    }

    public void setCartCount ( Integer itemCount, Double orderValue  ) {
        // itemCount is unboxed here, so it must not be null. Example: 3 draws a badge showing "3",
        // while 0 or a negative value restores the plain cart icon.
        if ( itemCount > 0 ) {
            menu.findItem( R.id.cart ).setIcon( buildCounterDrawable( itemCount ) );
        } else {
            menu.findItem( R.id.cart ).setIcon( R.drawable.ic_if_cart );
        }

        // The order value goes to the registered order value listener even when the count is zero;
        // without a listener it is dropped.
        if ( mChangeOrderValueCallBack != null )
            mChangeOrderValueCallBack.setOrderValue( orderValue );
    }

    public void clearCartCount ( ) {
        menu.findItem( R.id.cart ).setIcon( R.drawable.ic_if_cart );
    }


    // Renders the cart icon with the item count badge into a bitmap for the menu item.
    private BitmapDrawable buildCounterDrawable( Integer count ) {
        // The layout is inflated with no parent because it is never attached; it is only drawn
        // into a bitmap.
        View view = LayoutInflater.from( this ).inflate( R.layout.counter_menu_item, null );
        LayerDrawable drawable = ( LayerDrawable ) getResources( ).getDrawable( R.drawable.ic_cart_counter );
        ( ( ImageView ) view.findViewById( R.id.ivIcon ) ).setImageDrawable( drawable );
        // For a count of zero or less the counter text keeps whatever the layout defines.
        if ( count != null && count > 0 ) ( ( TextView ) view.findViewById( R.id.tvCounter ) ).setText( String.valueOf( count ) );
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout then gives it
        // bounds. Without both steps the drawing cache would have zero size.
        view.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
        view.layout( 0, 0, view.getMeasuredWidth( ), view.getMeasuredHeight( ) );
        view.setDrawingCacheEnabled( true );
        view.setDrawingCacheQuality( View.DRAWING_CACHE_QUALITY_HIGH );
        // The bitmap is taken from the drawing cache while caching is still enabled, before it is
        // turned off on the next line.
        Bitmap bitmap = Bitmap.createBitmap( view.getDrawingCache( ) );
        view.setDrawingCacheEnabled( false );

        return new BitmapDrawable( getResources( ), bitmap );
    }

    @Override
    public boolean onSupportNavigateUp( ) {
        // Up navigation ends the whole activity rather than popping fragments.
        finish( );
        return true;
    }

    /**
     * The comment, run numbers and customer profile are held on the activity so fragments can
     * share them; each getter returns null until its setter is called, and values are stored by
     * reference.
     */
    public void setCustomerComment( GetCustomerCommentResponse.Result result ) {
        mCustomerComment = result;
    }

    public void clearCustomerComment( ) {
        mCustomerComment = null;
    }

    public GetCustomerCommentResponse.Result getCustomerComment( ) {
        return mCustomerComment;
    }

    public ArrayList<String> getRepRunNumber( ) {
        return mRunNumberList;
    }

    public void setRepRunNumber( ArrayList<String> runNumberList ) {
        mRunNumberList = runNumberList;
    }


    public void setCustomerProfileData( GetRepCustomerResponse.Customer customerData ) {
        mCustomerData = customerData;
    }

    public GetRepCustomerResponse.Customer getCustomerProfile( ) {
        return mCustomerData;
    }

    /**
     * Needs the menu to have been created, since mSearchView is only assigned there.
     */
    public void clesrSearchFocus() {
        mSearchView.clearFocus();
    }

    public void hideToolbar( ) {
        mToolbar.setVisibility( View.GONE );
    }

    public void showToolBar( ) {
        mToolbar.setVisibility( View.VISIBLE );
    }

    @Override
    public void onBackPressed( ) {
        Fragment fragment = getSupportFragmentManager( ).findFragmentById( R.id.activity_main_container_frame );
        // With rep product browsing and advanced pantry on, the search screen is the root and back
        // there asks to confirm exit. Otherwise the customer list is the root.
        if( allFeaturesResponse!=null && allFeaturesResponse.getResult( )!=null && allFeaturesResponse.getResult( ).getIsRepProductBrowsing()!=null && allFeaturesResponse.getResult( ).getIsAdvancedPantry( )!=null && ( allFeaturesResponse.getResult( ).getIsRepProductBrowsing() && allFeaturesResponse.getResult( ).getIsAdvancedPantry() ) ) {
            if ( fragment != null && fragment instanceof SalesRepSearchScreen ) {
                // The exit dialog uses request code 101; only the positive button acts, and it
                // finishes the activity.
                Utilities.getInstance( this ).showDoubleOptionCustomAlertDialog( getString( R.string.app_name ), getString( R.string.exit_app ), new OnAlertDialogFragmentListener( ) {
                    @Override
                    public void onPositiveButtonClick( int requestCode ) {
                        finish( );
                    }

                    @Override
                    public void onNegativeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onNeutralizeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onBackPress( int code ) {

                    }

                    @Override
                    public void interfaceAttachError( int requestCode, String error ) {

                    }
                }, 101 );
            } else {
                super.onBackPressed( );
            }

            // Search is collapsed and the items are restored after either branch, even while the
            // exit dialog is still open. The try covers a null mSearchView before the menu exists.
            try {
                mSearchView.onActionViewCollapsed( );
                setItemsVisibility( true );
            } catch ( Exception e ) {
                e.printStackTrace( );
            }

        }else
        {
            // Without both features, the customer list is the root, so back on it asks to confirm
            // exit and on any other fragment it runs the default back handling.
            if ( fragment != null && fragment instanceof SalesRepCustomerFragment ) {
                Utilities.getInstance( this ).showDoubleOptionCustomAlertDialog( getString( R.string.app_name ), getString( R.string.exit_app ), new OnAlertDialogFragmentListener( ) {
                    @Override
                    public void onPositiveButtonClick( int requestCode ) {
                        finish( );
                    }

                    @Override
                    public void onNegativeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onNeutralizeButtonClick( int requestCode ) {

                    }

                    @Override
                    public void onBackPress( int code ) {

                    }

                    @Override
                    public void interfaceAttachError( int requestCode, String error ) {

                    }
                }, 101 );
            } else {
                super.onBackPressed( );
            }

            try {
                mSearchView.onActionViewCollapsed( );
                setItemsVisibility( true );
            } catch ( Exception e ) {
                e.printStackTrace( );
            }

        }

    }


}
