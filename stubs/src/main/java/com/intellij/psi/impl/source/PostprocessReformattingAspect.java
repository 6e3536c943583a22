// Stand-in for the host's PostprocessReformattingAspect: would postpone reformatting until the computation ends;
// nothing is reformatted later here, so the computation just runs.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

import java.util.function.Supplier;

public class PostprocessReformattingAspect {
    private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

    public static PostprocessReformattingAspect getInstance(Project project) {
        return INSTANCE;
    }

    public <T> T postponeFormattingInside(Supplier<T> computation) {
        return computation.get();
    }
}
