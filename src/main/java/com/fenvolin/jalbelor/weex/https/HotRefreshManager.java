package com.fenvolin.jalbelor.weex.https;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 调试页热刷新: keeps a WebSocket to the dev server. Any message posts 275 to the handler and a
 * failed connection posts 276. Loaded by name from WeexDebugActivity.
 */
public class HotRefreshManager {

    private static final int MSG_REFRESH = 275;
    private static final int MSG_CONNECT_ERROR = 276;

    private static HotRefreshManager sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private volatile Handler mHandler;
    private volatile WebSocketListener mListener;
    private WebSocket mWebSocket;

    public static synchronized HotRefreshManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotRefreshManager();
        }
        return sInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Opens the socket to wsUrl (ws:// or wss://), closing any previous one.
     */
    public void connect(String wsUrl) {
        disConnect();
        Request request;
        try {
            request = new Request.Builder().url(wsUrl).build();
        } catch (IllegalArgumentException e) {
            sendMessage(null, MSG_CONNECT_ERROR);
            return;
        }
        // Events of a socket that was closed since are dropped: only the current listener posts.
        mListener = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                sendMessage(this, MSG_REFRESH);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                sendMessage(this, MSG_REFRESH);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sendMessage(this, MSG_CONNECT_ERROR);
            }
        };
        mWebSocket = mClient.newWebSocket(request, mListener);
    }

    public void disConnect() {
        mListener = null;
        if (mWebSocket != null) {
            mWebSocket.close(1000, "disconnect");
            mWebSocket = null;
        }
    }

    private void sendMessage(WebSocketListener from, int what) {
        Handler handler = mHandler;
        if (handler != null && from == mListener) {
            handler.obtainMessage(what).sendToTarget();
        }
    }
}
