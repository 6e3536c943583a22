package com.huawei.histudio.cpp.lsp;

import org.wso2.lsp4intellij.listeners.LSPFileDocumentSynchronizationVetoer;

/**
 * Inherits LSPFileDocumentSynchronizationVetoer's behaviour unchanged and adds no members.
 */
public class CppLSPFileDocumentSynchronizationVetoer extends LSPFileDocumentSynchronizationVetoer {
}
