/*
 * Exercises the client side of hvigor daemons against real node processes. One test has hvigor
 * start a daemon and runs Build HAP through the IDE. Another starts the daemon's boot script
 * directly and drives a connection by hand. A third checks the locking of the daemon registry
 * file. The class setup points user.home at a temporary folder once for all tests, so every
 * DaemonClientRegistry made here reads and writes the registry under that folder. Each test that
 * starts a daemon kills it in a finally block, so a failed assertion leaves no process running.
 */
package com.huawei.hvigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.client.connect.HvigorConnection;
import com.huawei.hvigor.client.connect.HvigorConnector;
import com.huawei.hvigor.client.protocol.BuildEvent;
import com.huawei.hvigor.client.protocol.HvigorParamsParser;
import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.run.HvigorProcessHandler;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The daemon client sends a build to a hvigor daemon on the loopback and streams its output to the run's process
 * handler, which ends with the daemon's exit code.
 */
public class HvigorDaemonTest {
    /**
     * Temporary folder used as user.home for the whole class. The lock test builds the registry
     * paths under it, and the first test passes it as HOME to node so the daemon and the client
     * share one registry.
     */
    private static Path home;

    /** The daemon registry is read under the user's home, here one of the test's own. */
    @BeforeClass
    public static void ownHome() throws IOException {
        home = Files.createTempDirectory("home");
        System.setProperty("user.home", home.toString());
    }

