/*
 * Tags grammar node types with CMakeLanguage so the IDE ties parsed nodes to this language.
 */
package com.huawei.ideacmake.language;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CMakeElementType extends IElementType {
    public CMakeElementType(@NotNull @NonNls String debugName) {
        super(debugName, CMakeLanguage.INSTANCE);
    }
}
