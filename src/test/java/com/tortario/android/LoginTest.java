/*
 * Exercises login paths through the real screens against the per-test stub server: a customer
 * reaching the pantry through the notice board, a parent reaching and searching its child
 * customers, picking a child, form validation and a wrong password, and logout. The tests chain
 * activities with next, which asserts which activity was started, and poll the fragment in the
 * main container through waitFor. Checks reach into shared preferences to confirm what the login
 * stored.
 */
package com.tortario.android;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.ChildCustomerFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

    /**
     * The fragment now in the main container frame, or null while none is attached.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Answers yes to the latest confirmation dialog. */
    static void confirm() {
        // The newest showing non-progress dialog gets the click; dismissed dialogs stay in the
        // shown list, hence the isShowing check.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing()) {
                ((AlertDialog) dialogs.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idles the main looper so the work posted by the click has run before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Thrown when no dialog is showing, so a missing confirmation fails the test.
        throw new AssertionError("no dialog");
    }

    @Test
    public void customerLogsInThroughTheNoticeBoardIntoTheHome() throws Exception {
        final LoginActivity login = openLogin();
        login(login, "customer@example.com", "Customer#1");
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment);
        assertTrue(shown(login, R.id.topbar));
        // The login flag is written once the login succeeds.
        assertTrue(PreferenceHandler.readBoolean(login, "IS_LOGIN", false));
        // No value in the app preferences equals the password.
        assertFalse(login.getSharedPreferences("APP_PREFERENCES", 0).getAll().containsValue("Customer#1"));
        // The feature object from the login answer is stored.
        assertNotNull(Utilities.getInstance(login).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE));

        login.findViewById(R.id.topbarRightIcon).performClick();
        final MainActivity main = next(login, MainActivity.class);
        waitFor(() -> current(main) instanceof PantryListFragment);
        // The side menu shows the customer's name from the login answer.
        assertEquals("Casey Brown", ((TextView) main.findViewById(R.id.txtMenuUserName)).getText().toString());
    }

    /** Logs the parent in, through the notice board, to the child customers. */
    static MainActivity parentHome() throws Exception {
        final LoginActivity login = openLogin();
        login(login, "parent@example.com", "Parent#1");
        // For a parent, the login screen starts MainActivity directly, and it opens on the notice
        // board.
        final MainActivity board = next(login, MainActivity.class);
        waitFor(() -> current(board) instanceof CommonPdfFragment);
        // The forward menu action leaves the board by starting another MainActivity, which opens
        // on the child list.
        board.onOptionsItemSelected(new RoboMenuItem(R.id.forward));
        final MainActivity main = next(board, MainActivity.class);
        waitFor(() -> current(main) instanceof ChildCustomerFragment);
        return main;
    }

    @Test
    public void aParentScrollsThroughEachChildOnce() throws Exception {
        // Eleven customers copied from 1003 join the two seeded children, so the full list has 13.
        for (int i = 1; i <= 11; i++) {
            server.addCustomerLike(1003, "Harbour Group Seaside " + i);
        }
        final MainActivity main = parentHome();
        waitFor(() -> SalesRepTest.list(main, R.id.rvCustomerList).getAdapter() != null
                && SalesRepTest.list(main, R.id.rvCustomerList).getAdapter().getItemCount() == 13);
        RecyclerView list = SalesRepTest.list(main, R.id.rvCustomerList);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        // Thirteen distinct names mean no child appeared twice across the pages.
        assertEquals(13, names.size());

        // A search pages on through its own matches only, and closing it lists all again.
        main.getSearchView().setIconified(false);
        main.getSearchView().setQuery("seaside", true);
        // Waiting for more than 10 rows means the results have gone past the first 10 rows.
        waitFor(() -> SalesRepTest.list(main, R.id.rvCustomerList).getAdapter().getItemCount() > 10);
        List<String> found = SalesRepTest.texts(main, R.id.rvCustomerList, R.id.txtCustomerName);
        assertEquals(11, new HashSet<>(found).size());
        // 11 distinct out of 11 rows: each match appears once.
        assertEquals(11, found.size());
        main.getSearchView().setQuery("", false);
        main.getSearchView().setIconified(true);
        // Clearing and closing the search brings back all 13 rows.
        waitFor(() -> SalesRepTest.list(main, R.id.rvCustomerList).getAdapter().getItemCount() == 13);
    }

    @Test
    public void parentPicksAChildCustomer() throws Exception {
        final MainActivity main = parentHome();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rvCustomerList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // An unspecified measure, then an explicit layout, gives the rows view holders to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        String childName = second.getText().toString();
        second.performClick();

        waitFor(() -> current(main) instanceof WelcomeMessageFragment);
        assertEquals(childName, PreferenceHandler.readString(main, "CUSTOMER_NAME", null));
        assertTrue(((TextView) main.findViewById(R.id.txtWelcome)).getText().toString().contains(childName));
        // The order of the two children is not fixed, so the expected id is chosen from the name
        // picked.
        assertEquals(childName.endsWith("Manly") ? 1004 : 1003, PreferenceHandler.readInteger(main, PreferenceHandler.CUSTOMER_ID, 0));

        // The menu icon opens the side menu, with its entries, over the welcome screen.
        main.findViewById(R.id.imageView).performClick();
        // Waits until the side menu's pantry entry exists.
        waitFor(() -> main.findViewById(R.id.txtMenuPantry) != null);
        assertTrue(current(main) instanceof WelcomeMessageFragment);
        main.findViewById(R.id.btnStartOrdering).performClick();
        waitFor(() -> current(main) instanceof PantryListFragment);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirMessages() throws Exception {
        LoginActivity login = openLogin();
        login(login, "", "x");
        // The error is checked right after the click, with no wait, so the check runs before any
        // request.
        assertEquals(login.getString(R.string.validate_user_name), ((TextInputLayout) login.findViewById(R.id.tilUserName)).getError());
        login(login, "customer@example.com", "");
        assertEquals(login.getString(R.string.validate_password), ((TextInputLayout) login.findViewById(R.id.tilPassword)).getError());

        login(login, "customer@example.com", "wrong");
        // The toast appears only after the server has answered, hence the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the flag unset.
        assertFalse(PreferenceHandler.readBoolean(login, "IS_LOGIN", false));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        final LoginActivity login = openLogin();
        login(login, "customer@example.com", "Customer#1");
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout) instanceof CommonPdfFragment);
        login.findViewById(R.id.topbarRightIcon).performClick();
        final MainActivity main = next(login, MainActivity.class);
        waitFor(() -> current(main) instanceof PantryListFragment);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        confirm();
        // The default of true means false here must have been written by the logout.
        assertFalse(PreferenceHandler.readBoolean(main, "IS_LOGIN", true));
        LoginActivity again = next(main, LoginActivity.class);
        assertTrue(shown(again, R.id.btnLogin));
        // Logout also finishes MainActivity.
        assertTrue(main.isFinishing());
    }
}
