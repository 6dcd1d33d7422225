/** Stand-in for the host's build flags (com.fenvolin.jalbelor.build.WDBuild): release or not, from the "jalbelor.release" system property. */
package com.fenvolin.jalbelor.build;

public class WDBuild {

    public static boolean isReleaseCompile() {
        return Boolean.parseBoolean(System.getProperty("jalbelor.release", "false"));
    }
}
