/*
 * Gson target for one product's detail reply. The outer object holds a message and a Result
 * wrapping a single Product. That Product holds its Prices, its alternative units in DynamicUOM,
 * extra images and eight weeks of sales. Unlike GetProductListResponse.Product, it has images and
 * weekly sales but no pantry list id or description-visible flag, and its Prices carry no unit
 * fields.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetProductDetailResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * A single object, not a list, so a reply whose "Result" is a JSON array fails to parse with a
     * JsonSyntaxException.
     */
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        @SerializedName("Product")
        @Expose
        public Product product;

    }

    @Data
    public class Product {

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
         * A primitive float, so an absent key leaves 0 and a missing quantity cannot be told apart
         * from zero.
         */
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        /**
         * The order limits and stock are Float wrappers that stay null when absent, so unboxing
         * them needs a null check first.
         */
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
         * A primitive boolean: Lombok names the accessor isBuyIn(), and an absent key reads as
         * false.
         */
        @SerializedName("IsBuyIn")
        @Expose
        public boolean buyIn;
        /**
         * A Boolean wrapper, so Lombok names the getter getIsCountrywideRewards(), and an absent
         * key leaves null rather than false.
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
        /**
         * Each entry is one alternative unit with its own price and quantity per unit.
         */
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM;
        @SerializedName("ProductImages")
        @Expose
        public List<ProductImage> productImages;
        @SerializedName("WeeklySales")
        @Expose
        public WeeklySales weeklySales;

    }

    /**
     * Only a price and two flags; the flags are primitives, so missing keys read as false.
     */
    @Data
    public class Prices {

        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("IsSpecial")
        @Expose
        public boolean special;
        @SerializedName("IsPromotional")
        @Expose
        public boolean promotional;

    }

    /**
     * One alternative unit. For example, {"UOMID":2,"Price":12.5,"QuantityPerUnit":6} gives uOMID
     * 2, price 12.5, quantityPerUnit 6 and special false, while a missing UOMID leaves 0.
     * Comparing it with == against Product.getUOMID() unboxes that Integer, so a null there throws
     * NullPointerException.
     */
    @Data
    public class DynamicUOM {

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

    @Data
    public class ProductImage {

        @SerializedName("ImageName")
        @Expose
        public String imageName;

    }

    /**
     * Eight separate Float fields rather than a list. Each one stays null when its week is absent
     * from the JSON.
     */
    @Data
    public class WeeklySales {

        @SerializedName("Week1Sales")
        @Expose
        public Float week1Sales;
        @SerializedName("Week2Sales")
        @Expose
        public Float week2Sales;
        @SerializedName("Week3Sales")
        @Expose
        public Float week3Sales;
        @SerializedName("Week4Sales")
        @Expose
        public Float week4Sales;
        @SerializedName("Week5Sales")
        @Expose
        public Float week5Sales;
        @SerializedName("Week6Sales")
        @Expose
        public Float week6Sales;
        @SerializedName("Week7Sales")
        @Expose
        public Float week7Sales;
        @SerializedName("Week8Sales")
        @Expose
        public Float week8Sales;

    }

}
