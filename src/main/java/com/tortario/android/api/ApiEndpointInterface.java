/*
 * Declares the backend calls as Retrofit 1 methods. The annotation gives the path, each @Body
 * object becomes the request body, and the final Callback later gets either success with the
 * parsed response type or failure with a RetrofitError; the methods return nothing. Requests go
 * through the adapter built by RetroUtils.getHostAdapter, so any saved TOKEN is sent as a bearer
 * header, and calls made before one is saved go without it. getProducts is overloaded by parameter
 * type: a GetProductListParam goes to /Product/GetProductList and a GetDefaultPantryListModel goes
 * to /Pantry/GetPantryListItems, and both answer with a GetProductListResponse.
 */
package com.tortario.android.api;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSalesRepCommentResponse;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.AddUpdateCommentParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.model.ChangeForgotPasswordResponse;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.model.ChangePasswordResponse;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.DeleteFavListResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.model.ForgotPasswordResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.model.RegistrationResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.model.SendSpecialProductRequestResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Retrofit 1 service used by the interactors. Paths are relative to the host given to
 * RetroUtils.getHostAdapter; all bodies are JSON unless marked otherwise.
 */
public interface ApiEndpointInterface {

    // Account: OAuth2 password-grant token, registration, profile
    @FormUrlEncoded
    @POST("/token")
    void login(@Field("username") String userName, @Field("password") String password,
               @Field("grant_type") String grantType, @Field("DeviceToken") String deviceToken,
               @Field("DeviceType") String deviceType, Callback<LoginResponse> callback);

    /**
     * Unlike login's form fields, this sends a RegistrationParam serialized as the body.
     */
    @POST("/Account/Register")
    void register(@Body RegistrationParam param, Callback<RegistrationResponse> callback);

    @POST("/Account/GetProfile")
    void getProfile(@Body ProfileParam param, Callback<ProfileResponse> callback);

    // Password: reset link by e-mail, new password with the link's token, change while signed in
    @POST("/Account/ForgotPassword")
    void forgotPassword(@Body ForgotPasswordParam param, Callback<ForgotPasswordResponse> callback);

    /**
     * Its ChangeForgotPasswordParam is a different class from changePassword's
     * ChangePasswordParam, so the two password flows cannot share a request object.
     */
    @POST("/Account/ResetPassword")
    void resetPassword(@Body ChangeForgotPasswordParam param, Callback<ChangeForgotPasswordResponse> callback);

    /**
     * Answers with its own ChangePasswordResponse; forgotPassword and resetPassword each have
     * their own response class as well.
     */
    @POST("/Account/ChangePassword")
    void changePassword(@Body ChangePasswordParam param, Callback<ChangePasswordResponse> callback);

    // Customer: feature settings and delivery addresses of the signed-in customer
    @POST("/Customer/GetCustomerFeature")
    void getCustomerFeature(@Body GetCustomerFeature param, Callback<GetCustomerFeatureResponse> callback);

    /**
     * Takes the same GetCustomerFeature body as getCustomerFeature but answers with
     * AllFeaturesResponse, so one parameter object can be passed to both calls.
     */
    @POST("/Customer/GetAllFeatures")
    void getAllFeatures(@Body GetCustomerFeature param, Callback<AllFeaturesResponse> callback);

    /**
     * A GET with only a callback, so the request has no body or query and carries only the
     * interceptor's header. Compare getRepCustomerAddresses, which posts a
     * GetCustomerAddressRepParam.
     */
    @GET("/Customer/GetCustomerAddresses")
    void getCustomerAddresses(Callback<GetCustomerAddressesResponse> callback);

    // Product: lists, filters, specials, detail, stock, enquiries and special prices
    @POST("/Product/GetProductList")
    void getProducts(@Body GetProductListParam param, Callback<GetProductListResponse> callback);

    @POST("/Product/GetCategories")
    void getCategories(@Body ProductCategoryParam param, Callback<ProductCategoriesReponse> callback);

    /**
     * Like getCustomerAddresses, a bodiless GET; the FilterResponse comes back without any
     * parameter being sent.
     */
    @GET("/Product/GetFilters")
    void getFilters(Callback<FilterResponse> callback);

