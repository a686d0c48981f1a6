package com.component.network.upload;

import android.os.Looper;

import com.business.router.bean.GuidByUrlApi;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.network.request.ApiRequester;
import com.component.util.UiUtils;
import com.sun.net.httpserver.HttpServer;
import com.talvetra.foundation.api.base.HttpRequester;
import com.talvetra.foundation.api.base.SyncRequester;
import com.zenmerex.PhotoX.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(read(exchange.getRequestBody()));
            // The blocks are acknowledged without data; the repeated last block completes the file.
            String answer = bodies.size() <= 3 ? "{\"ec\":0,\"em\":\"\",\"data\":{}}"
                    : "{\"ec\":0,\"em\":\"\",\"data\":{\"guid\":\"g-9\"}}";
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

    // UploadManager's shard upload: blocks of blockSize, each a multipart post with the shared
    // uuid and its index, then the last block once more; the caller hears of the guid only.
    @Test
    public void fileGoesUpInBlocksAndTheGuidComesBackOnce() throws Exception {
        File file = folder.newFile("Photo.BIN");
        byte[] content = new byte[1000];
        java.util.Arrays.fill(content, (byte) 'x');
        Files.write(file.toPath(), content);
        final List<String> guids = new CopyOnWriteArrayList<>();
        final AtomicReference<GuidByUrlApi> last = new AtomicReference<>();

        RequestBuilderFactory.newBuilder("http://127.0.0.1:" + server.getAddress().getPort() + "/upload/image/shard")
                .setShardSize(400)
                .params(new HashMap<>())
                .success(new ResultCallback<String, GuidByUrlApi>() {
                    @Override
                    public void result(String key, GuidByUrlApi value) {
                        guids.add(value.data.guid);
                        last.set(value);
                    }
                })
                .upload(file);

        long end = System.currentTimeMillis() + 15000;
        while (last.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no guid", last.get());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("g-9"), guids);
        assertEquals(4, bodies.size());
        String uuid = field(bodies.get(0), "uuid");
        for (int i = 0; i < 3; i++) {
            String body = bodies.get(i);
            assertEquals(uuid, field(body, "uuid"));
            assertEquals("1000", field(body, "length"));
            assertTrue(body, body.contains("name=\"fileblock\"; filename=\"" + field(body, "index") + "photo.bin\""));
        }
        assertEquals("2", field(bodies.get(3), "index"));
    }

    // A photo file gone before its upload posts no block and reports the failure to the caller.
    @Test
    public void missingFileIsReportedAsAFailure() throws Exception {
        final List<Integer> failures = new CopyOnWriteArrayList<>();
        RequestBuilderFactory.newBuilder("http://127.0.0.1:" + server.getAddress().getPort() + "/upload/image/shard")
                .setShardSize(400)
                .params(new HashMap<>())
                .setFailureCallback((code, message) -> failures.add(code))
                .upload(new File(folder.getRoot(), "gone.jpg"));

        AppStart.waitFor(() -> failures.size() == 1);
        assertEquals(0, bodies.size());
    }

    // A post's body goes out as its headers describe it: a server that reads the body by its
    // Content-Encoding gets the form or JSON the app sent.
    @Test
    public void postBodiesAreReadAsTheirHeadersSay() throws Exception {
        server.createContext("/echo", exchange -> {
            byte[] bytes;
            int code = 200;
            try {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                bytes = read(in).getBytes(StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                bytes = e.toString().getBytes(StandardCharsets.UTF_8);
                code = 400;
            }
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Ann");
        final List<String> answers = new CopyOnWriteArrayList<>();
        HttpRequester.ApiCallback callback = new HttpRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onError(int errorCode) {
                answers.add("error " + errorCode);
            }
        };

        new HttpRequester(callback, url, params).post();
        AppStart.waitFor(() -> answers.size() == 1);
        new ApiRequester(callback, url, null, null, null, "{\"name\":\"Ann\"}").post();
        AppStart.waitFor(() -> answers.size() == 2);

        assertEquals(List.of("name=Ann", "{\"name\":\"Ann\"}"), answers);
        assertEquals("name=Ann", new SyncRequester(url, params, null, null).postRequest().body().string());
    }


    private static String field(String body, String name) {
        Matcher matcher = Pattern.compile("name=\"" + name + "\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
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
