/*
 * Registers routes on the content and product hosts whose replies are built from the seed JSON and
 * from the store's products, SKUs, events, groups and comments. The lists are filtered in Java
 * through shared helpers: empty treats null, "" and the text null as no filter, contains does a
 * substring search over several fields, and city names match with or without a trailing 市. The
 * article, event, comment and case lists pass their results to page, but the product list is
 * returned whole after an optional sort. productView builds the product detail for one SKU, and
 * the static event shapes events with distance and share info.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.CON;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.PRO;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.image;
import static stubserver.StubServer.o;
import static stubserver.StubServer.page;
import static stubserver.StubServer.share;

/** Content and product hosts: cities, categories, scenes, home, ads, version, events, articles, products, cases. */
class ContentApi {
    private final Store s;
    private final JsonNode seed;

    ContentApi(StubServer srv) {
        s = srv.s;
        seed = s.seed;
        // Both category routes return the same seed categories node.
        srv.on(CON, "GET /content/category", r -> seed.path("categories"));
        srv.on(CON, "GET /content/normalcategory", r -> seed.path("categories"));
        srv.on(CON, "GET /content/scene", r -> seed.path("scenes"));
        srv.on(CON, "GET /event/categroies", r -> seed.path("eventCategories"));
        srv.on(CON, "GET /ec/config", r -> seed.path("ecConfig"));
        srv.on(CON, "GET /advertisingmap/adMap", r -> seed.path("headerView").asText());
        // The id from the path is used as a field name of the seed ads; a name not present gives
        // null from get.
        srv.on(CON, "GET /home/ads/{id}", r -> seed.path("ads").get(r.p("id")));
        // The download Link is the URL in fileUrls for the store's versionFile, and it is null
        // when that map has no entry for it.
        srv.on(CON, "GET /system/update", r -> {
            JsonNode v = seed.path("version");
            return o("VersionCode", v.get("VersionCode"), "VersionNum", v.get("VersionNum"), "Description", v.get("Description"),
                    "Link", s.fileUrls.get(s.versionFile));
        });
        // ServerDate is the server's current time in the pattern yyyy/MM/dd HH:mm:ss, using the
        // JVM's default time zone.
        srv.on(CON, "GET /system/settings", r -> o("Areas", seed.path("cities"), "DiscoveryUrl", seed.path("links").path("discovery"),
                "ServerDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
        srv.on(CON, "GET /system/allcities", r -> o("Areas", seed.path("cities"),
                "ServerDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
        srv.on(CON, "GET /system/city", r -> {
            JsonNode c = city(r.p("cityName"));
            // An empty or unknown city name fails; a trailing 市 is ignored when matching.
            if (c == null) throw new Fail("暂未开通该城市");
            return o("CityId", c.get("Id"), "CityName", c.get("CityName"), "Latitude", c.get("Latitude"), "Longitude", c.get("Longitude"));
        });
        // Turns the seed's flat city list into a province, city and district tree with lowercase
        // id, name and items keys. Districts get an empty items list so every level has the same
        // shape. Provinces are keyed by lowercase id while cities refer to them by ProvinceId, and
        // a province with no cities still appears with empty items.
        srv.on(CON, "GET /system/areas", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (JsonNode p : seed.path("provinces")) {
                List<ObjectNode> cities = new ArrayList<>();
                for (JsonNode c : seed.path("cities"))
                    if (c.path("ProvinceId").asInt() == p.path("id").asInt()) {
                        List<ObjectNode> ds = new ArrayList<>();
                        for (JsonNode d : c.path("Districts")) ds.add(o("id", d.get("Id"), "name", d.get("CityName"), "items", arr(new ArrayList<>())));
                        cities.add(o("id", c.get("Id"), "name", c.get("CityName"), "items", ds));
                    }
                out.add(o("id", p.get("id"), "name", p.get("name"), "items", cities));
            }
            return out;
        });
        srv.on(CON, "POST /Home/{city}", r -> home(r.p("city")));
        srv.on(CON, "GET /article/list", r -> {
            List<ObjectNode> out = new ArrayList<>();
            // With an empty key every article is listed; otherwise an article matches when its
            // Title, Tags or Roundup contains the trimmed key.
            for (JsonNode a : seed.path("articles"))
                if (contains(r.p("key"), a.path("Title").asText(), a.path("Tags").asText(), a.path("Roundup").asText())) out.add((ObjectNode) a);
            return page(out, r);
        });
        srv.on(CON, "GET /event/list", r -> {
            List<ObjectNode> out = new ArrayList<>();
            boolean near = "near".equals(r.p("type"));
            for (ObjectNode e : s.events) {
                // An event is skipped when IsPublished is false (a missing flag counts as
                // published) or when its city does not match. In near mode the category filter is
                // not applied.
                if (!e.path("IsPublished").asBoolean(true) || !cityMatch(r.p("city"), e.path("CityName").asText())) continue;
                if (!empty(r.p("category")) && !near && !has(e.path("Categories"), r.p("category"))) continue;
                if (!contains(r.p("key"), e.path("Title").asText(), e.path("Address").asText(), e.path("Tags").toString())) continue;
                out.add(event(e, r.d("x"), r.d("y")));
            }
            // Near mode with a non-zero x sorts by Km, nearest first; every event then has a Km,
            // because event adds it whenever x is non-zero.
            if (near && r.d("x") != 0) out.sort(Comparator.comparingDouble(e -> e.path("Km").asDouble()));
            return page(out, r);
        });

        srv.on(PRO, "GET /product/search/hotkey", r -> seed.path("hotKeys"));
        srv.on(PRO, "GET /product/filtergroup/{city}", r -> seed.path("filterGroups"));
        srv.on(PRO, "GET /product/list", this::productList);
        srv.on(PRO, "GET /product/comment", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode c : s.comments)
                if (c.path("ProductId").asInt() == r.i("ProductId") && (r.i("IsUploadedImages") == 0 || c.path("CommentImagesUrl").size() > 0))
                    out.add(MallApi.commentView(c));
            return page(out, r);
        });
        srv.on(PRO, "GET /product/{id}", r -> {
            ObjectNode sku = s.skus.get(r.i("id"));
            // The id is looked up first as a SKU id and only then as a product id, in which case
            // the product's first SKU is shown; an id that is both resolves to the SKU.
            ObjectNode p = sku == null ? s.products.get(r.i("id")) : null;
            if (sku == null && p == null) throw new Fail("商品不存在");
            return productView(sku != null ? sku : (ObjectNode) p.path("Skus").get(0));
        });
        srv.on(PRO, "GET /merchant/case/{id}", r -> {
            for (JsonNode c : seed.path("cases")) if (c.path("Id").asInt() == r.i("id")) return caseView(c);
            throw new Fail("案例不存在");
        });
        srv.on(PRO, "GET /merchant/case", r -> {
            List<ObjectNode> out = new ArrayList<>();
            // CityId, SeceneId and MerchantId each filter only when above zero, and the long
            // parameter is searched within Title, Tags or Theme.
            for (JsonNode c : seed.path("cases"))
                if ((r.i("CityId") <= 0 || c.path("CityId").asInt() == r.i("CityId")) && (r.i("SeceneId") <= 0 || c.path("SeceneId").asInt() == r.i("SeceneId"))
                        && (r.i("MerchantId") <= 0 || c.path("MerchantId").asInt() == r.i("MerchantId"))
                        && contains(r.p("Title_Contains_or_Tags_Contains_or_Theme_Contains"), c.path("Title").asText(), c.path("Tags").asText(), c.path("Theme").asText()))
                    out.add(caseView(c));
            return page(out, r);
        });
    }

    static boolean empty(String v) {
        // The four-letter text null counts as empty, as do null and "".
        return v == null || v.isEmpty() || "null".equals(v);
    }

    static boolean contains(String key, String... texts) {
        // An empty key matches everything. Otherwise any non-null text containing the trimmed key
        // matches, case-sensitively, so key ' park ' matches 'Central park tour'.
        if (empty(key)) return true;
        for (String t : texts) if (t != null && t.contains(key.trim())) return true;
        return false;
    }

    static boolean has(JsonNode list, String v) {
        // Compares each element's text form, so a numeric 3 and a string "3" both match "3".
        for (JsonNode x : list) if (x.asText().equals(v)) return true;
        return false;
    }

    private static String bare(String city) {
        // Drops one trailing 市, so 上海市 and 上海 compare equal.
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static boolean cityMatch(String wanted, String city) {
        // An empty wanted name matches any city; the names are not trimmed.
        return empty(wanted) || bare(wanted).equals(bare(city));
    }

    JsonNode city(String name) {
        // Returns the first seed city that matches. An empty name gives null here, although
        // cityMatch alone would accept any city.
        for (JsonNode c : seed.path("cities")) if (!empty(name) && cityMatch(name, c.path("CityName").asText())) return c;
        return null;
    }

    String cityName(int id) {
        for (JsonNode c : seed.path("cities")) if (c.path("Id").asInt() == id) return c.path("CityName").asText();
        // An id in no seed city gives "".
        return "";
    }

    /** The events' view (with distance and share info), for the feed and for the user's own lists. */
    static ObjectNode event(ObjectNode e, double x, double y) {
        // The stored event is deep-copied so that Km, Distance and ShareInfo do not change it.
        ObjectNode v = e.deepCopy();
        // A position of exactly 0,0 counts as no position, so no Km or Distance is added.
        if (x != 0 || y != 0) {
            // x is the longitude and y the latitude. The spherical law of cosines with an Earth
            // radius of 6371 km gives the distance, and min(1, ...) stops acos returning NaN when
            // rounding pushes the cosine just above 1 at the same spot. Points one degree of
            // latitude apart give about 111.2 km, shown as 111.2km.
            double la1 = Math.toRadians(y), la2 = Math.toRadians(e.path("Latitude").asDouble()), dl = Math.toRadians(e.path("Longitude").asDouble() - x);
            double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
            v.put("Km", km);
            v.put("Distance", String.format("%.1fkm", km));
        }
        v.set("ShareInfo", share(e.path("Title").asText(), e.path("Address").asText(), e.path("H5Url").asText(), e.path("Poster").asText()));
        return v;
    }

    private ObjectNode home(String cityName) {
        JsonNode c = city(cityName);
        // An unknown city fails, and a city without MallValid gets an empty Items list.
        if (c == null) throw new Fail("暂未开通该城市");
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode m : c.path("MallValid").asBoolean() ? seed.path("home") : arr(new ArrayList<>())) {
            ObjectNode mod = m.deepCopy();
            int n = m.path("Products").asInt();
            // A module with Products n above zero gets up to n of this city's products as Images,
            // each linking to its first SKU's detail page; Products is removed from the reply.
            // When the city has none, the whole module is left out.
            if (n > 0) {
                List<ObjectNode> imgs = new ArrayList<>();
                for (ObjectNode p : s.products.values())
                    if (p.path("CityId").asInt() == c.path("Id").asInt() && imgs.size() < n) {
                        JsonNode sku = p.path("Skus").get(0);
                        imgs.add(o("Title", sku.get("Name"), "SubTitle", sku.get("SubName"), "Price", sku.get("SalePrice"), "Image", image(s.firstImage(p)),
                                "Link", o("LinkType", "productdetail", "LinkUrl", sku.path("Id").asText(), "LoginRequire", false)));
                    }
                if (imgs.isEmpty()) continue;
                mod.set("Images", arr(imgs));
                mod.remove("Products");
            }
            items.add(mod);
        }
        return o("CityId", c.get("Id"), "CityName", c.get("CityName"), "Items", items);
    }

    private Object productList(Req r) {
        // An unknown or empty city turns off the city filter instead of failing as home does.
        JsonNode c = city(r.p("city"));
        Set<String> cats = ids(r.p("category")), scenes = ids(r.p("secene")), filters = ids(r.p("filter"));
        // Category -1 is removed so that it means all. A product matches a category through either
        // its own id or its parent's id.
        cats.remove("-1");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode p : s.products.values()) {
            if (c != null && p.path("CityId").asInt() != c.path("Id").asInt()) continue;
            if (!cats.isEmpty() && !cats.contains(p.path("CategoryId").asText()) && !cats.contains(p.path("ParentCategoryId").asText())) continue;
            if (!scenes.isEmpty() && !scenes.contains(p.path("SceneId").asText())) continue;
            if (!filtersMatch(p, filters)) continue;
            ObjectNode sku = (ObjectNode) p.path("Skus").get(0);
            if (!contains(r.p("keyword"), sku.path("Name").asText(), sku.path("SubName").asText(), p.path("Labels").toString(), p.path("MerchantName").asText()))
                continue;
            // A product with an activity shows its ActivityPrice as Price, so the price sorts use
            // that price.
            ObjectNode a = s.activity(p);
            out.add(o("Id", sku.get("Id"), "Name", sku.get("Name"), "SubName", sku.get("SubName"), "Image", image(s.firstImage(p)),
                    "Price", a != null ? a.get("ActivityPrice") : sku.get("SalePrice"), "Score", p.get("Score"), "Activity", a, "Labels", p.get("Labels"),
                    "Sales", p.path("Sales").asInt()));
        }
        // sort 1 orders by sales, highest first; 2 by price, lowest first; 3 by price, highest
        // first; any other value keeps store order. List.sort is stable, so ties keep that order
        // too.
        int sort = r.i("sort");
        if (sort == 1) out.sort(Comparator.comparingInt(x -> -x.path("Sales").asInt()));
        if (sort == 2) out.sort(Comparator.comparingDouble(x -> x.path("Price").asDouble()));
        if (sort == 3) out.sort(Comparator.comparingDouble(x -> -x.path("Price").asDouble()));
        return out;
    }

