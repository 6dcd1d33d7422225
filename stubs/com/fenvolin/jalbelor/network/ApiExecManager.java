/**
 * Stand-in for the host network layer (com.fenvolin.jalbelor.network.ApiExecManager): POSTs the params as JSON
 * to <jalbelor.api.baseUrl>/a/b/c with okhttp and reads the gateway envelope {code, subCode, message,
 * description, result}. Callbacks run on the main looper.
 */
package com.fenvolin.jalbelor.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.network.api.IRequestError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiExecManager {

    private static final String TAG = "ApiExecManager";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final ApiExecManager INSTANCE = new ApiExecManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiExecManager getInstance() {
        return INSTANCE;
    }

    public void asyncThorRequest(String a, String b, String c, Object params, final Callback.CommonCallback<String> cb) {
        String baseUrl = System.getProperty("jalbelor.api.baseUrl", "http://127.0.0.1:8080");
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        final String url = baseUrl + "/" + a + "/" + b + "/" + c;
        String body = JSON.toJSONString(params);
        Log.i(TAG, "POST " + url + " " + body);
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body)).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(cb, new RequestError(-1, 0, e.getMessage(), ""));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request " + url + " failed: " + e);
                deliverFailure(cb, new RequestError(-1, 0, e.getMessage(), ""));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(cb, new RequestError(-1, 0, "HTTP " + response.code() + " " + response.message(), ""));
                        return;
                    }
                    String text = responseBody != null ? responseBody.string() : "";
                    Log.i(TAG, "reply " + url + " " + text);
                    JSONObject envelope = JSON.parseObject(text);
                    if (envelope == null) {
                        deliverFailure(cb, new RequestError(-1, 0, "empty reply", ""));
                        return;
                    }
                    int code = envelope.getIntValue("code");
                    if (code == 0) {
                        final String result = JSON.toJSONString(envelope.get("result"));
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onSuccess(result);
                                    cb.onFinished();
                                }
                            }
                        });
                    } else {
                        deliverFailure(cb, new RequestError(code, envelope.getIntValue("subCode"),
                                envelope.getString("message"), envelope.getString("description")));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reply " + url + " unreadable: " + e);
                    deliverFailure(cb, new RequestError(-1, 0, e.getMessage(), ""));
                }
            }
        });
    }

    private void deliverFailure(final Callback.CommonCallback<String> cb, final IRequestError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onFail(error);
                    cb.onFinished();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static class RequestError implements IRequestError {

        private final int code;
        private final int subCode;
        private final String message;
        private final String description;

        RequestError(int code, int subCode, String message, String description) {
            this.code = code;
            this.subCode = subCode;
            this.message = message;
            this.description = description;
        }

        @Override
        public int getApiErrorCode() {
            return code;
        }

        @Override
        public int getSubCode() {
            return subCode;
        }

        @Override
        public String getErrorMsg() {
            return message;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return "code=" + code + " subCode=" + subCode + " message=" + message + " description=" + description;
        }
    }
}
