// Stand-in for the host's kind of root holding Java documentation.
package com.intellij.openapi.roots;

public final class JavadocOrderRootType extends OrderRootType {
    private static final JavadocOrderRootType INSTANCE = new JavadocOrderRootType();

    private JavadocOrderRootType() {
        super("JAVADOC");
    }

    public static OrderRootType getInstance() {
        return INSTANCE;
    }
}