    @POST("/Product/GetLatestSpecial")
    void getLatestSpecial(@Body LatestSpecialParam param, Callback<LatestSpecialResponse> callback);

    @POST("/Product/GetProductDetail")
    void getProductDetail(@Body GetProductDetailParam param, Callback<GetProductDetailResponse> callback);

    @POST("/Product/GetWareHouseItemAvail")
    void getwareHouseItemAvail(@Body GetWareHouseItemAvailParam param, Callback<GetWareHouseItemAvailResponse> callback);

    @POST("/Product/SendItemEnquiry")
    void sendItemEnquiry(@Body SendItemEnquiryParam param, Callback<SendItemEnquiryResponse> callback);

    @POST("/Product/SendSpecialProductRequest")
    void sendSpecialProdRequest(@Body SendSpecialProductRequestParam param, Callback<SendSpecialProductRequestResponse> callback);

    @POST("/Product/AddSpecialPrice")
    void addSpecialPrice(@Body AddSpecialPriceParam param, Callback<AddSpecialPriceResponse> callback);

    // Pantry: items of a pantry (favourite) list, the lists themselves and their sort order
    @POST("/Pantry/GetPantryListItems")
    void getProducts(@Body GetDefaultPantryListModel param, Callback<GetProductListResponse> callback);

    /**
     * Takes a GetFavouriteListParam, whereas getRepCustomerPantryList under /SalesRep takes a
     * GetRepCustomerPantryParam and answers with a different response class.
     */
    @POST("/Pantry/GetFavouriteList")
    void getFavouriteList(@Body GetFavouriteListParam param, Callback<GetFavouriteListResponse> callback);

    /**
     * The answer class is AllProductToFavResponse, not a class named after this call.
     */
    @POST("/Pantry/AddProductToFavList")
    void addProductToFavList(@Body AddProductToFavParam param, Callback<AllProductToFavResponse> callback);

    /**
     * A single call that both adds and updates a list, with one AddUpdatePantryListParam body for
     * either case.
     */
    @POST("/Pantry/AddUpdateFavouriteList")
    void addUpdateFavouriteList(@Body AddUpdatePantryListParam param, Callback<AddUpdateFavouriteListResponse> callback);

    /**
     * Answers with SetPantryItemsSortOrderResponse; the parameter class here is named with a
     * plural Params.
     */
    @POST("/Pantry/SetPantryItemsSortOrder")
    void setPantryItemsSortOrder(@Body SetPantryItemsSortOrderParams param, Callback<SetPantryItemsSortOrderResponse> callback);

    /**
     * Removes a list through DeleteFavListParam; this is separate from deleteSavedOrder and
     * deleteCartItems, which have their own parameter classes.
     */
    @POST("/Pantry/DeleteFavouriteList")
    void deleteFavouriteList(@Body DeleteFavListParam param, Callback<DeleteFavListResponse> callback);

    // Cart: temporary cart lines, count, and placing / saving the order
    @POST("/Cart/AddProductToCart")
    void addToCart(@Body AddProductToCartParam param, Callback<AddProducttoCartResponse> callback);

    /**
     * Shares GetCartCountParam with getCartCountRep but answers with GetCartCountResponse. The
     * choice between the two calls decides which response class the callback must handle.
     */
    @POST("/Cart/GetCartCount")
    void getCartCount(@Body GetCartCountParam param, Callback<GetCartCountResponse> callback);

    /**
     * Answers with GetTempCartItemsResponse; updateCartItem and deleteCartItems below each take
     * their own parameter class.
     */
    @POST("/Cart/GetTempCartItems")
    void getTempCartItems(@Body GetTempCartItemsParam param, Callback<GetTempCartItemsResponse> callback);

    @POST("/Cart/UpdateCartItem")
    void updateCartItem(@Body UpdateCartItemParam param, Callback<UpdateCartResponse> callback);

    @POST("/Cart/DeleteCartItem")
    void deleteCartItems(@Body DeleteCartItemParam param, Callback<DeleteCartItemResponse> callback);

