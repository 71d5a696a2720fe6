// Stands in for the app's backend, which cannot be had here: a small HTTP server that answers the
// calls of com.tortario.android.api.ApiEndpointInterface from in-memory data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Requests arrive as /app/... or /service/... (the paths of the app's placeholder hosts); the
 * route is the part after the first segment, e.g. POST /Customer/GetCustomerFeature. Files are
 * served under /files/. Every call but login, registration and the password reset ones needs
 * "Authorization: Bearer".
 */
public final class StubServer {

    static final Path DIR = Paths.get("stubs", "server");

    interface Handler {
        Object handle(Call call);
    }

    /** An answer with an HTTP status other than 200. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request: its body, form fields, session and the base URL it was sent to. */
    final class Call {
        final String body;
        final Store.Session session;
        final String baseUrl;

        Call(String body, Store.Session session, String baseUrl) {
            this.body = body;
            this.session = session;
            this.baseUrl = baseUrl;
        }

        <T> T body(Class<T> type) {
            T value = gson.fromJson(body, type);
            if (value == null) {
                throw new JsonParseException("The request has no body");
            }
            return value;
        }

        String form(String name) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (decode(kv[0]).equals(name)) {
                    return kv.length > 1 ? decode(kv[1]) : "";
                }
            }
            return null;
        }

        Store.Customer customer(Integer id) {
            return store.customerFor(session, id);
        }
    }

    final Gson gson = new Gson();
    final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        new AccountApi(this);
        new ProductApi(this);
        new PantryApi(this);
        CartApi cart = new CartApi(this);
        new RepApi(this, cart);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server on 127.0.0.1 with the seed data; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(Store.load(DIR.resolve("seed.json")), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The notes of one kind (e.g. "special product request") as "customerId: text", for tests. */
    public List<String> notes(String kind) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Note n : store.notes) {
                if (n.kind.equals(kind)) {
                    out.add(n.customerId + ": " + n.text);
                }
            }
        }
        return out;
    }

    /** Adds a customer with the parent and sales rep of the customer of that id, for tests. */
    public void addCustomerLike(int id, String name) {
        synchronized (store) {
            Store.Customer like = store.customers.get(id);
            Store.Customer c = new Store.Customer();
            c.id = store.newId();
            c.name = name;
            c.businessName = like.businessName;
            c.parentId = like.parentId;
            c.repUserId = like.repUserId;
            store.customers.put(c.id, c);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend on http://127.0.0.1:" + server.port()
                + " (run the app with -Dapp.host=http://127.0.0.1:" + server.port() + ")");
    }

    /** The latest password reset token issued for the e-mail (what the reset mail's link carries), or null. */
    public String resetToken(String email) {
        synchronized (store) {
            String token = null;
            for (Map.Entry<String, Store.Reset> e : store.resets.entrySet()) {
                if (e.getValue().user.email.equalsIgnoreCase(email)) {
                    token = e.getKey();
                }
            }
            return token;
        }
    }

    /** The order comment on the customer's open cart, or null, for tests. */
    public String cartComment(int customerId) {
        synchronized (store) {
            Store.Cart cart = store.carts.get(customerId);
            return cart == null ? null : cart.comment;
        }
    }

    /** The lines of the customer's open cart as "productId x quantity", for tests. */
    public List<String> cartLines(int customerId) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            Store.Cart cart = store.carts.get(customerId);
            if (cart != null) {
                for (Store.Line l : cart.lines) {
                    out.add(l.productId + " x " + (l.qty == Math.round(l.qty) ? String.valueOf(Math.round(l.qty)) : String.valueOf(l.qty)));
                }
            }
        }
        return out;
    }

    /** The product ids on the customer's pantry list of that name, for tests. */
    public List<Integer> pantryList(int customerId, String name) {
        synchronized (store) {
            for (Store.PantryList pl : store.pantries) {
                if (pl.customerId == customerId && pl.name.equals(name)) {
                    return new ArrayList<>(pl.productIds);
                }
            }
            return null;
        }
    }

    /** The text of a saved order or line comment, or null, for tests. */
    public String comment(int commentId) {
        synchronized (store) {
            return store.comments.get(commentId);
        }
    }

    /**
     * The customer's placed and saved orders, oldest first, for tests: "placed|saved, PO ..,
     * comment .., address .., delivery .., total ..: productId x quantity (line comment), ...".
     */
    public List<String> orders(int customerId) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Order o : store.orders) {
                if (o.customerId == customerId) {
                    List<String> lines = new ArrayList<>();
                    for (Store.Line l : o.lines) {
                        lines.add(l.productId + " x " + (l.qty == Math.round(l.qty) ? String.valueOf(Math.round(l.qty)) : String.valueOf(l.qty))
                                + (l.commentId == null ? "" : " (" + store.comments.get(l.commentId) + ")"));
                    }
                    out.add((o.saved ? "saved" : "placed") + ", PO " + o.poNumber + ", comment " + o.comment + ", address "
                            + store.addressText(store.customers.get(customerId), o.addressId) + ", delivery " + o.deliveryDate
                            + String.format(", total %.2f: ", Store.total(o.lines) + o.freight) + String.join(", ", lines));
                }
            }
        }
        return out;
    }

    void post(String route, Handler handler) {
        routes.put("POST " + route, handler);
    }

    void get(String route, Handler handler) {
        routes.put("GET " + route, handler);
    }

    static Map<String, String> message(String code, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ResponseCode", code);
        m.put("Message", message);
        return m;
    }

    static <T> List<T> page(List<T> all, Integer pageIndex, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, pageIndex == null ? 0 : pageIndex) * pageSize;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    static int pages(int total, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return total > 0 ? 1 : 0;
        }
        return (total + pageSize - 1) / pageSize;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
                return;
            }
            String[] parts = path.split("/", 3);
            String route = parts.length == 3 ? "/" + parts[2] : "";
            Handler handler = routes.get(ex.getRequestMethod() + " " + route);
            if (handler == null) {
                send(ex, 404, "application/json", json(message("404", "No such endpoint: " + ex.getRequestMethod() + " " + path)));
                return;
            }
            String body = read(ex.getRequestBody());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Store.Session session;
            Object answer;
            synchronized (store) {
                session = auth != null && auth.startsWith("Bearer ") ? store.sessions.get(auth.substring(7).trim()) : null;
                if (session == null && !route.equals("/token") && !route.equals("/Account/Register")
                        && !route.equals("/Account/ForgotPassword") && !route.equals("/Account/ResetPassword")) {
                    answer = new Reply(401, message("401", "Authorization has been denied for this request."));
                } else {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    Call call = new Call(body, session, "http://" + (host != null ? host : "127.0.0.1:" + port()));
                    try {
                        answer = handler.handle(call);
                    } catch (Store.Refusal r) {
                        answer = message(r.code, r.getMessage());
                    } catch (JsonParseException | NumberFormatException e) {
                        answer = new Reply(400, message("400", "The request body could not be read: " + e.getMessage()));
                    }
                }
            }
            if (answer instanceof Reply) {
                send(ex, ((Reply) answer).status, "application/json", json(((Reply) answer).body));
            } else {
                send(ex, 200, "application/json", json(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(message("500", "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- files: the notice board, invoices and product images

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = "application/pdf";
        synchronized (store) {
            if (name.equals("noticeboard.pdf")) {
                bytes = Files.readAllBytes(DIR.resolve("noticeboard.pdf"));
            } else if (name.startsWith("invoices/") && name.endsWith(".pdf")) {
                String number = name.substring("invoices/".length(), name.length() - 4);
                for (Store.Customer c : store.customers.values()) {
                    for (Store.Invoice inv : c.invoices) {
                        if (inv.number.equals(number)) {
                            bytes = pdf("Tax invoice " + inv.number, c.businessName,
                                    "Date: " + inv.date, String.format("Amount due: %.2f", inv.amount));
                        }
                    }
                }
            } else if (name.startsWith("images/")) {
                for (Store.Product p : store.products.values()) {
                    if (p.images.contains(name.substring("images/".length()))) {
                        bytes = Files.readAllBytes(DIR.resolve("product.png"));
                        type = "image/png";
                    }
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("No such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** A one-page PDF showing the given lines in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 720 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj 0 -24 Td");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
