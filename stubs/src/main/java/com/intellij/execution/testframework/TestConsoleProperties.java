// Stand-in for the host's TestConsoleProperties: the settings of a test console (which tests it shows and how),
// with the run configuration and executor of the run.
package com.intellij.execution.testframework;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;
import com.intellij.util.config.AbstractProperty;
import com.intellij.util.config.BooleanProperty;

public abstract class TestConsoleProperties extends AbstractProperty.AbstractPropertyContainer {
    public static final BooleanProperty HIDE_PASSED_TESTS = new BooleanProperty("hidePassedTests", true);

    public static final BooleanProperty SCROLL_TO_SOURCE = new BooleanProperty("scrollToSource", false);

    public static final BooleanProperty SORT_ALPHABETICALLY = new BooleanProperty("sortTestsAlphabetically", false);

    private final Project project;

    private final Executor executor;

    private final String testFrameworkName;

    protected TestConsoleProperties(Project project, Executor executor, String testFrameworkName) {
        this.project = project;
        this.executor = executor;
        this.testFrameworkName = testFrameworkName;
    }

    public Project getProject() {
        return project;
    }

    public Executor getExecutor() {
        return executor;
    }

    public String getTestFrameworkName() {
        return testFrameworkName;
    }

    public abstract RunProfile getConfiguration();
}
