/*
 * Checks the rich text component, registered through the weex_service and created on the home
 * page's Weex instance. A config list of spans and line breaks becomes one Spanned text, whose
 * span types, ranges and values are compared as a sorted set of strings. The measured height is
 * written back to the DOM in units of a 750-wide screen. Plain props set max lines, ellipsis, line
 * spacing, letter spacing and text direction. updateProperties is checked to replace the text and
 * to parse string values.
 */
package com.fenvolin.jalbelor.weex.extend.component;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.api.IWeexService;
import com.fenvolin.jalbelor.weex.extend.module.HostPageTestBase;
import com.fenvolin.jalbelor.weex.style.impl.BoldSpan;
import com.qualator.framework.Framework;

import org.junit.Test;

import java.util.Map;
import java.util.TreeSet;

/** VRichText registered through the plug-in's weex_service and created on the page's instance. */
public class VRichTextTest extends HostPageTestBase {

    /**
     * Registration must come before createComponent so the instance can resolve the "VRichText"
     * type; "rt" is the component's ref.
     */
    private VRichText create(Map<String, Object> props) {
        ((IWeexService) Framework.service("weex_service")).registerComponent("VRichText", VRichText.class);
        return (VRichText) instance.createComponent("VRichText", "rt", props);
    }

    @Test
    public void configListBuildsStyledParagraphsAndSendsTheMeasuredHeightToTheDom() {
        // json() swaps single quotes for double ones, so the config is read as ordinary JSON.
        VRichText rich = create(json("{'config-list':[{'tag':'span','value':'Big','style':{'fontSize':'28px',"
                + "'color':'#FF8000','textDecoration':'underline','fontWeight':700,'textAlign':'center'}},{'tag':'br'},"
                + "{'tag':'span','value':'rgb','style':{'color':'rgb(200, 100, 50)','textDecoration':'line-through',"
                + "'fontStyle':'italic','fontWeight':400,'lineHeight':'40px','textAlign':'right'}},"
                + "{'tag':'span','value':'a','style':{'color':'rgba(10, 11, 12, 0.5)'}},{'tag':'br'}]}"));
        AppCompatTextView view = rich.getHostView();
        Spanned text = (Spanned) view.getText();
        // A TreeSet ignores the order getSpans returns and folds exact duplicates into one entry.
        TreeSet<String> spans = new TreeSet<>();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            // Adds the size for AbsoluteSizeSpan, the ARGB hex for a colour span and the alignment
            // for AlignmentSpan; other spans get no detail.
            String detail = span instanceof AbsoluteSizeSpan ? " " + ((AbsoluteSizeSpan) span).getSize()
                    : span instanceof ForegroundColorSpan ? " " + Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor())
                    : span instanceof AlignmentSpan ? " " + ((AlignmentSpan) span).getAlignment() : "";
            spans.add(span.getClass().getSimpleName() + " " + text.getSpanStart(span) + "-" + text.getSpanEnd(span) + detail);
        }
        // Each br adds "\n", so "Big" takes 0-3, a newline sits at 3, "rgb" takes 4-7, "a" takes
        // 7-8 and the last newline sits at 8.
        assertEquals("Big\nrgba\n", text.toString());
        // Worked values: 28px ends as size 14, and spans without fontSize get 7. #FF8000 becomes
        // ffff8000, and rgb(200, 100, 50) becomes ffc86432. rgba(10, 11, 12, 0.5) becomes
        // ff0a0b0c, so the alpha part does not reach the colour. Weight 700 gives a BoldSpan and
        // 400 gives none. The second paragraph's right alignment covers 4-8 as ALIGN_OPPOSITE.
        assertEquals(new TreeSet<>(asList("SizeSpan 0-3 14", "ColorSpan 0-3 ffff8000", "UnderLineSpan 0-3", "BoldSpan 0-3",
                "AlignmentSpan 0-3 ALIGN_CENTER", "SizeSpan 4-7 7", "ColorSpan 4-7 ffc86432", "DeleteSpan 4-7", "ItalicSpan 4-7",
                "WXLineHeightSpan 4-7", "SizeSpan 7-8 7", "ColorSpan 7-8 ff0a0b0c", "AlignmentSpan 4-8 ALIGN_OPPOSITE")), spans);
        // The view's horizontal gravity follows the last paragraph's textAlign, right.
        assertEquals(Gravity.RIGHT, view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(view.getMeasuredHeight() > 0);
        // Height in DOM units is measured pixels × 750 / screen width in pixels, with integer
        // division. For example, 96 px on a 480 px wide screen gives 150.
        assertEquals(view.getMeasuredHeight() * 750 / app.getResources().getDisplayMetrics().widthPixels, rich.getDomObject().getStyles().get("height"));
        // The short form '#F80' expands to 0xffff8800, and 'bold' as a string still gives a
        // BoldSpan.
        rich.updateProperties(json("{'config-list':[{'tag':'span','value':'Again','style':{'fontWeight':'bold','color':'#F80'}}]}"));
        text = (Spanned) view.getText();
        assertEquals("Again", text.toString());
        // Only three spans remain on the new text, so the spans of the earlier config are not
        // kept.
        assertEquals(3, text.getSpans(0, 5, Object.class).length);
        assertEquals(1, text.getSpans(0, 5, BoldSpan.class).length);
        assertEquals(0xffff8800, text.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void viewPropsSetLinesEllipsizeSpacingAndDirection() {
        // lineHeight sets the view's line spacing extra here, not a span; the float values pass
        // through unchanged.
        VRichText rich = create(new JSONObject().fluentPut("lines", 2).fluentPut("textOverflow", "middle")
                .fluentPut("lineHeight", 6f).fluentPut("letterSpacing", 0.5f).fluentPut("direction", "rtl"));
        AppCompatTextView view = rich.getHostView();
        assertEquals(asList(2, TextUtils.TruncateAt.MIDDLE, 6f, 0.5f, View.TEXT_DIRECTION_RTL), asList(view.getMaxLines(),
                view.getEllipsize(), view.getLineSpacingExtra(), view.getLetterSpacing(), view.getRawTextDirection()));
        // The string values '3' and '1' are parsed into numbers, and 'end-small' maps to
        // TruncateAt.END.
        rich.updateProperties(json("{'textOverflow':'end-small','direction':'ltr','lines':'3','lineHeight':8,'letterSpacing':'1'}"));
        assertEquals(asList(TextUtils.TruncateAt.END, View.TEXT_DIRECTION_RTL, 3, 8f, 1f), asList(view.getEllipsize(),
                view.getRawTextDirection(), view.getMaxLines(), view.getLineSpacingExtra(), view.getLetterSpacing()));
    }
}
