package com.tortario.android.model;

import lombok.Data;

@Data
public class PlaceOrderParam {
    Integer CustomerID;
    Integer CartID;
    String DeliveryDate;
    Integer AddressID;
    Integer CommentID;
    String Comment;
    String PONumber;
    /**
     * True keeps the cart as a saved order instead of placing it.
     */
    boolean IsSavedOrder;
    /**
     * True when the customer accepted the freight charge of a small order.
     */
    boolean IsFreightCharges;
}
