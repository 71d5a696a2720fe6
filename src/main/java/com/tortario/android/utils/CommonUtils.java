/*
 * Static helpers shared by the screens: a connectivity check and a set of AlertDialogs, each of
 * which collects a choice or a value and hands it to a callback interface the caller supplies. No
 * helper keeps state; each call builds its views and dialog afresh, mostly from one shared
 * edit-text layout. The dialogs that validate input (quantity, enquiry, special price) replace the
 * OK button's listener after show, so a rejected value leaves the dialog open with an error on the
 * field. The minimum and maximum order quantity helpers share one private dialog that offers to
 * add the limit instead.
 */
package com.tortario.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.AddSpeciallPriceCallBack;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CallbackOrderNumber;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.DeleteSavedOrderCallBack;
import com.tortario.android.view.PlaceOrderCallBack;
import com.tortario.android.view.ProfileView;
import com.tortario.android.view.ProductDetailView;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity check and the dialogs the screens share.
 */
public class CommonUtils {

    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Lists the contacts; a tap on a phone number or an e-mail address hands it, with the dialog,
     * to the profile screen.
     */
    public static void showContactDetailsDialog(Activity activity, List<GetCustomerFeatureResponse.ContactDetail> contactDetails, final ProfileView profileView) {
        // Inflated without a parent because the dialog supplies its own container for the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_details, null);
        // The dialog is created before the rows, so each row's click listeners can capture it and
        // pass it on with the phone number or address.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.contact_us).setView(view)
                .setNegativeButton(android.R.string.cancel, null).create();
        LinearLayout llContactDetails = (LinearLayout) view.findViewById(R.id.llContactDetails);
        // One row per contact, in list order; an empty list leaves only the title and Cancel.
        for (final GetCustomerFeatureResponse.ContactDetail contactDetail : contactDetails) {
            // Inflated against the container with attachToRoot false, so the row gets proper
            // layout params but is added explicitly further down.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_contact_detail, llContactDetails, false);
            ((TextView) row.findViewById(R.id.txtContactName)).setText(contactDetail.getName());
            TextView txtContactPhone = (TextView) row.findViewById(R.id.txtContactPhone);
            txtContactPhone.setText(contactDetail.getPhone());
            txtContactPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the contact when the tap happens, not from the text
                    // view.
                    profileView.callConnect(contactDetail.getPhone(), dialog);
                }
            });
            TextView txtContactEmail = (TextView) row.findViewById(R.id.txtContactEmail);
            txtContactEmail.setText(contactDetail.getEmail());
            txtContactEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address handed over is likewise read from the contact itself.
                    profileView.sendEmail(contactDetail.getEmail(), dialog);
                }
            });
            llContactDetails.addView(row);
        }
        // Shown only after every row is in place.
        dialog.show();
    }

    /**
     * Asks for the name of the new list a pantry is copied into; the wording follows the non-food
     * version. listName is the text the field starts with. OK hands the trimmed name to callback.
     */
    public static void showCopyFavListDialog(Activity activity, AllFeaturesResponse allFeaturesResponse, String listName, final Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null);
        final EditText etDialogText = (EditText) view.findViewById(R.id.etDialogText);
        etDialogText.setHint(R.string.hint_list_name);
        etDialogText.setText(listName);
        // Each link of the chain is checked for null, so a missing feature response, result or
        // flag falls back to the pantry title; only an explicit true picks the non-food title.
        boolean isNonFood = allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion();
        new AlertDialog.Builder(activity).setTitle(isNonFood ? R.string.title_copy_fav : R.string.title_copy_pantry).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only trimmed, not validated: a blank entry reaches the callback as an
                        // empty string, and Cancel calls nothing.
                        callback.update(etDialogText.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The saved order's choices: amend (view.amendSavedOrder) or delete (callback.update).
     */
    public static void showAmendAndDeleteSavedOrderDialog(Activity activity, final ProductListView view, final DeleteSavedOrderCallBack callback) {
        // Amend takes the positive slot, Delete the negative, and Cancel the neutral one, which
        // only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.title_saved_order).setMessage(R.string.msg_saved_order)
                .setPositiveButton(R.string.amend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.amendSavedOrder();
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.update();
                    }
                })
                .setNeutralButton(android.R.string.cancel, null).show();
    }

    /**
     * Names the bought-in products of the order; OK goes on placing it.
     */
    public static void butInProductDialog(Activity activity, ArrayList<String> productName, final PlaceOrderCallBack callBack) {
        // The message is the buy-in heading followed by one product name per line; for example,
        // names A and B give the heading, then A, then B, each on its own line.
        StringBuilder message = new StringBuilder(activity.getString(R.string.buy_in_products));
        for (String name : productName) {
            message.append("\n").append(name);
        }
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message.toString())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK continues to placeOrder; Cancel closes the dialog without
                        // placing the order.
                        callBack.placeOrder();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Asks for the purchase order number: OK hands over the trimmed text, Skip goes on without.
     */
    public static void showPurchaceOrderDialog(Activity activity, final CallbackOrderNumber callbackOrderNumber) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null);
        final EditText etDialogText = (EditText) view.findViewById(R.id.etDialogText);
        etDialogText.setHint(R.string.hint_po_number);
        // Not cancelable, so neither back nor a tap outside can close it; one of the two buttons
        // must be used, and each of them calls the callback.
        new AlertDialog.Builder(activity).setTitle(R.string.title_po_number).setView(view).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry is passed on as an empty string; it is not routed to
                        // skip.
                        callbackOrderNumber.update(etDialogText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackOrderNumber.skip();
                    }
                }).show();
    }

    /**
     * Asks for a quantity, starting from the given one or else the product's, cart line's or
     * detail's. Whole numbers unless the customer may order decimals; only a quantity above 0 is
     * taken. The row's product gets the quantity before the callback has it.
     */
    public static void quantityValueDialog(Activity activity, final Integer position, final GetProductListResponse.Product product, final GetTempCartItemsResponse.CartItem cartItem,
                                           final Double price, final Integer unitId, final Integer productId, float quantity, GetProductDetailResponse.Result productDetail, Object unused,
                                           final boolean isInCart, final boolean isRemoved, final Boolean specialPrice, GetCustomerFeatureResponse customerFeatures, ProductsAdapter productsAdapter,
                                           final boolean isChecked, String userType, final boolean isBuyIn, final QuantityCallBack quantityCallBack) {
        // Decimals are allowed only when every level of the feature response is present and the
        // flag is set; in any other case, input is in whole numbers.
        final boolean isAllowDecimal = customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal();
        // A given quantity above 0 is used as it stands; otherwise the first source present wins,
        // in this order: list product, cart line with a quantity, product detail. Example:
        // quantity 0 with a product quantity of 3 starts the field at 3.
        float startQuantity = quantity;
        if (startQuantity <= 0) {
            if (product != null) {
                startQuantity = product.getQuantity();
            } else if (cartItem != null && cartItem.getQuantity() != null) {
                startQuantity = cartItem.getQuantity();
            } else if (productDetail != null) {
                startQuantity = productDetail.getProduct().getQuantity();
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null);
        final EditText etDialogText = (EditText) view.findViewById(R.id.etDialogText);
        // Decimal mode: a numeric keyboard with a decimal point, input filtered by
        // InputFilterDecimal, and the field prefilled with the start value rounded to two places.
        if (isAllowDecimal) {
            etDialogText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etDialogText.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            etDialogText.setText(String.valueOf(Utilities.roundTwoFloat(startQuantity)));
        } else {
            // Whole-number mode: digits only, at most five characters, prefilled with the rounded
            // start value, so 2.6 shows as 3.
            etDialogText.setInputType(InputType.TYPE_CLASS_NUMBER);
            etDialogText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            etDialogText.setText(String.valueOf(Math.round(startQuantity)));
        }
        // OK gets a null listener here and its real one after show, because a listener set through
        // the builder always dismisses the dialog; this way an invalid value can keep it open.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.title_quantity).setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        // Must come before getButton, which returns the button only once the dialog has been
        // shown.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etDialogText.getText().toString().trim();
                // An empty field or a lone point counts as 0 and is refused below, instead of
                // reaching parseFloat, which would throw on them.
                float value = text.isEmpty() || text.equals(".") ? 0 : Float.parseFloat(text);
                // Rounding keeps whole-number mode consistent: a value under 0.5 becomes 0 and is
                // refused, while 2.5 becomes 3.
                if (!isAllowDecimal) {
                    value = Math.round(value);
                }
                // Zero or a negative value leaves the dialog open with an error on the field;
                // nothing is passed on.
                if (value <= 0) {
                    etDialogText.setError(v.getContext().getString(R.string.validate_quantity));
                    return;
                }
                dialog.dismiss();
                // The list product is updated in place before the callback, so its model already
                // holds the new value when the callback runs; a cart line or product detail is not
                // changed here.
                if (product != null) {
                    product.setQuantity(value);
                }
                // The callback gets the caller's arguments back together with the validated value.
                quantityCallBack.setValue(position, product, cartItem, unitId, price, value, productId, isInCart, specialPrice, isChecked, isRemoved, isBuyIn);
            }
        });
    }

    /**
     * The quantity is above the product's (or cart line's, or detail's) maximum order quantity:
     * offers to add the maximum instead. Declining closes the swiped row.
     */
    public static void setMaxOrderQuantity(Activity activity, Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price,
                                           float quantity, Integer productId, boolean isInCart, Boolean specialPrice, Object unused, GetProductDetailResponse.Result productDetail, Object unusedToo,
                                           boolean isShown, ProductsAdapter productsAdapter, boolean isChecked, boolean isBuyIn, AddToCartCallBack addToCartCallBack) {
        // The limit comes from the first of list product, cart line and product detail, in that
        // order; when neither of the first two is given, productDetail is read directly.
        Float limit = product != null ? product.getMaxOQ() : cartItem != null ? cartItem.getMaxOQ() : productDetail.getProduct().getMaxOQ();
        // A limit is rounded to a whole number, so 12.6 is offered as 13; with no limit set, the
        // requested quantity itself is offered.
        orderQuantityDialog(activity, activity.getString(R.string.max_qty), limit != null ? Math.round(limit) : quantity, position, product, cartItem, unitId, price, productId, isInCart, specialPrice, productsAdapter, isBuyIn, addToCartCallBack);
    }

    /**
     * The quantity is below the minimum order quantity: offers to add the minimum instead.
     */
    public static void setMinOrderQuantity(Activity activity, Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price,
                                           float quantity, Integer productId, boolean isInCart, Boolean specialPrice, Object unused, GetProductDetailResponse.Result productDetail, Object unusedToo,
                                           boolean isShown, ProductsAdapter productsAdapter, boolean isChecked, boolean isBuyIn, AddToCartCallBack addToCartCallBack) {
        // The same source order as the maximum; for example, a minimum of 2.4 is offered as 2, and
        // with no minimum the requested quantity is offered.
        Float limit = product != null ? product.getMinOQ() : cartItem != null ? cartItem.getMinOQ() : productDetail.getProduct().getMinOQ();
        orderQuantityDialog(activity, activity.getString(R.string.min_qty), limit != null ? Math.round(limit) : quantity, position, product, cartItem, unitId, price, productId, isInCart, specialPrice, productsAdapter, isBuyIn, addToCartCallBack);
    }

    // "<limit text> 100. Do you want to add 100 units?"; yes adds the limit.
    private static void orderQuantityDialog(Activity activity, String limitText, final float limit, final Integer position, final GetProductListResponse.Product product,
                                            final GetTempCartItemsResponse.CartItem cartItem, final Integer unitId, final Double price, final Integer productId, final boolean isInCart,
                                            final Boolean specialPrice, final ProductsAdapter productsAdapter, final boolean isBuyIn, final AddToCartCallBack addToCartCallBack) {
        // A whole limit is printed without a decimal part, so 5.0 shows as 5; a fractional value,
        // which can only arrive through the quantity fallback, is printed as a float such as 2.5.
        String amount = limit == Math.round(limit) ? String.valueOf(Math.round(limit)) : String.valueOf(limit);
        // The plural unit text is used only above 1, so a limit of exactly 1 uses the singular
        // text.
        String message = limitText + " " + amount + "." + activity.getString(R.string.confirm_msg_qty) + " " + amount + " "
                + activity.getString(limit > 1 ? R.string.add_units : R.string.add_unit);
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As in the quantity dialog, a list product takes the limit before the
                        // cart callback runs.
                        if (product != null) {
                            product.setQuantity(limit);
                        }
                        // The limit replaces the rejected quantity in the add-to-cart call; the
                        // other arguments pass through unchanged.
                        addToCartCallBack.productAddToCart(position, product, cartItem, unitId, price, limit, productId, isInCart, specialPrice, isBuyIn);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No adds nothing; it only closes the swiped list row, and only when an
                        // adapter was given.
                        if (productsAdapter != null) {
                            productsAdapter.swipeClose();
                        }
                    }
                }).show();
    }

    /**
     * Asks for the text of an item enquiry; Send hands over the trimmed text, which may not be
     * empty.
     */
    public static void showEnquiryPopDialog(Context context, final Callback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        final EditText etDialogText = (EditText) view.findViewById(R.id.etDialogText);
        etDialogText.setHint(R.string.hint_enquiry);
        // As in the quantity dialog, Send's real listener is attached after show, so a blank
        // enquiry cannot close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.title_enquiry).setView(view)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etDialogText.getText().toString().trim();
                // A blank enquiry stays open with an error on the field; valid text dismisses the
                // dialog first, then goes to the callback.
                if (text.isEmpty()) {
                    etDialogText.setError(v.getContext().getString(R.string.validate_enquiry));
                    return;
                }
                dialog.dismiss();
                callback.update(text);
            }
        });
    }

    /**
     * Lets the customer pick one of the lists to add the product to. Add hands the picked row
     * (-1 for none) and the dialog to the callback, which dismisses it; Cancel closes the swiped
     * row of the list screen, if one is given.
     */
    public static void showAddToFavListLatestDialog(Activity activity, final AllFavouriteListAdapter allFavouriteListAdapter, final Integer productId, final ProductListView productListView,
                                                    ProductDetailView productDetailView, final AddFavItemCallBack addFavItemCallBack) {
        // A plain ListView built in code, in single-choice mode, so the row checked at the moment
        // Add is pressed can be read back.
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(allFavouriteListAdapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.title_select_fav_list).setView(listView)
                .setPositiveButton(R.string.add, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When productListView is null, Cancel only closes the dialog.
                        if (productListView != null) {
                            productListView.close();
                        }
                    }
                }).create();
        dialog.show();
        // Add's listener is attached after show, so pressing it does not close the dialog by
        // itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No row is checked at first, so pressing Add before any tap passes that
                // no-selection position.
                addFavItemCallBack.addItemCart(allFavouriteListAdapter, listView.getCheckedItemPosition(), productId, dialog);
            }
        });
    }

    /**
     * Shows the current price of the product unit; Change goes on to specialPriceDialog through
     * the callback.
     */
    public static void specialPriceApplyDialog(Activity activity, final int productId, final int uomId, final Double price, final String productCode, final Float quantityPerUnit,
                                               final Boolean isInCart, final ChangeSpecialPriceCallBack changeSpecialPriceCallBack) {
        // The message shows the product code and the price formatted by Utilities.round.
        new AlertDialog.Builder(activity).setTitle(R.string.title_special_price)
                .setMessage(activity.getString(R.string.msg_special_price, productCode, Utilities.round(price)))
                .setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Change forwards the product data unchanged, with true passed in the flag
                        // before isInCart.
                        changeSpecialPriceCallBack.changePriceData(productId, uomId, price, productCode, quantityPerUnit, true, isInCart);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does more than close the dialog: it also calls changeBackground
                        // on the callback.
                        changeSpecialPriceCallBack.changeBackground();
                    }
                }).show();
    }

    /**
     * Asks for the special price, starting from the current one; only a price above 0 is taken.
     */
    public static void specialPriceDialog(Activity activity, final int productId, final int uomId, Double price, String productCode, final boolean isSpecial, final Float quantityPerUnit,
                                          final boolean buyIn, final AddSpeciallPriceCallBack addSpeciallPriceCallBack) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null);
        final EditText etDialogText = (EditText) view.findViewById(R.id.etDialogText);
        // A numeric keyboard with a decimal point, filtered by InputFilterDecimal like the decimal
        // quantity field.
        etDialogText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etDialogText.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
        // Prefilled with the current price as formatted by Utilities.round.
        etDialogText.setText(Utilities.round(price));
        // Titled with the product code; OK is wired after show, like the other validating dialogs,
        // so a bad price keeps the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(productCode).setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etDialogText.getText().toString().trim();
                // Empty text or a lone point counts as 0 rather than reaching parseDouble, which
                // would throw; for example, 12.5 is accepted and 0 is refused.
                double specialPrice = text.isEmpty() || text.equals(".") ? 0 : Double.parseDouble(text);
                if (specialPrice <= 0) {
                    etDialogText.setError(v.getContext().getString(R.string.validate_special_price));
                    return;
                }
                dialog.dismiss();
                // productCode and price serve only to fill the dialog; the callback gets the ids,
                // the new price, quantityPerUnit and the two flags.
                addSpeciallPriceCallBack.changePriceProduct(productId, uomId, specialPrice, quantityPerUnit, isSpecial, buyIn);
            }
        });
    }
}
