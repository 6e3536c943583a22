// Stand-in for the host's AnActionButtonRunnable: what a toolbar decorator's button does.
package com.intellij.ui;

@FunctionalInterface
public interface AnActionButtonRunnable {
    void run(AnActionButton button);
}
