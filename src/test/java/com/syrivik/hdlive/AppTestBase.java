package com.syrivik.hdlive;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a wallpaper server on 127.0.0.1 that the JVM's proxy setting points the
 * app at, and a fresh app state for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final String DOMAIN = "http://wallpapers.test";
    protected HttpServer server;
    /** The queries of the page requests that reached the server, in order. */
    protected final List<String> pageQueries = new CopyOnWriteArrayList<>();
    /** The files that the server serves, by path. */
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The page JSON for an offset; null answers 500. */
    protected volatile IntFunction<String> pages = offset -> null;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (query != null) {
                pageQueries.add(query);
                // The regex keeps only the digits after offset=, so "limit=20&offset=40" gives 40;
                // a query without offset= stays whole, and parseInt throws on it.
                String page = pages.apply(Integer.parseInt(query.replaceAll(".*offset=(\\d+).*", "$1")));
                body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
            }
            // A body is sent with 200 and its length. With no body, a page request gets 500 and a
            // missing file 404, and a length of -1 sends no body.
            exchange.sendResponseHeaders(body == null ? (query != null ? 500 : 404) : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void resetApp() {
        // The proxy properties are cleared only when this test started a server, so a test without
        // one leaves them as they were.
        if (server != null) {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        if (App.wallpaperStore != null) {
            App.wallpaperStore.close();
            App.wallpaperStore = null;
        }
        PendingDownloads.pendingUrls.clear();
        // destroy returns the loader to its unconfigured state, so the next AdSdk.init configures
        // it afresh instead of skipping.
        ImageLoader.getInstance().destroy();
    }

    /** A page item as the server sends it: {"data": wallpaper}. */
    protected static String item(String key, String name, String... images) {
        // The size 3145728 is 3 × 1024 × 1024 bytes, which formatFileSize shows as 3.0M.
        return "{\"data\":{\"domain\":\"" + DOMAIN + "\",\"images\":[\"" + String.join("\",\"", images)
                + "\"],\"key\":\"" + key + "\",\"size\":3145728,\"auhor\":\"Ann\",\"name\":\"" + name
                + "\",\"thumb\":\"t.png\",\"downloaded\":7}}";
    }

    protected static String page(int offset, String... items) {
        // next_index is the offset plus the item count: page(20, a, b) gives next_index 22.
        return "{\"offset\":" + offset + ",\"next_index\":" + (offset + items.length) + ",\"response\":["
                + String.join(",", items) + "]}";
    }

    protected static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the last idle, so work run in the final round
        // still counts.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
