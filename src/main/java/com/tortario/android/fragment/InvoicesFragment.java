/*
 * initializeUi sets up the header and asks the presenter for the invoice list. The presenter
 * answers with setAdapter or errorMessage and reports progress through showProgress and
 * hideProgress. The adapter it supplies is kept in a field, because the request button reads the
 * checked invoice ids from it. A row tap reaches goPdf, which passes the PDF path and invoice
 * number on to PdfViewFragment.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.InvoicesPresentorImpl;
import com.tortario.android.adapters.InvoicesAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.InvoicesPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.InvoicesView;
import com.southernfresh.R;

/**
 * The customer's invoices, opened from the side menu. A row opens its PDF in PdfViewFragment;
 * "Request invoices" asks for copies of the checked ones.
 */
public class InvoicesFragment extends BaseFragment implements InvoicesView {

    private View mInvoicesView;
    private RecyclerView rvInvoices;
    private TextView txtNoData;
    private Button btnRequestInvoices;
    private InvoicesPresentor invoicesPresentor;
    /**
     * Null until the first setAdapter; onClick treats null the same as nothing checked.
     */
    private InvoicesAdapter invoicesAdapter;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInvoicesView = inflater.inflate(R.layout.frag_invoices, null);
        initializeUi(mInvoicesView);
        return mInvoicesView;
    }

    private void initializeUi(View view) {
        setHeaderBarTitle(getString(R.string.invoices_title));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        hideRightIcon();
        hideSaveIcon();

        rvInvoices = (RecyclerView) view.findViewById(R.id.rvInvoices);
        rvInvoices.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInvoices.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        btnRequestInvoices = (Button) view.findViewById(R.id.btnRequestInvoices);
        btnRequestInvoices.setOnClickListener(this);
        invoicesPresentor = new InvoicesPresentorImpl(getActivity(), this);
        // No progress bar is shown here before the load; any progress display comes through the
        // presenter's callbacks.
        invoicesPresentor.getInvoicesList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnRequestInvoices) {
            // No InvoiceID would make the request a plain list call.
            if (invoicesAdapter == null || invoicesAdapter.getSelectedIds().length == 0) {
                showMessage(getString(R.string.select_invoice));
            } else {
                // The ids are read from the adapter again, so those sent are the ones checked at
                // the moment of the tap.
                invoicesPresentor.requestInvoices(invoicesAdapter.getSelectedIds());
            }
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
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * The list and the request button give way to the message in txtNoData.
     */
    @Override
    public void errorMessage(String message) {
        // Hides the progress bar itself, since this callback can end a request.
        hideProgress();
        rvInvoices.setVisibility(View.GONE);
        // The request button goes too, so nothing can be requested while no invoices are shown.
        btnRequestInvoices.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    @Override
    public void setAdapter(InvoicesAdapter invoicesAdapter) {
        // Kept so that onClick can read the selection from it.
        this.invoicesAdapter = invoicesAdapter;
        rvInvoices.setAdapter(invoicesAdapter);
    }

    @Override
    public void goPdf(String pdfPath, String invoiceNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PDF_PATH, pdfPath);
        bundle.putString(Constants.KEY_INVOICES_NUMBER, invoiceNumber);
        Fragment pdfViewFragment = new PdfViewFragment();
        pdfViewFragment.setArguments(bundle);
        // PdfViewFragment reads the path and the invoice number from these keys.
        replaceFragment(R.id.activity_main_container_frame, pdfViewFragment, PdfViewFragment.class.getSimpleName(), true, getContext());
    }
}
