package com.fenvolin.jalbelor.weex.extend.image;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.jalbelor.weex.R;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.Origin;
import com.qualator.lib.imagehunter.interfaces.IListener;

public class ImageLoaderAdapter implements IWXImgLoaderAdapter {
    private Logger logger = Logger.getLogger("WDImageAdapter");

    public ImageLoaderAdapter() {
    }

    /**
     * A null view or null layout params does nothing. An empty url clears the bitmap without
     * notifying the strategy's listener.
     */
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        logger.e("url= " + url);
        String loadUrl;
        if (view != null && view.getLayoutParams() != null) {
            if (TextUtils.isEmpty(url)) {
                view.setImageBitmap(null);
            } else {
                String tempUrl = url;
                if (url.startsWith("//")) {
                    tempUrl = "http:" + url;
                }
                loadUrl = url.startsWith("file://")?url.replace("file://", "file:///android_asset/"):tempUrl;
                // Only explicit positive sizes pass this check. MATCH_PARENT (-1), WRAP_CONTENT
                // (-2) and 0 are only logged.
                if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    if (view.getContext() == null) {
                        return;
                    }

                    if (view.getContext() instanceof Activity && ((Activity)view.getContext()).isFinishing()) {
                        return;
                    }

                    logger.e("temp url= " + loadUrl);
                    int preset=0;
                    // The check matches "wxpreset" anywhere in the url string, not only as a query
                    // parameter name.
                    if (url.contains("wxpreset")) {
                        String presetString = Uri.parse(url).getQueryParameter("wxpreset");
                        "wx_home_bg".equals(presetString);
                        // any preset currently maps to the home background
                        preset=R.drawable.wx_home_bg;
                        logger.e("有预制图片 -- preset =" + R.drawable.wx_home_bg);
                    }
                    if(preset>0){
                        logger.e("加载有预制图片 -- preset =" + preset);
                        // If the image library is not initialized, nothing is shown and the
                        // listener is never called.
                        if (ImageHunter.isInitialized()) {
                            ImageHunter.with(view.getContext()).listener(new IListener() {
                                // After a preset failure the listener hears false, and then the
                                // real URL is loaded and reports again. So the listener can be
                                // called twice for one setImage.
                                public void onLoadFailed(Object model, Exception e) {
                                    logger.e("加载有预制图片 失败");
                                    if (strategy.getImageListener()!=null) {
                                        strategy.getImageListener().onImageFinish(url,view,false,null);
                                    }
                                    loadImage(url,view,strategy,loadUrl);
                                }

                                // On success the real URL is never loaded, and the view keeps the
                                // preset drawable.
                                public void onLoadSucceed(Object model, Object resource, Origin origin) {
                                    logger.e("加载有预制图片 成功");
                                    if (strategy.getImageListener()!=null) {
                                        strategy.getImageListener().onImageFinish(url,view,true,null);
                                    }
                                }
                            }).load(preset).into(view);


                        }
                    }else {
                        loadImage(url,view,strategy,loadUrl);
                    }

                } else {
                    logger.e("width = 0 ");
                }
            }
        }
    }

    /**
     * strategy is dereferenced in both callbacks, so it must be non-null. Each load outcome is
     * passed to its image listener, if one is set.
     */
    private  void  loadImage( final String url,final ImageView view,final  WXImageStrategy strategy,String loadUrl){
        if (ImageHunter.isInitialized()) {
            ImageHunter.with(view.getContext())
                    .listener(new IListener() {
                        public void onLoadFailed(Object model, Exception e) {
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, false, null);
                            }
                        }

                        public void onLoadSucceed(Object model, Object resource, Origin origin) {
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, true, null);
                            }
                        }
                    })
                    .load(loadUrl).into(view);
        }
    }
}
