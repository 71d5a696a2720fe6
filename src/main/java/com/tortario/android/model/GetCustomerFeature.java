/*
 * Request body holding just the CustomerID to query.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetCustomerFeature {
    Integer CustomerID;
}
