/** Stand-in for the host picker library's picked file (com.qualator.lib.piston.internal.entity.SelectedFile). */
package com.qualator.lib.piston.internal.entity;

public class SelectedFile {

    public String path;

    public SelectedFile(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
