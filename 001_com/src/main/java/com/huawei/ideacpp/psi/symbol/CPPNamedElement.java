package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * All classes implementing this interface can be project-wide identified by their full names.
 *
 * <p>A full name is the name as the classes appear in the source code, prefixed with their
 * scope. E.g. <code>foo::bar::baz</code>.
 */
public interface CPPNamedElement extends CPPPsiElement {
    @Nullable
    CPPName getCPPName();

    /**
     * Null when the element has no name. Otherwise the name is prefixed with getNamespace().
     */
    @Nullable
    default CPPRootName getCPPRootName() {
        CPPName name = getCPPName();
        return name != null ? getNamespace().concat(name) : null;
    }
}
