package com.huawei.dap.util;

import java.util.List;

/**
 * A shell command line of this machine, with the check and the reading of its output.
 */
public interface IShellCommand {
    List<String> getCommands();

    boolean isValid(String output);

    String parseResult(String output);
}
