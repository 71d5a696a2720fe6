// Stands in for the app's backend, which cannot be had here: login, registration, profile,
// customer features and delivery addresses.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.model.RegistrationResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    private final StubServer server;
    private final Store store;

    AccountApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.post("/token", this::login);
        server.post("/Account/Register", this::register);
        server.post("/Account/GetProfile", this::profile);
        server.post("/Account/ForgotPassword", this::forgotPassword);
        server.post("/Account/ResetPassword", this::resetPassword);
        server.post("/Account/ChangePassword", this::changePassword);
        server.post("/Customer/GetCustomerFeature", this::customerFeature);
        server.post("/Customer/GetAllFeatures", this::allFeatures);
        server.get("/Customer/GetCustomerAddresses", this::addresses);
    }

    /** OAuth2 password grant, form-encoded. */
    private Object login(StubServer.Call call) {
        if (!"password".equals(call.form("grant_type"))) {
            return new StubServer.Reply(400, oauthError("unsupported_grant_type", "The grant type must be password."));
        }
        Store.User u = store.userByEmail(call.form("username"));
        if (u == null || !u.password.equals(call.form("password"))) {
            return new StubServer.Reply(400, oauthError("invalid_grant", "The user name or password is incorrect."));
        }
        u.deviceToken = call.form("DeviceToken");
        u.deviceType = call.form("DeviceType");
        LoginResponse r = new LoginResponse();
        r.access_token = store.openSession(u);
        r.role = u.role;
        r.userID = String.valueOf(u.userId);
        // A sales rep has no customer; the rep's own id stands in, and GetRepCustomers takes it.
        r.customerID = u.isRep() ? u.userId : u.customerId;
        r.parent = u.isParent;
        r.name = u.name;
        return r;
    }

    private static Map<String, String> oauthError(String error, String description) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", description);
        return m;
    }

    /** Creates a customer and its user, who can log in at once. */
    private Object register(StubServer.Call call) {
        RegistrationParam p = call.body(RegistrationParam.class);
        RegistrationResponse r = new RegistrationResponse();
        String error = null;
        if (StubServer.blank(p.getEmail()) || !p.getEmail().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "Please enter a valid e-mail address.";
        } else if (store.userByEmail(p.getEmail()) != null) {
            error = "An account with this e-mail address already exists.";
        } else if (p.getPassword() == null || p.getPassword().length() < 6) {
            error = "The password must have at least 6 characters.";
        } else if (!p.getPassword().equals(p.getConfirmPassword())) {
            error = "The passwords do not match.";
        } else if (StubServer.blank(p.getFirstName()) && StubServer.blank(p.getBusinessName())) {
            error = "Please enter your name or business name.";
        }
        if (error != null) {
            r.responseCode = "400";
            r.message = error;
            return r;
        }
        String name = ((p.getFirstName() == null ? "" : p.getFirstName()) + " "
                + (p.getLastName() == null ? "" : p.getLastName())).trim();
        Store.Customer c = new Store.Customer();
        c.id = Collections.max(store.customers.keySet()) + 1;
        c.businessName = StubServer.blank(p.getBusinessName()) ? name : p.getBusinessName().trim();
        c.name = c.businessName;
        c.phone = p.getPhone();
        c.messages.add("Welcome, " + (name.isEmpty() ? c.businessName : name) + ". Your account is ready.");
        store.customers.put(c.id, c);
        store.newPantry(c.id, "My Pantry", true, false);
        Store.User u = new Store.User();
        for (Store.User other : store.seed.users) {
            u.userId = Math.max(u.userId, other.userId + 1);
        }
        u.email = p.getEmail().trim();
        u.password = p.getPassword();
        u.name = name.isEmpty() ? c.businessName : name;
        u.role = "Customer";
        u.phone = p.getPhone();
        u.customerId = c.id;
        u.deviceToken = p.getDeviceToken();
        u.deviceType = p.getDeviceType();
        store.seed.users.add(u);
        r.responseCode = "200";
        r.message = "Your account has been created. You can now log in.";
        return r;
    }

    /** Issues a reset token for a known e-mail; the reset mail's link would carry it (see StubServer.resetToken). */
    private Object forgotPassword(StubServer.Call call) {
        ForgotPasswordParam p = call.body(ForgotPasswordParam.class);
        Store.User u = store.userByEmail(p.getEmail());
        if (u == null) {
            return StubServer.message("404", "No account was found with this e-mail address.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.resets.put(token, new Store.Reset(u, System.currentTimeMillis() + Store.RESET_VALID_MS));
        return StubServer.message("200", "A link to reset your password has been sent to " + u.email + ".");
    }

    /** Sets a new password with a token of forgotPassword; a token works once, within its time. */
    private Object resetPassword(StubServer.Call call) {
        ChangeForgotPasswordParam p = call.body(ChangeForgotPasswordParam.class);
        final Store.Reset reset = p.getResetToken() == null ? null : store.resets.get(p.getResetToken());
        if (reset == null || reset.expires < System.currentTimeMillis()) {
            return StubServer.message("400", "This reset link is not valid or has expired. Please ask for a new one.");
        }
        if (p.getNewPassword() == null || p.getNewPassword().length() < 6) {
            return StubServer.message("400", "The password must have at least 6 characters.");
        }
        if (!p.getNewPassword().equals(p.getConfirmPassword())) {
            return StubServer.message("400", "The passwords do not match.");
        }
        reset.user.password = p.getNewPassword();
        store.resets.values().removeIf(r -> r.user == reset.user);
        return StubServer.message("200", "Your password has been reset.");
    }

    /** Changes the signed-in user's password; Eid must be that user's id. */
    private Object changePassword(StubServer.Call call) {
        ChangePasswordParam p = call.body(ChangePasswordParam.class);
        Store.User u = call.session.user;
        if (StubServer.blank(p.getEid()) || Integer.parseInt(p.getEid().trim()) != u.userId) {
            throw new Store.Refusal("403", "You cannot change another user's password");
        }
        if (!u.password.equals(p.getOldpwd())) {
            return StubServer.message("400", "The current password is incorrect.");
        }
        if (p.getNewpwd() == null || p.getNewpwd().length() < 6) {
            return StubServer.message("400", "The password must have at least 6 characters.");
        }
        u.password = p.getNewpwd();
        return StubServer.message("200", "Your password has been changed.");
    }

    private Object profile(StubServer.Call call) {
        ProfileParam p = call.body(ProfileParam.class);
        Store.User u = call.session.user;
        if (!StubServer.blank(p.getUserID()) && Integer.parseInt(p.getUserID().trim()) != u.userId) {
            throw new Store.Refusal("403", "You cannot read another user's profile");
        }
        ProfileResponse r = new ProfileResponse();
        ProfileResponse.Result pr = r.new Result();
        pr.firstname = u.name;
        pr.phone = u.phone;
        pr.messages = new ArrayList<>();
        if (u.isRep() && (p.getCustomerID() == null || p.getCustomerID() == 0 || p.getCustomerID() == u.userId)) {
            pr.salesrep = u.name;
            pr.debtorOnHold = false;
        } else {
            Store.Customer c = call.customer(p.getCustomerID());
            Store.User rep = c.repUserId == null ? null : store.userById(c.repUserId);
            pr.salesrep = rep == null ? null : rep.name;
            pr.phone = c.phone;
            pr.businessName = c.businessName;
            pr.debtorOnHold = c.onHold;
            pr.messages.addAll(c.messages);
        }
        r.result = new ArrayList<>(Collections.singletonList(pr));
        r.message = "Success";
        return r;
    }

    /** Features of a customer; also makes it the session's current customer. */
    private Object customerFeature(StubServer.Call call) {
        GetCustomerFeature p = call.body(GetCustomerFeature.class);
        Store.User u = call.session.user;
        Store.Customer c = null;
        if (!(u.isRep() && (p.getCustomerID() == null || p.getCustomerID() == 0 || p.getCustomerID() == u.userId))) {
            c = call.customer(p.getCustomerID());
            call.session.customerId = c.id;
        }
        JsonObject features = store.features(c);
        GetCustomerFeatureResponse r = new GetCustomerFeatureResponse();
        GetCustomerFeatureResponse.Result res = r.new Result();
        res.contactDetails = new ArrayList<>();
        for (Store.Contact sc : store.seed.contactDetails) {
            GetCustomerFeatureResponse.ContactDetail cd = r.new ContactDetail();
            cd.name = sc.name;
            cd.phone = sc.phone;
            cd.email = sc.email;
            res.contactDetails.add(cd);
        }
        res.pDFDetails = r.new PDFDetails();
        res.pDFDetails.pdfFile = call.baseUrl + "/files/noticeboard.pdf";
        GetCustomerFeatureResponse.CustomerDetail detail = r.new CustomerDetail();
        detail.debtorOnHold = c != null && c.onHold;
        detail.runNo = c == null ? null : c.runNo;
        res.customerDetails = new ArrayList<>(Collections.singletonList(detail));
        res.customerFeatures = server.gson.fromJson(features.get("CustomerFeatures"), GetCustomerFeatureResponse.CustomerFeatures.class);
        res.deliveryCharges = new ArrayList<>();
        for (String text : store.seed.deliveryCharges) {
            GetCustomerFeatureResponse.DeliveryCharge dc = r.new DeliveryCharge();
            dc.frightMessage = text;
            res.deliveryCharges.add(dc);
        }
        r.result = res;
        r.responseCode = "200";
        return r;
    }

    /** The app-wide flags: a customer's, or a sales rep's for the rep's own id. */
    private Object allFeatures(StubServer.Call call) {
        GetCustomerFeature p = call.body(GetCustomerFeature.class);
        Store.User u = call.session.user;
        JsonObject all;
        if (u.isRep() && (p.getCustomerID() == null || p.getCustomerID() == 0 || p.getCustomerID() == u.userId)) {
            all = store.features(null).getAsJsonObject("AllFeatures");
            for (Map.Entry<String, JsonElement> e : store.seed.repFeatures.entrySet()) {
                all.add(e.getKey(), e.getValue());
            }
        } else {
            all = store.features(call.customer(p.getCustomerID())).getAsJsonObject("AllFeatures");
        }
        AllFeaturesResponse r = new AllFeaturesResponse();
        r.result = server.gson.fromJson(all, AllFeaturesResponse.Result.class);
        return r;
    }

    /** Addresses of the session's current customer (the call has no body). */
    private Object addresses(StubServer.Call call) {
        Store.Customer c = call.customer(null);
        GetCustomerAddressesResponse r = new GetCustomerAddressesResponse();
        r.result = addressList(r, c);
        r.message = r.result.isEmpty() ? "No address found" : "Success";
        return r;
    }

    static List<GetCustomerAddressesResponse.Result> addressList(GetCustomerAddressesResponse outer, Store.Customer c) {
        List<GetCustomerAddressesResponse.Result> list = new ArrayList<>();
        for (Store.Address a : c.addresses) {
            GetCustomerAddressesResponse.Result ar = outer.new Result();
            ar.addressId = a.id;
            ar.address = a.text;
            list.add(ar);
        }
        return list;
    }
}
