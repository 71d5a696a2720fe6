/*
 * Request body scoping a cart count by user, customer, cart and flags.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetCartCountParam {
    Integer UserID;
    Integer CustomerID;
    Integer CartID;
    boolean IsSavedOrder;
    boolean IsRepUser;

}
