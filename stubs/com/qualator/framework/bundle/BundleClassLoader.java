/** Stand-in for the host framework's plug-in class loader (com.qualator.framework.bundle.BundleClassLoader): finds a plug-in's native libraries in its library directory. */
package com.qualator.framework.bundle;

import java.io.File;

public class BundleClassLoader extends ClassLoader {

    private final File libraryDir;

    public BundleClassLoader(String libraryDir, ClassLoader parent) {
        super(parent);
        this.libraryDir = libraryDir == null ? null : new File(libraryDir);
    }

    /** Returns the absolute path of lib&lt;name&gt;.so in the library directory, or null when it is not there. */
    @Override
    public String findLibrary(String name) {
        if (libraryDir == null) {
            return null;
        }
        File file = new File(libraryDir, "lib" + name + ".so");
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
