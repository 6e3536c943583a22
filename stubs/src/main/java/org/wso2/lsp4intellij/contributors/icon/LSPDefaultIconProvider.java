/*
 * Replacement for the LSP client library's default icon provider (no registry serves the library): the host's
 * node icons for the kinds of completion items and symbols.
 */
package org.wso2.lsp4intellij.contributors.icon;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.SymbolKind;

public class LSPDefaultIconProvider implements LSPIconProvider {
    @Override
    public Icon getCompletionIcon(CompletionItemKind kind) {
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case Class:
            case Struct:
            case Interface:
                return AllIcons.Nodes.Class;
            case Function:
            case Method:
            case Constructor:
                return AllIcons.Nodes.Method;
            case Field:
            case Property:
                return AllIcons.Nodes.Field;
            case Variable:
            case Value:
            case Constant:
                return AllIcons.Nodes.Variable;
            case Folder:
                return AllIcons.Nodes.Folder;
            default:
                return null;
        }
    }

    @Override
    public Icon getSymbolIcon(SymbolInformation information) {
        return getSymbolIcon(information.getKind());
    }

    public Icon getSymbolIcon(SymbolKind kind) {
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case Class:
            case Struct:
            case Interface:
                return AllIcons.Nodes.Class;
            case Function:
            case Method:
            case Constructor:
                return AllIcons.Nodes.Method;
            case Field:
            case Property:
                return AllIcons.Nodes.Field;
            default:
                return AllIcons.Nodes.Variable;
        }
    }
}
