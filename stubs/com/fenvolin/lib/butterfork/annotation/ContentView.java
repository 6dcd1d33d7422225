/** Stand-in for the host's view-binding library annotation (com.fenvolin.lib.butterfork.annotation.ContentView): names a page's layout, title and top bar. */
package com.fenvolin.lib.butterfork.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {

    int value();

    int title() default 0;

    boolean appbar() default true;

    boolean overlay() default false;
}
