package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.o;

/** The server's state, in memory, seeded from stubs/seed.json. Callers hold its lock. */
class Store {
    static class User {
        int id, sex, photoRes, bonus;
        String mobile, password, nick, photo, openId, cartCode, birth, refCode, city;
        boolean married;
        User referee;
        final List<ObjectNode> coupons = new ArrayList<>(), addresses = new ArrayList<>(), contacts = new ArrayList<>();
        final Set<String> redeemed = new HashSet<>();
    }

    final StubServer srv;
    final JsonNode seed;
    private int id = 100000;
    final Random rnd = new Random();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
    final Map<Integer, ObjectNode> products = new LinkedHashMap<>(), skus = new LinkedHashMap<>();
    final Map<String, List<ObjectNode>> carts = new HashMap<>();
    final Map<String, ObjectNode> groups = new LinkedHashMap<>();
    final List<ObjectNode> orders = new ArrayList<>(), comments = new ArrayList<>(), events = new ArrayList<>(),
            invitations = new ArrayList<>(), albums = new ArrayList<>(), albumImages = new ArrayList<>(), attends = new ArrayList<>();
    final Map<Integer, byte[]> files = new HashMap<>();
    final Map<Integer, String> fileNames = new HashMap<>(), fileUrls = new HashMap<>();

    Store(StubServer srv, JsonNode seed) throws IOException {
        this.srv = srv;
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (JsonNode p : seed.path("products")) {
            ObjectNode pc = p.deepCopy();
            if (pc.has("Activity")) ((ObjectNode) pc.get("Activity")).put("EndAt", now + pc.path("Activity").path("Hours").asLong(24) * 3600000L);
            products.put(pc.path("Id").asInt(), pc);
            for (JsonNode k : pc.path("Skus")) {
                ((ObjectNode) k).put("ProductId", pc.path("Id").asInt());
                skus.put(k.path("Id").asInt(), (ObjectNode) k);
            }
        }
        for (JsonNode e : seed.path("events")) events.add(e.deepCopy());
        for (JsonNode c : seed.path("productComments")) {
            ObjectNode cc = c.deepCopy();
            cc.put("Id", nextId());
            comments.add(cc);
        }
        for (JsonNode u : seed.path("users")) {
            User nu = newUser(u.path("Mobile").asText());
            nu.password = u.path("Password").asText(null);
            nu.nick = u.path("NickName").asText(nu.nick);
            nu.bonus = u.path("BonusPoints").asInt();
        }
        JsonNode v = seed.path("version");
        int fid = nextId();
        files.put(fid, ("stand-in package " + v.path("VersionCode").asText()).getBytes("UTF-8"));
        fileNames.put(fid, v.path("File").asText("update.apk"));
        fileUrls.put(fid, srv.base + "/" + StubServer.CON + "/resource/file/" + fid);
        versionFile = fid;
    }

    final int versionFile;

    int nextId() {
        return ++id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- users, SMS codes, tokens ----

    User newUser(String mobile) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.cartCode = "C" + u.id;
        u.refCode = "R" + u.id;
        u.birth = "";
        for (JsonNode c : seed.path("coupons")) u.coupons.add(coupon(c));
        users.put(u.id, u);
        return u;
    }

    ObjectNode coupon(JsonNode c) {
        ObjectNode n = c.deepCopy();
        n.put("CouponCode", c.path("CouponCode").asText("CP") + "-" + nextId());
        n.put("IsUsed", false);
        n.put("IsSelected", false);
        return n;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byOpenId(String openId) {
        for (User u : users.values()) if (openId.equals(u.openId)) return u;
        return null;
    }

    String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    void sendSms(String mobile, int type) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(mobile + ":" + type, code);
        lastSms.put(mobile, code);
        System.out.println("[stub sms] to " + mobile + " (type " + type + "): " + code);
    }

    void checkSms(String mobile, int type, String code) {
        String want = sms.get(mobile + ":" + type);
        if (code == null || code.isEmpty() || !code.equals(want)) throw new Fail("验证码错误");
        sms.remove(mobile + ":" + type);
    }

    // ---- catalogue ----

    ObjectNode product(ObjectNode sku) {
        return products.get(sku.path("ProductId").asInt());
    }

    ObjectNode sku(int skuId) {
        ObjectNode k = skus.get(skuId);
        if (k == null) throw new Fail("商品不存在");
        return k;
    }

    /** The product's activity while it runs (ActivityType 1 = group buy), else null. */
    ObjectNode activity(ObjectNode product) {
        JsonNode a = product.get("Activity");
        if (a == null || a.path("EndAt").asLong() < System.currentTimeMillis()) return null;
        ObjectNode n = a.deepCopy();
        n.put("EndTimeSpan", (a.path("EndAt").asLong() - System.currentTimeMillis()) / 1000);
        n.remove("EndAt");
        n.remove("Hours");
        return n;
    }

