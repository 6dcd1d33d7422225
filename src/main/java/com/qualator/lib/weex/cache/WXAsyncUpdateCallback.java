package com.qualator.lib.weex.cache;

/**
 * Result of the background download of a newer template than the one served.
 */
public interface WXAsyncUpdateCallback {

    void onUpdateSuccess(String cacheKey, String template);

    void onUpdateFail(String cacheKey, String reason);
}
