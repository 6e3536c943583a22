/*
 * Drives one started IDE, set up once before any test, on a temporary folder that holds a cloud
 * program beside an Application folder, which is opened as the project. The cloud program has one
 * function folder named hello with its own config, a database folder, and a config giving a team
 * id and a selected project id. All four tests share that static Main, so each must leave the
 * project in a state the others can work with. The tests act through the run command, the run
 * manager, a configuration editor and a tool window. They read results from captured console text,
 * the project service, the file tree and the notification bus.
 */
package com.huawei.deveco.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfigurationType;
import com.huawei.deveco.projectmgmt.agc.run.CloudProgramSettingsEditor;
import com.huawei.deveco.projectmgmt.agc.run.FunctionRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.FunctionRunConfigurationType;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.idea.Main;
import com.intellij.idea.RunCommand;
import com.intellij.idea.UserInput;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local run of the cloud functions and its trigger window: without sign-in the build before the run refuses,
 * so no function runs, its settings page keeps auto increment as the configuration holds it, and the trigger window
 * asks for the functions to be run first.
 */
public class CloudLocalRunTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    @BeforeClass
    public static void cloudProject() throws Exception {
        Path root = FOLDER.getRoot().toPath();
        // The function's folder name, hello, is the name that the edited function configuration is
        // later expected to hold.
        Path function = Files.createDirectories(root.resolve("CloudProgram/cloudfunctions/hello"));
        Files.createDirectories(root.resolve("CloudProgram/clouddb"));
        Files.writeString(root.resolve("CloudProgram/cloud-config.json"),
            "{\"teamId\": \"1\", \"appSelected\": {\"projectId\": \"2\"}}");
        Files.writeString(function.resolve("function-config.json"), "{\"handler\": \"hello.myHandler\"}");
        // The cloud program sits next to the opened project under the same temporary root, not
        // inside it.
        main = Main.start(Files.createDirectories(root.resolve("Application")));
    }

    /**
     * Searches depth first for the first AbstractButton whose text equals text exactly, and
     * returns null when nothing matches. text must not be null, since equals is called on it.
     */
    private static AbstractButton button(Component root, String text) {
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
            return (AbstractButton) root;
        }
        // Any Container is searched, not only JComponent. A matching button is returned before its
        // own children are looked at.
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                AbstractButton found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutSignInTheRunIsCancelledBeforeItStarts() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The run's console goes to an autoflushing UTF-8 stream, so everything printed is in
        // bytes by the time run returns.
        RunCommand.run(main.project(), "CloudFunctionsConfiguration", false,
            new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The whole console text is the assertion message, so a failure shows what the run
        // printed.
        assertTrue(out, out.contains("ended with exit code none"));
        assertFalse(main.project().getService(CloudProgramProjectService.class).isCloudFunctionsRunning());
        // The wrapper script under build/debug must be absent, which shows that the build before
        // the run did not go ahead.
        assertFalse(Files.exists(FOLDER.getRoot().toPath().resolve("CloudProgram/build/debug/wrapper.js")));
    }

    @Test
    public void newCloudFunctionConfigurationIsEditedAndKeepsTheFunction() throws Exception {
        RunManager manager = RunManager.getInstance(main.project());
        RunnerAndConfigurationSettings settings = manager.createConfiguration("hello function",
            FunctionRunConfigurationType.getInstance().getConfigurationFactories()[0]);
        // Registering the configuration lets the edit dialog list it by its name, hello function.
        manager.addConfiguration(settings);
        Path input = FOLDER.getRoot().toPath().resolve("input.txt");
        // The scripted input selects the entry named hello function in the dialog's JList. It must
        // be read before the action that opens the dialog.
        Files.writeString(input, "[Run/Debug Configurations]\nJList = hello function\n");
        UserInput.read(input);
        main.action("editRunConfigurations", null);
        // Only the dialog pass happens between creating the configuration and this check, which
        // expects the name of the project's one function folder.
        assertEquals("hello", ((FunctionRunConfiguration) settings.getConfiguration()).getOptions()
            .getFunctionConfigInfo().getFunctionName());
    }

    @Test
    public void localRunEditedWithAutoIncrementOffKeepsItOff() throws Exception {
        // Created but never added to the run manager, so this test leaves the configurations that
        // the other tests see unchanged.
        CloudFunctionsRunConfiguration configuration = (CloudFunctionsRunConfiguration) RunManager.getInstance(main.project())
            .createConfiguration("fixed port", CloudFunctionsRunConfigurationType.getInstance().getConfigurationFactories()[0])
            .getConfiguration();
        configuration.getOptions().setAutoIncrement(false);
        // as the host's configuration page does: the editor's page is made, reset from the configuration, applied to it
        CloudProgramSettingsEditor editor = (CloudProgramSettingsEditor) configuration.getConfigurationEditor();
        editor.getComponent();
        editor.resetFrom(configuration);
        editor.applyTo(configuration);
        // A reset followed by an apply must carry the false value through the page unchanged.
        assertFalse(configuration.getOptions().isAutoIncrement());
    }

    @Test
    public void triggerWindowAsksToRunTheFunctionsFirst() throws Exception {
        JComponent window = main.toolWindow("Cloud Functions Requestor");
        AbstractButton trigger = button(window, "Trigger");
        // invokeAndWait returns once the click has been dispatched on the event thread, and the
        // notification can arrive later, hence the polling below.
        SwingUtilities.invokeAndWait(() -> trigger.dispatchEvent(new MouseEvent(trigger, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 1, 1, 1, false)));
        // Polls every 100 ms for up to 100 rounds, about ten seconds, and stops as soon as a
        // notification with the message appears. The assertion after it also requires the ERROR
        // type.
        for (int i = 0; i < 100 && Notifications.Bus.shown().stream()
            .noneMatch(notification -> notification.getContent().contains("Run the cloud functions locally first")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Notifications.Bus.shown().stream().anyMatch(notification -> notification.getType()
            == NotificationType.ERROR && notification.getContent().contains("Run the cloud functions locally first")));
    }
}