    int saleStatus(ObjectNode sku) {
        return sku.path("Stock").asInt() <= 0 ? 4 : sku.path("SaleStatus").asInt(2);
    }

    /** The spec item names of a SKU, in spec order. */
    List<String> specNames(ObjectNode sku) {
        List<String> names = new ArrayList<>();
        for (JsonNode sid : sku.path("Spec"))
            for (JsonNode sp : product(sku).path("Specs"))
                for (JsonNode it : sp.path("Items"))
                    if (it.path("SpecItemId").asInt() == sid.asInt()) names.add(it.path("SpecItemName").asText());
        return names;
    }

    String firstImage(ObjectNode product) {
        return product.path("Images").path(0).asText("");
    }

    /** Unit price: the running activity's price when its code is given, else the sale price. */
    double price(ObjectNode sku, String activityCode) {
        ObjectNode a = activity(product(sku));
        if (a != null && !activityCode.isEmpty() && activityCode.equals(a.path("Code").asText()))
            return a.path("ActivityPrice").asDouble();
        return sku.path("SalePrice").asDouble();
    }

    // ---- carts ----

    List<ObjectNode> cart(String code) {
        return carts.computeIfAbsent(code, k -> new ArrayList<>());
    }

    static ObjectNode line(List<ObjectNode> cart, int skuId) {
        for (ObjectNode l : cart) if (l.path("SkuId").asInt() == skuId) return l;
        return null;
    }

    /** Moves the anonymous cart's lines into the user's cart. */
    void mergeCart(String anon, User u) {
        if (anon == null || anon.isEmpty() || anon.equals(u.cartCode) || !carts.containsKey(anon)) return;
        List<ObjectNode> mine = cart(u.cartCode);
        for (ObjectNode l : carts.remove(anon)) {
            ObjectNode m = line(mine, l.path("SkuId").asInt());
            if (m == null) mine.add(l);
            else m.put("Quantity", m.path("Quantity").asInt() + l.path("Quantity").asInt());
        }
    }

    // ---- orders ----

    ObjectNode order(String code) {
        for (ObjectNode o : orders) if (o.path("Code").asText().equals(code)) return o;
        return null;
    }

    ObjectNode myOrder(User u, String code) {
        ObjectNode o = order(code);
        if (o == null || o.path("UserId").asInt() != u.id) throw new Fail("订单不存在");
        return o;
    }

    static String statusName(int s) {
        switch (s) {
            case 101: return "待付款";
            case 200: return "待成团";
            case 201: return "待使用";
            case 301: return "待确认";
            case 401: return "待收货";
            case 501: return "退款中";
            case 901: return "已完成";
            case -101: return "已取消";
            case -102: return "已退款";
            default: return "已关闭";
        }
    }

    void setStatus(ObjectNode o, int s) {
        o.put("OrderStatus", s);
        o.put("OrderStatusName", statusName(s));
        o.put("OrderStatusDesc", statusName(s));
    }

    /** The payment provider's confirmation; only test code calls it (through StubServer.markPaid). */
    void markPaid(String code) {
        ObjectNode o = order(code);
        if (o == null || o.path("OrderStatus").asInt() != 101) return;
        o.put("PaidAmount", o.path("NeedPayOnLineAmount").asDouble());
        o.put("PaidOnlineAmount", o.path("NeedPayOnLineAmount").asDouble());
        o.put("PayWay", o.path("PayWayChosen").asInt() == 201 ? "微信支付" : "支付宝");
        setStatus(o, 201);
        ObjectNode g = groups.get(o.path("GrouponCode").asText());
        if (g != null) {
            User u = users.get(o.path("UserId").asInt());
            g.withArray("Members").add(o("NickName", u.nick, "ProfilePhotoUrl", u.photo));
            if (g.path("Members").size() >= g.path("NeedMemberCount").asInt()) g.put("Status", 101);
            else setStatus(o, 200);
            if (g.path("Status").asInt() == 101)
                for (ObjectNode other : orders)
                    if (other.path("GrouponCode").asText().equals(g.path("Code").asText()) && other.path("OrderStatus").asInt() == 200)
                        setStatus(other, 201);
        }
    }

    int count(User u, int... states) {
        int n = 0;
        for (ObjectNode o : orders)
            if (o.path("UserId").asInt() == u.id)
                for (int s : states) if (o.path("OrderStatus").asInt() == s) n++;
        return n;
    }
}
