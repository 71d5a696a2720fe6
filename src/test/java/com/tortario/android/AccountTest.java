/*
 * Robolectric tests of the screens reached before login: registration, forgot password, the
 * e-mailed reset link and the privacy policy. Each test opens a screen by clicking its entry and
 * waiting for that fragment in the login frame, then fills fields and submits. Local validation
 * errors are read at once from the input layouts or fields. Server answers are read as toasts,
 * after waiting for the toast count to grow. Reset tokens come from the test server and go back in
 * through an intent that must resolve to LoginActivity.
 */
package com.tortario.android;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.fragment.ChangeForgotPasswordFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.ForgotPasswordFragment;
import com.tortario.android.fragment.PrivacyPolicyFragment;
import com.tortario.android.fragment.RegisterFragment;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login side's account screens: register, forgot password, the reset link, privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppRun {

    /**
     * The fragment in the login frame; the tests treat null as the bare login form, shown after
     * registering, asking for a link or leaving the privacy policy.
     */
    static Fragment screen(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout);
    }

    /**
     * Clicks an entry view on the login form, waits for a fragment of the given type, and returns
     * it cast to that type.
     */
    static <T extends Fragment> T open(final LoginActivity login, int entry, final Class<T> type) throws Exception {
        login.findViewById(entry).performClick();
        waitFor(() -> type.isInstance(screen(login)));
        return type.cast(screen(login));
    }

    static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /**
     * Registration and forgot password put their errors on the TextInputLayout, read here; the
     * reset screen puts them on the EditText, read by fieldError.
     */
    static CharSequence layoutError(Fragment screen, int id) {
        return ((TextInputLayout) screen.getView().findViewById(id)).getError();
    }

    static CharSequence fieldError(Fragment screen, int id) {
        return ((EditText) screen.getView().findViewById(id)).getError();
    }

    /** Clicks, then waits for a new toast and returns its text. */
    static String toastAfter(View button) throws Exception {
        // Counting toasts before the click means a new toast is awaited even when its text matches
        // an earlier one, which comparing the text alone could not detect.
        final int before = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills all six fields, so each call replaces everything the previous call typed, then clicks
     * once. It does not wait: field errors are asserted right after it returns, while a server
     * reply needs its own wait.
     */
    static void register(RegisterFragment screen, String business, String contact, String email, String phone, String password, String confirm) {
        type(screen, R.id.etBusinessName, business);
        type(screen, R.id.etContactName, contact);
        type(screen, R.id.etEmail, email);
        type(screen, R.id.etPhone, phone);
        type(screen, R.id.etRegisterPassword, password);
        type(screen, R.id.etConfirmPassword, confirm);
        screen.getView().findViewById(R.id.btnRegister).performClick();
    }

    /** Asks for a reset link on the forgot password screen; returns the server's answer. */
    static String askResetLink(LoginActivity login, String email) throws Exception {
        // The forgot password entry is on the login form, so login must be showing that form when
        // this runs.
        ForgotPasswordFragment forgot = open(login, R.id.txtForgotPassword, ForgotPasswordFragment.class);
        type(forgot, R.id.etEmail, email);
        return toastAfter(forgot.getView().findViewById(R.id.btnSubmit));
    }

    /** Opens the reset mail's link the way the system does: through the manifest's intent filter. */
    static LoginActivity openLink(String token) {
        // A browsable VIEW intent for the reset address, with the token as a query parameter and
        // limited to this app's package.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/reset?token=" + token))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager exercises the manifest's intent filter. The first
        // handler must be LoginActivity before the activity is built with the same intent.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(LoginActivity.class.getName(), handlers.get(0).activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, link).setup().get();
    }

    static String resetPassword(LoginActivity login, String password, String confirm) throws Exception {
        Fragment reset = screen(login);
        type(reset, R.id.etNewPassword, password);
        type(reset, R.id.etConfirmPassword, confirm);
        return toastAfter(reset.getView().findViewById(R.id.btnSubmit));
    }

    /** Logs in and returns the message shown, or null when the notice board (the way in) opens. */
    static String tryLogin(final LoginActivity login, String user, String password) throws Exception {
        final int before = ShadowToast.shownToastCount();
        login(login, user, password);
        // Either a new toast or CommonPdfFragment, the notice board a successful login opens, ends
        // the wait. The fragment is checked first, so a success that also shows a toast still
        // yields null.
        waitFor(() -> ShadowToast.shownToastCount() > before || screen(login) instanceof CommonPdfFragment);
        return screen(login) instanceof CommonPdfFragment ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerABusinessAccountThenLogIn() throws Exception {
        final LoginActivity login = openLogin();
        RegisterFragment screen = open(login, R.id.txtRegister, RegisterFragment.class);
        register(screen, "Harbour Fish Co", "Sam Lee", "sam@harbourfish.example", "0299998888", "Fresh#2024", "Fresh#2024");
        // Success returns to the login form, so the test waits for the frame to empty before
        // reading the registered message.
        waitFor(() -> screen(login) == null);
        assertEquals(login.getString(R.string.msg_registered), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login, R.id.btnLogin));

        assertNull(tryLogin(login, "sam@harbourfish.example", "Fresh#2024"));
        // The login stores the contact name, not the business name, under USER_NAME.
        assertEquals("Sam Lee", PreferenceHandler.readString(login, "USER_NAME", null));
    }

    @Test
    public void registerShowsEachFieldsErrorAndTheServersRefusal() throws Exception {
        LoginActivity login = openLogin();
        RegisterFragment s = open(login, R.id.txtRegister, RegisterFragment.class);
        // Each call leaves exactly one field wrong and the rest valid, so the layout error that
        // appears is the one expected.
        register(s, "", "Sam Lee", "sam@x.example", "0299998888", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.validate_businessname), layoutError(s, R.id.tilBusinessName));
        register(s, "Harbour Fish Co", "", "sam@x.example", "0299998888", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.validate_contact_name), layoutError(s, R.id.tilContactName));
        // The next submit clears the error on a field that is now valid.
        assertNull(layoutError(s, R.id.tilBusinessName));
        register(s, "Harbour Fish Co", "Sam Lee", "", "0299998888", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.validate_email), layoutError(s, R.id.tilEmail));
        register(s, "Harbour Fish Co", "Sam Lee", "sam@", "0299998888", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.alert_valid_email), layoutError(s, R.id.tilEmail));
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.validate_phone), layoutError(s, R.id.tilPhone));
        // Nine digits get the minimum length error, while the ten-digit number used elsewhere
        // passes.
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "029999888", "Fresh#2024", "Fresh#2024");
        assertEquals(login.getString(R.string.validate_phone_min_char), layoutError(s, R.id.tilPhone));
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "0299998888", "", "");
        assertEquals(login.getString(R.string.validate_password), layoutError(s, R.id.tilRegisterPassword));
        // Seven characters are too short and ten pass. freshfish below is long enough but uses
        // only lower-case letters, and it gets the hint text.
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "0299998888", "Fresh#1", "Fresh#1");
        assertEquals(login.getString(R.string.validate_password_min_char), layoutError(s, R.id.tilRegisterPassword));
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "0299998888", "freshfish", "freshfish");
        assertEquals(login.getString(R.string.hint_validate_password), layoutError(s, R.id.tilRegisterPassword));
        // An empty confirmation and a differing one give two distinct errors on the confirm
        // layout.
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "0299998888", "Fresh#2024", "");
        assertEquals(login.getString(R.string.validate_enter_password), layoutError(s, R.id.tilConfirmPassword));
        register(s, "Harbour Fish Co", "Sam Lee", "sam@x.example", "0299998888", "Fresh#2024", "Fresh#2025");
        assertEquals(login.getString(R.string.validate_confirm_password), layoutError(s, R.id.tilConfirmPassword));

        // An e-mail already in use: the server refuses and the form stays.
        final int before = ShadowToast.shownToastCount();
        register(s, "Harbour Fish Co", "Sam Lee", "customer@example.com", "0299998888", "Fresh#2024", "Fresh#2024");
        waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals("An account with this e-mail address already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(login) instanceof RegisterFragment);
    }

    @Test
    public void forgotPasswordSendsAResetLinkToAKnownAddress() throws Exception {
        final LoginActivity login = openLogin();
        // The address is padded with spaces. The reply shows it trimmed, and the token is looked
        // up under the trimmed address.
        assertEquals("A link to reset your password has been sent to customer@example.com.", askResetLink(login, " customer@example.com "));
        waitFor(() -> screen(login) == null);
        assertNotNull(server.resetToken("customer@example.com"));
    }

    @Test
    public void forgotPasswordChecksTheAddress() throws Exception {
        LoginActivity login = openLogin();
        ForgotPasswordFragment s = open(login, R.id.txtForgotPassword, ForgotPasswordFragment.class);
        View submit = s.getView().findViewById(R.id.btnSubmit);
        submit.performClick();
        assertEquals(login.getString(R.string.enter_email_fp), layoutError(s, R.id.tilEmail));
        type(s, R.id.etEmail, "customer.example.com");
        submit.performClick();
        assertEquals(login.getString(R.string.alert_valid_email), layoutError(s, R.id.tilEmail));

        // A well-formed address the server does not know passes the local checks and is refused by
        // the server. The screen stays open and no token is stored.
        type(s, R.id.etEmail, "nobody@example.com");
        assertEquals("No account was found with this e-mail address.", toastAfter(submit));
        assertTrue(screen(login) instanceof ForgotPasswordFragment);
        assertNull(server.resetToken("nobody@example.com"));
    }

    @Test
    public void theResetLinkSetsANewPassword() throws Exception {
        askResetLink(openLogin(), "customer@example.com");
        LoginActivity login = openLink(server.resetToken("customer@example.com"));
        assertTrue(screen(login) instanceof ChangeForgotPasswordFragment);
        assertEquals("Password reset successfully", resetPassword(login, "Fresh#2025", "Fresh#2025"));

        // Back leaves the reset screen for the login form, where the old password is refused and
        // the new one accepted.
        login.onBackPressed();
        assertEquals("The user name or password is incorrect.", tryLogin(login, "customer@example.com", "Customer#1"));
        assertNull(tryLogin(login, "customer@example.com", "Fresh#2025"));
    }

    @Test
    public void theResetLinkOpensTheResetScreenWhileALoginIsKept() throws Exception {
        // The link is asked for a second account. Then a separate LoginActivity logs in and backs
        // out of the notice board, and its top bar is hidden.
        askResetLink(openLogin(), "parent@example.com");
        LoginActivity board = openLogin();
        assertNull(tryLogin(board, "customer@example.com", "Customer#1"));
        board.onBackPressed();
        assertFalse(shown(board, R.id.topbar));

        LoginActivity login = openLink(server.resetToken("parent@example.com"));
        // The link's activity is not finishing; it opens the reset screen and the reset succeeds,
        // even though that other login was made.
        assertFalse(login.isFinishing());
        assertTrue(screen(login) instanceof ChangeForgotPasswordFragment);
        assertEquals("Password reset successfully", resetPassword(login, "Fresh#2025", "Fresh#2025"));
    }

    @Test
    public void resetChecksThePasswordsAndTheToken() throws Exception {
        // A token the server never issued, so every local check has to pass before the refusal at
        // the end appears.
        LoginActivity login = openLink("not-a-token");
        Fragment s = screen(login);
        View submit = s.getView().findViewById(R.id.btnSubmit);
        // An empty submit puts enter_password on the new password field. The cases after it repeat
        // registration's length, letter-case and matching checks.
        submit.performClick();
        assertEquals(login.getString(R.string.enter_password), fieldError(s, R.id.etNewPassword));
        type(s, R.id.etNewPassword, "Fresh#1");
        type(s, R.id.etConfirmPassword, "Fresh#1");
        submit.performClick();
        assertEquals(login.getString(R.string.validate_password_min_char), fieldError(s, R.id.etNewPassword));
        type(s, R.id.etNewPassword, "freshfish");
        type(s, R.id.etConfirmPassword, "freshfish");
        submit.performClick();
        assertEquals(login.getString(R.string.hint_validate_password), fieldError(s, R.id.etNewPassword));
        type(s, R.id.etNewPassword, "Fresh#2025");
        type(s, R.id.etConfirmPassword, "Fresh#2026");
        submit.performClick();
        assertEquals(login.getString(R.string.confirm_password_error), fieldError(s, R.id.etConfirmPassword));

        String refused = "This reset link is not valid or has expired. Please ask for a new one.";
        assertEquals(refused, resetPassword(login, "Fresh#2025", "Fresh#2025"));
        // A link works once.
        askResetLink(openLogin(), "customer@example.com");
        String token = server.resetToken("customer@example.com");
        // Two activities are opened with the same token: the first reset succeeds, and the second
        // gets the refusal even with a different password.
        assertEquals("Password reset successfully", resetPassword(openLink(token), "Fresh#2025", "Fresh#2025"));
        assertEquals(refused, resetPassword(openLink(token), "Other#2026", "Other#2026"));
    }

    @Test
    public void privacyPolicyShowsTheBundledPageAndGoesBack() throws Exception {
        final LoginActivity login = openLogin();
        PrivacyPolicyFragment s = open(login, R.id.txtPrivacyPolicy, PrivacyPolicyFragment.class);
        WebView page = (WebView) s.getView().findViewById(R.id.wbPrivacy);
        // The policy page is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // The header's back icon closes the screen, which empties the frame and shows the login
        // button again.
        s.getView().findViewById(R.id.frag_header_back_icon).performClick();
        waitFor(() -> screen(login) == null);
        assertTrue(shown(login, R.id.btnLogin));
    }
}
