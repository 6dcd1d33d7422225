/** Stand-in for the host share library's QQ builder (com.fenvolin.jalbelor.share.model.ShareInfoTencent). */
package com.fenvolin.jalbelor.share.model;

public class ShareInfoTencent {

    private ShareInfoTencent() {
    }

    /** build() gives the plain QQ share (mode "default"). */
    public static class QQBuilder implements BuildWrapper {

        private final ShareInfo.Builder builder;

        QQBuilder(ShareInfo.Builder builder) {
            this.builder = builder;
        }

        public BuildWrapper toBigImageMode() {
            return builder.wrap(ShareType.QQ, "bigImage");
        }

        public BuildWrapper toTextMode() {
            return builder.wrap(ShareType.QQ, "text");
        }

        @Override
        public ShareInfo build() {
            return builder.wrap(ShareType.QQ, "default").build();
        }
    }
}
