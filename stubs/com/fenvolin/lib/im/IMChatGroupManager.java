/** Stand-in for the host IM library's group manager (com.fenvolin.lib.im.IMChatGroupManager): unread counts as given. */
package com.fenvolin.lib.im;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMChatGroupManager {

    private static final IMChatGroupManager INSTANCE = new IMChatGroupManager();

    private final Map<Long, Integer> unreadCounts = new ConcurrentHashMap<>();

    public static IMChatGroupManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(long gid, int count) {
        unreadCounts.put(gid, count);
    }

    /** 0 for a group whose count was never set. */
    public int getUnreadCount(long gid) {
        Integer count = unreadCounts.get(gid);
        return count == null ? 0 : count;
    }
}
