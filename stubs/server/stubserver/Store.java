// Stands in for the app's backend, which cannot be had here: the in-memory state of the stub
// server, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** All data of the stub backend. The seed-shaped classes use the field names of seed.json. */
final class Store {

    // ---- shapes of seed.json

    static final class NamedId {
        int id;
        String name;
    }

    static final class Category {
        int id;
        String name;
        List<NamedId> subCategories;
    }

    static final class Uom {
        int id;
        String name;
        double price;
        float qtyPerUnit;
    }

    static final class Product {
        int id;
        String code, name, supplier, description;
        int subCategoryId, classId;
        Map<String, Float> stock;           // warehouse name -> units in stock
        float minOQ, maxOQ;                 // 0: no limit
        boolean special, promotional, buyIn;
        List<Uom> uoms;
        List<String> images;                // file names served under /files/images/

        Uom uom(Integer uomId) {
            if (uomId == null || uomId == 0) {
                return uoms.get(0);
            }
            for (Uom u : uoms) {
                if (u.id == uomId) {
                    return u;
                }
            }
            return null;
        }

        float stockTotal() {
            float total = 0;
            for (float f : stock.values()) {
                total += f;
            }
            return total;
        }
    }

    static final class Contact {
        String name, phone, email;
    }

    static final class Address {
        int id;
        String text;
    }

    static final class Invoice {
        int id;
        String number, date;
        double amount;
    }

    static final class User {
        int userId;
        String email, password, name, role, phone;
        Integer customerId;                 // null for a sales rep
        boolean isParent;
        String deviceToken, deviceType;

        boolean isRep() {
            return "SalesRep".equals(role);
        }
    }

    static final class Customer {
        int id;
        String name, businessName, phone, runNo;
        Integer parentId, repUserId;
        boolean onHold;
        JsonObject features;                // overrides of Seed.features
        List<Address> addresses = new ArrayList<>();
        List<Integer> pantry = new ArrayList<>();                      // default pantry
        Map<String, List<Integer>> lists = new LinkedHashMap<>();       // other pantry lists
        List<String> messages = new ArrayList<>();
        List<Invoice> invoices = new ArrayList<>();
    }

    static final class SeedOrder {
        int customerId, daysAgo;
        boolean saved;                      // a saved (not yet placed) order
        String poNumber, comment;
        List<Line> lines;
    }

    static final class Seed {
        List<NamedId> productClasses;
        List<Category> categories;
        List<Product> products;
        JsonObject features;                // {"CustomerFeatures": {...}, "AllFeatures": {...}}
        JsonObject repFeatures;             // AllFeatures overrides for sales reps
        List<Contact> contactDetails;
        List<String> deliveryCharges;
        double freightUpTo, freightCharge;  // the delivery charge offered for orders up to that total
        List<User> users;
        List<Customer> customers;
        List<SeedOrder> orders;
    }

    // ---- state built at run time

    static final class Line {
        int id, productId, uomId;
        float qty;
        double price;
        boolean special;
        Integer commentId;

        Line copy(int newId) {
            Line l = new Line();
            l.id = newId;
            l.productId = productId;
            l.uomId = uomId;
            l.qty = qty;
            l.price = price;
            l.special = special;
            l.commentId = commentId;
            return l;
        }
    }

    static double total(List<Line> lines) {
        double t = 0;
        for (Line l : lines) {
            t += l.price * l.qty;
        }
        return Math.round(t * 100) / 100.0;
    }

    /** The open cart of a customer; its id becomes the order id when it is placed or saved. */
    static final class Cart {
        int id, customerId;
        List<Line> lines = new ArrayList<>();
        String deliveryDate, comment, unloadComment, poNumber;
        Integer addressId;
    }

    static final class Order {
        int id, customerId;
        boolean saved;
        String orderDate, deliveryDate, poNumber, comment, unloadComment;
        double freight;                     // the delivery charge the customer accepted
        Integer addressId;
        List<Line> lines = new ArrayList<>();
    }

    static final class PantryList {
        int id, customerId;
        String name;
        boolean isDefault, createdByRep;
        List<Integer> productIds = new ArrayList<>();
    }

