/*
 * Drives the Log tool window end to end. A class-level setup builds an SDK folder whose toolchains
 * hold a copied bridge executable and a device directory tree with a hilog file, two processes'
 * cmdline files and two fault-log files, then opens the project once. Each test writes an input
 * script whose section header names the window and tab, hands it to UserInput, opens the window
 * through main, and searches the selected content's component tree for the console whose text it
 * asserts. The static main is shared by all tests, so the HiLog console's filters and cleared text
 * carry over from one fill to the next within that test.
 */
package com.huawei.ohos.log;

import static org.junit.Assert.assertEquals;

import com.huawei.hvigor.HvigorProjects;
import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.huawei.ohos.log.hilog.core.filters.AbstractLogFilter;
import com.huawei.ohos.log.hilog.core.filters.FilterParams;
import com.huawei.ohos.log.hilog.core.filters.HiLogFilterModel;
import com.huawei.ohos.log.hilog.core.filters.HiLogLevelFilter;
import com.huawei.ohos.log.hilog.core.parsers.HiLogLineParser;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Log tool window from the start, on the hdc stand-in's device (two processes, their hilog lines and two fault
 * logs), filled as a user fills it (the start's input): HiLog's process, level and regex filters and its clear;
 * FaultLog's refresh and the chosen fault log's text.
 */
public class LogWindowJobTest {
    /**
     * Raw hilog line of pid 1201 at info level (I); FIRST_SHOWN is its rendering, with pid and tid
     * joined by a dash and the name from proc/1201/cmdline inserted.
     */
    private static final String FIRST = "12-15 11:00:00.000  1201  1201 I A00001/First: hello from first";

    /**
     * The only error-level (E) line, from pid 1202, so it alone passes the Error level filter used
     * below.
     */
    private static final String SECOND = "12-15 11:00:01.000  1202  1202 E A00002/Second: error in second";

    /** The lines as the console shows them: with the process's name. */
    private static final String FIRST_SHOWN = "12-15 11:00:00.000 1201-1201/com.example.first I A00001/First: hello from first\n";

    private static final String SECOND_SHOWN = "12-15 11:00:01.000 1202-1202/com.example.second E A00002/Second: error in second\n";

    private static Main main;

    @BeforeClass
    public static void openProjectWithDevice() throws IOException {
        // The SDK root is the temp folder; the numbered API folder (8) holds toolchains, whose
        // package descriptor sits next to the bridge.
        Path toolchains = Files.createDirectories(Files.createTempDirectory("sdk").resolve("8/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"3.2.0.0\", \"apiVersion\": 8, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // COPY_ATTRIBUTES keeps the source file's attributes, such as its execute permission on
        // POSIX systems, so the copy can still be run.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        // The device folder next to the bridge holds the files read as the device's: the hilog
        // file, each process's cmdline under proc/<pid>, and the fault logger folder.
        Path device = toolchains.resolve("device");
        write(device.resolve("data/log/hilog/hilog.log"), FIRST + "\n" + SECOND + "\n");
        write(device.resolve("proc/1201/cmdline"), "com.example.first\n");
        write(device.resolve("proc/1202/cmdline"), "com.example.second\n");
        Path faults = device.resolve("data/log/faultlog/faultlogger");
        // Each fault-log name carries its type, the process name and a time suffix; the FaultLog
        // test picks the tree entry for the cppcrash file's time and expects that file's text.
        write(faults.resolve("cppcrash-com.example.first-0-20261215110500"), "Device info:OpenHarmony\nPid:1201\n");
        write(faults.resolve("jscrash-com.example.second-0-20261215111000"), "Device info:OpenHarmony\nPid:1202\n");
        // the device manager looks for hdc in the SDK when the application starts, so the setting is there before
        Path config = Files.createTempDirectory("config");
        // toolchains.getParent().getParent() steps past the "8" folder to the temp root, the
        // folder that holds the API folders.
        write(config.resolve("options/properties.properties"),
            "oh.sdk.location=" + toolchains.getParent().getParent() + "\n");
        // Must be set before HvigorProjects.open so the started application reads this properties
        // file.
        System.setProperty("idea.config.path", config.toString());
        main = HvigorProjects.open();
    }

    @Test
    public void hiLogFiltersByProcessLevelAndRegexAndClears() throws IOException {
        // Process filter on 1202 leaves only SECOND's line; the later fill calls change this same
        // console, so the steps depend on their order.
        JComponent window = fill("[Log/HiLog]\nFilterComboBox = Show only selected application\n"
            + "ProcessComboBox = [1202] com.example.second\n");
        HiLogConsole console = find(window, HiLogConsole.class);
        assertEquals(SECOND_SHOWN, console.getText());

        // With the process filter off but level Error, 1201's info line is still dropped, leaving
        // the same single line.
        fill("[Log/HiLog]\nFilterComboBox = No filters\nLogLevelComboBox = Error\n");
        assertEquals(SECOND_SHOWN, console.getText());

        // Back at Verbose, the regex hel+o|nothing matches "hello" in FIRST only; "error in
        // second" contains neither alternative, so only the first line stays.
        fill("[Log/HiLog]\nLogLevelComboBox = Verbose\nRegexFilterComponent = hel+o|nothing\n");
        assertEquals(FIRST_SHOWN, console.getText());

        // Clear Log empties the console's text, yet the receiver still hands back its last
        // message, which the next step takes.
        fill("[Log/HiLog]\npress = Clear Log\n");
        assertEquals("", console.getText());

        // the last line, already in the list, reaches the console while a filter pass runs: it is shown once
        HiLogMessage second = console.getHiLogLineReceiver().getLastHiLogMessage().getCurrentHiLogMessage();
        // Keeps only Error lines and adds a custom filter that passes every line but, when it
        // checks the info-level line, pushes SECOND back into the console while the filter pass
        // runs.
        HiLogFilterModel model = new HiLogFilterModel();
        model.setHiLogLevelFilter(new HiLogLevelFilter(HiLogLevel.ERROR));
        model.setCustomFilter(new AbstractLogFilter() {
            @Override
            public boolean isApplicable(@NotNull FilterParams filterParams) {
                if (filterParams.getHiLogLevel() == HiLogLevel.INFO) {
                    console.onReceived(second);
                }
                return true;
            }
        });
        console.setHiLogFilterModel(model);
        // Makes the console filter its stored lines again with the new model, which runs the
        // custom check above.
        console.notifyFilterChanged();
        // Lets the queued work finish before reading the text; a single SECOND_SHOWN means the
        // line pushed during the pass was not added twice.
        Main.settle();
        assertEquals(SECOND_SHOWN, console.getText());
    }

    @Test
    public void faultLogListsTheDevicesFaultLogsAndShowsTheChosenOne() throws IOException {
        // Refresh lists both fault files; the chosen entry matches the cppcrash file's time
        // suffix, and its text is shown without the file's trailing newline.
        JComponent window = fill("[Log/FaultLog]\npress = Refresh FaultLog\nFaultLogEntryTree = 2026-12-15 11:05:00\n");
        assertEquals("Device info:OpenHarmony\nPid:1201", find(window, FaultLogConsole.class).getText());
    }

    @Test
    public void previewerLineKeepsTheMessageAfterASlash() {
        // A previewer line starts with a bracketed device tag; the message after "A00001/App: "
        // must keep its own slash intact.
        assertEquals("open pages/Index", new HiLogLineParser().parseLogLine(
            "[phone]12-15 11:00:00.000  1201  1201 I A00001/App: open pages/Index", LogDeviceTypeEnum.PREVIEWER)
            .get().getMessage());
    }

    /**
     * Writes the script to a fresh temp file on each call, reads it as user input, opens the Log
     * window, and returns the component of the window's selected content.
     */
    private static JComponent fill(String input) throws IOException {
        Path file = Files.createTempFile("input", ".txt");
        Files.writeString(file, input);
        UserInput.read(file);
        main.toolWindow("Log");
        return com.intellij.openapi.wm.ToolWindowManager.getInstance(main.project()).getToolWindow("Log")
            .getContentManager().getSelectedContent().getComponent();
    }

    /**
     * Depth-first search that checks a component before its children and returns the first match
     * of the type, or null when none is found.
     */
    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates the parent folders first, because the device paths lie several levels below folders
     * that don't exist yet.
     */
    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
