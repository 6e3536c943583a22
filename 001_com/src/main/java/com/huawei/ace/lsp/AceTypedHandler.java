package com.huawei.ace.lsp;

import org.wso2.lsp4intellij.listeners.LSPTypedHandler;

/**
 * The type ace typed handler.
 */
public class AceTypedHandler extends LSPTypedHandler {
}
