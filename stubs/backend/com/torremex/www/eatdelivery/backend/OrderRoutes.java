/*
 * Backend stand-in, second part: addresses, checkout, orders, payments, rating, rewards,
 * notifications and contact. It keeps what the app posts per user and computes fees, discounts and
 * totals from seed.json. Part of the stand-in described at the top of BackendStandIn.
 */
package com.torremex.www.eatdelivery.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import static com.torremex.www.eatdelivery.backend.BackendStandIn.fail;
import static com.torremex.www.eatdelivery.backend.BackendStandIn.jsonString;
import static com.torremex.www.eatdelivery.backend.BackendStandIn.ok;
import static com.torremex.www.eatdelivery.backend.BackendStandIn.page;

public final class OrderRoutes {

    /** Order states as the app's order list names them. */
    public static final int PENDING_PAYMENT = 0, PENDING_REVIEW = 1, APPROVED = 2, IN_KITCHEN = 3, READY_FOR_DELIVERY = 4,
            CANCELED = 5, CLOSED = 6, FAILED_PAYMENT = 10, ON_THE_WAY = 12, READY_FOR_PICKUP = 14;
    /** Payment status keys of v2/Payment/CheckOrderPaymentStatus. */
    public static final int PAYMENT_PENDING = 1, PAYMENT_SUCCESS = 2, PAYMENT_FAILED = 3;
    /** Notification trigger type of an order's status change (the app opens the order for it). */
    static final int ORDER_STATUS_TRIGGER = 11, REWARD_TRIGGER = 3;

    private final BackendStandIn backend;
    private final JsonObject seed;
    private final AtomicInteger nextId = new AtomicInteger(1);

    OrderRoutes(BackendStandIn backend) {
        this.backend = backend;
        this.seed = backend.seed;
    }

