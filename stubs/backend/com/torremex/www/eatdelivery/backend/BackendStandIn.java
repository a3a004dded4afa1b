/*
 * Backend stand-in: a small HTTP server on this machine that answers the app's REST paths under
 * /WebAPI/api/ in the JSON shapes of the app's item classes. The real backend cannot be had. It
 * keeps users, sessions, codes and what the app stores in memory, and reads its catalogue from
 * seed.json beside this file. Verification codes it sends are printed to its log.
 * Run alone: java ... BackendStandIn [port] (the README's start command does this for you).
 */
package com.torremex.www.eatdelivery.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {

    public static final String PREFIX = "/WebAPI/api/";

    /** A request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        /** The signed-in user, or null when the call carries no valid access token. */
        public User user;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String q(String name) {
            return query.get(name);
        }

        public int qInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** A response: a status and a JSON body. */
    public static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    /** A user, keyed by mobile number. */
    public static final class User {
        public final String mobileNumber;
        public final String userCode;
        public String sessionToken;
        public String firstName;
        public String lastName;
        public String email;
        public String referralCode;
        public int languageId = 2;
        public String notificationToken;
        /** The last basket status the app signalled: 1 items added, 2 basket emptied. */
        public int basketStatus;
        public final List<JsonObject> notifications = Collections.synchronizedList(new ArrayList<>());
        public final List<JsonObject> addresses = Collections.synchronizedList(new ArrayList<>());
        /** Newest first. */
        public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
        /** Newest first. */
        public final List<JsonObject> rewards = Collections.synchronizedList(new ArrayList<>());

        User(String mobileNumber, String userCode) {
            this.mobileNumber = mobileNumber;
            this.userCode = userCode;
        }

        int unreadNotifications() {
            int unread = 0;
            for (JsonObject notification : notifications) {
                if (!notification.get("IsReaded").getAsBoolean()) {
                    unread++;
                }
            }
            return unread;
        }

        boolean isCompleted() {
            return firstName != null && !firstName.isEmpty();
        }
    }

    /** A pending verification: the temporary session token's number and code. */
    static final class Verification {
        final String mobileNumber;
        String code;
        /** The push id sent with the number, kept for the user that the code check signs in. */
        String notificationToken;

        Verification(String mobileNumber, String code) {
            this.mobileNumber = mobileNumber;
            this.code = code;
        }
    }

    final JsonObject seed;
    final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();

    /** The user with this number, or null. */
    public User usersByPhone(String mobileNumber) {
        return usersByPhone.get(mobileNumber);
    }
    private final Map<String, Verification> verifications = new ConcurrentHashMap<>();
    private final Map<String, User> accessTokens = new ConcurrentHashMap<>();
    final List<JsonObject> crashReports = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> contactMessages = Collections.synchronizedList(new ArrayList<>());
    /** Addresses, checkout, orders, payments, rewards, notifications and contact. */
    public final OrderRoutes orders;
    private HttpServer server;

    public BackendStandIn() {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json is missing", e);
        }
        registerCommon();
        registerProfile();
        registerHome();
        registerMenu();
        orders = new OrderRoutes(this);
        orders.register();
    }

    /** Starts on the loopback address; port 0 picks a free one. */
    public BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at, ending in /WebAPI/api/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public static void main(String[] args) throws IOException {
        new BackendStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- plumbing ----

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Wraps a handler that needs a signed-in user: without a valid access token the answer is 401. */
    Handler authed(Handler handler) {
        return request -> request.user == null ? new Reply(401, new JsonObject()) : handler.handle(request);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (path.startsWith("/images/")) {
            serveImage(exchange, path);
            return;
        }
        if (path.startsWith("/mobicash/")) {
            // The wallet's payment page stands in for a billing service: it always answers unpaid.
            exchange.getResponseHeaders().set("Location", "eatdelivery://mobicash?status=failed");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (path.matches("/track/\\d+")) {
            serveTrackingPage(exchange, orders.trackingPage(Integer.parseInt(path.substring("/track/".length()))));
            return;
        }
        Reply reply;
        Handler handler = path.startsWith(PREFIX) ? routes.get(exchange.getRequestMethod() + " " + path.substring(PREFIX.length())) : null;
        if (handler == null) {
            reply = new Reply(404, failure(0, "No such path"));
        } else {
            Request request = new Request(exchange.getRequestMethod(), path, query, headers, body);
            request.user = userForAccessToken(headers.get("authorization"));
            try {
                reply = handler.handle(request);
            } catch (RuntimeException e) {
                reply = new Reply(500, failure(3, String.valueOf(e)));
            }
        }
        log(exchange.getRequestMethod() + " " + path + (query.isEmpty() ? "" : " " + query) + " -> " + reply.status);
        absoluteImageUrls(reply.body);
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Picture paths in the seed ("images/...") become addresses on this server. */
    private void absoluteImageUrls(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::absoluteImageUrls);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("images/")) {
                    entry.setValue(new com.google.gson.JsonPrimitive("http://127.0.0.1:" + server.getAddress().getPort() + "/" + value.getAsString()));
                } else {
                    absoluteImageUrls(value);
                }
            }
        }
    }

    private static void serveTrackingPage(HttpExchange exchange, String page) throws IOException {
        byte[] bytes = (page == null ? "<html><body>No such order</body></html>" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Every picture is a small placeholder: a solid square in a colour taken from its name. */
    private static void serveImage(HttpExchange exchange, String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int color = 0x404040 | (path.hashCode() & 0x9F9F9F);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private User userForAccessToken(String header) {
        if (header == null) {
            return null;
        }
        String token = header.regionMatches(true, 0, "bearer ", 0, 7) ? header.substring(7) : header;
        return accessTokens.get(token.trim());
    }

    static Reply ok(JsonObject body) {
        body.addProperty("IsSucceeded", true);
        return new Reply(200, body);
    }

    static Reply ok() {
        return ok(new JsonObject());
    }

    static Reply fail(int code, String message) {
        return new Reply(200, failure(code, message));
    }

    static JsonObject failure(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", code);
        error.addProperty("ErrorMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.addProperty("IsSucceeded", false);
        body.add("Errors", errors);
        return body;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    String issueAccessToken(User user) {
        String token = newToken();
        accessTokens.put(token, user);
        return token;
    }

    // ---- what tests and runs may ask of the stand-in itself ----

    /** The code last sent to this number (as the log shows it), or null. */
    public String lastCodeFor(String mobileNumber) {
        for (Verification v : verifications.values()) {
            if (v.mobileNumber.equals(mobileNumber)) {
                return v.code;
            }
        }
        return null;
    }

    /** Ends every access token, as when they expire; session tokens stay valid. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    public List<JsonObject> crashReports() {
        return crashReports;
    }

    public List<JsonObject> contactMessages() {
        return contactMessages;
    }

    // ---- Common ----

    private void registerCommon() {
        route("GET", "Common/GetApplicationVersion", request -> ok(seed.getAsJsonObject("applicationVersion").deepCopy()));
        route("POST", "Common/ApplicationLogException", request -> {
            JsonObject report = request.json();
            crashReports.add(report);
            log("crash report from " + report.get("ClassName"));
            return ok();
        });
        route("GET", "Common/GetSystemResource", request -> {
            JsonElement text = seed.getAsJsonObject("systemResources").get(String.valueOf(request.qInt("resourceGroup", 0)));
            if (text == null) {
                return fail(1, "No such resource group");
            }
            JsonObject body = new JsonObject();
            body.add("Data", text);
            return ok(body);
        });
        route("GET", "Common/GetAllCountriesWithCallingCode", request -> {
            JsonObject body = new JsonObject();
            body.add("CountriesList", seed.getAsJsonArray("countries").deepCopy());
            return ok(body);
        });
    }

    // ---- Profile and Security ----

    private void registerProfile() {
        route("POST", "Profile/VerifyMobileNumber", request -> {
            String mobile = jsonString(request.json(), "MobileNumber");
            if (mobile == null || !mobile.matches("\\+\\d{9,15}")) {
                return fail(1, "Invalid mobile number");
            }
            String temp = newToken();
            String code = newCode();
            verifications.values().removeIf(v -> v.mobileNumber.equals(mobile));
            Verification verification = new Verification(mobile, code);
            verification.notificationToken = jsonString(request.json(), "NotificationToken");
            verifications.put(temp, verification);
            log("verification code for " + mobile + ": " + code);
            JsonObject body = new JsonObject();
            body.addProperty("Data", temp);
            return ok(body);
        });
        route("POST", "Profile/CheckValidationCode", request -> {
            Verification verification = verifications.get(String.valueOf(request.headers.get("tempsessiontoken")));
            if (verification == null) {
                return fail(6, "Expired verification code");
            }
            if (!verification.code.equals(request.q("verificationCode"))) {
                return fail(5, "Invalid verification code");
            }
            verifications.values().remove(verification);
            User user = usersByPhone.computeIfAbsent(verification.mobileNumber,
                    phone -> new User(phone, String.valueOf(100000 + random.nextInt(900000))));
            user.notificationToken = verification.notificationToken;
            user.sessionToken = newToken();
            JsonObject body = new JsonObject();
            body.addProperty("SessionToken", user.sessionToken);
            body.addProperty("AccessToken", issueAccessToken(user));
            body.addProperty("IsCompleted", user.isCompleted());
            body.addProperty("HasReferral", user.referralCode != null);
            body.addProperty("UserCode", user.userCode);
            return ok(body);
        });
        route("PUT", "Profile/ResendVerificationCode", request -> {
            Verification verification = verifications.get(String.valueOf(request.headers.get("tempsessiontoken")));
            if (verification == null) {
                return fail(6, "Expired verification code");
            }
            String previous = verification.code;
            do {
                verification.code = newCode();
            } while (verification.code.equals(previous));
            log("verification code for " + verification.mobileNumber + ": " + verification.code);
            return ok();
        });
        route("GET", "Security/Login", request -> {
            String session = request.headers.get("sessiontoken");
            for (User user : usersByPhone.values()) {
                if (session != null && session.equals(user.sessionToken)) {
                    JsonObject body = new JsonObject();
                    body.addProperty("Data", issueAccessToken(user));
                    return ok(body);
                }
            }
            return new Reply(401, failure(2, "Not authenticated"));
        });
        route("PUT", "Profile/UpdateProfile", authed(request -> {
            JsonObject json = request.json();
            String first = jsonString(json, "FirstName");
            String last = jsonString(json, "LastName");
            if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
                return fail(1, "First and last name are required");
            }
            request.user.firstName = first.trim();
            request.user.lastName = last.trim();
            if (json.has("Email")) {
                request.user.email = jsonString(json, "Email");
            }
            return ok();
        }));
        route("GET", "Profile/GetProfileData", authed(request -> {
            User user = request.user;
            JsonObject body = new JsonObject();
            body.addProperty("FirstName", user.firstName);
            body.addProperty("LastName", user.lastName);
            body.addProperty("Email", user.email);
            body.addProperty("MobileNumber", user.mobileNumber);
            return ok(body);
        }));
        route("GET", "Profile/GetUserCode", authed(request -> {
            JsonObject body = new JsonObject();
            body.addProperty("Data", request.user.userCode);
            return ok(body);
        }));
        route("PUT", "Profile/AddReferralCode", authed(request -> {
            String code = request.q("referralId");
            if (request.user.referralCode != null) {
                return fail(10, "Referral code already entered");
            }
            if (request.user.userCode.equals(code)) {
                return fail(11, "Own user code");
            }
            boolean exists = usersByPhone.values().stream().anyMatch(u -> u.userCode.equals(code));
            if (!exists) {
                return fail(9, "Referral code does not exist");
            }
            request.user.referralCode = code;
            return ok();
        }));
        route("PUT", "Profile/UpdateLanguage", authed(request -> {
            request.user.languageId = request.qInt("languageId", 2);
            return ok();
        }));
        route("POST", "Profile/DeleteAccount", authed(request -> {
            usersByPhone.remove(request.user.mobileNumber);
            accessTokens.values().removeIf(u -> u == request.user);
            return ok();
        }));
    }

    // ---- Home: brands, filters, search, sliders, adverts, location, notifications ----

    static final int PAGE_SIZE = 10;

    /** One page (1 based) of the list, with the total, under the given key. */
    static JsonObject page(List<JsonElement> all, int pageNumber, String key) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (pageNumber - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("TotalNumberofResult", all.size());
        body.add(key, items);
        return body;
    }

    List<JsonElement> brands(java.util.function.Predicate<JsonObject> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement brand : seed.getAsJsonArray("brands")) {
            if (filter.test(brand.getAsJsonObject())) {
                list.add(brand);
            }
        }
        return list;
    }

    JsonObject brand(int id) {
        return find("brands", id);
    }

    JsonObject category(int id) {
        return find("categories", id);
    }

    JsonObject product(int id) {
        return find("products", id);
    }

    JsonObject find(String list, int id) {
        if (!seed.has(list)) {
            return null;
        }
        for (JsonElement item : seed.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("Id").getAsInt() == id) {
                return item.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** A product as the add-to-basket screen reads it: its brand, prices, options and related items. */
    JsonObject productDetails(JsonObject product) {
        JsonObject details = product.deepCopy();
        JsonObject brand = brand(product.get("BrandId").getAsInt());
        details.addProperty("BrandName", brand.get("Name").getAsString());
        details.addProperty("CanRecieveOrder", true);
        details.addProperty("CanOrderFromMerchant", true);
        details.addProperty("IsBusy", brand.get("IsBusy").getAsBoolean());
        details.addProperty("IsOpen", true);
        details.addProperty("SupportScheduleOrder", true);
        details.addProperty("PreOrderPeriod", 0);
        details.addProperty("ExcludedFromDiscount", false);
        details.addProperty("OrderTotalPriceLimitation", 0.0);
        details.addProperty("IncludedInTotalPriceLimitation", false);
        details.addProperty("OrderingHours", brand.get("OrderingHours").getAsString());
        details.addProperty("OpeningHours", brand.get("OrderingHours").getAsString());
        details.addProperty("OrderFromTime", "10:00");
        details.addProperty("OrderToTime", "23:00");
        details.addProperty("PricingTypes", 1);
        details.add("ProductUrl", product.get("Url"));
        details.add("ProductItemPriceModel", product.get("ProductItemPrices"));
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.add("Url", product.get("Url"));
        images.add(image);
        details.add("ProductItemImageModel", images);
        JsonArray related = new JsonArray();
        for (JsonElement other : productsOf(p -> p.get("BrandId").getAsInt() == product.get("BrandId").getAsInt()
                && p.get("Id").getAsInt() != product.get("Id").getAsInt())) {
            JsonObject item = new JsonObject();
            item.add("Id", other.getAsJsonObject().get("Id"));
            item.add("Name", other.getAsJsonObject().get("Name"));
            item.addProperty("ImageUrl", "");
            item.add("ProductItemPrices", other.getAsJsonObject().get("ProductItemPrices"));
            item.add("MinQuantity", other.getAsJsonObject().get("MinQuantity"));
            item.add("QuantityStep", other.getAsJsonObject().get("QuantityStep"));
            related.add(item);
        }
        details.add("RelatedProductModel", related);
        return details;
    }

    List<JsonElement> productsOf(java.util.function.Predicate<JsonObject> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement product : seed.getAsJsonArray("products")) {
            if (filter.test(product.getAsJsonObject())) {
                list.add(product);
            }
        }
        return list;
    }

    // ---- Brand menu: categories, items, product details, basket status ----

    private void registerMenu() {
        route("GET", "Category/GetBrandCategories", request -> {
            int brandId = request.qInt("brandId", 0);
            JsonObject brand = brand(brandId);
            if (brand == null) {
                return fail(1, "No such brand");
            }
            List<JsonElement> categories = new ArrayList<>();
            for (JsonElement category : seed.getAsJsonArray("categories")) {
                if (category.getAsJsonObject().get("BrandId").getAsInt() == brandId && !category.getAsJsonObject().has("ParentCategoryId")) {
                    categories.add(category);
                }
            }
            JsonObject body = page(categories, request.qInt("pageNumber", 1), "CategoryModel");
            body.addProperty("BrandName", brand.get("Name").getAsString());
            body.add("BrandImageUrl", brand.get("ImageUrl"));
            body.addProperty("BrandDescription", brand.get("Description").getAsString());
            body.addProperty("BrandClassifications", brand.get("Classifications").getAsString());
            body.addProperty("BrandDiscount", brand.get("OrderDiscount").getAsDouble());
            body.addProperty("Discount", brand.get("OrderDiscount").getAsDouble());
            body.addProperty("OrderRate", brand.get("OrderRate").getAsDouble());
            body.addProperty("NumberOfOrderRate", brand.get("NumberOfOrderRate").getAsInt());
            body.addProperty("DeliveredByUs", brand.get("DeliveredByUs").getAsBoolean());
            body.addProperty("HasDailyDish", brand.get("HasDailyDish").getAsBoolean());
            body.addProperty("MostPopularText", brand.get("MostPopularText").getAsString());
            body.add("MostPopularImageUrl", brand.get("MostPopularImageUrl"));
            body.addProperty("HeaderText", brand.get("MostPopularText").getAsString());
            return ok(body);
        });
        route("GET", "Category/GetSubCategories", request -> {
            List<JsonElement> children = new ArrayList<>();
            for (JsonElement category : seed.getAsJsonArray("categories")) {
                JsonElement parent = category.getAsJsonObject().get("ParentCategoryId");
                if (parent != null && parent.getAsInt() == request.qInt("parentCategoryId", 0)) {
                    children.add(category);
                }
            }
            return ok(page(children, request.qInt("pageNumber", 1), "CategoryModel"));
        });
        route("GET", "Product/GetCategoryItemsByCity", request -> ok(page(productsOf(p -> p.get("CategoryId").getAsInt() == request.qInt("categoryId", 0)),
                request.qInt("pageNumber", 1), "ProductItems")));
        route("GET", "Product/GetMostPopularItems", request -> ok(page(productsOf(p -> p.get("BrandId").getAsInt() == request.qInt("brandId", 0)
                && p.get("IsMostPopular").getAsBoolean()), request.qInt("pageNumber", 1), "ProductItems")));
        route("GET", "Product/GetDailyDishItems", request -> ok(page(productsOf(p -> p.get("BrandId").getAsInt() == request.qInt("brandId", 0)
                && p.get("HasOptions").getAsBoolean()), request.qInt("pageNumber", 1), "ProductItems")));
        route("GET", "Product/GetAlsoPeopleAddedItems", request -> ok(page(productsOf(p -> p.get("BrandId").getAsInt() == request.qInt("brandId", 0)
                && !p.get("HasOptions").getAsBoolean()), request.qInt("pageNumber", 1), "ProductItems")));
        route("GET", "Product/GetProductDetailsWithRelatedProduct", request -> {
            JsonObject product = product(request.qInt("productId", 0));
            return product == null ? fail(1, "No such product") : ok(productDetails(product));
        });
        route("POST", "Order/UpdateCustomerBasketStatus", authed(request -> {
            request.user.basketStatus = request.qInt("status", 0);
            return ok();
        }));
    }

    static boolean hasCuisine(JsonObject brand, int cuisineId) {
        for (JsonElement id : brand.getAsJsonArray("Cuisines")) {
            if (id.getAsInt() == cuisineId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the point lies in one of the delivery zones (ray casting over the zone corners). */
    boolean deliversTo(double latitude, double longitude) {
        for (JsonElement zone : seed.getAsJsonArray("zones")) {
            JsonArray corners = zone.getAsJsonObject().getAsJsonArray("ZoneCoordinate");
            boolean inside = false;
            for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
                double latI = corners.get(i).getAsJsonObject().get("Latitude").getAsDouble();
                double lngI = corners.get(i).getAsJsonObject().get("Longitude").getAsDouble();
                double latJ = corners.get(j).getAsJsonObject().get("Latitude").getAsDouble();
                double lngJ = corners.get(j).getAsJsonObject().get("Longitude").getAsDouble();
                if ((latI > latitude) != (latJ > latitude) && longitude < (lngJ - lngI) * (latitude - latI) / (latJ - latI) + lngI) {
                    inside = !inside;
                }
            }
            if (inside) {
                return true;
            }
        }
        return false;
    }

    private void registerHome() {
        route("GET", "Brand/GetHomeDetails", request -> {
            JsonObject body = new JsonObject();
            body.add("FeaturedSearch", seed.getAsJsonArray("featuredSearch").deepCopy());
            body.add("FeaturedBrands", page(brands(b -> b.get("Featured").getAsBoolean()), 1, "BrandModel"));
            body.add("DiscountBrands", page(brands(b -> b.get("OrderDiscount").getAsDouble() > 0), 1, "BrandModel"));
            body.add("MerchantBrands", page(brands(b -> true), 1, "BrandModel"));
            return ok(body);
        });
        route("GET", "Brand/GetMerchantBrands", request -> ok(page(brands(b -> true), request.qInt("pageNumber", 1), "BrandModel")));
        route("GET", "Brand/GetFeaturedBrands", request -> ok(page(brands(b -> b.get("Featured").getAsBoolean()), request.qInt("pageNumber", 1), "BrandModel")));
        route("GET", "Brand/GetDiscountBrand", request -> ok(page(brands(b -> b.get("OrderDiscount").getAsDouble() > 0), request.qInt("pageNumber", 1), "BrandModel")));
        route("GET", "Brand/SearchHomeBrands", request -> {
            String key = request.q("key") == null ? "" : request.q("key").trim();
            int type = request.qInt("searchType", 1);
            List<JsonElement> found;
            if (type == 1) {
                String text = key.toLowerCase();
                found = brands(b -> !text.isEmpty() && b.get("Name").getAsString().toLowerCase().contains(text));
            } else {
                // 2: any of the comma-separated cuisine ids; 3: one featured search, a cuisine.
                List<Integer> ids = new ArrayList<>();
                for (String id : key.split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(Integer.parseInt(id.trim()));
                    }
                }
                found = brands(b -> ids.stream().anyMatch(id -> hasCuisine(b, id)));
            }
            return ok(page(found, request.qInt("pageNumber", 1), "BrandModel"));
        });
        route("GET", "Product/GetProductFilters", request -> {
            JsonArray filters = new JsonArray();
            for (JsonElement cuisine : seed.getAsJsonArray("cuisines")) {
                JsonObject filter = cuisine.getAsJsonObject().deepCopy();
                int id = filter.get("Id").getAsInt();
                filter.addProperty("NumberOfBrands", brands(b -> hasCuisine(b, id)).size());
                filter.addProperty("IsSelected", false);
                filters.add(filter);
            }
            JsonObject body = new JsonObject();
            body.add("FilterSearch", filters);
            return ok(body);
        });
        route("GET", "Product/GetSliderItems", request -> {
            JsonObject body = new JsonObject();
            body.add("Data", seed.getAsJsonArray("sliders").deepCopy());
            return ok(body);
        });
        route("GET", "Campaign/GetAdvertizing", authed(request -> {
            JsonObject body = new JsonObject();
            JsonObject data = seed.getAsJsonObject("advertising").deepCopy();
            body.add("Data", data);
            return ok(body);
        }));
        route("GET", "Product/GetProductAllData", request -> {
            int type = request.qInt("productModuleType", 0);
            int id = request.qInt("productModuleId", 0);
            JsonObject body = new JsonObject();
            if (type == 22) {
                JsonObject brand = brand(id);
                if (brand == null) {
                    return fail(1, "No such brand");
                }
                body.add("BrandModel", brand);
            } else {
                JsonObject product = type == 24 ? product(id) : null;
                JsonObject category = type == 23 ? category(id) : product == null ? null : category(product.get("CategoryId").getAsInt());
                if (category == null) {
                    return fail(1, "No such item");
                }
                body.add("CategoryModel", category);
                body.add("BrandModel", brand(category.get("BrandId").getAsInt()));
                if (product != null) {
                    body.add("ProductItemModel", productDetails(product));
                }
            }
            return ok(body);
        });
        route("GET", "Order/CheckCurrentLocationAvailability", request -> {
            JsonObject body = new JsonObject();
            body.addProperty("Data", deliversTo(Double.parseDouble(request.q("latitude")), Double.parseDouble(request.q("longitude"))));
            return ok(body);
        });
        route("GET", "Order/GetUserAddresses", authed(request -> {
            JsonObject body = new JsonObject();
            body.add("Addresses", gson.toJsonTree(request.user.addresses));
            return ok(body);
        }));
        route("GET", "Order/GetUserOrders", authed(request -> ok(page(new ArrayList<>(request.user.orders), request.qInt("pageNumber", 1), "UserOrderModel"))));
        route("GET", "Order/GetLatestOrder", authed(request -> ok(page(request.user.orders.isEmpty() ? new ArrayList<>()
                : Collections.singletonList(request.user.orders.get(0)), 1, "UserOrderModel"))));
        route("GET", "Notification/GetNumberofUnreadNotification", authed(request -> {
            JsonObject body = new JsonObject();
            body.addProperty("Data", request.user.unreadNotifications());
            return ok(body);
        }));
    }

    static String jsonString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
