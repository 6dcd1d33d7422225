/*
 * Checks vShare: share opens a BottomSheetShareDialog whose ShareLayout holds one item per
 * channel. Clicking an item records a ShareInfo in ShareService.shared and answers the callback
 * with the channel's display name. The helpers share, types and shared turn the panel and the
 * recorded shares into plain lists, so one assertEquals covers a whole case. shareShop reads the
 * shop id from account storage and logs it through ShopShareHelper, and callShareService answers
 * with a code and the params it was given.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static com.fenvolin.jalbelor.share.model.ShareType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.share.ShareService;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** vShare: the share panel and its picks, the shop share and the share service call. */
public class VShareModuleTest extends HostPageTestBase {

    /** Shares with these params and returns the panel's channels. */
    private ShareLayout share(String params) {
        // Reads the latest dialog, so the call must have opened a BottomSheetShareDialog; any
        // other dialog fails the cast.
        call("vShare", "share", json(params), ok);
        return ((BottomSheetShareDialog) ShadowDialog.getLatestDialog()).getShareLayout();
    }

    /**
     * Collects each child's share type in layout order.
     */
    private static List<Object> types(ShareLayout layout) {
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            types.add(layout.getItem(i).getShareType());
        }
        return types;
    }

    /**
     * Flattens the i-th recorded share into type, mode, title, desc, jump URL and values, in that
     * fixed order.
     */
    private static List<Object> shared(int i) {
        ShareInfo info = ShareService.shared.get(i);
        return asList(info.getShareType(), info.getMode(), info.getTitle(), info.getDesc(), info.getJumpUrl(), info.getValues());
    }

    @Test
    public void panelShowsScenesInFirstSeenOrderElseTheFixedList() {
        // The repeated 2 counts only once, so six scene codes give five channels, starting with
        // MOMENT and WECHAT from 2 and 1.
        assertEquals(asList(MOMENT, WECHAT, DOWNLOAD, OTHER, OTHER), types(share("{'scene':[2,1,2,99,7,8]}")));
        // With no scene, the panel shows the fixed list of seven channels.
        assertEquals(asList(MOMENT, WECHAT, QQ, QZONE, WEIBO, IM_CONTACTS, OTHER), types(share("{'title':'T'}")));
    }

    @Test
    public void pickSharesPerChannelAndMomentsModeAndKeepsTheCallbackAlive() {
        // Clearing first makes this test's shares start at index 0.
        ShareService.shared.clear();
        // Scenes 1, 2, 5 and 6 give four items, and clicking each one records shared(0) through
        // shared(3).
        ShareLayout mini = share("{'title':'A','content':'B','cmd':'https://h5.example/p','src':'s1','scene':[1,2,5,6],"
                + "'moments_mode':'3','mini_id':'gh','mini_path':'pages/a?x=1','mini_withShareTicket':'1','copy_url':'https://c'}");
        for (int i = 0; i < 4; i++) {
            mini.performItemClick(i);
        }
        share("{'title':'A','content':'B','scene':[2,1],'moments_mode':'1','img_urls':['u1']}").performItemClick(0);
        share("{'title':'A','content':'B','scene':[1],'moments_mode':'1'}").performItemClick(0);
        String url = "https://h5.example/p?src=s1";
        JSONObject none = json("{}");
        // WECHAT with mini_id uses miniApp mode. pages/a?x=1 becomes pages/a?x=1&wfr=wx_miniapp,
        // and the string '1' for the share ticket becomes true.
        assertEquals(asList(WECHAT, "miniApp", "A", "B", url,
                json("{'miniId':'gh','miniPath':'pages/a?x=1&wfr=wx_miniapp','withShareTicket':true}")), shared(0));
        // In moments_mode 3, MOMENT uses default mode with an empty description.
        assertEquals(asList(MOMENT, "default", "A", "", url, none), shared(1));
        // WEIBO leaves the title empty and joins title and content into desc with a space.
        assertEquals(asList(WEIBO, "default", "", "A B", url, none), shared(2));
        // COPY_LINK takes copy_url as its jump URL instead of cmd and drops title and content.
        assertEquals(asList(COPY_LINK, "default", "", "", "https://c", none), shared(3));
        // moments_mode 1 with img_urls gives multiImage and stores the array as a JSON string
        // under imageJsonArray. With no cmd, the jump URL is null.
        assertEquals(asList(MOMENT, "multiImage", "A", "B", null, json("{'imageJsonArray':'[\\'u1\\']'}")), shared(4));
        // WECHAT with neither cmd nor mini_id falls back to text mode.
        assertEquals(asList(WECHAT, "text", "A", "B", null, none), shared(5));
        // Six picks answer through one callback, so each answer must keep it alive for the next.
        assertEquals(6, ok.keptAlive);
        assertEquals(asList(json("{'name':'微信'}"), json("{'name':'朋友圈'}"), json("{'name':'微博'}"), json("{'name':'复制链接'}"),
                json("{'name':'朋友圈'}"), json("{'name':'微信'}")), ok.results);
    }

    @Test
    public void shareShopKeepsTheShopOfItsFirstCall() {
        SharedStorage storage = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT);
        // shareShop takes its shop id from this account storage key.
        storage.putString("sp_key_unit_account_shopId", "s1");
        call("vShare", "shareShop");
        storage.putString("sp_key_unit_account_shopId", "s2");
        // The second call runs after the id has changed to s2, yet both logs show s1.
        call("vShare", "shareShop");
        // Pulls the shopId value out of each ShopShareHelper log message.
        assertEquals(asList("s1", "s1"), ShadowLog.getLogsForTag("ShopShareHelper").stream()
                .map(log -> log.msg.replaceAll(".*shopId=(\\w+).*", "$1")).collect(Collectors.toList()));
        ShareService.shared.clear();
        ((BottomSheetShareDialog) ShadowDialog.getLatestDialog()).getShareLayout().performItemClick(5);
        // The title is a fixed prefix followed by the shop id, desc is null, and the jump URL is a
        // kdbridge shop route carrying shopId=s1.
        assertEquals(asList(COPY_LINK, "default", "店铺 s1", null, "kdbridge://page/shop?shopId=s1", json("{}")), shared(0));
    }

    @Test
    public void callShareServiceAnswersZeroOrMinusOneWithTheOriginalParams() {
        JSONObject good = json("{'channel':'6','url':'https://h5.example/p'}");
        JSONObject bad = json("{'channel':'nope'}");
        // Channel '6' is accepted and answers code 0. An unknown channel answers -1 with a message
        // naming it, which is also shown as a toast. Both answers carry originParams, the params
        // in their string form.
        call("vShare", "callShareService", good, ok);
        call("vShare", "callShareService", bad, ok);
        assertEquals(asList(new JSONObject().fluentPut("code", 0).fluentPut("originParams", good.toString()), new JSONObject()
                .fluentPut("code", -1).fluentPut("message", "不支持的分享渠道: nope").fluentPut("originParams", bad.toString())), ok.results);
        assertEquals("不支持的分享渠道: nope", ShadowToast.getTextOfLatestToast());
    }
}
