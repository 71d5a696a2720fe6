/*
 * Shows one message, taken from the fragment arguments, in a single text view under a message
 * title with a back icon in the header bar.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.Constants;
import com.southernfresh.R;

/**
 * One profile message in full (argument Constants.MESSAGE_DETAIL); the back icon returns to the
 * profile.
 */
public class MessageDetailFragment extends BaseFragment {

    private View mMessageDetailView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the view returned below becomes the screen's content.
        mMessageDetailView = inflater.inflate(R.layout.frag_message_detail, null);
        setHeaderBarTitle(getString(R.string.title_message));
        setHeaderBarleftIcon(R.drawable.back);
        ((TextView) mMessageDetailView.findViewById(R.id.txtMessageDetail)).setText(getArguments().getString(Constants.MESSAGE_DETAIL));
        return mMessageDetailView;
    }
}
