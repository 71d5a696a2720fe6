/*
 * Declares the single call that adds or updates a customer comment, reporting completion to
 * CustomerCommentPresentor.OnCommentCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddUpdateCommentParam;
import com.tortario.android.presentor.CustomerCommentPresentor;

public interface CustomerCommentInteractor {

    void addUpdateComment(Activity activity, AddUpdateCommentParam addUpdateCommentParam, CustomerCommentPresentor.OnCommentCompleted onCommentCompleted);
}
