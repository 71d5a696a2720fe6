/*
 * Holds the customer id, page index and page size for order-history paging.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetOrderHistoryParam {
    Integer CustomerID;
    Integer PageIndex;
    Integer PageSize;
}
