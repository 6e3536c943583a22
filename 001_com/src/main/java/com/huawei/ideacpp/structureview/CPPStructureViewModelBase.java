/*
 * Structure-view model over a C++ file with the given element as root; both element-info answers
 * are fixed to false.
 */
package com.huawei.ideacpp.structureview;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/**
 * CPP 结构视图模型
 */
public class CPPStructureViewModelBase extends StructureViewModelBase implements StructureViewModel.ElementInfoProvider {
    public CPPStructureViewModelBase(PsiFile psiFile, Editor editor, StructureViewTreeElement cppStructureViewElement) {
        super(psiFile, editor, cppStructureViewElement);
    }

    /**
     * False means no node is forced to show an expand marker; the marker depends on its actual
     * children.
     */
    public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
        return false;
    }

    /**
     * No node is marked as a leaf in advance, so children are always asked for when a node is
     * expanded.
     */
    public boolean isAlwaysLeaf(StructureViewTreeElement element) {
        return false;
    }
}
