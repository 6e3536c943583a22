/*
 * Holds the settings for a step that runs before the main build: either a command line with a
 * name, a console-attach flag and messages printed before and after it, or an existing process
 * handler. Lombok generates getters for all fields and setters for the non-final ones.
 */
package com.huawei.hvigor.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

@Setter
@Getter
public class PreTask {
    /**
     * Pre command line
     */
    private GeneralCommandLine commandLine;
    /**
     * Pre task name
     */
    private String name;
    /**
     * Is attach console view.
     */
    private boolean isAttachConsoleView;
    /**
     * Pre message
     */
    private String preMessage;
    /**
     * After message
     */
    private String afterMessage;

    /**
     * Final, so Lombok generates no setter; it is set only by the handler constructor and stays
     * null otherwise.
     */
    private final ProcessHandler processHandler;

    public PreTask(@NotNull GeneralCommandLine commandLine,
                   @NotNull String name,
                   boolean isAttachConsoleView,
                   String preMessage,
                   String afterMessage) {
        this.commandLine = commandLine;
        this.name = name;
        this.isAttachConsoleView = isAttachConsoleView;
        this.preMessage = preMessage;
        this.afterMessage = afterMessage;
        this.processHandler = null;
    }

    public PreTask(@NotNull GeneralCommandLine commandLine, @NotNull String name) {
        this(commandLine, name, true, null, null);
    }

    /**
     * Leaves the command line, name and messages null; only the console-attach flag is set.
     */
    public PreTask(@NotNull ProcessHandler processHandler) {
        this.processHandler = processHandler;
        this.isAttachConsoleView = true;
    }

    public void onFailed() {

    }
}
