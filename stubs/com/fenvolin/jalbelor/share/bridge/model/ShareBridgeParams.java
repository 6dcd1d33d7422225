/**
 * Stand-in for the host share bridge's params (com.fenvolin.jalbelor.share.bridge.model.ShareBridgeParams), bound
 * by fastjson from what a page sends: title, content or desc, url (the link), imgUrl, and the channel either as
 * "channel" (a ShareType name such as "wechat") or as "type" (a scene code: 1 wechat, 2 moment, 3 qq, 4 qzone,
 * 5 weibo, 6 copy link, 15 IM groups, 16 IM contacts, 99 download; or a ShareType name).
 */
package com.fenvolin.jalbelor.share.bridge.model;

public class ShareBridgeParams {

    public String title;
    public String content;
    public String desc;
    public String url;
    public String imgUrl;
    public String channel;
    public String type;

    public ShareBridgeParams() {
    }

    @Override
    public String toString() {
        return "ShareBridgeParams{title=" + title + " content=" + content + " desc=" + desc + " url=" + url
                + " imgUrl=" + imgUrl + " channel=" + channel + " type=" + type + "}";
    }
}
