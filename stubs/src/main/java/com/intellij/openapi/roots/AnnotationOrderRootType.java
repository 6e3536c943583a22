// Stand-in for the host's kind of root holding external annotations.
package com.intellij.openapi.roots;

public final class AnnotationOrderRootType extends OrderRootType {
    private static final AnnotationOrderRootType INSTANCE = new AnnotationOrderRootType();

    private AnnotationOrderRootType() {
        super("ANNOTATIONS");
    }

    public static OrderRootType getInstance() {
        return INSTANCE;
    }
}
