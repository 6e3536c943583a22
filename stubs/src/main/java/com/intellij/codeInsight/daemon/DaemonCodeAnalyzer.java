// Stand-in for the host's DaemonCodeAnalyzer: would highlight the open files again; there are no editors to
// highlight here, so a restart is only counted.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.WeakHashMap;

public class DaemonCodeAnalyzer {
    private static final Map<Project, DaemonCodeAnalyzer> INSTANCES = new WeakHashMap<>();

    private int restarts;

    public static synchronized DaemonCodeAnalyzer getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new DaemonCodeAnalyzer());
    }

    public void restart() {
        restarts++;
    }

    public void restart(PsiFile file) {
        restarts++;
    }

    public int getRestartCount() {
        return restarts;
    }
}
