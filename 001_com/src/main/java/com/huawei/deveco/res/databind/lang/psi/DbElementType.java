package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.DbLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Element type of the nodes of data-binding expressions.
 */
public class DbElementType extends IElementType {
    public DbElementType(@NotNull String debugName) {
        super(debugName, DbLanguage.INSTANCE);
    }
}
