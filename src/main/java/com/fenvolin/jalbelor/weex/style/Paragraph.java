/*
 * Serializable record of a text range from start to end, tagged with an int type.
 */
package com.fenvolin.jalbelor.weex.style;

import java.io.Serializable;

public class Paragraph implements Serializable {
    public int start;
    public int end;
    public int type;
}
