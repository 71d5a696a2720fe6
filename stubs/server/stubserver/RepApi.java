// Stands in for the app's backend, which cannot be had here: a sales rep's customers, a parent's
// child customers, and the rep variants of cart count, addresses, history, pantry and comments.
package stubserver;

import com.tortario.android.model.AddSalesRepCommentResponse;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class RepApi {

    private final Store store;

    RepApi(StubServer server, CartApi cart) {
        this.store = server.store;
        server.post("/SalesRep/GetRepCustomers", this::repCustomers);
        server.post("/SalesRep/GetChildCustomers", this::childCustomers);
        server.post("/SalesRep/GetCartCount", this::cartCount);
        server.post("/SalesRep/GetCustomerAddresses", this::addresses);
        server.post("/SalesRep/GetOrderHistory", cart::orderHistory);
        server.post("/SalesRep/GetCustomerPantryList", this::pantryLists);
        server.post("/SalesRep/AddComments", this::addComments);
    }

    /** Customers whose name contains the search text (any case), by name. */
    private List<Store.Customer> search(List<Store.Customer> all, String text) {
        List<Store.Customer> out = new ArrayList<>();
        for (Store.Customer c : all) {
            if (StubServer.blank(text) || c.name.toLowerCase().contains(text.trim().toLowerCase())) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing(c -> c.name.toLowerCase()));
        return out;
    }

    /** A rep's customers; CustomerID is the rep's user id (the CustomerID the rep got at login). */
    private Object repCustomers(StubServer.Call call) {
        GetRepCustomerParam p = call.body(GetRepCustomerParam.class);
        Store.User rep = call.session.user;
        if (!rep.isRep() || p.getCustomerID() == null || p.getCustomerID() != rep.userId) {
            throw new Store.Refusal("403", "Only the sales rep can list the rep's customers");
        }
        List<Store.Customer> mine = new ArrayList<>();
        TreeSet<String> runs = new TreeSet<>();
        for (Store.Customer c : store.customers.values()) {
            if (c.repUserId != null && c.repUserId == rep.userId) {
                mine.add(c);
                if (c.runNo != null) {
                    runs.add(c.runNo);
                }
            }
        }
        List<Store.Customer> found = search(mine, p.getSearchText());
        GetRepCustomerResponse r = new GetRepCustomerResponse();
        r.result = r.new Result();
        r.result.customers = new ArrayList<>();
        for (Store.Customer c : StubServer.page(found, p.getPageIndex(), p.getPageSize())) {
            GetRepCustomerResponse.Customer rc = r.new Customer();
            rc.customerID = c.id;
            rc.customerName = c.name;
            r.result.customers.add(rc);
        }
        r.result.totalPages = StubServer.pages(found.size(), p.getPageSize());
        r.result.countryWide = false;
        LocalDate delivery = nextWorkingDay();
        r.result.defaultDeliveryDate = delivery.toString();
        r.result.defaultDeliveryDay = delivery.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        r.result.runNumbers = new ArrayList<>(runs);
        r.message = r.result.customers.isEmpty() ? "No customer found" : "Success";
        return r;
    }

    private static LocalDate nextWorkingDay() {
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** Child customers of a parent customer, for the parent's user or their rep. */
    private Object childCustomers(StubServer.Call call) {
        GetRepCustomerParam p = call.body(GetRepCustomerParam.class);
        Store.User u = call.session.user;
        Integer parentId = p.getCustomerID() != null && p.getCustomerID() != 0 ? p.getCustomerID() : u.customerId;
        Store.Customer parent = parentId == null ? null : store.customers.get(parentId);
        if (parent == null) {
            throw new Store.Refusal("404", "No customer found");
        }
        if (!store.canAccess(u, parent)) {
            throw new Store.Refusal("403", "You cannot act for this customer");
        }
        List<Store.Customer> children = new ArrayList<>();
        for (Store.Customer c : store.customers.values()) {
            if (c.parentId != null && c.parentId == parent.id) {
                children.add(c);
            }
        }
        List<Store.Customer> found = search(children, p.getSearchText());
        ChildCustomerResponse r = new ChildCustomerResponse();
        r.result = r.new Result();
        r.result.childCustomers = new ArrayList<>();
        for (Store.Customer c : StubServer.page(found, p.getPageIndex(), p.getPageSize())) {
            ChildCustomerResponse.ChildCustomer cc = r.new ChildCustomer();
            cc.customerID = c.id;
            cc.customerName = c.name;
            r.result.childCustomers.add(cc);
        }
        r.result.totalPages = StubServer.pages(found.size(), p.getPageSize());
        r.message = r.result.childCustomers.isEmpty() ? "No customer found" : "Success";
        return r;
    }

    private Object cartCount(StubServer.Call call) {
        GetCartCountParam p = call.body(GetCartCountParam.class);
        Store.Cart cart = store.carts.get(call.customer(p.getCustomerID()).id);
        SalesRepGetCartCountResponse r = new SalesRepGetCartCountResponse();
        r.result = r.new Result();
        r.result.count = cart == null ? 0 : cart.lines.size();
        r.result.totalPrice = cart == null ? 0.0 : Store.total(cart.lines);
        r.result.cartID = cart == null ? 0 : cart.id;
        r.responseCode = "200";
        return r;
    }

    private Object addresses(StubServer.Call call) {
        GetCustomerAddressRepParam p = call.body(GetCustomerAddressRepParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        GetCustomerAddressRepResponse r = new GetCustomerAddressRepResponse();
        r.result = AccountApi.addressList(new GetCustomerAddressesResponse(), c);
        r.message = r.result.isEmpty() ? "No address found" : "Success";
        return r;
    }

    private Object pantryLists(StubServer.Call call) {
        GetRepCustomerPantryParam p = call.body(GetRepCustomerPantryParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        GetRepCustomerPantryResponse r = new GetRepCustomerPantryResponse();
        r.result = new ArrayList<>();
        for (Store.PantryList pl : store.pantriesOf(c)) {
            GetRepCustomerPantryResponse.Result lr = r.new Result();
            lr.pantryListID = pl.id;
            lr.pantryListName = pl.name;
            r.result.add(lr);
        }
        r.message = r.result.isEmpty() ? "No pantry list found" : "Success";
        return r;
    }

    /** Order and unload comments on a customer's open cart; answers the ids of the last ones. */
    private Object addComments(StubServer.Call call) {
        SalesRepAddCommentsParam[] params = call.body(SalesRepAddCommentsParam[].class);
        AddSalesRepCommentResponse r = new AddSalesRepCommentResponse();
        r.result = r.new Result();
        for (SalesRepAddCommentsParam p : params) {
            Store.Cart cart = store.carts.get(call.customer(p.getCustomerID()).id);
            if (StubServer.blank(p.getComment())) {
                throw new Store.Refusal("400", "Please enter a comment");
            }
            if (p.getCartID() != null && p.getCartID() != 0 && (cart == null || p.getCartID() != cart.id)) {
                throw new Store.Refusal("400", "This cart is no longer open");
            }
        }
        for (SalesRepAddCommentsParam p : params) {
            Store.Cart cart = store.openCart(call.customer(p.getCustomerID()));
            int id = store.newId();
            store.comments.put(id, p.getComment().trim());
            if (p.isIsUnloadComment()) {
                cart.unloadComment = p.getComment().trim();
                r.result.unloadCommentID = id;
            } else {
                cart.comment = p.getComment().trim();
                r.result.commentID = id;
            }
        }
        r.responseCode = "200";
        r.message = "Comments saved";
        return r;
    }
}
