package com.qualator.lib.weex.cache;

/**
 * Result of a template lookup. source is "memory", "disk" or "network"; loadTime is in ms.
 */
public interface WXCacheCallback {

    void onSuccess(String cacheKey, String template, String source, long loadTime);

    void onFail(String cacheKey, String code, String message);
}