    /**
     * With the SDK the project's build profile names installed and the daemon that hvigor started for the project,
     * Build HAP is sent to that daemon.
     */
    @Test
    public void buildHapGoesToTheDaemonThatHvigorStartedForTheProject() throws Exception {
        // Lays out an SDK for API level 8 with the toolchains, ets and js components. Each
        // component sits in its own folder with a package file whose path field equals that
        // folder's name.
        Path sdk = Files.createTempDirectory("sdk");
        for (String component : List.of("toolchains", "ets", "js")) {
            Path folder = Files.createDirectories(sdk.resolve("8").resolve(component));
            Files.writeString(folder.resolve("oh-uni-package.json"), "{\"path\": \"" + component
                + "\", \"version\": \"3.2.0.0\", \"apiVersion\": 8, \"displayName\": \"" + component + "\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        // PropertiesComponent needs a running host, so one is started on an empty folder before
        // the SDK location is stored. HvigorProjects.open then starts the host again on the
        // project.
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
        Main main = HvigorProjects.open();
        Path base = Paths.get(main.project().getBasePath());
        // Runs in the project folder with the class's HOME, so the daemon registers in the
        // registry that findProjectDaemon reads below. inheritIO sends its output to the console
        // that runs the tests.
        ProcessBuilder hvigor = new ProcessBuilder("node", "node_modules/@ohos/hvigor/bin/hvigor.js", "--start-daemon")
            .directory(base.toFile()).inheritIO();
        hvigor.environment().put("HOME", home.toString());
        assertEquals(0, hvigor.start().waitFor());
        // The lookup is keyed by the project's base path string. orElseThrow fails the test at
        // once when no daemon was registered for it.
        DaemonInfo daemon = new DaemonClientRegistry().findProjectDaemon(base.toString()).orElseThrow();
        try {
            main.action("com.huawei.deveco.build.ohos.actions.BuildHapAction", null);
            List<RunContentDescriptor> runs = RunContentManager.getInstance(main.project()).getAllDescriptors();
            // The newest run content descriptor is taken as the one Build HAP created.
            ProcessHandler handler = runs.get(runs.size() - 1).getProcessHandler();
            // The handler's string form is the failure message, so a plain process handler shows
            // which kind ran instead.
            assertTrue(String.valueOf(handler), handler instanceof HvigorProcessHandler);
            assertEquals(Integer.valueOf(0), handler.getExitCode());
            assertTrue(Files.isRegularFile(base.resolve("entry/build/default/outputs/default/entry-default-unsigned.hap")));
        } finally {
            // The pid comes from the registry entry. ifPresent skips the kill when that process
            // has already ended.
            ProcessHandle.of(daemon.getPid()).ifPresent(ProcessHandle::destroy);
        }
    }

    /** An update waits for the registry lock that another process holds, and keeps what that process wrote. */
    @Test
    public void registryUpdateWaitsForTheLockOfAnotherProcess() throws Exception {
        // The lock is a directory that exists before the registry is made, so setInfo blocks until
        // it is deleted.
        Path lock = Files.createDirectories(home.resolve(".hvigor/daemon/cache/daemon.json.lock"));
        DaemonClientRegistry registry = new DaemonClientRegistry();
        // setInfo runs on its own thread because it blocks while the lock exists.
        Thread update = new Thread(() -> registry.setInfo("ours", new DaemonInfo()));
        update.start();
        // The 300 ms pause lets the update reach the lock. daemon.json is then written while the
        // lock still stands, as the holder would, and only afterwards is the lock released.
        Thread.sleep(300);
        Files.writeString(lock.resolveSibling("daemon.json"), "{\"theirs\": {}}");
        Files.delete(lock);
        update.join();
        // Both keys can be present only if the update read the file after taking the lock; an
        // update that wrote its earlier view would have dropped theirs.
        assertTrue(registry.getInfo("theirs").isPresent() && registry.getInfo("ours").isPresent());
        // Both entries are removed so the shared registry under home is left without them.
        registry.removeInfo("theirs");
        registry.removeInfo("ours");
    }

    /**
     * Starts the daemon's boot script, builds the process handler by hand, and sends the build
     * over a connection, without a run configuration.
     */
    @Test
    public void buildThroughTheDaemonStreamsOutputAndEndsWithItsExitCode() throws Exception {
        Main main = HvigorProjects.open();
        Path base = Paths.get(main.project().getBasePath());
        ProcessBuilder builder = new ProcessBuilder("node", "node_modules/@ohos/hvigor/bin/daemon-process-boot-script.js")
            .directory(base.toFile());
        // A HOME of its own keeps this daemon out of the class's registry.
        builder.environment().put("HOME", Files.createTempDirectory("home").toString());
        Process daemon = builder.start();
        try {
            // Only the first line of the daemon's output is read, and it must end in the port. For
            // example, "listening on 45678" gives 45678 from the text after the last space.
            String line = new BufferedReader(new InputStreamReader(daemon.getInputStream(), StandardCharsets.UTF_8))
                .readLine();
            DaemonInfo info = new DaemonInfo();
            info.setPort(Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)));
            info.setPid((int) daemon.pid());
            // Element 0 is the script name; subList(1, size) drops it, so the parser sees only the
            // options and the task.
            List<String> params = List.of("hvigor.js", "--mode", "module", "-p", "product=default", "assembleHap");
            HvigorProcessHandler handler = new HvigorProcessHandler(
                new GeneralCommandLine(params), new ConcurrentHashMap<>());
            StringBuilder output = new StringBuilder();
            // The listener is added before startNotify, so no text emitted after start is missed.
            handler.addProcessListener(new ProcessAdapter() {
                @Override
                public void onTextAvailable(ProcessEvent event, Key outputType) {
                    output.append(event.getText());
                }
            });
            handler.startNotify();
            // The connection is made for this handler, so the daemon's output and exit code arrive
            // through it.
            HvigorConnection connection = HvigorConnector.getInstance(main.project(), handler).createConnection(info);
            connection.emit(BuildEvent.COMMON_BUILD.getValue(), HvigorParamsParser.parser(params.subList(1, params.size())));
            // waitFor returns false if the handler has not terminated within 30 000 ms.
            assertTrue(handler.waitFor(30_000));
            assertEquals(Integer.valueOf(0), handler.getExitCode());
            assertTrue(output.toString(), output.toString().contains("BUILD SUCCESSFUL"));
            assertTrue(Files.isRegularFile(base.resolve("entry/build/default/outputs/default/entry-default-unsigned.hap")));
        } finally {
            daemon.destroy();
        }
    }
}
