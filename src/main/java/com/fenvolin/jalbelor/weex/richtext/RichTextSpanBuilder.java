/*
 * Turns a JSON array of rich-text nodes into one Android SpannableStringBuilder for a VRichText
 * component. A "br" node appends a newline and closes the current paragraph with an alignment
 * span. A "span" node appends its text and puts size, color, decoration, italic, bold and
 * line-height spans over just that text. The instance fields hold the running offset, the
 * paragraph list and the line-start flag while the nodes are walked, and buildSpans resets them at
 * the start of each call. The private helpers turn a color string into components, then into an
 * "FF"-prefixed hex string, then into an int.
 */
package com.fenvolin.jalbelor.weex.richtext;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.extend.component.VRichText;
import com.fenvolin.jalbelor.weex.style.Paragraph;
import com.fenvolin.jalbelor.weex.style.impl.AlignmentSpan;
import com.fenvolin.jalbelor.weex.style.impl.BoldSpan;
import com.fenvolin.jalbelor.weex.style.impl.ColorSpan;
import com.fenvolin.jalbelor.weex.style.impl.DeleteSpan;
import com.fenvolin.jalbelor.weex.style.impl.ItalicSpan;
import com.fenvolin.jalbelor.weex.style.impl.SizeSpan;
import com.fenvolin.jalbelor.weex.style.impl.UnderLineSpan;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXLineHeightSpan;
import com.taobao.weex.dom.WXStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 富文本各样式span转换
 */
public class RichTextSpanBuilder {
    /**
     * The state of one buildSpans call; each call starts again from an empty state.
     */
    private List<Paragraph> paragraphs = new ArrayList<>();
    /**
     * Count of characters appended so far in the current call. Each "br" adds 1 and each "span"
     * adds its text length, so it always equals the builder's length and serves as the start index
     * of the next node.
     */
    private int offset;
    /**
     * Set by a "br" and cleared by the next "span", so that span opens a new paragraph.
     */
    private boolean atLineStart;

