/** Stand-in for the host share library's WeChat builders (com.fenvolin.jalbelor.share.model.ShareInfoWechat). */
package com.fenvolin.jalbelor.share.model;

public class ShareInfoWechat {

    private ShareInfoWechat() {
    }

    /** Share to a WeChat friend; build() gives the plain share (mode "default"). */
    public static class FriendBuilder implements BuildWrapper {

        private final ShareInfo.Builder builder;

        FriendBuilder(ShareInfo.Builder builder) {
            this.builder = builder;
        }

        public BuildWrapper toVideoMode(String videoUrl) {
            return builder.wrap(ShareType.WECHAT, "video", "videoUrl", videoUrl);
        }

        public BuildWrapper toMiniAppMode(String miniId, String path, boolean withShareTicket) {
            return builder.wrap(ShareType.WECHAT, "miniApp", "miniId", miniId, "miniPath", path,
                    "withShareTicket", withShareTicket);
        }

        public BuildWrapper toBigImageMode() {
            return builder.wrap(ShareType.WECHAT, "bigImage");
        }

        public BuildWrapper toTextMode() {
            return builder.wrap(ShareType.WECHAT, "text");
        }

        @Override
        public ShareInfo build() {
            return builder.wrap(ShareType.WECHAT, "default").build();
        }
    }

    /** Share to WeChat moments; build() gives the plain share (mode "default"). */
    public static class MomentBuilder implements BuildWrapper {

        private final ShareInfo.Builder builder;

        MomentBuilder(ShareInfo.Builder builder) {
            this.builder = builder;
        }

        public BuildWrapper toVideoMode(String videoUrl) {
            return builder.wrap(ShareType.MOMENT, "video", "videoUrl", videoUrl);
        }

        public BuildWrapper toBigImageMode() {
            return builder.wrap(ShareType.MOMENT, "bigImage");
        }

        public MultiImageBuilder toMultiImageMode() {
            return new MultiImageBuilder(builder);
        }

        public BuildWrapper toTextMode() {
            return builder.wrap(ShareType.MOMENT, "text");
        }

        @Override
        public ShareInfo build() {
            return builder.wrap(ShareType.MOMENT, "default").build();
        }
    }

    /** Moments multi-image mode: the images come as a JSON array string (value "imageJsonArray"). */
    public static class MultiImageBuilder {

        private final ShareInfo.Builder builder;

        MultiImageBuilder(ShareInfo.Builder builder) {
            this.builder = builder;
        }

        public BuildWrapper setImageJsonArray(String imageJsonArray) {
            return builder.wrap(ShareType.MOMENT, "multiImage", "imageJsonArray", imageJsonArray);
        }
    }
}
