/** Stand-in for the host's view-binding library (com.fenvolin.lib.butterfork): finds a page's secretary and binds butterknife @BindView fields by reflection. */
package com.fenvolin.lib.butterfork;

import android.view.View;

import com.fenvolin.lib.butterfork.annotation.ContentView;

import java.lang.reflect.Field;

import butterknife.BindView;

public final class Binder {

    private Binder() {
    }

    /**
     * Walks from cls up to (not including) stop and returns the ContentView of the first class
     * that has a "<class name>_Secretary" giving one, or null.
     */
    public static ContentView findSecretaryContentView(Class<?> cls, Class<?> stop) {
        for (Class<?> c = cls; c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
            Class<?> secretaryClass;
            try {
                secretaryClass = Class.forName(c.getName() + "_Secretary", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!BaseSecretary.class.isAssignableFrom(secretaryClass)) {
                continue;
            }
            BaseSecretary<?> secretary;
            try {
                secretary = (BaseSecretary<?>) secretaryClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + secretaryClass.getName(), e);
            }
            ContentView contentView = secretary.getContentView();
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    /** Sets every field annotated with @BindView (in target's class and superclasses) to root.findViewById(id). */
    public static void bind(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.value());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("Cannot bind field " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
