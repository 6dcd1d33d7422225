/** Stand-in for the host's view-binding library (com.fenvolin.lib.butterfork.BaseSecretary): a page's generated "secretary" that gives its ContentView. */
package com.fenvolin.lib.butterfork;

import com.fenvolin.lib.butterfork.annotation.ContentView;

public class BaseSecretary<T> {

    /** The page's content view description; null when the page has none. */
    public ContentView getContentView() {
        return null;
    }
}
