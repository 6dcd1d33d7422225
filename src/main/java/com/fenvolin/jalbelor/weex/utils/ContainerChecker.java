package com.fenvolin.jalbelor.weex.utils;

import android.view.ViewGroup;

/**
 * weex 容器检查
 */
public class ContainerChecker {

    /**
     * Throws the given exception when there is no container.
     */
    public static void checkContainer(ViewGroup container, RuntimeException exception) {
        if (container == null) {
            throw exception;
        }
    }
}
