/*
 * Stand-in for the IDE's ModuleUtil: the module helpers of the core's ModuleUtilCore.
 */
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
