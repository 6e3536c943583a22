/*
 * Wraps an IDE Navigatable together with its PsiFile as a PSI element, so that an offset reported
 * by the language server can be returned as a Go to Declaration target. Navigation is delegated to
 * the wrapped Navigatable and the parent is the file. The name and location string are empty, and
 * the icon is the JavaScript file-type icon.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.JavaScriptFileType;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.FakePsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class LSPNavigablePsiElement extends FakePsiElement {
    private final Navigatable delegate;
    private final PsiFile psiFile;

    public LSPNavigablePsiElement(Navigatable delegate, PsiFile psiFile) {
        this.delegate = delegate;
        this.psiFile = psiFile;
    }

    @Override
    public PsiElement getParent() {
        return psiFile;
    }

    @Override
    public void navigate(boolean isRequestFocus) {
        delegate.navigate(isRequestFocus);
    }

    @Override
    public boolean canNavigate() {
        return delegate.canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return delegate.canNavigateToSource();
    }

    @Nullable
    @Override
    public String getLocationString() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Nullable
    @Override
    public Icon getIcon(boolean isOpen) {
        return JavaScriptFileType.INSTANCE.getIcon();
    }
}
