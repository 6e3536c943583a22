/*
 * Gives C++ files a structure view by returning a CPPStructureViewBuilder. Any other file gets
 * null, so this factory supplies no view for it.
 */
package com.huawei.ideacpp.structureview;

import com.huawei.ideacpp.psi.CPPFile;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP 结构视图工厂
 */
public class CPPStructureViewFactory implements PsiStructureViewFactory {
    @Nullable
    public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
        if (psiFile instanceof CPPFile) {
            return new CPPStructureViewBuilder(psiFile);
        }
        return null;
    }
}
