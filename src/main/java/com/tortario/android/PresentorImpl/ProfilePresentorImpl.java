/*
 * Loads the signed-in user's profile and shows it, along with any messages. getProfile builds a
 * request from the user and customer IDs stored in preferences, and the interactor answers through
 * onSuccess or onFail on this presenter. A message adapter is created only when the first result
 * has messages.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.interactor.ProfileScreenInteractor;
import com.tortario.android.interactorimpl.ProfileInteractorImpl;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.ProfileView;
import com.southernfresh.R;

import java.util.List;

public class ProfilePresentorImpl implements ProfilePresentor, ProfilePresentor.OnComplete {

    Activity activity;
    ProfileView profileView;
    ProfileScreenInteractor profileScreenInteractor;

    public ProfilePresentorImpl(Activity activity, ProfileView profileView) {
        this.activity = activity;
        this.profileView = profileView;
        profileScreenInteractor = new ProfileInteractorImpl();
    }

    @Override
    public void getProfile(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            ProfileParam profileParam = new ProfileParam();
            // The user ID is read as a string under UID with default "0", while the customer ID is
            // read as an integer.
            profileParam.setUserID(PreferenceHandler.readString(activity, PreferenceHandler.UID, "0"));
            profileParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            profileParam.setIsRepUser(isRepUser);
            profileScreenInteractor.getProfile(activity, profileParam, this);
        } else {
            profileView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getMessage() {

    }

    @Override
    public void onSuccess(List<ProfileResponse.Result> results) {
        profileView.showInformation(results);
        // Only the first result is used for messages, so an empty result list makes get(0) throw.
        if (results.get(0).getMessages().size() > 0) {
            MessageAdapter messageAdapter = new MessageAdapter(activity, results.get(0).getMessages(), profileView);
            profileView.setMessagesAdapter(messageAdapter);
        }
    }

    @Override
    public void onFail(String message) {
        profileView.showMessage(message);

    }
}
