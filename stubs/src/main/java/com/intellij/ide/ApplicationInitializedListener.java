/*
 * Stand-in for the IDE's ApplicationInitializedListener (extension point applicationInitializedListener): run once
 * the application's components are initialized. The start calls componentsInitialized.
 */
package com.intellij.ide;

public interface ApplicationInitializedListener {
    default void componentsInitialized() {
    }
}
