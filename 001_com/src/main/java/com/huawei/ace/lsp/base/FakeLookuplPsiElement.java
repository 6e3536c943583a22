/*
 * Wraps a real PSI element together with a text string. The wrapped element is reported as the
 * parent and supplies the virtual file, while the string serves as the presentable text and can be
 * replaced later.
 */
package com.huawei.ace.lsp.base;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.FakePsiElement;

import java.util.Optional;

import org.eclipse.lsp4j.Position;

/**
 * PsiElement 办实现过度对象，用于获取virtualFile.
 */
public class FakeLookuplPsiElement extends FakePsiElement {
    private static final long serialVersionUID = 7556033271735368915L;

    private PsiElement source;

    private String hoverStr;

    /**
     * 构造方法
     *
     * @param source 传入PsiElement对象.
     * @param hoverStr 传入字符对象.
     */
    public FakeLookuplPsiElement(PsiElement source, String hoverStr) {
        this.source = source;
        this.hoverStr = hoverStr;
    }

    @Override
    public PsiElement getParent() {
        return this.source;
    }

    public VirtualFile getVirtualFile() {
        // Null when the source is not in a file or its file has no virtual file. The source itself
        // must be non-null, since Optional.of rejects null.
        return Optional.of(source).map(PsiElement::getContainingFile).map(PsiFile::getVirtualFile).orElse(null);
    }

    public Position getPosition() {
        final int textLength = source.getContainingFile().getTextLength();
        return new Position(1, textLength);
    }

    /**
     * 设置lookhoverStr
     *
     * @param lookhoverStr 传入文件信息.
     */
    public void settHoverStr(String lookhoverStr) {
        this.hoverStr = lookhoverStr;
    }

    /**
     * 获取lookhoverStr
     *
     * @return 传出文件信息
     */
    public String getHoverStr() {
        return this.hoverStr;
    }

    @Override
    public String getPresentableText() {
        // A null hover string is shown as an empty string.
        return hoverStr == null ? "" : this.hoverStr;
    }
}
