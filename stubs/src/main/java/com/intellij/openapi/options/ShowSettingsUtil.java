// Stand-in for the host's settings dialog launcher: no window opens; the request is printed, and a callback gets the
// page made from the class asked for. A page to edit shows in a dialog of its name: reset first, applied on OK.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Only prints the requested name to standard output; IntelliJ opens the Settings dialog at
     * that page.
     */
    public void showSettingsDialog(Project project, String nameToSelect) {
        System.out.println("settings dialog: " + nameToSelect);
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
        showSettingsDialog(project, configurableClass, null);
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass,
        Consumer<? super T> additionalConfiguration) {
        // This stub opens no dialog: it makes a fresh page through the no-argument constructor and
        // hands it to the callback, while IntelliJ shows the dialog and configures the page found
        // there. A constructor that fails is printed and the callback is skipped.
        System.out.println("settings dialog: " + configurableClass.getName());
        if (additionalConfiguration != null) {
            try {
                additionalConfiguration.accept(configurableClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                System.out.println("settings dialog: cannot create " + configurableClass.getName());
            }
        }
    }

    public boolean editConfigurable(Project project, String dimensionServiceKey, Configurable configurable,
        boolean showApplyButton) {
        DialogWrapper dialog = new DialogWrapper(project) {
            {
                setTitle(configurable.getDisplayName());
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                JComponent component = configurable.createComponent();
                configurable.reset();
                return component;
            }

            @Override
            protected void doOKAction() {
                // the host applies a settings dialog on the event dispatch thread
                ConfigurationException[] failure = new ConfigurationException[1];
                Runnable apply = () -> {
                    try {
                        if (configurable.isModified()) {
                            configurable.apply();
                        }
                    } catch (ConfigurationException e) {
                        failure[0] = e;
                    }
                };
                try {
                    if (SwingUtilities.isEventDispatchThread()) {
                        apply.run();
                    } else {
                        SwingUtilities.invokeAndWait(apply);
                    }
                } catch (InterruptedException | InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
                if (failure[0] != null) {
                    setErrorText(failure[0].getMessage());
                    return;
                }
                super.doOKAction();
            }
        };
        boolean ok = dialog.showAndGet();
        configurable.disposeUIResources();
        return ok;
    }
}
