/*
 * Shows an invoice document inside a WebView. The document path and invoice number come from the
 * fragment arguments; the header reads the invoice label followed by the number, and the page
 * loaded is the viewer prefix from Constants with the path appended. A progress bar is shown
 * before loading and hidden by the nested web client when a page finishes, and that client keeps
 * links the page follows inside the same WebView.
 */
package com.tortario.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.Constants;
import com.southernfresh.R;

public class PdfViewFragment extends BaseFragment {

    private View mPdfView;
    private WebView mWbPdf;
    private String mPdf, mInvoiceNumber;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPdfView = inflater.inflate(R.layout.frag_pdf_view, null);
        intializeView(mPdfView);
        return mPdfView;
    }

    private void intializeView(View view) {
        // The creator must attach an arguments bundle holding PDF_PATH and KEY_INVOICES_NUMBER
        // before this fragment is shown.
        mPdf = getArguments().getString(Constants.PDF_PATH);
        mInvoiceNumber = getArguments().getString(Constants.KEY_INVOICES_NUMBER);
        setHeaderBarTitle(getString(R.string.label_invoice)+" "+mInvoiceNumber);
        setHeaderBarleftIcon(R.drawable.back);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        mWbPdf = (WebView) view.findViewById(R.id.wbPdf);
        mWbPdf.setWebViewClient(new myWebClient());
        mWbPdf.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode fits the page to the screen width at first, and the
        // zoom controls let the user enlarge it.
        mWbPdf.getSettings().setUseWideViewPort(true);
        mWbPdf.getSettings().setLoadWithOverviewMode(true);
        mWbPdf.getSettings().setBuiltInZoomControls(true);
        showProgressbar();
        // The path is appended as is after the viewer prefix.
        mWbPdf.loadUrl(Constants.PDF_VIEWER + mPdf);
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the progress bar opened just before loadUrl.
            hideProgressbar();
        }
    }

}
