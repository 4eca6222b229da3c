package com.norbeza.lib.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String constant of a columns class as a table column; its value is the column name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    enum Type { TEXT, INTEGER, LONG, BOOLEAN, REAL, BLOB }

    Type type() default Type.TEXT;

    boolean notnull() default false;

    boolean unique() default false;
}
