package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

/** One request: query and path parameters (keys lower-case), JSON body, caller's token. */
class Req {
    HttpExchange ex;
    Store s;
    String method, host, contentType;
    final Map<String, String> q = new HashMap<>();
    JsonNode body;
    byte[] raw;

    String p(String k) {
        String v = q.get(k.toLowerCase());
        return v == null ? "" : v;
    }

    int i(String k) {
        return (int) d(k);
    }

    double d(String k) {
        try {
            return Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String b(String k) {
        JsonNode n = body.get(k);
        return n == null || n.isNull() ? "" : n.asText();
    }

    int bi(String k) {
        return body.path(k).asInt();
    }

    boolean bb(String k) {
        return body.path(k).asBoolean();
    }

    /** The logged-in user; a missing or unknown token answers 401. */
    Store.User user() {
        Store.User u = userOrNull();
        if (u == null) throw new StubServer.Unauthorized();
        return u;
    }

    Store.User userOrNull() {
        String t = ex.getRequestHeaders().getFirst("hjah");
        Integer id = t == null ? null : s.tokens.get(t);
        return id == null ? null : s.users.get(id);
    }

    /** Sends the token in the hjah response header ("clear" makes the app drop its token). */
    void token(String t) {
        ex.getResponseHeaders().set("hjah", t);
    }
}
