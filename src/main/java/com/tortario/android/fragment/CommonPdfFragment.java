/*
 * Shows a PDF from the cached customer features in a WebView by loading Constants.PDF_VIEWER
 * followed by the file name. How the toolbar is set up depends on the IS_PARENT preference:
 * parents use the base fragment's toolbar with a forward menu, and anyone else uses
 * LoginActivity's top bar. In both cases the right icon click reaches onRightClick, which starts
 * MainActivity and finishes the current activity. The inner client keeps link navigation inside
 * the WebView and shows the progress bar from page start to page finish.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.southernfresh.R;

public class CommonPdfFragment extends BaseFragment implements LoginActivity.OnRightIconClick, MainActivity.OnRightIconClick {
    private View mCommonPdfView;
    private WebView mWbPdf;
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCommonPdfView = inflater.inflate(R.layout.frag_pdf_view, null);
        initalizeView();
        return mCommonPdfView;
    }

    /**
     * Finds the views, sets up the web view and loads the PDF
     */
    private void initalizeView() {
        mWbPdf = (WebView) mCommonPdfView.findViewById(R.id.wbPdf);
        customerFeatures = ((GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE));
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The else branch casts the host to LoginActivity, so a user who is not a parent must see
        // this fragment inside LoginActivity, or a ClassCastException follows.
        if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT", false)) {
            showToolBar();
            setHeaderBarTitle(getString(R.string.title_notice_board));
            hideSearchMenu();
            hideLogoutMenu();
            showForwardMenu();
            setOnRightIconClickListener(this);
        } else {
            ((LoginActivity) getActivity()).showTopbar();
            ((LoginActivity) getActivity()).setOnRightIconClick(this);
        }
        mWbPdf = (WebView) mCommonPdfView.findViewById(R.id.wbPdf);
        mWbPdf.setWebViewClient(new CommonPdfFragment.myWebClient());
        // JavaScript is enabled for the viewer page. The wide viewport with overview mode fits the
        // page to the screen width, and the built-in controls allow zooming.
        mWbPdf.getSettings().setJavaScriptEnabled(true);
        mWbPdf.getSettings().setUseWideViewPort(true);
        mWbPdf.getSettings().setLoadWithOverviewMode(true);
        mWbPdf.getSettings().setBuiltInZoomControls(true);
        // Each link of the chain is checked for null. If there are no PDF details, nothing is
        // loaded and the WebView stays blank.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getPDFDetails() != null) {
            mWbPdf.loadUrl(Constants.PDF_VIEWER + customerFeatures.getResult().getPDFDetails().getPdfFile());
        }
    }

    /**
     * Opens the main screen and closes this one
     */
    @Override
    public void onRightClick() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        // Finishing the host activity means pressing back does not return to this screen.
        getActivity().finish();
    }

    /**
     * to load the pdf document in webview
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at the start of each page load, including links followed inside the WebView,
            // and hidden again in onPageFinished.
            showProgressbar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded into the same view and true is returned, so links open inside this
            // WebView rather than in another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressbar();
        }
    }
}
