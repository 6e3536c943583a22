// Stand-in for the host's TextConsoleBuilderFactory: the application's maker of console builders; each builder makes
// the host stand-in's console view for its project.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

public abstract class TextConsoleBuilderFactory {
    private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory() {
        @Override
        public TextConsoleBuilder createBuilder(Project project) {
            return new TextConsoleBuilder() {
                @Override
                public ConsoleView getConsole() {
                    return new ConsoleViewImpl(project, false);
                }
            };
        }
    };

    public static TextConsoleBuilderFactory getInstance() {
        return INSTANCE;
    }

    public abstract TextConsoleBuilder createBuilder(Project project);
}
