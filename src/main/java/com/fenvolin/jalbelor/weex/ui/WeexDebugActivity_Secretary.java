/*
 * Describes the debug page's content view as a ContentView instance built in code, which the
 * BaseSecretary contract hands out; getContentView returns the same object on every call.
 */
package com.fenvolin.jalbelor.weex.ui;

import com.fenvolin.lib.butterfork.BaseSecretary;
import com.fenvolin.lib.butterfork.annotation.ContentView;
import com.fenvolin.jalbelor.weex.R;

import java.lang.annotation.Annotation;

public class WeexDebugActivity_Secretary<T extends WeexDebugActivity> extends BaseSecretary<T> {
    /**
     * annotationType reports ContentView.class so the object passes as that annotation; the layout
     * is the debug activity's, the title is 0, and appbar and overlay are both true.
     */
    private final ContentView contentView = new ContentView() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ContentView.class;
        }

        @Override
        public int value() {
            return R.layout.activity_weex_debug;
        }

        @Override
        public int title() {
            return 0;
        }

        @Override
        public boolean appbar() {
            return true;
        }

        @Override
        public boolean overlay() {
            return true;
        }
    };

    @Override
    public ContentView getContentView() {
        return contentView;
    }
}
