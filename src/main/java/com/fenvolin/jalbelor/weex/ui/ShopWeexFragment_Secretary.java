/*
 * Supplies ShopWeexFragment's ContentView settings as a hand-built annotation object, with the
 * same values as the class annotation plus title 0. getContentView returns this one object on
 * every call.
 */
package com.fenvolin.jalbelor.weex.ui;

import com.fenvolin.lib.butterfork.BaseSecretary;
import com.fenvolin.lib.butterfork.annotation.ContentView;
import com.fenvolin.jalbelor.weex.R;

import java.lang.annotation.Annotation;

public class ShopWeexFragment_Secretary<T extends ShopWeexFragment> extends BaseSecretary<T> {
    /**
     * Because annotationType returns ContentView.class, the object reports itself as that
     * annotation type.
     */
    private final ContentView contentView = new ContentView() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ContentView.class;
        }

        @Override
        public boolean appbar() {
            return false;
        }

        @Override
        public boolean overlay() {
            return true;
        }

        @Override
        public int title() {
            return 0;
        }

        @Override
        public int value() {
            return R.layout.activity_weex_default;
        }
    };

    @Override
    public ContentView getContentView() {
        return contentView;
    }
}
