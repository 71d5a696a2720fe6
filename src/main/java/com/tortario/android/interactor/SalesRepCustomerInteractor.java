package com.tortario.android.interactor;

public interface SalesRepCustomerInteractor {
}
