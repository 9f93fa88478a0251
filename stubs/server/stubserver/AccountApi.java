/*
 * Registers the account host's routes on the server when constructed. Each handler takes the
 * request and returns the reply body, or null, and rejects a request by throwing Fail with a
 * message. The handlers share the Store taken from the server: users, with their addresses and
 * contacts held as JSON nodes, plus tokens and the seed data. Most routes start by calling the
 * request's user(); sendSms and the share settings use userOrNull, so they also serve a caller who
 * is not logged in. Password login, SMS login, a bound WeChat login and a WeChat bind all end in
 * loggedIn, which sets the token and returns the view built by user().
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.ACC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.date;
import static stubserver.StubServer.o;
import static stubserver.StubServer.share;

/** Account host: login and registration, profile, phone, password, WeChat, addresses, contacts, referee. */
class AccountApi {
    private final Store s;

    AccountApi(StubServer srv) {
        s = srv.s;
        srv.on(ACC, "POST /user/sendsms", this::sendSms);
        srv.on(ACC, "POST /user/login", this::login);
        srv.on(ACC, "POST /user/wechat/login", this::wechatLogin);
        srv.on(ACC, "POST /wechat/bind/customer", this::wechatBind);
        // user() is called and its result ignored, so whatever it enforces about the caller
        // applies before the token named in the hjah header is dropped and clear is sent back as
        // the token.
        srv.on(ACC, "POST /user/loginout", r -> {
            r.user();
            s.tokens.remove(r.ex.getRequestHeaders().getFirst("hjah"));
            r.token("clear");
            return null;
        });
        srv.on(ACC, "GET /user/index", r -> user(r.user()));
        srv.on(ACC, "GET /user/index/share", this::settings);
        srv.on(ACC, "GET /user/info", r -> {
            Store.User u = r.user();
            return o("Id", u.id, "NickName", u.nick, "Mobile", u.mobile, "HeadImageResourceId", u.photoRes, "HeadImageUrl", u.photo,
                    "DateOfBirth", u.birth, "Sex", u.sex, "IsMarried", u.married, "Status", 1);
        });
        // The nickname and the birth date are both checked before any field is assigned, so if
        // either rejects the request the user is left unchanged; the nickname is stored trimmed.
        srv.on(ACC, "POST /user/update/baseinfo", r -> {
            Store.User u = r.user();
            if (r.b("NickName").trim().isEmpty()) throw new Fail("请输入昵称");
            String birth = date(r.b("DateOfBirth"), "出生日期");
            u.nick = r.b("NickName").trim();
            u.birth = birth;
            u.sex = r.bi("Sex");
            u.married = r.bb("IsMarried");
            return null;
        });
        // The resource id must already have a URL in fileUrls; the id and its URL are stored
        // together, so HeadImageResourceId and HeadImageUrl in /user/info stay paired.
        srv.on(ACC, "POST /user/update/profilephoto", r -> {
            Store.User u = r.user();
            String url = s.fileUrls.get(r.bi("ResourceId"));
            if (url == null) throw new Fail("图片不存在");
            u.photoRes = r.bi("ResourceId");
            u.photo = url;
            return null;
        });
        // A number owned by another user is rejected, but re-sending the caller's own number
        // passes. The SMS check uses type 4, the type for which sendSms applies the same
        // uniqueness rule, and the number is assigned only after both checks.
        srv.on(ACC, "POST /user/update/mobile", r -> {
            Store.User u = r.user();
            String m = r.b("Mobile");
            Store.User other = s.byMobile(m);
            if (other != null && other != u) throw new Fail("该手机号已被使用");
            s.checkSms(m, 4, r.b("VerificationCode"));
            u.mobile = m;
            return null;
        });
        // The password needs at least 6 characters and an SMS code of type 5 sent to the current
        // mobile, which matches sendSms: for type 5 it only sends to the caller's own number.
        srv.on(ACC, "POST /user/set/password", r -> {
            Store.User u = r.user();
            if (r.b("Password").length() < 6) throw new Fail("密码至少6位");
            s.checkSms(u.mobile, 5, r.b("VerificationCode"));
            u.password = r.b("Password");
            return null;
        });
        srv.on(ACC, "POST /user/refresh", r -> {
            r.user().city = r.b("CityName");
            return null;
        });
        // The code is mapped to an open id exactly as in WeChat login, so a later WeChat login
        // with the same code finds this user. An open id held by another user is rejected;
        // rebinding the caller's own passes.
        srv.on(ACC, "POST /user/bind/wechat", r -> {
            Store.User u = r.user();
            String openId = openId(r.b("Code"));
            Store.User other = s.byOpenId(openId);
            if (other != null && other != u) throw new Fail("该微信已绑定其他账号");
            u.openId = openId;
            return null;
        });
        // Clearing openId also turns IsBindedThirdPartyAccount false in the user view.
        srv.on(ACC, "POST /user/unbind/wechat", r -> {
            r.user().openId = null;
            return null;
        });
        // SSO for the H5 pages: a fresh one-time token for the signed request, signed with the server's key.
        srv.on(ACC, "POST /user/token", r -> {
            r.user();
            if (r.b("Signature").isEmpty()) throw new Fail("签名为空");
            // The received signature is kept on the server as lastTokenSignature. The Signature in
            // the reply is the server's own signature over the new token, not the one received.
            srv.lastTokenSignature = r.b("Signature");
            // A random UUID with its four dashes removed gives a 32-character hex token.
            String token = UUID.randomUUID().toString().replace("-", "");
            return o("Signature", srv.sign(token), "Token", token);
        });
        srv.on(ACC, "GET /user/get/reference", r -> reference(r.user().referee));
        // A referee can be bound only once. The stored codes are compared ignoring case with the
        // trimmed given code, so ' ab12 ' matches AB12. The first matching user in the map's
        // iteration order wins, and matching oneself is rejected.
        srv.on(ACC, "POST /user/bind/reference", r -> {
            Store.User u = r.user();
            if (u.referee != null) throw new Fail("已绑定推荐人");
            for (Store.User ref : s.users.values())
                if (ref.refCode.equalsIgnoreCase(r.b("ReferenceCode").trim())) {
                    if (ref == u) throw new Fail("不能绑定自己");
                    u.referee = ref;
                    return reference(ref);
                }
            throw new Fail("推荐码不存在");
        });

        srv.on(ACC, "GET /user/deliveryaddress", r -> r.user().addresses);
        srv.on(ACC, "GET /user/deliveryaddress/{id}", r -> find(r.user().addresses, r.i("id"), "地址"));
        srv.on(ACC, "POST /user/save/deliveryaddress", this::saveAddress);
        // find here only rejects an unknown id. Then each address gets IsDefault true exactly when
        // its Id equals the requested one, so the flag moves to that address.
        srv.on(ACC, "POST /user/set/defaultaddress", r -> {
            Store.User u = r.user();
            find(u.addresses, r.bi("Id"), "地址");
            for (ObjectNode a : u.addresses) a.put("IsDefault", a.path("Id").asInt() == r.bi("Id"));
            return null;
        });
        // When the removed address was the default and others remain, the first remaining one
        // becomes the default.
        srv.on(ACC, "DELETE /user/deliveryaddress/{id}", r -> {
            Store.User u = r.user();
            ObjectNode a = find(u.addresses, r.i("id"), "地址");
            u.addresses.remove(a);
            if (a.path("IsDefault").asBoolean() && !u.addresses.isEmpty()) u.addresses.get(0).put("IsDefault", true);
            return null;
        });

        // The list copies only Id, Name, Relationship, Birthday and Mobile; the full stored node,
        // with the certificate fields, comes from contactsinfo/{id}.
        srv.on(ACC, "GET /user/get/contacts", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode c : r.user().contacts)
                out.add(o("Id", c.get("Id"), "Name", c.get("Name"), "Relationship", c.get("Relationship"), "Birthday", c.get("Birthday"), "Mobile", c.get("Mobile")));
            return out;
        });
        srv.on(ACC, "GET /user/get/contactsinfo/{id}", r -> find(r.user().contacts, r.i("id"), "联系人"));
        srv.on(ACC, "POST /user/save/contacts", this::saveContact);
        srv.on(ACC, "DELETE /user/delete/contacts/{id}", r -> {
            Store.User u = r.user();
            u.contacts.remove(find(u.contacts, r.i("id"), "联系人"));
            return null;
        });
    }

    /** The UserEntity view, counters computed from the orders and coupons. */
    ObjectNode user(Store.User u) {
        // CouponCount counts coupons not marked IsUsed. ReferencedCustomerCount counts users whose
        // referee is this same object. ToBeCommentTotal counts this user's orders in status 901
        // that MallApi.canComment accepts.
        int coupons = 0, refs = 0, toComment = 0;
        for (ObjectNode c : u.coupons) if (!c.path("IsUsed").asBoolean()) coupons++;
        for (Store.User o : s.users.values()) if (o.referee == u) refs++;
        for (ObjectNode o : s.orders)
            if (o.path("UserId").asInt() == u.id && o.path("OrderStatus").asInt() == 901 && MallApi.canComment(o)) toComment++;
        // SignedInToday and ContinuousSignInCount are fixed at false and 0. The other totals call
        // the store's count with the listed status codes, for example 200, 201 and 501 for
        // ToBeCompletedTotal.
        return o("Id", u.id, "NickName", u.nick, "Mobile", u.mobile, "ProfilePhotoUrl", u.photo, "BonusPoints", u.bonus,
                "CouponCount", coupons, "ReferencedCustomerCount", refs, "SignedInToday", false, "ContinuousSignInCount", 0,
                "OpenId", u.openId, "ShopCartCode", u.cartCode, "IsBindedThirdPartyAccount", u.openId != null,
                "ToBePaidTotal", s.count(u, 101), "ToBeCompletedTotal", s.count(u, 200, 201, 501),
                "ToBeConfirmedTotal", s.count(u, 301, 401), "ToBeCommentTotal", toComment);
    }

    /**
     * For type 4 the number must be unused or already the caller's. For type 5 there must be a
     * caller and the number must be their mobile. Any other type, such as the login type 2, is
     * sent without either check.
     */
    private Object sendSms(Req r) {
        String m = r.b("Mobile");
        int type = r.bi("SmsType");
        Store.User caller = r.userOrNull();
        if (type == 4 && s.byMobile(m) != null && s.byMobile(m) != caller) throw new Fail("该手机号已被使用");
        if (type == 5 && (caller == null || !caller.mobile.equals(m))) throw new Fail("请使用当前账号的手机号");
        s.sendSms(m, type);
        return null;
    }

    /**
     * A non-empty Password selects password login, where an unknown account, a user without a
     * password and a wrong password all give the same error. An empty Password selects SMS login
     * with code type 2, which creates a user for an unknown number, so this path also registers.
     */
    private Object login(Req r) {
        String account = r.b("Account");
        Store.User u = s.byMobile(account);
        if (!r.b("Password").isEmpty()) {
            if (u == null || u.password == null || !u.password.equals(r.b("Password"))) throw new Fail("账号或密码错误");
        } else {
            s.checkSms(account, 2, r.b("VerificationCode"));
            if (u == null) u = s.newUser(account);
        }
        return loggedIn(r, u, r.b("ShopCartCode"), r.b("CityName"));
    }

    /**
     * The cart code goes to mergeCart before the token is set. The city is replaced only when one
     * is given, and wechatLogin passes "" so the stored city is kept.
     */
    private Object loggedIn(Req r, Store.User u, String cartCode, String city) {
        s.mergeCart(cartCode, u);
        if (!city.isEmpty()) u.city = city;
        r.token(s.login(u));
        return user(u);
    }

    /** The WeChat user behind an auth code (the WeChat stand-in hands out one code per WeChat user). */
    static String openId(String code) {
        // An empty or null code is rejected. Otherwise the id is the code with a wx_ prefix, so
        // code abc gives wx_abc, and the same code always gives the same id.
        if (code == null || code.isEmpty()) throw new Fail("微信授权失败");
        return "wx_" + code;
    }

    private Object wechatLogin(Req r) {
        String openId = openId(r.b("Code"));
        Store.User u = s.byOpenId(openId);
        // An open id with no bound user does not log in. The reply returns the OpenId,
        // IsBindedThirdPartyAccount false and the cart code, and that OpenId is what
        // /wechat/bind/customer expects later.
        if (u == null) return o("OpenId", openId, "IsBindedThirdPartyAccount", false, "ShopCartCode", r.b("ShopCartCode"));
        return loggedIn(r, u, r.b("ShopCartCode"), "");
    }

    private Object wechatBind(Req r) {
        String m = r.b("Account"), openId = r.b("OpenId");
        if (openId.isEmpty()) throw new Fail("微信授权失败");
        // The type 2 SMS code is checked before the user is looked up or created, so a failed
        // check creates no account. A mobile whose user holds a different WeChat id is rejected;
        // the cart code passed on is empty.
        s.checkSms(m, 2, r.b("VerificationCode"));
        Store.User u = s.byMobile(m);
        if (u == null) u = s.newUser(m);
        if (u.openId != null && !u.openId.equals(openId)) throw new Fail("该手机号已绑定其他微信");
        u.openId = openId;
        return loggedIn(r, u, "", r.b("CityName"));
    }

    private Object settings(Req r) {
        // The seed settings are deep-copied so that adding ShareInfo leaves the seed unchanged. A
        // logged-in caller's link gets ?ref= and their referral code appended; a caller without a
        // user gets the plain Link.
        ObjectNode n = s.seed.path("settings").deepCopy();
        Store.User u = r.userOrNull();
        JsonNode sh = s.seed.path("shareApp");
        String link = sh.path("Link").asText() + (u == null ? "" : "?ref=" + u.refCode);
        n.set("ShareInfo", share(sh.path("Title").asText(), sh.path("Desc").asText(), link, sh.path("Image").asText()));
        return n;
    }

    private static ObjectNode reference(Store.User ref) {
        // A user with no referee gets null, which GET /user/get/reference returns as is.
        return ref == null ? null : o("ReferenceCode", ref.refCode, "NickName", ref.nick, "ProfilePhotoUrl", ref.photo);
    }

    static ObjectNode find(List<ObjectNode> list, int id, String what) {
        // A linear search on each node's Id, where the first match wins. A missing id throws Fail
        // with the given label before the not-found suffix.
        for (ObjectNode n : list) if (n.path("Id").asInt() == id) return n;
        throw new Fail(what + "不存在");
    }

    private Object saveAddress(Req r) {
        Store.User u = r.user();
        // ConsigneeName, ConsigneePhone and StreetAddress must not be blank; ZipCode is copied
        // below but may be empty.
        for (String k : new String[]{"ConsigneeName", "ConsigneePhone", "StreetAddress"})
            if (r.b(k).trim().isEmpty()) throw new Fail("请填写完整的地址信息");
        // The app's region picker sends only the district: its city and province come from the areas.
        int city = r.bi("CityId"), province = r.bi("ProvinceId");
        for (JsonNode c : s.seed.path("cities"))
            for (JsonNode d : c.path("Districts"))
                if (city == 0 && d.path("Id").asInt() == r.bi("DistrictId")) {
                    city = c.path("Id").asInt();
                    province = c.path("ProvinceId").asInt();
                }
        // A zero CityId whose DistrictId is in no seed city is rejected.
        if (city == 0) throw new Fail("请选择地区");
        // An Id above zero edits an existing address, and an unknown Id fails. Id 0 builds a node
        // with a fresh id and appends it.
        ObjectNode a = r.bi("Id") > 0 ? find(u.addresses, r.bi("Id"), "地址") : o("Id", s.nextId());
        if (r.bi("Id") == 0) u.addresses.add(a);
        for (String k : new String[]{"ConsigneeName", "ConsigneePhone", "StreetAddress", "ZipCode"}) a.put(k, r.b(k));
        a.put("ProvinceId", province);
        a.put("CityId", city);
        a.put("DistrictId", r.bi("DistrictId"));
        a.put("CustomerId", u.id);
        // The saved address becomes the only default when IsDefault is asked for, when it is the
        // user's only address, or when it already was the default. Otherwise only its own flag is
        // cleared and any other default stays. The first address saved with IsDefault false still
        // becomes the default, because the list size is 1.
        boolean def = r.bb("IsDefault") || u.addresses.size() == 1 || a.path("IsDefault").asBoolean();
        if (def) for (ObjectNode o : u.addresses) o.put("IsDefault", o == a);
        else a.put("IsDefault", false);
        return null;
    }

    private Object saveContact(Req r) {
        Store.User u = r.user();
        if (r.b("Name").trim().isEmpty()) throw new Fail("请输入姓名");
        // Mobile may be empty. If given, it must be 1 followed by ten more digits, so a 10-digit
        // number or one starting with 2 is rejected.
        if (!r.b("Mobile").isEmpty() && !r.b("Mobile").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String birthday = date(r.b("Birthday"), "生日");
        ObjectNode c = r.bi("Id") > 0 ? find(u.contacts, r.bi("Id"), "联系人") : o("Id", s.nextId());
        if (r.bi("Id") == 0) u.contacts.add(c);
        for (String k : new String[]{"Name", "Relationship", "Mobile", "CertificatesNumber"}) c.put(k, r.b(k));
        c.put("Birthday", birthday);
        c.put("Sex", r.bi("Sex"));
        c.put("CertificatesType", r.bi("CertificatesType"));
        // The certificate type number is used as a string key into the seed certificateTypes; an
        // unknown type gives an empty description.
        c.put("CertificatesTypeDesc", s.seed.path("certificateTypes").path(String.valueOf(r.bi("CertificatesType"))).asText(""));
        c.put("CustomerId", u.id);
        // Only one contact can be IsOneself, since setting it clears the flag on every other
        // contact. An unset flag clears only this contact's.
        if (r.bb("IsOneself")) for (ObjectNode o : u.contacts) o.put("IsOneself", o == c);
        else c.put("IsOneself", false);
        return null;
    }
}
