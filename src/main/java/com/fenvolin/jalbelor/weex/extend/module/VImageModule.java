package com.fenvolin.jalbelor.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.image.api.IImageService;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.scancode.api.IScancodeService;
import com.fenvolin.jalbelor.weex.utils.CacheDirUtils;
import com.fenvolin.jalbelor.weex.utils.ImageFileUtils;
import com.fenvolin.jalbelor.weex.utils.JSCallbackHelper;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.qualator.framework.Framework;
import com.qualator.lib.imagehunter.impl.FileTarget;
import com.qualator.lib.piston.Piston;
import com.qualator.lib.piston.internal.entity.SelectedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class VImageModule extends WXModule {
    public static final String TAG = "vImages";
    public static final String MODULE_NAME = "vImages";
    /**
     * Used when chooseImage receives a count of zero or less.
     */
    public static final int DEFAULT_CHOOSE_COUNT = 9;
    public static final boolean DEFAULT_CAPTURE_ONLY = false;
    /**
     * Request codes passed to the picker so onActivityResult can tell a gallery pick from a camera
     * capture and ignore unrelated results.
     */
    public static final int REQUEST_CODE_CHOOSE = 16;
    public static final int REQUEST_CODE_CAPTURE = 17;
    public static final boolean DEFAULT_CHOOSE_WITH_OUT_CAPTURE = false;

    /**
     * Bound to the main looper so callbacks from the worker thread in handleResult are delivered
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks of the most recent chooseImage call; a second call before the result arrives
     * replaces them, so only the latest caller is answered.
     */
    private ChooseCallbacks mChooseImageCallback;

    /**
     * Local paths are measured directly, while network URLs are first downloaded through the image
     * service so there is a file to measure; the reported path is the downloaded file's path in
     * that case.
     */
    @JSMethod
    public void getImageInfo(final String src, final JSCallback successCallback, final JSCallback failCallback, final JSCallback completeCallback) {
        LogUtils.info("getImageInfo() src:" + src);
        if (TextUtils.isEmpty(src)) {
            Map<String, Object> ret = new HashMap<>();
            ret.put("张三", "图片地址不能为空");
            if (failCallback != null) {
                failCallback.invoke(ret);
            }
            JSCallbackHelper.invoke(completeCallback, null);
            return;
        }
        /**
         * 网络图片需要下载之后才能获取大小; 得到文件路径
         */
        if (!URLUtil.isNetworkUrl(src)) {
            // inJustDecodeBounds reads only the header, so no pixel memory is allocated; if the
            // file cannot be decoded, outWidth and outHeight stay at -1 and success is still
            // reported with those values.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            Map<String, Object> ret = new HashMap<>();
            ret.put("width", options.outWidth);
            ret.put("height", options.outHeight);
            ret.put("path", src);
            if (successCallback != null) {
                successCallback.invoke(ret);
            }
            if (completeCallback != null) {
                completeCallback.invoke(null);
            }
        } else {
            ((IImageService) Framework.service("image_service"))
                    .with(mWXSDKInstance.getContext())
                    .load(src)
                    .into(new FileTarget() {
                        // Runs once the download finishes and measures the cached file the same
                        // way as the local branch.
                        @Override
                        public void onLoadCompleted(Object tag, final File file) {
                            super.onLoadCompleted(tag, file);
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getPath(), options);
                            Map<String, Object> ret = new HashMap<>();
                            ret.put("width", options.outWidth);
                            ret.put("height", options.outHeight);
                            ret.put("path", file.getPath());
                            if (successCallback != null) {
                                successCallback.invoke(ret);
                            }
                            if (completeCallback != null) {
                                completeCallback.invoke(null);
                            }
                        }

                        // A failed download reports an error map to fail, then calls complete.
                        @Override
                        public void onLoadFailed(Object tag, Drawable error) {
                            super.onLoadFailed(tag, error);
                            Map<String, Object> ret = new HashMap<>();
                            ret.put("张三", "图片下载失败");
                            if (failCallback != null) {
                                failCallback.invoke(ret);
                            }
                            if (completeCallback != null) {
                                completeCallback.invoke(null);
                            }
                        }
                    });

        }
    }

    /**
     * 选择图片，包括拍照
     */
    @JSMethod
    public void chooseImage(int count, String[] sourceType, final JSCallback successCallback, final JSCallback failCallback, final JSCallback completeCallback) {
        // Example: count 0 becomes 9; sourceType ["camera"] opens the camera only; any other
        // single non-empty value opens the gallery without a camera entry; null, empty or
        // two-entry arrays keep the defaults, a gallery with a camera entry.
        LogUtils.info("chooseImage() count:" + count);

        // Stored before launching so the asynchronous result in onActivityResult can reach these
        // callbacks.
        mChooseImageCallback = new ChooseCallbacks(successCallback, failCallback, completeCallback);

        if (count <= 0) {
            count = DEFAULT_CHOOSE_COUNT;
        }
        boolean withoutCapture = DEFAULT_CHOOSE_WITH_OUT_CAPTURE;
        boolean captureOnly = DEFAULT_CAPTURE_ONLY;
        if (sourceType != null && sourceType.length == 1) {
            String value = sourceType[0];
            if (!TextUtils.isEmpty(value)) {
                if (value.equals("camera")) {
                    withoutCapture = false;
                    captureOnly = true;
                } else {
                    captureOnly = false;
                    withoutCapture = true;
                }
            }
        }

        // Capture mode ignores count, because a single photo is taken.
        if (captureOnly) {
            Piston.from((Activity) mWXSDKInstance.getContext()).capture(REQUEST_CODE_CAPTURE);
        } else {
            Piston.from((Activity) mWXSDKInstance.getContext()).choose()
                    .countMode(true)
                    .maxSelectable(count)
                    .withCamera(!withoutCapture)
                    .forResult(REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * Receives the picker's result; requests with other codes return at once without touching any
     * callback.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtils.info("getImageInfo()");

        ChooseCallbacks callbacks = null;
        if (requestCode == REQUEST_CODE_CHOOSE || requestCode == REQUEST_CODE_CAPTURE) {
            callbacks = mChooseImageCallback;
        }

        if (callbacks == null) {
            return;
        }

        // A cancelled pick or missing data counts as failure: fail gets an error map, then
        // complete is called.
        if (resultCode == Activity.RESULT_OK && data != null) {

            final List<SelectedFile> selectedFiles = new ArrayList<>();
            //返回处理结果
            if (requestCode == REQUEST_CODE_CAPTURE) {
                // For a capture, the file comes from the picker's static capture state rather than
                // from the intent.
                final SelectedFile selectedFile = Piston.forCaptureFile();
                selectedFiles.add(selectedFile);
            } else {
                final ArrayList<SelectedFile> arrayList = Piston.forChooseFiles(data);
                if (arrayList != null) {
                    selectedFiles.addAll(arrayList);
                }
            }

            // An empty selection is reported as failure immediately, on the calling thread.
            if (selectedFiles.isEmpty()) {
                if (callbacks.failCallback != null) {
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("张三", false);
                    callbacks.failCallback.invoke(ret);
                }
                JSCallbackHelper.invoke(callbacks.completeCallback, null);
            } else {
                final ChooseCallbacks finalCallbacks = callbacks;
                // Copying and hashing files can be slow, so handleResult runs off the main thread.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(selectedFiles, finalCallbacks);
                    }
                });
            }
        } else {
            if (callbacks.failCallback != null) {
                Map<String, Object> ret = new HashMap<>();
                ret.put("张三", false);
                callbacks.failCallback.invoke(ret);
            }
            JSCallbackHelper.invoke(callbacks.completeCallback, null);
        }
    }

    /**
     * 处理拍照和选择照片的结果
     */
    private void handleResult(final List<SelectedFile> files, final ChooseCallbacks callbacks) {
        // Builds {tempFilePaths: [...], tempFiles: [{path, size}, ...]}; entries with a null file
        // or empty path are skipped, so both arrays can be shorter than the input.
        final JSONObject ret = new JSONObject();
        final JSONArray tempFilePaths = new JSONArray();
        final JSONArray tempFiles = new JSONArray();

        try {
            for (SelectedFile selectedFile : files) {
                // The file's path and size are produced for both outcomes; a failed copy falls
                // back to the original file rather than dropping the entry.
                if (selectedFile != null && !TextUtils.isEmpty(selectedFile.path)) {
                    final JSONObject obj = new JSONObject();
                    final StringBuilder sb = new StringBuilder();
                    // The cache name is "tmp_" plus ImageFileUtils.getFileMd5 of the source plus
                    // its extension, so two selections yielding the same value map to the same
                    // cache file.
                    sb.append("tmp_");
                    sb.append(ImageFileUtils.getFileMd5(new File(selectedFile.path)));
                    sb.append(ImageFileUtils.getFileExtension(selectedFile.path));

                    final String tmpFile = sb.toString();
                    final File dst = new File(CacheDirUtils.getCacheDir(mWXSDKInstance.getContext()), tmpFile);
                    if (ImageFileUtils.copyFile(selectedFile.path, dst.getAbsolutePath())) {
                        tempFilePaths.add("wdfile://" + tmpFile);
                        obj.put("path", "wdfile://" + tmpFile);
                        obj.put("size", ImageFileUtils.getFileSize(dst.getAbsolutePath()));
                    } else {
                        tempFilePaths.add("file://" + selectedFile.path);
                        obj.put("path", "file://" + selectedFile.path);
                        obj.put("size", ImageFileUtils.getFileSize(selectedFile.path));
                    }
                    tempFiles.add(obj);
                }
            }

            ret.put("tempFilePaths", tempFilePaths);
            ret.put("tempFiles", tempFiles);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception aborts the whole batch: no partial result is sent, only fail and
            // complete on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks.failCallback != null) {
                        Map<String, Object> error = new HashMap<>();
                        error.put("张三", false);
                        callbacks.failCallback.invoke(error);
                    }
                    JSCallbackHelper.invoke(callbacks.completeCallback, null);
                }
            });
            return;
        }


        // Success and complete are posted together so JavaScript receives them in that order on
        // the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSCallbackHelper.invoke(callbacks.successCallback, ret);
                JSCallbackHelper.invoke(callbacks.completeCallback, null);
            }
        });
    }

    /**
     * 预览图片
     */
    @JSMethod
    public void previewImage(String current, String[] urls, JSCallback successCallback, JSCallback failCallback, JSCallback completeCallback) {
        // Empty URL entries are skipped, and the current index is counted among the kept entries
        // only. Example: urls ["", "a", "b"] with current "b" gives the list ["a", "b"] and index
        // 1; if current matches nothing, the index stays 0.
        LogUtils.info("getImageInfo()");

        if (urls == null || urls.length == 0) {
            Log.w(TAG, "urls is null");
            if (failCallback != null) {
                Map<String, Object> ret = new HashMap<>();
                ret.put("张三", false);
                failCallback.invoke(ret);
            }
            return;
        }

        // When no urls are given, fail gets an error map; complete and success are not called on
        // this path, and on the normal path none of the callbacks are invoked.
        final int count = urls.length;
        final ArrayList<String> imageUrls = new ArrayList<>(count);
        int currentIndex = 0;
        for (int i = 0; i < count; i++) {
            final String url = urls[i];
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (url.equals(current)) {//找到当前查看的图片
                currentIndex = imageUrls.size();
            }
            if (url.startsWith("wdfile://")) {
                final StringBuilder sb = new StringBuilder();
                sb.append(CacheDirUtils.getCacheDir(mWXSDKInstance.getContext()));
                sb.append(url.substring(9));
                imageUrls.add(sb.toString());
            } else {
                imageUrls.add(url);
            }
        }

        // Opens the viewer positioned at currentIndex.
        Piston.from((Activity) mWXSDKInstance.getContext())
                .preview()
                .withPath(imageUrls, currentIndex);

    }

    /**
     * Captures a rendered Weex component, found by its ref in this instance, as a JPEG-named file
     * in the app cache and passes either its absolute path or an error message string to the
     * single callback.
     */
    @JSMethod
    public void createImage(final String ref, JSONObject options, JSCallback callback) {
        if (TextUtils.isEmpty(ref)) {
            if (callback != null) {
                callback.invoke("ref is empty");
            }
            return;
        }

        // The ref is looked up within the current instance only.
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        if (component == null) {
            JSCallbackHelper.invoke(callback, "component not found");
            return;
        }
        // When the component has no real view, the method returns without invoking the callback.
        View view = component.getRealView();
        if (view != null) {
            // The drawing cache provides a Bitmap of the view as currently laid out.
            view.buildDrawingCache(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                // The file name is the current time in milliseconds, so two snapshots in the same
                // millisecond write to the same file.
                File imgFile = new File(mWXSDKInstance.getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
                if (ImageFileUtils.saveBitmap(bitmap, imgFile)) {
                    if (callback != null) {
                        callback.invoke(imgFile.getAbsolutePath());
                    }
                } else if (callback != null) {
                    callback.invoke("save image error");
                }
            } else if (callback != null) {
                callback.invoke("image create error");
            }
            // Releases the cached bitmap whether or not saving succeeded.
            view.destroyDrawingCache();
        }
    }

    /**
     * Expects options {source, width, height}; on success the callback receives the absolute path
     * of the saved image, otherwise an error message string.
     */
    @JSMethod
    public void createQRImage(JSONObject options, JSCallback callback) {
        // Null options return without invoking the callback.
        if (options == null) {
            return;
        }
        String source = options.getString("source");
        int width = options.getIntValue("width");
        int height = options.getIntValue("height");
        // Missing numeric fields read as 0 through getIntValue, so they fail this check.
        if (TextUtils.isEmpty(source) || (width <= 0 | height <= 0)) {
            if (callback != null) {
                callback.invoke("source is null || width or height <= 0");
            }
            return;
        }
        // Only network URLs get the extra "vc_h5QrCode=1" parameter appended; other text is
        // encoded unchanged.
        if (URLUtil.isNetworkUrl(source)) {
            source = WDHttpUtils.appendUrlParam(source, "vc_h5QrCode", "1");
        }
        Log.e("createQRImage", "source = " + source);
        IScancodeService service = (IScancodeService) Framework.service("scancode_service");
        if (service != null) {
            // The service lookup can return null, which is reported through the callback instead
            // of encoding.
            Bitmap bitmap = service.getQRCode(source, width, height);
            File imgFile = new File(mWXSDKInstance.getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
            if (ImageFileUtils.saveBitmap(bitmap, imgFile)) {
                JSCallbackHelper.invoke(callback, imgFile.getAbsolutePath());
            } else {
                JSCallbackHelper.invoke(callback, "save image error");
            }
        } else {
            JSCallbackHelper.invoke(callback, "scancode service is null");
        }
    }

    /**
     * Groups the three callbacks of one chooseImage call so they can be carried to
     * onActivityResult and on to the worker thread as a unit.
     */
    static class ChooseCallbacks {
        final JSCallback successCallback;
        final JSCallback failCallback;
        final JSCallback completeCallback;

        public ChooseCallbacks(JSCallback successCallback, JSCallback failCallback, JSCallback completeCallback) {
            this.successCallback = successCallback;
            this.failCallback = failCallback;
            this.completeCallback = completeCallback;
        }
    }

}
