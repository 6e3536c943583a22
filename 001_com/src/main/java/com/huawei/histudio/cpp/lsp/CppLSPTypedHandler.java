package com.huawei.histudio.cpp.lsp;

import org.wso2.lsp4intellij.listeners.LSPTypedHandler;

/**
 * Inherits LSPTypedHandler's behaviour unchanged and declares no members of its own.
 */
public class CppLSPTypedHandler extends LSPTypedHandler {

}
