package com.huawei.ace.lsp;

import org.wso2.lsp4intellij.contributors.rename.LSPRenameProcessor;

/**
 * The type ace rename processor.
 */
public class AceRenameProcessor extends LSPRenameProcessor {
}
