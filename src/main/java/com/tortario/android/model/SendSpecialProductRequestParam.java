/*
 * Holds the customer id, product name and comment for a special product request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class SendSpecialProductRequestParam {
    Integer CustomerID;
    String ProductName;
    String Comment;
}
