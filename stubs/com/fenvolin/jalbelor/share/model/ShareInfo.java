/**
 * Stand-in for the host share library's share content (com.fenvolin.jalbelor.share.model.ShareInfo): source,
 * title, description, image, jump url, the channel, a mode ("default", "text", "bigImage", "video", "miniApp",
 * "multiImage", "im") and that mode's values.
 */
package com.fenvolin.jalbelor.share.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareInfo {

    private final String src;
    private final String title;
    private final String desc;
    private final String image;
    private final String jumpUrl;
    private final ShareType shareType;
    private final String mode;
    private final Map<String, Object> values;

    ShareInfo(Builder builder, ShareType shareType, String mode, Map<String, Object> values) {
        this.src = builder.src;
        this.title = builder.title;
        this.desc = builder.desc;
        this.image = builder.image;
        this.jumpUrl = builder.jumpUrl;
        this.shareType = shareType;
        this.mode = mode;
        this.values = Collections.unmodifiableMap(values);
    }

    public static Builder newBuilder(String src) {
        return new Builder(src);
    }

    public static Builder newBuilder(String title, String desc, String imageUrl, String src) {
        return new Builder(src).setTitle(title).setDesc(desc).setImage(imageUrl);
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getMode() {
        return mode;
    }

    /** The mode's values, e.g. "videoUrl", "miniId"/"miniPath"/"withShareTicket", "imageJsonArray", "imShareType". */
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "ShareInfo{" + shareType + " mode=" + mode + " src=" + src + " title=" + title + " desc=" + desc
                + " image=" + image + " jumpUrl=" + jumpUrl + " values=" + values + "}";
    }

    public static class Builder {

        private final String src;
        private String title;
        private String desc;
        private String image;
        private String jumpUrl;

        Builder(String src) {
            this.src = src;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        /** The plain share for a channel; a null channel throws IllegalArgumentException. */
        public ShareInfo build(ShareType shareType) {
            if (shareType == null) {
                throw new IllegalArgumentException("share type is null");
            }
            return new ShareInfo(this, shareType, "default", new LinkedHashMap<String, Object>());
        }

        public Expand expand() {
            return new Expand(this);
        }

        /** A BuildWrapper that builds this builder's content (read at build time) with a mode and key/value pairs. */
        BuildWrapper wrap(final ShareType shareType, final String mode, final Object... keyValues) {
            return () -> {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    values.put((String) keyValues[i], keyValues[i + 1]);
                }
                return new ShareInfo(this, shareType, mode, values);
            };
        }
    }

    /** Channel-specific builders over one Builder's content. */
    public static class Expand {

        private final Builder builder;

        Expand(Builder builder) {
            this.builder = builder;
        }

        public ShareInfoTencent.QQBuilder qq() {
            return new ShareInfoTencent.QQBuilder(builder);
        }

        public ShareInfoWechat.FriendBuilder wechat() {
            return new ShareInfoWechat.FriendBuilder(builder);
        }

        public ShareInfoWechat.MomentBuilder moment() {
            return new ShareInfoWechat.MomentBuilder(builder);
        }

        public BuildWrapper weibo() {
            return builder.wrap(ShareType.WEIBO, "default");
        }

        public BuildWrapper clipboard() {
            return builder.wrap(ShareType.CLIPBOARD, "default");
        }

        public IMBuilder imGroups() {
            return new IMBuilder(builder, ShareType.IM_GROUPS);
        }

        public IMBuilder imContacts() {
            return new IMBuilder(builder, ShareType.IM_CONTACTS);
        }
    }

    /** Share to IM groups or contacts; setShareType gives the IM message type (value "imShareType", mode "im"). */
    public static class IMBuilder {

        private final Builder builder;
        private final ShareType shareType;

        IMBuilder(Builder builder, ShareType shareType) {
            this.builder = builder;
            this.shareType = shareType;
        }

        public BuildWrapper setShareType(int imShareType) {
            return builder.wrap(shareType, "im", "imShareType", imShareType);
        }
    }
}
