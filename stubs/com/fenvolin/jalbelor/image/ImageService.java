/**
 * Stand-in for the host image service (com.fenvolin.jalbelor.image.ImageService, "image_service"): downloads the
 * url with okhttp into a file in the cache dir off the main thread, then calls the FileTarget on the main looper.
 */
package com.fenvolin.jalbelor.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvolin.jalbelor.image.api.IImageService;
import com.qualator.lib.imagehunter.impl.FileTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageService implements IImageService {

    private static final String TAG = "ImageService";

    private final OkHttpClient client = new OkHttpClient();

    public ImageService() {
    }

    @Override
    public IImageService.LoadRequest with(Context context) {
        return new FileRequest(context);
    }

    private class FileRequest implements IImageService.LoadRequest {

        private final Context context;
        private String url;

        FileRequest(Context context) {
            this.context = context;
        }

        @Override
        public IImageService.LoadRequest load(String url) {
            this.url = url;
            return this;
        }

        @Override
        public void into(final FileTarget target) {
            final String source = url;
            final File dir = context.getCacheDir();
            final Handler main = new Handler(Looper.getMainLooper());
            Log.i(TAG, "download " + source);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = null;
                    try {
                        file = download(source, dir);
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "download " + source + " failed: " + e);
                    }
                    final File result = file;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                target.onLoadCompleted(source, result);
                            } else {
                                target.onLoadFailed(source, null);
                            }
                        }
                    });
                }
            }, "image-service").start();
        }
    }

    private File download(String source, File dir) throws IOException {
        Request request = new Request.Builder().url(source).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(dir, "image_service_" + Integer.toHexString(source.hashCode()));
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            Log.i(TAG, "saved " + source + " to " + file + " (" + file.length() + " bytes)");
            return file;
        }
    }
}
