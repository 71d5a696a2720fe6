/*
 * Request body naming the saved order to delete by OrderID.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class DeleteSavedOrderParam {
    Integer OrderID;

}
