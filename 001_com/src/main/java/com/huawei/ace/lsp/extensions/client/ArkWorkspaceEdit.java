package com.huawei.ace.lsp.extensions.client;

import org.eclipse.lsp4j.WorkspaceEdit;

/**
 * The result of an ArkTS rename the language server sends: the text edits of each file, by its URI.
 */
public class ArkWorkspaceEdit extends WorkspaceEdit {
}
