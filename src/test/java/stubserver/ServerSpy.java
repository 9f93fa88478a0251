package stubserver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts the calls the app makes to one endpoint of the stub server (the endpoint still answers). */
public final class ServerSpy {
    private ServerSpy() {
    }

    @SuppressWarnings("unchecked")
    public static AtomicInteger count(StubServer server, String host, String method, String path) throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        final AtomicInteger calls = new AtomicInteger();
        for (StubServer.Route rt : ((Map<String, List<StubServer.Route>>) f.get(server)).get(host)) {
            if (rt.method.equals(method) && rt.p.matcher(path).matches()) {
                final StubServer.H real = rt.h;
                rt.h = r -> {
                    calls.incrementAndGet();
                    return real.run(r);
                };
            }
        }
        return calls;
    }
}
