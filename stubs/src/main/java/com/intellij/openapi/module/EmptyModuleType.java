/*
 * Stand-in for the IDE's EmptyModuleType: the type of a module without a language of its own.
 */
package com.intellij.openapi.module;

public final class EmptyModuleType {
    public static final String EMPTY_MODULE = "EMPTY_MODULE";
    private static final EmptyModuleType INSTANCE = new EmptyModuleType();

    public static EmptyModuleType getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return EMPTY_MODULE;
    }
}
