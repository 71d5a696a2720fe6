/*
 * Holds the customer, user and order ids plus append and placed-by-rep flags for a reorder.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class ReorderParam {
    Integer CustomerID;
    Integer UserID;
    Integer OrderID;
    boolean AppendToSavedOrder;
    boolean IsPlacedByRep;

}
