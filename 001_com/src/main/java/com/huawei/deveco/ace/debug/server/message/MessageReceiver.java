/*
 * Declares the callback that receives parsed JSON messages from the debug server, with or without
 * a console printer.
 */
package com.huawei.deveco.ace.debug.server.message;

import com.alibaba.fastjson.JSONObject;
import com.huawei.dap.util.ConsolePrinter;

import org.jetbrains.annotations.Nullable;

/**
 * MessageReceiver
 *
 */
public interface MessageReceiver {
    void received(@Nullable JSONObject message);

    void received(@Nullable JSONObject message, @Nullable ConsolePrinter consolePrinter);
}
