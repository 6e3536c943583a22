/*
 * Resolves a C++ name that the caller has already parsed, looking it up from the given element
 * through the unqualified scope walk and name hiding of CPPUnqualifiedReference. The private
 * three-argument constructor is reached only through the public one.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;

import org.jetbrains.annotations.NotNull;

/**
 * 引用一个普通名字
 */
public class CPPNameReference<T extends CPPPsiElement> extends CPPUnqualifiedReference<T> {
    @NotNull
    private final CPPName name;
    @NotNull
    private final SymbolCollector.NameKind nameKind;

    /**
     * 引用一个普通名字
     * 默认参数为NameKind.DEFAULT
     *
     * @param name NotNull
     * @param element NotNull
     */
    public CPPNameReference(@NotNull CPPName name, @NotNull T element) {
        this(name, element, SymbolCollector.NameKind.DEFAULT);
    }

    /**
     * Shifting the text range left by its own start offset gives a range that starts at 0 and
     * covers the whole element. For example, an element spanning 40..45 gives 0..5.
     */
    private CPPNameReference(@NotNull CPPName name, @NotNull T element, @NotNull SymbolCollector.NameKind nameKind) {
        // The reference range is the element's text range, relative to the element itself.
        super(element, element.getTextRange().shiftLeft(element.getTextRange().getStartOffset()));
        this.name = name;
        this.nameKind = nameKind;
    }

    @Override
    protected CPPName getCPPName() {
        return name;
    }

    @Override
    protected SymbolCollector.NameKind getNameKind() {
        return nameKind;
    }
}
