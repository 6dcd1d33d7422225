/*
 * A Weex component that renders styled text in an AppCompatTextView. Its config-list property, a
 * JSON array, is turned into spans by RichTextSpanBuilder and set as the view's text. The lines,
 * textOverflow, lineHeight, letterSpacing and direction properties adjust the view before they
 * also reach the base class. measure computes the view's height only while realHeight is -1,
 * converts it from pixels to viewport units and pushes it to the DOM module as an updateStyle on
 * this component's ref.
 */
package com.fenvolin.jalbelor.weex.extend.component;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.richtext.RichTextSpanBuilder;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.fenvolin.jalbelor.weex.utils.ScreenUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.dom.WXDomModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class VRichText extends WXComponent<AppCompatTextView> {
    private int realHeight = -1;

    /**
     * Kept for the life of the component and reused on every config-list update.
     */
    private RichTextSpanBuilder spanBuilder = new RichTextSpanBuilder();

    public VRichText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected AppCompatTextView initComponentHostView(Context context) {
        return new AppCompatTextView(context);
    }

    @Override
    protected boolean setProperty(final String key, Object param) {
        // Both the hyphenated and the camel-case spelling are accepted. A value that is not a
        // JSONArray changes no text, but it still resets realHeight.
        if ("config-list".equals(key) || "configList".equals(key)) {
            realHeight = -1;
            final AppCompatTextView hostView = getHostView();
            if (param instanceof JSONArray) {
                JSONArray array = (JSONArray) param;
                SpannableStringBuilder stringBuilder = spanBuilder.buildSpans(this,array);
                LogUtils.getLogger("VRichText").d("setProperty: "+JSON.toJSONString(param));
                hostView.setText(stringBuilder);
                if (getDomObject() != null) {
                    VRichText.this.measure((int) getDomObject().getLayoutWidth(), (int) getDomObject().getLayoutHeight());
                }
            }
            // Returning true here skips super.setProperty, so only this branch handles
            // config-list.
            return true;
        } else if ("lines".equals(key)) {
            // Numbers and numeric strings are read through their text; the height is measured
            // again.
            realHeight = -1;
            // Integer.parseInt needs an integer text, so a value such as 2.5 throws
            // NumberFormatException.
            int maxLines = Integer.parseInt(String.valueOf(param));
            getHostView().setMaxLines(maxLines);
        } else if ("textOverflow".equals(key)) {
            // The value must be a String. A null value makes the string switch below throw
            // NullPointerException.
            String ellipsize = (String) param;
            int ellipsizeMode;
            // Maps the keyword to a mode code. Unknown keywords give -1, which matches no case in
            // the next switch, so the current ellipsize setting stays as it was.
            switch (ellipsize) {
                default:
                    ellipsizeMode = -1;
                    break;
                case "start":
                    ellipsizeMode = 0;
                    break;
                case "middle":
                    ellipsizeMode = 1;
                    break;
                case "end":
                    ellipsizeMode = 2;
                    break;
                case "marquee":
                    ellipsizeMode = 3;
                    break;
                case "end-small":
                    ellipsizeMode = 4;
                    break;
            }

            switch (ellipsizeMode) {
                case 0:
                    getHostView().setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case 1:
                    getHostView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case 2:
                    getHostView().setEllipsize(TextUtils.TruncateAt.END);
                    break;
                case 3:
                    getHostView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
                // end-small is handled the same as end.
                case 4:
                    getHostView().setEllipsize(TextUtils.TruncateAt.END);
                    break;
            }
        } else if ("lineHeight".equals(key)) {
            realHeight = -1;
            float lineHeight = Float.parseFloat(String.valueOf(param));
            // The value is passed as extra line spacing added in pixels with a multiplier of 1,
            // not as an absolute line height.
            getHostView().setLineSpacing(lineHeight, 1.0f);
        } else if ("letterSpacing".equals(key)) {
            float letterSpacing = Float.parseFloat(String.valueOf(param));
            // letterSpacing is applied only on API 21 and above. On older versions the value is
            // parsed but not applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getHostView().setLetterSpacing(letterSpacing);
            }
        }else if ("direction".equals(key)) {
            // Only rtl is handled. Any other value, or an API below 17, leaves the text direction
            // unchanged.
            if ("rtl".equals(param) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getHostView().setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
        // Every key except config-list also goes through the base class handling.
        return super.setProperty(key, param);
    }
    @Override
    protected MeasureOutput measure(int width, int height) {
        // realHeight == -1 means the height is stale; setting config-list, lines or lineHeight
        // resets it, so other calls reuse the last result.
        if (realHeight==-1 && getHostView()!=null) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // A width of 0 falls back to the screen width, so the text wraps at full screen width.
            if (width==0){
                width=screenWidth;
            }
            // With height 0 the view measures its natural wrapped height. Otherwise the height is
            // forced to the given value, so realHeight equals that height.
            if (height==0){
                getHostView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }else {
                getHostView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            }
            realHeight = getHostView().getMeasuredHeight();
            WXDomModule domModule = WXModuleManager.getDomModule(getInstanceId());
            JSONArray styleArray = new JSONArray();
            styleArray.add(0, getRef());
            JSONObject styleJson = new JSONObject();
            // Integer pixel-to-viewport conversion. For example, 200 px with a viewport of 750 on
            // a 1080 px screen gives 200*750/1080 = 138.
            styleJson.put("height", (realHeight * getInstance().getInstanceViewPortWidth()) / screenWidth);
            styleArray.add(1, styleJson);
            domModule.callDomMethod("updateStyle", styleArray, 0L);
        }
        // The base result is built from width after the zero fallback, and from the height as
        // passed in.
        return super.measure(width, height);
    }
}
