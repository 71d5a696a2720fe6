/*
 * Lists invoices with a check box per row and keeps the ids of the checked invoices in
 * mSelectedIds, which getSelectedIds hands to the caller as an array. Tapping the row body sends
 * the invoice's PDF path and number to InvoicesView. Selection is held by invoice id rather than
 * by row position, so it survives recycling when rows scroll out and back in.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.view.InvoicesView;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per invoice: number, date and amount. Tapping a row opens its PDF; the check box
 * chooses it for a request for copies.
 */
public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.Holder> {
    private Context mContext;
    private List<GetInvoicesResponse.Result> mInvoiceList;
    private InvoicesView mInvoicesView;
    /**
     * Ids of the checked invoices, in the order they were checked. Only the check box listener
     * changes it; each bind reads it to restore the box of the row being shown.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();

    public InvoicesAdapter(Context context, List<GetInvoicesResponse.Result> mInvoiceList, InvoicesView mInvoicesView) {
        this.mContext = context;
        this.mInvoiceList = mInvoiceList;
        this.mInvoicesView = mInvoicesView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_invoice, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Final because the check box listener captures it, so that listener always adds or
        // removes the id of the invoice bound here until the next bind replaces it.
        final GetInvoicesResponse.Result invoice = mInvoiceList.get(position);
        holder.txtInvoiceNumber.setText(invoice.getInvoiceNumber());
        holder.txtInvoiceDate.setText(invoice.getInvoiceDate());
        holder.txtInvoiceAmount.setText(mContext.getString(R.string.label_amount, invoice.getAmount()));
        // The listener is cleared first, so that setting the recycled row's state does not count.
        holder.cbInvoice.setOnCheckedChangeListener(null);
        // Restores this invoice's checked state, since a recycled box still shows the state of
        // whichever invoice it held before.
        holder.cbInvoice.setChecked(mSelectedIds.contains(invoice.getInvoiceID()));
        holder.cbInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectedIds.add(invoice.getInvoiceID());
                } else {
                    mSelectedIds.remove(invoice.getInvoiceID());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up by the holder's adapter position at tap time, so a row that moved
                // since binding opens the PDF of the invoice it now shows.
                GetInvoicesResponse.Result invoice = mInvoiceList.get(holder.getAdapterPosition());
                mInvoicesView.goPdf(invoice.getPdfPath(), invoice.getInvoiceNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInvoiceList.size();
    }

    /**
     * Returns a new array of the ids checked at the moment of the call; later checks do not change
     * it, and it is empty when nothing is checked.
     */
    public Integer[] getSelectedIds() {
        return mSelectedIds.toArray(new Integer[0]);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private CheckBox cbInvoice;
        private TextView txtInvoiceNumber, txtInvoiceDate, txtInvoiceAmount;

        public Holder(View itemView) {
            super(itemView);
            cbInvoice = (CheckBox) itemView.findViewById(R.id.cbInvoice);
            txtInvoiceNumber = (TextView) itemView.findViewById(R.id.txtInvoiceNumber);
            txtInvoiceDate = (TextView) itemView.findViewById(R.id.txtInvoiceDate);
            txtInvoiceAmount = (TextView) itemView.findViewById(R.id.txtInvoiceAmount);
        }
    }
}
