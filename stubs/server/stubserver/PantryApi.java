// Stands in for the app's backend, which cannot be had here: pantry (favourite) lists, their
// items and sort order.
package stubserver;

import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.DeleteFavListResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PantryApi {

    private final Store store;

    PantryApi(StubServer server) {
        this.store = server.store;
        server.post("/Pantry/GetPantryListItems", this::items);
        server.post("/Pantry/GetFavouriteList", this::lists);
        server.post("/Pantry/AddProductToFavList", this::addProduct);
        server.post("/Pantry/AddUpdateFavouriteList", this::addUpdateList);
        server.post("/Pantry/SetPantryItemsSortOrder", this::sortOrder);
        server.post("/Pantry/DeleteFavouriteList", this::deleteList);
    }

    /** Items of a list (0 = the default pantry), filtered by product class and search text. */
    private Object items(StubServer.Call call) {
        GetDefaultPantryListModel p = call.body(GetDefaultPantryListModel.class);
        Store.Customer c = call.customer(p.getCustomerID());
        Store.PantryList list = store.pantry(c, p.getPantryListID());
        if (list == null) {
            throw new Store.Refusal("404", "No pantry list found");
        }
        List<Store.Product> found = new ArrayList<>();
        for (int id : list.productIds) {
            Store.Product product = store.products.get(id);
            if ((p.getFilterID() == null || p.getFilterID() == 0 || product.classId == p.getFilterID())
                    && ProductApi.matches(product, p.getSearchtext())) {
                found.add(product);
            }
        }
        return ProductApi.productPage(store, call, c, found, p.getPageIndex(), p.getPageSize(), list.id);
    }

    private Object lists(StubServer.Call call) {
        GetFavouriteListParam p = call.body(GetFavouriteListParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        GetFavouriteListResponse r = new GetFavouriteListResponse();
        r.result = new ArrayList<>();
        for (Store.PantryList pl : store.pantriesOf(c)) {
            GetFavouriteListResponse.Result lr = r.new Result();
            lr.pantryListID = pl.id;
            lr.pantryListName = pl.name;
            r.result.add(lr);
        }
        r.message = r.result.isEmpty() ? "No list found" : "Success";
        return r;
    }

    /** 201: no such list; 202: already in the list. */
    private Object addProduct(StubServer.Call call) {
        AddProductToFavParam p = call.body(AddProductToFavParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        Store.Product product = store.product(p.getProductID());
        Store.PantryList list = store.pantry(c, p.getPantryListID());
        AllProductToFavResponse r = new AllProductToFavResponse();
        if (list == null) {
            r.responseCode = "201";
            r.message = "No pantry list found";
        } else if (list.productIds.contains(product.id)) {
            r.responseCode = "202";
            r.message = product.name + " is already in " + list.name;
        } else {
            list.productIds.add(product.id);
            r.responseCode = "200";
            r.message = product.name + " added to " + list.name;
        }
        return r;
    }

    /** Copies a list (IsCopy), creates one (PantryListID 0) or renames one; 202: name taken, or a copy's name empty. */
    private Object addUpdateList(StubServer.Call call) {
        AddUpdatePantryListParam p = call.body(AddUpdatePantryListParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        AddUpdateFavouriteListResponse r = new AddUpdateFavouriteListResponse();
        String name = p.getPantryListName() == null ? "" : p.getPantryListName().trim();
        Store.PantryList source = p.isIsCopy() || (p.getPantryListID() != null && p.getPantryListID() != 0)
                ? store.pantry(c, p.getPantryListID()) : null;
        if (name.isEmpty()) {
            throw new Store.Refusal(p.isIsCopy() ? "202" : "400", "Please enter a list name");
        }
        if (source == null && (p.isIsCopy() || (p.getPantryListID() != null && p.getPantryListID() != 0))) {
            throw new Store.Refusal("404", "No pantry list found");
        }
        for (Store.PantryList other : store.pantriesOf(c)) {
            if (other.name.equalsIgnoreCase(name) && (p.isIsCopy() || other != source)) {
                r.responseCode = "202";
                r.message = "A list named " + name + " already exists";
                return r;
            }
        }
        if (p.isIsCopy()) {
            store.newPantry(c.id, name, false, p.isIsCreatedByRepUser()).productIds.addAll(source.productIds);
            r.message = source.name + " copied to " + name;
        } else if (source == null) {
            store.newPantry(c.id, name, false, p.isIsCreatedByRepUser());
            r.message = "List " + name + " created";
        } else {
            source.name = name;
            r.message = "List renamed to " + name;
        }
        r.responseCode = "200";
        return r;
    }

    /** The ids sent move to the front in the order sent; the other items keep their order. */
    private Object sortOrder(StubServer.Call call) {
        SetPantryItemsSortOrderParams p = call.body(SetPantryItemsSortOrderParams.class);
        Store.PantryList list = ownedList(call, p.getPantryListID());
        List<Integer> ids = p.getProductID() == null ? new ArrayList<Integer>() : Arrays.asList(p.getProductID());
        if (!list.productIds.containsAll(ids)) {
            throw new Store.Refusal("400", "Some products are not in " + list.name);
        }
        List<Integer> sorted = new ArrayList<>(ids);
        for (int id : list.productIds) {
            if (!sorted.contains(id)) {
                sorted.add(id);
            }
        }
        list.productIds = sorted;
        SetPantryItemsSortOrderResponse r = new SetPantryItemsSortOrderResponse();
        r.responseCode = "200";
        r.message = "Sort order saved";
        return r;
    }

    private Object deleteList(StubServer.Call call) {
        DeleteFavListParam p = call.body(DeleteFavListParam.class);
        Store.PantryList list = ownedList(call, p.getPantryListID());
        if (list.isDefault) {
            throw new Store.Refusal("400", "The default pantry cannot be deleted");
        }
        store.pantries.remove(list);
        DeleteFavListResponse r = new DeleteFavListResponse();
        r.responseCode = "200";
        r.message = "List " + list.name + " deleted";
        return r;
    }

    /** A list by id, of a customer the session may act for. */
    private Store.PantryList ownedList(StubServer.Call call, Integer id) {
        for (Store.PantryList pl : store.pantries) {
            if (id != null && pl.id == id) {
                call.customer(pl.customerId);
                return pl;
            }
        }
        throw new Store.Refusal("404", "No pantry list found");
    }
}
