/*
 * Stand-in for the IDE's ConfigurableGroup: a group of settings pages.
 */
package com.intellij.openapi.options;

public interface ConfigurableGroup {
    Configurable[] getConfigurables();
}
