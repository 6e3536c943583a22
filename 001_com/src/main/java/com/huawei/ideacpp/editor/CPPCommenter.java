/*
 * Supplies CPP comment delimiters to the platform's comment actions and, through
 * getNextPsiElement, finds the declaration that a comment sits directly above. That lookup walks
 * forward over sibling PSI nodes, skipping only whitespace, and CPPDocumentationReference uses its
 * result to resolve @param names.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.intellij.lang.Commenter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设置默认的单行注释 // 块注释 /*  和 * /
 */
public class CPPCommenter implements Commenter {
    @Override
    public @Nullable String getLineCommentPrefix() {
        return "//";
    }

    @Override
    public @Nullable String getBlockCommentPrefix() {
        return "/*";
    }

    @Override
    public @NotNull String getBlockCommentSuffix() {
        return "*/";
    }

    @Override
    public @Nullable String getCommentedBlockCommentPrefix() {
        // Null here and for the suffix means no replacement text is given for a block comment
        // nested inside a block being commented.
        return null;
    }

    @Override
    public @Nullable String getCommentedBlockCommentSuffix() {
        return null;
    }

    /**
     * Not marked as an override, it names the block comment token type, which is the same type
     * CPPDocumentationContributor checks for.
     */
    public @Nullable IElementType getBlockCommentTokenType() {
        return CPPElementTypes.BLOCK_COMMENT;
    }

    /**
     * 获取注释块向下寻找到的相邻的下一个目标元素
     *
     * @param element 注释元素
     * @return 找到的下一个目标元素
     */
    @Nullable
    public static PsiElement getNextPsiElement(PsiElement element) {
        // For a comment, then newline whitespace, then "int f(int a) {...}", the walk returns the
        // function definition. A second comment or any other node in between ends the walk with
        // null.
        for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
            if (e instanceof CPPFunctionDefinition) {
                return e;
            }
            // A struct or simple declaration with no declarators falls through to the whitespace
            // test below and stops the walk, since it is not whitespace.
            if (e instanceof CPPStructDeclaration
                && !((CPPStructDeclaration) e).getStructDeclaratorList().isEmpty()) {
                return ((CPPStructDeclaration) e).getStructDeclaratorList().get(0);
            }
            if (e instanceof CPPSimpleDeclaration) {
                CPPInitDeclaratorList initDeclaratorList
                    = ((CPPSimpleDeclaration) e).getInitDeclaratorList();
                if (initDeclaratorList != null
                    && !initDeclaratorList.getInitDeclaratorList().isEmpty()) {
                    return initDeclaratorList.getInitDeclaratorList().get(0);
                }
            }
            if (!(e instanceof PsiWhiteSpace)) {
                // 紧挨着的其他元素，需要中断查找
                break;
            }
        }
        return null;
    }
}
