/*
 * Runs the profiler end to end against a device whose files live in a temporary SDK folder. The
 * class setup copies the bridge, writes proc files for processes 1234 and 1300 and the device's
 * CPU stat, starts the application, points the SDK setting at the folder, launches the daemon
 * through the bridge's shell and waits for its proc/9001 entry, connects the bridge, and builds
 * the home page and session view every test shares. Sessions open through ProfilingPageFactory
 * with a SessionInfo that describes a live process or a local file; results are read back by
 * walking the Swing tree for label and tree texts, polling with waitFor because pages fill
 * asynchronously. DialogWrapper.setUser routes dialogs to a callback, and each use is reset to
 * null afterwards.
 */
package com.huawei.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.device.DeviceManager;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.process.ProcessManager;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.view.pages.OpenFileDialogUtil;
import com.huawei.profiler.view.pages.ProfilingPageFactory;
import com.huawei.profiler.view.pages.home.HomePage;
import com.huawei.profiler.view.sessions.SessionsManagerView;
import com.huawei.profiler.view.trace.AbstractNode;
import com.huawei.profiler.view.trace.EventDispatcher;
import com.huawei.profiler.view.trace.PerfTracePanel;
import com.huawei.profiler.view.trace.vm.IFuncNode;
import com.huawei.profiler.view.widgets.TraceSimpleRow;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profiler job from the start: with the tool window made by its registered factory, a process of the hdc stand-in's
 * device is profiled live through the daemon stand-in (CPU and memory charts, then stopped), and perf files are loaded
 * and an application trace (the calls of each thread of the chosen process and their bottom-up tree; a damaged file is
 * reported); the daemon, which the device bridge's shell runs, ends with the bridge.
 */
public class ProfilerJobTest {
    /**
     * One folder for the whole class, so the SDK made in setup and the files made in tests share a
     * root from which stopDaemon can rebuild the bridge path.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    /**
     * The bridge shell that runs the daemon; the live test waits for it to end once the bridge is
     * destroyed.
     */
    private static Process daemon;

    /**
     * Charts and trace views appear under its root panel, which the tests search for texts and
     * rows.
     */
    private static HomePage home;

    /**
     * Bound to home; loaded files and the live session appear under its root panel.
     */
    private static SessionsManagerView sessions;

