/** Stand-in for the host framework's init-task annotation (com.qualator.framework.annotation.TaskDependence): names the bundles a task needs. */
package com.qualator.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDependence {
    String[] bundles();
}
