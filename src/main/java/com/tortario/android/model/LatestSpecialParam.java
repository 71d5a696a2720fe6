/*
 * Holds the customer, category, filter, search, specials flag, paging and rep-user values for one
 * product-list request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class LatestSpecialParam {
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
