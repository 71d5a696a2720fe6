/*
 * Request body adding a product with a price and quantity to a pantry list.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class AddProductToFavParam {
    Integer PantryListID;
    Integer CustomerID;
    double Price;
    Integer ProductID;
    float Quantity;

}
