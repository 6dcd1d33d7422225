/*
 * A Weex component that hosts an ExpandableTextView, which shows text collapsed to a set number of
 * lines and can be expanded. The value, expander, shrink and lines properties are passed to the
 * view. Setting value and expanding the view both call measure. measure builds a StaticLayout of
 * the text currently visible, converts its pixel height into viewport units and sends it to the
 * DOM module as an updateStyle on this component's ref, so the Weex layout follows the text. In
 * the collapsed state the visible text is the first lines of the full text, joined and wrapped
 * again at the layout width.
 */
package com.fenvolin.jalbelor.weex.extend.component;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.utils.ScreenUtils;
import com.fenvolin.jalbelor.weex.view.ExpandableTextView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.dom.WXDomModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class VExpandText extends WXComponent<ExpandableTextView> {
    /**
     * Holds the last measured layout height in pixels. measure here recomputes it on every call,
     * whatever its value.
     */
    private int realHeight = -1;

    public VExpandText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ExpandableTextView initComponentHostView(Context context) {
        ExpandableTextView expandableTextView = new ExpandableTextView(context);
        // Expanding fires the onExpand event and then measures again with the DOM object's current
        // layout size, so the taller expanded height is pushed through updateStyle.
        expandableTextView.setExpandListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                fireEvent("onExpand");
                realHeight = -1;
                if (getDomObject() != null) {
                    VExpandText.this.measure((int) getDomObject().getLayoutWidth(),(int) getDomObject().getLayoutHeight());
                }
            }

            @Override
            public void onShrink(ExpandableTextView view) {
            }
        });
        return expandableTextView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "expander")
    public void setExpandText(String text) {
        getHostView().setExpandText(text);
    }

    @WXComponentProp(name = "shrink")
    public void setShrinkText(String text) {
        getHostView().setShrinkText(text);
    }

    /**
     * Copy of the last value property, because measure builds its layouts from this string rather
     * than from the view's text.
     */
    private String textTemp="";
    @WXComponentProp(name = "value")
    public void setText(String text){
        textTemp=text;
        // The height is measured again only once a DOM object exists, using its current layout
        // width and height.
        getHostView().setText(text);
        if (getDomObject() != null) {
            VExpandText.this.measure((int) getDomObject().getLayoutWidth(),(int) getDomObject().getLayoutHeight());
        }
    }

    @WXComponentProp(name = "lines")
    public void setMaxLines(int maxLines) {
        getHostView().setMaxLinesOnShrink(maxLines);
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        if (getHostView()!=null) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // Width 0 falls back to the screen width.
            int layoutWidth = width > 0 ? width : screenWidth;
            Layout layout = null;
            // 0 表示收起状态
            if (getHostView().getExpandState() == 0) {
                Layout textOriginLayout = getHostView().getLayout();
                // Before the view's first layout the lines come from the full text at this width.
                if (textOriginLayout == null) {
                    textOriginLayout = new StaticLayout(textTemp, getHostView().getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                }
                try {
                    // Joins the text of the first maxLinesOnShrink lines. If the text has fewer
                    // lines, or an offset falls outside the view's text, the exception is caught
                    // and the full textTemp is measured instead.
                    int lineCount = getHostView().getMaxLinesOnShrink();
                    StringBuilder builder = new StringBuilder();
                    for (int a = 0; a < lineCount; a++) {
                        int lineStart = textOriginLayout.getLineStart(a);
                        int lineEnd = textOriginLayout.getLineEnd(a);
                        builder.append(getHostView().getText().toString().substring(lineStart, lineEnd));
                        Log.d("TAG", builder.toString());
                    }
                    // Measured at the width passed in.
                    layout = new StaticLayout(builder.toString(), getHostView().getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                }catch (Exception e){
                   layout=new StaticLayout(textTemp, getHostView().getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                }
            }else {
                // When expanded, the full text is measured.
                layout=new StaticLayout(textTemp, getHostView().getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
            realHeight = layout.getHeight();
            Log.d("TAG", "measure: "+getHostView().getText());
            Log.d("TAG", "measure: "+realHeight);
            WXDomModule domModule = WXModuleManager.getDomModule(getInstanceId());
            JSONArray styleArray = new JSONArray();
            styleArray.add(0, getRef());
            JSONObject styleJson = new JSONObject();
            // Pixels are converted to viewport units with integer arithmetic. For example, 120 px
            // with a viewport width of 750 on a 1080 px screen gives 120*750/1080 = 83.
            styleJson.put("height", (realHeight * getInstance().getInstanceViewPortWidth()) / screenWidth);
            styleArray.add(1, styleJson);
            domModule.callDomMethod("updateStyle", styleArray, 0L);
        }
        return super.measure(width, height);
    }
}
