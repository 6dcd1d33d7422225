/** Stand-in for the Weex SDK (not a renderer): the adapters handed to WXSDKEngine.initialize. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * Only the image, user-track and JS-exception adapters are kept in this stub. Weex's InitConfig
 * also carries others, such as the HTTP and storage adapters.
 */
public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;
    private IWXUserTrackAdapter utAdapter;
    private IWXJSExceptionAdapter jsExceptionAdapter;

    private InitConfig() {
    }

    IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    IWXUserTrackAdapter getUtAdapter() {
        return utAdapter;
    }

    IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWXUserTrackAdapter utAdapter;
        private IWXJSExceptionAdapter jsExceptionAdapter;

        public Builder() {
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            this.imgAdapter = adapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter adapter) {
            this.utAdapter = adapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            this.jsExceptionAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            config.utAdapter = utAdapter;
            config.jsExceptionAdapter = jsExceptionAdapter;
            return config;
        }
    }
}
