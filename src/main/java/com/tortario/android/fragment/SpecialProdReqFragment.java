/*
 * Shows a form for requesting a product that is not in the catalogue and passes its two fields to
 * a presenter. The fragment is the SpecialProdReqView that the presenter reports back to.
 * setContentView sets up the header bar, finds the fields and creates the presenter; onClick sends
 * the current text. The presenter's callbacks then drive the progress bar, the message dialog and
 * the form reset in requestSent.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SpecialProdReqPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.SpecialProdReqPresentor;
import com.tortario.android.view.SpecialProdReqView;
import com.southernfresh.R;

/**
 * Asks for a product the catalogue lacks: its name and a comment go to the server.
 */
public class SpecialProdReqFragment extends BaseFragment implements SpecialProdReqView {

    private View mSpecialProdReqView;
    private EditText etProductName, etComment;
    /**
     * Created in setContentView with this fragment as its view, so onClick relies on
     * setContentView having run first.
     */
    private SpecialProdReqPresentor specialProdReqPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSpecialProdReqView = inflater.inflate(R.layout.frag_special_prod_req, null);
        // The header shows the side menu icon and only the logout menu; the other header actions
        // are hidden on this form.
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        setHeaderBarTitle(getString(R.string.title_spl_prod_req));
        hideSaveIcon();
        hideRightIcon();
        hideForwardMenu();
        hideOptionMenu();
        hideMenuCartIcon();
        hideSearchMenu();
        showLogoutMenu();
        etProductName = (EditText) mSpecialProdReqView.findViewById(R.id.etProductName);
        etComment = (EditText) mSpecialProdReqView.findViewById(R.id.etComment);
        mSpecialProdReqView.findViewById(R.id.btnSend).setOnClickListener(this);
        specialProdReqPresentor = new SpecialProdReqPresentorImpl(getActivity(), this);
        return mSpecialProdReqView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSend) {
            // The raw text of both fields goes out unchanged, empty strings included.
            specialProdReqPresentor.sendSplProdReq(etProductName.getText().toString(), etComment.getText().toString());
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
        // Messages from the presenter appear in a dialog titled with the app name.
        showDialog(getString(R.string.app_name), message);
    }

    /**
     * The sent request clears the form for the next one.
     */
    @Override
    public void requestSent(String message) {
        etProductName.setText("");
        etComment.setText("");
        showToast(message, Toast.LENGTH_LONG);
    }
}
