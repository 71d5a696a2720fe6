/*
 * Holds the customer, cart, comment text and unload-comment flag for a rep's comment.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class SalesRepAddCommentsParam {
    Integer CustomerID;
    Integer CartID;
    String Comment;
    boolean IsUnloadComment;
}
