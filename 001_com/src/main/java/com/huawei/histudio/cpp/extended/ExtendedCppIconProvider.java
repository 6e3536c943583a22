/*
 * Swaps in custom icons for some completion item kinds and symbol kinds from the language server,
 * and falls back to the default LSP icon provider for every other kind.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.constant.Constants;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.SymbolKind;
import org.wso2.lsp4intellij.contributors.icon.LSPDefaultIconProvider;

/**
 * 重写部分图标
 *
 */
public class ExtendedCppIconProvider extends LSPDefaultIconProvider {
    @Override
    public Icon getCompletionIcon(final CompletionItemKind completionItemKind) {
        // A null kind yields no icon instead of reaching the switch, which would throw on a null
        // enum.
        if (completionItemKind == null) {
            return null;
        }
        switch (completionItemKind) {
            // 宏定义图标样式
            case Text:
                // 宏定义图标样式
                return Constants.MACRO_ICON;

            // 头文件图标样式
            case File:
                // 头文件图标样式
                return Constants.FILE_ICON;

            // 文件目录图标
            case Folder:
                // 文件目录图标
                return AllIcons.Nodes.Folder;

            // 结构体
            case Struct:
                // 结构体
                return Constants.STRUCT_ICON;

            // 构造方法
            case Constructor:
                // 构造方法
                return AllIcons.Nodes.Method;

            // Kinds that are not listed keep the icons chosen by LSPDefaultIconProvider.
            default:
                return super.getCompletionIcon(completionItemKind);
        }
    }

    @Override
    public Icon getSymbolIcon(SymbolKind kind) {
        // Same null guard as for completion icons.
        if (kind == null) {
            return null;
        }
        switch (kind) {
            // 枚举成员
            case EnumMember:
                // 枚举成员
                return Constants.ENUM_MEMBER_ICON;

            // 结构体
            case Struct:
                // 结构体
                return Constants.STRUCT_ICON;

            // Only EnumMember and Struct are overridden for symbols.
            default:
                return super.getSymbolIcon(kind);
        }
    }
}
