/*
 * Sends a new or edited customer comment to the server and passes the outcome to
 * CustomerCommentView. addUpdateComment shows the spinner and starts the request with this object
 * as its callback. Both completion methods hide the spinner: one passes the saved result on, the
 * other shows the message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.CustomerCommentInteractor;
import com.tortario.android.interactorimpl.CustomerCommentInteractorImpl;
import com.tortario.android.model.AddUpdateCommentParam;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.presentor.CustomerCommentPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CustomerCommentView;
import com.southernfresh.R;

public class CustomerCommentPresentorImpl implements CustomerCommentPresentor, CustomerCommentPresentor.OnCommentCompleted {
    private Activity activity;
    private CustomerCommentView customerCommentView;
    private CustomerCommentInteractor customerCommentInteractor;

    public CustomerCommentPresentorImpl(Activity activity, CustomerCommentView customerCommentView) {
        this.activity = activity;
        this.customerCommentView = customerCommentView;
        customerCommentInteractor = new CustomerCommentInteractorImpl();
    }

    @Override
    public void addUpdateComment(Integer commentID, String comment) {
        // When offline, no request is made and the view gets only the no-internet text. The
        // spinner is not shown on this path, so there is nothing to hide.
        if (CommonUtils.isOnline(activity)) {
            customerCommentView.showProgress();
            AddUpdateCommentParam param = new AddUpdateCommentParam();
            // The customer id is read from preferences on each call, with 0 when none is stored,
            // so the comment goes to whoever is logged in at that moment.
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCommentID(commentID);
            param.setComment(comment);
            customerCommentInteractor.addUpdateComment(activity, param, this);
        } else {
            customerCommentView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onCommentSavedSuccessfully(GetCustomerCommentResponse.Result result) {
        customerCommentView.hideProgress();
        customerCommentView.onCommentSaved(result);
    }

    @Override
    public void onCommentFail(String message) {
        customerCommentView.hideProgress();
        customerCommentView.showMessage(message);
    }
}
