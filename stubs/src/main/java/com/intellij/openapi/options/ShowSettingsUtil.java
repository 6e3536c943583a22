// Stand-in for the host's settings dialog launcher: no window opens; the request is printed, and a callback gets the
// page made from the class asked for.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.util.function.Consumer;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
        showSettingsDialog(project, configurableClass, null);
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass,
        Consumer<? super T> additionalConfiguration) {
        System.out.println("settings dialog: " + configurableClass.getName());
        if (additionalConfiguration != null) {
            try {
                additionalConfiguration.accept(configurableClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                System.out.println("settings dialog: cannot create " + configurableClass.getName());
            }
        }
    }
}
