/*
 * Shows message strings, one per row, and passes the tapped message's text to
 * ProfileView.getMessageDetail. The list is stored by reference, so the row count follows the
 * caller's list once the caller notifies the adapter.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.view.ProfileView;
import com.southernfresh.R;

import java.util.List;

/**
 * The profile's messages, one line each. Tapping a row opens the whole message.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private Activity mActivity;
    private List<String> mMessages;
    private ProfileView mProfileView;

    public MessageAdapter(Activity activity, List<String> messages, ProfileView profileView) {
        this.mActivity = activity;
        this.mMessages = messages;
        this.mProfileView = profileView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_message, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.txtMessage.setText(mMessages.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read by the holder's adapter position at tap time, so a row that
                // moved since binding passes the message it now shows.
                mProfileView.getMessageDetail(mMessages.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtMessage;

        public Holder(View itemView) {
            super(itemView);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
        }
    }
}
