/*
 * Holds the customer, pantry list, filter, sort, search text and paging values for one pantry-list
 * request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class GetDefaultPantryListModel {
    Integer CustomerID;
    Integer PantryListID;
    Integer FilterID;
    String SortBy;
    boolean ShowAll;
    String Searchtext;
    Integer PageIndex;
    Integer PageSize;
    boolean IsRepUser;

}
