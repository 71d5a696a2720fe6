/*
 * Holds cart item, product, unit, quantity and comment ids for one cart update.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class UpdateCartItemParam {
    Integer CartItemID;
    Integer ProductID;
    Integer UOMID;
    float Quantity;
    Integer ProdCommentID;
}
