// Stand-in for the host's code rearranger: the host's arrangement rules are not rebuilt, so the code keeps its order.
package com.intellij.psi.codeStyle.arrangement.engine;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class ArrangementEngine {
    private static final ArrangementEngine INSTANCE = new ArrangementEngine();

    public static ArrangementEngine getInstance() {
        return INSTANCE;
    }

    public void arrange(PsiFile file, Collection<TextRange> ranges) {
    }
}
