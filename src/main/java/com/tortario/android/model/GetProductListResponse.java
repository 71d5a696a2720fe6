/*
 * Gson target for a page of products. Result holds the Products list together with totalPages,
 * totalResults and savedOrder. Each Product carries its Prices and alternative units in
 * DynamicUOM. LatestSpecialResponse reuses this Product type, so specials and ordinary product
 * lists hold objects of one class.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: a Product is passed in fragment arguments, and each inner class holds its outer instance.
 */
@Data
public class GetProductListResponse implements Serializable {

    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * A single object, so a JSON array under "Result" fails to parse.
     */
    @SerializedName("Result")
    @Expose
    public Result result;

    /**
     * All three counts are Integer wrappers, null when the reply omits them.
     */
    @Data
    public class Result implements Serializable {

        @SerializedName("Products")
        @Expose
        public List<Product> products;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
        @SerializedName("TotalResults")
        @Expose
        public Integer totalResults;
        @SerializedName("SavedOrder")
        @Expose
        public Integer savedOrder;

    }

    /**
     * Java serialization writes every field, so Prices and DynamicUOM must implement Serializable
     * as well. Without it, writing a Product throws NotSerializableException.
     */
    @Data
    public class Product implements Serializable {

        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("ProductCode")
        @Expose
        public String productCode;
        @SerializedName("Supplier")
        @Expose
        public String supplier;
        @SerializedName("Description")
        @Expose
        public String description;
        @SerializedName("ProductImage")
        @Expose
        public String productImage;
        /**
         * Primitive: ProductsAdapter passes an int literal to setQuantity.
         */
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        /**
         * A wrapper, so it can be null, unlike the primitive uOMID in DynamicUOM.
         */
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("MaxOQ")
        @Expose
        public Float maxOQ;
        @SerializedName("MinOQ")
        @Expose
        public Float minOQ;
        @SerializedName("StockQuantity")
        @Expose
        public Float stockQuantity;
        /**
         * This id exists only on the list Product, not on the detail Product.
         */
        @SerializedName("PantryListID")
        @Expose
        public Integer pantryListID;
        @SerializedName("IsBuyIn")
        @Expose
        public boolean buyIn;
        /**
         * A primitive: the accessor is isProductDescVisible(), and an absent key reads as false.
         */
        @SerializedName("IsProductDescVisible")
        @Expose
        public boolean productDescVisible;
        /**
         * The three Boolean wrappers get getIs... getters from Lombok and stay null when absent,
         * so they need a null check before unboxing.
         */
        @SerializedName("IsCountrywideRewards")
        @Expose
        public Boolean isCountrywideRewards;
        @SerializedName("IsInPantry")
        @Expose
        public Boolean isInPantry;
        @SerializedName("IsInCart")
        @Expose
        public Boolean isInCart;
        @SerializedName("Prices")
        @Expose
        public Prices prices;
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM;

    }

    /**
     * Unlike the detail Prices, this one also carries the unit id, description and quantity per
     * unit for the default price.
     */
    @Data
    public class Prices implements Serializable {

        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("QuantityPerUnit")
        @Expose
        public Float quantityPerUnit;
        @SerializedName("IsSpecial")
        @Expose
        public boolean special;
        @SerializedName("IsPromotional")
        @Expose
        public boolean promotional;

    }

    /**
     * Same shape as the detail DynamicUOM; for example, {"UOMID":4,"Price":3.0} gives uOMID 4,
     * price 3.0, quantityPerUnit null and promotional false.
     */
    @Data
    public class DynamicUOM implements Serializable {

        /**
         * Primitive, so the == tests against Product.getUOMID() compare values.
         */
        @SerializedName("UOMID")
        @Expose
        public int uOMID;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("QuantityPerUnit")
        @Expose
        public Float quantityPerUnit;
        @SerializedName("IsSpecial")
        @Expose
        public boolean special;
        @SerializedName("IsPromotional")
        @Expose
        public boolean promotional;

    }

}
