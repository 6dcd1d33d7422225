/*
 * Shows a Weex page inside a dialog. onCreate reads the page alias and params and builds a
 * WXSDKInstance, onViewCreated asks the template cache for the page, and the SDK's view is placed
 * in a bare FrameLayout. A newer template from the background update is rendered in a fresh
 * instance that replaces the old one. A null mInstance marks the fragment as destroyed, and
 * renderPage, degrade and the update callback check it before acting.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvolin.android.lib.wdutils.WDAppUtils;
import com.fenvolin.android.lib.wdutils.WDSystemUtils;
import com.fenvolin.jalbelor.weex.ui.listener.WeexListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.cache.WXAsyncUpdateCallback;
import com.qualator.lib.weex.cache.WXCacheCallback;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述: 以弹窗展示的 weex 页面 </p>
 * The page is named by the "pageAlias" argument and gets the "params" argument. A failed template
 * load or render calls the WeexListener's degrade on the UI thread.
 **/
public class WeexDialogFragment extends DialogFragment implements IWXRenderListener {

    /**
     * The current render instance: null before onCreate and after onDestroy, and replaced whenever
     * a newer template arrives.
     */
    private WXSDKInstance mInstance;
    private FrameLayout mContainer;
    /**
     * May stay null, in which case failures are only reported and no one is told.
     */
    private WeexListener mListener;

    /**
     * These defaults keep the alias and params as empty strings when there are no arguments or a
     * key is absent.
     */
    private String pageAlias = "";
    private String paramStr = "";

    public void setWeexkListener(WeexListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageAlias = arguments.getString("pageAlias", "");
            paramStr = arguments.getString("params", "");
        }
        // The instance is built here, before any view exists, so onViewCreated can call
        // onActivityCreate on it.
        createWeexInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInstance.onActivityCreate();
        // The cache posts its callbacks to the main looper; a hit may later be followed by an
        // update callback carrying a newer template.
        CacheManager.getInstance().getTemplateFromCache(getContext(), pageAlias, new WXCacheCallback() {
            @Override
            public void onSuccess(String cacheKey, String template, String source, long loadTime) {
                renderPage(template);
            }

            @Override
            public void onFail(String cacheKey, String code, String message) {
                degrade(message);
            }
        }, new WXAsyncUpdateCallback() {
            // A newer template replaces the shown one in a fresh instance.
            @Override
            public void onUpdateSuccess(String cacheKey, String template) {
                // A null instance means the fragment was destroyed before the update finished, so
                // the new template is dropped.
                if (mInstance != null) {
                    // createWeexInstance destroys the old instance first, so the new template
                    // starts on a fresh instance, and its view replaces the container's contents
                    // in onViewCreated.
                    createWeexInstance();
                    renderPage(template);
                }
            }

            // A failed update leaves the template already on screen in place.
            @Override
            public void onUpdateFail(String cacheKey, String reason) {
            }
        });
    }

    private void createWeexInstance() {
        // Any earlier instance is detached and destroyed first, so only one instance renders into
        // this fragment at a time.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(this);
    }

    private void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    /**
     * Like degrade, does nothing once the fragment is destroyed.
     */
    private void renderPage(String template) {
        if (mInstance == null) {
            return;
        }
        Map<String, Object> options = new HashMap<>();
        // The page reads appVersion and params from these options; params stays the unparsed
        // string from the arguments.
        options.put("appVersion", WDAppUtils.getAppVersion(getContext()));
        options.put("params", paramStr);
        mInstance.render(pageAlias, template, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private void degrade(final String reason) {
        if (mInstance == null) {
            return;
        }
        // The downgrade is reported even without a listener; only the listener call is moved to
        // the UI thread, whatever thread reported the failure.
        WXReportUtils.reportDowngrade(pageAlias, "negative", reason);
        if (mListener != null) {
            WDSystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mListener.degrade(reason);
                }
            });
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // mContainer is null if the SDK makes its view before onCreateView; removeAllViews drops
        // the previous render's view so only the newest page shows.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    /**
     * Render errors take the same downgrade path as a failed template load, with the SDK's message
     * as the reason.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        degrade(errMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onActivityDestroy must come before destroyWeexInstance nulls the field, which also turns
        // later renderPage and degrade calls into no-ops.
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        destroyWeexInstance();
    }
}
