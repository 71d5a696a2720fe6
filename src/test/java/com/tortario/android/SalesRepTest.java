/*
 * Tests the sales rep on a tablet in HomeActivity against the stub server, and provides static
 * helpers that the phone and other tests reuse. The helpers build on one another. list forces a
 * measure and layout so the RecyclerView binds its rows, and texts and row read those rows.
 * openPantry, addToCart, search and closeSearch click through the UI, while shownDialogs and
 * dialogMessage read the dialogs Robolectric records. ask sends a Retrofit request through the
 * app's RetroUtils adapter and waits for its callback, so a test can compare what the screen shows
 * with what the server holds. Every test begins with repHome.
 */
package com.tortario.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.fragment.SalesRepSearchProduct;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sales rep on a tablet: HomeActivity and its screens, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SalesRepTest extends AppRun {

    /**
     * Returns whichever fragment is in the main container frame, or null if there is none; it
     * takes any FragmentActivity because HomeActivity and MainActivity share that container id.
     */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /**
     * Under the tablet qualifier the rep login leads to HomeActivity, whose start screen is the
     * search screen while the stored features allow it.
     */
    static HomeActivity repHome() throws Exception {
        LoginActivity login = openLogin();
        login(login, "rep@example.com", "SalesRep#1");
        final HomeActivity home = next(login, HomeActivity.class);
        waitFor(() -> current(home) instanceof SalesRepSearchScreen);
        return home;
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Measuring at exactly 1024 by 4000 and laying out at that size makes the RecyclerView
        // bind a view holder for each row that fits; rows beyond that height would have no holder,
        // and texts and row would then fail on them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 4000);
        return list;
    }

    static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> texts = new ArrayList<>();
        // Rows are read in adapter order through their bound holders; a row without the text view
        // fails on the cast or on getText.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row of the list whose text view textId shows the text. */
    static View row(Activity activity, int listId, int textId, String text) {
        RecyclerView list = list(activity, listId);
        // The first row whose text matches exactly is returned, so with duplicate names the
        // earliest wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Customers, then the order button of the customer: that customer's pantry. */
    static SalesRepPantryListFragment openPantry(final HomeActivity home, String customer) throws Exception {
        // In the customer list, txtOrderPlace in a row opens that customer's pantry; the cast
        // below is only reached once the pantry fragment and its product adapter are both present.
        home.findViewById(R.id.btnCustomers).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment && ((RecyclerView) home.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        row(home, R.id.rvCustomerList, R.id.txtCustomerName, customer).findViewById(R.id.txtOrderPlace).performClick();
        waitFor(() -> current(home) instanceof SalesRepPantryListFragment && ((RecyclerView) home.findViewById(R.id.rvProductList)).getAdapter() != null);
        return (SalesRepPantryListFragment) current(home);
    }

    static void addToCart(HomeActivity home, String product, String quantity) {
        // Any text is typed, including empty or out-of-range quantities, and add is clicked
        // regardless, so tests can check the app's own quantity messages.
        View row = row(home, R.id.rvProductList, R.id.txtProductName, product);
        ((EditText) row.findViewById(R.id.etQuantity)).setText(quantity);
        row.findViewById(R.id.btnAddToCart).performClick();
    }

    static List<AlertDialog> shownDialogs() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded here, and dismissed dialogs
            // are excluded too; the message dialogs still visible remain, in the order they were
            // shown.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                shown.add((AlertDialog) dialog);
            }
        }
        return shown;
    }

    /** The message of the latest dialog, which is closed. */
    static String dialogMessage() throws Exception {
        // The last visible alert is taken and dismissed after its message is read, so a later call
        // only sees dialogs shown afterwards.
        waitFor(() -> !shownDialogs().isEmpty());
        AlertDialog dialog = shownDialogs().get(shownDialogs().size() - 1);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    static void search(HomeActivity home, String text) {
        // Idling the main looper runs the work posted by the query, so the screen reacts before
        // the caller starts waiting on it.
        home.mSearchView.setIconified(false);
        home.mSearchView.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void closeSearch(HomeActivity home) {
        // Clearing without submitting and then iconifying is how a test closes the search; the
        // screens are expected to return to their full list.
        home.mSearchView.setQuery("", false);
        home.mSearchView.setIconified(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** HomeActivity's menu, which AppCompat keeps in the toolbar. */
    static Menu menu(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu();
    }

    static Drawable cartIcon(HomeActivity home) {
        // The icon's source resource tells an empty cart (ic_if_cart) from a badged one; tests
        // compare getCreatedFromResId against it.
        return menu(home).findItem(R.id.cart).getIcon();
    }

    static ApiEndpointInterface api(Activity activity) {
        // Built from the activity through RetroUtils, the same factory the app uses, so these
        // requests go out as the app's own would.
        return RetroUtils.getHostAdapter(activity, "https://api.orders.example/app").create(ApiEndpointInterface.class);
    }

    /** The server's answer to a request made with the app's own API and login. */
    @SuppressWarnings("unchecked")
    static <T> T ask(Consumer<Callback<T>> request) throws Exception {
        // A one-element array lets the anonymous callback store the answer, since a local captured
        // by the lambda must be effectively final.
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure fills the same slot, so the wait ends either way; because the cast to
                // T is unchecked, a RetrofitError then fails with ClassCastException where the
                // caller uses the result.
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        return (T) answer[0];
    }

    /**
     * Reads one customer's cart count and total from the server under the rep's login, independent
     * of what the screen shows.
     */
    static SalesRepGetCartCountResponse cartCount(Activity activity, int customerId) throws Exception {
        GetCartCountParam param = new GetCartCountParam();
        param.setCustomerID(customerId);
        return ask(cb -> api(activity).getCartCountRep(param, cb));
    }

    static List<GetTempCartItemsResponse.CartItem> cartItems(Activity activity, int customerId) throws Exception {
        GetTempCartItemsParam param = new GetTempCartItemsParam();
        param.setCustomerID(customerId);
        GetTempCartItemsResponse response = ask(cb -> api(activity).getTempCartItems(param, cb));
        // The item list is returned straight from the result, so a response without a result
        // throws here.
        return response.getResult().getCartItems();
    }

    @Test
    public void repLandsInHomeOnTheStartScreenTheFeaturesChoose() throws Exception {
        // With the seeded features the search screen comes first: its product field is shown, the
        // toolbar search is hidden, logout is visible, and 4 is the stored SALES_REP_CUSTOMER_ID.
        final HomeActivity home = repHome();
        assertTrue(shown(home, R.id.etSearchProduct));
        assertFalse(menu(home).findItem(R.id.search).isVisible());
        assertTrue(menu(home).findItem(R.id.logout).isVisible());
        assertEquals(4, PreferenceHandler.readInteger(home, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0));

        // Without the advanced pantry the customer list is the start screen.
        AllFeaturesResponse features = (AllFeaturesResponse) Utilities.getInstance(home).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // Rewriting the stored features and building a fresh HomeActivity replays the start-screen
        // choice without logging in again; the customer list must then come first, and its rows
        // show no order button.
        features.getResult().setIsAdvancedPantry(false);
        Utilities.getInstance(home).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", features, PreferenceHandler.KEY_FEATURE);
        final HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        waitFor(() -> current(again) instanceof SalesRepCustomerFragment && ((RecyclerView) again.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        assertFalse(shown(again, R.id.txtOrderPlace));

        // With no features kept at all, the customer list is the start screen too.
        again.getSharedPreferences("PEOPLE_PREFERENCES", 0).edit().remove(PreferenceHandler.KEY_FEATURE).commit();
        // A new activity is built because the start screen is chosen while HomeActivity is set up,
        // and the features key is now missing altogether.
        final HomeActivity bare = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        waitFor(() -> current(bare) instanceof SalesRepCustomerFragment && ((RecyclerView) bare.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        assertFalse(shown(bare, R.id.txtOrderPlace));
    }

    @Test
    public void repSeesOnlyItsCustomersAndSearchesThem() throws Exception {
        final HomeActivity home = repHome();
        home.findViewById(R.id.btnCustomers).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment && ((RecyclerView) home.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        List<String> names = texts(home, R.id.rvCustomerList, R.id.txtCustomerName);
        assertEquals(Arrays.asList("Corner Cafe", "Harbour Group Bondi", "Harbour Group Manly", "Hilltop Bakery", "Late Night Bistro"), names);

        // "bondi" matches one of the five customers; closing the search must restore all five.
        search(home, "bondi");
        waitFor(() -> list(home, R.id.rvCustomerList).getAdapter().getItemCount() == 1);
        assertEquals("Harbour Group Bondi", texts(home, R.id.rvCustomerList, R.id.txtCustomerName).get(0));

        closeSearch(home);
        waitFor(() -> list(home, R.id.rvCustomerList).getAdapter().getItemCount() == 5);
    }

    @Test
    public void aSearchPagesThroughExactlyItsMatches() throws Exception {
        // Eleven extra customers modelled on 1003 all contain "seaside", so a search for it must
        // show exactly those eleven.
        for (int i = 1; i <= 11; i++) {
            server.addCustomerLike(1003, "Harbour Group Seaside " + i);
        }
        final HomeActivity home = repHome();
        home.findViewById(R.id.btnCustomers).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment && ((RecyclerView) home.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        // Before searching, txtShowAll must carry an end drawable, which is index 2 of the
        // relative compound drawables.
        assertNotNull(((TextView) home.findViewById(R.id.txtShowAll)).getCompoundDrawablesRelative()[2]);
        search(home, "seaside");
        waitFor(() -> list(home, R.id.rvCustomerList).getAdapter().getItemCount() == 11);
        // A HashSet counts the distinct names, so a row repeated across pages would bring the size
        // below 11.
        assertEquals(11, new HashSet<>(texts(home, R.id.rvCustomerList, R.id.txtCustomerName)).size());
    }

    @Test
    public void repOrdersTwoProductsForACustomer() throws Exception {
        final HomeActivity home = repHome();
        openPantry(home, "Corner Cafe");
        assertEquals("Corner Cafe", ((TextView) home.findViewById(R.id.titleName)).getText().toString());
        // Corner Cafe's pantry holds four seeded products.
        assertEquals(4, list(home, R.id.rvProductList).getAdapter().getItemCount());

        addToCart(home, "Full Cream Milk 2L", "2");
        // Waiting for the cart icon to leave ic_if_cart confirms the first add reached the server
        // before the second one is made.
        waitFor(() -> cartIcon(home) != null && shadowOf(cartIcon(home)).getCreatedFromResId() != R.drawable.ic_if_cart);
        addToCart(home, "Plain Flour 10kg", "3");
        final TextView orderValue = (TextView) home.findViewById(R.id.txtOrderValue);
        // Worked total: two milk at $3.20 is $6.40 and three flour at $16.40 is $49.20, giving
        // $55.60. The server's count and total must then match this through the rep_order_value
        // format.
        waitFor(() -> orderValue.getText().toString().equals("Order value: $55.60"));

        SalesRepGetCartCountResponse count = cartCount(home, 1001);
        assertEquals(2, (int) count.getResult().getCount());
        assertEquals(home.getString(R.string.rep_order_value, count.getResult().getTotalPrice()), orderValue.getText().toString());
        assertNotEquals(R.drawable.ic_if_cart, shadowOf(cartIcon(home)).getCreatedFromResId());

        // A menu made again keeps the pantry, and back from it is the customer list again.
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(home) instanceof SalesRepPantryListFragment);
        home.findViewById(R.id.imageView).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment);
    }

    @Test
    public void repSearchesSortsAndCopiesThePantry() throws Exception {
        final HomeActivity home = repHome();
        openPantry(home, "Corner Cafe");

        // "sugar" narrows the pantry to one product, and closing the search must bring back all
        // four.
        search(home, "sugar");
        waitFor(() -> texts(home, R.id.rvProductList, R.id.txtProductName).equals(Collections.singletonList("Caster Sugar 5kg")));
        closeSearch(home);
        waitFor(() -> list(home, R.id.rvProductList).getAdapter().getItemCount() == 4);

        // Sorting must save the order on the server. The products are fetched for customer 1001
        // and pantry list 0, and the server's order must match both the expected names and the
        // rows on screen.
        home.findViewById(R.id.btnSort).performClick();
        assertEquals("Sort order saved", dialogMessage());
        GetDefaultPantryListModel pantry = new GetDefaultPantryListModel();
        pantry.setCustomerID(1001);
        pantry.setPantryListID(0);
        GetProductListResponse products = ask(cb -> RetroUtils.getHostAdapter(home, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getProducts(pantry, cb));
        List<String> serverOrder = new ArrayList<>();
        for (GetProductListResponse.Product product : products.getResult().getProducts()) {
            serverOrder.add(product.getProductName());
        }
        assertEquals(Arrays.asList("Butter Croissants", "Full Cream Milk 2L", "Plain Flour 10kg", "Sourdough Loaf"), serverOrder);
        assertEquals(serverOrder, texts(home, R.id.rvProductList, R.id.txtProductName));

        // Copy pantry opens a name dialog; the first EditText in its window takes the name, and
        // the copy must appear last in the customer's pantry lists.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.copyPantry));
        AlertDialog nameDialog = shownDialogs().get(shownDialogs().size() - 1);
        findEditText(nameDialog.getWindow().getDecorView()).setText("Corner weekday");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home.getString(R.string.rep_pantry_copied), dialogMessage());
        GetRepCustomerPantryParam lists = new GetRepCustomerPantryParam();
        lists.setCustomerID(1001);
        GetRepCustomerPantryResponse pantries = ask(cb -> api(home).getRepCustomerPantryList(lists, cb));
        assertEquals("Corner weekday", pantries.getResult().get(pantries.getResult().size() - 1).getPantryListName());
    }

    /**
     * Searches the view tree depth first and returns the first EditText found, or null if there is
     * none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quantityRulesStopAnAddBeforeTheServer() throws Exception {
        final HomeActivity home = repHome();
        openPantry(home, "Corner Cafe");
        // Each bad quantity is stopped with its own message: empty, below Sourdough Loaf's minimum
        // of 2, and above milk's maximum of 100; a cart count of 0 proves none of them reached the
        // server.
        addToCart(home, "Full Cream Milk 2L", "");
        assertEquals(home.getString(R.string.rep_enter_quantity), dialogMessage());
        addToCart(home, "Sourdough Loaf", "1");
        assertEquals("The minimum order quantity of Sourdough Loaf is 2", dialogMessage());
        addToCart(home, "Full Cream Milk 2L", "101");
        assertEquals("The maximum order quantity of Full Cream Milk 2L is 100", dialogMessage());
        assertEquals(0, (int) cartCount(home, 1001).getResult().getCount());
    }

    @Test
    public void repPlacesTheOrderFromTheCart() throws Exception {
        final HomeActivity home = repHome();
        // Products 101 and 104, two of unit 1 each, are added to customer 1001's cart straight
        // through the API before the UI opens it. The explicit type witness tells ask which
        // response to expect.
        for (int productId : new int[]{101, 104}) {
            AddProductToCartParam add = new AddProductToCartParam();
            add.setCustomerID(1001);
            AddProductToCartParam.CartItem item = add.new CartItem();
            item.setProductID(productId);
            item.setUnitId(1);
            item.setQuantity(2);
            add.setCartItem(item);
            SalesRepTest.<com.tortario.android.view.AddProducttoCartResponse>ask(cb -> api(home).addToCart(add, cb));
        }
        openPantry(home, "Corner Cafe");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.cart));
        waitFor(() -> current(home) instanceof SalesRepCartFragment && shown(home, R.id.llCheckout) && shown(home, R.id.llAddress));
        final TextView cartValue = (TextView) home.findViewById(R.id.txtCartValue);
        // Worked numbers from this test's values: milk at $3.20 and the loaf at $6.80 make 2 ×
        // 3.20 + 2 × 6.80 = $20.00.
        assertEquals("$20.00", cartValue.getText().toString());

        View milk = row(home, R.id.rvCartItems, R.id.txtProductName, "Full Cream Milk 2L");
        ((EditText) milk.findViewById(R.id.etQuantity)).setText("5");
        milk.findViewById(R.id.btnUpdate).performClick();
        // Milk at 5 makes 16.00 + 13.60 = $29.60, and deleting the loaf leaves $16.00; each step
        // is awaited on the displayed total.
        waitFor(() -> cartValue.getText().toString().equals("$29.60"));
        row(home, R.id.rvCartItems, R.id.txtProductName, "Sourdough Loaf").findViewById(R.id.btnDelete).performClick();
        waitFor(() -> cartValue.getText().toString().equals("$16.00"));

        ((Spinner) home.findViewById(R.id.spAddress)).setSelection(1);
        ((EditText) home.findViewById(R.id.etPoNumber)).setText("PO-900");
        home.findViewById(R.id.btnPlaceOrder).performClick();
        assertTrue(dialogMessage().startsWith(home.getString(R.string.msg_order_place)));
        waitFor(() -> current(home) instanceof SalesRepPantryListFragment);
        // After the order the cart icon is back to ic_if_cart, and the server count is 0.
        assertEquals(R.drawable.ic_if_cart, shadowOf(cartIcon(home)).getCreatedFromResId());

        GetOrderHistoryParam history = new GetOrderHistoryParam();
        history.setCustomerID(1001);
        GetOrderHistoryResponse orders = ask(cb -> api(home).getOrderHistoryRep(history, cb));
        GetOrderHistoryResponse.Result latest = orders.getResult().get(0);
        assertEquals("PO-900", latest.getPONumber());
        assertEquals("Shop 3, 40 King St, Newtown NSW 2042", latest.getAddress());
        assertEquals(16.0, latest.getOrderTotal(), 0.001);
        assertEquals(0, (int) cartCount(home, 1001).getResult().getCount());
    }

    @Test
    public void theCartShowsARefusedChangeAndAStoppedServer() throws Exception {
        final HomeActivity home = repHome();
        openPantry(home, "Corner Cafe");
        addToCart(home, "Full Cream Milk 2L", "2");
        waitFor(() -> cartIcon(home) != null && shadowOf(cartIcon(home)).getCreatedFromResId() != R.drawable.ic_if_cart);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.cart));
        waitFor(() -> current(home) instanceof SalesRepCartFragment && shown(home, R.id.llCheckout) && shown(home, R.id.llAddress));
        // The line leaves the cart elsewhere while the rep still sees it.
        DeleteCartItemParam gone = new DeleteCartItemParam();
        gone.setCartItemID(cartItems(home, 1001).get(0).getCartItemID());
        SalesRepTest.<DeleteCartItemResponse>ask(cb -> api(home).deleteCartItems(gone, cb));
        View milk = row(home, R.id.rvCartItems, R.id.txtProductName, "Full Cream Milk 2L");
        ((EditText) milk.findViewById(R.id.etQuantity)).setText("5");
        milk.findViewById(R.id.btnUpdate).performClick();
        assertEquals("This item is no longer in the cart", dialogMessage());

        // With the server stopped, update, delete and place order must each show server_error and
        // leave no progress dialog; back also shows it, and the reopened cart puts it in
        // txtNoData.
        server.stop();
        final String serverError = home.getString(R.string.server_error);
        milk.findViewById(R.id.btnUpdate).performClick();
        assertEquals(serverError, dialogMessage());
        milk.findViewById(R.id.btnDelete).performClick();
        assertEquals(serverError, dialogMessage());
        home.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(serverError, dialogMessage());
        assertFalse(CartTest.progressShown());

        home.onBackPressed();
        assertEquals(serverError, dialogMessage());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.cart));
        waitFor(() -> current(home) instanceof SalesRepCartFragment && shown(home, R.id.txtNoData) && !CartTest.progressShown());
        assertEquals(serverError, ((TextView) current(home).getView().findViewById(R.id.txtNoData)).getText().toString());
    }

    @Test
    public void repSearchesTheRange() throws Exception {
        final HomeActivity home = repHome();
        ((EditText) home.findViewById(R.id.etSearchProduct)).setText("flour");
        home.findViewById(R.id.btnSearchProduct).performClick();
        waitFor(() -> current(home) instanceof SalesRepSearchProduct && ((RecyclerView) home.findViewById(R.id.rvProductList)).getAdapter() != null);
        assertEquals(Collections.singletonList("Plain Flour 10kg"), texts(home, R.id.rvProductList, R.id.txtProductName));
        assertEquals("BAG $16.40", texts(home, R.id.rvProductList, R.id.txtProductPrice).get(0));

        search(home, "milk");
        waitFor(() -> texts(home, R.id.rvProductList, R.id.txtProductName).equals(Collections.singletonList("Full Cream Milk 2L")));
        // A search with no match must end on txtNoData with its message.
        search(home, "caviar");
        waitFor(() -> shown(home, R.id.txtNoData));
        assertEquals("No product found", ((TextView) home.findViewById(R.id.txtNoData)).getText().toString());
    }

    @Test
    public void repSwitchesIntoACustomerButNotAnOnHoldOne() throws Exception {
        final HomeActivity home = repHome();
        home.findViewById(R.id.btnCustomers).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment && ((RecyclerView) home.findViewById(R.id.rvCustomerList)).getAdapter() != null);

        // The first click only shows browsing_app and HomeActivity stays open. Corner Cafe then
        // opens MainActivity, finishes HomeActivity, and stores the name and id 1001. The first
        // address fetched must be that customer's.
        row(home, R.id.rvCustomerList, R.id.txtCustomerName, "Late Night Bistro").performClick();
        assertEquals(home.getString(R.string.browsing_app), dialogMessage());
        assertFalse(home.isFinishing());

        row(home, R.id.rvCustomerList, R.id.txtCustomerName, "Corner Cafe").performClick();
        final MainActivity main = next(home, MainActivity.class);
        assertTrue(home.isFinishing());
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment && current(main) != null);
        assertEquals("Corner Cafe", PreferenceHandler.readString(main, "CUSTOMER_NAME", null));
        assertEquals(1001, PreferenceHandler.readInteger(main, PreferenceHandler.CUSTOMER_ID, 0));
        GetCustomerAddressesResponse addresses = ask(cb -> api(main).getCustomerAddresses(cb));
        assertEquals("12 Harbour St, Sydney NSW 2000", addresses.getResult().get(0).getAddress());
    }

    @Test
    public void backAtTheStartAsksToExitAndLogoutReturnsToLogin() throws Exception {
        final HomeActivity home = repHome();
        // Back on the start screen asks to exit, and confirming finishes the activity. On a fresh
        // HomeActivity, logout must set IS_LOGIN to false and open LoginActivity; the read
        // defaults to true, so a missing key fails the check.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app), ((TextView) shownDialogs().get(0).findViewById(android.R.id.message)).getText().toString());
        LoginTest.confirm();
        assertTrue(home.isFinishing());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        LoginTest.confirm();
        assertFalse(PreferenceHandler.readBoolean(again, "IS_LOGIN", true));
        LoginActivity login = next(again, LoginActivity.class);
        assertTrue(shown(login, R.id.btnLogin));
        assertTrue(again.isFinishing());
    }
}
