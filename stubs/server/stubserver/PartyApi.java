/*
 * Answers the event, invitation, RSVP and album routes, which the constructor registers on the
 * StubServer, from the in-memory Store and its seed JSON. The handlers read and change the shared
 * lists of events, invitations, attends and albums directly. Saving a new invitation also creates
 * an album tied to its id, and deleting the invitation removes that album and its replies with it.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.StubServer.ACC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.date;
import static stubserver.StubServer.image;
import static stubserver.StubServer.o;
import static stubserver.StubServer.page;
import static stubserver.StubServer.share;

/** The user's events (joined, published, favourites), invitations with RSVPs, albums with images and templates. */
class PartyApi {
    private final Store s;
    private final JsonNode links;

    PartyApi(StubServer srv) {
        s = srv.s;
        links = s.seed.path("links");
        srv.on(ACC, "GET /event/signedup/list", r -> page(events(r, "Members"), r));
        srv.on(ACC, "GET /event/collections", r -> page(events(r, "CollectedBy"), r));
        srv.on(ACC, "GET /event/publish/list", r -> {
            Store.User u = r.user();
            List<ObjectNode> out = new ArrayList<>();
            // status -10 is the app's "全部" chip: every status
            for (ObjectNode e : s.events)
                if (u.mobile.equals(e.path("Publisher").asText()) && (ContentApi.empty(r.p("status")) || r.i("status") == -10 || e.path("Status").asInt() == r.i("status")))
                    out.add(ContentApi.event(e, r.d("x"), r.d("y")));
            return page(out, r);
        });
        srv.on(ACC, "GET /event/signedup/members", r -> {
            ObjectNode e = event(r.p("id"));
            if (!r.user().mobile.equals(e.path("Publisher").asText())) throw new Fail("只有发起人可以查看报名");
            List<ObjectNode> out = new ArrayList<>();
            for (JsonNode m : e.path("Members")) {
                Store.User mu = s.byMobile(m.asText());
                out.add(o("Mobile", m, "NickName", mu != null ? mu.nick : m.asText(), "HeadImage", mu != null ? mu.photo : null));
            }
            return out;
        });
        srv.on(ACC, "GET /event/share/image", r -> {
            r.user();
            ObjectNode e = event(r.p("id"));
            List<String> out = new ArrayList<>();
            out.add(e.path("Poster").asText());
            out.add(card(e.path("Title").asText() + " " + e.path("Time").asText()));
            return out;
        });

        srv.on(ACC, "GET /invitation/list", r -> {
            Store.User u = r.user();
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode i : s.invitations)
                if (i.path("UserId").asInt() == u.id) {
                    int replies = 0;
                    for (ObjectNode a : s.attends) if (a.path("InvitationId").asInt() == i.path("Id").asInt()) replies++;
                    String preview = links.path("invitation").asText() + i.path("Id").asText();
                    out.add(o("Id", i.get("Id"), "Name", i.get("Name"), "Status", i.get("Status"), "ReplyCount", replies, "CoverImage", i.has("CoverImage") ? i.get("CoverImage") : image(""),
                            "PreviewUrl", preview, "ShareInfo", share(i.path("Name").asText(), i.path("Address").asText() + " " + i.path("BeginAt").asText(),
                                    preview, i.path("CoverImage").path("ImageUrl").asText())));
                }
            ObjectNode pg = page(out, r);
            pg.set("InstructionsLink", links.path("instructions"));
            return pg;
        });
        srv.on(ACC, "GET /invitation/info/{id}", r -> {
            ObjectNode i = invitation(r.user(), r.i("id")).deepCopy();
            i.remove("UserId");
            return i;
        });
        srv.on(ACC, "POST /invitation/save", this::saveInvitation);
        srv.on(ACC, "DELETE /invitation/{id}", r -> {
            ObjectNode i = invitation(r.user(), r.i("id"));
            s.invitations.remove(i);
            s.albums.remove(album(r.user(), i.path("AlbumId").asInt()));
            s.attends.removeIf(a -> a.path("InvitationId").asInt() == i.path("Id").asInt());
            return null;
        });
        srv.on(ACC, "POST /invitation/image/save/description", r -> {
            Store.User u = r.user();
            for (JsonNode d : r.body.path("ImageDescrptions")) photo(u, d.path("Id").asInt()).put("Description", d.path("Description").asText(""));
            return null;
        });
        srv.on(ACC, "GET /invitation/attend/list", r -> {
            ObjectNode inv = invitation(r.user(), r.i("id"));
            int[] n = new int[4];
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode a : s.attends)
                if (a.path("InvitationId").asInt() == inv.path("Id").asInt()) {
                    n[Math.min(3, Math.max(0, a.path("AttendType").asInt()))]++;
                    if (r.i("type") == 0 || a.path("AttendType").asInt() == r.i("type")) out.add(a);
                }
            ObjectNode pg = page(out, r);
            pg.put("AttendsCount", n[1]);
            pg.put("MissCount", n[3]);
            pg.put("UndeterminedCount", n[2]);
            return pg;
        });
        srv.on(ACC, "POST /invitation/save/attend", r -> {
            Store.User u = r.user();
            ObjectNode a = AccountApi.find(s.attends, r.bi("Id"), "回复");
            invitation(u, a.path("InvitationId").asInt());
            if (r.b("FrendName").trim().isEmpty()) throw new Fail("请输入姓名");
            int type = r.bi("AttendType");
            if (type < 1 || type > 3) throw new Fail("请选择是否出席");
            a.put("FrendName", r.b("FrendName"));
            a.put("FrendMobile", r.b("FrendMobile"));
            a.put("AttendType", type);
            a.put("AttendTypeDesc", attendDesc(type));
            a.put("AttendCount", type == 1 ? Math.max(1, r.bi("AttendCount")) : 0);
            return null;
        });

        srv.on(ACC, "GET /album/list", r -> {
            Store.User u = r.user();
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode a : s.albums)
                if (a.path("UserId").asInt() == u.id && a.path("InvitationId").asInt() == 0) out.add(albumView(a));
            ObjectNode pg = page(out, r);
            pg.put("BeableBulidCount", Math.max(0, s.seed.path("maxAlbums").asInt(10) - out.size()));
            return pg;
        });
        srv.on(ACC, "POST /album/save", r -> {
            Store.User u = r.user();
            if (r.b("Name").trim().isEmpty()) throw new Fail("请输入相册名称");
            if (r.bi("AlbumId") > 0) {
                album(u, r.bi("AlbumId")).put("Name", r.b("Name").trim());
                return r.bi("AlbumId");
            }
            int mine = 0;
            for (ObjectNode a : s.albums) if (a.path("UserId").asInt() == u.id && a.path("InvitationId").asInt() == 0) mine++;
            if (mine >= s.seed.path("maxAlbums").asInt(10)) throw new Fail("相册数量已达上限");
            return newAlbum(u, r.b("Name").trim(), 0).path("Id").asInt();
        });
        srv.on(ACC, "POST /album/delete", r -> {
            s.albums.remove(album(r.user(), r.bi("Id")));
            return null;
        });
        srv.on(ACC, "GET /album/image/list", r -> {
            ObjectNode a = album(r.user(), r.i("id"));
            List<ObjectNode> imgs = new ArrayList<>();
            for (JsonNode i : a.path("Images")) imgs.add((ObjectNode) i);
            ObjectNode pg = page(imgs, r);
            pg.put("BeableBulidCount", Math.max(0, s.seed.path("maxAlbumImages").asInt(50) - imgs.size()));
            return pg;
        });
        srv.on(ACC, "POST /album/image/add", r -> {
            ObjectNode a = album(r.user(), r.bi("AlbumId"));
            String url = s.fileUrls.get(r.bi("ResourceId"));
            if (url == null) throw new Fail("图片不存在");
            ArrayNode imgs = a.withArray("Images");
            if (imgs.size() >= s.seed.path("maxAlbumImages").asInt(50)) throw new Fail("照片数量已达上限");
            int at = 0; // no anchor: on top, as the app shows it
            for (int k = 0; k < imgs.size(); k++) if (imgs.get(k).path("Id").asInt() == r.bi("AboveAlbumImageId")) at = k + 1;
            int id = s.nextId();
            imgs.insert(at, o("Id", id, "Image", image(url), "Description", r.b("Description")));
            return id;
        });
        srv.on(ACC, "POST /album/image/moveup", r -> move(r, -1));
        srv.on(ACC, "POST /album/image/movedown", r -> move(r, 1));
        srv.on(ACC, "POST /album/image/delete", r -> {
            Store.User u = r.user();
            ObjectNode img = photo(u, r.bi("Id"));
            for (ObjectNode a : s.albums) {
                ArrayNode imgs = a.withArray("Images");
                for (int k = 0; k < imgs.size(); k++) if (imgs.get(k) == img) imgs.remove(k);
            }
            return null;
        });
        srv.on(ACC, "GET /album/template/list", r -> {
            ObjectNode a = album(r.user(), r.i("id"));
            List<ObjectNode> out = new ArrayList<>();
            for (JsonNode t : s.seed.path("templates")) {
                ObjectNode v = t.deepCopy();
                v.put("IsSelected", t.path("Id").asInt() == a.path("TemplateId").asInt());
                out.add(v);
            }
            ObjectNode pg = page(out, r);
            pg.put("PreviewUrl", preview(a));
            return pg;
        });
        srv.on(ACC, "POST /album/template/select", r -> {
            ObjectNode a = album(r.user(), r.bi("Id"));
            boolean known = false;
            for (JsonNode t : s.seed.path("templates")) known |= t.path("Id").asInt() == r.bi("TemplateId");
            if (!known) throw new Fail("模板不存在");
            a.put("TemplateId", r.bi("TemplateId"));
            return null;
        });
    }

    private List<ObjectNode> events(Req r, String key) {
        Store.User u = r.user();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode e : s.events) if (ContentApi.has(e.path(key), u.mobile)) out.add(ContentApi.event(e, r.d("x"), r.d("y")));
        return out;
    }

    private ObjectNode event(String id) {
        for (ObjectNode e : s.events) if (e.path("Id").asText().equals(id) || e.path("EventId").asText().equals(id)) return e;
        throw new Fail("活动不存在");
    }

    /** A share card (PNG, base64) drawn for the event. */
    private static String card(String text) throws Exception {
        BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF6A5C));
        g.fillRect(0, 0, 360, 480);
        g.setColor(Color.WHITE);
        g.drawString(text, 20, 240);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return Base64.getEncoder().encodeToString(bo.toByteArray());
    }

    static String attendDesc(int type) {
        return type == 1 ? "出席" : type == 2 ? "待定" : "有事缺席";
    }

    private ObjectNode invitation(Store.User u, int id) {
        for (ObjectNode i : s.invitations) if (i.path("Id").asInt() == id && i.path("UserId").asInt() == u.id) return i;
        throw new Fail("请柬不存在");
    }

    private Object saveInvitation(Req r) {
        Store.User u = r.user();
        if (r.b("Name").trim().isEmpty()) throw new Fail("请输入标题");
        if (r.b("BeginAt").isEmpty()) throw new Fail("请选择开始时间");
        String begin = date(r.b("BeginAt"), "开始时间"); // the app sends the time as shown ("yyyy年MM月dd日 HH:mm")
        ObjectNode i;
        if (r.bi("Id") > 0 || r.bi("AlbumId") > 0) i = invitation(u, r.bi("Id") > 0 ? r.bi("Id") : r.bi("AlbumId"));
        else {
            i = o("Id", s.nextId(), "UserId", u.id, "Status", 1);
            i.put("AlbumId", newAlbum(u, r.b("Name").trim(), i.path("Id").asInt()).path("Id").asInt());
            s.invitations.add(0, i);
        }
        i.put("Name", r.b("Name").trim());
        i.put("Address", r.b("Address"));
        i.put("BeginAt", begin);
        int cover = r.bi("CoverResourceId");
        if (cover > 0) {
            if (!s.fileUrls.containsKey(cover)) throw new Fail("封面图片不存在");
            i.put("CoverResourceId", cover);
            i.set("CoverImage", image(s.fileUrls.get(cover)));
        }
        ArrayNode progs = i.putArray("Programmes");
        for (JsonNode p : r.body.path("Programmes")) {
            ObjectNode pc = p.deepCopy();
            if (pc.path("Id").asInt() == 0) pc.put("Id", s.nextId());
            progs.add(pc);
        }
        return o("Id", i.get("Id"), "PreviewUrl", links.path("invitation").asText() + i.path("Id").asText());
    }

    /** Adds a guest's reply (the guests answer on the invitation's web page). */
    ObjectNode reply(int invitationId, String name, String mobile, int type, int count) {
        ObjectNode a = o("Id", s.nextId(), "InvitationId", invitationId, "FrendName", name, "FrendMobile", mobile, "AttendType", type,
                "AttendTypeDesc", attendDesc(type), "AttendCount", type == 1 ? Math.max(1, count) : 0);
        s.attends.add(a);
        return a;
    }

    private ObjectNode newAlbum(Store.User u, String name, int invitationId) {
        ObjectNode a = o("Id", s.nextId(), "UserId", u.id, "Name", name, "InvitationId", invitationId, "TemplateId", 0, "Images", arr(new ArrayList<>()));
        s.albums.add(0, a);
        return a;
    }

    /** The album by its id, or the album of the invitation with this id. */
    private ObjectNode album(Store.User u, int id) {
        for (ObjectNode a : s.albums)
            if (a.path("UserId").asInt() == u.id && (a.path("Id").asInt() == id || a.path("InvitationId").asInt() == id)) return a;
        throw new Fail("相册不存在");
    }

    private String preview(ObjectNode a) {
        return a.path("InvitationId").asInt() > 0 ? links.path("invitation").asText() + a.path("InvitationId").asText()
                : links.path("album").asText() + a.path("Id").asText();
    }

    private ObjectNode albumView(ObjectNode a) {
        JsonNode first = a.path("Images").path(0).path("Image");
        String preview = preview(a);
        return o("Id", a.get("Id"), "Name", a.get("Name"), "CoverImage", first.isMissingNode() ? null : first, "PreviewUrl", preview,
                "ShareInfo", share(a.path("Name").asText(), a.path("Images").size() + "张照片", preview, first.path("ImageUrl").asText()));
    }

    private ObjectNode photo(Store.User u, int id) {
        for (ObjectNode a : s.albums)
            if (a.path("UserId").asInt() == u.id)
                for (JsonNode i : a.path("Images")) if (i.path("Id").asInt() == id) return (ObjectNode) i;
        throw new Fail("照片不存在");
    }

    private Object move(Req r, int dir) {
        ObjectNode img = photo(r.user(), r.bi("Id"));
        for (ObjectNode a : s.albums) {
            ArrayNode imgs = a.withArray("Images");
            for (int k = 0; k < imgs.size(); k++)
                if (imgs.get(k) == img) {
                    if (k + dir < 0 || k + dir >= imgs.size()) throw new Fail(dir < 0 ? "已经是第一张" : "已经是最后一张");
                    JsonNode other = imgs.get(k + dir);
                    imgs.set(k + dir, img);
                    imgs.set(k, other);
                    return null;
                }
        }
        return null;
    }
}
