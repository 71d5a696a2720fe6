/*
 * Tests a customer's special-product request and latest-specials screens in MainActivity against
 * the stub server. customerHome logs the seeded customer in and leaves the notice board with its
 * top-bar icon. It then waits for the side menu and a container fragment, and each test opens its
 * screen from the side menu. Results are checked on screen, through toasts, the latest alert and
 * the cart badge, and on the server through server.notes, cartLines and pantryList.
 */
package com.tortario.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.LatestSpecialFragment;
import com.tortario.android.fragment.SpecialProdReqFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.model.GetFavouriteListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialsTest extends AppRun {

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Logs the seeded customer in through the notice board into MainActivity and its side menu. */
    static MainActivity customerHome() throws Exception {
        final LoginActivity login = openLogin();
        login(login, "customer@example.com", "Customer#1");
        // The customer login first shows CommonPdfFragment in the login frame; the right top-bar
        // icon leaves it, and only then does MainActivity start.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment);
        login.findViewById(R.id.topbarRightIcon).performClick();
        final MainActivity main = next(login, MainActivity.class);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment && current(main) != null);
        return main;
    }

    /** The message of the latest dialog shown, progress dialogs aside ("" if none). */
    private static String dialogMessage() {
        // Walks the shown dialogs newest first, skips progress dialogs, and reads the newest
        // message dialog even if it was dismissed. Unlike SalesRepTest.dialogMessage it neither
        // waits nor dismisses, so callers poll it with waitFor.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
                CharSequence message = shadowOf((AlertDialog) dialogs.get(i)).getMessage();
                return message == null ? "" : message.toString();
            }
        }
        return "";
    }

    private static MainActivity openSpecialRequest() throws Exception {
        final MainActivity main = customerHome();
        main.findViewById(R.id.txtMenuSpecialRequest).performClick();
        waitFor(() -> current(main) instanceof SpecialProdReqFragment);
        return main;
    }

    @Test
    public void specialProductRequestReachesTheServer() throws Exception {
        MainActivity main = openSpecialRequest();
        ((EditText) main.findViewById(R.id.etProductName)).setText("Oat Milk 1L");
        ((EditText) main.findViewById(R.id.etComment)).setText("Two cartons a week");
        main.findViewById(R.id.btnSend).performClick();

        // A successful send shows a toast naming the product and records one note for customer
        // 1001 as id, product and comment; the product field is then cleared.
        waitFor(() -> "Your request for Oat Milk 1L has been sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("1001: Oat Milk 1L: Two cartons a week"), server.notes("special product request"));
        assertEquals("", ((EditText) main.findViewById(R.id.etProductName)).getText().toString());
    }

    @Test
    public void emptyProductNameShowsItsMessage() throws Exception {
        MainActivity main = openSpecialRequest();
        ((EditText) main.findViewById(R.id.etComment)).setText("Anything gluten free");
        // With the product name empty the app shows its message and sends nothing, so no note is
        // recorded.
        main.findViewById(R.id.btnSend).performClick();

        waitFor(() -> dialogMessage().length() > 0);
        assertEquals("Please enter the product you are looking for", dialogMessage());
        assertTrue(server.notes("special product request").isEmpty());
    }

    @Test
    public void aRequestTheServerNeverGetsSaysSo() throws Exception {
        MainActivity main = openSpecialRequest();
        ((EditText) main.findViewById(R.id.etProductName)).setText("Oat Milk 1L");
        // With the server stopped, the send must end in server_error with no progress showing, and
        // the typed name stays in the field.
        server.stop();
        main.findViewById(R.id.btnSend).performClick();

        waitFor(() -> main.getString(R.string.server_error).equals(dialogMessage()) && !ProductsTest.progressShown());
        assertEquals("Oat Milk 1L", ((EditText) main.findViewById(R.id.etProductName)).getText().toString());
    }

    /** True when the cart icon shows the badge MainActivity.setCartCount draws. */
    private static boolean badge(MainActivity main) {
        // Reads the cart item from the toolbar menu; any icon not created from ic_if_cart counts
        // as badged.
        Drawable icon = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart).getIcon();
        return shadowOf(icon).getCreatedFromResId() != R.drawable.ic_if_cart;
    }

    private static RecyclerView openLatestSpecials(final MainActivity main) throws Exception {
        main.findViewById(R.id.txtMenuLatestSpecial).performClick();
        waitFor(() -> current(main) instanceof LatestSpecialFragment);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rvLatestSpecial);
        waitFor(() -> list.getAdapter() != null);
        // Measuring at 480 by 2000 and laying out at that size gives both rows bound view holders
        // before the test reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void latestSpecialsListTheServersSpecialsAndAddToCartAndList() throws Exception {
        final MainActivity main = customerHome();
        RecyclerView list = openLatestSpecials(main);
        // The seed marks butter and flour special.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is butter and position 1 is flour.
        View butter = list.findViewHolderForAdapterPosition(0).itemView;
        View flour = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Salted Butter 500g", text(butter, R.id.txtProductName));
        assertEquals("$16.40 per BAG", text(flour, R.id.txtProductPrice));

        ((EditText) flour.findViewById(R.id.etQuantity)).setText("3");
        flour.findViewById(R.id.btnAddToCart).performClick();
        waitFor(() -> "Added to the cart".equals(ShadowToast.getTextOfLatestToast()) && badge(main));
        assertEquals(Collections.singletonList("107 x 3"), server.cartLines(1001));

        // Flour goes into the "Weekend" list, picked in the list dialog.
        flour.findViewById(R.id.btnAddToFav).performClick();
        // The list picker is an alert whose view is a ListView; the wait skips progress dialogs
        // and any dialog not showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView lists = (ListView) shadowOf(picker).getView();
        assertEquals("Weekend", ((GetFavouriteListResponse.Result) lists.getAdapter().getItem(1)).getPantryListName());
        // Checking item 1, "Weekend", and pressing OK adds flour (107), so that list must then
        // read 102, 103, 107.
        lists.setItemChecked(1, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Added to the list".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(102, 103, 107), server.pantryList(1001, "Weekend"));
    }
}
