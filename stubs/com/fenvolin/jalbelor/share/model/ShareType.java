/** Stand-in for the host share library's channels (com.fenvolin.jalbelor.share.model.ShareType). */
package com.fenvolin.jalbelor.share.model;

public enum ShareType {
    WECHAT,
    MOMENT,
    QQ,
    QZONE,
    WEIBO,
    IM_CONTACTS,
    IM_GROUPS,
    OTHER,
    COPY_LINK,
    DOWNLOAD,
    CLIPBOARD
}
