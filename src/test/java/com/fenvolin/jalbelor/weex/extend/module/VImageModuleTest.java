/*
 * Exercises the vImages host module. It covers image size lookup for local files and for downloads
 * from the mock backend, picker and camera intents, and the copying of picked files into the
 * cache. It also covers the image viewer intent, bitmap snapshots of a laid-out component, and QR
 * code images read back with ZXing. Results land in the ok, fail and done recording callbacks.
 * Started intents are taken with next() and answered with answer(), and asynchronous replies are
 * awaited with waitFor.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.WeexTestSupport.RecordingCallback;
import com.fenvolin.jalbelor.weex.api.IWeexService;
import com.fenvolin.jalbelor.weex.extend.component.VRichText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualator.framework.Framework;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** vImages: image info, choosing, preview, view snapshots and QR codes. */
public class VImageModuleTest extends HostPageTestBase {
    /**
     * Passed as the last argument, it records one call per finished request, success or failure,
     * so counting its calls shows when everything is done.
     */
    private final RecordingCallback done = new RecordingCallback();

    /**
     * Builds a blank ARGB image of the given size, so only its dimensions and bytes matter. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    private byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes into the app's files directory and returns that file, replacing any earlier
     * file of the same name.
     */
    private File file(String name, byte[] bytes) throws Exception {
        return Files.write(new File(app.getFilesDir(), name).toPath(), bytes).toFile();
    }

    @Test
    public void imageInfoOfALocalFileOrADownloadedImageElseAnError() throws Exception {
        String local = file("local.png", png(30, 20)).getPath();
        // Only this path gets a reply, so downloading /img/none.png fails.
        backend.replies.put("/img/net.png", new MockResponse().setBody(new Buffer().write(png(40, 10))));
        call("vImages", "getImageInfo", local, ok, fail, done);
        call("vImages", "getImageInfo", backend.url("/img/net.png"), ok, fail, done);
        call("vImages", "getImageInfo", backend.url("/img/none.png"), ok, fail, done);
        call("vImages", "getImageInfo", "", ok, fail, done);
        // Each of the four requests ends in one done call, so waiting for four also covers both
        // downloads.
        waitFor(done, 4);
        assertEquals(json("{'width':30,'height':20,'path':'" + local + "'}"), ok.results.get(0));
        // The downloaded image is stored under a generated path, so the test checks only its size
        // and that the file exists.
        Map<?, ?> net = (Map<?, ?>) ok.results.get(1);
        assertEquals(asList(40, 10, true), asList(net.get("width"), net.get("height"), new File((String) net.get("path")).isFile()));
        // The empty-path failure is recorded before the download failure, even though its call was
        // made last.
        assertEquals(asList(json("{'张三':'图片地址不能为空'}"), json("{'张三':'图片下载失败'}")), fail.results);
    }

    @Test
    public void chosenFilesAreCopiedIntoTheCacheAndPreviewResolvesThem() throws Exception {
        call("vImages", "chooseImage", 0, null, ok, fail, done);
        // With count 0 and no sources, the picker gets DEFAULT_CHOOSE_COUNT and offers the camera.
        // "album" with count 3 passes 3 and no camera.
        Intent any = next();
        call("vImages", "chooseImage", 3, new String[] {"camera"}, ok, fail, done);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next().getAction());
        call("vImages", "chooseImage", 3, new String[] {"album"}, ok, fail, done);
        Intent album = next();
        assertEquals(asList(Intent.ACTION_GET_CONTENT, VImageModule.DEFAULT_CHOOSE_COUNT, true, 3, false), asList(any.getAction(), any.getIntExtra("max_selectable", 0),
                any.getBooleanExtra("with_camera", false), album.getIntExtra("max_selectable", 0), album.getBooleanExtra("with_camera", true)));
        byte[] bytes = png(6, 6);
        answer(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_paths",
                new ArrayList<>(asList(file("b.png", bytes).getPath()))));
        waitFor(ok, 1);
        // The cached copy is named "tmp_" plus the 32 lowercase hex digits of the MD5 of the file
        // bytes, so identical content maps to the same name.
        String tmp = "tmp_" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))) + ".png";
        JSONObject result = (JSONObject) ok.last();
        assertEquals(asList("wdfile://" + tmp), result.getJSONArray("tempFilePaths"));
        assertEquals(bytes.length, result.getJSONArray("tempFiles").getJSONObject(0).getLongValue("size"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(app.getCacheDir(), tmp).toPath()));
        // Cancelling the same intent adds no success result but calls done again. Both done calls
        // carry null.
        answer(album, Activity.RESULT_CANCELED, null);
        assertEquals(asList(null, null), done.results);
        call("vImages", "previewImage", "https://h5.example/b.png", new String[] {"wdfile://" + tmp, "https://h5.example/b.png"}, ok, fail, done);
        Intent viewer = next();
        assertEquals(asList(app.getCacheDir() + "/" + tmp, "https://h5.example/b.png"), viewer.getStringArrayListExtra("paths"));
        assertEquals(1, viewer.getIntExtra("index", -1));
        // An empty list opens no viewer. It records a failure with a false value, identical to the
        // other recorded failure.
        call("vImages", "previewImage", "x", new String[0], ok, fail, done);
        assertEquals(asList(json("{'张三':false}"), json("{'张三':false}")), fail.results);
    }

    @Test
    public void componentSnapshotsAndQrCodesAreSavedAsJpg() throws Exception {
        ((IWeexService) Framework.service("weex_service")).registerComponent("VRichText", VRichText.class);
        // The snapshot takes the host view's laid-out size, so the saved bitmap must come back as
        // 60x30.
        instance.createComponent("VRichText", "pic", null).getHostView().layout(0, 0, 60, 30);
        call("vImages", "createImage", "pic", null, ok);
        Bitmap saved = BitmapFactory.decodeFile((String) ok.last());
        assertEquals(asList(app.getCacheDir().getPath(), 60, 30), asList(new File((String) ok.last()).getParent(), saved.getWidth(), saved.getHeight()));
        // An empty ref is reported as a message through the ok callback, not through fail.
        call("vImages", "createImage", "", null, ok);
        assertEquals("ref is empty", ok.last());
        call("vImages", "createQRImage", json("{'source':'hello qr','width':200,'height':200}"), ok);
        assertEquals("hello qr", decode(ok.last()));
        // This URL source is encoded with "?vc_h5QrCode=1" appended, while the plain text above is
        // encoded unchanged.
        call("vImages", "createQRImage", json("{'source':'https://h5.example/q','width':200,'height':200}"), ok);
        assertEquals("https://h5.example/q?vc_h5QrCode=1", decode(ok.last()));
        // A zero width is rejected with a message, again through the ok callback.
        call("vImages", "createQRImage", json("{'source':'x','width':0,'height':200}"), ok);
        assertEquals("source is null || width or height <= 0", ok.last());
    }

    /**
     * Reads the saved file back, feeds its ARGB pixels to ZXing's QR reader and returns the
     * decoded text. The reader throws if it finds no code.
     */
    private static String decode(Object path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile((String) path);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