    @BeforeClass
    public static void startWithDevice() throws Exception {
        Path toolchains = Files.createDirectories(FOLDER.newFolder("sdk").toPath().resolve("8/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"3.2.7.5\", \"apiVersion\": 8, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        // Process 1234 is the profiled app: VmRSS 81920 kB is 81920 / 1024 = 80 MB, the
        // "Total:80MB" awaited later, and the stat line's utime and stime fields (14th and 15th,
        // 100 and 50) are the counters the live test grows.
        Path app = Files.createDirectories(toolchains.resolve("device/proc/1234"));
        Files.writeString(app.resolve("cmdline"), "com.example.app");
        Files.writeString(app.resolve("status"), "VmRSS:\t 81920 kB\nRssAnon:\t 40960 kB\nRssFile:\t 20480 kB\n");
        Files.writeString(app.resolve("stat"), "1234 (app) S 1 1234 1234 0 -1 0 0 0 0 0 100 50 0 0\n");
        // Device-wide cpu line: user 1000, nice 0, system 500, idle 8000.
        Files.writeString(toolchains.resolve("device/proc/stat"), "cpu  1000 0 500 8000 0 0 0 0 0 0\n");
        // Process 1300 has only a cmdline, enough to be listed by name.
        Files.writeString(Files.createDirectories(toolchains.resolve("device/proc/1300")).resolve("cmdline"), "com.example.music");
        main = Main.start(FOLDER.newFolder("project").toPath());
        // The SDK location is written after start, into the running application's properties, and
        // points at the root two levels above toolchains.
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        // the device's daemon, started through the device bridge as the plug-in starts it (hdc shell hiprofilerd), with
        // the class path that the start gives it
        ProcessBuilder shell = new ProcessBuilder(toolchains.resolve("hdc").toString(), "-t", "STANDIN0001", "shell",
            "hiprofilerd");
        shell.environment().put("HIPROFILERD_CLASSPATH", System.getProperty("java.class.path"));
        daemon = shell.start();
        // Blocks until proc/9001/cmdline exists on the device, the entry the live test expects to
        // vanish when the daemon ends; waitFor gives up after 30 s without failing.
        waitFor(() -> Files.exists(toolchains.resolve("device/proc/9001/cmdline")), Boolean::booleanValue);
        // hdc connected, as the device selector's provider does with the SDK's hdc when the IDE's toolbar shows it
        HarmonyDebugConnector.createConnect(toolchains.resolve("hdc").toString(), true).initIfNeeded(true);
        main.toolWindow("Profiler");
        home = new HomePage(main.project());
        sessions = new SessionsManagerView(home);
    }

    @AfterClass
    public static void stopDaemon() throws Exception {
        // Rebuilds the bridge path from the class folder's root, as setup's local path is gone,
        // and waits for its kill command to exit.
        new ProcessBuilder(Paths.get(FOLDER.getRoot().getPath(), "sdk/8/toolchains/hdc").toString(), "kill").start().waitFor();
    }

    @Test
    public void liveSessionChartsTheProcessAndStops() throws Exception {
        // Polls until the device list is non-empty and takes its first device.
        DeviceIPPortInfo device = waitFor(() -> DeviceManager.getInstance().getDevicesInfo(false), list -> !list.isEmpty())
            .get(0);
        List<ProcessInfo> processes = ProcessManager.getInstance().getProcessList(device);
        // Only names starting with "com." are compared, which drops any other listed process; the
        // order 1234 then 1300 is asserted too.
        assertEquals(List.of("com.example.app", "com.example.music"),
            processes.stream().map(ProcessInfo::getProcessName).filter(name -> name.startsWith("com.")).toList());
        Path stat = Paths.get(FOLDER.getRoot().getPath(), "sdk/8/toolchains/device/proc");
        SessionInfo.Builder session = SessionInfo.builder().setSessionsType(SessionsType.APP).deviceIPPortInfo(device)
            .processInfo(processes.stream().filter(process -> "1234".equals(process.getProcessId())).findFirst().orElseThrow());
        // Creating the page starts the live session for process 1234.
        new ProfilingPageFactory().createProfilingPage(session.build(), sessions);
        // the device's process runs: its CPU times grow against the device's
        for (int tick = 1; tick <= 6; tick++) {
            Files.writeString(stat.resolve("1234/stat"), "1234 (app) S 1 1234 1234 0 -1 0 0 0 0 0 " + (100 + tick * 10)
                + " " + (50 + tick * 10) + " 0 0\n");
            Files.writeString(stat.resolve("stat"), "cpu  " + (1000 + tick * 40) + " 0 " + (500 + tick * 20) + " "
                + (8000 + tick * 40) + " 0 0 0 0 0 0\n");
            Thread.sleep(500);
        }
        waitFor(() -> texts(home.getRootPanel()), texts -> texts.contains("Total:80MB") && texts.contains("Total:60%"));
        // The session entry joins the device serial and the process name.
        assertTrue(texts(sessions.getRootPanel()).contains("STANDIN0001 com.example.app"));
        // Stopping removes the live session, so getLiveAppSession is then empty.
        sessions.stopAppSession(sessions.getLiveAppSession().orElseThrow());
        assertFalse(sessions.getLiveAppSession().isPresent());

        // a process that has ended on the device by the time it is picked: the daemon refuses it, the user is told
        List<String> shown = new ArrayList<>();
        // Dialogs are captured as "title: texts" instead of being shown, so the error can be
        // asserted.
        DialogWrapper.setUser(dialog -> shown.add(dialog.getTitle() + ": " + texts(dialog.getContentPane())));
        // Pid 4321 has no proc folder on the device, so the daemon cannot collect it.
        ProcessInfo gone = new ProcessInfo();
        gone.setProcessId("4321");
        gone.setProcessName("com.example.gone");
        new ProfilingPageFactory().createProfilingPage(SessionInfo.builder().setSessionsType(SessionsType.APP)
            .deviceIPPortInfo(device).processInfo(gone).build(), sessions);
        waitFor(() -> shown, list -> list.toString().contains("Failed to collect the profiler data."));
        // Reset before asserting, so a failing assertion can't leave the capture in place for
        // later tests; waitFor returns the list even after a timeout.
        DialogWrapper.setUser(null);
        assertTrue(shown.toString(), shown.toString().contains("Failed to collect the profiler data."));

        // the device bridge ends (the device list's provider ends it with the application, as at the start's end): what
        // its shells run on the device ends with it, the daemon too
        HarmonyDebugConnector.destroyConnect();
        // Waits up to 20 s for the shell process to end, after which the daemon's proc/9001 entry
        // must be gone.
        assertTrue(daemon.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
        assertFalse(Files.exists(stat.resolve("9001/cmdline")));
    }

    @Test
    public void aClickedCallShowsItsOwnBottomUpTree() throws Exception {
        // Two ui samples: ui;tap;draw and ui;wait; clicking tap must show tap's tree and not
        // wait's.
        Path perf = FOLDER.newFile("tap.trace").toPath();
        Files.writeString(perf, "HIPERF samples\n1000000 201 ui ui;tap;draw\n2000000 201 ui ui;wait\n");
        load(perf);
        // The view is the PerfTracePanel holding the row labelled "ui 201", thread name then id.
        Component first = waitFor(() -> viewOf("ui 201"), view -> view != null);
        click(first, "tap");
        List<String> texts = texts(first);
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("tap  total"))
            && texts.stream().noneMatch(text -> text.startsWith("wait  total")));

        // a click in another loaded file's view leaves this one as it is
        Path other = FOLDER.newFile("scroll.trace").toPath();
        Files.writeString(other, "HIPERF samples\n1000000 301 render render;scroll;paint\n");
        // The second file gets its own panel; clicking scroll there must leave the first view's
        // texts equal to those read before.
        load(other);
        click(waitFor(() -> viewOf("render 301"), view -> view != null), "scroll");
        assertEquals(texts, texts(first));
    }

    /**
     * Finds the first row under the home panel whose texts contain the thread label and returns
     * its enclosing PerfTracePanel, or null, on which waitFor keeps polling.
     */
    private static Component viewOf(String thread) {
        return rows(home.getRootPanel()).stream().filter(row -> texts(row).contains(thread)).findFirst()
            .map(row -> SwingUtilities.getAncestorOfClass(PerfTracePanel.class, row)).orElse(null);
    }

    /**
     * Clicks every node in the view's rows whose function name equals call, through invokeAndWait
     * so the dispatch has run on the event thread before the caller reads texts.
     */
    private static void click(Component view, String call) throws Exception {
        for (TraceSimpleRow<?> row : rows(view)) {
            for (AbstractNode node : row.fetchNodes()) {
                if (call.equals(((IFuncNode<?>) node).getData().getFuncName())) {
                    SwingUtilities.invokeAndWait(() -> EventDispatcher.dispatcherClickListener(node));
                }
            }
        }
    }

    @Test
    public void loadedFilesShowEachThreadsCallsAndADamagedOneIsReported() throws Exception {
        Path perf = FOLDER.newFile("app.trace").toPath();
        // Samples 1000000 apart count 1000 us each, as the asserted totals show: loadData is in
        // two main-thread samples, so 2000 us all its own, and onCreate in three, 3000 us with 0
        // self since each of its samples has a deeper call.
        Files.writeString(perf, "HIPERF samples\n1000000 101 main main;onCreate;loadData\n2000000 101 main main;onCreate;loadData\n"
            + "3000000 101 main main;onCreate;render\n4000000 101 main main;idle\n1500000 102 worker run;compress\n");
        load(perf);
        // Two waits because the file's name appears in the session panel and the thread rows in
        // the home panel.
        waitFor(() -> texts(sessions.getRootPanel()), found -> found.contains("app.trace"));
        List<String> texts = waitFor(() -> texts(home.getRootPanel()), found -> found.contains("worker 102"));
        assertTrue(texts.toString(), texts.contains("main 101") && texts(sessions.getRootPanel()).contains("app.trace"));
        assertTrue(texts.toString(), texts.contains("loadData  total 2000 us  self 2000 us"));
        assertTrue(texts.toString(), texts.contains("onCreate  total 3000 us  self 0 us"));

        // an application trace of two processes: the trace streamer makes its database, the user picks the first process
        Path trace = FOLDER.newFile("app.htrace").toPath();
        // Begin marks B|pid|name and end marks E|pid: onCreate of 1234 spans 100.000100 to
        // 100.002100 s, i.e. 2000 us, while draw on thread 1240 of the same process begins with no
        // end.
        Files.writeString(trace, "OHOSPROF\n app-1234 ( 1234) [000] ...1 100.000100: tracing_mark_write: B|1234|onCreate\n"
            + " app-1234 ( 1234) [000] ...1 100.002100: tracing_mark_write: E|1234\n"
            + " RenderThread-1240 ( 1234) [001] ...1 100.001000: tracing_mark_write: B|1234|draw\n"
            + " music-1300 ( 1300) [002] ...1 100.000500: tracing_mark_write: B|1300|play\n");
        // The process picker is answered by pressing its OK button, keeping the first process,
        // 1234, selected.
        DialogWrapper.setUser(dialog -> ((javax.swing.AbstractButton) find(dialog.getRootPane(), "OK")).doClick());
        new ProfilingPageFactory().createProfilingPage(SessionInfo.builder().setSessionsType(SessionsType.TRACE_LOCAL_FILE)
            .setProfilingType(ProfilingType.APPLICATION_TRACE).setAppTrace(true).setFilePath(trace.toString()).build(),
            sessions);
        texts = waitFor(() -> texts(home.getRootPanel()), found -> found.contains("RenderThread 1240"));
        DialogWrapper.setUser(null);
        // Only 1234's threads are shown; music 1300 is left out.
        assertTrue(texts.toString(), texts.contains("app 1234") && !texts.contains("music 1300"));
        assertTrue(texts.toString(), texts.contains("onCreate  total 2000 us  self 2000 us"));

        // a system trace (the kernel's trace text) is told by its first line and joins the sessions; other text is not
        Path system = FOLDER.newFile("boot.ftrace").toPath();
        Files.writeString(system, "# tracer: nop\n app-1234 ( 1234) [000] ...1 100.000100: tracing_mark_write: B|1234|init\n");
        // The type is decided by the first line passed in, so the same file with "hello" gives NA.
        assertEquals(ProfilingType.SYSTEM_TRACE, OpenFileDialogUtil.getSessionsType("# tracer: nop", system.toFile()));
        assertEquals(ProfilingType.NA, OpenFileDialogUtil.getSessionsType("hello", system.toFile()));
        new ProfilingPageFactory().createProfilingPage(SessionInfo.builder().setSessionsType(SessionsType.TRACE_LOCAL_FILE)
            .setProfilingType(ProfilingType.SYSTEM_TRACE).setFilePath(system.toString()).build(), sessions);
        texts = waitFor(() -> texts(sessions.getRootPanel()), found -> found.contains("boot.ftrace"));
        assertTrue(texts.toString(), texts.contains("boot.ftrace"));
        // init has only a begin mark, so its total and self are 0 us.
        texts = waitFor(() -> texts(home.getRootPanel()), found -> found.contains("init  total 0 us  self 0 us"));
        assertTrue(texts.toString(), texts.contains("init  total 0 us  self 0 us"));

        Path damaged = FOLDER.newFile("damaged.trace").toPath();
        // The line after the header can't be parsed as a sample, which the load reports as a
        // damaged file.
        Files.writeString(damaged, "HIPERF samples\nnot a sample\n");
        List<String> shown = new ArrayList<>();
        DialogWrapper.setUser(dialog -> shown.add(dialog.getTitle() + ": " + texts(dialog.getContentPane())));
        load(damaged);
        waitFor(() -> shown, list -> !list.isEmpty());
        DialogWrapper.setUser(null);
        assertTrue(shown.toString(), shown.get(0).contains("The file is damaged."));
        // Gives a session that would be added after the error a second to appear before its
        // absence is asserted.
        Thread.sleep(1000);
        assertFalse(texts(sessions.getRootPanel()).contains("damaged.trace"));
    }

    /**
     * Opens the file as a local perf session of type HI_PERF.
     */
    private static void load(Path file) {
        // as the device menu's "Load from File" does with the file the user chose
        new ProfilingPageFactory().createProfilingPage(SessionInfo.builder().setSessionsType(SessionsType.PERF_LOCAL_FILE)
            .setProfilingType(ProfilingType.HI_PERF).setFilePath(file.toString()).build(), sessions);
    }

    /**
     * Depth-first search for the first AbstractButton whose text equals text; returns null when
     * none matches.
     */
    private static Component find(Component component, String text) {
        if (component instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) component).getText())) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every TraceSimpleRow in the subtree without looking inside a row itself.
     */
    private static List<TraceSimpleRow<?>> rows(Component component) {
        List<TraceSimpleRow<?>> rows = new ArrayList<>();
        if (component instanceof TraceSimpleRow) {
            rows.add((TraceSimpleRow<?>) component);
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                rows.addAll(rows(child));
            }
        }
        return rows;
    }

    /**
     * Gathers label texts and each displayed tree row's last path component, depth-first in
     * component order; collapsed tree rows are not counted.
     */
    private static List<String> texts(Component component) {
        List<String> texts = new ArrayList<>();
        if (component instanceof JLabel && ((JLabel) component).getText() != null) {
            texts.add(((JLabel) component).getText());
        }
        if (component instanceof JTree) {
            JTree tree = (JTree) component;
            for (int row = 0; row < tree.getRowCount(); row++) {
                texts.add(tree.getPathForRow(row).getLastPathComponent().toString());
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }

    /**
     * Calls value at once and then every 200 ms until done accepts it or 30 s pass, returning the
     * last value either way, so callers still assert on it; exceptions from value propagate.
     */
    private static <T> T waitFor(java.util.concurrent.Callable<T> value, Predicate<T> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        T result = value.call();
        while (!done.test(result) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            result = value.call();
        }
        return result;
    }
}
