package com.tortario.android.view;

import android.app.Dialog;

import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.model.ProfileResponse;

import java.util.List;

public interface ProfileView {

    void showMessage(String message);

    void showInformation(List<ProfileResponse.Result> results);

    void setMessagesAdapter(MessageAdapter messageAdapter);

    /**
     * A tapped message, opened on its own screen.
     */
    void getMessageDetail(String messageDetail);

    // Choices of the contact details dialog.
    void sendEmail(String email, Dialog dialog);

    void callConnect(String phoneNumber, Dialog dialog);
}
