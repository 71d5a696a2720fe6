/*
 * Drives the order history, order detail with re-order, and invoice screens through Robolectric,
 * starting at the login screen and checking both the views and what the stub server records. Each
 * test logs in through home, which clears the PDF screen shown after login and lands in
 * MainActivity. Tests then move between screens by clicking side-menu entries and waiting for the
 * fragment in the main container to change. List contents are read only after rows has forced a
 * layout, because only laid-out rows have view holders. Direct API calls through answer seed the
 * cart or read it back. The dialog helpers step the order-placing flow one prompt at a time.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.InvoicesFragment;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.OrderDetailFragment;
import com.tortario.android.fragment.OrderHistoryFragment;
import com.tortario.android.fragment.PdfViewFragment;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.AddProducttoCartResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order history, order detail with re-order, and invoices, run from the login screen against
 * the stub server. Customer 1001 has two past orders and two invoices in the seed. Native
 * graphics, so that the cart badge's drawing can be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends AppRun {

    /**
     * Returns the fragment in the main container frame, or null while no screen is attached there,
     * which is why home waits on it.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Logs in through the notice board into the customer's first screen. */
    private static MainActivity home(String user, String password) throws Exception {
        final LoginActivity login = openLogin();
        login(login, user, password);
        // A successful login first shows a CommonPdfFragment inside the login activity, and its
        // right top-bar icon is what moves on to MainActivity.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment);
        login.findViewById(R.id.topbarRightIcon).performClick();
        final MainActivity main = next(login, MainActivity.class);
        // The side menu is up once it has opened the first screen.
        waitFor(() -> main.findViewById(R.id.txtMenuOrderHistory) != null && current(main) != null);
        return main;
    }

    /** The list once its adapter holds the given number of rows, laid out so rows can be tapped. */
    private static RecyclerView rows(final MainActivity main, int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(id);
        // Waits for the exact count, not a minimum, so a list that is still loading or that holds
        // extra rows does not pass.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // The list is given a fixed 480 by 2000 pixel size and laid out so the adapter binds its
        // rows and findViewHolderForAdapterPosition returns holders. Positions that fall below the
        // 2000-pixel height get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws NullPointerException when the position has no bound holder or the row lacks the
        // view, so it is only called after rows has laid the list out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static ApiEndpointInterface api(MainActivity main) {
        // Builds the app's own Retrofit interface through RetroUtils.getHostAdapter with the
        // activity as context, so test-side calls are made the same way the screens make them.
        return RetroUtils.getHostAdapter(main, "https://api.store.example/service").create(ApiEndpointInterface.class);
    }

    /** Runs one API call of the app and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<Callback<T>> request) throws Exception {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals. It ends up holding either the success value or the RetrofitError. A success that
        // carries null would not satisfy the wait below.
        final Object[] got = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) {
                got[0] = t;
            }

            public void failure(RetrofitError error) {
                got[0] = error;
            }
        });
        waitFor(() -> got[0] != null);
        // Failures are rethrown so the test fails with the network error itself, rather than with
        // a ClassCastException at the caller.
        if (got[0] instanceof RetrofitError) {
            throw (RetrofitError) got[0];
        }
        return (T) got[0];
    }

    /** The latest dialog still showing, other than the progress. */
    private static AlertDialog dialog() {
        // getShownDialogs still lists dialogs that have since been dismissed, so the scan runs
        // from the newest and also checks isShowing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Progress dialogs are skipped. The cast assumes every other showing dialog is an
            // AlertDialog.
            if (!(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing()) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for a dialog, presses its OK button and returns its message. */
    private static String ok() throws Exception {
        waitFor(() -> dialog() != null);
        AlertDialog dialog = dialog();
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, such as dismissal and the
        // app's next prompt, before the caller looks for the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Puts 2 packs of croissants in the cart and places the order on the cart screen: delivery
     * date, delivery charge, PO number, address, confirmation. Returns the order number.
     */
    private static String placeOrder(final MainActivity main) throws Exception {
        // The cart line is seeded through the API as customer 1001: product 105, unit 3, quantity
        // 2.
        final ApiEndpointInterface api = api(main);
        final AddProductToCartParam add = new AddProductToCartParam();
        add.setCustomerID(1001);
        AddProductToCartParam.CartItem item = add.new CartItem();
        item.setProductID(105);
        item.setUnitId(3);
        item.setQuantity(2);
        add.setCartItem(item);
        // The explicit type argument is needed because T cannot be inferred from the lambda alone.
        // Only the wait for the answer matters here; the result is discarded.
        OrdersTest.<AddProducttoCartResponse>answer(cb -> api.addToCart(add, cb));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.cart));
        waitFor(() -> current(main) instanceof MyCartFragment);
        // Exactly one cart row confirms that the seeded line loaded and that the cart held nothing
        // else before Place order is pressed.
        rows(main, R.id.rvList, 1);
        main.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        // Done on the date picker accepts the offered delivery date, and the first prompt that
        // follows is the delivery charge.
        main.findViewById(R.id.btnDone).performClick();
        ok();
        // The PO number prompt is an AlertDialog whose custom view holds etDialogText, so the text
        // is set before its OK is pressed.
        waitFor(() -> dialog() != null);
        ((EditText) dialog().findViewById(R.id.etDialogText)).setText("PO-9001");
        ok();
        // Waits for a dialog that has list items, which is the address chooser; clickOnItem(0)
        // picks the first address.
        waitFor(() -> dialog() != null && shadowOf(dialog()).getItems() != null);
        shadowOf(dialog()).clickOnItem(0);
        ok();
        // The first ok accepts the confirmation, and the second returns the order-placed message.
        String placed = ok();
        assertTrue(placed, placed.startsWith(main.getString(R.string.msg_order_place) + " "));
        // The order number is the last space-separated word of the message with "SO" prefixed, so
        // a message ending in " 7" gives "SO7".
        return "SO" + placed.substring(placed.lastIndexOf(' ') + 1);
    }

    @Test
    public void historyListsThePlacedOrdersNewestFirstAndARowOpensItsDetail() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        String placed = placeOrder(main);

        main.findViewById(R.id.txtMenuOrderHistory).performClick();
        waitFor(() -> current(main) instanceof OrderHistoryFragment);
        assertEquals(main.getString(R.string.order_history_title), ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        // Three rows: the order just placed plus the two seeded ones.
        RecyclerView list = rows(main, R.id.rvListOrderHistory, 3);
        assertEquals(placed, text(list, 0, R.id.txtOrderNumber));
        // 2 packs at $18.50 and the accepted delivery charge.
        assertEquals("$52.00", text(list, 0, R.id.txtOrderTotal));
        // The two seeded orders follow, the more recent first.
        assertTrue(text(list, 1, R.id.txtOrderDate).compareTo(text(list, 2, R.id.txtOrderDate)) > 0);

        String second = text(list, 1, R.id.txtOrderNumber);
        // Tapping the second row opens its detail, whose title is "Order " followed by that row's
        // number.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> current(main) instanceof OrderDetailFragment);
        assertEquals("Order " + second, ((TextView) main.findViewById(R.id.titleName)).getText().toString());
    }

    @Test
    public void aQueryOnTheHistoryLeavesItAsItIs() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        main.findViewById(R.id.txtMenuOrderHistory).performClick();
        waitFor(() -> current(main) instanceof OrderHistoryFragment);
        rows(main, R.id.rvListOrderHistory, 2);
        // With submit set to true, the query is submitted as if the user pressed search.
        main.getSearchView().setQuery("coffee", true);
        // The wait covers any call the search starts, so that the assertions check the settled
        // state.
        waitFor(() -> !CartTest.progressShown());
        assertTrue(current(main) instanceof OrderHistoryFragment);
        // getChildCount counts laid-out row views, so 2 means the query neither filtered nor
        // replaced the rows.
        assertEquals(2, rows(main, R.id.rvListOrderHistory, 2).getChildCount());
    }

    @Test
    public void reorderPutsTheOrdersLinesInTheCartAndTheBadgeShowsTheCount() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        main.findViewById(R.id.txtMenuOrderHistory).performClick();
        waitFor(() -> current(main) instanceof OrderHistoryFragment);
        RecyclerView history = rows(main, R.id.rvListOrderHistory, 2);
        // The newest seeded order: 2 cartons of milk and 3 bags of flour.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> current(main) instanceof OrderDetailFragment);
        // The detail list must hold exactly the order's two lines before their names and
        // quantities are read.
        RecyclerView lines = rows(main, R.id.rvOrderDetail, 2);
        assertEquals("Full Cream Milk 2L", text(lines, 0, R.id.txtProductName));
        assertEquals("2 CARTON", text(lines, 0, R.id.txtQuantity));
        assertEquals("Plain Flour 10kg", text(lines, 1, R.id.txtProductName));
        assertEquals("3 BAG", text(lines, 1, R.id.txtQuantity));

        main.findViewById(R.id.btnReorder).performClick();
        waitFor(() -> main.getString(R.string.msg_reorder).equals(ShadowToast.getTextOfLatestToast()));
        // Polls until the drawn badge matches the count 2, since the icon is redrawn only after
        // the app's cart update finishes.
        waitFor(() -> badge(main) == 2);

        final ApiEndpointInterface api = api(main);
        final GetTempCartItemsParam param = new GetTempCartItemsParam();
        param.setCustomerID(1001);
        // Reads the server-side cart back through the API to check that re-order sent both lines
        // with their original quantities, in detail order.
        List<GetTempCartItemsResponse.CartItem> cart = OrdersTest.<GetTempCartItemsResponse>answer(cb -> api.getTempCartItems(param, cb)).getResult().getCartItems();
        assertEquals(2, cart.size());
        assertEquals(101, (int) cart.get(0).getProductID());
        assertEquals(2f, cart.get(0).getQuantity(), 0);
        assertEquals(107, (int) cart.get(1).getProductID());
        assertEquals(3f, cart.get(1).getQuantity(), 0);
    }

    /**
     * The count on the toolbar's cart badge: 0 for the plain icon, else the count whose drawing
     * (MainActivity.buildCounterDrawable) matches the icon pixel for pixel.
     */
    private static int badge(MainActivity main) throws Exception {
        Drawable icon = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart).getIcon();
        // Any icon other than a BitmapDrawable is taken to be the plain, uncounted icon.
        if (!(icon instanceof BitmapDrawable)) {
            return 0;
        }
        // buildCounterDrawable is private and takes an Integer, so it is looked up with
        // Integer.class and made accessible. The int loop counter is autoboxed on invoke.
        Method draw = MainActivity.class.getDeclaredMethod("buildCounterDrawable", Integer.class);
        draw.setAccessible(true);
        for (int count = 1; count < 10; count++) {
            // sameAs compares dimensions, config and every pixel, so only an identical rendering
            // counts as a match.
            if (((BitmapDrawable) draw.invoke(main, count)).getBitmap().sameAs(((BitmapDrawable) icon).getBitmap())) {
                return count;
            }
        }
        // -1 means no count from 1 to 9 matched, which keeps a wait on a specific count polling.
        return -1;
    }

    @Test
    public void invoicesListTheServersInvoicesAndOneOpensItsPdf() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        main.findViewById(R.id.txtMenuInvoices).performClick();
        waitFor(() -> current(main) instanceof InvoicesFragment);
        RecyclerView list = rows(main, R.id.rvInvoices, 2);
        assertEquals("INV-5001", text(list, 0, R.id.txtInvoiceNumber));
        assertEquals("$289.10", text(list, 1, R.id.txtInvoiceAmount));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> current(main) instanceof PdfViewFragment);
        assertEquals("Invoice INV-5002", ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        String url = shadowOf((WebView) main.findViewById(R.id.wbPdf)).getLastLoadedUrl();
        // The WebView URL is Constants.PDF_VIEWER followed by the invoice address that the server
        // handed out on its local port.
        assertTrue(url, url.startsWith(Constants.PDF_VIEWER + "http://127.0.0.1:" + server.port() + "/"));
        // The address the server named serves the invoice's PDF.
        InputStream in = new URL(url.substring(Constants.PDF_VIEWER.length())).openStream();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Copies the stream byte by byte until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) {
            pdf.write(b);
        }
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF decodes without loss
        // and the header and number can be searched as text.
        String body = pdf.toString("ISO-8859-1");
        assertTrue(body.startsWith("%PDF") && body.contains("INV-5002"));
    }

    @Test
    public void requestInvoicesNeedsATickAndShowsTheServersAnswer() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        main.findViewById(R.id.txtMenuInvoices).performClick();
        waitFor(() -> current(main) instanceof InvoicesFragment);
        RecyclerView list = rows(main, R.id.rvInvoices, 2);

        main.findViewById(R.id.btnRequestInvoices).performClick();
        // With no box ticked, the button only shows a toast, and no request reaches the server.
        assertEquals(main.getString(R.string.select_invoice), ShadowToast.getTextOfLatestToast());
        assertTrue(server.notes("invoice copies").isEmpty());

        // Ticks the checkbox on the first invoice row, INV-5001.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbInvoice).performClick();
        main.findViewById(R.id.btnRequestInvoices).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Copies"));
        // Idling runs any work still posted after the success toast, so a later failure toast
        // would replace it before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Success is not followed by the failure message.
        assertEquals("Copies of INV-5001 will be e-mailed to customer@example.com", ShadowToast.getTextOfLatestToast());
        // The server records the request as the customer number followed by the invoice number.
        assertEquals(Arrays.asList("1001: INV-5001"), server.notes("invoice copies"));
    }

    @Test
    public void withoutOrdersOrInvoicesTheScreensShowTheServersMessage() throws Exception {
        // This account has no orders and no invoices in the seed.
        final MainActivity main = home("onhold@example.com", "OnHold#1");
        main.findViewById(R.id.txtMenuOrderHistory).performClick();
        waitFor(() -> current(main) instanceof OrderHistoryFragment);
        final TextView noOrders = (TextView) main.findViewById(R.id.txtNoData);
        waitFor(() -> noOrders.isShown());
        assertEquals("No order found", noOrders.getText().toString());
        // When the server returns no data, the list is hidden and txtNoData carries the server's
        // message.
        assertEquals(View.GONE, main.findViewById(R.id.rvListOrderHistory).getVisibility());

        main.findViewById(R.id.txtMenuInvoices).performClick();
        waitFor(() -> current(main) instanceof InvoicesFragment);
        final TextView noInvoices = (TextView) main.findViewById(R.id.txtNoData);
        waitFor(() -> noInvoices.isShown());
        assertEquals("No invoice found", noInvoices.getText().toString());
        // The invoices screen also hides Request invoices, since there is nothing to tick.
        assertEquals(View.GONE, main.findViewById(R.id.btnRequestInvoices).getVisibility());
    }

    @Test
    public void withoutTheServerTheHistoryAndInvoicesSaySo() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        // The stub server is stopped after login, so only the screen loads that follow fail.
        server.stop();
        main.findViewById(R.id.txtMenuOrderHistory).performClick();
        waitFor(() -> current(main) instanceof OrderHistoryFragment && main.findViewById(R.id.txtNoData).isShown());
        // Both screens show the same server_error string in txtNoData when the call fails.
        assertEquals(main.getString(R.string.server_error), ((TextView) main.findViewById(R.id.txtNoData)).getText().toString());

        main.findViewById(R.id.txtMenuInvoices).performClick();
        waitFor(() -> current(main) instanceof InvoicesFragment && main.findViewById(R.id.txtNoData).isShown());
        assertEquals(main.getString(R.string.server_error), ((TextView) main.findViewById(R.id.txtNoData)).getText().toString());
    }
}