    /**
     * Returns null for a null or empty array. Otherwise it returns the built text, which is empty
     * when no node has a "tag". Nodes are handled in array order, because each span's indices
     * depend on the offset left by the nodes before it.
     */
    public SpannableStringBuilder buildSpans(VRichText vRichText, JSONArray nodes){
        // An empty array returns null without resetting the fields, so they keep the previous
        // call's values.
        if (nodes != null && nodes.size() != 0){
            paragraphs = new ArrayList<>();
            offset = 0;
            atLineStart = false;
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            for (int i = 0; i < nodes.size(); i++){
                JSONObject jsonObject = (JSONObject) nodes.get(i);
                // Null entries and entries without a "tag" key are skipped without changing
                // offset. Tags other than "br" and "span" are also ignored.
                if(jsonObject != null && jsonObject.containsKey("tag")) {

                    if("br".equals(jsonObject.get("tag"))){
                        // Only a "br" closes a paragraph, and only once some text exists. The text
                        // after the last "br" therefore gets no AlignmentSpan and relies on the
                        // host view's gravity set below.
                        if(offset != 0 && paragraphs.size() > 0){
                            Paragraph paragraph = paragraphs.get(paragraphs.size() - 1);
                            paragraph.end = offset;
                            // Type 0, 1 and 2 map to left, center and right, matching the
                            // "textAlign" values read in the span branch.
                            int alignmentType = paragraph.type;
                            AlignmentSpan span = null;
                            if (alignmentType == 0) {
                                span = new AlignmentSpan(Layout.Alignment.ALIGN_NORMAL);
                            } else if (alignmentType == 1) {
                                span = new AlignmentSpan(Layout.Alignment.ALIGN_CENTER);
                            } else if (alignmentType == 2) {
                                span = new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE);
                            }
                            try{
                                spanBuilder.setSpan(span, paragraph.start, paragraph.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                        // The newline is appended after the alignment span is set. The span
                        // therefore covers the paragraph's text but not its closing newline, as
                        // paragraph.end was taken before offset moved.
                        atLineStart = true;
                        spanBuilder.append("\n");
                        offset += 1;
                    }else if("span".equals(jsonObject.get("tag"))){
                        JSONObject style = jsonObject.getJSONObject("style");
                        // A span opens a paragraph when it is the first text or directly follows a
                        // "br". Later spans on the same line extend the paragraph already opened.
                        if(atLineStart || offset == 0){
                            Paragraph paragraph = new Paragraph();
                            paragraph.start = offset;
                            // Only the first span of a line decides its alignment; a "textAlign"
                            // on later spans in that line is not read.
                            if(style.containsKey("textAlign")){
                                switch (style.getString("textAlign")){
                                    case "left":
                                        paragraph.type = 0;
                                        // Gravity applies to the whole host view, so each aligned
                                        // paragraph overwrites what an earlier one set, and the
                                        // last one wins.
                                        vRichText.getHostView().setGravity(Gravity.LEFT);
                                        break;
                                    case "center":
                                        paragraph.type = 1;
                                        vRichText.getHostView().setGravity(Gravity.CENTER);
                                        break;
                                    case "right":
                                        paragraph.type = 2;
                                        vRichText.getHostView().setGravity(Gravity.RIGHT);
                                        break;
                                }
                            }
                            paragraphs.add(paragraph);
                        }
                        atLineStart = false;
                        String textValue = jsonObject.getString("value");
                        spanBuilder.append(textValue);
                        // nEnd is the exclusive end of this span's text. Every style span below
                        // uses [offset, nEnd), so a span with empty text gets zero-length style
                        // spans.
                        int nEnd = offset;
                        if(!TextUtils.isEmpty(textValue)){nEnd+=textValue.length();}
                        // Used when "fontSize" is missing or cannot be parsed.
                        int fontSize = 14;
                        String fontSizeText = style.getString("fontSize");
                        if(!TextUtils.isEmpty(fontSizeText)) {
                            try {
                                // Parses the digits before "px", so "28px" gives 28. A value
                                // without "px" makes indexOf return -1, substring throws, and the
                                // default of 14 stays.
                                fontSize = Integer.parseInt(fontSizeText.substring(0, fontSizeText.indexOf("px")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The parsed size is halved: "28px" gives SizeSpan(14), and the default
                        // gives SizeSpan(7).
                        SizeSpan sizeSpan = new SizeSpan(fontSize/2);
                        try {
                            spanBuilder.setSpan(sizeSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String color = style.getString("color");
                        if(TextUtils.isEmpty(color))
                            color = "rgb(0, 0, 0)";
                        // "#RRGGBB" components are hex, so "#FF8000" gives 255, 128, 0; rgb()/rgba()
                        // components are decimal. The default "rgb(0, 0, 0)" gives 0, 0, 0, which
                        // becomes "FF000000", opaque black.
                        String[] fontColor = splitColorComponents(color);
                        int radix = color.startsWith("#") ? 16 : 10;
                        // Each channel is turned into two hex digits behind "FF" and parsed back
                        // to an int. For "FF000000" the digit sum passes Integer.MAX_VALUE and
                        // wraps, which leaves the bit pattern 0xFF000000, i.e. the ARGB int
                        // -16777216.
                        int colorHex = hexStringToInt(toHexColor(Integer.parseInt(fontColor[0].trim(), radix),
                                Integer.parseInt(fontColor[1].trim(), radix),
                                Integer.parseInt(fontColor[2].trim(), radix)));
                        ColorSpan colorSpan = new ColorSpan(colorHex);
                        // offset and nEnd both equal the builder's current bounds after the
                        // append, so this check holds whenever the invariant on offset does.
                        if (offset <= spanBuilder.length() && nEnd <= spanBuilder.length()) {
                            try {
                                spanBuilder.setSpan(colorSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only "underline" and "line-through" add a span; any other value is
                        // ignored.
                        if(style.containsKey("textDecoration")){
                            String textDecoration = style.getString("textDecoration");
                            switch (textDecoration){
                                case "underline" :
                                    UnderLineSpan underLineSpan = new UnderLineSpan();
                                    try {
                                        spanBuilder.setSpan(underLineSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "line-through" :
                                    DeleteSpan deleteSpan = new DeleteSpan();
                                    try {
                                        spanBuilder.setSpan(deleteSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                        if(style.containsKey("fontStyle")){
                            String strFontStyle = style.getString("fontStyle");
                            switch (strFontStyle){
                                case "italic" :
                                    ItalicSpan italicSpan = new ItalicSpan();
                                    try {
                                        spanBuilder.setSpan(italicSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                        try{
                            // "bold" or a numeric weight of 700 or more turns bold. Another
                            // non-numeric value makes getInteger throw, which is caught here.
                            if (style.containsKey("fontWeight") && ("bold".equals(style.getString("fontWeight"))
                                    || style.getInteger("fontWeight") >= 700)) {
                                BoldSpan boldSpan = new BoldSpan();
                                spanBuilder.setSpan(boldSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(style.containsKey("lineHeight")){
                            Map<String,Object> params = new HashMap<>();
                            params.put("lineHeight",style.getString("lineHeight"));
                            // The raw "lineHeight" string is converted by Weex's
                            // WXStyle.getLineHeight against the viewport width of this component's
                            // instance.
                            int lineHeight = WXStyle.getLineHeight(params, WXSDKManager.getInstanceViewPortWidth(vRichText.getInstanceId()));
                            WXLineHeightSpan lineHeightSpan = new WXLineHeightSpan(lineHeight);
                            try {
                                spanBuilder.setSpan(lineHeightSpan, offset, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Moves offset past the appended text, keeping it equal to the builder's
                        // length for the next node.
                        offset = nEnd;
                    }
                }
            }
            return spanBuilder;
        }
        return null;
    }

    /**
     * 将颜色格式的字符串拆分成[r,g,b]各分量
     * @param colorAttrsValue: 支持三种形式的颜色字符串
     * 1.#RRGGBB (#RGB, #RRGGBBAA)
     * 2.rgb(r, g, b)
     * 3.rgba(r, g, b, a)
     * @return 各颜色分量字符串, 出错时返回已得到的结果
     */
    private String[] splitColorComponents(String colorAttrsValue) {
        // The defaults remain for any component not filled in, so an empty or unrecognized string
        // yields black. An exception partway through keeps what was already filled in.
        String[] colorComponent = {"0","0","0"};

        try {
            if (TextUtils.isEmpty(colorAttrsValue)){
                return colorComponent;
            }
            // Trimming happens after the prefix test, so a value with leading spaces matches no
            // branch and stays black.
            if(colorAttrsValue.startsWith("#")){
                colorAttrsValue = colorAttrsValue.trim();
                String color = colorAttrsValue.substring(1, colorAttrsValue.length());
                // "#RGB" stands for "#RRGGBB".
                if (color.length() == 3) {
                    color = color.replaceAll("(.)", "$1$1");
                }
                // A string shorter than six digits after "#" throws here and keeps partial
                // results. For "#FF80", red is "FF", green is "80", and substring(4,6) then fails,
                // leaving blue "0".
                colorComponent[0] = color.substring(0,2);
                colorComponent[1] = color.substring(2,4);
                // The alpha of "#RRGGBBAA" is not read, as with rgba().
                colorComponent[2] = color.substring(4,6);
            }else if(colorAttrsValue.startsWith("rgba")){
                colorAttrsValue = colorAttrsValue.trim();
                // Drops "rgba(" and the closing ")" and splits on commas. "rgba(255, 128, 0, 0.5)"
                // gives ["255", " 128", " 0", " 0.5"]; the caller trims each piece and reads only
                // the first three.
                colorComponent = (colorAttrsValue.substring(5, colorAttrsValue.length() -1 )).split(",");
            }else if(colorAttrsValue.startsWith("rgb")){
                colorAttrsValue = colorAttrsValue.trim();
                // The same as the rgba branch with the four-character prefix "rgb(". The component
                // count comes from the string, not from the default array.
                colorComponent = (colorAttrsValue.substring(4, colorAttrsValue.length() -1 )).split(",");
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return colorComponent;
    }

    /**
     * Builds an eight-character ARGB string with alpha fixed at "FF". Each channel is expected in
     * 0..255, so the quotient and remainder by 16 each give one digit. For example, r=200 gives 12
     * and 8, i.e. "C8".
     */
    private String toHexColor(int r, int g, int b){
        String result = "";
        String aHex = "FF";
        String rHex = "";
        String gHex = "";
        String bHex = "";

        // Hexadecimal conversion
        int nTemp;    //0 to F
        int n;

        // The high digit is the quotient and the low digit is the remainder. Values 10 to 15
        // become the ASCII codes of 'A' to 'F', and smaller ones are written as decimal digits.
        n = r / 16;    //Convert red color value
        nTemp = r % 16;
        if (n == 10)
        {
            n = 65;        //Alphabet A
            rHex += (char) n;
        }
        else if (n == 11)
        {
            n = 66;        //Alphabet B
            rHex += (char) n;
        }
        else if (n == 12)
        {
            n = 67;        //Alphabet C
            rHex += (char) n;
        }
        else if (n == 13)
        {
            n = 68;        //Alphabet D
            rHex += (char) n;
        }
        else if (n == 14)
        {
            n = 69;        //Alphabet E
            rHex += (char) n;
        }
        else if (n == 15)
        {
            n = 70;        //Alphabet F
            rHex += (char) n;
        }
        else
        {
            rHex += (String.valueOf(n));
        }

        if (nTemp == 10)
        {
            n = 65;
            rHex += (char) n;
        }
        else if (nTemp == 11)
        {
            n = 66;
            rHex += (char) n;
        }
        else if (nTemp == 12)
        {
            n = 67;
            rHex += (char) n;
        }
        else if (nTemp == 13)
        {
            n = 68;
            rHex += (char) n;
        }
        else if (nTemp == 14)
        {
            n = 69;
            rHex += (char) n;
        }
        else if (nTemp == 15)
        {
            n = 70;
            rHex += (char) n;
        }
        else
        {
            rHex += (String.valueOf(nTemp));
        }



        n = g / 16;    //Convert green color value
        nTemp = g % 16;
        if (n == 10)
        {
            n = 65;
            gHex += (char) n;
        }
        else if (n == 11)
        {
            n = 66;
            gHex += (char) n;
        }
        else if (n == 12)
        {
            n = 67;
            gHex += (char) n;
        }
        else if (n == 13)
        {
            n = 68;
            gHex += (char) n;
        }
        else if (n == 14)
        {
            n = 69;
            gHex += (char) n;
        }
        else if (n == 15)
        {
            n = 70;
            gHex += (char) n;
        }
        else
        {
            gHex += (String.valueOf(n));
        }

        if (nTemp == 10)
        {
            n = 65;
            gHex += (char) n;
        }
        else if (nTemp == 11)
        {
            n = 66;
            gHex += (char) n;
        }
        else if (nTemp == 12)
        {
            n = 67;
            gHex += (char) n;
        }
        else if (nTemp == 13)
        {
            n = 68;
            gHex += (char) n;
        }
        else if (nTemp == 14)
        {
            n = 69;
            gHex += (char) n;
        }
        else if (nTemp == 15)
        {
            n = 70;
            gHex += (char) n;
        }
        else
        {
            gHex += (String.valueOf(nTemp));
        }

        n = b / 16;    //Convert blue color value
        nTemp = b % 16;
        if (n == 10)
        {
            n = 65;
            bHex += (char) n;
        }
        else if (n == 11)
        {
            n = 66;
            bHex += (char) n;
        }
        else if (n == 12)
        {
            n = 67;
            bHex += (char) n;
        }
        else if (n == 13)
        {
            n = 68;
            bHex += (char) n;
        }
        else if (n == 14)
        {
            n = 69;
            bHex += (char) n;
        }
        else if (n == 15)
        {
            n = 70;
            bHex += (char) n;
        }
        else
        {
            bHex += (String.valueOf(n));
        }

        if (nTemp == 10)
        {
            n = 65;
            bHex += (char) n;
        }
        else if (nTemp == 11)
        {
            n = 66;
            bHex += (char) n;
        }
        else if (nTemp == 12)
        {
            n = 67;
            bHex += (char) n;
        }
        else if (nTemp == 13)
        {
            n = 68;
            bHex += (char) n;
        }
        else if (nTemp == 14)
        {
            n = 69;
            bHex += (char) n;
        }
        else if (nTemp == 15)
        {
            n = 70;
            bHex += (char) n;
        }
        else
        {
            bHex += (String.valueOf(nTemp));
        }
        // Alpha comes first, so (255, 128, 0) gives "FFFF8000".
        result += (aHex + rHex + gHex + bHex);

        return result;

    }

    // 16进制字符串转换为int
    private int hexStringToInt(String strHexString)
    {
        // Returns 0 for any string that fails isHexString.
        int nResult = 0;

        if (!isHexString(strHexString))
        {
            return nResult;
        }

        // Upper-casing lets a "0x" prefix be found as "0X" and stripped, so "0xff" and "FF" parse
        // the same.
        strHexString = strHexString.toUpperCase();
        if (strHexString.length() > 2)
        {
            if (strHexString.charAt(0) == '0' && strHexString.charAt(1) == 'X')
            {
                strHexString = strHexString.substring(2);
            }
        }

        int nLengthOfStr = strHexString.length();
        // Reads digits from the right, so digit i has weight 16^i. "C8" gives 8*1 + 12*16 = 200.
        for (int i = 0; i < nLengthOfStr; i++)
        {
            char charItem = strHexString.charAt(nLengthOfStr - i - 1);
            try
            {
                // A failing digit is logged and adds nothing, though isHexString has already
                // rejected such strings. For eight digits the int sum wraps, as shown for
                // "FF000000" above.
                nResult += hexDigitValue(charItem) * integerPower(16, i);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    private int hexDigitValue(char chItem) throws Exception
    {
        int nItemValue = 0;
        // Subtracts the character code of '0', 'a' or 'A' (48, 97, 65) and adds 10 for letters. So
        // '7' gives 7 and 'c' or 'C' gives 12.
        if (chItem >= '0' && chItem <= '9')
        {
            nItemValue = chItem - 48;
        }
        else if (chItem >= 'a' && chItem <= 'f')
        {
            nItemValue = chItem - 97 + 10;
        }
        else if (chItem >= 'A' && chItem <= 'F')
        {
            nItemValue = chItem - 65 + 10;
        }
        else
        {
            throw new Exception("error param");
        }
        return nItemValue;
    }

    // 计算整型的幂
    private int integerPower(int nBase, int nCount) throws Exception
    {
        // Multiplies by nBase nCount times with plain int arithmetic. integerPower(16, 7) =
        // 268435456 still fits in an int.
        int nResult = 1;
        if (nCount < 0)
        {
            throw new Exception("nCount can't small than 1!");
        }
        if (nCount == 0)
        {
            return 1;
        }
        for (int nloop = 0; nloop < nCount; nloop++)
        {
            nResult *= nBase;
        }
        return nResult;
    }

    private boolean isHexString(String strHex)
    {
        boolean bFlag = true;
        int nLen = 0;
        int i = 0;

        // The "0x" or "0X" prefix is skipped only when more characters follow. A bare "0x" is
        // therefore checked as digits and fails on 'x'.
        if (strHex.length() > 2)
        {
            if (strHex.charAt(0) == '0' && (strHex.charAt(1) == 'X' || strHex.charAt(1) == 'x'))
            {
                i = 2;
            }
        }

        nLen = strHex.length();
        // Stops at the first character outside 0-9, a-f or A-F.
        for (; i < nLen; i++)
        {
            char ch = strHex.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f'))
            {
                continue;
            }
            else
            {
                bFlag = false;
                break;
            }
        }
        return bFlag;
    }
}
