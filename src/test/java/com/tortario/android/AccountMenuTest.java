/*
 * Robolectric tests of the account screens reached from the home screen's side menu, each test
 * starting with its own login. home reuses AccountTest's login helpers to get past the login form
 * and the notice board. It then waits until MainActivity has both its side menu and a first
 * screen. menu opens an entry and waits for the expected fragment, and the tests then check field
 * errors, toasts from the server, the contact dialog's rows and the intents a call or mail choice
 * starts.
 */
package com.tortario.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.ChangePasswordFragment;
import com.tortario.android.fragment.CheckDeliveryFragment;
import com.tortario.android.fragment.MessageDetailFragment;
import com.tortario.android.fragment.ProfileFragment;
import com.tortario.android.fragment.SideMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.tortario.android.AccountTest.toastAfter;
import static com.tortario.android.AccountTest.tryLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu's account screens: change password, profile and its messages, check delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest extends AppRun {

    /**
     * The fragment in the main container frame, which is separate from the side menu's container
     * checked in home; it is null until a first screen is attached.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
    }

    /** Logs in through the notice board into the home screen, its side menu set up. */
    static MainActivity home(String user, String password) throws Exception {
        final LoginActivity login = openLogin();
        // A null result means the login reached the notice board instead of showing a toast.
        assertNull(tryLogin(login, user, password));
        // The top bar's right icon leaves the notice board, and next hands back the MainActivity
        // that is started.
        login.findViewById(R.id.topbarRightIcon).performClick();
        final MainActivity main = next(login, MainActivity.class);
        // Both conditions are awaited: the menu entries live in SideMenuFragment, and current must
        // already hold a screen before callers compare against it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_side_menu) instanceof SideMenuFragment && current(main) != null);
        return main;
    }

    /**
     * entry is the view id of a side menu row. The result is the container's fragment, cast to
     * type once waitFor sees an instance of that type, so the caller gets the new screen rather
     * than the one the click replaced.
     */
    static <T extends Fragment> T menu(final MainActivity main, int entry, final Class<T> type) throws Exception {
        main.findViewById(entry).performClick();
        waitFor(() -> type.isInstance(current(main)));
        return type.cast(current(main));
    }

    /**
     * Sets the text directly, without key events, on a view looked up inside the fragment's own
     * layout.
     */
    static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, so views outside the current fragment, such as the title bar's
     * titleName, are found too.
     */
    static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Returns the toast that follows submit. toastAfter waits for a new toast, so use this only
     * where the form is valid enough to reach the server.
     */
    static String changePassword(ChangePasswordFragment s, String current, String newPassword, String confirm) throws Exception {
        type(s, R.id.frag_change_password_current, current);
        type(s, R.id.frag_change_password_new, newPassword);
        type(s, R.id.frag_change_password_confirm, confirm);
        return toastAfter(s.getView().findViewById(R.id.frag_change_password_submit));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        MainActivity main = home("customer@example.com", "Customer#1");
        ChangePasswordFragment s = menu(main, R.id.txtMenuChangePassword, ChangePasswordFragment.class);
        assertEquals(main.getString(R.string.menu_change_password), ((TextView) main.findViewById(R.id.titleName)).getText().toString());
        assertEquals("Password changed successfully", changePassword(s, "Customer#1", "Fresh#2026", "Fresh#2026"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        LoginTest.confirm();
        LoginActivity login = next(main, LoginActivity.class);
        // The old password is now refused with the server's message, and the new one reaches the
        // notice board.
        assertEquals("The user name or password is incorrect.", tryLogin(login, "customer@example.com", "Customer#1"));
        assertNull(tryLogin(login, "customer@example.com", "Fresh#2026"));
    }

    @Test
    public void changePasswordChecksEachFieldAndTheCurrentPassword() throws Exception {
        MainActivity main = home("customer@example.com", "Customer#1");
        ChangePasswordFragment s = menu(main, R.id.txtMenuChangePassword, ChangePasswordFragment.class);
        View submit = s.getView().findViewById(R.id.frag_change_password_submit);
        String enter = main.getString(R.string.enter_password);
        int[] fields = {R.id.frag_change_password_current, R.id.frag_change_password_new, R.id.frag_change_password_confirm};
        // Each round empties one field and fills the other two. For empty = 1 the fields get
        // Fresh#2026, an empty string and Fresh#2026, and only the new password field should show
        // enter_password.
        for (int empty = 0; empty < 3; empty++) {
            // Each error is cleared as its field is filled, so a stale error from an earlier round
            // cannot satisfy the assertion.
            for (int f = 0; f < 3; f++) {
                type(s, fields[f], f == empty ? "" : "Fresh#2026");
                ((EditText) s.getView().findViewById(fields[f])).setError(null);
            }
            submit.performClick();
            assertEquals(enter, ((EditText) s.getView().findViewById(fields[empty])).getError());
        }
        // The last round left the confirm field empty. Setting it to Fresh#2027 while the other
        // two hold Fresh#2026 gives a mismatch, shown as confirm_password_error on the confirm
        // field.
        type(s, R.id.frag_change_password_confirm, "Fresh#2027");
        submit.performClick();
        assertEquals(main.getString(R.string.confirm_password_error), ((EditText) s.getView().findViewById(R.id.frag_change_password_confirm)).getError());

        // With every field valid and matching, a wrong current password reaches the server, and
        // its refusal comes back as a toast.
        assertEquals("The current password is incorrect.", changePassword(s, "Wrong#1", "Fresh#2026", "Fresh#2026"));
    }

    @Test
    public void profileShowsTheCustomerAndOpensAMessage() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        menu(main, R.id.txtMenuProfile, ProfileFragment.class);
        final RecyclerView messages = (RecyclerView) main.findViewById(R.id.rvMessages);
        // The adapter is set only once the profile has loaded, so nothing on the screen is read
        // before then.
        waitFor(() -> messages.getAdapter() != null);
        assertEquals("My profile", text(main, R.id.titleName));
        assertEquals("Welcome Casey Brown", text(main, R.id.txtName));
        assertEquals("Corner Cafe Pty Ltd", text(main, R.id.txtBusinessName));
        assertEquals("Current", text(main, R.id.txtValueStatus));
        assertEquals(2, messages.getAdapter().getItemCount());

        // Measuring and laying out the list at 480 by 800 makes it create view holders, which
        // findViewHolderForAdapterPosition needs.
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        // Position 1 is the second of the two messages, and tapping it should open
        // MessageDetailFragment with that message's text.
        messages.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> current(main) instanceof MessageDetailFragment);
        assertEquals("New: ready-to-bake croissants.", text(main, R.id.txtMessageDetail));
    }

    @Test
    public void onHoldCustomerSeesItsStatusAndCanCallUs() throws Exception {
        final MainActivity main = home("onhold@example.com", "OnHold#1");
        menu(main, R.id.txtMenuProfile, ProfileFragment.class);
        // The status is filled when the profile arrives, so the test waits for its text instead of
        // for the adapter.
        waitFor(() -> text(main, R.id.txtValueStatus).length() > 0);
        assertEquals("On hold", text(main, R.id.txtValueStatus));

        // CALL_PHONE is granted before the click, and choosing a number is then expected to start
        // an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.txtValueEnquiry).performClick();
        // The enquiry click opens the contact details dialog, read here as the latest AlertDialog
        // that Robolectric recorded.
        AlertDialog contacts = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup list = (ViewGroup) contacts.findViewById(R.id.llContactDetails);
        // There are two contact rows; row 1 is the accounts contact, and its phone and e-mail are
        // used below.
        assertEquals(2, list.getChildCount());
        assertEquals("Accounts", text(list.getChildAt(1), R.id.txtContactName));
        list.getChildAt(1).findViewById(R.id.txtContactPhone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02 5550 0101", call.getData().toString());
        // Choosing a contact also dismisses the dialog.
        assertFalse(contacts.isShowing());
    }

    @Test
    public void aMailToUsGoesToTheMailAppThereIs() throws Exception {
        final MainActivity main = home("customer@example.com", "Customer#1");
        menu(main, R.id.txtMenuProfile, ProfileFragment.class);
        // A mail app, but not Gmail; starting an intent nothing takes fails as on a device.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // The mail app is registered for an ACTION_SENDTO intent with a bare mailto: URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        main.findViewById(R.id.txtValueEnquiry).performClick();
        ViewGroup list = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llContactDetails);
        list.getChildAt(1).findViewById(R.id.txtContactEmail).performClick();
        Intent mailTo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        // The address is carried as the first entry of the EXTRA_EMAIL string array.
        assertEquals("accounts@example.com", mailTo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void checkDeliveryOpensFromTheSideMenu() throws Exception {
        MainActivity main = home("customer@example.com", "Customer#1");
        menu(main, R.id.txtMenuCheckDelivery, CheckDeliveryFragment.class);
        // This entry is checked only for the delivery title in the title bar and a visible
        // delivery list.
        assertEquals(main.getString(R.string.title_delivery), text(main, R.id.titleName));
        assertTrue(shown(main, R.id.rvListCheckDelivery));
    }
}
