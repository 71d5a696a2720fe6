/*
 * Robolectric tests that drive the sales-rep tablet flow from login through a customer's pantry
 * into the side panel, product detail and order history, checking screen text, toasts and the stub
 * server's state. pantryOf gets each test to a filled pantry list. The other helpers find the
 * current fragment, wait for lists and lay them out, and pick rows by their name text. Cart,
 * comment and saved-order state is read back through the app's own Retrofit interface via answer,
 * so a check does not rely on the UI alone. Several tests stop the shared server partway through
 * to see how each screen reports the failure.
 */
package com.tortario.android;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepCustomerInfoFragment;
import com.tortario.android.fragment.SalesRepOrderDetailFragment;
import com.tortario.android.fragment.SalesRepOrderHistoryFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.fragment.SalesRepProductDetailFragment;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rep's product detail, the customer's order history with re-order, and the customer side
 * panel of the rep pantry, run on a tablet from the login screen against the stub server.
 * Corner Cafe (1001) has two past orders; Hilltop Bakery (1006) has a saved order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SalesRepDetailTest extends AppRun {

    /**
     * Navigation completes only after callbacks return, so tests poll this inside waitFor rather
     * than reading it once.
     */
    private static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /**
     * Searches the whole activity, so it suits ids that appear once, such as the toolbar title.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Searches inside one row or panel, so rows that share an id do not clash; a missing id gives
     * a null view and a NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list once its adapter holds the given number of rows, laid out so rows can be tapped. */
    private static RecyclerView rows(final View parent, int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) parent.findViewById(id);
        // Waits for exactly count rows, so the count also checks the list size; a list that
        // settles at a different size never satisfies the wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // A RecyclerView creates view holders only after layout, and it gets none from Robolectric
        // on its own. Measuring at a fixed 800 by 3000 and laying it out makes
        // findViewHolderForAdapterPosition return holders for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list;
    }

    private static View row(RecyclerView list, int nameId, String name) {
        // Linear scan by the row's name text; the first match wins. A position without a view
        // holder throws here, so the list must first go through rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, nameId).equals(name)) {
                return row;
            }
        }
        // An AssertionError that names the missing row fails the test clearly instead of returning
        // null.
        throw new AssertionError("no row " + name);
    }

    /** Logs the rep in and opens the pantry of the customer from the customer list. */
    private static HomeActivity pantryOf(String customer, int products) throws Exception {
        // Uses the rep login, whose home screen opens on the search screen.
        final LoginActivity login = openLogin();
        login(login, "rep@example.com", "SalesRep#1");
        final HomeActivity home = next(login, HomeActivity.class);
        waitFor(() -> current(home) instanceof SalesRepSearchScreen);
        home.findViewById(R.id.btnCustomers).performClick();
        waitFor(() -> current(home) instanceof SalesRepCustomerFragment);
        // The customer list is expected to hold five customers; the row's place-order button opens
        // that customer's pantry.
        row(rows(home.findViewById(R.id.activity_main_container_frame), R.id.rvCustomerList, 5), R.id.txtCustomerName, customer)
                .findViewById(R.id.txtOrderPlace).performClick();
        // The pantry opens again once the customer's run number is in.
        waitFor(() -> PreferenceHandler.readString(home, PreferenceHandler.KEY_RUN_NUMBER, null) != null);
        // The fragment can be current before its view is created, so the wait also needs a
        // non-null view before the list is read.
        waitFor(() -> current(home) instanceof SalesRepPantryListFragment && current(home).getView() != null);
        // Waits for the pantry's product count so later row taps find their holders.
        rows(current(home).getView(), R.id.rvProductList, products);
        return home;
    }

    /** Taps the product's row in the pantry and waits for the side panel's lists. */
    private static View panel(final HomeActivity home, String product) throws Exception {
        // Precondition: the pantry is the current screen, or this cast throws.
        final SalesRepPantryListFragment pantry = (SalesRepPantryListFragment) current(home);
        RecyclerView list = (RecyclerView) pantry.getView().findViewById(R.id.rvProductList);
        // Remembers the side fragment from any earlier tap, so the wait below needs a fresh
        // SalesRepCustomerInfoFragment; otherwise an old panel would pass at once.
        final Fragment before = pantry.getChildFragmentManager().findFragmentById(R.id.flSideView);
        row(list, R.id.txtProductName, product).performClick();
        waitFor(() -> pantry.getChildFragmentManager().findFragmentById(R.id.flSideView) instanceof SalesRepCustomerInfoFragment
                && pantry.getChildFragmentManager().findFragmentById(R.id.flSideView) != before);
        final View panel = pantry.getChildFragmentManager().findFragmentById(R.id.flSideView).getView();
        // The warehouse list, the address list and the cart total fill separately, so all three
        // must show content before the panel is returned.
        waitFor(() -> ((LinearLayout) panel.findViewById(R.id.llWareHouse)).getChildCount() > 0
                && ((LinearLayout) panel.findViewById(R.id.llAddress)).getChildCount() > 0
                && text(panel, R.id.txtCartTotal).length() > 0);
        assertTrue(pantry.getView().findViewById(R.id.flSideView).isShown());
        return panel;
    }

    private static View detail(final HomeActivity home, String product) throws Exception {
        // The product detail is reached only through the panel's button, so this also waits for
        // the panel's loads first.
        panel(home, product).findViewById(R.id.btnProductDetail).performClick();
        // A non-empty product name shows the detail's data has arrived, not just its fragment.
        waitFor(() -> current(home) instanceof SalesRepProductDetailFragment && text(home.findViewById(R.id.activity_main_container_frame), R.id.txtProductName).length() > 0);
        return current(home).getView();
    }

    /** True when the cart icon shows the badge drawn by HomeActivity.setCartCount. */
    private static boolean badge(HomeActivity home) {
        Drawable icon = ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart).getIcon();
        // Any icon not created from the plain cart drawable counts as the badge. For example,
        // after three milk are added, setCartCount swaps the icon and this turns true.
        return shadowOf(icon).getCreatedFromResId() != R.drawable.ic_if_cart;
    }

    private static ApiEndpointInterface api(HomeActivity home) {
        // Builds the endpoint with the app's own RetroUtils adapter, so test queries go through
        // the same client setup as the app.
        return RetroUtils.getHostAdapter(home, "https://api.ordering.example/service").create(ApiEndpointInterface.class);
    }

    /** Runs one API call of the app and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<Callback<T>> request) throws Exception {
        // A one-slot array because the anonymous callback can only capture effectively final
        // locals. The slot holds either the response or the RetrofitError.
        final Object[] got = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) {
                // A success that delivers null leaves the slot empty, so the wait below keeps
                // polling.
                got[0] = t;
            }

            public void failure(RetrofitError error) {
                got[0] = error;
            }
        });
        waitFor(() -> got[0] != null);
        // Rethrowing the RetrofitError fails the test with the network error instead of a
        // ClassCastException at the return.
        if (got[0] instanceof RetrofitError) {
            throw (RetrofitError) got[0];
        }
        return (T) got[0];
    }

    private static List<GetTempCartItemsResponse.CartItem> cart(HomeActivity home, int customerId) throws Exception {
        final GetTempCartItemsParam param = new GetTempCartItemsParam();
        param.setCustomerID(customerId);
        final ApiEndpointInterface api = api(home);
        // The explicit type witness fixes T, which the lambda alone does not pin down.
        return SalesRepDetailTest.<GetTempCartItemsResponse>answer(cb -> api.getTempCartItems(param, cb)).getResult().getCartItems();
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the newest toast is compared, so a later toast with other text hides an earlier
        // match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repOpensTwoProductsAddsOneToTheCustomersCartAndSetsItsSpecialPrice() throws Exception {
        // Corner Cafe's pantry lists four products.
        final HomeActivity home = pantryOf("Corner Cafe", 4);
        View detail = detail(home, "Sourdough Loaf");
        assertEquals(home.getString(R.string.sales_rep_product_detail_title), text(home, R.id.titleName));
        assertEquals("$6.80", text(detail, R.id.txtProductPrice));
        // Going back rebuilds the pantry view, so its list must be waited for and laid out again
        // before the next row tap.
        home.onBackPressed();
        waitFor(() -> current(home) instanceof SalesRepPantryListFragment && current(home).getView() != null);
        rows(current(home).getView(), R.id.rvProductList, 4);

        detail = detail(home, "Full Cream Milk 2L");
        assertEquals("Code: MLK-2L", text(detail, R.id.txtProductCode));
        assertEquals("$3.20", text(detail, R.id.txtProductPrice));
        assertEquals("EACH", text(detail, R.id.txtUom));
        // Before any change there is no special label and no badge, so the checks after the add
        // show its effect.
        assertFalse(detail.findViewById(R.id.txtSpecial).isShown());
        assertFalse(badge(home));
        ((EditText) detail.findViewById(R.id.etQuantity)).setText("3");
        detail.findViewById(R.id.btnAddToCart).performClick();
        waitForToast(home.getString(R.string.sales_rep_msg_added_to_cart));
        // Adding three milk sets the badge and leaves one cart line on the server: product 101,
        // quantity 3.
        waitFor(() -> badge(home));
        List<GetTempCartItemsResponse.CartItem> lines = cart(home, 1001);
        assertEquals(1, lines.size());
        assertEquals(101, (int) lines.get(0).getProductID());
        assertEquals(3f, lines.get(0).getQuantity(), 0f);

        ((EditText) detail.findViewById(R.id.etSpecialPrice)).setText("2.5");
        detail.findViewById(R.id.btnSpecialPrice).performClick();
        // The local copy is needed because detail is reassigned above, and the lambda can only
        // capture a final variable.
        final View shown = detail;
        // A special price of 2.5 is shown as "$2.50" and is also stored as the price of the cart
        // line.
        waitFor(() -> "$2.50".equals(text(shown, R.id.txtProductPrice)));
        assertTrue(detail.findViewById(R.id.txtSpecial).isShown());
        assertEquals("Special price saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2.5, cart(home, 1001).get(0).getPrice(), 0);
    }

    @Test
    public void repSeesTheCustomersOrdersAndReordersOne() throws Exception {
        final HomeActivity home = pantryOf("Corner Cafe", 4);
        // Order history opens from the panel's button, not from the product detail.
        panel(home, "Full Cream Milk 2L").findViewById(R.id.btnOrderHistory).performClick();
        waitFor(() -> current(home) instanceof SalesRepOrderHistoryFragment);
        assertEquals("Order history: Corner Cafe", text(home, R.id.titleName));
        RecyclerView history = rows(home.findViewById(R.id.activity_main_container_frame), R.id.rvListOrderHistory, 2);
        // Newest first: the older order carries the seeded comment.
        assertEquals("Leave at the back door", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.txtOrderComment));
        // The newest order's number is kept to check the detail screen's title.
        String number = text(history.findViewHolderForAdapterPosition(0).itemView, R.id.txtOrderNumber);

        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> current(home) instanceof SalesRepOrderDetailFragment);
        assertEquals("Order " + number, text(home, R.id.titleName));
        // The newest order has two lines; its first line is two cartons of milk.
        RecyclerView lines = rows(current(home).getView(), R.id.rvOrderDetail, 2);
        assertEquals("Full Cream Milk 2L", text(lines.findViewHolderForAdapterPosition(0).itemView, R.id.txtProductName));
        assertEquals("2 CARTON", text(lines.findViewHolderForAdapterPosition(0).itemView, R.id.txtQuantity));

        // The cart starts empty, so both lines checked below can only come from the reorder.
        assertTrue(cart(home, 1001).isEmpty());
        home.findViewById(R.id.btnReorder).performClick();
        waitForToast(home.getString(R.string.sales_rep_msg_reorder));
        waitFor(() -> badge(home));
        List<GetTempCartItemsResponse.CartItem> cart = cart(home, 1001);
        assertEquals(2, cart.size());
        // The reorder keeps the order's line sequence: product 101 with quantity 2, then product
        // 107.
        assertEquals(101, (int) cart.get(0).getProductID());
        assertEquals(2f, cart.get(0).getQuantity(), 0f);
        assertEquals(107, (int) cart.get(1).getProductID());
    }

    @Test
    public void panelShowsTheCustomerStoresACommentAndDeletesTheSavedOrder() throws Exception {
        // Hilltop Bakery's pantry lists three products.
        final HomeActivity home = pantryOf("Hilltop Bakery", 3);
        final View panel = panel(home, "Plain Flour 10kg");
        assertEquals("Hilltop Bakery", text(panel, R.id.txtCustomerName));
        assertTrue(text(panel, R.id.txtCustomerDetail).startsWith("Customer 1006, run R03"));
        // The panel fills the warehouse and address lists with one TextView per entry, read
        // through line.
        assertEquals("Sydney: 80", line(panel, R.id.llWareHouse, 0));
        assertEquals("22 Ridge Rd, Katoomba NSW 2780", line(panel, R.id.llAddress, 0));
        assertEquals("Your cart is empty", text(panel, R.id.txtCartTotal));

        ((EditText) panel.findViewById(R.id.etComment)).setText("Ring the bell at the back");
        panel.findViewById(R.id.btnAddComment).performClick();
        waitForToast(home.getString(R.string.comment_added_sucessfully));
        // The comment is checked on the server and in HomeActivity's copy, so both the request and
        // the local update are covered.
        assertEquals("Ring the bell at the back", server.cartComment(1006));
        assertEquals("Ring the bell at the back", home.getCustomerComment().getCommentDescription());

        assertTrue(panel.findViewById(R.id.btnDeleteSavedOrder).isShown());
        // The saved order exists before deletion and is gone after, as read back through
        // getSavedOrder.
        assertEquals(1, savedOrder(home, 1006).size());
        panel.findViewById(R.id.btnDeleteSavedOrder).performClick();
        LoginTest.confirm();
        waitForToast("The saved order has been deleted");
        // After the delete succeeds, the delete button hides.
        assertFalse(panel.findViewById(R.id.btnDeleteSavedOrder).isShown());
        assertTrue(savedOrder(home, 1006).isEmpty());
    }

    @Test
    public void emptyEntriesAreRefusedAndTheServersRefusalOfAPriceIsShown() throws Exception {
        final HomeActivity home = pantryOf("Corner Cafe", 4);
        final View detail = detail(home, "Full Cream Milk 2L");
        ((EditText) detail.findViewById(R.id.etQuantity)).setText(" ");
        detail.findViewById(R.id.btnAddToCart).performClick();
        assertEquals(home.getString(R.string.sales_rep_validate_quantity), ShadowToast.getTextOfLatestToast());
        // An empty special price is likewise refused on the device.
        detail.findViewById(R.id.btnSpecialPrice).performClick();
        assertEquals(home.getString(R.string.sales_rep_validate_special_price), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.etSpecialPrice)).setText("0");
        detail.findViewById(R.id.btnSpecialPrice).performClick();
        waitForToast("The special price must be more than 0");
        assertEquals("$3.20", text(detail, R.id.txtProductPrice));
        assertTrue(cart(home, 1001).isEmpty());

        home.onBackPressed();
        waitFor(() -> current(home) instanceof SalesRepPantryListFragment && current(home).getView() != null);
        rows(current(home).getView(), R.id.rvProductList, 4);
        View panel = panel(home, "Full Cream Milk 2L");
        // An empty comment is refused locally, so nothing reaches the server for customer 1001.
        panel.findViewById(R.id.btnAddComment).performClick();
        assertEquals(home.getString(R.string.sales_rep_validate_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.cartComment(1001));
        ((EditText) panel.findViewById(R.id.etSpecialPrice)).setText("0");
        panel.findViewById(R.id.btnSpecialPrice).performClick();
        waitForToast("The special price must be more than 0");
        // After the server refuses a price from the panel, the panel keeps the entered "0" in the
        // field.
        assertEquals("0", text(panel, R.id.etSpecialPrice));
    }

    @Test
    public void withoutTheServerThePanelSaysSoAtEachStep() throws Exception {
        final HomeActivity home = pantryOf("Hilltop Bakery", 3);
        final SalesRepPantryListFragment pantry = (SalesRepPantryListFragment) current(home);
        // Earlier steps may have toasted, so later waits count toasts from this baseline.
        final int toasts = ShadowToast.shownToastCount();
        // The server is stopped before the tap, so every panel load fails.
        server.stop();
        row((RecyclerView) pantry.getView().findViewById(R.id.rvProductList), R.id.txtProductName, "Plain Flour 10kg").performClick();
        waitFor(() -> pantry.getChildFragmentManager().findFragmentById(R.id.flSideView) instanceof SalesRepCustomerInfoFragment);
        final View panel = pantry.getChildFragmentManager().findFragmentById(R.id.flSideView).getView();
        final String error = home.getString(R.string.server_error);
        // The stock and the addresses each toast the error; the cart shows it.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && error.equals(text(panel, R.id.txtCartTotal)));
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ((EditText) panel.findViewById(R.id.etComment)).setText("Ring the bell");
        panel.findViewById(R.id.btnAddComment).performClick();
        // A failed comment adds one toast, and the wait also needs the progress indicator gone
        // before the next step.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3 && !ProductsTest.progressShown());
        panel.findViewById(R.id.btnDeleteSavedOrder).performClick();
        LoginTest.confirm();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 4 && !ProductsTest.progressShown());
        // A failed delete leaves the delete button showing.
        assertTrue(panel.findViewById(R.id.btnDeleteSavedOrder).isShown());
        ((EditText) panel.findViewById(R.id.etSpecialPrice)).setText("9");
        panel.findViewById(R.id.btnSpecialPrice).performClick();
        // A failed special price adds the fifth toast since the baseline, and it carries the
        // server error text.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 5);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOnHoldCustomersAddsAreRefusedAndAStoppedServerIsShown() throws Exception {
        // Late Night Bistro is on hold and its pantry lists two products.
        final HomeActivity home = pantryOf("Late Night Bistro", 2);
        String onHold = "Late Night Bistro is on hold: please contact our accounts team";
        SalesRepTest.addToCart(home, "Tasty Cheddar 1kg", "2");
        // From the pantry row the hold shows as a dialog with no progress left showing; from the
        // detail screen, the same text appears as a toast.
        assertEquals(onHold, SalesRepTest.dialogMessage());
        assertFalse(CartTest.progressShown());
        View detail = detail(home, "Tasty Cheddar 1kg");
        ((EditText) detail.findViewById(R.id.etQuantity)).setText("2");
        detail.findViewById(R.id.btnAddToCart).performClick();
        waitForToast(onHold);

        // Stopping the server after the refusal checks that a special price then reports the
        // general server error.
        server.stop();
        ((EditText) detail.findViewById(R.id.etSpecialPrice)).setText("12");
        detail.findViewById(R.id.btnSpecialPrice).performClick();
        waitForToast(home.getString(R.string.server_error));
    }

    @Test
    public void theOrderHistoryShowsAStoppedServer() throws Exception {
        final HomeActivity home = pantryOf("Corner Cafe", 4);
        View panel = panel(home, "Full Cream Milk 2L");
        server.stop();
        panel.findViewById(R.id.btnOrderHistory).performClick();
        // With the server stopped, the history screen puts the server error in its no-data text
        // and hides its progress indicator.
        waitFor(() -> current(home) instanceof SalesRepOrderHistoryFragment && current(home).getView() != null
                && home.getString(R.string.server_error).equals(text(current(home).getView(), R.id.txtNoData)) && !CartTest.progressShown());
    }

    private static String line(View panel, int listId, int index) {
        // Reads the index-th child of a panel list as a TextView; an index past the last child
        // gives null and a NullPointerException.
        return ((TextView) ((LinearLayout) panel.findViewById(listId)).getChildAt(index)).getText().toString();
    }

    private static List<GetOrderDetailsResponse.Result> savedOrder(HomeActivity home, int customerId) throws Exception {
        final GetOrderDetailsParam param = new GetOrderDetailsParam();
        param.setCustomerID(customerId);
        final ApiEndpointInterface api = api(home);
        // Returns the customer's saved orders from the server; an empty list means none remain.
        return SalesRepDetailTest.<GetOrderDetailsResponse>answer(cb -> api.getSavedOrder(param, cb)).getResult();
    }
}
