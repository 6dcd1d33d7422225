package com.fenvolin.jalbelor.weex.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class UriQueryParser {

    /**
     * @return JSONObject, if there is no query, then null. if query has not value ,then value is empty
     */
    public static JSONObject parseQuery(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String key = query.substring(start, separator);
            // skip invalid key
            if (TextUtils.isEmpty(key)) {
                start = end + 1;
                continue;
            }
            String value = "";
            if (separator != end) {
                value = query.substring(separator + 1, end);
            }

            json.put(Uri.decode(key), Uri.decode(value));

            // Move start to the next pair.
            if (next != -1) {
                start = next + 1;
            } else {
                break;
            }
        } while (start < query.length());

        return json;
    }
}
