// Stand-in for the host's helper of comparisons of two texts.
package com.intellij.diff.actions;

import com.intellij.diff.actions.impl.MutableDiffRequestChain;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.openapi.project.Project;

public final class BlankDiffWindowUtil {
    private BlankDiffWindowUtil() {
    }

    public static MutableDiffRequestChain createBlankDiffRequestChain(DocumentContent content1,
        DocumentContent content2, Project project) {
        return new MutableDiffRequestChain(content1, content2);
    }
}
