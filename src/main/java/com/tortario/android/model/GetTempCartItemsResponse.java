/*
 * Gson target for the current temporary cart. Result holds the CartItems list and cartTotal. Each
 * CartItem carries its cart and item ids, product, quantity, unit, price, flags, order limits and
 * product comment id. The classes implement Serializable so a CartItem can travel in fragment
 * arguments.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: a CartItem is passed in fragment arguments, and each inner class holds its outer instance.
 */
@Data
public class GetTempCartItemsResponse implements Serializable {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result implements Serializable {

        @SerializedName("CartItems")
        @Expose
        public List<CartItem> cartItems;
        /**
         * A Double, null when absent, so check it before unboxing.
         */
        @SerializedName("CartTotal")
        @Expose
        public Double cartTotal;

    }

    /**
     * Every field is a String, wrapper or primitive, all of which are Serializable, so writing an
     * item succeeds.
     */
    @Data
    public class CartItem implements Serializable {

        @SerializedName("CartID")
        @Expose
        public Integer cartID;
        @SerializedName("CartItemID")
        @Expose
        public Integer cartItemID;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        /**
         * A Float wrapper, whereas UpdateCartItemParam.Quantity is a primitive float. Copying a
         * null here into it by unboxing throws NullPointerException.
         */
        @SerializedName("Quantity")
        @Expose
        public Float quantity;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("Price")
        @Expose
        public Double price;
        /**
         * Primitive flags: the accessors are isSpecial() and isBuyIn(), and absent keys read as
         * false.
         */
        @SerializedName("IsSpecial")
        @Expose
        public boolean special;
        @SerializedName("IsBuyIn")
        @Expose
        public boolean buyIn;
        /**
         * The date stays the server's text and is not parsed here.
         */
        @SerializedName("OrderDate")
        @Expose
        public String orderDate;
        @SerializedName("ProdCommentID")
        @Expose
        public Integer prodCommentID;
        @SerializedName("MaxOQ")
        @Expose
        public Float maxOQ;
        @SerializedName("MinOQ")
        @Expose
        public Float minOQ;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;

    }

}