    static final class Session {
        final User user;
        Integer customerId;                 // the customer last chosen (features fetched)

        Session(User user) {
            this.user = user;
            this.customerId = user.customerId;
        }
    }

    /** An enquiry, special product request or invoice copy request, kept as sent. */
    static final class Note {
        final int customerId;
        final String kind, text;

        Note(int customerId, String kind, String text) {
            this.customerId = customerId;
            this.kind = kind;
            this.text = text;
        }
    }

    /** A password reset token's user and the time (ms) it stops working. */
    static final class Reset {
        final User user;
        final long expires;

        Reset(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    static final long RESET_VALID_MS = 60 * 60 * 1000;

    /** An answer with a ResponseCode other than "200"; thrown by handlers, sent by StubServer. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Seed seed;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Cart> carts = new LinkedHashMap<>();            // open cart by customer id
    final List<Order> orders = new ArrayList<>();
    final List<PantryList> pantries = new ArrayList<>();
    final Map<String, Double> specialPrices = new LinkedHashMap<>();   // "customer:product:uom"
    final Map<Integer, String> comments = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, Reset> resets = new LinkedHashMap<>();          // password reset token -> reset
    private int nextId = 5000;

    private Store(Seed seed) {
        this.seed = seed;
        for (Product p : seed.products) {
            products.put(p.id, p);
        }
        for (Customer c : seed.customers) {
            customers.put(c.id, c);
            newPantry(c.id, "My Pantry", true, false).productIds.addAll(c.pantry);
            for (Map.Entry<String, List<Integer>> e : c.lists.entrySet()) {
                newPantry(c.id, e.getKey(), false, false).productIds.addAll(e.getValue());
            }
        }
        for (SeedOrder so : seed.orders) {
            Order o = new Order();
            o.id = newId();
            o.customerId = so.customerId;
            o.saved = so.saved;
            o.orderDate = LocalDate.now().minusDays(so.daysAgo).toString();
            o.deliveryDate = LocalDate.now().minusDays(so.daysAgo - 1).toString();
            o.poNumber = so.poNumber;
            o.comment = so.comment;
            Customer c = customers.get(so.customerId);
            o.addressId = c.addresses.isEmpty() ? null : c.addresses.get(0).id;
            for (Line l : so.lines) {
                Product p = products.get(l.productId);
                Line line = l.copy(newId());
                line.price = price(c, p, p.uom(l.uomId));
                o.lines.add(line);
            }
            orders.add(o);
        }
    }

    static Store load(Path seedFile) {
        try {
            String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
            return new Store(new Gson().fromJson(json, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed file " + seedFile.toAbsolutePath(), e);
        }
    }

    int newId() {
        return ++nextId;
    }

    // ---- users, sessions and access

    User userByEmail(String email) {
        for (User u : seed.users) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    User userById(int id) {
        for (User u : seed.users) {
            if (u.userId == id) {
                return u;
            }
        }
        return null;
    }

    User userOf(int customerId) {
        for (User u : seed.users) {
            if (u.customerId != null && u.customerId == customerId) {
                return u;
            }
        }
        return null;
    }

    String openSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u));
        return token;
    }

    boolean canAccess(User u, Customer c) {
        return (u.customerId != null && u.customerId == c.id)
                || (u.isParent && c.parentId != null && c.parentId.equals(u.customerId))
                || (u.isRep() && c.repUserId != null && c.repUserId == u.userId);
    }

    /** The customer a request is for: the id sent, else the session's current customer. */
    Customer customerFor(Session s, Integer id) {
        Integer cid = id != null && id > 0 ? id : s.customerId;
        Customer c = cid == null ? null : customers.get(cid);
        if (c == null) {
            throw new Refusal("404", "No customer found");
        }
        if (!canAccess(s.user, c)) {
            throw new Refusal("403", "You cannot act for this customer");
        }
        return c;
    }

    /** Customer features: the seed defaults with the customer's overrides on top. */
    JsonObject features(Customer c) {
        JsonObject merged = seed.features.deepCopy();
        if (c != null && c.features != null) {
            for (Map.Entry<String, JsonElement> group : c.features.entrySet()) {
                for (Map.Entry<String, JsonElement> flag : group.getValue().getAsJsonObject().entrySet()) {
                    merged.getAsJsonObject(group.getKey()).add(flag.getKey(), flag.getValue());
                }
            }
        }
        return merged;
    }

    boolean flag(Customer c, String name) {
        return features(c).getAsJsonObject("CustomerFeatures").get(name).getAsBoolean();
    }

    // ---- products and prices

    Product product(Integer id) {
        Product p = id == null ? null : products.get(id);
        if (p == null) {
            throw new Refusal("404", "No product found");
        }
        return p;
    }

    int categoryOf(Product p) {
        for (Category cat : seed.categories) {
            for (NamedId sub : cat.subCategories) {
                if (sub.id == p.subCategoryId) {
                    return cat.id;
                }
            }
        }
        return 0;
    }

    double price(Customer c, Product p, Uom u) {
        Double special = specialPrices.get(c.id + ":" + p.id + ":" + u.id);
        return special != null ? special : u.price;
    }

    boolean isSpecial(Customer c, Product p, Uom u) {
        return p.special || specialPrices.containsKey(c.id + ":" + p.id + ":" + u.id);
    }

    boolean hasSpecial(Customer c, Product p) {
        for (Uom u : p.uoms) {
            if (isSpecial(c, p, u)) {
                return true;
            }
        }
        return false;
    }

    // ---- pantry lists

    PantryList newPantry(int customerId, String name, boolean isDefault, boolean byRep) {
        PantryList pl = new PantryList();
        pl.id = newId();
        pl.customerId = customerId;
        pl.name = name;
        pl.isDefault = isDefault;
        pl.createdByRep = byRep;
        pantries.add(pl);
        return pl;
    }

    List<PantryList> pantriesOf(Customer c) {
        List<PantryList> out = new ArrayList<>();
        for (PantryList pl : pantries) {
            if (pl.customerId == c.id) {
                out.add(pl);
            }
        }
        return out;
    }

    /** The list with that id of the customer; 0 or null is the default pantry. */
    PantryList pantry(Customer c, Integer id) {
        for (PantryList pl : pantriesOf(c)) {
            if (id == null || id == 0 ? pl.isDefault : pl.id == id) {
                return pl;
            }
        }
        return null;
    }

    boolean inAnyPantry(Customer c, int productId) {
        for (PantryList pl : pantriesOf(c)) {
            if (pl.productIds.contains(productId)) {
                return true;
            }
        }
        return false;
    }

    // ---- carts and orders

    Cart openCart(Customer c) {
        Cart cart = carts.get(c.id);
        if (cart == null) {
            cart = new Cart();
            cart.id = newId();
            cart.customerId = c.id;
            carts.put(c.id, cart);
        }
        return cart;
    }

    Line cartLine(Customer c, int productId) {
        Cart cart = carts.get(c.id);
        if (cart != null) {
            for (Line l : cart.lines) {
                if (l.productId == productId) {
                    return l;
                }
            }
        }
        return null;
    }

    Order order(Integer id) {
        for (Order o : orders) {
            if (id != null && o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** Id of the customer's latest saved order, 0 when there is none. */
    int savedOrderId(Customer c) {
        int id = 0;
        for (Order o : orders) {
            if (o.saved && o.customerId == c.id) {
                id = o.id;
            }
        }
        return id;
    }

    String addressText(Customer c, Integer addressId) {
        for (Address a : c.addresses) {
            if (addressId != null && a.id == addressId) {
                return a.text;
            }
        }
        return null;
    }

    /** Takes the ordered units out of stock, warehouse by warehouse. */
    void takeStock(List<Line> lines) {
        for (Line l : lines) {
            Product p = products.get(l.productId);
            float units = l.qty * p.uom(l.uomId).qtyPerUnit;
            for (Map.Entry<String, Float> w : p.stock.entrySet()) {
                float taken = Math.min(units, w.getValue());
                w.setValue(w.getValue() - taken);
                units -= taken;
            }
        }
    }
}
