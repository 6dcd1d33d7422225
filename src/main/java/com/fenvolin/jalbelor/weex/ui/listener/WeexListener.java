/*
 * Single-method callback through which Weex code signals a degrade, passing a message string.
 */
package com.fenvolin.jalbelor.weex.ui.listener;

public interface WeexListener {
    void degrade(String message);
}
