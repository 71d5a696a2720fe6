/*
 * Request body pairing a customer, product and UOMID with a price.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class AddSpecialPriceParam {
    Integer CustomerID;
    Integer ProductID;
    Integer UOMID;
    Double Price;
}
