/*
 * Runs in one of two modes, fixed by the arguments: a line comment when KEY_CART_PRODUCT_ID is
 * non-zero, otherwise the order comment. findViews chooses the mode and fills the header; for the
 * order comment it also fills in the text held by MainActivity. Save passes the comment id and the
 * trimmed text to the presenter, which reports progress through showProgress and hideProgress.
 * onCommentSaved closes this screen and then, by mode, opens a new cart or stores the saved
 * comment in MainActivity.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortario.android.PresentorImpl.CustomerCommentPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.CustomerCommentPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.CustomerCommentView;
import com.southernfresh.R;

/**
 * Writes the order comment, or with KEY_CART_PRODUCT_ID the comment of one cart line, and saves
 * it on the server. The order comment goes back to the cart through MainActivity; a line comment
 * reopens the cart with the line and the comment id, and the cart sends them as an update.
 */
public class GetCustomerCommentFragment extends BaseFragment implements CustomerCommentView {

    private View mCommentView;
    private EditText etComment;
    private Button btnSaveComment;
    private CustomerCommentPresentor customerCommentPresentor;
    /**
     * Non-zero only in line-comment mode; onCommentSaved uses it to choose between the two modes.
     */
    private int mProductID;
    // The comment being changed; 0 starts a new one.
    private int mCommentID;
    /**
     * The cart line being commented on, carried through so that the reopened cart knows which line
     * to update.
     */
    private GetTempCartItemsResponse.CartItem mCartItem;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCommentView = inflater.inflate(R.layout.frag_customer_comment, null);
        findViews();
        return mCommentView;
    }

    private void findViews() {
        setHeaderBarleftIcon(R.drawable.back);
        hideRightIcon();
        hideSaveIcon();
        hideMenuCartIcon();
        hideSearchMenu();
        hideOptionMenu();
        hideForwardMenu();
        hideLogoutMenu();
        etComment = (EditText) mCommentView.findViewById(R.id.etComment);
        btnSaveComment = (Button) mCommentView.findViewById(R.id.btnSaveComment);
        btnSaveComment.setOnClickListener(this);
        Bundle bundle = getArguments();
        // A product id of 0 counts as no line, so that case runs the order-comment branch.
        if (bundle != null && bundle.getInt(Constants.KEY_CART_PRODUCT_ID) != 0) {
            mProductID = bundle.getInt(Constants.KEY_CART_PRODUCT_ID);
            mCartItem = (GetTempCartItemsResponse.CartItem) bundle.getSerializable("KEY_CART_ITEM_POSITION");
            // 0 when the line has no comment yet, so the presenter starts a new one.
            mCommentID = bundle.getInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID);
            setHeaderBarTitle(bundle.getString(Constants.KEY_CART_PRODUCT_NAME));
        } else {
            // The cart passes no arguments until an order comment exists.
            mCommentID = bundle == null ? 0 : bundle.getInt(Constants.KEY_COMMENT_ID);
            setHeaderBarTitle(getString(R.string.title_comment));
            // The field is filled in only for the order comment; a line comment always starts
            // empty.
            GetCustomerCommentResponse.Result comment = ((MainActivity) getActivity()).getCustomerComment();
            if (comment != null) {
                etComment.setText(comment.getCommentDescription());
            }
        }
        customerCommentPresentor = new CustomerCommentPresentorImpl(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSaveComment) {
            // The text is trimmed, so a comment of only spaces reaches the presenter as an empty
            // string.
            customerCommentPresentor.addUpdateComment(mCommentID, etComment.getText().toString().trim());
        }
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showMessage(String message) {
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void onCommentSaved(GetCustomerCommentResponse.Result result) {
        // The activity is taken before onBackPress removes this screen, and the calls below use
        // this reference.
        FragmentActivity activity = getActivity();
        onBackPress(R.id.activity_main_container_frame);
        if (mProductID != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, mProductID);
            // The saved comment's id, which the reopened cart sends together with the line.
            bundle.putInt(Constants.KEY_COMMENT_PRODUCT_ID, result.getCommentID());
            bundle.putSerializable("KEY_CART_ITEM_POSITION", mCartItem);
            Fragment fragment = new MyCartFragment();
            fragment.setArguments(bundle);
            // The new cart replaces whatever the back step left in the main container.
            replaceFragment(R.id.activity_main_container_frame, fragment, MyCartFragment.class.getSimpleName(), false, activity);
        } else {
            ((MainActivity) activity).setCustomerComment(result);
        }
    }
}
