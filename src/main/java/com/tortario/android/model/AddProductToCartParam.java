/*
 * Add-to-cart request body, in which the customer, cart, rep and run fields wrap one CartItem.
 * CartItem is a non-static inner class, so it is built as param.new CartItem().
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class AddProductToCartParam {
    Integer CustomerID;
    Integer CartID;
    Integer RepUserID;
    boolean IsOrderPlpacedByRep;
    String RunNo;
    String CommentLine;
    CartItem CartItem;

    @Data
    public class CartItem {
        Integer ProductID;
        boolean IsNoPantry;
        boolean IsSpecialPrice;
        Integer UnitId;
        float Quantity;
        Double Price;
        Integer CartID;
        Integer CartItemID;

    }

}
