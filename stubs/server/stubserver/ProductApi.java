// Stands in for the app's backend, which cannot be had here: categories, product lists, specials, detail,
// filters, stock, enquiries, special product requests and special prices.
package stubserver;

import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.model.SendSpecialProductRequestResponse;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class ProductApi {

    private final Store store;

    ProductApi(StubServer server) {
        this.store = server.store;
        server.post("/Product/GetProductList", this::productList);
        server.post("/Product/GetCategories", this::categories);
        server.get("/Product/GetFilters", this::filters);
        server.post("/Product/GetLatestSpecial", this::latestSpecial);
        server.post("/Product/GetProductDetail", this::productDetail);
        server.post("/Product/GetWareHouseItemAvail", this::warehouses);
        server.post("/Product/SendItemEnquiry", this::enquiry);
        server.post("/Product/SendSpecialProductRequest", this::specialProductRequest);
        server.post("/Product/AddSpecialPrice", this::addSpecialPrice);
    }

    /** Products by category, sub-category, product class (filter id) and search text. */
    private List<Store.Product> find(Store.Customer c, Integer mainCategoryId, Integer subCategoryId,
                                     Integer filterId, String search, boolean specialOnly) {
        List<Store.Product> out = new ArrayList<>();
        for (Store.Product p : store.products.values()) {
            if ((mainCategoryId == null || mainCategoryId == 0 || store.categoryOf(p) == mainCategoryId)
                    && (subCategoryId == null || subCategoryId == 0 || p.subCategoryId == subCategoryId)
                    && (filterId == null || filterId == 0 || p.classId == filterId)
                    && matches(p, search)
                    && (!specialOnly || store.hasSpecial(c, p))) {
                out.add(p);
            }
        }
        return out;
    }

    static boolean matches(Store.Product p, String search) {
        if (StubServer.blank(search)) {
            return true;
        }
        String s = search.trim().toLowerCase();
        return p.name.toLowerCase().contains(s) || p.code.toLowerCase().contains(s)
                || p.description.toLowerCase().contains(s);
    }

    private Object productList(StubServer.Call call) {
        GetProductListParam p = call.body(GetProductListParam.class);
        // A sales rep browsing the range sends the rep's own id: list prices, no cart or pantry.
        Store.User u = call.session.user;
        Store.Customer c = u.isRep() && p.getCustomerID() != null && p.getCustomerID() == u.userId
                ? new Store.Customer() : call.customer(p.getCustomerID());
        List<Store.Product> found = find(c, p.getMainCategoryID(), p.getSubCategoryID(), p.getFilterID(), p.getSearchtext(), p.isIsSpecial());
        return productPage(store, call, c, found, p.getPageIndex(), p.getPageSize(), null);
    }

    /** The seed's categories, each with its sub-categories. */
    private Object categories(StubServer.Call call) {
        ProductCategoriesReponse r = new ProductCategoriesReponse();
        r.result = new ArrayList<>();
        for (Store.Category cat : store.seed.categories) {
            ProductCategoriesReponse.Result category = r.new Result();
            category.categoryID = cat.id;
            category.categoryName = cat.name;
            category.subCategories = new ArrayList<>();
            for (Store.NamedId sub : cat.subCategories) {
                ProductCategoriesReponse.SubCategory subCategory = r.new SubCategory();
                subCategory.subCategoryID = sub.id;
                subCategory.subCategoryName = sub.name;
                category.subCategories.add(subCategory);
            }
            r.result.add(category);
        }
        r.message = r.result.isEmpty() ? "No category found" : "Success";
        return r;
    }

    private Object latestSpecial(StubServer.Call call) {
        LatestSpecialParam p = call.body(LatestSpecialParam.class);
        Store.Customer c = call.customer(p.getCustomerID());
        List<Store.Product> found = find(c, p.getMainCategoryID(), p.getSubCategoryID(), p.getFilterID(), p.getSearchtext(), true);
        GetProductListResponse page = productPage(store, call, c, found, p.getPageIndex(), p.getPageSize(), null);
        LatestSpecialResponse r = new LatestSpecialResponse();
        r.result = r.new Result();
        r.result.products = page.result.products;
        r.result.totalPages = page.result.totalPages;
        r.result.totalResults = page.result.totalResults;
        r.message = page.message;
        return r;
    }

    /** One page of products as the customer sees them; used by product, special and pantry lists. */
    static GetProductListResponse productPage(Store store, StubServer.Call call, Store.Customer c, List<Store.Product> found,
                                              Integer pageIndex, Integer pageSize, Integer pantryListId) {
        GetProductListResponse r = new GetProductListResponse();
        r.result = r.new Result();
        r.result.products = new ArrayList<>();
        for (Store.Product p : StubServer.page(found, pageIndex, pageSize)) {
            r.result.products.add(product(store, call, r, c, p, pantryListId));
        }
        r.result.totalResults = found.size();
        r.result.totalPages = StubServer.pages(found.size(), pageSize);
        r.result.savedOrder = store.savedOrderId(c);
        r.message = r.result.products.isEmpty() ? "No product found" : "Success";
        return r;
    }

    static GetProductListResponse.Product product(Store store, StubServer.Call call, GetProductListResponse r,
                                                  Store.Customer c, Store.Product p, Integer pantryListId) {
        GetProductListResponse.Product x = r.new Product();
        Store.Line inCart = store.cartLine(c, p.id);
        Store.Uom shown = p.uom(inCart == null ? null : inCart.uomId);
        x.productID = p.id;
        x.productName = p.name;
        x.productCode = p.code;
        x.supplier = p.supplier;
        x.description = p.description;
        x.productImage = p.images.isEmpty() ? null : imageUrl(call, p.images.get(0));
        x.quantity = inCart == null ? 0 : inCart.qty;
        x.uOMID = shown.id;
        x.uOMDesc = shown.name;
        x.maxOQ = p.maxOQ;
        x.minOQ = p.minOQ;
        x.stockQuantity = p.stockTotal();
        x.pantryListID = pantryListId;
        x.buyIn = p.buyIn;
        x.productDescVisible = !StubServer.blank(p.description);
        x.isCountrywideRewards = false;
        x.isInPantry = store.inAnyPantry(c, p.id);
        x.isInCart = inCart != null;
        if (p.uoms.size() == 1) {
            GetProductListResponse.Prices pr = r.new Prices();
            pr.price = store.price(c, p, shown);
            pr.uOMID = shown.id;
            pr.uOMDesc = shown.name;
            pr.quantityPerUnit = shown.qtyPerUnit;
            pr.special = store.isSpecial(c, p, shown);
            pr.promotional = p.promotional;
            x.prices = pr;
        }
        x.dynamicUOM = new ArrayList<>();
        for (Store.Uom u : p.uoms) {
            GetProductListResponse.DynamicUOM d = r.new DynamicUOM();
            d.uOMID = u.id;
            d.uOMDesc = u.name;
            d.price = store.price(c, p, u);
            d.quantityPerUnit = u.qtyPerUnit;
            d.special = store.isSpecial(c, p, u);
            d.promotional = p.promotional;
            x.dynamicUOM.add(d);
        }
        return x;
    }

    static String imageUrl(StubServer.Call call, String file) {
        return call.baseUrl + "/files/images/" + file;
    }

    /** Product classes found in the session customer's pantry lists, after "All" (id 0). */
    private Object filters(StubServer.Call call) {
        Store.Customer c = call.customer(null);
        TreeSet<Integer> classes = new TreeSet<>();
        for (Store.PantryList pl : store.pantriesOf(c)) {
            for (int id : pl.productIds) {
                classes.add(store.products.get(id).classId);
            }
        }
        FilterResponse r = new FilterResponse();
        r.result = new ArrayList<>();
        r.result.add(filter(r, 0, "All"));
        for (Store.NamedId pc : store.seed.productClasses) {
            if (classes.contains(pc.id)) {
                r.result.add(filter(r, pc.id, pc.name));
            }
        }
        return r;
    }

    private static FilterResponse.Result filter(FilterResponse r, int id, String name) {
        FilterResponse.Result f = r.new Result();
        f.filterID = id;
        f.filterName = name;
        return f;
    }

    private Object productDetail(StubServer.Call call) {
        GetProductDetailParam param = call.body(GetProductDetailParam.class);
        Store.Customer c = call.customer(param.getCustomerID());
        Store.Product p = store.products.get(param.getProductID());
        GetProductDetailResponse r = new GetProductDetailResponse();
        if (p == null) {
            r.message = "No product found";
            return r;
        }
        GetProductListResponse listed = new GetProductListResponse();
        GetProductListResponse.Product lp = product(store, call, listed, c, p, null);
        GetProductDetailResponse.Product x = r.new Product();
        x.productID = lp.productID;
        x.productName = lp.productName;
        x.productCode = lp.productCode;
        x.supplier = lp.supplier;
        x.description = lp.description;
        x.productImage = lp.productImage;
        x.quantity = lp.quantity;
        x.uOMID = lp.uOMID;
        x.uOMDesc = lp.uOMDesc;
        x.maxOQ = lp.maxOQ;
        x.minOQ = lp.minOQ;
        x.stockQuantity = lp.stockQuantity;
        x.buyIn = lp.buyIn;
        x.isCountrywideRewards = lp.isCountrywideRewards;
        x.isInPantry = lp.isInPantry;
        x.isInCart = lp.isInCart;
        // As in the lists, a fixed price only for a product with one unit; the detail lets the
        // customer switch between the units of DynamicUOM otherwise.
        if (lp.prices != null) {
            Store.Uom shown = p.uom(lp.uOMID);
            x.prices = r.new Prices();
            x.prices.price = store.price(c, p, shown);
            x.prices.special = store.isSpecial(c, p, shown);
            x.prices.promotional = p.promotional;
        }
        x.dynamicUOM = new ArrayList<>();
        for (GetProductListResponse.DynamicUOM ld : lp.dynamicUOM) {
            GetProductDetailResponse.DynamicUOM d = r.new DynamicUOM();
            d.uOMID = ld.uOMID;
            d.uOMDesc = ld.uOMDesc;
            d.price = ld.price;
            d.quantityPerUnit = ld.quantityPerUnit;
            d.special = ld.special;
            d.promotional = ld.promotional;
            x.dynamicUOM.add(d);
        }
        x.productImages = new ArrayList<>();
        for (String file : p.images) {
            GetProductDetailResponse.ProductImage img = r.new ProductImage();
            img.imageName = imageUrl(call, file);
            x.productImages.add(img);
        }
        x.weeklySales = weeklySales(r, c, p);
        r.result = r.new Result();
        r.result.product = x;
        r.message = "Success";
        return r;
    }

    /** Units of the product in the customer's placed orders, week 1 being the last 7 days. */
    private GetProductDetailResponse.WeeklySales weeklySales(GetProductDetailResponse r, Store.Customer c, Store.Product p) {
        float[] weeks = new float[8];
        LocalDate today = LocalDate.now();
        for (Store.Order o : store.orders) {
            if (o.saved || o.customerId != c.id) {
                continue;
            }
            long days = today.toEpochDay() - LocalDate.parse(o.orderDate).toEpochDay();
            if (days < 0 || days >= 56) {
                continue;
            }
            for (Store.Line l : o.lines) {
                if (l.productId == p.id) {
                    weeks[(int) (days / 7)] += l.qty * p.uom(l.uomId).qtyPerUnit;
                }
            }
        }
        GetProductDetailResponse.WeeklySales w = r.new WeeklySales();
        w.week1Sales = weeks[0];
        w.week2Sales = weeks[1];
        w.week3Sales = weeks[2];
        w.week4Sales = weeks[3];
        w.week5Sales = weeks[4];
        w.week6Sales = weeks[5];
        w.week7Sales = weeks[6];
        w.week8Sales = weeks[7];
        return w;
    }

    private Object warehouses(StubServer.Call call) {
        GetWareHouseItemAvailParam param = call.body(GetWareHouseItemAvailParam.class);
        Store.Product p = store.products.get(param.getProductID());
        GetWareHouseItemAvailResponse r = new GetWareHouseItemAvailResponse();
        r.result = r.new Result();
        r.result.warehouses = new ArrayList<>();
        if (p != null) {
            for (Map.Entry<String, Float> e : p.stock.entrySet()) {
                GetWareHouseItemAvailResponse.Warehouse w = r.new Warehouse();
                w.warehouseName = e.getKey();
                w.stockQuantity = e.getValue();
                r.result.warehouses.add(w);
            }
        }
        r.message = p == null ? "No product found" : "Success";
        return r;
    }

    private Object enquiry(StubServer.Call call) {
        SendItemEnquiryParam param = call.body(SendItemEnquiryParam.class);
        Store.Customer c = call.customer(null);
        Store.Product p = store.product(param.getProductID());
        if (StubServer.blank(param.getComment())) {
            throw new Store.Refusal("400", "Please enter your enquiry");
        }
        store.notes.add(new Store.Note(c.id, "enquiry", p.code + ": " + param.getComment().trim()));
        SendItemEnquiryResponse r = new SendItemEnquiryResponse();
        r.responseCode = "200";
        r.message = "Your enquiry about " + p.name + " has been sent";
        return r;
    }

    private Object specialProductRequest(StubServer.Call call) {
        SendSpecialProductRequestParam param = call.body(SendSpecialProductRequestParam.class);
        Store.Customer c = call.customer(param.getCustomerID());
        if (StubServer.blank(param.getProductName())) {
            throw new Store.Refusal("400", "Please enter the product you are looking for");
        }
        store.notes.add(new Store.Note(c.id, "special product request", param.getProductName().trim()
                + (StubServer.blank(param.getComment()) ? "" : ": " + param.getComment().trim())));
        SendSpecialProductRequestResponse r = new SendSpecialProductRequestResponse();
        r.responseCode = "200";
        r.message = "Your request for " + param.getProductName().trim() + " has been sent";
        return r;
    }

    /** A sales rep sets a customer's price for a product unit; open cart lines take it too. */
    private Object addSpecialPrice(StubServer.Call call) {
        AddSpecialPriceParam param = call.body(AddSpecialPriceParam.class);
        if (!call.session.user.isRep()) {
            throw new Store.Refusal("403", "Only a sales rep can set a special price");
        }
        Store.Customer c = call.customer(param.getCustomerID());
        Store.Product p = store.product(param.getProductID());
        Store.Uom u = p.uom(param.getUOMID());
        if (u == null) {
            throw new Store.Refusal("400", "Unknown unit for " + p.name);
        }
        if (param.getPrice() == null || param.getPrice() <= 0) {
            throw new Store.Refusal("400", "The special price must be more than 0");
        }
        store.specialPrices.put(c.id + ":" + p.id + ":" + u.id, param.getPrice());
        Store.Cart cart = store.carts.get(c.id);
        if (cart != null) {
            for (Store.Line l : cart.lines) {
                if (l.productId == p.id && l.uomId == u.id) {
                    l.price = param.getPrice();
                    l.special = true;
                }
            }
        }
        AddSpecialPriceResponse r = new AddSpecialPriceResponse();
        r.responseCode = "200";
        r.message = "Special price saved";
        return r;
    }
}
