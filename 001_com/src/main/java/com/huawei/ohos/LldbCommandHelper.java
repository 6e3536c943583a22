package com.huawei.ohos;

import java.util.ArrayList;
import java.util.List;

/**
 * The LLDB commands of a native attach: the user's startup and post-attach commands (one a line of the settings'
 * command panels), trimmed, without blank lines.
 */
public class LldbCommandHelper {
    /**
     * The commands run when LLDB starts, before it connects.
     *
     * @param userCommands the user's lines
     * @return the commands
     */
    public static List<String> getStartupCommands(List<String> userCommands) {
        return commands(userCommands);
    }

    /**
     * The commands run once LLDB is attached to the process.
     *
     * @param userCommands the user's lines
     * @return the commands
     */
    public static List<String> getPostAttachCommands(List<String> userCommands) {
        return commands(userCommands);
    }

    private static List<String> commands(List<String> lines) {
        List<String> commands = new ArrayList<>();
        if (lines != null) {
            for (String line : lines) {
                String command = line == null ? "" : line.trim();
                if (!command.isEmpty()) {
                    commands.add(command);
                }
            }
        }
        return commands;
    }
}