    static String utcNow(long offsetMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    static double ceil2(double value) {
        return new java.math.BigDecimal(value).setScale(4, java.math.RoundingMode.HALF_UP).setScale(2, java.math.RoundingMode.CEILING).doubleValue();
    }

    static JsonObject body(String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return body;
    }

    JsonObject checkoutSettings(JsonObject brand) {
        JsonObject settings = seed.getAsJsonObject("checkout").deepCopy();
        if (brand.has("Checkout")) {
            brand.getAsJsonObject("Checkout").entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        }
        return settings;
    }

    JsonObject address(BackendStandIn.User user, int id) {
        synchronized (user.addresses) {
            for (JsonObject address : user.addresses) {
                if (address.get("Id").getAsInt() == id) {
                    return address;
                }
            }
        }
        return null;
    }

    JsonObject order(BackendStandIn.User user, int id) {
        synchronized (user.orders) {
            for (JsonObject order : user.orders) {
                if (order.get("Id").getAsInt() == id) {
                    return order;
                }
            }
        }
        return null;
    }

    /** The delivery fee of the brand to a point, or null where no zone covers it. */
    Double deliveryFee(JsonObject brand, double latitude, double longitude) {
        if (!backend.deliversTo(latitude, longitude)) {
            return null;
        }
        return brand.get("IsFreeDelivery").getAsBoolean() ? 0.0 : checkoutSettings(brand).get("DeliveryFees").getAsDouble();
    }

    List<JsonElement> branches(int brandId) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement branch : seed.getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("BrandId").getAsInt() == brandId) {
                list.add(branch);
            }
        }
        return list;
    }

    static boolean expired(JsonObject reward) {
        return reward.get("ExpiryDate").getAsString().compareTo(utcNow(0)) < 0;
    }

    /** The user's rewards that are neither taken nor expired, for one brand or for all (0). */
    List<JsonObject> openRewards(BackendStandIn.User user, int brandId) {
        List<JsonObject> open = new ArrayList<>();
        synchronized (user.rewards) {
            for (JsonObject reward : user.rewards) {
                if (!reward.get("HasTaken").getAsBoolean() && !expired(reward)
                        && (brandId == 0 || reward.getAsJsonObject("RewardBrand").get("Id").getAsInt() == brandId)) {
                    open.add(reward);
                }
            }
        }
        return open;
    }

    /** Grants the user a reward from the seed's reward templates, valid for its number of days. */
    public JsonObject grantReward(BackendStandIn.User user, int templateId) {
        JsonObject template = backend.find("rewardTemplates", templateId);
        JsonObject reward = template.deepCopy();
        reward.addProperty("Id", nextId.getAndIncrement());
        reward.addProperty("ExpiryDate", utcNow(template.get("ValidDays").getAsLong() * 24 * 3600 * 1000));
        reward.addProperty("HasTaken", false);
        reward.addProperty("IsExpired", false);
        JsonObject brand = backend.brand(template.get("BrandId").getAsInt());
        JsonObject rewardBrand = new JsonObject();
        rewardBrand.add("Id", brand.get("Id"));
        rewardBrand.add("Name", brand.get("Name"));
        rewardBrand.add("ImageURL", brand.get("ImageUrl"));
        reward.add("RewardBrand", rewardBrand);
        user.rewards.add(0, reward);
        notify(user, "Reward", template.get("Title").getAsString(), REWARD_TRIGGER, reward.get("Id").getAsInt());
        return reward;
    }

    public void notify(BackendStandIn.User user, String subject, String message, int triggerType, int triggerId) {
        JsonObject notification = new JsonObject();
        notification.addProperty("Id", nextId.getAndIncrement());
        notification.addProperty("Subject", subject);
        notification.addProperty("Message", message);
        notification.addProperty("TriggerTypeId", triggerType);
        notification.addProperty("TriggerId", triggerId);
        notification.addProperty("IsReaded", false);
        notification.addProperty("CreationDate", utcNow(0));
        user.notifications.add(0, notification);
    }

    /** Moves an order one step on its way (delivery or pick-up) and notifies its user. */
    public int advance(BackendStandIn.User user, int orderId) {
        JsonObject order = order(user, orderId);
        int status = order.get("StatusID").getAsInt();
        boolean delivery = order.get("DeliveryMethodId").getAsInt() == 1;
        int next;
        switch (status) {
            case PENDING_REVIEW: next = APPROVED; break;
            case APPROVED: next = IN_KITCHEN; break;
            case IN_KITCHEN: next = delivery ? READY_FOR_DELIVERY : READY_FOR_PICKUP; break;
            case READY_FOR_DELIVERY: next = ON_THE_WAY; break;
            case ON_THE_WAY:
            case READY_FOR_PICKUP: next = CLOSED; break;
            default: next = status;
        }
        order.addProperty("StatusID", next);
        if (next == ON_THE_WAY) {
            order.addProperty("DeliveryTrackURL", backend.baseUrl().replace(BackendStandIn.PREFIX, "/track/") + orderId);
        }
        if (next == CLOSED) {
            order.addProperty("DeliveryTrackURL", "");
        }
        if (next != status) {
            notify(user, order.get("SalesOrderNumber").getAsString(), "Order status " + next, ORDER_STATUS_TRIGGER, orderId);
        }
        return next;
    }

    /** The page behind an order's DeliveryTrackURL: its number and current status, or null for no such order. */
    String trackingPage(int orderId) {
        for (BackendStandIn.User user : backend.usersByPhone.values()) {
            JsonObject order = order(user, orderId);
            if (order != null) {
                String status;
                switch (order.get("StatusID").getAsInt()) {
                    case PENDING_REVIEW: status = "Waiting for review"; break;
                    case APPROVED: status = "Approved"; break;
                    case IN_KITCHEN: status = "In the kitchen"; break;
                    case READY_FOR_DELIVERY: status = "Ready for delivery"; break;
                    case ON_THE_WAY: status = "On the way"; break;
                    case READY_FOR_PICKUP: status = "Ready for pick-up"; break;
                    case CLOSED: status = "Delivered"; break;
                    case CANCELED: status = "Cancelled"; break;
                    default: status = "Waiting for payment";
                }
                return "<html><body><h1>Order " + order.get("SalesOrderNumber").getAsString() + "</h1><p>" + status + "</p></body></html>";
            }
        }
        return null;
    }

    /** An order whose payment went through: it joins the review queue and earns the brand's reward. */
    void confirm(BackendStandIn.User user, JsonObject order) {
        order.addProperty("StatusID", PENDING_REVIEW);
        order.addProperty("Paid", true);
        for (JsonElement template : seed.getAsJsonArray("rewardTemplates")) {
            if (template.getAsJsonObject().get("BrandId").getAsInt() == order.get("BrandId").getAsInt()) {
                grantReward(user, template.getAsJsonObject().get("Id").getAsInt());
            }
        }
    }

    void register() {
        registerAddresses();
        registerCheckout();
        registerPayments();
        registerOrders();
        registerNotifications();
        registerContact();
    }

    // ---- Addresses and zones ----

    private void registerAddresses() {
        backend.route("GET", "Order/GetDeliveryZones", request -> ok(body("ZoneList", seed.getAsJsonArray("zones").deepCopy())));
        backend.route("GET", "Common/GetDeliveryAreas", request -> {
            JsonArray areas = new JsonArray();
            for (JsonElement area : seed.getAsJsonArray("areas")) {
                if (area.getAsJsonObject().get("CityId").getAsInt() == request.qInt("cityId", 0)) {
                    areas.add(area);
                }
            }
            return ok(body("AreasList", areas));
        });
        backend.route("POST", "Order/AddNewCustomerAddress", backend.authed(request -> {
            JsonObject json = request.json();
            String name = jsonString(json, "Name");
            String details = jsonString(json, "Address");
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(jsonString(json, "Latitude"));
                longitude = Double.parseDouble(jsonString(json, "Longitude"));
            } catch (RuntimeException e) {
                return fail(1, "Invalid location");
            }
            if (name == null || name.trim().isEmpty() || details == null || details.trim().isEmpty()) {
                return fail(1, "Name and address are required");
            }
            JsonObject area = backend.find("areas", json.has("AreaId") ? Integer.parseInt("0" + jsonString(json, "AreaId")) : 0);
            if (area == null || area.get("CityId").getAsInt() != json.get("CityId").getAsInt()) {
                return fail(1, "Choose an area of the city");
            }
            if (!backend.deliversTo(latitude, longitude)) {
                return fail(49, "Location is not in a delivery zone");
            }
            JsonObject address = new JsonObject();
            address.addProperty("Id", nextId.getAndIncrement());
            address.addProperty("Name", name.trim());
            address.addProperty("Address", details.trim());
            address.addProperty("Latitude", latitude);
            address.addProperty("Longitude", longitude);
            address.add("CityId", json.get("CityId"));
            address.add("AreaId", area.get("Id"));
            address.addProperty("BuildingNumber", jsonString(json, "BuildingNumber"));
            request.user.addresses.add(0, address);
            return ok();
        }));
        backend.route("POST", "Order/DeleteCustomerAddress", backend.authed(request -> {
            JsonObject address = address(request.user, request.qInt("id", 0));
            if (address == null) {
                return fail(1, "No such address");
            }
            request.user.addresses.remove(address);
            return ok();
        }));
    }

    // ---- Checkout: setup, branches, fees, promo codes, placing the order ----

    private void registerCheckout() {
        backend.route("POST", "Order/GetOrderCheckOutData", backend.authed(request -> {
            JsonObject json = request.json();
            JsonObject brand = backend.brand(json.get("BrandId").getAsInt());
            if (brand == null) {
                return fail(1, "No such brand");
            }
            JsonObject settings = checkoutSettings(brand);
            JsonObject setup = new JsonObject();
            setup.add("SupportPickup", settings.get("SupportPickup"));
            setup.add("Tax", settings.get("Tax"));
            setup.add("ServiceFeesPercentage", settings.get("ServiceFeesPercentage"));
            setup.addProperty("Discount", brand.get("OrderDiscount").getAsDouble());
            setup.add("MinAmountToSpend", settings.get("MinAmountToSpend"));
            setup.add("MaxAmountToSpend", settings.get("MaxAmountToSpend"));
            setup.add("HasLoyaltyCard", settings.get("HasLoyaltyCard"));
            setup.addProperty("SupportScheduleOrder", brand.get("SupportScheduleOrder").getAsBoolean());
            setup.add("SupportPreOrderOnly", settings.get("SupportPreOrderOnly"));
            setup.add("MinimumPeriodToOrder", settings.get("MinimumPeriodToOrder"));
            setup.add("OrderDeliveryFromDuration", settings.get("OrderDeliveryFromDuration"));
            setup.add("OrderDeliveryToDuration", settings.get("OrderDeliveryToDuration"));
            JsonArray paymentTypes = new JsonArray();
            for (JsonElement id : settings.getAsJsonArray("PaymentTypes")) {
                JsonObject type = new JsonObject();
                type.add("Id", id);
                type.addProperty("Name", "Payment " + id.getAsInt());
                paymentTypes.add(type);
            }
            setup.add("AvailablePaymentTypes", paymentTypes);
            JsonObject rule = new JsonObject();
            rule.addProperty("MinimumDayToOrder", 0);
            rule.add("MaximumDayToOrder", settings.get("MaximumDayToOrder"));
            JsonArray days = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonObject definition = new JsonObject();
                definition.addProperty("DayId", day);
                definition.addProperty("CanOrder", true);
                definition.addProperty("CanOrderNow", true);
                definition.addProperty("CanDeliver", true);
                definition.add("OrderFromTime", settings.get("FromTime"));
                definition.add("OrderToTime", settings.get("ToTime"));
                definition.add("DeliveryFromTime", settings.get("FromTime"));
                definition.add("DeliveryToTime", settings.get("ToTime"));
                days.add(definition);
            }
            rule.add("DeliveryRuleDefinitionsModel", days);
            setup.add("DeliveryRuleModel", rule);
            if (json.has("CustomerAddressId")) {
                JsonObject address = address(request.user, json.get("CustomerAddressId").getAsInt());
                Double fee = address == null ? null : deliveryFee(brand, address.get("Latitude").getAsDouble(), address.get("Longitude").getAsDouble());
                if (fee != null) {
                    setup.addProperty("DeliveryFees", fee);
                }
            }
            JsonArray rewards = new JsonArray();
            openRewards(request.user, brand.get("Id").getAsInt()).forEach(rewards::add);
            setup.add("UserRewards", rewards);
            return ok(setup);
        }));
        backend.route("GET", "Branch/GetBranchesThatHasOrdering", request -> ok(page(branches(request.qInt("brandId", 0)), request.qInt("pageNumber", 1), "BranchModel")));
        backend.route("GET", "Order/GetDeliveryFeesByAddress", backend.authed(request -> {
            JsonObject brand = backend.brand(request.qInt("brandId", 0));
            JsonObject address = address(request.user, request.qInt("customerAddressId", 0));
            if (brand == null || address == null) {
                return fail(1, "No such brand or address");
            }
            JsonObject body = new JsonObject();
            Double fee = deliveryFee(brand, address.get("Latitude").getAsDouble(), address.get("Longitude").getAsDouble());
            if (fee != null) {
                body.addProperty("DeliveryFees", fee);
            }
            return ok(body);
        }));
        backend.route("GET", "Order/CheckPromotionCode", backend.authed(request -> {
            JsonObject promo = promotion(request.q("promotionCode"));
            JsonObject body = new JsonObject();
            String refusal = promoRefusal(promo, request.qInt("brandId", 0), request.qInt("paymentMethod", 0));
            if (refusal != null) {
                body.addProperty("PromotionCodeStatus", promo == null ? 1 : 2);
                body.addProperty("ErrorMessage", refusal);
                return ok(body);
            }
            promo.addProperty("PromotionCodeStatus", 4);
            return ok(promo);
        }));
        backend.route("POST", "Order/AddOrder", backend.authed(this::addOrder));
    }

    /** The seed's promotion with this code (any case), or null. */
    JsonObject promotion(String code) {
        for (JsonElement candidate : seed.getAsJsonArray("promotions")) {
            if (code != null && candidate.getAsJsonObject().get("Code").getAsString().equalsIgnoreCase(code.trim())) {
                return candidate.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Why a promo code cannot be used for this brand and payment type, or null when it can. */
    static String promoRefusal(JsonObject promo, int brandId, int paymentType) {
        if (promo == null) {
            return "Invalid promotion code";
        }
        if (promo.has("BrandIds") && !promo.getAsJsonArray("BrandIds").toString().matches(".*\\b" + brandId + "\\b.*")) {
            return "This promotion code is not available for this restaurant";
        }
        if (promo.has("PaymentTypes") && !promo.getAsJsonArray("PaymentTypes").toString().matches(".*\\b" + paymentType + "\\b.*")) {
            return "This promotion code is not available for this payment method";
        }
        return null;
    }

    /** The price of one unit of an item with its options, from the seed; null for an unknown item. */
    Double unitPrice(JsonObject product, int priceId, JsonArray options, List<String> optionNames) {
        Double unit = null;
        for (JsonElement price : product.getAsJsonArray("ProductItemPrices")) {
            if (price.getAsJsonObject().get("Id").getAsInt() == priceId) {
                double offer = price.getAsJsonObject().get("OfferPrice").getAsDouble();
                unit = offer > 0 ? offer : price.getAsJsonObject().get("Price").getAsDouble();
            }
        }
        if (unit == null || options == null) {
            return unit;
        }
        for (JsonElement option : options) {
            JsonElement id = option.getAsJsonObject().get("ProductOptionItemId");
            if (id == null || id.getAsString().isEmpty()) {
                continue;
            }
            boolean found = false;
            for (JsonElement group : product.has("ProductItemOptions") ? product.getAsJsonArray("ProductItemOptions") : new JsonArray()) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("OptionItems")) {
                    if (item.getAsJsonObject().get("Id").getAsInt() == id.getAsInt()) {
                        unit += item.getAsJsonObject().get("Price").getAsDouble();
                        optionNames.add(item.getAsJsonObject().get("Name").getAsString());
                        found = true;
                    }
                }
            }
            if (!found) {
                return null;
            }
        }
        return unit;
    }

    private BackendStandIn.Reply addOrder(BackendStandIn.Request request) {
        JsonObject json = request.json();
        BackendStandIn.User user = request.user;
        JsonObject brand = backend.brand(json.get("BrandId").getAsInt());
        if (brand == null) {
            return fail(1, "No such brand");
        }
        JsonObject settings = checkoutSettings(brand);
        JsonArray orderItems = new JsonArray();
        JsonArray unavailable = new JsonArray();
        double subTotal = 0;
        for (JsonElement element : json.getAsJsonArray("OrderItems")) {
            JsonObject posted = element.getAsJsonObject();
            JsonObject product = backend.product(posted.get("ItemID").getAsInt());
            List<String> optionNames = new ArrayList<>();
            Double unit = product == null ? null : unitPrice(product, posted.get("PriceId").getAsInt(), posted.getAsJsonArray("OrderItemOptions"), optionNames);
            if (unit == null || product.get("OutOfStock").getAsBoolean()) {
                JsonObject missing = new JsonObject();
                missing.addProperty("ProductName", product == null ? "#" + posted.get("ItemID") : product.get("Name").getAsString());
                unavailable.add(missing);
                continue;
            }
            boolean free = posted.has("IsFree") && posted.get("IsFree").getAsBoolean();
            int quantity = posted.get("Quantity").getAsInt();
            double total = free ? 0 : round2(unit * quantity);
            subTotal += total;
            JsonObject item = new JsonObject();
            item.addProperty("ItemId", product.get("Id").getAsInt());
            item.add("PriceId", posted.get("PriceId"));
            item.add("Name", product.get("Name"));
            item.add("Url", product.get("Url"));
            item.addProperty("Quantity", quantity);
            item.addProperty("IsFree", free);
            item.addProperty("TotalPrice", total);
            item.addProperty("NoneOfferTotalPrice", total);
            item.addProperty("TotalPriceWithOptionItemsPrices", total);
            item.add("SpecialInstructions", posted.get("SpecialInstructions"));
            JsonArray options = new JsonArray();
            JsonArray postedOptions = posted.getAsJsonArray("OrderItemOptions");
            for (int i = 0, named = 0; postedOptions != null && i < postedOptions.size(); i++) {
                JsonElement id = postedOptions.get(i).getAsJsonObject().get("ProductOptionItemId");
                if (id != null && !id.getAsString().isEmpty()) {
                    JsonObject option = new JsonObject();
                    option.addProperty("Id", id.getAsInt());
                    option.add("OptionId", postedOptions.get(i).getAsJsonObject().get("OptionId"));
                    option.addProperty("Name", optionNames.get(named++));
                    options.add(option);
                }
            }
            item.add("OrderItemOptions", options);
            orderItems.add(item);
        }
        if (unavailable.size() > 0) {
            JsonObject body = BackendStandIn.failure(40, "Items not available");
            body.add("UnavailableItems", unavailable);
            return new BackendStandIn.Reply(200, body);
        }
        // Discounts: the brand's own, a promo code or a discount reward.
        double discount = 0;
        double brandDiscount = brand.get("OrderDiscount").getAsDouble();
        if (brandDiscount > 0 && subTotal >= settings.get("MinAmountToSpend").getAsDouble()) {
            discount = brandDiscount * subTotal;
            double max = settings.get("MaxAmountToSpend").getAsDouble();
            discount = max > 0 ? Math.min(discount, max) : discount;
        }
        boolean delivery = json.get("OrderDeliveryMethod").getAsInt() == 1;
        Double fee = null;
        JsonObject address = null;
        if (delivery) {
            address = json.has("ShippingAddressId") ? address(user, json.get("ShippingAddressId").getAsInt()) : null;
            fee = address == null ? null : deliveryFee(brand, address.get("Latitude").getAsDouble(), address.get("Longitude").getAsDouble());
            if (fee == null) {
                return fail(49, "Location is not in a delivery zone");
            }
        } else {
            int branchId = json.has("BranchId") ? json.get("BranchId").getAsInt() : -1;
            if (branches(brand.get("Id").getAsInt()).stream().noneMatch(b -> b.getAsJsonObject().get("Id").getAsInt() == branchId)) {
                return fail(69, "Pick-up branch is not available");
            }
        }
        String promoCode = jsonString(json, "PromotionCode");
        if (promoCode != null) {
            JsonObject promo = promotion(promoCode);
            String refusal = promoRefusal(promo, brand.get("Id").getAsInt(), json.get("PaymentsType").getAsInt());
            if (refusal != null) {
                return fail(45, refusal);
            }
            if (promo.get("MinimumOrderAmount").getAsDouble() > subTotal) {
                return fail(45, "The order is below the promotion's minimum amount");
            }
            double value = promo.get("Value").getAsDouble();
            int type = promo.get("PromotionType").getAsInt();
            double base = promo.get("PromotionActionType").getAsInt() == 2 ? (fee == null ? 0 : fee) : subTotal;
            double off = type == 1 ? base * value / 100 : type == 2 ? Math.min(value, base) : 0;
            if (promo.has("MaximumAmount") && !promo.get("MaximumAmount").isJsonNull()) {
                off = Math.min(off, promo.get("MaximumAmount").getAsDouble());
            }
            if (promo.get("PromotionActionType").getAsInt() == 2) {
                fee -= off;
            } else {
                discount += off;
            }
        }
        String redeemed = jsonString(json, "RedeemedUserRewardIds");
        List<JsonObject> rewardsToTake = new ArrayList<>();
        if (redeemed != null) {
            for (String id : redeemed.split(",")) {
                JsonObject reward = null;
                for (JsonObject open : openRewards(user, brand.get("Id").getAsInt())) {
                    if (open.get("Id").getAsString().equals(id.trim())) {
                        reward = open;
                    }
                }
                if (reward == null) {
                    return fail(45, "This reward is no longer available");
                }
                rewardsToTake.add(reward);
                if (reward.get("RewardTypes").getAsInt() == 6) {
                    double value = reward.get("DiscountValue").getAsDouble();
                    boolean onDelivery = reward.get("RewardActionTypes").getAsInt() == 2;
                    double base = onDelivery ? (fee == null ? 0 : fee) : subTotal;
                    double off = reward.get("DiscountTypes").getAsInt() == 1 ? base * value : Math.min(value, base);
                    double max = reward.get("MaxAmountToSpend").getAsDouble();
                    off = max > 0 ? Math.min(off, max) : off;
                    if (onDelivery) {
                        fee -= off;
                    } else {
                        discount += off;
                    }
                }
            }
        }
        double afterDiscount = Math.max(0, subTotal - discount);
        // Service and tax are rounded up to the fil, as the checkout screen shows them.
        double service = ceil2(afterDiscount * settings.get("ServiceFeesPercentage").getAsDouble());
        double tax = ceil2((afterDiscount + service) * settings.get("Tax").getAsDouble());
        double total = round2(afterDiscount + service + tax + (fee == null ? 0 : Math.max(0, fee)));

        rewardsToTake.forEach(reward -> reward.addProperty("HasTaken", true));
        int paymentType = json.get("PaymentsType").getAsInt();
        int orderId = nextId.getAndIncrement();
        JsonObject order = new JsonObject();
        order.addProperty("Id", orderId);
        order.addProperty("SalesOrderNumber", "SO-" + (10000 + orderId));
        order.add("BrandId", brand.get("Id"));
        order.add("BrandName", brand.get("Name"));
        order.addProperty("TotalAmount", total);
        order.addProperty("SubTotalAmount", round2(subTotal));
        order.addProperty("DiscountAmount", round2(discount));
        order.addProperty("DeliveryFees", fee == null ? 0 : round2(Math.max(0, fee)));
        order.addProperty("CurrencyAbbreviation", "JOD");
        order.addProperty("DeliveryMethodId", delivery ? 1 : 2);
        order.addProperty("DeliveryTrackURL", "");
        order.addProperty("CreationDate", utcNow(0));
        order.addProperty("IsScheduled", json.has("DeliveryDate"));
        order.add("DeliveryDate", json.get("DeliveryDate"));
        order.addProperty("IsRated", false);
        order.addProperty("PaymentsType", paymentType);
        order.add("OrderItems", orderItems);
        BackendStandIn.log("order " + orderId + " total " + total + " for " + user.mobileNumber);
        user.orders.add(0, order);
        JsonObject body = new JsonObject();
        body.addProperty("OrderId", orderId);
        if (paymentType == 2 || paymentType == 4) {
            // Online payments wait for the payment answer.
            order.addProperty("StatusID", PENDING_PAYMENT);
            order.addProperty("Paid", false);
            String token = backend.newToken();
            order.addProperty("PaymentToken", token);
            body.addProperty("PaymentToken", token);
            if (paymentType == 4) {
                body.addProperty("WebPaymentUrl", backend.baseUrl().replace(BackendStandIn.PREFIX, "/mobicash/") + token);
            }
        } else {
            confirm(user, order);
        }
        return ok(body);
    }

    // ---- Payment answers ----

    /** The user's order that this payment token pays for, or null. */
    static JsonObject orderByPaymentToken(BackendStandIn.User user, String token) {
        synchronized (user.orders) {
            for (JsonObject order : user.orders) {
                if (order.has("PaymentToken") && order.get("PaymentToken").getAsString().equals(token)) {
                    return order;
                }
            }
        }
        return null;
    }

    private void registerPayments() {
        backend.route("POST", "v2/Payment/CheckOrderPaymentStatus", backend.authed(request -> {
            JsonObject json = request.json();
            JsonObject order = orderByPaymentToken(request.user, jsonString(json, "PaymentToken"));
            if (order == null) {
                return fail(1, "No such payment");
            }
            // The payment is taken when the card checkout reports a completed transaction for this
            // order's checkout id; anything else fails it.
            JsonObject transaction;
            try {
                transaction = new JsonParser().parse(String.valueOf(jsonString(json, "MobileSDKResponse"))).getAsJsonObject();
            } catch (RuntimeException e) {
                transaction = new JsonObject();
            }
            boolean completed = order.get("PaymentToken").getAsString().equals(jsonString(transaction, "PaymentCheckOutId"))
                    && "SYNC".equals(jsonString(transaction, "TransactionType"));
            int key;
            if (order.get("Paid").getAsBoolean()) {
                key = PAYMENT_SUCCESS;
            } else if (completed) {
                confirm(request.user, order);
                key = PAYMENT_SUCCESS;
            } else {
                order.addProperty("StatusID", FAILED_PAYMENT);
                key = PAYMENT_FAILED;
            }
            JsonObject error = new JsonObject();
            error.addProperty("Key", key);
            error.addProperty("MessageEn", key == PAYMENT_SUCCESS ? "Payment successful" : "Payment failed");
            error.addProperty("MessageAr", key == PAYMENT_SUCCESS ? "تم الدفع بنجاح" : "فشل الدفع");
            JsonObject data = new JsonObject();
            data.add("UserFriendlyError", error);
            data.addProperty("PaymentStatus", key);
            return ok(body("Data", data));
        }));
        backend.route("POST", "Payment/CancelOrderPayment", backend.authed(request -> {
            JsonObject order = orderByPaymentToken(request.user, request.q("paymentToken"));
            if (order == null) {
                return fail(1, "No such payment");
            }
            if (!order.get("Paid").getAsBoolean()) {
                order.addProperty("StatusID", FAILED_PAYMENT);
            }
            return ok();
        }));
        backend.route("POST", "Payment/LogPaymentFailure", backend.authed(request -> {
            JsonObject order = orderByPaymentToken(request.user, jsonString(request.json(), "PaymentToken"));
            if (order != null && !order.get("Paid").getAsBoolean()) {
                order.addProperty("StatusID", FAILED_PAYMENT);
                order.add("PaymentFailureLog", request.json().get("MobileSDKLog"));
            }
            return ok();
        }));
    }

    // ---- Orders: details, reorder, rating, rewards ----

    private void registerOrders() {
        backend.route("GET", "Order/GetOrderWithItemOptionsDetails", backend.authed(request -> {
            JsonObject order = order(request.user, request.qInt("id", 0));
            return order == null ? fail(1, "No such order") : ok(order.deepCopy());
        }));
        backend.route("GET", "Order/GetReorderDetails", backend.authed(request -> {
            JsonObject order = order(request.user, request.qInt("id", 0));
            if (order == null) {
                return fail(1, "No such order");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("OrderItems")) {
                JsonObject ordered = element.getAsJsonObject();
                JsonObject product = backend.product(ordered.get("ItemId").getAsInt());
                if (ordered.get("IsFree").getAsBoolean() || product == null) {
                    continue;
                }
                JsonArray options = new JsonArray();
                List<String> names = new ArrayList<>();
                JsonArray optionIds = new JsonArray();
                for (JsonElement option : ordered.getAsJsonArray("OrderItemOptions")) {
                    JsonObject id = new JsonObject();
                    id.add("ProductOptionItemId", option.getAsJsonObject().get("Id"));
                    optionIds.add(id);
                }
                Double unit = unitPrice(product, ordered.get("PriceId").getAsInt(), optionIds, names);
                Double basePrice = unitPrice(product, ordered.get("PriceId").getAsInt(), null, names);
                if (unit == null) {
                    continue;
                }
                for (JsonElement option : ordered.getAsJsonArray("OrderItemOptions")) {
                    JsonObject reorderOption = new JsonObject();
                    reorderOption.add("Id", option.getAsJsonObject().get("Id"));
                    reorderOption.add("Name", option.getAsJsonObject().get("Name"));
                    reorderOption.add("OptionId", option.getAsJsonObject().get("OptionId"));
                    reorderOption.addProperty("OptionName", "");
                    for (JsonElement group : product.getAsJsonArray("ProductItemOptions")) {
                        if (group.getAsJsonObject().get("OptionId").getAsInt() == option.getAsJsonObject().get("OptionId").getAsInt()) {
                            reorderOption.add("OptionName", group.getAsJsonObject().get("OptionLable"));
                            for (JsonElement optionItem : group.getAsJsonObject().getAsJsonArray("OptionItems")) {
                                if (optionItem.getAsJsonObject().get("Id").getAsInt() == option.getAsJsonObject().get("Id").getAsInt()) {
                                    reorderOption.add("ItemTotalPrice", optionItem.getAsJsonObject().get("Price"));
                                }
                            }
                        }
                    }
                    options.add(reorderOption);
                }
                JsonObject price = product.getAsJsonArray("ProductItemPrices").get(0).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("Id", product.get("Id"));
                item.add("Name", product.get("Name"));
                item.add("Url", product.get("Url"));
                item.add("Price", price.get("Price"));
                item.add("OfferPrice", price.get("OfferPrice"));
                item.add("PriceId", ordered.get("PriceId"));
                item.addProperty("CurrencyAbbreviation", "JOD");
                item.add("BrandId", product.get("BrandId"));
                item.add("CategoryId", product.get("CategoryId"));
                item.add("BrandName", order.get("BrandName"));
                item.add("Instructions", ordered.get("SpecialInstructions"));
                item.add("BrandDiscount", backend.brand(product.get("BrandId").getAsInt()).get("OrderDiscount"));
                item.add("Quantity", ordered.get("Quantity"));
                item.add("HasOptions", product.get("HasOptions"));
                int quantity = ordered.get("Quantity").getAsInt();
                item.addProperty("NoneOfferTotalPrice", round2(price.get("Price").getAsDouble() * quantity + (unit - basePrice) * quantity));
                item.addProperty("ItemTotalPrice", round2(unit * quantity));
                item.addProperty("PreOrderPeriod", 0);
                item.addProperty("ExcludedFromDiscount", false);
                item.add("ReorderOptionItems", options);
                items.add(item);
            }
            return ok(body("Data", items));
        }));
        backend.route("GET", "Order/GetOrderRateCategories", backend.authed(request ->
                ok(body("OrderRateCategoryList", seed.getAsJsonArray("rateCategories").deepCopy()))));
        backend.route("POST", "Order/RateOrderDetails", backend.authed(request -> {
            JsonObject json = request.json();
            JsonObject order = order(request.user, json.get("Id").getAsInt());
            if (order == null) {
                return fail(1, "No such order");
            }
            if (order.get("StatusID").getAsInt() != CLOSED || order.get("IsRated").getAsBoolean()) {
                return fail(1, "This order cannot be rated");
            }
            for (JsonElement rate : json.getAsJsonArray("OrderCategoryRate")) {
                double value = rate.getAsJsonObject().get("Rate").getAsDouble();
                if (value < 1 || value > 5) {
                    return fail(1, "Each rate is from 1 to 5");
                }
            }
            order.addProperty("IsRated", true);
            order.add("Rating", json);
            return ok();
        }));
        backend.route("GET", "Reward/GetRewards", backend.authed(request -> {
            List<JsonElement> rewards = new ArrayList<>();
            synchronized (request.user.rewards) {
                for (JsonObject reward : request.user.rewards) {
                    JsonObject shown = reward.deepCopy();
                    shown.addProperty("IsExpired", expired(reward));
                    rewards.add(shown);
                }
            }
            return ok(page(rewards, request.qInt("pageNumber", 1), "RewardModel"));
        }));
    }

    // ---- Notifications ----

    private void registerNotifications() {
        backend.route("GET", "Notification/GetUserNotifications", backend.authed(request -> {
            JsonObject body = page(new ArrayList<>(request.user.notifications), request.qInt("pageNumber", 1), "NotificationList");
            body.addProperty("NumberofUnreadNotification", request.user.unreadNotifications());
            return ok(body);
        }));
        backend.route("PUT", "Notification/UpdateSubscriberNotificationStatus", backend.authed(request -> {
            for (String id : String.valueOf(request.q("notificationIds")).split(",")) {
                synchronized (request.user.notifications) {
                    for (JsonObject notification : request.user.notifications) {
                        if (notification.get("Id").getAsString().equals(id.trim())) {
                            notification.addProperty("IsReaded", true);
                        }
                    }
                }
            }
            return ok();
        }));
        backend.route("PUT", "Notification/UpdateNotificationToken", backend.authed(request -> {
            String token = request.q("updateNotificationToken");
            if (token == null || token.isEmpty()) {
                return fail(1, "Empty notification token");
            }
            request.user.notificationToken = token;
            return ok();
        }));
    }

    // ---- Contact ----

    private void registerContact() {
        backend.route("GET", "Common/GetContactInfo", request -> ok(seed.getAsJsonObject("contactInfo").deepCopy()));
        backend.route("POST", "Common/SendContactMessage", backend.authed(request -> {
            JsonObject json = request.json();
            String email = jsonString(json, "Email");
            String message = jsonString(json, "Message");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || message == null || message.trim().isEmpty()) {
                return fail(1, "Email and message are required");
            }
            json.addProperty("From", request.user.mobileNumber);
            backend.contactMessages.add(json);
            return ok();
        }));
    }
}
