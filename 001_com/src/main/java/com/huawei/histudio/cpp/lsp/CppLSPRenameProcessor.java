package com.huawei.histudio.cpp.lsp;

import org.wso2.lsp4intellij.contributors.rename.LSPRenameProcessor;

/**
 * Inherits LSPRenameProcessor's behaviour unchanged and declares no members of its own.
 */
public class CppLSPRenameProcessor extends LSPRenameProcessor {
}
