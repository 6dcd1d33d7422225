/**
 * Stand-in for the host image library (com.qualator.lib.imagehunter.ImageHunter): loads a drawable resource,
 * an asset ("file:///android_asset/...") or an http(s) image (okhttp, off the main thread) into an ImageView
 * and tells the listener. Every load is recorded in {@link #loads}.
 */
package com.qualator.lib.imagehunter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.qualator.lib.imagehunter.interfaces.IListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageHunter {

    private static final String TAG = "ImageHunter";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** What each into() call loaded: "res:<id>" for a drawable resource, else the url. */
    public static final List<String> loads = Collections.synchronizedList(new ArrayList<String>());

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return sAppContext != null;
    }

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }

    public static class RequestBuilder {

        private final Context context;
        private IListener listener;
        private int drawableRes;
        private String url;

        RequestBuilder(Context context) {
            this.context = context;
        }

        public RequestBuilder listener(IListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder load(int drawableRes) {
            this.drawableRes = drawableRes;
            this.url = null;
            return this;
        }

        public RequestBuilder load(String url) {
            this.url = url;
            this.drawableRes = 0;
            return this;
        }

        public void into(final ImageView view) {
            if (url == null) {
                loads.add("res:" + drawableRes);
                Log.i(TAG, "load res " + drawableRes);
                Drawable drawable;
                try {
                    drawable = context.getDrawable(drawableRes);
                } catch (RuntimeException e) {
                    failed(drawableRes, e);
                    return;
                }
                view.setImageDrawable(drawable);
                succeeded(drawableRes, drawable, Origin.DISK);
                return;
            }
            final String model = url;
            loads.add(model);
            Log.i(TAG, "load " + model);
            if (model.startsWith(ASSET_PREFIX)) {
                Bitmap bitmap = null;
                try (InputStream in = context.getAssets().open(model.substring(ASSET_PREFIX.length()))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    failed(model, e);
                    return;
                }
                if (bitmap == null) {
                    failed(model, new IOException("not an image: " + model));
                    return;
                }
                view.setImageBitmap(bitmap);
                succeeded(model, bitmap, Origin.DISK);
            } else if (model.startsWith("http://") || model.startsWith("https://")) {
                final Handler main = new Handler(Looper.getMainLooper());
                Request request;
                try {
                    request = new Request.Builder().url(model).build();
                } catch (IllegalArgumentException e) {
                    failed(model, e);
                    return;
                }
                CLIENT.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                failed(model, e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Bitmap decoded = null;
                        IOException error = null;
                        try (ResponseBody body = response.body()) {
                            if (!response.isSuccessful() || body == null) {
                                error = new IOException("HTTP " + response.code() + " for " + model);
                            } else {
                                byte[] bytes = body.bytes();
                                decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (decoded == null) {
                                    error = new IOException("not an image: " + model);
                                }
                            }
                        } catch (IOException e) {
                            error = e;
                        }
                        final Bitmap bitmap = decoded;
                        final IOException failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (failure != null) {
                                    failed(model, failure);
                                } else {
                                    view.setImageBitmap(bitmap);
                                    succeeded(model, bitmap, Origin.NETWORK);
                                }
                            }
                        });
                    }
                });
            } else {
                failed(model, new IllegalArgumentException("unsupported image url: " + model));
            }
        }

        private void succeeded(Object model, Object resource, Origin origin) {
            Log.i(TAG, "loaded " + model + " from " + origin);
            if (listener != null) {
                listener.onLoadSucceed(model, resource, origin);
            }
        }

        private void failed(Object model, Exception e) {
            Log.e(TAG, "failed " + model + ": " + e);
            if (listener != null) {
                listener.onLoadFailed(model, e);
            }
        }
    }
}
