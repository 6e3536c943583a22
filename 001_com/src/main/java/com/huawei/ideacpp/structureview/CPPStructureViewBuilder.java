/*
 * Builds the structure view for a C++ file. The root node wraps a Symbol made from the file, and
 * entries are sorted alphabetically. Only the listed PSI classes are suitable for matching the
 * editor position to a tree node.
 */
package com.huawei.ideacpp.structureview;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP 结构视图构造
 */
public class CPPStructureViewBuilder extends TreeBasedStructureViewBuilder {
    /**
     * Kept so that every model created from this builder covers the same file.
     */
    private final PsiFile psiFile;

    public CPPStructureViewBuilder(PsiFile psiFile) {
        this.psiFile = psiFile;
    }

    @NotNull
    public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        // The cast requires a CPPFile; CPPStructureViewFactory creates this builder only for
        // CPPFile instances.
        return new CPPStructureViewModelBase(this.psiFile, editor, new CPPStructureViewElement(new Symbol((CPPFile)this.psiFile))).withSorters(Sorter.ALPHA_SORTER)
                .withSuitableClasses(CurrentScopeSymbolDeclarator.class, CPPFile.class, CPPNamespaceDefinition.class, CPPDirectDeclarator.class, CPPStructSpecifier.class, CPPOpaqueEnumDeclaration.class, CPPEnumerator.class);
    }

    @Override
    public String toString() {
        return "CPPStructureViewBuilder{" + "psiFile=" + psiFile + '}';
    }
}
