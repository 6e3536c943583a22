/*
 * Stand-in for the host's ParameterInfoUtils (absent from intellij-core): which parameter of a call the caret is in,
 * by the delimiters of the argument list before it.
 */
package com.intellij.lang.parameterInfo;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public final class ParameterInfoUtils {
    private ParameterInfoUtils() {
    }

    public static int getCurrentParameterIndex(ASTNode argList, int offset, IElementType delimiterType) {
        int index = 0;
        for (ASTNode child = argList.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getStartOffset() >= offset) {
                break;
            }
            if (child.getElementType() == delimiterType) {
                index++;
            }
        }
        return index;
    }
}