    private static Set<String> ids(String v) {
        Set<String> out = new HashSet<>();
        // Splits a comma list into trimmed, non-empty ids, so '3, 5,,7' gives {3, 5, 7}. Empty
        // text gives an empty set, which the callers treat as no filter.
        if (!empty(v)) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** Within a filter group any chosen item matches; every group with a choice must match. */
    private boolean filtersMatch(ObjectNode p, Set<String> chosen) {
        // A group with none of its SubItems chosen adds no constraint, and chosen ids that belong
        // to no group are ignored. Choosing A and B from one group and C from another matches a
        // product whose Filters hold A and C, but not one holding only A and B.
        for (JsonNode g : seed.path("filterGroups")) {
            boolean any = false, hit = false;
            for (JsonNode it : g.path("SubItems")) {
                if (!chosen.contains(it.path("Id").asText())) continue;
                any = true;
                hit |= has(p.path("Filters"), it.path("Id").asText());
            }
            if (any && !hit) return false;
        }
        return true;
    }

    /** ProductEntity for one SKU (CurSku) of its product. */
    ObjectNode productView(ObjectNode sku) {
        ObjectNode p = s.product(sku), a = s.activity(p);
        List<ObjectNode> imgs = new ArrayList<>(), maps = new ArrayList<>(), groups = new ArrayList<>(), cases = new ArrayList<>(), items = new ArrayList<>();
        for (JsonNode i : p.path("Images")) imgs.add(image(i.asText()));
        // There is one map entry per SKU of the product, each carrying the product's activity.
        // StockTensionDesc shows a low-stock note only for 1 to 9 units: stock 3 gives 仅剩3件, while
        // 0 or 10 give "".
        for (JsonNode k : p.path("Skus")) {
            int stock = k.path("Stock").asInt();
            maps.add(o("SkuSpecItemId", k.get("Spec"), "SkuId", k.get("Id"), "Name", k.get("Name"), "SubName", k.get("SubName"),
                    "SalePrice", k.get("SalePrice"), "MarketPrice", k.get("MarketPrice"), "Activity", a, "AvailableStock", stock,
                    "SkuSpecRelation", relation(k), "IsStockManagement", true, "SaleStatus", s.saleStatus((ObjectNode) k),
                    "StockTensionDesc", stock > 0 && stock < 10 ? "仅剩" + stock + "件" : ""));
        }
        // AvailableItems flattens the items of every spec into one list.
        for (JsonNode sp : p.path("Specs")) for (JsonNode it : sp.path("Items")) items.add((ObjectNode) it);
        // Only groups of this product with Status 0 and at least one member are listed. The first
        // member is shown as the leader, and Diff is how many members are still needed: 3 needed
        // with 1 member gives 2.
        for (ObjectNode g : s.groups.values())
            if (g.path("ProductId").asInt() == p.path("Id").asInt() && g.path("Status").asInt() == 0 && g.path("Members").size() > 0) {
                JsonNode lead = g.path("Members").get(0);
                groups.add(o("SkuId", g.get("SkuId"), "GrouponCode", g.get("Code"), "ProfilePhotoUrl", lead.get("ProfilePhotoUrl"),
                        "Colonel", lead.get("NickName"), "Diff", g.path("NeedMemberCount").asInt() - g.path("Members").size()));
            }
        for (JsonNode c : seed.path("cases")) if (c.path("MerchantId").asInt() == p.path("MerchantId").asInt()) cases.add((ObjectNode) c);
        ObjectNode comment = null;
        // Only the first stored comment on the product is shown.
        for (ObjectNode c : s.comments) if (comment == null && c.path("ProductId").asInt() == p.path("Id").asInt()) comment = MallApi.commentView(c);
        String link = seed.path("links").path("product").asText() + sku.path("Id").asText();
        ObjectNode cur = o("Id", sku.get("Id"), "Code", sku.get("Code"), "Name", sku.get("Name"), "SubName", sku.get("SubName"), "Score", p.get("Score"),
                "MarketPrice", sku.get("MarketPrice"), "SalePrice", sku.get("SalePrice"), "SaleStatus", s.saleStatus(sku), "DescH5Link", p.get("DescH5Link"),
                "Desc", p.get("Desc"), "Image", imgs, "Activity", a, "SkuSpecRelation", relation(sku),
                "ShareInfo", share(sku.path("Name").asText(), sku.path("SubName").asText(), link, s.firstImage(p)));
        ObjectNode v = o("Id", p.get("Id"), "CurSku", cur, "Comment", comment, "SkuSpecMaps", maps, "Specs", p.get("Specs"), "AvailableItems", items,
                "GrouponActivities", groups, "MerchantCase", cases);
        // A key is copied only when the product has it, so absent keys stay absent from the view.
        for (String k : new String[]{"MerchantName", "MerchantId", "SpecShowType", "TakeType", "CityId", "ProvinceId", "AreaId", "PayType", "PayRate",
                "Freight", "CategoryId", "Labels", "DescH5Link", "ServiceWeChat", "ContactsPhone", "Longitude", "Latitude", "StreetAddress", "SupportingServices"})
            if (p.has(k)) v.set(k, p.get(k));
        // A missing ServiceQrCode gives null, which is then passed to image.
        v.set("ServiceQrCodeResource", image(p.path("ServiceQrCode").asText(null)));
        return v;
    }

    private static String relation(JsonNode sku) {
        // Joins the SKU's spec item ids with colons, so a Spec of [12, 34] gives "12:34" and a SKU
        // without Spec gives "".
        List<String> ids = new ArrayList<>();
        for (JsonNode i : sku.path("Spec")) ids.add(i.asText());
        return String.join(":", ids);
    }

    private ObjectNode caseView(JsonNode c) {
        // A deep copy of the seed case plus ShareInfo, whose link is the seed links.case followed
        // by the case Id.
        ObjectNode v = c.deepCopy();
        v.set("ShareInfo", share(c.path("Title").asText(), c.path("Theme").asText(), seed.path("links").path("case").asText() + c.path("Id").asText(),
                c.path("HeadImgPath").asText()));
        return v;
    }
}
