/*
 * Shows the privacy policy, bundled as an HTML asset, in a WebView with JavaScript enabled. A
 * progress bar is shown before the load and hidden by the nested web client when a page finishes,
 * and the client keeps links followed from the page inside the same view. The header back icon
 * calls onBackPress with the login activity's frame layout id.
 */
package com.tortario.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tortario.android.base.BaseFragment;
import com.southernfresh.R;

public class PrivacyPolicyFragment extends BaseFragment {

    private View mPrivacyPolicyView;
    private WebView wbPrivacy;
    private ImageView fragHeaderBackIcon;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPrivacyPolicyView = inflater.inflate(R.layout.frag_privacy_policy, null);
        initializeComponents();
        return mPrivacyPolicyView;
    }

    private void initializeComponents() {
        wbPrivacy=(WebView)mPrivacyPolicyView.findViewById(R.id.wbPrivacy);
        fragHeaderBackIcon = (ImageView) mPrivacyPolicyView.findViewById(R.id.frag_header_back_icon);
        // Shown before the client and load are set up; onPageFinished in myWebClient hides it.
        showProgressbar();
        wbPrivacy.setWebViewClient(new myWebClient());
        wbPrivacy.getSettings().setJavaScriptEnabled(true);
        wbPrivacy.loadUrl("file:///android_asset/privacy.html");

        fragHeaderBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the login frame layout, not the main container the other
                // screens use.
                onBackPress(R.id.activity_login_framelayout);
            }
        });
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading in the same view keeps followed links inside this
            // WebView.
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
