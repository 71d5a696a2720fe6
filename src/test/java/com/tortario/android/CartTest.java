/*
 * Drives the customer's cart end to end: each test logs in through the login screen, puts lines in
 * the cart through the app's own API client, then works the cart screen and checks both what it
 * shows and what the stub server recorded through cartLines, comment and orders. The helpers pump
 * the main looper through waitFor until a fragment, a row count, a dialog or a toast appears, and
 * treat a showing ProgressDialog as still busy, so no step runs while a request is in flight.
 * State shared between steps is the per-test server, the app's shared preferences and
 * Robolectric's lists of shown dialogs and toasts.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddProducttoCartResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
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
 * The cart of the seeded customer (1001, two addresses, an empty cart), run from the login
 * screen against the stub server. Lines are put in the cart through the app's API; the cart
 * screen is opened from the toolbar's cart icon.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppRun {

    /**
     * The fragment now in the main container frame, or null while none is attached.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Logs the customer in through the notice board; the pantry is the first screen. */
    static MainActivity home() throws Exception {
        // Same path as a real customer: form, notice board on the login screen, then MainActivity.
        final LoginActivity login = openLogin();
        login(login, "customer@example.com", "Customer#1");
        // The notice board only appears once the login answer has arrived, so this also waits for
        // the login request.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment);
        login.findViewById(R.id.topbarRightIcon).performClick();
        // next asserts that the activity started is MainActivity before building it.
        final MainActivity main = next(login, MainActivity.class);
        // Waiting for the progress to end keeps later steps from racing the pantry's loading
        // requests.
        waitFor(() -> current(main) instanceof PantryListFragment && !progressShown());
        return main;
    }

    static ApiEndpointInterface api(MainActivity main) {
        // Builds the app's Retrofit endpoint interface through RetroUtils, the same way the app
        // does, so the test's requests go through the app's own client setup.
        return RetroUtils.getHostAdapter(main, "https://api.store.example/service").create(ApiEndpointInterface.class);
    }

    /** Runs one API call of the app and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T answer(Consumer<Callback<T>> request) throws Exception {
        // One-element array so the callback can hand back either the result or the RetrofitError;
        // waitFor polls it.
        final Object[] got = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) {
                got[0] = t;
            }

            public void failure(RetrofitError error) {
                got[0] = error;
            }
        });
        // A success that delivers null leaves the slot empty, so that case ends in the 30-second
        // timeout of waitFor.
        waitFor(() -> got[0] != null);
        if (got[0] instanceof RetrofitError) {
            // A failure is rethrown so the test fails with Retrofit's error and not with a class
            // cast.
            throw (RetrofitError) got[0];
        }
        // Unchecked: the slot holds a T here, because the error case has already been handled.
        return (T) got[0];
    }

    static void addToCart(MainActivity main, int productId, int uomId, float quantity) throws Exception {
        final ApiEndpointInterface api = api(main);
        final AddProductToCartParam add = new AddProductToCartParam();
        // Every line goes to the seeded customer 1001.
        add.setCustomerID(1001);
        // CartItem is an inner class of the param, so it needs the param instance to be created.
        AddProductToCartParam.CartItem item = add.new CartItem();
        item.setProductID(productId);
        item.setUnitId(uomId);
        item.setQuantity(quantity);
        add.setCartItem(item);
        // The explicit type witness fixes T for answer, because the lambda alone does not; the
        // server answers with the response code as a string.
        assertEquals("200", CartTest.<AddProducttoCartResponse>answer(cb -> api.addToCart(add, cb)).getResponseCode());
    }

    /**
     * The server's cart lines in the order the server returns them; tests index them 0 and 1 to
     * match the rows on screen.
     */
    static List<GetTempCartItemsResponse.CartItem> serverCart(MainActivity main) throws Exception {
        final ApiEndpointInterface api = api(main);
        final GetTempCartItemsParam param = new GetTempCartItemsParam();
        param.setCustomerID(1001);
        return CartTest.<GetTempCartItemsResponse>answer(cb -> api.getTempCartItems(param, cb)).getResult().getCartItems();
    }

    /** Changes the customer features the app keeps from the login, as the server could have sent them. */
    static void features(MainActivity main, Consumer<GetCustomerFeatureResponse.Result> change) {
        // Reads the stored feature object, lets the caller change it, and writes it back under the
        // same key; the app only sees the change when it reads the preference again, so tests
        // reopen the cart afterwards.
        GetCustomerFeatureResponse features = (GetCustomerFeatureResponse) Utilities.getInstance(main).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        change.accept(features.getResult());
        Utilities.getInstance(main).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", features, PreferenceHandler.KEY_CUSTOMER_FAETURE);
    }

    static void menu(MainActivity main, int itemId) {
        // Calls the handler directly with a fake item, without the toolbar menu having to be
        // inflated or shown.
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    static MenuItem menuItem(MainActivity main, int itemId) {
        // The real toolbar menu item, so its visibility is whatever the app set.
        return ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(itemId);
    }

    /** The list once its adapter holds the given number of rows, laid out so rows can be tapped. */
    static RecyclerView rows(final MainActivity main, int id, final int count) throws Exception {
        // Waits until the adapter holds exactly count rows and no progress shows, so a stale list
        // from before a reload is not taken.
        waitFor(() -> main.findViewById(id) != null && ((RecyclerView) main.findViewById(id)).getAdapter() != null
                && ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() == count && !progressShown());
        RecyclerView list = (RecyclerView) main.findViewById(id);
        // A tall exact layout (480 x 4000) binds every row the tests use;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Throws NullPointerException if the row at this position has no view holder yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean progressShown() {
        // getShownDialogs also keeps dialogs that were later dismissed, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The latest dialog still showing, other than the progress. */
    static AlertDialog dialog() {
        // Scans from the newest dialog back, so a dialog shown over another one is found first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing()) {
                // Throws ClassCastException if the newest showing dialog is not an AlertDialog.
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for a dialog and the end of the progress, and returns the dialog. */
    static AlertDialog waitDialog() throws Exception {
        // Both conditions are needed: a dialog can be shown while the request that follows it is
        // still running.
        waitFor(() -> dialog() != null && !progressShown());
        return dialog();
    }

    static String message(AlertDialog dialog) {
        // The message as the shadow recorded it, read through the shadow of the dialog.
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int button) {
        // Idling the main looper runs the work the click posted, so the next dialog or request has
        // started when this returns.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the dialog's text field and presses OK. */
    static void enter(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.etDialogText)).setText(text);
        // The positive button takes the typed value.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Milk 2 x $3.20 and butter 2 x $4.95 in the cart, and the cart open. */
    static MainActivity cartOfTwo() throws Exception {
        // Values used below: milk 2 x 3.20 = 6.40, butter 2 x 4.95 = 9.90, order value 16.30.
        final MainActivity main = home();
        addToCart(main, 101, 1, 2);
        addToCart(main, 102, 1, 2);
        menu(main, R.id.cart);
        // Opening the cart from the menu handler, then waiting for both rows, so each test starts
        // on a loaded list.
        waitFor(() -> current(main) instanceof MyCartFragment);
        rows(main, R.id.rvList, 2);
        return main;
    }

    /** Writes the order comment through the comment screen and comes back to the cart. */
    static void orderComment(final MainActivity main, String comment) throws Exception {
        // Focusing the comment field is what opens the comment screen, as the wait below shows.
        main.findViewById(R.id.etAddComment).requestFocus();
        waitFor(() -> current(main) instanceof GetCustomerCommentFragment);
        ((EditText) main.findViewById(R.id.etComment)).setText(comment);
        main.findViewById(R.id.btnSaveComment).performClick();
        // Saving returns to the cart, which reloads; the wait covers both the save and the reload
        // requests.
        waitFor(() -> current(main) instanceof MyCartFragment && !progressShown());
        rows(main, R.id.rvList, 2);
    }

    /**
     * Starts with the server's empty cart and checks the empty message and the hidden place-order
     * button.
     */
    @Test
    public void theCartShowsTheServersLinesAndTotalOrTheEmptyState() throws Exception {
        final MainActivity main = home();
        menu(main, R.id.cart);
        waitFor(() -> current(main) instanceof MyCartFragment && main.findViewById(R.id.txtNoData).isShown());
        assertEquals(main.getString(R.string.txt_no_data), text(main, R.id.txtNoData));
        assertFalse(main.findViewById(R.id.btnPlaceOrder).isShown());

        addToCart(main, 101, 1, 2);
        addToCart(main, 102, 1, 2);
        // The side menu's cart entry reopens the cart, so it fetches the two lines added through
        // the API.
        main.findViewById(R.id.txtMenuCart).performClick();
        RecyclerView list = rows(main, R.id.rvList, 2);
        assertEquals("Full Cream Milk 2L", text(list, 0, R.id.txtProductName));
        assertEquals("EACH", text(list, 0, R.id.txtUom));
        assertEquals("2", text(list, 0, R.id.txtQuantity));
        // 2 x 3.20 = 6.40.
        assertEquals("$6.40", text(list, 0, R.id.txtLineValue));
        assertEquals("Salted Butter 500g", text(list, 1, R.id.txtProductName));
        assertEquals("$9.90", text(list, 1, R.id.txtLineValue));
        // 6.40 + 9.90 = 16.30.
        assertEquals("Order value: $16.30", text(main, R.id.txtOrderValue));
        assertTrue(main.findViewById(R.id.btnPlaceOrder).isShown());
    }

    @Test
    public void aQuantityChangeUpdatesTheServersCartAndTheTotal() throws Exception {
        final MainActivity main = cartOfTwo();
        // Tapping a line's quantity opens a dialog with a text field.
        row((RecyclerView) main.findViewById(R.id.rvList), 0).findViewById(R.id.txtQuantity).performClick();
        enter(dialog(), "10");
        // The server is checked first; the list only changes after the app has reloaded it.
        waitFor(() -> server.cartLines(1001).equals(Arrays.asList("101 x 10", "102 x 2")));
        RecyclerView list = rows(main, R.id.rvList, 2);
        waitFor(() -> text(list, 0, R.id.txtQuantity).equals("10"));
        // 10 x 3.20 = 32.00, and 32.00 + 9.90 = 41.90 for the order.
        assertEquals("$32.00", text(list, 0, R.id.txtLineValue));
        assertEquals("Order value: $41.90", text(main, R.id.txtOrderValue));
    }

    @Test
    public void quantitiesOutsideTheLimitsOfferTheLimitAndTakeIt() throws Exception {
        final MainActivity main = cartOfTwo();
        row((RecyclerView) main.findViewById(R.id.rvList), 0).findViewById(R.id.txtQuantity).performClick();
        // 500 is above the maximum of 100 for this line, so a second dialog offers the limit.
        enter(dialog(), "500");
        assertEquals("The maximum order quantity is 100. Do you want to add 100 units?", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting sends the limit, not the typed 500.
        waitFor(() -> server.cartLines(1001).equals(Arrays.asList("101 x 100", "102 x 2")));

        row(rows(main, R.id.rvList, 2), 1).findViewById(R.id.txtQuantity).performClick();
        // 1 is below the minimum of 2, so the offer is 2.
        enter(dialog(), "1");
        assertEquals("The minimum order quantity is 2. Do you want to add 2 units?", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the butter line at 2 on the server.
        assertEquals(Arrays.asList("101 x 100", "102 x 2"), server.cartLines(1001));
    }

    @Test
    public void withOnlyTheMinimumOnAQuantityBelowItOffersTheMinimum() throws Exception {
        final MainActivity main = cartOfTwo();
        // Turns the maximum check off in the stored features; the minimum check must still apply.
        features(main, f -> f.getCustomerFeatures().maxOQ = false);
        // Reopens the cart so the changed features are read again.
        main.findViewById(R.id.txtMenuCart).performClick();
        row(rows(main, R.id.rvList, 2), 1).findViewById(R.id.txtQuantity).performClick();
        enter(dialog(), "1");
        assertEquals("The minimum order quantity is 2. Do you want to add 2 units?", message(dialog()));
    }

    @Test
    public void deletingALineRemovesItOnTheServerAndFromTheTotal() throws Exception {
        final MainActivity main = cartOfTwo();
        row((RecyclerView) main.findViewById(R.id.rvList), 0).findViewById(R.id.imgDelete).performClick();
        // The toast names the removed product, and the wait also covers the delete request.
        waitFor(() -> "Full Cream Milk 2L removed from the cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("102 x 2"), server.cartLines(1001));
        RecyclerView list = rows(main, R.id.rvList, 1);
        assertEquals("Salted Butter 500g", text(list, 0, R.id.txtProductName));
        // The total is waited for separately, because it can update after the list has: 16.30 -
        // 6.40 = 9.90.
        waitFor(() -> text(main, R.id.txtOrderValue).equals("Order value: $9.90"));
    }

    @Test
    public void theOrderCommentAndALineCommentAreKeptOnTheServer() throws Exception {
        final MainActivity main = cartOfTwo();
        // An empty comment is refused with the server's message.
        main.findViewById(R.id.etAddComment).requestFocus();
        waitFor(() -> current(main) instanceof GetCustomerCommentFragment);
        main.findViewById(R.id.btnSaveComment).performClick();
        // Saving an empty comment shows a dialog, and the text of its message is the one the
        // server sent.
        assertEquals("Please enter a comment", message(waitDialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Back from the comment screen returns to the cart without saving.
        main.onBackPressed();
        waitFor(() -> current(main) instanceof MyCartFragment);

        orderComment(main, "Please ring the bell");
        assertEquals("Please ring the bell", text(main, R.id.etAddComment));
        // The comment is looked up on the server by the id the activity now holds.
        assertEquals("Please ring the bell", server.comment(main.getCustomerComment().getCommentID()));

        row(rows(main, R.id.rvList, 2), 1).findViewById(R.id.imgComment).performClick();
        waitFor(() -> current(main) instanceof GetCustomerCommentFragment);
        // A line's comment screen is titled with that line's product name.
        assertEquals("Salted Butter 500g", text(main, R.id.titleName));
        ((EditText) main.findViewById(R.id.etComment)).setText("Keep it cold");
        main.findViewById(R.id.btnSaveComment).performClick();
        // The wait goes on until the server reports a comment id on the butter line, which is 0
        // while there is none.
        waitFor(() -> current(main) instanceof MyCartFragment && serverCart(main).get(1).getProdCommentID() != 0);
        assertEquals("Keep it cold", server.comment(serverCart(main).get(1).getProdCommentID()));
        // The milk line still has no comment, so the comment went only to the line it was written
        // for.
        assertEquals(0, (int) serverCart(main).get(0).getProdCommentID());
        // The order comment is still there for the order.
        rows(main, R.id.rvList, 2);
        // The order comment survives the line comment round trip and the reload.
        assertEquals("Please ring the bell", text(main, R.id.etAddComment));
    }

    @Test
    public void eachLineKeepsItsOwnCommentThroughQuantityChanges() throws Exception {
        final MainActivity main = cartOfTwo();
        row(rows(main, R.id.rvList, 2), 1).findViewById(R.id.imgComment).performClick();
        waitFor(() -> current(main) instanceof GetCustomerCommentFragment);
        ((EditText) main.findViewById(R.id.etComment)).setText("Keep it cold");
        main.findViewById(R.id.btnSaveComment).performClick();
        waitFor(() -> current(main) instanceof MyCartFragment && serverCart(main).get(1).getProdCommentID() != 0);
        // The butter line's comment id is kept to compare after its quantity changes.
        final int comment = serverCart(main).get(1).getProdCommentID();
        row(rows(main, R.id.rvList, 2), 0).findViewById(R.id.txtQuantity).performClick();
        enter(dialog(), "5");
        waitFor(() -> server.cartLines(1001).equals(Arrays.asList("101 x 5", "102 x 2")) && !progressShown());
        // Changing the milk line must not move the butter comment onto it.
        assertEquals(0, (int) serverCart(main).get(0).getProdCommentID());

        // Reopens the cart so the rows match the server after the first update.
        main.findViewById(R.id.txtMenuCart).performClick();
        row(rows(main, R.id.rvList, 2), 1).findViewById(R.id.txtQuantity).performClick();
        enter(dialog(), "4");
        waitFor(() -> server.cartLines(1001).equals(Arrays.asList("101 x 5", "102 x 4")) && !progressShown());
        // The same comment id stays on the butter line after its own quantity changes.
        assertEquals(comment, (int) serverCart(main).get(1).getProdCommentID());
    }

    @Test
    public void aPlacedOrderGoesToTheServerWithItsDateCommentPoNumberAndAddress() throws Exception {
        final MainActivity main = cartOfTwo();
        orderComment(main, "Leave it at the side door");

        main.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        // Done on the date screen moves on to the next step of placing the order.
        main.findViewById(R.id.btnDone).performClick();
        // $16.30 is under the freight limit: declined, the order stays in the cart.
        AlertDialog freight = waitDialog();
        // 16.30 is under the 150 limit, so the delivery-charge dialog shows.
        assertEquals("Orders of $150 or less carry a $15 delivery charge.", message(freight));
        int before = server.orders(1001).size();
        // Declining creates no order on the server.
        press(freight, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, server.orders(1001).size());
        main.findViewById(R.id.btnPlaceOrder).performClick();
        // Placing again and accepting the dialog that comes up leads on to the PO number prompt.
        press(waitDialog(), DialogInterface.BUTTON_POSITIVE);
        enter(waitDialog(), "PO-4242");
        AlertDialog addresses = waitDialog();
        CharSequence[] items = shadowOf(addresses).getItems();
        assertEquals("12 Harbour St, Sydney NSW 2000", items[0].toString());
        assertEquals("Shop 3, 40 King St, Newtown NSW 2042", items[1].toString());
        // Picks the customer's second address; the order record below must carry that one.
        shadowOf(addresses).clickOnItem(1);
        AlertDialog confirmation = waitDialog();
        assertEquals(main.getString(R.string.confirmation_msg), message(confirmation));
        press(confirmation, DialogInterface.BUTTON_POSITIVE);

        AlertDialog placed = waitDialog();
        List<String> orders = server.orders(1001);
        // The server records the delivery date as today and the total as 16.30 + 15 = 31.30 with
        // the charge.
        assertEquals("placed, PO PO-4242, comment Leave it at the side door, address Shop 3, 40 King St, Newtown NSW 2042, delivery "
                + LocalDate.now() + ", total 31.30: 101 x 2, 102 x 2", orders.get(orders.size() - 1));
        // A placed order empties the server's cart.
        assertTrue(server.cartLines(1001).isEmpty());
        // The message starts with the placed-order text and a space, and the assertion shows the
        // whole message if it does not.
        assertTrue(message(placed), message(placed).startsWith(main.getString(R.string.msg_order_place) + " "));
        press(placed, DialogInterface.BUTTON_POSITIVE);
        // Confirming returns to the pantry.
        waitFor(() -> current(main) instanceof PantryListFragment);
    }

    @Test
    public void anOrderTheServerNeverGetsIsNeitherPlacedNorSavedAndSaysSo() throws Exception {
        final MainActivity main = cartOfTwo();
        main.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        press(waitDialog(), DialogInterface.BUTTON_POSITIVE);
        enter(waitDialog(), "PO-4242");
        shadowOf(waitDialog()).clickOnItem(0);
        AlertDialog confirmation = waitDialog();
        // The order count is taken before the server stops, so it can be compared afterwards.
        int orders = server.orders(1001).size();
        // Stopping the server now makes every later request fail.
        server.stop();
        press(confirmation, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()) && !progressShown());

        main.findViewById(R.id.btnSaveOrder).performClick();
        // Toasts are counted because each failure shows the same server-error text.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && !progressShown());
        assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // Neither placing nor saving added an order.
        assertEquals(orders, server.orders(1001).size());

        row((RecyclerView) main.findViewById(R.id.rvList), 0).findViewById(R.id.txtQuantity).performClick();
        enter(dialog(), "3");
        // The failed quantity change shows the third toast.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        row((RecyclerView) main.findViewById(R.id.rvList), 0).findViewById(R.id.imgDelete).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4 && !progressShown());
        assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The failed delete keeps both rows on screen.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvList)).getAdapter().getItemCount());
    }

    @Test
    public void withNoDeliveryChargeToOfferThePickedDateGoesOnToThePoNumber() throws Exception {
        final MainActivity main = cartOfTwo();
        // Without delivery charges the freight dialog is skipped.
        features(main, f -> f.getDeliveryCharges().clear());
        main.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        // The first dialog after the date screen is already the PO prompt.
        enter(waitDialog(), "PO-5150");
        shadowOf(waitDialog()).clickOnItem(0);
        press(waitDialog(), DialogInterface.BUTTON_POSITIVE);
        waitDialog();
        List<String> orders = server.orders(1001);
        // No charge is added, so the total stays 16.30.
        assertTrue(orders.get(orders.size() - 1), orders.get(orders.size() - 1).startsWith("placed, PO PO-5150, ")
                && orders.get(orders.size() - 1).endsWith(", total 16.30: 101 x 2, 102 x 2"));
    }

    @Test
    public void aSavedOrderIsListedWithThePantry() throws Exception {
        final MainActivity main = cartOfTwo();
        main.findViewById(R.id.btnSaveOrder).performClick();
        // Saving shows this toast and then the cart shows its empty state.
        waitFor(() -> "Your order has been saved".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> main.findViewById(R.id.txtNoData).isShown());
        List<String> orders = server.orders(1001);
        // The server records the order as saved, with both lines.
        assertTrue(orders.get(orders.size() - 1), orders.get(orders.size() - 1).startsWith("saved, "));
        assertTrue(orders.get(orders.size() - 1).endsWith(": 101 x 2, 102 x 2"));

        main.findViewById(R.id.txtMenuPantry).performClick();
        // The wait ends once the pantry is open and its save item is visible.
        waitFor(() -> current(main) instanceof PantryListFragment && menuItem(main, R.id.save).isVisible());
    }
}
