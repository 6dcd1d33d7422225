/*
 * Marker interface, extending Cloneable, implemented by the span classes in this package.
 */
package com.fenvolin.jalbelor.weex.style;

public interface CopyableSpan extends Cloneable {
}
