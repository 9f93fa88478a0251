package stubserver;

/** Test helper: reads the stub server's state of a user. */
public class ServerPeek {
    public static String userCity(StubServer server, String mobile) {
        synchronized (server.s) {
            return server.s.byMobile(mobile).city;
        }
    }
}
