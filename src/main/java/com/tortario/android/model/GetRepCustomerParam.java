package com.tortario.android.model;

import lombok.Data;

@Data
public class GetRepCustomerParam {
    /**
     * The sales rep whose customers, or the parent whose child customers, are listed.
     */
    Integer CustomerID;
    String SearchText;
    Integer PageSize;
    Integer PageIndex;
}
