/** Stand-in for the host share library's panel item (com.fenvolin.jalbelor.share.model.ShareItem): a channel and its title. */
package com.fenvolin.jalbelor.share.model;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {

    private final ShareType shareType;

    private ShareItem(ShareType shareType) {
        this.shareType = shareType;
    }

    public static ShareItem newInstance(ShareType shareType) {
        return new ShareItem(shareType);
    }

    public static List<ShareItem> newInstance(ShareType... shareTypes) {
        List<ShareItem> items = new ArrayList<>();
        for (ShareType shareType : shareTypes) {
            items.add(new ShareItem(shareType));
        }
        return items;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getTitle() {
        switch (shareType) {
            case WECHAT:
                return "微信";
            case MOMENT:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIBO:
                return "微博";
            case IM_CONTACTS:
                return "联系人";
            case IM_GROUPS:
                return "群聊";
            case COPY_LINK:
                return "复制链接";
            case DOWNLOAD:
                return "保存图片";
            case CLIPBOARD:
                return "复制";
            case OTHER:
            default:
                return "更多";
        }
    }

    @Override
    public String toString() {
        return shareType + "(" + getTitle() + ")";
    }
}
