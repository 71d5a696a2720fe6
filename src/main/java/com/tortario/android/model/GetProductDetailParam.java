/*
 * Holds the customer and product ids for a product-detail request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetProductDetailParam {
    Integer CustomerID;
    Integer ProductID;
}
