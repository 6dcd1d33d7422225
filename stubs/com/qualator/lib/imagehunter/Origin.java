/** Stand-in for the host image library's load origin (com.qualator.lib.imagehunter.Origin). */
package com.qualator.lib.imagehunter;

public enum Origin {
    MEMORY,
    DISK,
    NETWORK
}
