/*
 * Request body carrying a single CustomerID, with Lombok accessors.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetCustomerAddressRepParam {
    Integer CustomerID;
}
