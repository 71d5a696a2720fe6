/*
 * Robolectric tests that open a product's detail from a category's list and check what it shows
 * and does against the server held by AppRun. Each test signs in with a helper from another test
 * class, reaches a category through the side menu with category, and taps a product name with
 * openDetail. It then reads fields with text, or drives the add-to-cart, favourite-list, error and
 * special-price flows. Assertions read the server's recorded cart and list contents, and answer
 * with api reads the cart back through the app's own Retrofit interface for the unit id that
 * cartLines leaves out.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.LatestSpecialFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.tortario.android.ProductsTest.current;
import static com.tortario.android.ProductsTest.dialog;
import static com.tortario.android.ProductsTest.message;
import static com.tortario.android.ProductsTest.openCategory;
import static com.tortario.android.ProductsTest.press;
import static com.tortario.android.ProductsTest.progressShown;
import static com.tortario.android.ProductsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product detail, opened from a category's product list, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppRun {

    /** Opens the categories from the side menu, then the products of one. */
    private static RecyclerView category(final MainActivity main, String name) throws Exception {
        // The click only starts the swap to CategoriesFragment, and openCategory looks up the
        // category list straight away, so without this wait that lookup could find no view.
        main.findViewById(R.id.txtMenuCategories).performClick();
        waitFor(() -> current(main) instanceof CategoriesFragment);
        return openCategory(main, name);
    }

    /** Taps the product's name in the list and waits for its detail. */
    private static View openDetail(final MainActivity main, RecyclerView list, String name) throws Exception {
        row(list, R.id.txtProductName, name).findViewById(R.id.txtProductName).performClick();
        // All three conditions are needed: the fragment can already be in place while rlLayout is
        // hidden or the product request still runs under the progress dialog, and the field
        // assertions would then read empty text.
        waitFor(() -> current(main) instanceof ProductDetailFragment && main.findViewById(R.id.rlLayout).getVisibility() == View.VISIBLE && !progressShown());
        return current(main).getView();
    }

    private static ApiEndpointInterface api(MainActivity main) {
        return RetroUtils.getHostAdapter(main, "https://api.store.example/service").create(ApiEndpointInterface.class);
    }

    /** Runs one API call of the app and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<Callback<T>> request) throws Exception {
        // A one-element array lets the anonymous callback, which may only capture effectively
        // final locals, pass its result out to this method.
        final Object[] got = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) {
                got[0] = t;
            }

            public void failure(RetrofitError error) {
                // A failure goes into the same slot so the wait ends on it too; the RetrofitError
                // is then returned through the unchecked cast, and the caller's assignment to the
                // response type throws ClassCastException.
                got[0] = error;
            }
        });
        // Only a non-null value ends the wait, so a success whose body is null leaves the slot
        // empty and the wait goes on.
        waitFor(() -> got[0] != null);
        return (T) got[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsTheServersDataAndAddsTheUnitShownToTheCart() throws Exception {
        final MainActivity main = SpecialsTest.customerHome();
        RecyclerView dairy = category(main, "Dairy");

        View butter = openDetail(main, dairy, "Salted Butter 500g");
        assertEquals("CODE: BTR-500", text(butter, R.id.txtProductCode));
        assertEquals("$4.95", text(butter, R.id.txtProductPrice));
        assertEquals("EACH", text(butter, R.id.txtUom));
        assertEquals("90", text(butter, R.id.txtStock));
        assertEquals("Churned salted butter in 500g blocks.", text(butter, R.id.txtProductDesc));
        main.onBackPressed();
        // row calls getAdapter().getItemCount() on the list, so the wait needs the list fragment
        // back with an adapter set and no progress dialog before the next row lookup.
        waitFor(() -> current(main) instanceof ProductListFragment && ((RecyclerView) main.findViewById(R.id.rvProductList)).getAdapter() != null && !progressShown());

        View milk = openDetail(main, (RecyclerView) main.findViewById(R.id.rvProductList), "Full Cream Milk 2L");
        assertEquals("Full Cream Milk 2L", text(milk, R.id.txtProductName));
        assertEquals("Valley Dairy", text(milk, R.id.txtSupplierName));
        assertEquals("$3.20", text(milk, R.id.txtProductPrice));
        assertEquals("300", text(milk, R.id.txtStock));
        assertEquals(main.getString(R.string.product_avail), text(milk, R.id.txtAvailable));
        assertEquals("Fresh full cream milk, delivered chilled.", text(milk, R.id.txtProductDesc));
        // Only a sales rep may set a special price.
        assertEquals(View.GONE, milk.findViewById(R.id.btnSpecialPrice).getVisibility());
        assertEquals(2, ((RecyclerView) milk.findViewById(R.id.rvProductImageList)).getAdapter().getItemCount());
        // Placed orders: 12 units 23 days ago, 2 cartons of 12 nine days ago.
        assertEquals("24", text(milk, R.id.weeklyTwoItem));
        // The carton order of nine days ago shows as 2 × 12 = 24 in the two-week field, the 23-day
        // order as 12 in the four-week field, and the empty past week as 0, so each field holds
        // only its own period's units, not a running total.
        assertEquals("12", text(milk, R.id.weeklyFourItem));
        assertEquals("0", text(milk, R.id.weeklyOneItem));

        // Tapping the unit switches to cartons and their price.
        milk.findViewById(R.id.txtUom).performClick();
        assertEquals("CARTON", text(milk, R.id.txtUom));
        // The carton price comes from the server's data for that unit, not from scaling the unit
        // price: 12 × $3.20 would be $38.40, not the $34.00 shown.
        assertEquals("$34.00", text(milk, R.id.txtProductPrice));

        milk.findViewById(R.id.btnAddToCart).performClick();
        // No delivery date has been chosen in this run, so the add first opens the date picker,
        // and the item reaches the cart only after its Done button.
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals("1 " + main.getString(R.string.carton_add_success), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("101 x 1"), server.cartLines(1001));
        final GetTempCartItemsParam param = new GetTempCartItemsParam();
        param.setCustomerID(1001);
        // cartLines shows no unit, so the cart is read back through the app's getTempCartItems
        // call to check that the stored line carries unit id 2.
        GetTempCartItemsResponse items = answer(cb -> api(main).getTempCartItems(param, cb));
        assertEquals(2, (int) items.getResult().getCartItems().get(0).getUOMID());
        final MenuItem cart = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart);
        // The cart icon's bitmap is compared pixel by pixel with a badge drawn for a count of one;
        // the NATIVE graphics mode on this test gives the drawn bitmaps real pixels to compare.
        waitFor(() -> cart.getIcon() instanceof BitmapDrawable && ProductsTest.badge(main, 1).sameAs(((BitmapDrawable) cart.getIcon()).getBitmap()));

        // The toolbar's options item of the product screens opens the latest specials.
        MenuItem options = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.options);
        assertTrue(options.isVisible());
        main.onOptionsItemSelected(options);
        waitFor(() -> current(main) instanceof LatestSpecialFragment);
    }

    @Test
    public void withNoPricesShownTheUnitIsAddedAndALoneSignAddsTheQuantityShown() throws Exception {
        final MainActivity main = SpecialsTest.customerHome();
        CartTest.features(main, f -> f.getCustomerFeatures().showPrice = false);
        View cheddar = openDetail(main, category(main, "Dairy"), "Tasty Cheddar 1kg");
        cheddar.findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        // The default unit is added here, so the message uses the unit wording with the field's
        // starting quantity of 1; cheddar is product 103 on the server.
        assertEquals("1 " + main.getString(R.string.unit_added_success), message(dialog()));
        assertEquals(Arrays.asList("103 x 1"), server.cartLines(1001));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // With the date chosen, a quantity of only a minus sign adds the quantity shown.
        EditText quantity = (EditText) cheddar.findViewById(R.id.etQuantity);
        quantity.setText("-");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals("1 " + main.getString(R.string.unit_update_success), message(dialog()));
        // The lone sign counts as the 1 shown and updates the existing line, so the cart still
        // holds 103 x 1 rather than a second line or a quantity of 2.
        assertEquals(Arrays.asList("103 x 1"), server.cartLines(1001));
    }

    @Test
    public void theStarPutsTheProductOnTheListPicked() throws Exception {
        final MainActivity main = SpecialsTest.customerHome();
        View milk = openDetail(main, category(main, "Dairy"), "Full Cream Milk 2L");
        milk.findViewById(R.id.imgStar).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        AlertDialog lists = dialog();
        ListView listView = (ListView) shadowOf(lists).getView();
        assertEquals("Weekend", ((GetFavouriteListResponse.Result) listView.getAdapter().getItem(1)).getPantryListName());
        listView.setItemChecked(1, true);
        press(lists, DialogInterface.BUTTON_POSITIVE);
        // The result dialog is told apart from the list picker by identity, because dialog() can
        // still return the picker while the add request runs.
        waitFor(() -> dialog() != null && dialog() != lists && !progressShown());
        assertEquals(main.getString(R.string.added_successfully), message(dialog()));
        // Weekend already held products 102 and 103, and milk, 101, is appended after them.
        assertEquals(Arrays.asList(102, 103, 101), server.pantryList(1001, "Weekend"));
    }

    @Test
    public void whatTheServerRefusesOrNeverGetsIsShown() throws Exception {
        final MainActivity main = SpecialsTest.customerHome();
        View cheddar = openDetail(main, category(main, "Dairy"), "Tasty Cheddar 1kg");
        ((EditText) cheddar.findViewById(R.id.etQuantity)).setText("0");
        ((EditText) cheddar.findViewById(R.id.etQuantity)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A 0 submitted from the keyboard still opens the date picker before any check on the
        // value; backing out returns to the same detail, whose field still holds 0 for the add
        // button.
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.onBackPressed();
        waitFor(() -> current(main) instanceof ProductDetailFragment);
        cheddar.findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> "The quantity must be more than 0".equals(ShadowToast.getTextOfLatestToast()) && !progressShown());
        assertTrue(server.cartLines(1001).isEmpty());

        // With the server stopped, the star's request for the lists fails and the server_error
        // toast reports it.
        server.stop();
        cheddar.findViewById(R.id.imgStar).performClick();
        waitFor(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()) && !progressShown());
    }

    @Test
    public void aRepSetsASpecialPriceThatTheReloadedDetailShows() throws Exception {
        final MainActivity main = SalesRepPhoneTest.repOnAPhone();
        // Picking a customer takes the rep from the customer list into that customer's screens;
        // the wait checks that the side menu holds SideMenuFragment and that the container has
        // left SalesRepCustomerFragment.
        row((RecyclerView) main.findViewById(R.id.rvCustomerList), R.id.txtCustomerName, "Corner Cafe").performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment
                && !(current(main) instanceof SalesRepCustomerFragment));
        View milk = openDetail(main, category(main, "Dairy"), "Full Cream Milk 2L");

        milk.findViewById(R.id.btnSpecialPrice).performClick();
        assertEquals("MLK-2L is now priced at 3.20. Do you want to change the price?", message(dialog()));
        // The first positive button only accepts the prompt, which shows the code and price
        // without a currency sign, and opens a second dialog with a text field; the second
        // positive button sends the new price.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.etDialogText)).setText("2.50");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The wait is on the price text itself, because the detail shows $2.50 only after it
        // reloads with the saved price.
        waitFor(() -> text(milk, R.id.txtProductPrice).equals("$2.50") && !progressShown());
        // The price is the customer's for that unit only.
        milk.findViewById(R.id.txtUom).performClick();
        assertEquals("$34.00", text(milk, R.id.txtProductPrice));

        // With the server stopped, the new carton price of 30 cannot be saved; the toast reports
        // it and the carton keeps its $34.00.
        server.stop();
        milk.findViewById(R.id.btnSpecialPrice).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.etDialogText)).setText("30");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()) && !progressShown());
        assertEquals("$34.00", text(milk, R.id.txtProductPrice));
    }
}
