/*
 * Holds customer, category, filter, search and paging values for a product list request, with
 * Lombok accessors.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetProductListParam {
    Integer CustomerID;
    Integer MainCategoryID;
    Integer SubCategoryID;
    Integer FilterID;
    String Searchtext;
    boolean IsSpecial;
    Integer PageSize;
    Integer PageIndex;
    boolean IsRepUser;
}
