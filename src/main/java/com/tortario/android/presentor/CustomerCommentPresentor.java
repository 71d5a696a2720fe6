package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerCommentResponse;

public interface CustomerCommentPresentor {

    /**
     * Saves the text as a new comment (commentID 0) or as the comment with that id.
     */
    void addUpdateComment(Integer commentID, String comment);

    interface OnCommentCompleted {
        void onCommentSavedSuccessfully(GetCustomerCommentResponse.Result result);

        void onCommentFail(String message);
    }
}
