/*
 * Robolectric tests of the product list screens (category lists, the search screen and the pantry)
 * against the server inherited from AppRun, plus the static helpers ProductDetailTest imports.
 * openCategories, openCategory and openSearch sign in and change screens, each wait ending when
 * the container holds the expected fragment and no ProgressDialog shows. rows forces a tall layout
 * so RecyclerView binds its rows, which texts and row then search by a TextView id. dialog,
 * message and press find and drive the newest AlertDialog from ShadowDialog's record, while swipe
 * fakes a drag and badge draws the expected cart icon. Tests check paging, search, cart adds,
 * quantity limits, favourite lists and enquiries against the server's recorded data.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.fragment.SearchViewFragment;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppRun {

    /**
     * Returns whatever fragment fills the main container, which is how each wait here tells which
     * screen is showing; it is null before any fragment is added.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Logs the seeded customer in through the notice board and opens the categories. */
    static MainActivity customerCategories() throws Exception {
        return openCategories("customer@example.com", "Customer#1");
    }

    static MainActivity openCategories(String user, String password) throws Exception {
        final LoginActivity login = openLogin();
        login(login, user, password);
        // After signing in, the app either shows the notice board in the login frame or starts the
        // next activity at once, and the wait accepts either outcome.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment
                || shadowOf(login).peekNextStartedActivity() != null);
        // Only when no activity has started yet, meaning the notice is showing, is its top-right
        // icon clicked to move on to MainActivity.
        if (shadowOf(login).peekNextStartedActivity() == null) {
            login.findViewById(R.id.topbarRightIcon).performClick();
        }
        final MainActivity main = next(login, MainActivity.class);
        // The pantry comes first; the categories are in the side menu.
        waitFor(() -> current(main) instanceof PantryListFragment && !progressShown());
        // The side-menu entry swaps the pantry for CategoriesFragment, and the wait lets callers
        // look up rvCategoryList as soon as this returns.
        main.findViewById(R.id.txtMenuCategories).performClick();
        waitFor(() -> current(main) instanceof CategoriesFragment);
        return main;
    }

    /** Lays the list out tall enough for every row, and returns the rows' views. */
    static List<View> rows(RecyclerView list) {
        // The exact 480 by 40000 size makes the RecyclerView lay out and bind far more rows than a
        // screen holds, so findViewHolderForAdapterPosition can find them; the layout can also
        // reach a page's end and start loading the next page, which the paging tests rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position that was not laid out, such as one past the 40000 pixels or one added
            // after this layout, has no holder and is skipped, so the result can be shorter than
            // getItemCount.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Rows without a view of that id are left out rather than failing.
            TextView text = (TextView) row.findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    static View row(RecyclerView list, int textId, String text) {
        for (View row : rows(list)) {
            TextView view = (TextView) row.findViewById(textId);
            // The match is exact and the first match wins; with no match an AssertionError fails
            // the test at the lookup instead of a null being returned.
            if (view != null && view.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens a category (or sub-category) by its name and waits for its first products. */
    static RecyclerView openCategory(final MainActivity main, String name) throws Exception {
        final RecyclerView categories = (RecyclerView) main.findViewById(R.id.rvCategoryList);
        // rows calls getAdapter().getItemCount(), which throws NullPointerException while the list
        // has no adapter, so the wait comes before the row lookup.
        waitFor(() -> categories.getAdapter() != null);
        row(categories, R.id.txtCategoryName, name).performClick();
        // The product list counts as loaded once the container holds ProductListFragment, its list
        // exists with an adapter, and no progress dialog shows; only then do the rows hold the
        // first page.
        waitFor(() -> current(main) instanceof ProductListFragment && main.findViewById(R.id.rvProductList) != null
                && ((RecyclerView) main.findViewById(R.id.rvProductList)).getAdapter() != null && !progressShown());
        // Looked up again because this list exists only inside the newly shown fragment.
        return (RecyclerView) main.findViewById(R.id.rvProductList);
    }

    /** Opens the search screen from the toolbar's search icon and returns its list. */
    static RecyclerView openSearch(final MainActivity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.search).expandActionView();
        // Expanding the toolbar's search action view swaps SearchViewFragment into the container;
        // the returned list may still lack an adapter, so callers wait for one after setting a
        // query.
        waitFor(() -> current(main) instanceof SearchViewFragment);
        return (RecyclerView) main.findViewById(R.id.rvProductList);
    }

    static boolean progressShown() {
        // The shown-dialog list can hold dialogs already dismissed, so isShowing decides whether a
        // progress dialog is up now.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The latest dialog still showing, other than the progress. */
    static AlertDialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The scan runs from the end so the newest dialog wins; the cast throws ClassCastException
        // if that dialog is some other kind, and null means none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing()) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, such as dismissing this dialog or
        // showing the next, before the caller looks again; ProductDetailTest relies on this when
        // it calls dialog() right after press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row's surface sideways by dx pixels and lets go. */
    static void swipe(View row, int dx) {
        View swipeLayout = row.findViewById(R.id.slProduct);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at x 240, y 20 inside the row's slProduct layout; ten moves each go a
        // tenth of dx further, ten milliseconds apart, and the lift comes at 240 + dx after 120
        // ms. For dx 300 the moves pass 270, 300, ..., 540 and the lift is at 540.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 20, 0));
        for (int i = 1; i <= 10; i++) {
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240 + dx * i / 10f, 20, 0));
        }
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240 + dx, 20, 0));
        // Idling the main looper lets the work the gesture posted run before the caller checks for
        // a dialog or fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoCategoriesShowTheirProductsAndThePagesGoOn() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView drinks = openCategory(main, "Drinks");
        assertEquals("Drinks", ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        // Ten rows a page: laying the whole page out asks for the second.
        rows(drinks);
        // 11 is the ten rows of the first page plus one from the second, and the names keep the
        // server's order across both pages.
        waitFor(() -> drinks.getAdapter().getItemCount() == 11 && !progressShown());
        assertEquals(Arrays.asList("Orange Juice 2L", "Apple Juice 2L", "Pineapple Juice 2L", "Tomato Juice 1L", "Cranberry Juice 1L", "Mango Nectar 1L",
                "Still Water 24x600ml", "Sparkling Water 24x600ml", "Lemonade 1.25L", "Cola 1.25L", "Ginger Beer 1.25L"), texts(drinks, R.id.txtProductName));

        main.onBackPressed();
        waitFor(() -> current(main) instanceof CategoriesFragment);
        RecyclerView pastry = openCategory(main, "Pastry");
        assertEquals("Pastry", ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        assertEquals(Arrays.asList("Butter Croissants"), texts(pastry, R.id.txtProductName));
    }

    @Test
    public void searchInACategoryShowsOnlyItsMatches() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView drinks = openCategory(main, "Drinks");
        // Submitting a query while a category's list shows filters within that category, cutting
        // Drinks from 11 to its 5 juices.
        main.getSearchView().setQuery("juice", true);
        waitFor(() -> drinks.getAdapter() != null && drinks.getAdapter().getItemCount() == 5 && !progressShown());
        assertEquals(Arrays.asList("Orange Juice 2L", "Apple Juice 2L", "Pineapple Juice 2L", "Tomato Juice 1L", "Cranberry Juice 1L"), texts(drinks, R.id.txtProductName));
    }

    @Test
    public void searchOfAllProductsPagesAndClosesBackToTheCategories() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView list = openSearch(main);

        main.getSearchView().setQuery("e", true);
        waitFor(() -> list.getAdapter() != null && !progressShown());
        // A one-letter query matches more than a page, so the layout pass again pulls the next
        // page, to 17 in all.
        rows(list);
        waitFor(() -> list.getAdapter().getItemCount() == 17 && !progressShown());
        assertTrue(texts(list, R.id.txtProductName).containsAll(Arrays.asList("Full Cream Milk 2L", "Ginger Beer 1.25L")));

        // A new query replaces the results rather than adding to them: the count falls to the 5
        // juices.
        main.getSearchView().setQuery("juice", true);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && !progressShown());
        assertEquals(Arrays.asList("Orange Juice 2L", "Apple Juice 2L", "Pineapple Juice 2L", "Tomato Juice 1L", "Cranberry Juice 1L"), texts(list, R.id.txtProductName));

        // A product's name opens its detail; back returns to the results.
        row(list, R.id.txtProductName, "Apple Juice 2L").findViewById(R.id.txtProductName).performClick();
        waitFor(() -> current(main) instanceof ProductDetailFragment && main.findViewById(R.id.rlLayout).getVisibility() == View.VISIBLE);
        assertEquals("Apple Juice 2L", ((TextView) main.findViewById(R.id.txtProductName)).getText().toString());
        main.onBackPressed();
        waitFor(() -> current(main) instanceof SearchViewFragment);

        // The close button clears the search, then closes the screen.
        View close = main.getSearchView().findViewById(R.id.search_close_btn);
        close.performClick();
        assertEquals("", main.getSearchView().getQuery().toString());
        close.performClick();
        waitFor(() -> current(main) instanceof CategoriesFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addingTwoProductsFillsTheCartAndTheBadge() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView dairy = openCategory(main, "Dairy");

        // The first add asks for the delivery date.
        swipe(row(dairy, R.id.txtProductName, "Full Cream Milk 2L"), 300);
        // The right drag of 300 pixels starts the add; the left drag in
        // aProductGoesOnTheListPicked opens the list picker instead.
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals("1 unit added to the cart", message(dialog()));
        // Done without changing the picker stores today's date in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), PreferenceHandler.readString(main, PreferenceHandler.KEY_DELIVERY_DATE, null));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("101 x 1"), server.cartLines(1001));

        // The date holds for the next add, typed in the row.
        EditText quantity = (EditText) row(dairy, R.id.txtProductName, "Salted Butter 500g").findViewById(R.id.etQuantity);
        quantity.setText("3");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals("3 units added to the cart", message(dialog()));
        // Butter, product 102, joins as a second line with the 3 typed, and no picker opens this
        // time.
        assertEquals(Arrays.asList("101 x 1", "102 x 3"), server.cartLines(1001));
        final MenuItem cart = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart);
        // The cart icon is compared pixel for pixel with a badge drawn for 2 lines.
        waitFor(() -> cart.getIcon() instanceof BitmapDrawable && badge(main, 2).sameAs(((BitmapDrawable) cart.getIcon()).getBitmap()));
        // Checking that the icon differs from the one-count badge shows the comparison can tell
        // counts apart, so the match on 2 does not hold for any badge.
        assertFalse(badge(main, 1).sameAs(((BitmapDrawable) cart.getIcon()).getBitmap()));
    }

    /** The cart icon as it looks with that count on it. */
    static Bitmap badge(MainActivity main, int count) {
        View view = LayoutInflater.from(main).inflate(R.layout.counter_menu_item, null);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(main.getResources().getDrawable(R.drawable.ic_cart_counter));
        ((TextView) view.findViewById(R.id.tvCounter)).setText(String.valueOf(count));
        // UNSPECIFIED measure specs let the view take its own natural size; a zero width or height
        // would make createBitmap throw IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into an ARGB_8888 bitmap gives pixels that Bitmap.sameAs can compare along with
        // size and config.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void quantitiesOutsideTheLimitsOfferTheLimit() throws Exception {
        final MainActivity main = customerCategories();
        // A delivery date was chosen a moment ago.
        PreferenceHandler.writeLong(main, PreferenceHandler.KEY_SAVE_CURRENT_TIME, System.currentTimeMillis());
        // The time just written under KEY_SAVE_CURRENT_TIME keeps the date picker away, so typed
        // quantities go straight to the limit checks; tests that leave it unset, or set it to 0,
        // see the picker.
        final RecyclerView dairy = openCategory(main, "Dairy");

        EditText milk = (EditText) row(dairy, R.id.txtProductName, "Full Cream Milk 2L").findViewById(R.id.etQuantity);
        milk.setText("150");
        milk.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 150 is over the product's maximum of 100, so the app offers that limit in a dialog, and
        // nothing reaches the cart until it is accepted.
        assertEquals("The maximum order quantity is 100. Do you want to add 100 units?", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting sends 100, and the wait ends once the server records the line; the next press
        // then closes the success dialog that followed.
        waitFor(() -> !server.cartLines(1001).isEmpty() && !progressShown());
        assertEquals(Arrays.asList("101 x 100"), server.cartLines(1001));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        EditText butter = (EditText) row(dairy, R.id.txtProductName, "Salted Butter 500g").findViewById(R.id.etQuantity);
        butter.setText("1");
        butter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 1 is under butter's minimum of 2, so the same offer comes from below, and declining adds
        // nothing, leaving only 101 x 100.
        assertEquals("The minimum order quantity is 2. Do you want to add 2 units?", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("101 x 100"), server.cartLines(1001));
    }

    @Test
    public void aQuantityOfOnlyASignCountsAsTheRowsQuantity() throws Exception {
        final MainActivity main = customerCategories();
        PreferenceHandler.writeLong(main, PreferenceHandler.KEY_SAVE_CURRENT_TIME, System.currentTimeMillis());
        EditText milk = (EditText) row(openCategory(main, "Dairy"), R.id.txtProductName, "Full Cream Milk 2L").findViewById(R.id.etQuantity);
        // A lone minus sign is not a number; it counts as the row's quantity of 1, so 101 x 1 is
        // added.
        milk.setText("-");
        milk.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals("1 unit added to the cart", message(dialog()));
        assertEquals(Arrays.asList("101 x 1"), server.cartLines(1001));
    }

    @Test
    public void aCustomerOnHoldOnlyBrowses() throws Exception {
        // This account is on hold: typing a quantity shows the browsing_app message instead of
        // adding, and its cart under customer id 1005 stays empty.
        final MainActivity main = openCategories("onhold@example.com", "OnHold#1");
        PreferenceHandler.writeLong(main, PreferenceHandler.KEY_SAVE_CURRENT_TIME, System.currentTimeMillis());
        final RecyclerView pantry = openCategory(main, "Pantry");
        EditText flour = (EditText) row(pantry, R.id.txtProductName, "Plain Flour 10kg").findViewById(R.id.etQuantity);
        flour.setText("2");
        flour.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(main.getString(R.string.browsing_app), message(dialog()));
        assertTrue(server.cartLines(1005).isEmpty());
    }

    @Test
    public void aProductGoesOnTheListPicked() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView drinks = openCategory(main, "Drinks");
        // Dragging left 300 pixels opens the favourite-list picker for the product instead of
        // adding it.
        swipe(row(drinks, R.id.txtProductName, "Orange Juice 2L"), -300);
        waitFor(() -> dialog() != null && !progressShown());
        AlertDialog lists = dialog();
        // Add with no list picked asks for one.
        press(lists, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.select_fav_list), ShadowToast.getTextOfLatestToast());
        assertTrue(lists.isShowing());

        ListView listView = (ListView) shadowOf(lists).getView();
        assertEquals("Weekend", ((GetFavouriteListResponse.Result) listView.getAdapter().getItem(1)).getPantryListName());
        listView.setItemChecked(1, true);
        press(lists, DialogInterface.BUTTON_POSITIVE);
        // The result dialog is told apart from the picker by identity, because dialog() can still
        // return the picker while the add request runs.
        waitFor(() -> dialog() != null && dialog() != lists && !progressShown());
        assertEquals(main.getString(R.string.added_successfully), message(dialog()));
        // Orange juice, 109, is appended after the 102 and 103 already on Weekend.
        assertEquals(Arrays.asList(102, 103, 109), server.pantryList(1001, "Weekend"));
    }

    @Test
    public void anEnquiryReachesTheServer() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView dairy = openCategory(main, "Dairy");
        row(dairy, R.id.txtProductName, "Full Cream Milk 2L").findViewById(R.id.imgInfo).performClick();
        AlertDialog enquiry = dialog();
        EditText text = (EditText) enquiry.findViewById(R.id.etDialogText);
        press(enquiry, DialogInterface.BUTTON_POSITIVE);
        // Sending empty text sets an error on the field and leaves the dialog open, so the same
        // field then takes the text.
        assertEquals(main.getString(R.string.validate_enquiry), text.getError().toString());

        text.setText("Is it organic?");
        press(enquiry, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.msg_enquiry).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1001: MLK-2L: Is it organic?"), server.notes("enquiry"));

        // With the server stopped the enquiry fails, the server_error toast shows, and the product
        // list stays visible.
        server.stop();
        row(dairy, R.id.txtProductName, "Full Cream Milk 2L").findViewById(R.id.imgInfo).performClick();
        ((EditText) dialog().findViewById(R.id.etDialogText)).setText("Is it local?");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()) && !progressShown());
        assertTrue(dairy.isShown());
    }

    @Test
    public void aProductWithNoLimitsIsAddedFromTheDetailAndTheSearch() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView list = openSearch(main);
        main.getSearchView().setQuery("pineapple", true);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && !progressShown());
        row(list, R.id.txtProductName, "Pineapple Juice 2L").findViewById(R.id.txtProductName).performClick();
        waitFor(() -> current(main) instanceof ProductDetailFragment && main.findViewById(R.id.rlLayout).getVisibility() == View.VISIBLE && !progressShown());
        // The detail's add button, with no date stored, asks for the date first.
        main.findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Pineapple juice, 111, has no quantity limits, so the default 1 goes straight in.
        assertEquals(Arrays.asList("111 x 1"), server.cartLines(1001));

        // Back returns to the search screen, where the list is looked up afresh and the query run
        // again before adding from the row.
        main.onBackPressed();
        waitFor(() -> current(main) instanceof SearchViewFragment);
        final RecyclerView again = (RecyclerView) main.findViewById(R.id.rvProductList);
        main.getSearchView().setQuery("pineapple", true);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1 && !progressShown());
        EditText pineapple = (EditText) row(again, R.id.txtProductName, "Pineapple Juice 2L").findViewById(R.id.etQuantity);
        pineapple.setText("2");
        pineapple.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> dialog() != null && !progressShown());
        // Typing 2 in the row sets the line to 2 rather than adding to the 1 already there, which
        // would give 3.
        assertEquals(Arrays.asList("111 x 2"), server.cartLines(1001));
    }

    @Test
    public void aQueryPagesThroughAllItsMatchesAndOneWithNoneSaysSo() throws Exception {
        final MainActivity main = customerCategories();
        final RecyclerView list = openSearch(main);
        main.getSearchView().setQuery("sugar", true);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && !progressShown());
        main.getSearchView().setQuery("a", true);
        // The letter a matches 18 products: the first request brings 10, and laying those out
        // pulls the rest.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && !progressShown());
        rows(list);
        waitFor(() -> list.getAdapter().getItemCount() == 18 && !progressShown());
        main.getSearchView().setQuery("coffee", true);
        waitFor(() -> main.findViewById(R.id.txtNoProduct).isShown() && !progressShown());

        main.findViewById(R.id.txtMenuCategories).performClick();
        waitFor(() -> current(main) instanceof CategoriesFragment);
        final RecyclerView drinks = openCategory(main, "Drinks");
        rows(drinks);
        waitFor(() -> drinks.getAdapter().getItemCount() == 11 && !progressShown());
        main.getSearchView().setQuery("l", true);
        // The same paging holds for a query inside a category: l first gives a page of 10 Drinks,
        // then 11 once laid out.
        waitFor(() -> drinks.getAdapter().getItemCount() == 10 && !progressShown());
        rows(drinks);
        waitFor(() -> drinks.getAdapter().getItemCount() == 11 && !progressShown());
        main.getSearchView().setQuery("coffee", true);
        waitFor(() -> main.findViewById(R.id.txtNoProduct).isShown() && !progressShown());
    }

    @Test
    public void aTypedQuantityReachesTheCartAfterTheDeliveryDate() throws Exception {
        final MainActivity main = customerCategories();
        EditText milk = (EditText) row(openCategory(main, "Dairy"), R.id.txtProductName, "Full Cream Milk 2L").findViewById(R.id.etQuantity);
        milk.setText("3");
        milk.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A typed quantity with no date stored goes through the date picker first and is then
        // added as typed, 3.
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("101 x 3"), server.cartLines(1001));

        // The pantry, on another day.
        PreferenceHandler.writeLong(main, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        // The 0 just written as the saved time makes the date choice old, so the pantry add below
        // asks for the date again.
        main.findViewById(R.id.txtMenuPantry).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment && ((RecyclerView) main.findViewById(R.id.rvProductList)).getAdapter() != null && !progressShown());
        EditText bread = (EditText) row((RecyclerView) main.findViewById(R.id.rvProductList), R.id.txtProductName, "Sourdough Loaf").findViewById(R.id.etQuantity);
        bread.setText("4");
        bread.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> dialog() != null && !progressShown());
        assertEquals(Arrays.asList("101 x 3", "104 x 4"), server.cartLines(1001));
    }

    @Test
    public void theQuantityLabelAddsOneAndThePackSizeIsClosed() throws Exception {
        final MainActivity main = customerCategories();
        RecyclerView dairy = openCategory(main, "Dairy");
        assertEquals("[Pack size: 1]", ((TextView) row(dairy, R.id.txtProductName, "Tasty Cheddar 1kg").findViewById(R.id.txtPackSize)).getText().toString());
        View milk = row(dairy, R.id.txtProductName, "Full Cream Milk 2L");
        milk.findViewById(R.id.txtQuantityLebel).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> current(main) instanceof ProductListFragment);
        milk.findViewById(R.id.txtQuantityLebel).performClick();
        assertEquals("2", ((EditText) milk.findViewById(R.id.etQuantity)).getText().toString());
    }

    @Test
    public void theQuantityLabelAddsOneToAnEmptiedOrDecimalQuantity() throws Exception {
        final MainActivity main = customerCategories();
        CartTest.features(main, f -> f.getCustomerFeatures().IsAllowDecimal = true);
        View milk = row(openCategory(main, "Dairy"), R.id.txtProductName, "Full Cream Milk 2L");
        milk.findViewById(R.id.txtQuantityLebel).performClick();
        waitFor(() -> current(main) instanceof DatePickerFragment);
        main.findViewById(R.id.btnDone).performClick();
        waitFor(() -> current(main) instanceof ProductListFragment);
        // Touching the field empties it: the label adds one to the row's quantity.
        EditText quantity = (EditText) milk.findViewById(R.id.etQuantity);
        quantity.requestFocus();
        milk.findViewById(R.id.txtQuantityLebel).performClick();
        // The emptied field counts as the row's quantity of 1, so one tap gives 1 + 1 = 2, written
        // as 2.0 because decimals are allowed.
        assertEquals("2.0", quantity.getText().toString());
        quantity.setText("1.5");
        milk.findViewById(R.id.txtQuantityLebel).performClick();
        // A decimal quantity keeps its fraction: 1.5 + 1 = 2.5.
        assertEquals("2.5", quantity.getText().toString());
    }
}
