/*
 * Loads the customer's invoices and asks the server for invoices. Both methods call the invoice
 * list endpoint with a GetInvoicesParam and reply asynchronously through separate presenter
 * listener interfaces. The first judges the result by its list contents, the second by its
 * response code. The class keeps no state.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.InvoicesInteractor;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.presentor.InvoicesPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvoicesInteractorImpl implements InvoicesInteractor {

    @Override
    public void getInvoicesList(Activity activity, GetInvoicesParam param, final InvoicesPresentor.OnGetInvoicesCompleted onGetInvoicesCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getInvoicesList(param, new Callback<GetInvoicesResponse>() {
                    @Override
                    public void success(GetInvoicesResponse invoicesResponse, Response response) {
                        // Success needs a non-null, non-empty invoice list. Zero invoices reach
                        // getInvoicesListFail with the server's message, and a transport error
                        // reaches it with the local server_error text.
                        if (invoicesResponse.getResult() != null && invoicesResponse.getResult().size() > 0) {
                            onGetInvoicesCompleted.getInvoicesListSuccessfully(invoicesResponse.getResult());
                        } else {
                            onGetInvoicesCompleted.getInvoicesListFail(invoicesResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onGetInvoicesCompleted.getInvoicesListFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Sends the same request as getInvoicesList but reads only the response code and message, not
     * the list.
     */
    @Override
    public void requestInvoices(Activity activity, GetInvoicesParam param, final InvoicesPresentor.OnRequestForInvoices onRequestForInvoices) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getInvoicesList(param, new Callback<GetInvoicesResponse>() {
                    @Override
                    public void success(GetInvoicesResponse getInvoicesResponse, Response response) {
                        // A code containing "200" hands the server's message to the success
                        // callback. Every other code, and every transport error, calls fail() with
                        // no message.
                        if (getInvoicesResponse.getResponseCode().contains("200")) {
                            onRequestForInvoices.onRequestForInvoicesSuccessfully(getInvoicesResponse.getMessage());
                        } else {
                            onRequestForInvoices.fail();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onRequestForInvoices.fail();
                    }
                });

    }

}
