/*
 * Appends a short identity description of an object: its simple class name, an opening brace and
 * its identity hash code in hex, or "null" for null.
 */
package com.pelmelio.android.internal.virtuebible;

public class ObjectDescriber {
    public static void appendDescription(Object object, StringBuilder builder) {
        if (object == null) {
            builder.append("null");
            return;
        }

        String simpleClassName = object.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the binary name is used with its package
        // prefix cut off, e.g. com.x.Outer$1 becomes Outer$1.
        if (simpleClassName == null || simpleClassName.length() <= 0) {
            simpleClassName = object.getClass().getName();
            final int end = simpleClassName.lastIndexOf('.');
            if (end > 0) {
                simpleClassName = simpleClassName.substring(end + 1);
            }
        }

        builder.append(simpleClassName);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}
