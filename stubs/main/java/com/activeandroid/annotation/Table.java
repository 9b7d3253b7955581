/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Marks a Model subclass as stored in the SQLite table of the given name.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
