/*
 * Checks without the stub server that the manifest's launcher resolves to LoginActivity, and that
 * the activity built from that intent has the user name and password fields and a login button
 * labelled with the login string.
 */
package com.tortario.android;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.southernfresh.R;
import com.tortario.android.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Intent intent = AppStart.launcherIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The cast throws if the view under this id is not an EditText, and assertNotNull fails if
        // the id is missing.
        assertNotNull((EditText) activity.findViewById(R.id.etUserName));
        assertNotNull((EditText) activity.findViewById(R.id.etPassword));
        assertEquals(activity.getString(R.string.login), ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
    }
}
