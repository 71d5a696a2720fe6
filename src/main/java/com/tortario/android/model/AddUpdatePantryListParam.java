/*
 * Request body naming a customer's pantry list, with copy and rep-created flags.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class AddUpdatePantryListParam {
    Integer CustomerID;
    boolean IsCopy;
    String PantryListName;
    Integer PantryListID;
    boolean IsCreatedByRepUser;

}
