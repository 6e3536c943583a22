/*
 * Token type of the data-binding language, bound to DbLanguage; its toString puts "DbTokenType."
 * before the debug name.
 */
package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.DbLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Token type of data-binding expressions.
 */
public class DbTokenType extends IElementType {
    public DbTokenType(@NotNull String debugName) {
        super(debugName, DbLanguage.INSTANCE);
    }

    @Override
    public String toString() {
        return "DbTokenType." + super.toString();
    }
}
