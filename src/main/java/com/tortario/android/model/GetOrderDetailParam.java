/*
 * Holds the cart id whose order detail lines are requested.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetOrderDetailParam {
    Integer CartID;
}
