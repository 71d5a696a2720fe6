/*
 * Drives the sales rep through phone-sized screens under Robolectric. The rep logs in and lands in
 * MainActivity on the customer list, searches it, gets the browsing_app message for one customer
 * and switches into another. The switch is then confirmed through the app's own API. Two more
 * tests stop the stub server and expect the customer list and a parent's child list to end on the
 * no-data view once progress is gone. Each test starts from repOnAPhone or LoginTest.parentHome.
 * The list, row, dialog and request helpers are borrowed from SalesRepTest, and progressShown
 * comes from CartTest.
 */
package com.tortario.android;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.tortario.android.CartTest.progressShown;
import static com.tortario.android.SalesRepTest.api;
import static com.tortario.android.SalesRepTest.ask;
import static com.tortario.android.SalesRepTest.current;
import static com.tortario.android.SalesRepTest.dialogMessage;
import static com.tortario.android.SalesRepTest.list;
import static com.tortario.android.SalesRepTest.row;
import static com.tortario.android.SalesRepTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sales rep on a phone works in MainActivity: its customers, then into the customer app. A
 * parent's child customers are the same kind of list.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesRepPhoneTest extends AppRun {

    /** Logs the rep in on a phone, where MainActivity opens on the customer list. */
    static MainActivity repOnAPhone() throws Exception {
        // The class sets no @Config qualifiers, unlike SalesRepTest's xlarge-land, so the same rep
        // login is expected to open MainActivity here instead of HomeActivity.
        LoginActivity login = openLogin();
        login(login, "rep@example.com", "SalesRep#1");
        final MainActivity main = next(login, MainActivity.class);
        // The wait needs both the fragment type and a non-null adapter, because texts and row call
        // getAdapter() on the list and would fail if the fragment were current before its data was
        // bound.
        waitFor(() -> current(main) instanceof SalesRepCustomerFragment && ((RecyclerView) main.findViewById(R.id.rvCustomerList)).getAdapter() != null);
        return main;
    }

    @Test
    public void repOnAPhonePicksACustomerInMainActivity() throws Exception {
        final MainActivity main = repOnAPhone();
        assertEquals("Sales rep: Riley Sales", ((TextView) main.findViewById(R.id.llRepUserName)).getText().toString());
        // Five seeded customers in name order; the search below must narrow them to exactly one,
        // and closing it must bring all five back.
        assertEquals(Arrays.asList("Corner Cafe", "Harbour Group Bondi", "Harbour Group Manly", "Hilltop Bakery", "Late Night Bistro"),
                texts(main, R.id.rvCustomerList, R.id.txtCustomerName));

        // The search view is opened before the query is set, and submitting with true sends the
        // query to the list.
        main.getSearchView().setIconified(false);
        main.getSearchView().setQuery("hill", true);
        waitFor(() -> list(main, R.id.rvCustomerList).getAdapter().getItemCount() == 1);
        assertEquals("Hilltop Bakery", texts(main, R.id.rvCustomerList, R.id.txtCustomerName).get(0));
        // Clearing without submitting and then iconifying closes the search; waiting for a count
        // of 5 shows the full list was reloaded.
        main.getSearchView().setQuery("", false);
        main.getSearchView().setIconified(true);
        waitFor(() -> list(main, R.id.rvCustomerList).getAdapter().getItemCount() == 5);

        // This customer does not switch; dialogMessage waits for the alert, reads it and dismisses
        // it, so the next click starts with no dialog open.
        row(main, R.id.rvCustomerList, R.id.txtCustomerName, "Late Night Bistro").performClick();
        assertEquals(main.getString(R.string.browsing_app), dialogMessage());

        // A switch is seen as the side menu fragment appearing while the container no longer holds
        // the customer list.
        row(main, R.id.rvCustomerList, R.id.txtCustomerName, "Hilltop Bakery").performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment
                && !(current(main) instanceof SalesRepCustomerFragment));
        // 1006 must be the stored customer id; the addresses request then goes through the app's
        // own adapter, so its first address confirms the server sees the same customer.
        assertEquals(1006, PreferenceHandler.readInteger(main, PreferenceHandler.CUSTOMER_ID, 0));
        GetCustomerAddressesResponse addresses = ask(cb -> api(main).getCustomerAddresses(cb));
        assertEquals("22 Ridge Rd, Katoomba NSW 2780", addresses.getResult().get(0).getAddress());
    }

    @Test
    public void theCustomerListsShowAStoppedServer() throws Exception {
        final MainActivity main = repOnAPhone();
        // With the server stopped the switch request fails: progress must show at once and be gone
        // by the time txtNoData is shown.
        server.stop();
        row(main, R.id.rvCustomerList, R.id.txtCustomerName, "Hilltop Bakery").performClick();
        assertTrue(progressShown());
        waitFor(() -> shown(main, R.id.txtNoData) && !progressShown());
        // A search made while the server is still stopped must also show progress and then hide
        // it.
        main.getSearchView().setIconified(false);
        main.getSearchView().setQuery("hill", true);
        assertTrue(progressShown());
        waitFor(() -> !progressShown());
    }

    @Test
    public void aParentsChildListShowsAStoppedServer() throws Exception {
        // The parent's child customers use the same rvCustomerList, so the same stopped-server
        // check is made on a search of that list.
        final MainActivity main = LoginTest.parentHome();
        waitFor(() -> list(main, R.id.rvCustomerList).getAdapter() != null);
        server.stop();
        main.getSearchView().setIconified(false);
        main.getSearchView().setQuery("bondi", true);
        assertTrue(progressShown());
        waitFor(() -> shown(main, R.id.txtNoData) && !progressShown());
    }
}
