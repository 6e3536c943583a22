package com.huawei.dap.util;

import org.jetbrains.annotations.NotNull;

/**
 * Where a debug launcher and its adapter print: the standard and the error output of the run's console.
 */
public interface ConsolePrinter {
    void stdout(@NotNull String message);

    void stderr(@NotNull String message);
}
