package com.huawei.ace.refactor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.util.MoveRenameUsageInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 移动文件夹的UsageInfo 扩展类
 *
 */
public class LSPMoveDirUsageInfo extends MoveRenameUsageInfo {
    /**
     * Replacement text carried with the usage; it is not final and can be changed after
     * construction through setNewText.
     */
    private String newText;

    /**
     * 移动目录执行扩展的UsageInfo
     *
     * @param element              引用所在的元素
     * @param reference            是Reference。
     * @param startOffset          引用的开始偏移量
     * @param endOffset            引用结束偏移量
     * @param referencedElement    是要引用的元素。需要引用的元素
     * @param nonCodeUsage         非代码
     * @param newText              新文本
     */
    public LSPMoveDirUsageInfo(@NotNull PsiElement element,
                               @NotNull PsiReference reference,
                               int startOffset,
                               int endOffset,
                               @NotNull PsiElement referencedElement,
                               boolean nonCodeUsage,
                               @NotNull String newText) {
        // All location arguments go unchanged to MoveRenameUsageInfo; only newText is kept here.
        super(element,
                reference,
                startOffset,
                endOffset,
                referencedElement,
                nonCodeUsage);
        // Declared non-null, so getNewText returns whatever was last passed in.
        this.newText = newText;
    }

    /**
     * 获取新文本
     *
     * @return 新文本
     */
    public String getNewText() {
        return newText;
    }

    /**
     * 设置新文本
     *
     * @param newText 新文本
     */
    public void setNewText(@NotNull String newText) {
        this.newText = newText;
    }
}
