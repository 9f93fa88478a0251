package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.ACC;
import static stubserver.StubServer.CON;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.date;
import static stubserver.StubServer.image;
import static stubserver.StubServer.money;
import static stubserver.StubServer.o;
import static stubserver.StubServer.share;

/** Carts, checkout prices, coupons, orders and their states, payment info, group buys, order comments. */
class MallApi {
    private final Store s;
    private final ContentApi c;
    private static final String[] GROUP_NAMES = {"商品", "场地", "服务"}, GROUP_KEYS = {"NormalProducts", "PlaceProducts", "ServicesProducts"};

    MallApi(StubServer srv, ContentApi content) {
        s = srv.s;
        c = content;
        srv.on(ACC, "POST /cart", r -> {
            String code = cartCode(r, r.b("Key"), false);
            return cartView(code, r.bi("CityId"));
        });
        srv.on(ACC, "GET /cart/sum/quantity", r -> {
            String code = cartCode(r, r.p("key"), false);
            int n = 0;
            for (ObjectNode l : s.cart(code)) n += l.path("Quantity").asInt();
            return o("TotalQuantity", n);
        });
        srv.on(ACC, "POST /cart/modify", this::modifyCart);
        srv.on(ACC, "POST /cart/check", r -> {
            Store.User u = r.user();
            List<ObjectNode> cart = s.cart(u.cartCode);
            List<Integer> sel = new ArrayList<>();
            for (JsonNode i : r.body.path("SelectedSkus")) sel.add(i.asInt());
            if (sel.isEmpty()) throw new Fail("请选择商品");
            for (int id : sel) {
                ObjectNode l = Store.line(cart, id), sku = s.sku(id);
                if (l == null) throw new Fail("购物车中没有该商品");
                if (s.saleStatus(sku) != 2) throw new Fail(sku.path("Name").asText() + " 已下架或售罄");
                if (l.path("Quantity").asInt() > sku.path("Stock").asInt()) throw new Fail(sku.path("Name").asText() + " 库存不足");
            }
            for (ObjectNode l : cart) l.put("IsSelected", sel.contains(l.path("SkuId").asInt()));
            return null;
        });
        srv.on(ACC, "POST /cart/checkout", r -> {
            Store.User u = r.user();
            return quote(u, cartLines(u, r.bi("CityId")), "", false, "", false);
        });
        srv.on(ACC, "POST /product/buyquickly", r -> quote(r.user(), single(r), r.b("ActivityCode"), false, "", false));
        srv.on(ACC, "POST /product/joingroupon", r -> {
            Store.User u = r.user();
            checkGroup(u, r.bi("SkuId"), r.b("ActivityCode"), r.b("GrouponCode"));
            return quote(u, single(r), r.b("ActivityCode"), true, "", false);
        });
        srv.on(ACC, "POST /order/cal/deduction", r -> {
            Store.User u = r.user();
            List<ObjectNode> lines = r.bi("SkuId") > 0 ? single(r) : cartLines(u, r.bi("CityId"));
            ObjectNode q = quote(u, lines, "", false, r.b("CouponCode"), r.bb("IsIntegralDeduct"));
            return o("NeedPayOnLineAmount", q.get("NeedPayOnLineAmount"), "OriginalDeductedFromBPAmount", q.get("BPDeductibleAmount"),
                    "DeductedFromBPAmount", q.get("DeductedFromBPAmount"), "CouponAmount", q.get("CouponAmount"));
        });
        srv.on(ACC, "POST /exchange/coupon", r -> {
            Store.User u = r.user();
            String code = r.b("Code").trim().toUpperCase();
            JsonNode t = s.seed.path("redeemCodes").get(code);
            if (t == null) throw new Fail("兑换码无效");
            if (!u.redeemed.add(code)) throw new Fail("该兑换码已使用");
            ObjectNode cp = s.coupon(t);
            u.coupons.add(cp);
            return cp;
        });
        srv.on(ACC, "POST /order/create", this::createOrder);
        srv.on(ACC, "POST /order/cashier", r -> {
            ObjectNode o = s.myOrder(r.user(), r.b("OrderCode"));
            if (o.path("OrderStatus").asInt() != 101) throw new Fail("订单无需支付");
            return o("OrderCode", o.get("Code"), "NeedPayOnLineAmount", o.get("NeedPayOnLineAmount"));
        });
        srv.on(ACC, "POST /pay/go", this::pay);
        srv.on(ACC, "POST /order/cancel/{code}", r -> {
            ObjectNode o = s.myOrder(r.user(), r.p("code"));
            if (o.path("OrderStatus").asInt() != 101) throw new Fail("该订单不能取消");
            release(o);
            s.setStatus(o, -101);
            return change(o);
        });
        srv.on(ACC, "POST /order/complete", r -> {
            Store.User u = r.user();
            ObjectNode o = s.myOrder(u, r.b("orderCode"));
            int st = o.path("OrderStatus").asInt();
            if (st != 301 && st != 401) throw new Fail("该订单不能确认");
            s.setStatus(o, 901);
            o.put("CompletedAt", Store.now());
            u.bonus += (int) o.path("PaidAmount").asDouble();
            return change(o);
        });
        srv.on(ACC, "POST /order/cancelandrefund", r -> {
            ObjectNode o = s.myOrder(r.user(), r.b("orderCode"));
            int st = o.path("OrderStatus").asInt();
            if (st != 201 && st != 200) throw new Fail("该订单不能退款");
            if (r.b("Remarks").isEmpty()) throw new Fail("请选择退款原因");
            o.put("RefundReason", r.b("Remarks"));
            s.setStatus(o, 501);
            return null;
        });
        srv.on(ACC, "DELETE /order/{code}", r -> {
            ObjectNode o = s.myOrder(r.user(), r.p("code"));
            int st = o.path("OrderStatus").asInt();
            if (st != 901 && st >= 0) throw new Fail("该订单不能删除");
            s.orders.remove(o);
            return null;
        });
        srv.on(ACC, "GET /order/info/{code}", r -> detail(s.myOrder(r.user(), r.p("code"))));
        srv.on(ACC, "GET /order/list", r -> orders(r.user()));
        srv.on(ACC, "GET /order/tobepaid", r -> orders(r.user(), 101));
        srv.on(ACC, "GET /order/tobecompleted", r -> orders(r.user(), 200, 201, 501));
        srv.on(ACC, "GET /order/tobeconfirmed", r -> orders(r.user(), 301, 401));
        srv.on(ACC, "GET /order/completed", r -> orders(r.user(), 901));
        srv.on(ACC, "GET /grouponorder/all", r -> groupOrders(r, null));
        srv.on(ACC, "GET /grouponorder/tobefull", r -> groupOrders(r, 0));
        srv.on(ACC, "GET /grouponorder/successed", r -> groupOrders(r, 101));
        srv.on(ACC, "GET /grouponorder/failed", r -> groupOrders(r, -101));
        srv.on(CON, "GET /activity/groupon/detail", r -> {
            expire();
            ObjectNode g = r.p("code").isEmpty() ? null : s.groups.get(r.p("code"));
            if (!r.p("code").isEmpty() && g == null) throw new Fail("拼团不存在");
            return collage(g != null ? s.sku(g.path("SkuId").asInt()) : s.sku(r.i("skuId")), g);
        });
        srv.on(CON, "GET /activity/groupon/recommend/list", r -> {
            expire();
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode g : s.groups.values())
                if (g.path("ProductId").asInt() == r.i("productId") && g.path("Status").asInt() == 0 && g.path("Members").size() > 0 && out.size() < Math.max(1, r.i("size")))
                    out.add(collage(s.sku(g.path("SkuId").asInt()), g));
            return out;
        });
        srv.on(ACC, "GET /order/comment/list", this::commentList);
        srv.on(ACC, "POST /order/comment", this::comment);
        srv.on(ACC, "GET /order/comment/detail/{id}", r -> {
            for (ObjectNode cm : s.comments) if (cm.path("Id").asInt() == r.i("id")) return commentView(cm);
            throw new Fail("评价不存在");
        });
    }

    // ---- cart ----

    /** The logged-in user's cart, else the anonymous one named by the request (a new one if create). */
    private String cartCode(Req r, String given, boolean create) {
        Store.User u = r.userOrNull();
        if (u != null) return u.cartCode;
        if (!given.isEmpty()) return given;
        return create ? "C" + s.nextId() : "";
    }

    private ObjectNode cartView(String code, int cityId) {
        List<ObjectNode> items = new ArrayList<>();
        double amount = 0;
        int count = 0;
        for (ObjectNode l : code.isEmpty() ? new ArrayList<ObjectNode>() : s.cart(code)) {
            ObjectNode sku = s.sku(l.path("SkuId").asInt()), p = s.product(sku);
            if (cityId > 0 && p.path("CityId").asInt() != cityId) continue;
            int q = l.path("Quantity").asInt(), stock = sku.path("Stock").asInt();
            items.add(o("Id", l.get("Id"), "SkuId", sku.get("Id"), "SkuName", sku.get("Name"), "SkuSubName", sku.get("SubName"),
                    "SkuPrice", sku.get("SalePrice"), "SkuHeadImageUrl", s.firstImage(p), "Quantity", q, "SkuSpec", s.specNames(sku),
                    "IsSelected", l.get("IsSelected"), "SaleStatus", s.saleStatus(sku), "IsStockManagement", true, "AvailableStock", stock,
                    "StockTensionDesc", stock < 10 ? "仅剩" + stock + "件" : "", "CityId", p.get("CityId"), "DistrictId", p.get("DistrictId")));
            if (l.path("IsSelected").asBoolean()) {
                amount += sku.path("SalePrice").asDouble() * q;
                count += q;
            }
        }
        return o("Code", code, "TotalCount", count, "TotalAmount", money(amount), "Items", items);
    }

    private Object modifyCart(Req r) {
        String code = cartCode(r, r.b("ShopCartCode"), true);
        List<ObjectNode> cart = s.cart(code);
        int skuId = r.bi("SkuId");
        ObjectNode l = skuId > 0 ? Store.line(cart, skuId) : null;
        switch (r.bi("MidifyType")) {
            case 1: {
                ObjectNode sku = s.sku(skuId);
                if (s.saleStatus(sku) != 2) throw new Fail("商品已下架或售罄");
                int q = (l == null ? 0 : l.path("Quantity").asInt()) + Math.max(1, r.bi("Quantity"));
                if (q > sku.path("Stock").asInt()) throw new Fail("库存不足，仅剩" + sku.path("Stock").asInt() + "件");
                if (l == null) cart.add(l = o("Id", s.nextId(), "SkuId", skuId));
                l.put("Quantity", q);
                l.put("IsSelected", true);
                break;
            }
            case 2:
                if (l == null) throw new Fail("购物车中没有该商品");
                if (r.bi("Quantity") < 1) throw new Fail("数量至少为1");
                if (r.bi("Quantity") > s.sku(skuId).path("Stock").asInt()) throw new Fail("库存不足");
                l.put("Quantity", r.bi("Quantity"));
                break;
            case 3:
                for (JsonNode id : r.body.path("CheckedSkuIds")) cart.remove(Store.line(cart, id.asInt()));
                break;
            case 4:
                if (l != null) l.put("IsSelected", !l.path("IsSelected").asBoolean());
                else if (skuId > 0) throw new Fail("购物车中没有该商品");
                else for (ObjectNode x : cart) x.put("IsSelected", r.bb("SelectedAll"));
                break;
            default:
                throw new Fail("不支持的操作");
        }
        return cartView(code, r.bi("CityId"));
    }

    private List<ObjectNode> cartLines(Store.User u, int cityId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode l : s.cart(u.cartCode))
            if (l.path("IsSelected").asBoolean() && (cityId == 0 || s.product(s.sku(l.path("SkuId").asInt())).path("CityId").asInt() == cityId))
                out.add(l);
        if (out.isEmpty()) throw new Fail("请选择商品");
        return out;
    }

    private List<ObjectNode> single(Req r) {
        List<ObjectNode> out = new ArrayList<>();
        out.add(o("SkuId", r.bi("SkuId"), "Quantity", Math.max(1, r.bi("Quantity"))));
        return out;
    }

    // ---- prices ----

    /** CheckoutEntity for the lines, with coupon and bonus-point deductions (100 points = 1 yuan). */
    private ObjectNode quote(Store.User u, List<ObjectNode> lines, String activityCode, boolean join, String couponCode, boolean useBP) {
        ObjectNode out = o("IsJoinGroup", join, "BonusPoints", u.bonus);
        double product = 0, freight = 0, online = 0;
        Map<Integer, String> cities = new LinkedHashMap<>();
        for (ObjectNode l : lines) {
            ObjectNode sku = s.sku(l.path("SkuId").asInt()), p = s.product(sku);
            int q = l.path("Quantity").asInt(), take = p.path("TakeType").asInt();
            if (s.saleStatus(sku) != 2) throw new Fail(sku.path("Name").asText() + " 已下架或售罄");
            if (q > sku.path("Stock").asInt()) throw new Fail(sku.path("Name").asText() + " 库存不足");
            double price = s.price(sku, activityCode), total = money(price * q), rate = p.path("PayRate").asDouble(1);
            product += total;
            online += total * rate;
            if (take == 0) freight = Math.max(freight, p.path("Freight").asDouble());
            cities.put(p.path("CityId").asInt(), c.cityName(p.path("CityId").asInt()));
            ObjectNode grp = out.has(GROUP_KEYS[take]) ? (ObjectNode) out.get(GROUP_KEYS[take])
                    : (ObjectNode) out.set(GROUP_KEYS[take], o("CategoryName", GROUP_NAMES[take], "TotalCount", 0, "Skus", arr(new ArrayList<>()))).get(GROUP_KEYS[take]);
            grp.put("TotalCount", grp.path("TotalCount").asInt() + q);
            ((ArrayNode) grp.get("Skus")).add(o("SkuId", sku.get("Id"), "ProductId", p.get("Id"), "CategoryId", p.get("CategoryId"),
                    "SkuCode", sku.get("Code"), "SkuName", sku.get("Name"), "SkuSpec", s.specNames(sku), "Quantity", q,
                    "AvailableStock", sku.get("Stock"), "SkuPrice", price, "ActivityPrice", price, "TotalPrice", total, "PayRate", rate,
                    "Rate", rate, "NeedPayOnLineAmount", money(total * rate), "NeedPayOffLineAmount", money(total - total * rate),
                    "MerchantId", p.get("MerchantId"), "IsNeedFreight", take == 0, "Freight", take == 0 ? p.path("Freight").asDouble() : 0,
                    "IsBPsBeableToUse", true, "IsStockManagement", true, "Address", p.get("StreetAddress"),
                    "Image", image(s.firstImage(p)), "TakeType", take));
        }
        product = money(product);
        online = money(online + freight);
        double couponAmount = 0;
        List<ObjectNode> coupons = new ArrayList<>();
        for (ObjectNode cp : u.coupons) {
            if (cp.path("IsUsed").asBoolean() || cp.path("Over").asDouble() > product) continue;
            ObjectNode v = cp.deepCopy();
            v.put("IsSelected", cp.path("CouponCode").asText().equals(couponCode));
            coupons.add(v);
            if (v.path("IsSelected").asBoolean())
                couponAmount = cp.path("DiscountRate").asDouble() > 0 ? product * (1 - cp.path("DiscountRate").asDouble()) : cp.path("Off").asDouble();
        }
        if (!couponCode.isEmpty() && coupons.stream().noneMatch(x -> x.path("IsSelected").asBoolean())) throw new Fail("优惠券不可用");
        couponAmount = money(Math.min(couponAmount, online));
        double bp = money(Math.min(u.bonus / 100.0, online - couponAmount)), used = useBP ? bp : 0;
        out.put("ProductAmount", product);
        out.put("Freight", freight);
        out.put("OrderAmount", money(product + freight));
        out.put("NeedPayAmount", money(product + freight - couponAmount - used));
        out.put("NeedPayOnLineAmount", money(online - couponAmount - used));
        out.put("NeedPayOffLineAmount", money(product + freight - online));
        out.put("BPDeductibleAmount", bp);
        out.put("DeductedFromBPAmount", used);
        out.put("CouponAmount", couponAmount);
        out.put("DiscountAmount", money(couponAmount + used));
        out.set("Coupons", arr(coupons));
        List<ObjectNode> cl = new ArrayList<>();
        for (Map.Entry<Integer, String> e : cities.entrySet()) cl.add(o("Id", e.getKey(), "Name", e.getValue()));
        out.set("Cities", arr(cl));
        return out;
    }

    // ---- orders ----

    private void checkGroup(Store.User u, int skuId, String activityCode, String groupCode) {
        expire();
        ObjectNode a = s.activity(s.product(s.sku(skuId)));
        if (a == null || a.path("ActivityType").asInt() != 1 || !a.path("Code").asText().equals(activityCode)) throw new Fail("拼团活动已结束");
        if (groupCode.isEmpty()) return;
        ObjectNode g = s.groups.get(groupCode);
        if (g == null || g.path("Status").asInt() != 0) throw new Fail("该团已结束");
        for (ObjectNode o : s.orders)
            if (o.path("UserId").asInt() == u.id && groupCode.equals(o.path("GrouponCode").asText()) && o.path("OrderStatus").asInt() >= 101)
                throw new Fail("您已参加该团");
    }

    private Object createOrder(Req r) {
        Store.User u = r.user();
        boolean fromCart = r.bi("SkuId") == 0, join = r.bb("isJoinGroup") || !r.b("GrouponCode").isEmpty();
        if (join) checkGroup(u, r.bi("SkuId"), r.b("ActivityCode"), r.b("GrouponCode"));
        List<ObjectNode> lines = fromCart ? cartLines(u, r.bi("CityId")) : single(r);
        ObjectNode q = quote(u, lines, r.b("ActivityCode"), join, r.b("CouponCode"), r.bb("IsIntegralDeduct"));
        ObjectNode addr = null;
        int addrId = r.bi("DeliveryAddressId") > 0 ? r.bi("DeliveryAddressId") : r.body.path("ServiceBookInfo").path("DeliveryAddressId").asInt();
        if (q.has("NormalProducts") || q.has("ServicesProducts")) {
            if (addrId == 0) throw new Fail("请选择收货地址");
            addr = AccountApi.find(u.addresses, addrId, "地址");
        }
        Map<Integer, String> times = new LinkedHashMap<>();
        for (JsonNode b : r.body.path("PlaceBookInfo")) times.put(b.path("SkuId").asInt(), date(b.path("Time").asText(), "预约时间"));
        JsonNode sb = r.body.path("ServiceBookInfo");
        if (sb.has("SkuId")) times.put(sb.path("SkuId").asInt(), date(sb.path("Time").asText(), "预约时间"));
        List<ObjectNode> items = new ArrayList<>();
        for (String k : GROUP_KEYS)
            for (JsonNode it : q.path(k).path("Skus")) {
                int take = it.path("TakeType").asInt();
                if (take > 0 && times.getOrDefault(it.path("SkuId").asInt(), "").isEmpty()) throw new Fail("请选择预约时间");
                items.add(o("SkuId", it.get("SkuId"), "ProductId", it.get("ProductId"), "SkuName", it.get("SkuName"), "SkuPrice", it.get("SkuPrice"),
                        "PayRate", it.get("PayRate"), "SettlementPrice", it.get("TotalPrice"), "Quantity", it.get("Quantity"), "Image", it.get("Image"),
                        "SkuSpec", it.get("SkuSpec"), "BookTime", times.get(it.path("SkuId").asInt()), "Address", take == 1 ? it.get("Address") : null,
                        "CommentId", 0));
            }
        String code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.nextId();
        String group = "";
        if (join) {
            group = r.b("GrouponCode");
            if (group.isEmpty()) {
                ObjectNode sku = s.sku(r.bi("SkuId")), a = s.activity(s.product(sku));
                group = "G" + s.nextId();
                s.groups.put(group, o("Code", group, "SkuId", sku.get("Id"), "ProductId", sku.get("ProductId"), "LeaderId", u.id,
                        "NeedMemberCount", a.path("ActivityCondition").asInt(2), "Status", 0, "Members", arr(new ArrayList<>()),
                        "EndAt", System.currentTimeMillis() + 24 * 3600000L));
            }
        }
        ObjectNode o = o("Code", code, "UserId", u.id, "GrouponCode", group, "CreatedAt", Store.now(), "OrderType", join ? 2 : 1,
                "OrderTypeDesc", join ? "拼团订单" : "普通订单", "Remarks", r.b("Remarks"),
                "ContactName", addr != null ? addr.get("ConsigneeName") : u.nick, "ContactMobile", addr != null ? addr.get("ConsigneePhone") : u.mobile,
                "ProductAmount", q.get("ProductAmount"), "Freight", q.get("Freight"), "OrderAmount", q.get("OrderAmount"),
                "DeductedFromBPAmount", q.get("DeductedFromBPAmount"), "CouponAmount", q.get("CouponAmount"), "CouponCode", r.b("CouponCode"),
                "SettlementAmount", q.get("NeedPayAmount"), "NeedPayOnLineAmount", q.get("NeedPayOnLineAmount"),
                "NeedPayOffLineAmount", q.get("NeedPayOffLineAmount"), "PaidAmount", 0, "PaidOnlineAmount", 0, "PaidOfflineAmount", 0,
                "Items", items, "Distribution", o("ConsigneeName", addr != null ? addr.get("ConsigneeName") : null,
                        "ConsigneePhone", addr != null ? addr.get("ConsigneePhone") : null, "StreetAddress", addr != null ? addr.get("StreetAddress") : null,
                        "Code", code, "StatusDesc", "未发货", "ViewLogisticsLink", s.seed.path("links").path("logistics").asText() + code));
        for (ObjectNode l : lines) {
            ObjectNode sku = s.sku(l.path("SkuId").asInt());
            sku.put("Stock", sku.path("Stock").asInt() - l.path("Quantity").asInt());
            s.product(sku).put("Sales", s.product(sku).path("Sales").asInt() + l.path("Quantity").asInt());
        }
        for (ObjectNode cp : u.coupons) if (cp.path("CouponCode").asText().equals(r.b("CouponCode"))) cp.put("IsUsed", true);
        u.bonus -= (int) Math.round(q.path("DeductedFromBPAmount").asDouble() * 100);
        if (fromCart) s.cart(u.cartCode).removeAll(lines);
        boolean needPay = o.path("NeedPayOnLineAmount").asDouble() > 0;
        s.setStatus(o, needPay ? 101 : 201);
        s.orders.add(0, o);
        return o("OrderCode", code, "IsNeedPay", needPay);
    }

    /** Gives back stock, coupon and points of an order that will not be paid. */
    private void release(ObjectNode o) {
        Store.User u = s.users.get(o.path("UserId").asInt());
        for (JsonNode it : o.path("Items")) {
            ObjectNode sku = s.sku(it.path("SkuId").asInt());
            sku.put("Stock", sku.path("Stock").asInt() + it.path("Quantity").asInt());
        }
        for (ObjectNode cp : u.coupons) if (cp.path("CouponCode").asText().equals(o.path("CouponCode").asText())) cp.put("IsUsed", false);
        u.bonus += (int) Math.round(o.path("DeductedFromBPAmount").asDouble() * 100);
    }

    private static ObjectNode change(ObjectNode o) {
        return o("Key", o.get("OrderStatus"), "Name", o.get("OrderStatusName"), "Value", o.get("Code"));
    }

    static boolean canComment(ObjectNode o) {
        if (o.path("OrderStatus").asInt() != 901) return false;
        for (JsonNode it : o.path("Items")) if (it.path("CommentId").asInt() == 0) return true;
        return false;
    }

    private static boolean afterSales(ObjectNode o) {
        int st = o.path("OrderStatus").asInt();
        return st == 201 || st == 301 || st == 401 || st == 901;
    }

    private ObjectNode detail(ObjectNode o) {
        expire();
        ObjectNode d = o.deepCopy();
        d.remove("UserId");
        d.put("CanComment", canComment(o));
        d.put("CanApplyAfterSales", afterSales(o));
        d.put("NeedPayRestPayment", false);
        return d;
    }

    private List<ObjectNode> orders(Store.User u, int... states) {
        expire();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : s.orders) {
            if (o.path("UserId").asInt() != u.id) continue;
            boolean in = states.length == 0;
            for (int st : states) in |= o.path("OrderStatus").asInt() == st;
            if (in) out.add(listItem(o));
        }
        return out;
    }

    private ObjectNode listItem(ObjectNode o) {
        List<ObjectNode> imgs = new ArrayList<>();
        int n = 0;
        for (JsonNode it : o.path("Items")) {
            ObjectNode img = it.path("Image").deepCopy();
            img.put("SkuId", it.path("SkuId").asInt());
            imgs.add(img);
            n += it.path("Quantity").asInt();
        }
        boolean group = !o.path("GrouponCode").asText().isEmpty();
        return o("Tatol", n, "Code", o.get("Code"), "GrouponCode", o.get("GrouponCode"), "OrderType", o.get("OrderType"),
                "OrderTypeDesc", o.get("OrderTypeDesc"), "OrderStatus", o.get("OrderStatus"), "OrderStatusName", o.get("OrderStatusName"),
                "ProductAmount", o.get("ProductAmount"), "OrderAmount", o.get("OrderAmount"), "PaidAmount", o.get("PaidAmount"),
                "NeedPayOnLineAmount", o.get("NeedPayOnLineAmount"), "NeedPayOffLineAmount", o.get("NeedPayOffLineAmount"),
                "CreatedAt", o.get("CreatedAt"), "ImgResources", imgs, "NeedPayRestPayment", false,
                "CanApplyAfterSales", afterSales(o), "CanComment", canComment(o), "IsGrouponOrder", group);
    }

    private Object pay(Req r) throws Exception {
        ObjectNode o = s.myOrder(r.user(), r.b("OrderCode"));
        if (o.path("OrderStatus").asInt() != 101) throw new Fail("订单无需支付");
        int way = r.bi("PayWay");
        if (way != 101 && way != 201) throw new Fail("不支持的支付方式");
        o.put("PayWayChosen", way);
        JsonNode pay = s.seed.path("pay");
        String amount = String.format("%.2f", o.path("NeedPayOnLineAmount").asDouble()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        if (way == 101) {
            String biz = o("out_trade_no", o.get("Code"), "total_amount", amount, "subject", o.path("Items").path(0).path("SkuName").asText()).toString();
            String body = "app_id=" + pay.path("AlipayAppId").asText() + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8");
            // The sign is a plain MD5 hex digest of the body, and the body carries no sign_type.
            // Alipay's alipay.trade.app.pay takes sign_type RSA2 or RSA, with an RSA signature
            // made using the merchant's private key. So this PayResultBody only has the shape of
            // an Alipay order string.
            return o("OrderCode", o.get("Code"), "PayResultBody", body + "&sign=" + md5(body));
        }
        // The prepay id is made here from the current seconds and a counter. With WeChat Pay, the
        // prepay id is issued by its unified-order call, and the app then passes it to the wallet.
        String prepay = "wx" + ts + s.nextId(), nonce = md5(prepay + s.rnd.nextLong()).substring(0, 16);
        String signed = "appid=" + pay.path("WechatAppId").asText() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + pay.path("WechatPartnerId").asText() + "&prepayid=" + prepay + "&timestamp=" + ts;
        // Sign is the upper-cased MD5 of the parameter string exactly as built, with no key added.
        // WeChat Pay's MD5 app signature appends "&key=" and the merchant API key before hashing,
        // so WeChat Pay would not accept this Sign.
        return o("OrderCode", o.get("Code"), "AppId", pay.path("WechatAppId"), "Partnerid", pay.path("WechatPartnerId"), "Prepayid", prepay,
                "Package", "Sign=WXPay", "Noncestr", nonce, "TimeStamp", ts, "Sign", md5(signed).toUpperCase());
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    // ---- group buys ----

    /** Groups past their deadline fail; their paid orders are refunded. */
    private void expire() {
        for (ObjectNode g : s.groups.values())
            if (g.path("Status").asInt() == 0 && g.path("EndAt").asLong() < System.currentTimeMillis()) {
                g.put("Status", -101);
                for (ObjectNode o : s.orders)
                    if (o.path("GrouponCode").asText().equals(g.path("Code").asText()))
                        if (o.path("OrderStatus").asInt() == 200) s.setStatus(o, -102);
                        else if (o.path("OrderStatus").asInt() == 101) s.setStatus(o, -101);
            }
    }

    private static String groupDesc(int st) {
        return st == 0 ? "拼团中" : st == 101 ? "拼团成功" : "拼团失败";
    }

    private ObjectNode collage(ObjectNode sku, ObjectNode g) {
        ObjectNode p = s.product(sku), a = s.activity(p), d = c.productView(sku);
        if (a == null && g == null) throw new Fail("拼团活动已结束");
        int need = g != null ? g.path("NeedMemberCount").asInt() : a.path("ActivityCondition").asInt(), joined = g != null ? g.path("Members").size() : 0;
        double ap = a != null ? a.path("ActivityPrice").asDouble() : sku.path("SalePrice").asDouble();
        long end = g != null ? (g.path("EndAt").asLong() - System.currentTimeMillis()) / 1000 : a.path("EndTimeSpan").asLong();
        JsonNode sh = d.path("CurSku").path("ShareInfo");
        return o("Id", p.get("Id"), "ProductId", p.get("Id"), "Name", sku.get("Name"), "SubName", sku.get("SubName"), "Image", image(s.firstImage(p)),
                "Notice", p.path("Activity").path("Notice").asText(""), "ActivityCondition", need, "ActivityName", a != null ? a.get("Name") : null,
                "ActivityPrice", ap, "UnitPrice", sku.get("SalePrice"), "CostSaving", money(sku.path("SalePrice").asDouble() - ap), "CityId", p.get("CityId"),
                "CurSku", d.get("CurSku"), "Specs", d.get("Specs"), "SkuSpecMaps", d.get("SkuSpecMaps"), "EndTimeSpan", Math.max(0, end),
                "GrouponOrderItems", g != null ? g.get("Members") : arr(new ArrayList<>()),
                "GrouponOrder", g == null ? null : o("Code", g.get("Code"), "NeedMemberCount", need, "JoinedMemberCount", joined,
                        "Diff", Math.max(0, need - joined), "Status", g.get("Status")),
                "H5ShareInfo", sh, "MiniProgramShareInfo", miniProgram(sh, g));
    }

    /** The group's share card as a WeChat mini program page (its original id and page path). */
    private ObjectNode miniProgram(JsonNode sh, ObjectNode g) {
        String code = g != null ? g.path("Code").asText() : "";
        return share(sh.path("title").asText(), sh.path("content").asText(), sh.path("url").asText() + (g != null ? "&groupon=" + code : ""),
                sh.path("imageUrl").asText()).put("OriginalId", s.seed.path("pay").path("WechatMiniProgramId").asText())
                .put("PagePath", "pages/groupon/detail?code=" + code);
    }

    private Object groupOrders(Req r, Integer state) {
        Store.User u = r.user();
        expire();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : s.orders) {
            ObjectNode g = s.groups.get(o.path("GrouponCode").asText());
            if (o.path("UserId").asInt() != u.id || g == null || (state != null && g.path("Status").asInt() != state)) continue;
            ObjectNode li = listItem(o), sku = s.sku(g.path("SkuId").asInt());
            JsonNode sh = c.productView(sku).path("CurSku").path("ShareInfo");
            out.add(o("OrderCode", o.get("Code"), "GrouponCode", g.get("Code"), "GrouponOrderStatus", g.get("Status"),
                    "GrouponOrderStatusDesc", groupDesc(g.path("Status").asInt()), "OrderStatus", o.get("OrderStatus"),
                    "OrderStatusName", o.get("OrderStatusName"), "CreatedAt", o.get("CreatedAt"), "CompletedAt", o.get("CompletedAt"),
                    "OrderAmount", (int) Math.round(o.path("OrderAmount").asDouble()), "Total", li.get("Tatol"), "ImgResources", li.get("ImgResources"),
                    "CanApplyAfterSales", li.get("CanApplyAfterSales"), "CanComment", li.get("CanComment"), "SkuId", g.get("SkuId"),
                    "H5ShareInfo", sh, "MiniProgramShareInfo", miniProgram(sh, g)));
        }
        ObjectNode pg = StubServer.page(out, r);
        return pg;
    }

    // ---- order comments ----

    private Object commentList(Req r) {
        Store.User u = r.user();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : s.orders) {
            if (o.path("UserId").asInt() != u.id || o.path("OrderStatus").asInt() != 901) continue;
            if (!r.p("OrderCode").isEmpty() && !r.p("OrderCode").equals(o.path("Code").asText())) continue;
            for (JsonNode it : o.path("Items")) {
                int cid = it.path("CommentId").asInt();
                if (r.i("CommentStatus") == 1 && cid == 0) continue;
                out.add(o("OrderCode", o.get("Code"), "CommentId", cid, "CommmentStatus", cid == 0 ? 0 : 1, "SkuId", it.get("SkuId"),
                        "ProductId", it.get("ProductId"), "SkuSpec", String.join(" ", s.specNames(s.sku(it.path("SkuId").asInt()))),
                        "ProductListImageUrl", it.path("Image").path("ImageUrl"), "SkuName", it.get("SkuName")));
            }
        }
        return out;
    }

    private Object comment(Req r) {
        Store.User u = r.user();
        ObjectNode o = s.myOrder(u, r.b("OrderCode")), item = null;
        if (o.path("OrderStatus").asInt() != 901) throw new Fail("订单完成后才能评价");
        for (JsonNode it : o.path("Items")) if (it.path("SkuId").asInt() == r.bi("SkuId")) item = (ObjectNode) it;
        if (item == null) throw new Fail("订单中没有该商品");
        if (item.path("CommentId").asInt() != 0) throw new Fail("已评价");
        if (r.bi("Score") < 1 || r.bi("Score") > 5) throw new Fail("请评分");
        if (r.b("Content").trim().isEmpty()) throw new Fail("请填写评价内容");
        List<String> urls = new ArrayList<>();
        for (JsonNode id : r.body.path("ResourceIds")) {
            String url = s.fileUrls.get(id.asInt());
            if (url == null) throw new Fail("图片不存在");
            urls.add(url);
        }
        int id = s.nextId();
        s.comments.add(0, o("Id", id, "ProductId", item.get("ProductId"), "SkuId", item.get("SkuId"), "CustomerNickName", u.nick,
                "CustomerProfilePhotoUrl", u.photo, "Score", r.bi("Score"), "Content", r.b("Content"), "CommentImagesUrl", urls,
                "CreatedAt", Store.now(), "MerchantReplyContent", ""));
        item.put("CommentId", id);
        return null;
    }

    static ObjectNode commentView(ObjectNode cm) {
        ObjectNode v = cm.deepCopy();
        v.put("IsUploadedImages", cm.path("CommentImagesUrl").size() > 0);
        if (!v.has("Replaies")) v.set("Replaies", arr(new ArrayList<>()));
        return v;
    }
}
