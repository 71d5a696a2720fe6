// Stands in for the app's backend, which cannot be had here: the cart, placed and saved orders,
// re-orders and invoices.
package stubserver;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddUpdateCommentParam;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.view.AddProducttoCartResponse;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class CartApi {

    private final Store store;

    CartApi(StubServer server) {
        this.store = server.store;
        server.post("/Cart/AddProductToCart", this::addToCart);
        server.post("/Cart/GetCartCount", this::cartCount);
        server.post("/Cart/GetTempCartItems", this::cartItems);
        server.post("/Cart/UpdateCartItem", this::updateItem);
        server.post("/Cart/DeleteCartItem", this::deleteItem);
        server.post("/Cart/PlaceOrder", this::placeOrder);
        server.post("/Cart/AddUpdateComment", this::addUpdateComment);
        server.post("/Order/GetOrderHistory", this::orderHistory);
        server.post("/Order/GetOrderDetail", this::orderDetail);
        server.post("/Order/Reorder", this::reorder);
        server.post("/Order/GetSavedOrder", this::savedOrder);
        server.post("/Order/DeleteSavedOrder", this::deleteSavedOrder);
        server.post("/Order/GetInvoicesList", this::invoices);
    }

    private static void notOnHold(Store.Customer c) {
        if (c.onHold) {
            throw new Store.Refusal("403", c.name + " is on hold: please contact our accounts team");
        }
    }

    /** Quantity rules: more than 0, whole units unless decimals are allowed, MOQ and MaxOQ. */
    private void checkQuantity(Store.Customer c, Store.Product p, float qty) {
        if (qty <= 0) {
            throw new Store.Refusal("400", "The quantity must be more than 0");
        }
        if (qty != Math.round(qty) && !store.flag(c, "IsAllowDecimal")) {
            throw new Store.Refusal("400", "The quantity must be a whole number");
        }
        if (store.flag(c, "MOQ") && p.minOQ > 0 && qty < p.minOQ) {
            throw new Store.Refusal("400", "The minimum order quantity of " + p.name + " is " + p.minOQ);
        }
        if (store.flag(c, "MaxOQ") && p.maxOQ > 0 && qty > p.maxOQ) {
            throw new Store.Refusal("400", "The maximum order quantity of " + p.name + " is " + p.maxOQ);
        }
    }

    /** Adds a line, or sets the quantity and unit of the product's line already in the cart. */
    private Object addToCart(StubServer.Call call) {
        AddProductToCartParam param = call.body(AddProductToCartParam.class);
        Store.Customer c = call.customer(param.getCustomerID());
        notOnHold(c);
        AddProductToCartParam.CartItem item = param.getCartItem();
        if (item == null) {
            throw new Store.Refusal("400", "No cart item was sent");
        }
        Store.Product p = store.product(item.getProductID());
        Store.Uom u = p.uom(item.getUnitId());
        if (u == null) {
            throw new Store.Refusal("400", "Unknown unit for " + p.name);
        }
        checkQuantity(c, p, item.getQuantity());
        Store.Cart cart = store.openCart(c);
        Store.Line line = null;
        for (Store.Line l : cart.lines) {
            boolean sameId = item.getCartItemID() != null && item.getCartItemID() == l.id;
            if (sameId || (l.productId == p.id && l.uomId == u.id)) {
                line = l;
            }
        }
        if (line == null) {
            line = new Store.Line();
            line.id = store.newId();
            line.productId = p.id;
            cart.lines.add(line);
        }
        line.uomId = u.id;
        line.qty = item.getQuantity();
        line.price = store.price(c, p, u);
        line.special = store.isSpecial(c, p, u);
        if (!StubServer.blank(param.getCommentLine())) {
            line.commentId = store.newId();
            store.comments.put(line.commentId, param.getCommentLine().trim());
        }
        AddProducttoCartResponse r = new AddProducttoCartResponse();
        r.responseCode = "200";
        r.message = "Success";
        r.result = r.new Result();
        r.result.cartID = cart.id;
        return r;
    }

    private Object cartCount(StubServer.Call call) {
        GetCartCountParam p = call.body(GetCartCountParam.class);
        Store.Cart cart = store.carts.get(call.customer(p.getCustomerID()).id);
        GetCartCountResponse r = new GetCartCountResponse();
        r.result = r.new Result();
        r.result.count = cart == null ? 0 : cart.lines.size();
        r.result.cartTotal = cart == null ? 0f : (float) Store.total(cart.lines);
        r.responseCode = "200";
        r.message = "Success";
        return r;
    }

    private Object cartItems(StubServer.Call call) {
        GetTempCartItemsParam p = call.body(GetTempCartItemsParam.class);
        Store.Cart cart = store.carts.get(call.customer(p.getCustomerID()).id);
        GetTempCartItemsResponse r = new GetTempCartItemsResponse();
        r.result = r.new Result();
        r.result.cartItems = new ArrayList<>();
        List<Store.Line> lines = cart == null ? new ArrayList<Store.Line>() : cart.lines;
        for (Store.Line l : lines) {
            Store.Product product = store.products.get(l.productId);
            GetTempCartItemsResponse.CartItem ci = r.new CartItem();
            ci.cartID = cart.id;
            ci.cartItemID = l.id;
            ci.productID = l.productId;
            ci.productName = product.name;
            ci.quantity = l.qty;
            ci.uOMID = l.uomId;
            ci.uOMDesc = product.uom(l.uomId).name;
            ci.price = l.price;
            ci.special = l.special;
            ci.buyIn = product.buyIn;
            ci.orderDate = cart.deliveryDate;
            ci.prodCommentID = l.commentId == null ? 0 : l.commentId;
            ci.maxOQ = product.maxOQ;
            ci.minOQ = product.minOQ;
            r.result.cartItems.add(ci);
        }
        r.result.cartTotal = Store.total(lines);
        r.message = lines.isEmpty() ? "Your cart is empty" : "Success";
        return r;
    }

    /** A cart line by id, in an open cart of a customer the session may act for. */
    private Store.Line findLine(StubServer.Call call, Integer cartItemId, Store.Cart[] cartOut) {
        for (Store.Cart cart : store.carts.values()) {
            for (Store.Line l : cart.lines) {
                if (cartItemId != null && l.id == cartItemId) {
                    call.customer(cart.customerId);
                    cartOut[0] = cart;
                    return l;
                }
            }
        }
        throw new Store.Refusal("404", "This item is no longer in the cart");
    }

    private Object updateItem(StubServer.Call call) {
        UpdateCartItemParam p = call.body(UpdateCartItemParam.class);
        Store.Cart[] cart = new Store.Cart[1];
        Store.Line line = findLine(call, p.getCartItemID(), cart);
        Store.Customer c = store.customers.get(cart[0].customerId);
        notOnHold(c);
        Store.Product product = store.products.get(line.productId);
        if (p.getProductID() != null && p.getProductID() != 0 && p.getProductID() != line.productId) {
            throw new Store.Refusal("400", "This cart line holds " + product.name);
        }
        Store.Uom u = product.uom(p.getUOMID() == null || p.getUOMID() == 0 ? line.uomId : p.getUOMID());
        if (u == null) {
            throw new Store.Refusal("400", "Unknown unit for " + product.name);
        }
        checkQuantity(c, product, p.getQuantity());
        if (p.getProdCommentID() != null && p.getProdCommentID() != 0 && !store.comments.containsKey(p.getProdCommentID())) {
            throw new Store.Refusal("404", "No such comment");
        }
        line.uomId = u.id;
        line.qty = p.getQuantity();
        line.price = store.price(c, product, u);
        line.special = store.isSpecial(c, product, u);
        if (p.getProdCommentID() != null) {
            line.commentId = p.getProdCommentID() == 0 ? null : p.getProdCommentID();
        }
        UpdateCartResponse r = new UpdateCartResponse();
        r.result = r.new Result();
        r.result.priceTotal = Store.total(cart[0].lines);
        r.responseCode = "200";
        r.message = "Cart updated";
        return r;
    }

    private Object deleteItem(StubServer.Call call) {
        DeleteCartItemParam p = call.body(DeleteCartItemParam.class);
        Store.Cart[] cart = new Store.Cart[1];
        Store.Line line = findLine(call, p.getCartItemID(), cart);
        cart[0].lines.remove(line);
        DeleteCartItemResponse r = new DeleteCartItemResponse();
        r.responseCode = "200";
        r.message = store.products.get(line.productId).name + " removed from the cart";
        return r;
    }

    /** Saves an order or line comment: a new one (CommentID 0) or a change of one; answers its id. */
    private Object addUpdateComment(StubServer.Call call) {
        AddUpdateCommentParam p = call.body(AddUpdateCommentParam.class);
        call.customer(p.getCustomerID());
        if (StubServer.blank(p.getComment())) {
            throw new Store.Refusal("400", "Please enter a comment");
        }
        boolean isNew = p.getCommentID() == null || p.getCommentID() == 0;
        if (!isNew && !store.comments.containsKey(p.getCommentID())) {
            throw new Store.Refusal("404", "No such comment");
        }
        int id = isNew ? store.newId() : p.getCommentID();
        store.comments.put(id, p.getComment().trim());
        GetCustomerCommentResponse r = new GetCustomerCommentResponse();
        r.result = r.new Result();
        r.result.commentID = id;
        r.result.commentDescription = store.comments.get(id);
        r.responseCode = "200";
        r.message = "Comment saved";
        return r;
    }

    /** Turns the open cart into a placed order, or a saved one with IsSavedOrder. */
    private Object placeOrder(StubServer.Call call) {
        PlaceOrderParam p = call.body(PlaceOrderParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        notOnHold(c);
        Store.Cart cart = store.carts.get(c.id);
        if (cart == null || cart.lines.isEmpty()) {
            throw new Store.Refusal("400", "The cart is empty");
        }
        if (p.getCartID() != null && p.getCartID() != 0 && p.getCartID() != cart.id) {
            throw new Store.Refusal("400", "This cart is no longer open");
        }
        Integer addressId = p.getAddressID() != null && p.getAddressID() != 0 ? p.getAddressID() : cart.addressId;
        if (addressId != null && store.addressText(c, addressId) == null) {
            throw new Store.Refusal("400", "Unknown delivery address");
        }
        if (addressId == null && !c.addresses.isEmpty()) {
            addressId = c.addresses.get(0).id;
        }
        String comment = cart.comment;
        if (p.getCommentID() != null && p.getCommentID() != 0) {
            if (!store.comments.containsKey(p.getCommentID())) {
                throw new Store.Refusal("404", "No such comment");
            }
            comment = store.comments.get(p.getCommentID());
        }
        if (!StubServer.blank(p.getComment())) {
            comment = p.getComment().trim();
        }
        Store.Order o = new Store.Order();
        o.id = cart.id;
        o.customerId = c.id;
        o.saved = p.isIsSavedOrder();
        o.orderDate = LocalDate.now().toString();
        o.deliveryDate = !StubServer.blank(p.getDeliveryDate()) ? p.getDeliveryDate().trim() : cart.deliveryDate;
        o.poNumber = !StubServer.blank(p.getPONumber()) ? p.getPONumber().trim() : cart.poNumber;
        o.comment = comment;
        o.unloadComment = cart.unloadComment;
        o.addressId = addressId;
        o.lines.addAll(cart.lines);
        if (p.isIsFreightCharges() && Store.total(o.lines) <= store.seed.freightUpTo) {
            o.freight = store.seed.freightCharge;
        }
        if (!o.saved) {
            store.takeStock(o.lines);
        }
        store.orders.add(o);
        store.carts.remove(c.id);
        PlaceOrderResponse r = new PlaceOrderResponse();
        r.responseCode = "200";
        r.message = o.saved ? "Your order has been saved" : "Your order has been placed";
        r.result = r.new Result();
        r.result.orderID = o.id;
        return r;
    }

    /** Placed orders, newest first; of one customer, or of all the rep's customers. */
    Object orderHistory(StubServer.Call call) {
        GetOrderHistoryParam p = call.body(GetOrderHistoryParam.class);
        Store.User u = call.session.user;
        boolean allOfRep = u.isRep() && (p.getCustomerID() == null || p.getCustomerID() == 0 || p.getCustomerID() == u.userId);
        Store.Customer only = allOfRep ? null : call.customer(p.getCustomerID());
        List<Store.Order> found = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            Store.Customer c = store.customers.get(o.customerId);
            if (!o.saved && (only != null ? c == only : store.canAccess(u, c))) {
                found.add(o);
            }
        }
        GetOrderHistoryResponse r = new GetOrderHistoryResponse();
        r.result = new ArrayList<>();
        for (Store.Order o : StubServer.page(found, p.getPageIndex(), p.getPageSize())) {
            Store.Customer c = store.customers.get(o.customerId);
            GetOrderHistoryResponse.Result h = r.new Result();
            h.cartID = o.id;
            h.orderID = o.id;
            h.orderNumber = orderNumber(o);
            h.orderDate = o.orderDate;
            h.deliveryDate = o.deliveryDate;
            h.orderTotal = Store.total(o.lines) + o.freight;
            h.orderStatus = "Placed";
            h.pONumber = o.poNumber;
            h.comment = o.comment;
            h.address = store.addressText(c, o.addressId);
            h.customerName = c.name;
            r.result.add(h);
        }
        r.message = r.result.isEmpty() ? "No order found" : "Success";
        return r;
    }

    static String orderNumber(Store.Order o) {
        return "SO" + o.id;
    }

    /** An order (placed or saved) the session may see, by id. */
    private Store.Order visibleOrder(StubServer.Call call, Integer id) {
        Store.Order o = store.order(id);
        if (o == null) {
            throw new Store.Refusal("404", "No order found");
        }
        call.customer(o.customerId);
        return o;
    }

    private Object orderDetail(StubServer.Call call) {
        GetOrderDetailParam p = call.body(GetOrderDetailParam.class);
        Store.Order o = visibleOrder(call, p.getCartID());
        Store.Customer c = store.customers.get(o.customerId);
        GetOrderDetailResponse r = new GetOrderDetailResponse();
        r.result = new ArrayList<>();
        for (Store.Line l : o.lines) {
            Store.Product product = store.products.get(l.productId);
            GetOrderDetailResponse.Result d = r.new Result();
            d.orderNumber = orderNumber(o);
            d.productID = product.id;
            d.productCode = product.code;
            d.productName = product.name;
            d.quantity = l.qty;
            d.uOMID = l.uomId;
            d.uOMDesc = product.uom(l.uomId).name;
            d.price = l.price;
            d.deliveryDate = o.deliveryDate;
            d.pONumber = o.poNumber;
            d.comment = o.comment;
            d.address = store.addressText(c, o.addressId);
            r.result.add(d);
        }
        r.message = "Success";
        return r;
    }

    /**
     * Copies an order's lines into the open cart at today's prices. A saved order (amend) moves
     * into the cart with its delivery date, PO number and comments and is no longer saved.
     */
    private Object reorder(StubServer.Call call) {
        ReorderParam p = call.body(ReorderParam.class);
        Store.Order o = visibleOrder(call, p.getOrderID());
        Store.Customer c = store.customers.get(o.customerId);
        notOnHold(c);
        Store.Cart cart = store.carts.get(c.id);
        if (cart == null) {
            cart = store.openCart(c);
            if (o.saved) {
                cart.id = o.id;
            }
        }
        for (Store.Line l : o.lines) {
            Store.Product product = store.products.get(l.productId);
            Store.Uom u = product.uom(l.uomId);
            Store.Line line = null;
            for (Store.Line existing : cart.lines) {
                if (existing.productId == l.productId && existing.uomId == l.uomId) {
                    line = existing;
                }
            }
            if (line == null) {
                line = l.copy(store.newId());
                line.qty = 0;
                cart.lines.add(line);
            }
            line.qty += l.qty;
            line.price = store.price(c, product, u);
            line.special = store.isSpecial(c, product, u);
        }
        if (o.saved) {
            cart.deliveryDate = o.deliveryDate;
            cart.poNumber = o.poNumber;
            cart.comment = o.comment;
            cart.unloadComment = o.unloadComment;
            cart.addressId = o.addressId;
            store.orders.remove(o);
        }
        ReorderResponse r = new ReorderResponse();
        r.responseCode = "200";
        r.message = "Success";
        return r;
    }

    /** Lines of a saved order: the one asked for, else the customer's latest. */
    private Object savedOrder(StubServer.Call call) {
        GetOrderDetailsParam p = call.body(GetOrderDetailsParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        Store.Order o = store.order(p.getOrderID() != null && p.getOrderID() != 0 ? p.getOrderID() : store.savedOrderId(c));
        GetOrderDetailsResponse r = new GetOrderDetailsResponse();
        r.result = new ArrayList<>();
        if (o == null || !o.saved || o.customerId != c.id) {
            r.message = "No saved order found";
            return r;
        }
        for (Store.Line l : o.lines) {
            Store.Product product = store.products.get(l.productId);
            GetOrderDetailsResponse.Result d = r.new Result();
            d.orderID = o.id;
            d.productID = product.id;
            d.productName = product.name;
            d.quantity = l.qty;
            d.uOMID = l.uomId;
            d.uOMDesc = product.uom(l.uomId).name;
            d.price = l.price;
            r.result.add(d);
        }
        r.message = "Success";
        return r;
    }

    private Object deleteSavedOrder(StubServer.Call call) {
        DeleteSavedOrderParam p = call.body(DeleteSavedOrderParam.class);
        Store.Order o = visibleOrder(call, p.getOrderID());
        if (!o.saved) {
            throw new Store.Refusal("400", "Order " + orderNumber(o) + " is not a saved order");
        }
        store.orders.remove(o);
        DeleteSavedOrderResponse r = new DeleteSavedOrderResponse();
        r.responseCode = "200";
        r.message = "The saved order has been deleted";
        return r;
    }

    /** The customer's invoices; with InvoiceID, a request for copies of those invoices. */
    private Object invoices(StubServer.Call call) {
        GetInvoicesParam p = call.body(GetInvoicesParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        GetInvoicesResponse r = new GetInvoicesResponse();
        if (p.getInvoiceID() != null && p.getInvoiceID().length > 0) {
            List<String> numbers = new ArrayList<>();
            for (Integer id : p.getInvoiceID()) {
                Store.Invoice found = null;
                for (Store.Invoice inv : c.invoices) {
                    if (id != null && inv.id == id) {
                        found = inv;
                    }
                }
                if (found == null) {
                    throw new Store.Refusal("404", "No invoice " + id + " for " + c.name);
                }
                numbers.add(found.number);
            }
            store.notes.add(new Store.Note(c.id, "invoice copies", String.join(", ", numbers)));
            Store.User u = store.userOf(c.id);
            r.responseCode = "200";
            r.message = "Copies of " + String.join(", ", numbers) + " will be e-mailed"
                    + (u == null ? "" : " to " + u.email);
            return r;
        }
        r.result = new ArrayList<>();
        for (Store.Invoice inv : c.invoices) {
            GetInvoicesResponse.Result ir = r.new Result();
            ir.invoiceID = inv.id;
            ir.invoiceNumber = inv.number;
            ir.invoiceDate = inv.date;
            ir.amount = inv.amount;
            ir.pdfPath = call.baseUrl + "/files/invoices/" + inv.number + ".pdf";
            r.result.add(ir);
        }
        r.responseCode = "200";
        r.message = r.result.isEmpty() ? "No invoice found" : "Success";
        return r;
    }
}
