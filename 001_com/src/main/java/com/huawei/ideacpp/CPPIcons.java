/*
 * Loads the plugin's file icons from resources once, as constants, and maps a symbol's kind to the
 * icon shown for it. iconForSymbol switches on the kind and looks at the symbol's PSI element only
 * for files, classes and members. Files pick an icon from their file type, members are split into
 * functions and variables, and class elements go through checkClassType.
 */
package com.huawei.ideacpp;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.ideacpp.filetypes.CCodeFile;
import com.huawei.ideacpp.filetypes.CHeaderFile;
import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.psi.query.ClassHeadTokenTypes;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class CPPIcons {
    public static final Icon C_FILE = IconLoader.getIcon("/icons/c-icon.svg",CPPIcons.class);
    public static final Icon H_FILE = IconLoader.getIcon("/icons/h-icon.svg",CPPIcons.class);
    public static final Icon CPP_FILE = IconLoader.getIcon("/icons/cpp-icon.svg",CPPIcons.class);
    /**
     * C++ header files reuse the same SVG as C headers.
     */
    public static final Icon HPP_FILE = IconLoader.getIcon("/icons/h-icon.svg",CPPIcons.class);
    public static final Icon ASSOC_ICON = IconLoader.getIcon("/icons/assocFile.svg",CPPIcons.class);
    public static Icon iconForSymbol(ISymbol sym) {
        SymbolKind kind = sym.getKind();
        // This initial value is overwritten by every branch of the switch below, including
        // default.
        Icon icon = CPP_FILE;

        PsiElement psi = sym.getPsi();

        switch (kind) {
            case FILE:
                // The file type of the element's containing file is compared by identity; any type
                // other than the three known singletons falls back to HPP_FILE.
                FileType type = psi.getContainingFile().getFileType();
                if (type == CCodeFile.INSTANCE) {
                    icon = C_FILE;
                } else if (type == CPPCodeFile.INSTANCE) {
                    icon = CPP_FILE;
                } else if (type == CHeaderFile.INSTANCE) {
                    icon = H_FILE;
                } else {
                    icon = HPP_FILE;
                }
                break;
            case NAMESPACE:
                icon = Constants.NAMESPACE_ICON;
                break;
            case CONSTRUCTOR:
            case FUNCTION:
            case FRIEND:
                icon = AllIcons.Nodes.Function;
                break;
            case ENUM:
                icon = AllIcons.Nodes.Enum;
                break;
            // Enum values share the enum icon.
            case ENUM_VALUE:
                icon = AllIcons.Nodes.Enum;
                break;
            case VARIABLE:
                icon = AllIcons.Nodes.Variable;
                break;
            case ALIAS:
                icon = AllIcons.Nodes.Alias;
                break;
            case CLASS:
                icon = checkClassType(psi);
                break;
            case MEMBER:
                icon = checkMemberType(psi);
                break;
            case MACRO:
                icon = Constants.MACRO_ICON;
                break;
            default:
                // Kinds not listed above get the C file icon.
                icon = C_FILE;
                break;
        }

        return icon;
    }

    private static Icon checkMemberType(PsiElement psi) {
        // Only PSI that reports itself as a function gets the function icon; data members and any
        // other element get the variable icon.
        if(psi instanceof Functionish && ((Functionish) psi).isFunction())
            return AllIcons.Nodes.Function;
        return AllIcons.Nodes.Variable;
    }

    public static Icon checkClassType(PsiElement element) {
        // Struct, union, class and any element that is not a ClassHeadTokenTypes all receive the
        // class node icon.
        if (element instanceof ClassHeadTokenTypes) {
            if (((ClassHeadTokenTypes) element).isStruct()) {
                return AllIcons.Nodes.Class;
            } else if (((ClassHeadTokenTypes) element).isUnion()) {
                return AllIcons.Nodes.Class;
            } else if (((ClassHeadTokenTypes) element).isClass()) {
                return AllIcons.Nodes.Class;
            }
        }
        return AllIcons.Nodes.Class;
    }

}
