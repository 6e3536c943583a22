/*
 * Shows one symbol as a structure-view node, using the symbol's PSI element as its value and
 * navigation target. Children are rebuilt on every call: declarators found by
 * CurrentScopeSymbolDeclarator.recurseThrough under the element are read, and each symbol they
 * declare is filtered by kind and then wrapped in a new node. Display text and icon come from the
 * symbol. Navigation goes to the PSI element only when it is Navigatable.
 */
package com.huawei.ideacpp.structureview;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.EnumSymbol;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.StructSymbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP 结构视图元素，映射自 PsiElement
 */
public class CPPStructureViewElement implements StructureViewTreeElement {
    private final PsiElement element;
    private final ISymbol symbol;

    public CPPStructureViewElement(ISymbol element) {
        // The PSI element is taken once, at construction, so later changes to the symbol's PSI are
        // not picked up.
        this.element = element.getPsi();
        this.symbol = element;
    }

    public Object getValue() {
        return this.element;
    }

    @NotNull
    public TreeElement[] getChildren() {
        // Not cached; each call walks the current PSI again.
        ArrayList<CurrentScopeSymbolDeclarator> decls = CurrentScopeSymbolDeclarator.recurseThrough(this.element);
        ArrayList<StructureViewTreeElement> children = new ArrayList<>();
        for (CurrentScopeSymbolDeclarator declarator : decls) {
            for (ISymbol symbol : declarator.getDeclaringSymbols()) {
                // 全局变量或结构体，把成员变量和函数定义过滤掉，但是结构体天然也是一个作用域，也可以有成员变量，暂不过滤
                // 枚举常量显示处理
                if ((symbol.getKind() == SymbolKind.VARIABLE && !(declarator.getParent() instanceof PsiFile))
                        || (symbol.getKind() == SymbolKind.CLASS && !(symbol instanceof StructSymbol))
                        || (symbol.getKind() == SymbolKind.ENUM && !(symbol instanceof EnumSymbol))) {
                    // Skips a variable whose declarator's parent is not the file, a class-kind
                    // symbol that is not a StructSymbol, and an enum-kind symbol that is not an
                    // EnumSymbol.
                    continue;
                }
                children.add(new CPPStructureViewElement(symbol));
            }
        }
        // Gives an empty array when no symbol passes the filter.
        return children.toArray(StructureViewTreeElement.EMPTY_ARRAY);
    }

    @NotNull
    public ItemPresentation getPresentation() {
        // Text is computed once per presentation object; a null result is shown as "<anon>".
        final String presentationText = this.symbol.present();
        return new ItemPresentation() {
            public String getPresentableText() {
                return presentationText == null ? "<anon>" : presentationText;
            }

            @Nullable
            public String getLocationString() {
                return null;
            }

            @Nullable
            public Icon getIcon(boolean isUnused) {
                // The icon depends on the symbol, not on the PSI element.
                return CPPIcons.iconForSymbol(symbol);
            }
        };
    }

    public void navigate(boolean requestFocus) {
        // For non-navigable elements this does nothing, which matches canNavigate returning false.
        if (!(this.element instanceof Navigatable)) {
            return;
        }
        ((Navigatable)element).navigate(requestFocus);
    }

    public boolean canNavigate() {
        return this.element instanceof Navigatable ? ((Navigatable)this.element).canNavigate() : false;
    }

    public boolean canNavigateToSource() {
        return this.element instanceof Navigatable ? ((Navigatable)this.element).canNavigateToSource() : false;
    }
}
