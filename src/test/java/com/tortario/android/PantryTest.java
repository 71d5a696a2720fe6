/*
 * Exercises the default pantry, the other favourite lists, saved orders and product enquiries as
 * customer 1001, starting from the login screen and checking both the screens and the stub
 * server's recorded cart lines, lists, notes and orders. Most helpers come from CartTest. This
 * file adds row lookup by visible name, a synthetic swipe built from MotionEvents, and a saved
 * order seeded through the API. Tests seed extra data through the API before opening a screen,
 * then drive taps, drags, search queries and filter chips. After each step they wait on the
 * fragment in the main container and on the progress dialog clearing.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.FavouriteList;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.tortario.android.CartTest.addToCart;
import static com.tortario.android.CartTest.answer;
import static com.tortario.android.CartTest.current;
import static com.tortario.android.CartTest.dialog;
import static com.tortario.android.CartTest.enter;
import static com.tortario.android.CartTest.home;
import static com.tortario.android.CartTest.menu;
import static com.tortario.android.CartTest.menuItem;
import static com.tortario.android.CartTest.message;
import static com.tortario.android.CartTest.press;
import static com.tortario.android.CartTest.progressShown;
import static com.tortario.android.CartTest.row;
import static com.tortario.android.CartTest.rows;
import static com.tortario.android.CartTest.text;
import static com.tortario.android.CartTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pantry and the favourite lists of the seeded customer (1001: a default pantry of four
 * products and a "Weekend" list), run from the login screen against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PantryTest extends AppRun {

    /**
     * Reads every adapter position, so the list must already be laid out with a holder for each
     * row. Otherwise text throws NullPointerException.
     */
    static List<String> names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(list, i, id));
        }
        return out;
    }

    static RecyclerView pantry(MainActivity main, int count) throws Exception {
        // The default pantry and the category product lists both use rvProductList, so this also
        // serves the product list opened from a category.
        return rows(main, R.id.rvProductList, count);
    }

    static View productRow(RecyclerView list, String name) {
        return named(list, R.id.txtProductName, name);
    }

    static View named(RecyclerView list, int id, String name) {
        // Returns the first row whose text view with that id matches exactly. Rows without that
        // view are skipped. The AssertionError names the missing row in the failed test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView text = (TextView) row.findViewById(id);
            if (text != null && text.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Drags the row's surface sideways by dx pixels and lets go. */
    static void swipe(View row, int dx) {
        // Touches go to the swipe layout inside the row, at (240, 20) in its own coordinates.
        View swipeLayout = row.findViewById(R.id.slProduct);
        long t = SystemClock.uptimeMillis();
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 20, 0));
        // Ten moves of dx/10 each, 10 ms apart, then the release at 120 ms. For dx = 300, x steps
        // 270, 300 and on up to 540. Positive dx adds the product to the cart; negative dx adds it
        // to the default pantry.
        for (int i = 1; i <= 10; i++) {
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240 + dx * i / 10f, 20, 0));
        }
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240 + dx, 20, 0));
        // Idling lets whatever the release posts, such as the add call and its dialog, start
        // before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved order of the two lines, made as the cart's Save order does. */
    static void savedOrder(MainActivity main) throws Exception {
        addToCart(main, 101, 1, 2);
        addToCart(main, 103, 1, 1);
        final ApiEndpointInterface api = CartTest.api(main);
        final PlaceOrderParam save = new PlaceOrderParam();
        save.setCustomerID(1001);
        // With isSavedOrder set, placeOrder stores the cart as a saved order instead of placing
        // it. The response code arrives as the string "200".
        save.setIsSavedOrder(true);
        assertEquals("200", CartTest.<PlaceOrderResponse>answer(cb -> api.placeOrder(save, cb)).getResponseCode());
    }

    @Test
    public void theDefaultPantryShowsTheServersProductsFiltersSearchesAndAddsToTheCart() throws Exception {
        final MainActivity main = home();
        // The default pantry is the first screen after login, titled frag_product_title.
        assertEquals(main.getString(R.string.frag_product_title), text(main, R.id.titleName));
        RecyclerView list = pantry(main, 4);
        assertEquals(Arrays.asList("Full Cream Milk 2L", "Sourdough Loaf", "Butter Croissants", "Plain Flour 10kg"), names(list, R.id.txtProductName));

        // The filter strip: the product classes of the customer's lists.
        RecyclerView filters = rows(main, R.id.rvFiltert, 4);
        // The third filter chip selects the two dry-goods products, and its label carries that
        // count as "Dry goods (2)".
        row(filters, 2).performClick();
        list = pantry(main, 2);
        assertEquals(Arrays.asList("Sourdough Loaf", "Plain Flour 10kg"), names(list, R.id.txtProductName));
        assertEquals("Dry goods (2)", text(filters, 2, R.id.txtFilterName));

        // The search runs within the active filter, leaving only the flour.
        main.getSearchView().setQuery("flour", true);
        list = pantry(main, 1);
        assertEquals("Plain Flour 10kg", text(list, 0, R.id.txtProductName));

        // Add to the cart by a swipe: the first add asks for the delivery date.
        swipe(productRow(list, "Plain Flour 10kg"), 300);
        // The first add asks for a delivery date; btnDone accepts the one offered.
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        assertEquals("1 BAG added successfully in the cart", message(waitDialog()));
        // The server records cart lines as product id times quantity; 107 is the flour.
        assertEquals(Collections.singletonList("107 x 1"), server.cartLines(1001));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // The info icon opens a text dialog for an enquiry about that product. The server note
        // combines the customer, the product code and the question.
        productRow(list, "Plain Flour 10kg").findViewById(R.id.imgInfo).performClick();
        enter(dialog(), "Is it unbleached?");
        waitFor(() -> main.getString(R.string.msg_enquiry).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("1001: FLR-10: Is it unbleached?"), server.notes("enquiry"));

        // Tapping the product name, not the swipe surface, opens the product detail screen.
        productRow(list, "Plain Flour 10kg").findViewById(R.id.txtProductName).performClick();
        waitFor(() -> current(main) instanceof ProductDetailFragment);
    }

    @Test
    public void aDragReordersThePantryAndTheOrderComesBackAfterAReload() throws Exception {
        final MainActivity main = home();
        RecyclerView list = pantry(main, 4);
        // The sorting handle is visible on the default pantry, so its rows can be dragged.
        View first = row(list, 0);
        View handle = first.findViewById(R.id.imgSorting);
        assertTrue(handle.isShown());
        // Press the first row's handle, drag it below the third row's bottom, let go. The looper
        // stays still while the row is held, as the held row asks for frames all along.
        float y = first.getTop() + first.getHeight() / 2f;
        // Moves the held row's bottom halfway into the fourth row. With 100-pixel rows starting at
        // 0, dy = (300 + 400) / 2 - 100 = 250, so the bottom moves from 100 to 350.
        float dy = (row(list, 2).getBottom() + row(list, 3).getBottom()) / 2f - first.getBottom();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The handle gets its own down event at (1, 1) in its coordinates, alongside the list's
        // down, so the row treats the touch as starting on the handle.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The list takes the touch over from the row on the first move, and drags on the next.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // A second of looper time lets the time-based work after the release run, including the
        // save of the new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The saved order puts the milk (101) third, behind the sourdough (104) and croissants
        // (105).
        waitFor(() -> server.pantryList(1001, "My Pantry").equals(Arrays.asList(104, 105, 101, 107)) && !progressShown());

        // Reopening the pantry from the menu reloads it from the server, which shows the order was
        // stored and not just drawn.
        main.findViewById(R.id.txtMenuPantry).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment && !progressShown());
        list = pantry(main, 4);
        assertEquals(Arrays.asList("Sourdough Loaf", "Butter Croissants", "Full Cream Milk 2L", "Plain Flour 10kg"), names(list, R.id.txtProductName));
    }

    @Test
    public void theCopiedPantryIsAmongTheListsAndAddItemAddsToTheDefaultPantry() throws Exception {
        final MainActivity main = home();
        pantry(main, 4);
        assertTrue(menuItem(main, R.id.rightIcon).isVisible());
        // The right icon copies the pantry under the name entered in its dialog.
        menu(main, R.id.rightIcon);
        enter(dialog(), "Party stock");
        assertEquals(main.getString(R.string.copy_pantry), message(waitDialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The copy holds the same product ids as the default pantry.
        assertEquals(Arrays.asList(101, 104, 105, 107), server.pantryList(1001, "Party stock"));
        main.findViewById(R.id.txtMenuFavouriteLists).performClick();
        RecyclerView lists = rows(main, R.id.rvFavList, 3);
        assertEquals(Arrays.asList("My Pantry", "Weekend", "Party stock"), names(lists, R.id.txtListName));

        main.findViewById(R.id.txtMenuPantry).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment && main.findViewById(R.id.btnAddItem).isShown());
        main.findViewById(R.id.btnAddItem).performClick();
        waitFor(() -> current(main) instanceof CategoriesFragment);
        final RecyclerView categories = (RecyclerView) main.findViewById(R.id.rvCategoryList);
        waitFor(() -> categories.getAdapter() != null && !progressShown());
        // The category count is taken from the loaded adapter, so rows lays out however many
        // categories the server returned.
        rows(main, R.id.rvCategoryList, categories.getAdapter().getItemCount());
        named(categories, R.id.txtCategoryName, "Dairy").performClick();
        waitFor(() -> current(main) instanceof ProductListFragment && !progressShown());
        RecyclerView dairy = rows(main, R.id.rvProductList, 3);
        // A swipe to the other side adds to the default pantry, without a list to pick.
        swipe(productRow(dairy, "Salted Butter 500g"), -300);
        assertEquals(main.getString(R.string.added_successfully), message(waitDialog()));
        // The product swiped from the Dairy list, 102, is appended to the end of the default
        // pantry.
        assertEquals(Arrays.asList(101, 104, 105, 107, 102), server.pantryList(1001, "My Pantry"));
    }

    @Test
    public void aCopyWithNoNameIsRefusedAndThePantryStays() throws Exception {
        final MainActivity main = home();
        pantry(main, 4);
        menu(main, R.id.rightIcon);
        // An empty name is rejected with the pantry_exist message, and the pantry keeps its four
        // rows.
        enter(dialog(), "");
        assertEquals(main.getString(R.string.pantry_exist), message(waitDialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, pantry(main, 4).getChildCount());
        assertTrue(main.findViewById(R.id.rvProductList).isShown());
        assertFalse(main.findViewById(R.id.txtNoProduct).isShown());
    }

    @Test
    public void aSearchAndAFilterPageThroughAllTheirMatchesAndAFilterOfflineSaysSo() throws Exception {
        final MainActivity main = home();
        final ApiEndpointInterface api = CartTest.api(main);
        // Adds products 109 to 119, eleven of them, to pantry list 0, bringing the default pantry
        // to 15 products.
        for (int id = 109; id <= 119; id++) {
            final AddProductToFavParam add = new AddProductToFavParam();
            add.setCustomerID(1001);
            add.setPantryListID(0);
            add.setProductID(id);
            assertEquals("200", CartTest.<AllProductToFavResponse>answer(cb -> api.addProductToFavList(add, cb)).getResponseCode());
        }
        main.findViewById(R.id.txtMenuPantry).performClick();
        // The list first shows a page of 10 rows, then grows to all 15 once the next page is
        // appended.
        pantry(main, 10);
        pantry(main, 15);

        // "l" is in the names of all but the croissants: 14 rows on two pages.
        main.getSearchView().setQuery("l", true);
        pantry(main, 10);
        List<String> found = names(pantry(main, 14), R.id.txtProductName);
        // Fourteen distinct names confirm that paging added no duplicates across the two pages.
        assertEquals(14, new HashSet<>(found).size());
        assertFalse(found.contains("Butter Croissants"));

        // The twelve chilled products, on two pages.
        row(rows(main, R.id.rvFiltert, 4), 1).performClick();
        pantry(main, 10);
        pantry(main, 12);

        // Clearing the active network makes the app see no connection, so the next filter tap
        // shows no_internet instead of calling the server.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(rows(main, R.id.rvFiltert, 4), 2).performClick();
        assertEquals(main.getString(R.string.no_internet), message(waitDialog()));
        assertTrue(main.findViewById(R.id.txtNoProduct).isShown());
    }

    @Test
    public void withoutTheNonFoodFlagAnEmptySearchSaysSoInPantryWords() throws Exception {
        final MainActivity main = home();
        // The feature flags are read from shared preferences, the non-food flag is cleared, and
        // the flags are written back under the same key. This is done before the pantry opens, so
        // the screen reads the changed flags.
        AllFeaturesResponse features = (AllFeaturesResponse) Utilities.getInstance(main).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        features.getResult().setIsNonFoodVersion(null);
        Utilities.getInstance(main).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", features, PreferenceHandler.KEY_FEATURE);
        main.findViewById(R.id.txtMenuPantry).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment && !progressShown());
        pantry(main, 4);
        main.getSearchView().setQuery("coffee", true);
        // With the flag cleared, a search with no results shows the no_product message.
        assertEquals(main.getString(R.string.no_product), message(waitDialog()));
    }

    @Test
    public void aSavedOrderIsAmendedIntoTheCartOrDeleted() throws Exception {
        final MainActivity main = home();
        savedOrder(main);
        main.findViewById(R.id.txtMenuPantry).performClick();
        // The save menu item appears only while the customer has a saved order.
        waitFor(() -> current(main) instanceof PantryListFragment && menuItem(main, R.id.save).isVisible() && !progressShown());
        menu(main, R.id.save);
        // Choosing the positive button amends the saved order into the cart, which opens the cart
        // screen.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> current(main) instanceof MyCartFragment);
        RecyclerView cart = rows(main, R.id.rvList, 2);
        assertEquals(Arrays.asList("Full Cream Milk 2L", "Tasty Cheddar 1kg"), names(cart, R.id.txtProductName));
        assertEquals(Arrays.asList("101 x 2", "103 x 1"), server.cartLines(1001));
        // Amending consumes the saved order, so none remains on the server.
        assertTrue(server.orders(1001).stream().noneMatch(o -> o.startsWith("saved")));

        // Saved again, then deleted.
        main.findViewById(R.id.btnSaveOrder).performClick();
        waitFor(() -> main.findViewById(R.id.txtNoData).isShown());
        main.findViewById(R.id.txtMenuPantry).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment && menuItem(main, R.id.save).isVisible() && !progressShown());
        menu(main, R.id.save);
        // The negative button asks for confirmation before deleting the saved order.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = waitDialog();
        assertEquals(main.getString(R.string.delete_confirmation), message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "The saved order has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders(1001).stream().noneMatch(o -> o.startsWith("saved")));
        // Once no saved order is left, the save menu item is hidden.
        assertFalse(menuItem(main, R.id.save).isVisible());
    }

    @Test
    public void favouriteListsAreListedOpenedCreatedAndDeleted() throws Exception {
        final MainActivity main = home();
        main.findViewById(R.id.txtMenuFavouriteLists).performClick();
        waitFor(() -> current(main) instanceof FavouriteList);
        RecyclerView lists = rows(main, R.id.rvFavList, 2);
        assertEquals(Arrays.asList("My Pantry", "Weekend"), names(lists, R.id.txtListName));

        // Opening a list shows its products in the pantry screen, titled with the list name.
        row(lists, 1).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment);
        assertEquals("Weekend", text(main, R.id.titleName));
        assertEquals(Arrays.asList("Salted Butter 500g", "Tasty Cheddar 1kg"), names(pantry(main, 2), R.id.txtProductName));
        main.onBackPressed();
        waitFor(() -> current(main) instanceof FavouriteList);

        // An empty name gets the server's message.
        main.findViewById(R.id.btnCreateList).performClick();
        // The message for an empty name comes from the server, not from a check in the app.
        assertEquals("Please enter a list name", message(waitDialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) main.findViewById(R.id.etListName)).setText("Party");
        main.findViewById(R.id.btnCreateList).performClick();
        lists = rows(main, R.id.rvFavList, 3);
        assertEquals(Arrays.asList("My Pantry", "Weekend", "Party"), names(lists, R.id.txtListName));
        // A new list starts with no products.
        assertEquals(Collections.emptyList(), server.pantryList(1001, "Party"));

        row(lists, 1).findViewById(R.id.imgDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        lists = rows(main, R.id.rvFavList, 2);
        assertEquals(Arrays.asList("My Pantry", "Party"), names(lists, R.id.txtListName));
        // After deletion, the server has no list by that name and returns null for it.
        assertNull(server.pantryList(1001, "Weekend"));
    }
}
