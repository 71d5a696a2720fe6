package com.tortario.android.interactor;

public interface SalesRepPantryListInteractor {
}
