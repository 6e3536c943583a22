/*
 * Stand-in for the IDE's ActionUpdateThread: on which thread an action's update runs. Here it is only recorded.
 */
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
    BGT,
    EDT
}
