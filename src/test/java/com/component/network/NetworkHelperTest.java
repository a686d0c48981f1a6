package com.component.network;

import android.os.Looper;

import com.business.router.bean.GuidByUrlApi;
import com.component.network.callback.ResultCallback;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private HttpServer server;
    private String answer;
    private final AtomicReference<String> sentBody = new AtomicReference<>();
    private final AtomicReference<String> sentCookie = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sentBody.set(read(exchange.getRequestBody()));
            sentCookie.set(exchange.getRequestHeaders().getFirst("cookie"));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postParsesTheEnvelopeIntoTheBean() throws Exception {
        PreferenceHelper.getInstance().put("SESSION_ID", "s-42");
        answer = "{\"ec\":0,\"em\":\"\",\"timesec\":1700000000,\"data\":{\"guid\":\"g-1\"}}";
        final AtomicReference<Integer> code = new AtomicReference<>();
        final AtomicReference<GuidByUrlApi> bean = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        Map<String, String> params = new HashMap<>();
        params.put("url", "http://img.example/a.jpg");
        NetworkHelper.postAsync(url("/upload/single/exchange"), params, new ResultCallback<Integer, GuidByUrlApi>() {
            @Override
            public void result(Integer ec, GuidByUrlApi value) {
                code.set(ec);
                bean.set(value);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer ec, String em) {
                error.set(ec + " " + em);
            }
        });
        waitFor(bean);

        assertNull(error.get());
        assertEquals(Integer.valueOf(0), code.get());
        assertEquals("g-1", bean.get().data.guid);
        assertEquals(1700000000L, bean.get().getTimesec());
        assertTrue(sentBody.get(), sentBody.get().contains("url=http%3A%2F%2Fimg.example%2Fa.jpg"));
        assertEquals("SESSIONID=s-42;", sentCookie.get());
    }

    @Test
    public void serverErrorCodeAndMessageReachTheErrorCallback() throws Exception {
        answer = "{\"ec\":403,\"em\":\"not allowed\"}";
        final AtomicReference<String> error = new AtomicReference<>();
        final AtomicReference<GuidByUrlApi> bean = new AtomicReference<>();

        NetworkHelper.postAsync(url("/upload/single/exchange"), null, new ResultCallback<Integer, GuidByUrlApi>() {
            @Override
            public void result(Integer ec, GuidByUrlApi value) {
                bean.set(value);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer ec, String em) {
                error.set(ec + " " + em);
            }
        });
        waitFor(error);

        assertEquals("403 not allowed", error.get());
        assertNull(bean.get());
    }

    @Test
    public void answerWithoutJsonIsReportedAsMinusTwo() throws Exception {
        answer = "<html>busy</html>";
        final AtomicReference<Integer> code = new AtomicReference<>();

        NetworkHelper.postAsync(url("/any"), new HashMap<>(), new ResultCallback<Integer, GuidByUrlApi>() {
            @Override
            public void result(Integer ec, GuidByUrlApi value) {
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer ec, String em) {
                code.set(ec);
            }
        });
        waitFor(code);

        assertEquals(Integer.valueOf(-2), code.get());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", ref.get());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
