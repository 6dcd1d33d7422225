/*
 * Holds the fields of a share request: text, links, images, mini-program target and flags, mostly
 * as public strings that default to empty. Title and content are private and pass through
 * WDBusinessUtils.getShareFilterString on each read, so setters store raw text and getters return
 * filtered text.
 */
package com.fenvolin.jalbelor.weex.model;

import com.alibaba.fastjson.JSONArray;
import com.fenvolin.jalbelor.base.util.WDBusinessUtils;

public class WeexShareInfo {
    public JSONArray scene;
    private String mTitle = "";
    private String mContent = "";
    public String token = "";
    public String contentExt = "";
    public String shareType = "";
    public String imageUrl = "";//分享链接图片地址
    /**
     * Unlike the other string fields, which start empty, type defaults to "2".
     */
    public String type = "2";//分享类型
    public String fun = "";
    public String url = "";//分享链接
    public String src = "";
    public String redirectUrl = "";//重定向链接
    public String showFootShare = "";//是否显示底部按钮
    public String copyToDiary = "";
    public String id = "";
    public String miniId = "";//小程序id
    public String miniPath = "";//小程序路径
    public String miniWithShareTicket = "";//小程序是否带有分享凭证
    public int imageId = 0;
    /**
     * fromJump starts at -1 and imageId at 0, so an unset value differs from a real one.
     */
    public int fromJump = -1;
    public boolean isShareOk = false;
    public String shareMode = "";
    public String imgUrls = "";
    public String videoUrl = "";
    private String headTitle = "";
    public String copyUrl = "";//复制链接模式下的链接

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    /**
     * Filtering runs on every read rather than when set, so the stored title stays unfiltered.
     */
    public String getTitle() {
        return WDBusinessUtils.getShareFilterString(mTitle);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return WDBusinessUtils.getShareFilterString(mContent);
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
