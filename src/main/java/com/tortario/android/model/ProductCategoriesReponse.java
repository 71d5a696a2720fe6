package com.tortario.android.model;

import lombok.Data;

@Data
public class ProductCategoriesReponse {

    @Data
    public class Result {
    }

}
