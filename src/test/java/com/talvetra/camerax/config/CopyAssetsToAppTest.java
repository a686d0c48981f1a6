package com.talvetra.camerax.config;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.camerax.eventcenter.events.CopyResourceFinishEvent;
import com.talvetra.camerax.eventcenter.eventsubscriber.CopyResourceFinishSubscriber;
import com.talvetra.camerax.foundation.asserts.ResourceFetchTaskFactory;
import com.talvetra.camerax.foundation.asserts.ZipResourceTask;
import com.talvetra.camerax.foundation.net.EffectResourceProgressTask;
import com.talvetra.camerax.foundation.net.ZipResourceProgressTask;
import com.talvetra.camerax.foundation.task.CommonResourceInfo;
import com.talvetra.camerax.foundation.util.DokiConfigs;
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils;
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtilsKtKt;
import com.talvetra.camerax.gui.presenter.HomePresenter;
import com.talvetra.camerax.media.MediaConfig;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.download.DownloadManager;
import com.talvetra.foundation.download.DownloadTask;
import com.talvetra.foundation.download.SimpleDownloadListener;
import com.talvetra.foundation.preference.GlobalPreferenceStore;

import com.zenmerex.PhotoX.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CopyAssetsToAppTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.startHere(0);
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The service's worker chain lists the face models on the server, downloads and unzips each
    // into files/model/<id>/<version>/, and posts the finish event the camera waits for.
    @Test
    public void workerChainUnzipsTheListedResourcesAndPostsItsFinish() throws Exception {
        server.addResource(MediaConstants.INSTANCE.getRESOURCE_TYPE_MODAL(), "face_model", 3, zip("model.bin", "weights"), "");
        final boolean[] finished = {false};
        CopyResourceFinishSubscriber subscriber = new CopyResourceFinishSubscriber() {
            @Override
            public void onEventMainThread(CopyResourceFinishEvent event) {
                finished[0] = true;
            }
        };
        subscriber.register();
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildIntentService(CopyAssetsToApp.class, new Intent(app, CopyAssetsToApp.class)).create().handleIntent();

        File unzipped = new File(ResourceFetchTaskFactory.INSTANCE.getFinalDir(12, MediaConstants.INSTANCE.getMODEL_NAME(), 3, "face_model"), "model.bin");
        long end = System.currentTimeMillis() + 30000;
        // The folder is found once the unzip has stored its version, a moment after model.bin is there.
        while (!(finished[0] && unzipped.exists() && DokiConfigs.getResourceFile(app, MediaConstants.INSTANCE.getMODEL_NAME(), "face_model") != null)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        subscriber.unregister();
        assertTrue(finished[0]);
        assertEquals("weights", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        // The camera finds the model where the chain put it.
        assertEquals(unzipped.getParentFile(), DokiConfigs.getResourceFile(app, MediaConstants.INSTANCE.getMODEL_NAME(), "face_model"));
    }

    // The segmenter model the chain brings in gives the camera both of its models: the body one
    // for body segmentation and the hair one for hair segmentation.
    @Test
    public void theSegmenterModelGivesTheBodyAndTheHairModelTheirOwnPaths() throws Exception {
        server.addResource(MediaConstants.INSTANCE.getRESOURCE_TYPE_MODAL(), MediaConstants.INSTANCE.getMMCV_SG_MODEL_NAME(), 2,
                zip(MediaConstants.INSTANCE.getCONFIG_NAME(), "{\"sg_model\":\"body.bin\",\"hair_sg_model\":\"hair.bin\"}"), "");
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildIntentService(CopyAssetsToApp.class, new Intent(app, CopyAssetsToApp.class)).create().handleIntent();
        File dir = new File(ResourceFetchTaskFactory.INSTANCE.getFinalDir(12, MediaConstants.INSTANCE.getMODEL_NAME(), 2, MediaConstants.INSTANCE.getMMCV_SG_MODEL_NAME()));
        // What parseModelFile reads: the model's folder, found once the unzip has stored its version
        // (the filter chain's finish event says nothing about this model).
        AppStart.waitFor(() -> DokiConfigs.getResourceFile(app, MediaConstants.INSTANCE.getMODEL_NAME(), MediaConstants.INSTANCE.getMMCV_SG_MODEL_NAME()) != null);
        new HomePresenter().parseModelFile(null);

        assertEquals(new File(dir, "body.bin").getPath(), MediaConfig.INSTANCE.getSegmentationBodyModelPath());
        assertEquals(new File(dir, "hair.bin").getPath(), MediaConfig.INSTANCE.getSegmentationHairModelPath());
    }

    // A filter whose download failed (its zip not on the server yet) downloads at the next try;
    // as the download asks, the zip is unzipped on the download's thread, not the main one.
    @Test
    public void aFilterWhoseDownloadFailedDownloadsAtTheNextTry() throws Exception {
        final List<String> results = new CopyOnWriteArrayList<>();
        ZipResourceTask task = ResourceFetchTaskFactory.INSTANCE.getResourceTask(
                new CommonResourceInfo(server.fileUrl("lut.zip"), "lut", 1, true, 1));
        task.setListener(new ZipResourceTask.ZipDownloadListener() {
            @Override
            public void onSucceed(String url, File localFile) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "unzipped on the main thread" : "succeeded");
            }

            @Override
            public void onCanceled(String url, File localFile) {
                results.add("canceled");
            }

            @Override
            public void onFailed(String url, File localFile) {
                results.add("failed");
            }
        });
        task.updateResource();
        AppStart.waitFor(() -> results.size() == 1);
        Files.write(server.store.newFile("lut.zip").toPath(), zip("lut.png", "lut"));
        task.updateResource();
        AppStart.waitFor(() -> results.size() == 2);
        assertEquals("[failed, succeeded]", results.toString());
    }

    // A stream download that is over before its start returns is not left as a running task: the
    // finished download is not found under its url.
    @Test
    public void aStreamDownloadOverAtItsStartIsNotKeptAsRunning() throws Exception {
        Files.write(server.store.newFile("quick.zip").toPath(), zip("a.txt", "a"));
        String url = server.fileUrl("quick.zip");
        final AtomicBoolean done = new AtomicBoolean();
        DownloadTask task = new DownloadTask(url, url, new File(RuntimeEnvironment.getApplication().getCacheDir(), "quick.zip")) {
            @Override
            protected void startDownloadWithStream() {
                super.startDownloadWithStream();
                long end = System.currentTimeMillis() + 15000;
                while (!done.get() && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        };

        DownloadManager.getInstance().startDownloadWithStream(task, new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file, InputStream inputStream) {
                done.set(true);
            }
        });

        assertTrue(done.get());
        assertNull(DownloadManager.getInstance().getTask(url));
    }

    // A filter or an effect asked for while its zip is still downloading for another filter is told
    // it failed, to be asked again; it is not left waiting for an answer that never comes.
    @Test
    public void aResourceAskedForWhileItsZipDownloadsIsToldItFailed() throws Exception {
        Files.write(server.store.newFile("shared.zip").toPath(), zip("lut.png", "lut"));
        String url = server.fileUrl("shared.zip");
        final CountDownLatch held = new CountDownLatch(1);
        // Holds the one download thread, so the first filter's download stays running.
        DownloadManager.getInstance().startDownloadWithStream(new DownloadTask("hold", url,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "hold.zip")), new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file, InputStream inputStream) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        final List<String> results = new CopyOnWriteArrayList<>();
        for (final String id : new String[]{"first", "second"}) {
            ZipResourceTask task = ResourceFetchTaskFactory.INSTANCE.getResourceTask(new CommonResourceInfo(url, id, 1, true, 1));
            task.setListener(new ZipResourceTask.ZipDownloadListener() {
                @Override
                public void onSucceed(String url, File localFile) {
                    results.add(id + " succeeded");
                }

                @Override
                public void onCanceled(String url, File localFile) {
                    results.add(id + " canceled");
                }

                @Override
                public void onFailed(String url, File localFile) {
                    results.add(id + " failed");
                }
            });
            task.updateResource();
        }
        EffectResourceProgressTask effect = new EffectResourceProgressTask("effect", url, true, 0.8f, 8, 1);
        effect.setListener(new ZipResourceProgressTask.ZipDownloadListener() {
            @Override
            public void onSucceed(String id, String url, File targetFile) {
                results.add(id + " succeeded");
            }

            @Override
            public void onCanceled(String id, String url, File targetFile) {
                results.add(id + " canceled");
            }

            @Override
            public void onFailed(String id, String url, File targetFile) {
                results.add(id + " failed");
            }

            @Override
            public void onProgress(String id, String url, int progress) {
            }
        });
        effect.downLoadResource();
        held.countDown();

        AppStart.waitFor(() -> results.size() == 3);
        assertEquals("[second failed, effect failed, first succeeded]", results.toString());
    }

    // A face is labelled by the script of the saved style; once the saved style is one without a
    // script of its own, faces are labelled by the bundled script again.
    @Test
    public void aStyleWithoutItsOwnScriptLabelsFacesByTheBundledOne() throws Exception {
        File dir = new File(ReadJsonFromFileUtilsKtKt.getStylePath(MediaConstants.INSTANCE.getSCRIPT_NAME(), "2"));
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "script.js").toPath(), ("function cxGetConfiguration(people) {"
                + " return {info: {tags: {title: 'own', items: []}}, configuration: {}}; }").getBytes(StandardCharsets.UTF_8));
        GlobalPreferenceStore.saveString("style", "2");
        ReadJsonFromFileUtils.INSTANCE.readJsFile("triangulation/script.js");
        assertEquals("own", ReadJsonFromFileUtils.INSTANCE.getFaceJsInfo(30, 1, 0, 0f).getLabelInfoBean().title);

        GlobalPreferenceStore.saveString("style", "3");
        ReadJsonFromFileUtils.INSTANCE.readJsFile("triangulation/script.js");
        assertEquals("30岁", ReadJsonFromFileUtils.INSTANCE.getFaceJsInfo(30, 1, 0, 0f).getLabelInfoBean().title);
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
