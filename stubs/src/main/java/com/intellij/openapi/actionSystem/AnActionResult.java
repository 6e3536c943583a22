/*
 * Stand-in for the IDE's AnActionResult: how an action's run ended, as told to the action listeners.
 */
package com.intellij.openapi.actionSystem;

public final class AnActionResult {
    public static final AnActionResult IGNORED = new AnActionResult();

    private AnActionResult() {
    }
}