    /**
     * Answers with PlaceOrderResponse; as with every call here, a failed request arrives through
     * the callback's failure, not as an exception from this method.
     */
    @POST("/Cart/PlaceOrder")
    void placeOrder(@Body PlaceOrderParam param, Callback<PlaceOrderResponse> callback);

    /**
     * Answers with GetCustomerCommentResponse rather than with a response class of its own.
     */
    @POST("/Cart/AddUpdateComment")
    void addUpdateComment(@Body AddUpdateCommentParam param, Callback<GetCustomerCommentResponse> callback);

    // Order: history, detail, reorder, saved orders and invoices
    @POST("/Order/GetOrderHistory")
    void getOrderHistory(@Body GetOrderHistoryParam param, Callback<GetOrderHistoryResponse> callback);

    /**
     * The Result entries of its GetOrderDetailResponse are the type that
     * SalesRepOrderDetailAdapter binds, one row per entry.
     */
    @POST("/Order/GetOrderDetail")
    void getOrderDeatil(@Body GetOrderDetailParam param, Callback<GetOrderDetailResponse> callback);

    @POST("/Order/Reorder")
    void reOrder(@Body ReorderParam param, Callback<ReorderResponse> callback);

    /**
     * Takes GetOrderDetailsParam and answers with GetOrderDetailsResponse. These are distinct
     * classes from the GetOrderDetailParam and GetOrderDetailResponse of getOrderDeatil.
     */
    @POST("/Order/GetSavedOrder")
    void getSavedOrder(@Body GetOrderDetailsParam param, Callback<GetOrderDetailsResponse> callback);

    /**
     * Takes DeleteSavedOrderParam; getSavedOrder above uses GetOrderDetailsParam instead.
     */
    @POST("/Order/DeleteSavedOrder")
    void deleteSavedOrder(@Body DeleteSavedOrderParam param, Callback<DeleteSavedOrderResponse> callback);

    @POST("/Order/GetInvoicesList")
    void getInvoicesList(@Body GetInvoicesParam param, Callback<GetInvoicesResponse> callback);

    // SalesRep: the rep's customers and the rep variants of cart, address, history and pantry calls
    @POST("/SalesRep/GetRepCustomers")
    void getRepCustomers(@Body GetRepCustomerParam param, Callback<GetRepCustomerResponse> callback);

    /**
     * Same GetRepCustomerParam body as getRepCustomers, but answered with ChildCustomerResponse.
     */
    @POST("/SalesRep/GetChildCustomers")
    void getChildCustomers(@Body GetRepCustomerParam param, Callback<ChildCustomerResponse> callback);

    /**
     * Same GetCartCountParam body as getCartCount under /Cart, but answered with
     * SalesRepGetCartCountResponse.
     */
    @POST("/SalesRep/GetCartCount")
    void getCartCountRep(@Body GetCartCountParam param, Callback<SalesRepGetCartCountResponse> callback);

    /**
     * Unlike the customer's bodiless GET getCustomerAddresses, this posts a
     * GetCustomerAddressRepParam.
     */
    @POST("/SalesRep/GetCustomerAddresses")
    void getRepCustomerAddresses(@Body GetCustomerAddressRepParam param, Callback<GetCustomerAddressRepResponse> callback);

    /**
     * Same body and response classes as getOrderHistory under /Order; only the path differs. Its
     * Result entries are the type that SalesRepOrderHistoryAdapter binds.
     */
    @POST("/SalesRep/GetOrderHistory")
    void getOrderHistoryRep(@Body GetOrderHistoryParam param, Callback<GetOrderHistoryResponse> callback);

    @POST("/SalesRep/GetCustomerPantryList")
    void getRepCustomerPantryList(@Body GetRepCustomerPantryParam param, Callback<GetRepCustomerPantryResponse> callback);

    /**
     * The body is an array and is serialized as a JSON array, so several comments go in one
     * request. An empty array still sends a request, with [] as its body.
     */
    @POST("/SalesRep/AddComments")
    void addCommentsRep(@Body SalesRepAddCommentsParam[] params, Callback<AddSalesRepCommentResponse> callback);
}
