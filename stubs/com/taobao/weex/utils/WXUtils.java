/** Stand-in for the Weex SDK (not a renderer): reads a bundle's leading banner comment. */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXUtils {
    /**
     * The JSON text of the template's leading comment block (one /* ... *&#47; block or a run of // lines),
     * when it parses as a JSON object; null otherwise.
     */
    public static String getBundleBanner(String template) {
        if (template == null) {
            return null;
        }
        String text = template.trim();
        String banner;
        if (text.startsWith("/*")) {
            int end = text.indexOf("*/", 2);
            if (end < 0) {
                return null;
            }
            banner = text.substring(2, end);
        } else if (text.startsWith("//")) {
            StringBuilder sb = new StringBuilder();
            for (String line : text.split("\n")) {
                String trimmed = line.trim();
                if (!trimmed.startsWith("//")) {
                    break;
                }
                sb.append(trimmed.substring(2)).append('\n');
            }
            banner = sb.toString();
        } else {
            return null;
        }
        banner = banner.trim();
        try {
            return JSON.parseObject(banner) != null ? banner : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
