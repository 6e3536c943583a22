package com.huawei.ace.lsp;

import org.wso2.lsp4intellij.listeners.LSPFileDocumentSynchronizationVetoer;

/**
 * Document synchronization vetoer for the ACE language server, using the inherited LSP behaviour.
 *
 */
public class AceFileDocumentSynchronizationVetoer extends LSPFileDocumentSynchronizationVetoer {
}
