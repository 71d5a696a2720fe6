/*
 * Holds the customer and order ids for an order-details request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetOrderDetailsParam {
    Integer CustomerID;
    Integer OrderID;
}
