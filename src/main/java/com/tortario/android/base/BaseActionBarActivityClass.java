package com.tortario.android.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's activities: swaps the screens (fragments) in a container and receives the
 * clicks of the views it listens to.
 */
public abstract class BaseActionBarActivityClass extends AppCompatActivity implements View.OnClickListener {

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
