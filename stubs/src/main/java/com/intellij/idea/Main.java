/*
 * Stand-in for the IDE's start: it does the host's part for the plug-in. It sets up the core's application and a
 * project for a folder (CoreApplicationEnvironment / CoreProjectEnvironment), reads META-INF/host.xml (what the
 * stand-ins of the host's bundled plug-ins register) and META-INF/plugin.xml from the class path, registers what they
 * declare (services, extension points, extensions, actions, tool windows, settings pages, listeners), fires
 * application and project start-up, then does what its command line asks:
 *
 *   Main [FOLDER] [--input FILE] [--open FILE]... [--caret LINE:COL] [--type TEXT] [--action ID [--file FILE]]...
 *        [--toolwindow ID] [--settings ID] [--run NAME_OR_TYPE [--debug]]
 *
 * in that order, whatever the order on the line; it exits after, with exit code 1 after an exception. It goes by the descriptors alone. Tests call start(folder) and the same methods as the command line.
 */
package com.intellij.idea;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.openapi.application.PreloadingActivity;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.ide.IdeView;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.PropertiesComponentImpl;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.extensions.DefaultPluginDescriptor;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.PluginAware;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.extensions.impl.ExtensionPointImpl;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeExtensionPoint;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.project.impl.ProjectManagerImpl;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.ToolWindowImpl;
import com.intellij.pom.PomModel;
import com.intellij.pom.core.impl.PomModelImpl;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;

import org.picocontainer.PicoContainer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

public final class Main {
    private static final String HOST_XML = "META-INF/host.xml";
    private static final String PLUGIN_XML = "META-INF/plugin.xml";
    private static final String XINCLUDE = "http://www.w3.org/2001/XInclude";
    private static final String PLATFORM = "com.intellij";
    private static final String SERVICE_ANNOTATION = "Lcom/intellij/openapi/components/Service;";
    private static final List<String> STARTUP_POINTS = Arrays.asList(PLATFORM + ".startupActivity",
        PLATFORM + ".postStartupActivity", PLATFORM + ".backgroundPostStartupActivity");
    /**
     * The background tasks that the start-up activities queue, on the start's thread: as in the IDE, where such a task
     * (a sync) reports only later, they run once every start-up activity has run (and subscribed to what they report).
     */
    private static final ThreadLocal<List<com.intellij.openapi.progress.Task>> START_UP_TASKS = new ThreadLocal<>();

    /** The background tasks that runs' states started (an app's launch), on threads of their own. */
    private static final List<Thread> LAUNCHES = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Where the start prints what it registered and ran. */
    public static PrintStream out = System.out;

    /** Writes the stored settings the conversion changed, as they were read. */
    private static final org.jdom.output.XMLOutputter JDOM_OUT =
        new org.jdom.output.XMLOutputter(org.jdom.output.Format.getRawFormat());

    private static CoreApplicationEnvironment appEnv;
    private static Disposable root;
    private static PluginDescriptor plugin;
    private static String pluginId = PLATFORM;
    private static final List<Element> DECLARATIONS = new ArrayList<>();
    private static final List<Element> PROJECT_SERVICES = new ArrayList<>();
    private static final List<Element> PROJECT_LISTENERS = new ArrayList<>();
    private static final List<Element> TOOL_WINDOWS = new ArrayList<>();
    private static final List<Element> CONFIGURABLES = new ArrayList<>();
    private static final List<Element> NEEDS_PROJECT = new ArrayList<>();
    private static final List<Class<?>> PROJECT_LIGHT_SERVICES = new ArrayList<>();
    private static final Map<String, String> PROJECT_POINTS = new LinkedHashMap<>();

    private final MockProject project;

    private Main(MockProject project) {
        this.project = project;
    }

    public static void main(String[] args) throws Exception {
        boolean welcome = args.length == 0 || args[0].startsWith("--");
        List<String> rest = Arrays.asList(args).subList(welcome ? 0 : 1, args.length);
        // an exception that ends a command on the event queue ends the start as one in the command does
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            if (SwingUtilities.isEventDispatchThread()) {
                System.exit(1);
            }
        });
        Main started = null;
        try {
            if (valueOf(rest, "--input") != null) {
                UserInput.read(Paths.get(valueOf(rest, "--input")));
            }
            if (welcome) {
                // no project: the IDE shows its welcome frame
                boot();
                com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame.showIfNoProjectOpened();
            } else {
                started = start(Paths.get(args[0]));
                started.command(rest);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        if (GraphicsEnvironment.isHeadless() || !rest.contains("--toolwindow")) {
            // what the command handed to other threads and to the event queue (a job that goes on there later) runs
            // before the exit
            settle();
            java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
            javax.swing.SwingUtilities.invokeLater(queued::countDown);
            queued.await(5, java.util.concurrent.TimeUnit.MINUTES);
            if (started != null) {
                started.stopRuns();
            }
            exit();
            System.exit(0);
        }
    }

    /**
     * Does what the command line asks, in the order a user would: the files are opened in their editors (the last
     * one is the selected editor), the caret put,
     * then each action (in the order given) runs on them; then the settings page (a setting the tool window reads is
     * set before it), the tool window, the run.
     */
    public void command(List<String> rest) throws Exception {
        Path open = null;
        for (int i = 0; i < rest.size() - 1; i++) {
            if ("--open".equals(rest.get(i))) {
                open = Paths.get(rest.get(i + 1));
                open(open);
            }
        }
        if (valueOf(rest, "--caret") != null) {
            caret(valueOf(rest, "--caret"));
        }
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        long stamp = editor == null ? -1 : editor.getDocument().getModificationStamp();
        // typing given after --run is done while the run goes on (RunCommand), as an action there
        int runAt = rest.contains("--run") ? rest.indexOf("--run") : rest.size();
        if (valueOf(rest, "--type") != null && rest.indexOf("--type") < runAt) {
            type(valueOf(rest, "--type"));
        }
        // an action given after --run on the line is pressed while the run goes on (RunCommand)
        List<String> whileRunning = new ArrayList<>();
        for (int i = 0; i < rest.size() - 1; i++) {
            if ("--type".equals(rest.get(i)) && i > runAt) {
                whileRunning.add("--type=" + rest.get(i + 1));
            } else if ("--action".equals(rest.get(i)) && i > runAt) {
                whileRunning.add(rest.get(i + 1));
            } else if ("--hover".equals(rest.get(i)) && i < runAt) {
                hover(rest.get(i + 1));
            } else if ("--caret".equals(rest.get(i)) && i > rest.indexOf("--caret") && i < runAt) {
                // a later caret is put before the action that follows it
                caret(rest.get(i + 1));
            } else if ("--action".equals(rest.get(i))) {
                // a dialog the last action showed is answered first (its section may wait), and what it handed on done
                com.intellij.openapi.ui.DialogWrapper.waitUntilNoneShows();
                settle();
                com.intellij.xdebugger.XDebugSession before =
                    com.intellij.xdebugger.XDebuggerManager.getInstance(project).getCurrentSession();
                boolean wasPaused = before != null && before.isPaused();
                // each action takes the --file that follows it (before the next action), else the open file
                int next = rest.subList(i + 1, rest.size()).indexOf("--action");
                String file = valueOf(rest.subList(i, next < 0 ? rest.size() : i + 1 + next), "--file");
                if (file != null && !Files.exists(Paths.get(file))) {
                    // no file to select, as in the IDE (the context would fall back to the project's folder)
                    throw new IllegalArgumentException("--file " + file + ": no such file");
                }
                action(rest.get(i + 1), file == null ? open : Paths.get(file));
                waitForDebugger(before, wasPaused);
            }
        }
        settle();
        saveDocuments();
        if (editor != null && editor.getDocument().getModificationStamp() != stamp) {
            out.println("editor text (caret at " + editor.getCaretModel().getOffset() + "):");
            out.println(editor.getDocument().getText());
            out.println("(end of editor text)");
        }
        if (valueOf(rest, "--settings") != null) {
            settings(valueOf(rest, "--settings"));
        }
        if (valueOf(rest, "--toolwindow") != null) {
            toolWindow(valueOf(rest, "--toolwindow"));
            // what the window's page changed in documents is written to the files
            saveDocuments();
        }
        if (valueOf(rest, "--run") != null) {
            RunCommand.run(project, valueOf(rest, "--run"), rest.contains("--debug"), out, this, whileRunning);
        }
    }

    /** Commits the documents and writes the changed ones to their files, as the IDE does when its frame loses focus. */
    public void saveDocuments() {
        Runnable save = () -> {
            com.intellij.psi.PsiDocumentManager.getInstance(project).commitAllDocuments();
            FileDocumentManager.getInstance().saveAllDocuments();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            save.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(save);
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** `--caret LINE:COL` (from 1): puts the caret of the open editor there. */
    public void caret(String position) {
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) {
            throw new IllegalStateException("--caret: no text editor is open (--open FILE)");
        }
        int offset = offset(editor.getDocument(), position);
        editor.getCaretModel().moveToOffset(offset);
        // what the caret's listeners hand on (a language server's code actions there) is done before the next key
        settle();
        out.println("caret " + position + ": offset " + offset);
    }

    /** The offset of LINE:COL (from 1) in the document. */
    private static int offset(com.intellij.openapi.editor.Document document, String position) {
        String[] parts = position.split(":");
        int line = Math.min(Integer.parseInt(parts[0]) - 1, document.getLineCount() - 1);
        int column = parts.length > 1 ? Integer.parseInt(parts[1]) - 1 : 0;
        return Math.min(document.getLineStartOffset(line) + column, document.getLineEndOffset(line));
    }

    /**
     * `--hover LINE:COL` (from 1): the mouse rests over the open editor's text there (the caret stays); the hover
     * documentation the IDE then shows is printed (HostActions.hover).
     */
    public void hover(String position) throws Exception {
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) {
            throw new IllegalStateException("--hover: no text editor is open (--open FILE)");
        }
        int offset = offset(editor.getDocument(), position);
        out.println("hover " + position + ": offset " + offset);
        SwingUtilities.invokeAndWait(() -> com.intellij.openapi.application.ApplicationManager.getApplication()
            .runReadAction(() -> HostActions.hover(editor, com.intellij.psi.PsiDocumentManager.getInstance(project)
                .getPsiFile(editor.getDocument()), offset)));
    }

    private static String valueOf(List<String> args, String option) {
        int index = args.indexOf(option);
        return index >= 0 && index + 1 < args.size() ? args.get(index + 1) : null;
    }

    /** Boots the application and the plug-in (once per JVM), opens a project for the folder and fires start-up. */
    public static synchronized Main start(Path folder) {
        boot();
        return new Main(openProject(folder.toAbsolutePath().normalize()));
    }

    /**
     * The IDE's exit with runs still going: it asks whether to stop them, and its default answer (detach where the
     * handler prefers it, else terminate) stops each; their listeners hear the end (an app's run stops the app).
     */
    public void stopRuns() {
        for (com.intellij.execution.process.ProcessHandler handler
            : com.intellij.execution.ExecutionManager.getInstance(project).getRunningProcesses()) {
            out.println("exit: stopping the run that is still going (" + handler.getClass().getSimpleName() + ")");
            if (handler.detachIsDefault()) {
                handler.detachProcess();
            } else {
                handler.destroyProcess();
            }
            handler.waitFor(5_000);
        }
        // a debug session still going is stopped as the IDE's exit stops it (its launcher removes its forwards and
        // stops the app); what the stops handed on runs before the exit
        for (com.intellij.xdebugger.XDebugSession session
            : com.intellij.xdebugger.XDebuggerManager.getInstance(project).getDebugSessions()) {
            if (!session.isStopped()) {
                out.println("exit: stopping the debug session that is still going (" + session.getSessionName() + ")");
                session.stop();
            }
        }
        settle();
    }

    /**
     * The rest of the IDE's exit: the open projects close (their listeners hear it, their states are saved), the
     * application's states are saved and it is disposed,
     * projects first, so what the plug-in ties to them ends with them (the device bridge's server, which its own
     * disposable kills; a project's frames).
     */
    private static void exit() {
        Runnable exit = () -> {
            try {
                for (Project open : ProjectManager.getInstance().getOpenProjects()) {
                    ProjectManager.getInstance().closeProject(open);
                    Disposer.dispose(open);
                }
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
            try {
                StateStore.save(com.intellij.openapi.application.ApplicationManager.getApplication());
                Disposer.dispose(com.intellij.openapi.application.ApplicationManager.getApplication());
            } catch (RuntimeException e) {
                // a failing disposal is logged, as the IDE logs it, and the exit goes on
                e.printStackTrace(out);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            exit.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(exit);
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    public Project project() {
        return project;
    }

    // ---------------------------------------------------------------- application

    private static void boot() {
        if (appEnv != null) {
            return;
        }
        try {
            if (System.getProperty("idea.home.path") == null) {
                // the installation's bundled runtime (jbr) is the one the start runs on, in the layouts of both kinds
                // of installation (jbr/bin, jbr/Contents/Home/bin)
                Path home = Files.createTempDirectory("idea-home");
                Path runtime = Paths.get(System.getProperty("java.home"));
                Files.createDirectories(home.resolve("jbr/Contents"));
                Files.createSymbolicLink(home.resolve("jbr/Contents/Home"), runtime);
                for (String part : Arrays.asList("bin", "lib", "conf", "release")) {
                    if (Files.exists(runtime.resolve(part))) {
                        Files.createSymbolicLink(home.resolve("jbr").resolve(part), runtime.resolve(part));
                    }
                }
                // the installation's bundled C/C++ DAP server (tools/llvm/server/dap/linux), stood in for by the one
                // beside the plug-in home (stubs/dap-server)
                Path dapServer = Paths.get(System.getProperty("idea.plugin.home", "stubs/plugin-home")).toAbsolutePath()
                    .resolveSibling("dap-server").resolve("dap_server");
                if (Files.exists(dapServer)) {
                    Path bundled = home.resolve("tools/llvm/server/dap/linux/dap_server");
                    Files.createDirectories(bundled.getParent());
                    Files.createSymbolicLink(bundled, dapServer);
                    // and its script that starts the LLDB server on a legacy device (tools/llvm/scripts)
                    Files.createDirectories(home.resolve("tools/llvm/scripts"));
                    Files.createSymbolicLink(home.resolve("tools/llvm/scripts/start_lldb_server.sh"),
                        dapServer.resolveSibling("start_lldb_server.sh"));
                }
                // the installation's profiler tools (tools/profiler): the trace streamer stood in for by the one
                // beside the plug-in home (stubs/trace_streamer)
                Path streamer = Paths.get(System.getProperty("idea.plugin.home", "stubs/plugin-home")).toAbsolutePath()
                    .resolveSibling("trace_streamer").resolve("trace_streamer");
                if (Files.exists(streamer)) {
                    Files.createDirectories(home.resolve("tools/profiler"));
                    Files.createSymbolicLink(home.resolve("tools/profiler/trace_streamer"), streamer);
                }
                // the harmony plug-in's lite-wearable debug adapter (plugins/harmony/jerry-debug-server), stood in for
                // by the one in the plug-in home
                Path jerryServer = Paths.get(System.getProperty("idea.plugin.home", "stubs/plugin-home")).toAbsolutePath()
                    .resolve("jerry-debug-server");
                if (Files.exists(jerryServer)) {
                    Files.createDirectories(home.resolve("plugins/harmony"));
                    Files.createSymbolicLink(home.resolve("plugins/harmony/jerry-debug-server"), jerryServer);
                }
                // the harmony plug-in's legacy previewer folder (plugins/harmony/harmony-preview-server): the SDK's Java
                // previewer stood in for by the one in the plug-in home, and its mock jars: the previewer's agent (the
                // plug-in's code where it is) and the byte-code library it uses
                Path legacyPreviewer = Paths.get(System.getProperty("idea.plugin.home", "stubs/plugin-home"))
                    .toAbsolutePath().resolve("harmony-preview-server/PreviewerMain.java");
                if (Files.exists(legacyPreviewer)) {
                    Path mockJars = Files.createDirectories(home.resolve("plugins/harmony/harmony-preview-server/mock_jars"));
                    Files.createSymbolicLink(mockJars.resolveSibling("PreviewerMain.java"), legacyPreviewer);
                    String[] jars = {"agent", "com/huawei/asm/agent/transformer/PreviewerMockTransformer.class", "asm",
                        "org/objectweb/asm/ClassReader.class", "asm-tree", "org/objectweb/asm/tree/ClassNode.class"};
                    for (int i = 0; i < jars.length; i += 2) {
                        java.net.URL url = ClassLoader.getSystemResource(jars[i + 1]);
                        if (url != null) {
                            String entry = url.getPath().replaceFirst("^file:", "").replaceFirst("!/.*$", "")
                                .replaceFirst("/" + java.util.regex.Pattern.quote(jars[i + 1]) + "$", "");
                            Files.createSymbolicLink(mockJars.resolve(jars[i] + (entry.endsWith(".jar") ? ".jar" : "")),
                                Paths.get(java.net.URLDecoder.decode(entry, "UTF-8")));
                        }
                    }
                }
                // the scoring tool's device-side jar (plugins/scoring-tool/lib), stood in for by the one in the plug-in home
                Path scoringLib = Paths.get(System.getProperty("idea.plugin.home", "stubs/plugin-home")).toAbsolutePath()
                    .resolve("scoring-tool/lib");
                if (Files.exists(scoringLib)) {
                    Files.createDirectories(home.resolve("plugins/scoring-tool"));
                    Files.createSymbolicLink(home.resolve("plugins/scoring-tool/lib"), scoringLib);
                }
                System.setProperty("idea.home.path", home.toString());
            }
            // the host's first start: a configuration folder that holds no settings yet
            if (System.getProperty("ide.start.first") == null
                && !Files.isDirectory(Paths.get(PathManager.getConfigPath(), "options"))) {
                System.setProperty("ide.start.first", "true");
            }
            for (String resource : Arrays.asList(HOST_XML, PLUGIN_XML)) {
                readDescriptor(resource, DECLARATIONS);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the plug-in's descriptors", e);
        }
        // the IDE reports an error that its code logs and goes on; the core's default logger throws it
        com.intellij.openapi.diagnostic.Logger.setFactory(category -> new com.intellij.openapi.diagnostic.DefaultLogger(category) {
            @Override
            public void error(String message, Throwable t, String... details) {
                System.err.println("ERROR: " + message + detailsToString(details));
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
        root = Disposer.newDisposable("host");
        // the core's Java language (file types, parser, PSI services), as the IDE bundles it
        appEnv = new com.intellij.core.JavaCoreApplicationEnvironment(root) {
            @Override
            protected CoreLocalFileSystem createLocalFileSystem() {
                return new LocalFileSystem();
            }

            /**
             * The start runs a background task at once, so that its jobs are done when it returns. One that cannot be
             * cancelled (it follows another party's progress until that party reports, as a language server's
             * progress does) runs on a pooled thread, as in the IDE: at once it would hold the thread that sends
             * what it waits for. So does one that a run's state starts (it follows the run's process, which starts
             * once the state has returned), on a thread of its own.
             */
            @Override
            protected com.intellij.openapi.progress.ProgressManager createProgressIndicatorProvider() {
                return new com.intellij.openapi.progress.impl.CoreProgressManager() {
                    @Override
                    public void run(com.intellij.openapi.progress.Task task) {
                        // one queued on the event thread (by an action) runs on a pooled thread too, as in the IDE:
                        // at once it would hold the event thread, where what it waits for may have to run
                        if (!task.isModal() && (!task.isCancellable() || SwingUtilities.isEventDispatchThread())) {
                            runProcessWithProgressAsynchronously(task.asBackgroundable(),
                                new com.intellij.openapi.progress.EmptyProgressIndicator(), null);
                        } else if (!task.isModal() && START_UP_TASKS.get() != null) {
                            START_UP_TASKS.get().add(task);
                        } else if (!task.isModal() && startedByRunState()) {
                            // as in the IDE, the task gets going before the run's content shows: the run goes on once
                            // the task waits for something (at most five seconds)
                            // (a pooled thread, as in the IDE: the run's end waits for the work it does)
                            Thread worker = new Thread(() -> super.run(task), "pooled thread: " + task.getTitle());
                            LAUNCHES.add(worker);
                            worker.start();
                            long end = System.currentTimeMillis() + 5_000;
                            for (int idle = 0; idle < 2 && worker.isAlive() && System.currentTimeMillis() < end; ) {
                                idle = worker.getState() == Thread.State.RUNNABLE ? 0 : idle + 1;
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                        } else {
                            UserInput.Section answer = task.isModal() && task.isCancellable()
                                ? UserInput.take(task.getTitle()) : null;
                            if (answer != null) {
                                runCancelled(task, answer);
                            } else {
                                super.run(task);
                            }
                        }
                    }

                    /**
                     * A modal task whose progress dialog the user answers (`[TITLE]`, `wait = SECONDS`, `press =
                     * Cancel`): it runs on a pooled thread while the dialog goes on handling events, as the host's
                     * does; Cancel cancels its indicator, and the task's onCancel follows on the event thread.
                     */
                    private void runCancelled(com.intellij.openapi.progress.Task task, UserInput.Section answer) {
                        out.println("progress shown: " + task.getTitle());
                        com.intellij.openapi.progress.ProgressIndicator indicator =
                            new com.intellij.openapi.progress.EmptyProgressIndicator();
                        Thread worker = new Thread(() -> {
                            try {
                                runProcess(() -> task.run(indicator), indicator);
                            } catch (com.intellij.openapi.progress.ProcessCanceledException e) {
                                // cancelled: onCancel follows
                            }
                        }, task.getTitle());
                        java.awt.SecondaryLoop dialog =
                            java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                        Thread user = new Thread(() -> {
                            String wait = answer.get("wait");
                            try {
                                Thread.sleep(wait == null ? 0 : (long) (Double.parseDouble(wait) * 1000));
                                if ("Cancel".equals(answer.get("press"))) {
                                    out.println("progress " + task.getTitle() + ": press Cancel");
                                    indicator.cancel();
                                }
                                worker.join();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                            // handed to the dialog's own event loop, which has then begun
                            SwingUtilities.invokeLater(dialog::exit);
                        });
                        worker.start();
                        user.start();
                        com.intellij.openapi.ui.DialogWrapper.showing(() -> {
                            dialog.enter();
                            if (indicator.isCanceled()) {
                                task.onCancel();
                            } else {
                                task.onSuccess();
                            }
                            task.onFinished();
                        });
                    }

                    /** Whether a run's state starts the task, while it is executed (its process starts after). */
                    private boolean startedByRunState() {
                        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                            .anyMatch(frame -> "execute".equals(frame.getMethodName())
                                && com.intellij.execution.configurations.RunProfileState.class
                                .isAssignableFrom(frame.getDeclaringClass())));
                    }
                };
            }

            /**
             * The core's application drops what is handed to invokeLater and skips a process to run with progress; the
             * host runs the first on the event queue and the second in the calling thread, as a modal progress does.
             */
            @Override
            protected MockApplication createApplication(Disposable parentDisposable) {
                return new HostApplication(parentDisposable) {
                    @Override
                    public boolean runProcessWithProgressSynchronously(Runnable process, String title,
                        boolean canBeCanceled, boolean shouldShowModalWindow, com.intellij.openapi.project.Project project,
                        JComponent parentComponent, String cancelText) {
                        com.intellij.openapi.progress.ProgressManager.getInstance().runProcess(process,
                            new com.intellij.openapi.progress.util.StandardProgressIndicatorBase());
                        return true;
                    }

                    @Override
                    public void invokeLater(Runnable runnable) {
                        SwingUtilities.invokeLater(runnable);
                    }

                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.util.Condition<?> expired) {
                        SwingUtilities.invokeLater(runnable);
                    }

                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state) {
                        SwingUtilities.invokeLater(runnable);
                    }

                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state,
                        com.intellij.openapi.util.Condition<?> expired) {
                        SwingUtilities.invokeLater(runnable);
                    }
                };
            }
        };
        MockApplication app = appEnv.getApplication();
        com.intellij.openapi.fileTypes.FileTypeManager.getInstance().setExtensions(
            com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance());
        com.intellij.openapi.fileTypes.FileTypeRegistry.setInstanceSupplier(
            com.intellij.openapi.fileTypes.FileTypeManager::getInstance);
        app.registerService(ActionManager.class, new com.intellij.openapi.actionSystem.impl.ActionManagerImpl());
        app.registerService(ProjectManager.class, new ProjectManagerImpl());
        CoreApplicationEnvironment.registerApplicationExtensionPoint(TreeCopyHandler.EP_NAME, TreeCopyHandler.class);
        // the core declares the point of virtual file systems with a bean class its file manager does not read
        app.getExtensionArea().unregisterExtensionPoint("com.intellij.virtualFileSystem");
        app.getExtensionArea().registerExtensionPoint("com.intellij.virtualFileSystem",
            "com.intellij.openapi.vfs.impl.VirtualFileManagerImpl$VirtualFileSystemBean", ExtensionPoint.Kind.BEAN_CLASS,
            true);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(DocumentWriteAccessGuard.EP_NAME,
            DocumentWriteAccessGuard.class);
        app.registerService(TransactionGuard.class, new TransactionGuardImpl());
        app.registerService(com.intellij.psi.impl.DocumentCommitProcessor.class,
            new com.intellij.psi.impl.DocumentCommitReparser());
        // swapped on the event thread, where the core's Java environment queued a reload of binary files that asks for it
        runOnEventThread(() -> {
            app.getPicoContainer().unregisterComponent(FileDocumentManager.class.getName());
            app.registerService(FileDocumentManager.class, new FileDocumentManagerImpl());
            // commands run one at a time on the event thread, as in the IDE: one asked for on another thread (the
            // start's own, a pooled one) waits for it there
            app.getPicoContainer().unregisterComponent(com.intellij.openapi.command.CommandProcessor.class.getName());
            app.registerService(com.intellij.openapi.command.CommandProcessor.class,
                new com.intellij.openapi.command.impl.CoreCommandProcessor() {
                @Override
                public void executeCommand(com.intellij.openapi.project.Project project, Runnable command, String name,
                    Object groupId, com.intellij.openapi.command.UndoConfirmationPolicy policy, boolean record,
                    com.intellij.openapi.editor.Document document) {
                    runOnEventThread(() -> super.executeCommand(project, command, name, groupId, policy, record, document));
                }
            });
        });
        app.registerService(PropertiesComponent.class,
            new PropertiesComponentImpl(Paths.get(PathManager.getConfigPath(), "options", "properties.properties")));
        for (Element element : DECLARATIONS) {
            if ("id".equals(element.getTagName())) {
                pluginId = element.getTextContent().trim();
            }
        }
        plugin = new DefaultPluginDescriptor(PluginId.getId(pluginId), Main.class.getClassLoader());
        registerInstalledPlugin();
        ExtensionsAreaImpl area = app.getExtensionArea();
        for (Element section : DECLARATIONS) {
            if ("extensionPoints".equals(section.getTagName())) {
                for (Element point : children(section)) {
                    declareExtensionPoint(point, area);
                }
            }
        }
        for (Element section : DECLARATIONS) {
            switch (section.getTagName()) {
                case "extensions":
                    String ns = attr(section, "defaultExtensionNs", attr(section, "xmlns", PLATFORM));
                    for (Element extension : children(section)) {
                        // extensions of the plug-in's own project-level points go to each project as it opens
                        if (!PROJECT_POINTS.containsKey(ns + "." + extension.getTagName())) {
                            registerExtension(ns, extension, area, null);
                        }
                    }
                    break;
                case "actions":
                    for (Element action : children(section)) {
                        registerAction(action, null, attr(section, "resource-bundle", null));
                    }
                    break;
                case "applicationListeners":
                    for (Element listener : children(section)) {
                        subscribe(app.getMessageBus(), listener, null);
                    }
                    break;
                case "projectListeners":
                    PROJECT_LISTENERS.addAll(children(section));
                    break;
                default:
                    break;
            }
        }
        registerLightServices(app);
        // the plug-ins' application components, made once what the plug-ins declare is registered
        for (Element section : DECLARATIONS) {
            if ("application-components".equals(section.getTagName())) {
                for (Element component : children(section)) {
                    for (Element implementation : children(component)) {
                        if ("implementation-class".equals(implementation.getTagName())) {
                            try {
                                instantiate(implementation.getTextContent().trim(), null);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                            out.println("start-up: component " + implementation.getTextContent().trim());
                        }
                    }
                }
            }
        }
        for (Object customizer : extensions(area, PLATFORM + ".actionConfigurationCustomizer")) {
            ((com.intellij.openapi.actionSystem.impl.ActionConfigurationCustomizer) customizer)
                .customize(ActionManager.getInstance());
            out.println("start-up: actions customized by " + customizer.getClass().getName());
        }
        for (Object listener : extensions(area, PLATFORM + ".applicationInitializedListener")) {
            if (listener instanceof ApplicationInitializedListener) {
                ((ApplicationInitializedListener) listener).componentsInitialized();
                out.println("start-up: componentsInitialized " + listener.getClass().getName());
            }
        }
        for (Object activity : extensions(area, PLATFORM + ".preloadActivity")) {
            if (activity instanceof PreloadingActivity) {
                ((PreloadingActivity) activity).preload(new EmptyProgressIndicator());
                out.println("start-up: preloaded " + activity.getClass().getName());
            }
        }
        app.getMessageBus().syncPublisher(AppLifecycleListener.TOPIC).appFrameCreated(Collections.emptyList());
        out.println("start-up: appFrameCreated published");
    }

    /**
     * Records the plug-in as installed, under its id and the ids its module entries provide, in the folder named by
     * the system property idea.plugin.home (where its lib/ folder is; the home folder by default), so that
     * PluginManagerCore finds it and its install path.
     */
    private static void registerInstalledPlugin() {
        java.nio.file.Path home = Paths.get(System.getProperty("idea.plugin.home", PathManager.getHomePath()));
        List<String> ids = new ArrayList<>(Collections.singletonList(pluginId));
        for (Element element : DECLARATIONS) {
            if ("module".equals(element.getTagName())) {
                ids.add(attr(element, "value", pluginId));
            }
        }
        java.util.Set<com.intellij.ide.plugins.IdeaPluginDescriptorImpl> descriptors = new java.util.LinkedHashSet<>();
        for (String id : ids) {
            com.intellij.ide.plugins.RawPluginDescriptor raw = new com.intellij.ide.plugins.RawPluginDescriptor();
            raw.id = id;
            raw.name = id;
            // a bundled plug-in without a version of its own has the IDE's build, from the application info
            raw.version = com.intellij.openapi.application.impl.ApplicationInfoImpl.getShadowInstance().getBuild()
                .asStringWithoutProductCode();
            descriptors.add(new com.intellij.ide.plugins.IdeaPluginDescriptorImpl(raw, home, false, PluginId.getId(id),
                null, false, false));
        }
        com.intellij.ide.plugins.PluginManagerCore.setPluginSet(
            new com.intellij.ide.plugins.PluginSetBuilder(descriptors).createPluginSetWithEnabledModulesMap());
        out.println("plug-in " + ids + ": installed at " + home);
    }

    private static void readDescriptor(String resource, List<Element> into) throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                out.println("descriptor " + resource + ": not on the class path");
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            for (Element element : children(document.getDocumentElement())) {
                if ("include".equals(element.getLocalName()) && XINCLUDE.equals(element.getNamespaceURI())) {
                    readDescriptor(attr(element, "href", "").replaceFirst("^/", ""), into);
                } else {
                    into.add(element);
                }
            }
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException("Cannot parse " + resource, e);
        }
    }

    private static void declareExtensionPoint(Element point, ExtensionsAreaImpl area) {
        String name = attr(point, "qualifiedName", pluginId + "." + attr(point, "name", ""));
        String beanClass = attr(point, "beanClass", null);
        String className = beanClass != null ? beanClass : attr(point, "interface", Object.class.getName());
        ExtensionPoint.Kind kind = beanClass != null ? ExtensionPoint.Kind.BEAN_CLASS : ExtensionPoint.Kind.INTERFACE;
        if ("IDEA_PROJECT".equals(attr(point, "area", null))) {
            PROJECT_POINTS.put(name, className + "|" + kind);
        } else if (!area.hasExtensionPoint(name)) {
            area.registerExtensionPoint(name, className, kind, true);
        }
        out.println("extension point " + name + ": " + className);
    }

    // ---------------------------------------------------------------- extensions

    private static void registerExtension(String ns, Element element, ExtensionsAreaImpl area, MockProject project) {
        String tag = element.getTagName();
        String name = ns + "." + tag;
        try {
            if (PLATFORM.equals(ns) && registerPlatformEntry(tag, element, project)) {
                return;
            }
            ExtensionPointImpl<Object> point = area.getExtensionPointIfRegistered(name);
            Object extension;
            if (point != null && isBeanPoint(point)) {
                extension = keyedBean(newBean(point.getExtensionClass()), element);
            } else if (point == null && attr(element, "language", null) != null && implementation(element) != null) {
                point = pointFor(area, name, LanguageExtensionPoint.class);
                extension = keyedBean(new LanguageExtensionPoint<>(), element);
            } else if (point == null && attr(element, "forClass", null) != null && implementation(element) != null) {
                // a class-keyed extension (lang.elementManipulator): its bean, as ClassExtension reads it
                point = pointFor(area, name, com.intellij.openapi.util.ClassExtensionPoint.class);
                extension = keyedBean(new com.intellij.openapi.util.ClassExtensionPoint<>(), element);
                ((com.intellij.openapi.util.ClassExtensionPoint<?>) extension).psiElementClass = attr(element, "forClass", null);
            } else if (point == null && attr(element, "filetype", attr(element, "fileType", null)) != null
                && implementation(element) != null) {
                point = pointFor(area, name, FileTypeExtensionPoint.class);
                extension = keyedBean(newBean(FileTypeExtensionPoint.class), element);
            } else if (implementation(element) != null) {
                if (point == null) {
                    area.registerExtensionPoint(name, Object.class.getName(), ExtensionPoint.Kind.INTERFACE, true);
                    point = area.getExtensionPoint(name);
                }
                extension = instantiate(implementation(element), project);
                if (extension instanceof com.intellij.codeInsight.template.TemplateContextType) {
                    ((com.intellij.codeInsight.template.TemplateContextType) extension)
                        .setContextId(attr(element, "contextId", null));
                }
                if (extension == null) {
                    NEEDS_PROJECT.add(element);
                    return;
                }
            } else {
                out.println("extension " + name + ": nothing to register (no class named)");
                return;
            }
            if (attr(element, "order", null) != null) {
                // an extension that asks for its place among the point's others (first, last, before or after one)
                point.registerExtension(extension,
                    com.intellij.openapi.extensions.LoadingOrder.readOrder(attr(element, "order", null)), root);
            } else {
                point.registerExtension(extension, plugin, root);
            }
            out.println("extension " + name + ": " + describe(extension));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            out.println("extension " + name + ": not registered (" + e + ")");
        }
    }

    /** Entries of plugin.xml that the host itself keeps rather than puts on an extension point. */
    private static boolean registerPlatformEntry(String tag, Element element, MockProject project)
        throws ReflectiveOperationException {
        switch (tag) {
            case "applicationService":
                registerService(appEnv.getApplication(), element);
                return true;
            case "projectService":
                PROJECT_SERVICES.add(element);
                return true;
            case "moduleService":
                com.intellij.openapi.module.impl.ModuleImpl.MODULE_SERVICES.put(
                    attr(element, "serviceInterface", attr(element, "serviceImplementation", "")),
                    attr(element, "serviceImplementation", ""));
                out.println("module service " + attr(element, "serviceImplementation", ""));
                return true;
            case "defaultLiveTemplates":
                ExpandLiveTemplate.TEMPLATE_SETS.add(attr(element, "file", ""));
                return true;
            case "toolWindow":
                TOOL_WINDOWS.add(element);
                out.println("tool window " + attr(element, "id", "") + ": " + attr(element, "factoryClass", ""));
                return true;
            case "applicationConfigurable":
            case "projectConfigurable":
            case "codeCompletionConfigurable":
                CONFIGURABLES.add(element);
                if ("applicationConfigurable".equals(tag)) {
                    pointFor(appEnv.getApplication().getExtensionArea(), PLATFORM + "." + tag, ConfigurableEP.class)
                        .registerExtension(fillBean(new ConfigurableEP<>(), element), plugin, root);
                }
                out.println("settings page " + attr(element, "id", "") + ": " + implementation(element));
                return true;
            case "fileType":
                registerFileType(element);
                return true;
            case "notificationGroup":
                new com.intellij.notification.NotificationGroup(attr(element, "id", ""),
                    com.intellij.notification.NotificationDisplayType.valueOf(attr(element, "displayType", "BALLOON")));
                out.println("notification group " + attr(element, "id", ""));
                return true;
            default:
                return false;
        }
    }

    private static void registerFileType(Element element) throws ReflectiveOperationException {
        Class<?> type = Class.forName(attr(element, "implementationClass", ""), true, Main.class.getClassLoader());
        Field field = type.getField(attr(element, "fieldName", "INSTANCE"));
        FileType fileType = (FileType) field.get(null);
        for (String extension : attr(element, "extensions", "").split(";")) {
            if (!extension.isBlank()) {
                appEnv.registerFileType(fileType, extension.trim());
            }
        }
        for (String name : (attr(element, "fileNames", "") + ";" + attr(element, "patterns", "")).split(";")) {
            if (!name.isBlank()) {
                com.intellij.openapi.fileTypes.FileTypeManager.getInstance().associate(fileType, name.trim());
            }
        }
        out.println("file type " + fileType.getName() + ": " + attr(element, "extensions", "") + " "
            + attr(element, "fileNames", "") + " " + attr(element, "patterns", ""));
    }

    private static void registerService(com.intellij.mock.MockComponentManager manager, Element element)
        throws ReflectiveOperationException {
        ClassLoader loader = Main.class.getClassLoader();
        String implementation = attr(element, "serviceImplementation", null);
        Class<Object> key = cast(Class.forName(attr(element, "serviceInterface", implementation), false, loader));
        register(manager, key, cast(Class.forName(implementation, false, loader)));
        out.println("service " + key.getName() + ": " + implementation);
    }

    private static <T> void register(com.intellij.mock.MockComponentManager manager, Class<T> key,
        Class<? extends T> implementation) {
        manager.registerService(key, implementation);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> cast(Class<?> type) {
        return (Class<T>) type;
    }

    private static boolean isBeanPoint(ExtensionPointImpl<?> point) {
        return point.getClass().getSimpleName().startsWith("Bean");
    }

    private static ExtensionPointImpl<Object> pointFor(ExtensionsAreaImpl area, String name, Class<?> beanClass) {
        if (!area.hasExtensionPoint(name)) {
            area.registerExtensionPoint(name, beanClass.getName(), ExtensionPoint.Kind.BEAN_CLASS, true);
        }
        return area.getExtensionPoint(name);
    }

    private static String implementation(Element element) {
        for (String name : Arrays.asList("implementation", "implementationClass", "instance", "class",
            "serviceImplementation", "factoryClass", "className")) {
            if (attr(element, name, null) != null) {
                return attr(element, name, null);
            }
        }
        return null;
    }

    /** Sets a bean's fields from the element's attributes (by @Attribute name or by field name). */
    private static Object newBean(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A language or file-type keyed bean: its key and class, whatever attribute names the class. */
    private static Object keyedBean(Object bean, Element element) throws IllegalAccessException {
        fillBean(bean, element);
        if (bean instanceof LanguageExtensionPoint && ((LanguageExtensionPoint<?>) bean).implementationClass == null) {
            ((LanguageExtensionPoint<?>) bean).implementationClass = implementation(element);
        }
        if (bean instanceof FileTypeExtensionPoint) {
            FileTypeExtensionPoint<?> fileTypeBean = (FileTypeExtensionPoint<?>) bean;
            fileTypeBean.filetype = attr(element, "filetype", attr(element, "fileType", fileTypeBean.filetype));
            if (fileTypeBean.implementationClass == null) {
                fileTypeBean.implementationClass = implementation(element);
            }
        }
        return bean;
    }

    private static Object fillBean(Object bean, Element element) throws IllegalAccessException {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Field field = beanField(bean.getClass(), attributes.item(i).getNodeName());
            if (field != null && !Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                String value = attributes.item(i).getNodeValue();
                if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                    field.set(bean, Boolean.parseBoolean(value));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(bean, Integer.parseInt(value));
                } else if (field.getType() == String.class) {
                    field.set(bean, value);
                }
            }
        }
        if (bean instanceof PluginAware) {
            ((PluginAware) bean).setPluginDescriptor(plugin);
        }
        return bean;
    }

    private static Field beanField(Class<?> type, String attribute) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                for (java.lang.annotation.Annotation annotation : field.getAnnotations()) {
                    if ("Attribute".equals(annotation.annotationType().getSimpleName())
                        && attribute.equals(annotationValue(annotation))) {
                        return field;
                    }
                }
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(attribute);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        return null;
    }

    private static Object annotationValue(java.lang.annotation.Annotation annotation) {
        try {
            return annotation.annotationType().getMethod("value").invoke(annotation);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Creates a class with its no-argument constructor, or with the project; null when it needs a project. */
    private static Object instantiate(String className, Project project) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className, true, Main.class.getClassLoader());
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == 0) {
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        }
        if (project == null) {
            return null;
        }
        Constructor<?> constructor = type.getDeclaredConstructor(Project.class);
        constructor.setAccessible(true);
        return constructor.newInstance(project);
    }

    private static List<Object> extensions(ExtensionsAreaImpl area, String name) {
        ExtensionPointImpl<Object> point = area.getExtensionPointIfRegistered(name);
        return point == null ? Collections.emptyList() : point.getExtensionList();
    }

    private static String describe(Object extension) {
        if (extension instanceof LanguageExtensionPoint) {
            LanguageExtensionPoint<?> bean = (LanguageExtensionPoint<?>) extension;
            return bean.implementationClass + " for " + bean.language;
        }
        if (extension instanceof FileTypeExtensionPoint) {
            FileTypeExtensionPoint<?> bean = (FileTypeExtensionPoint<?>) extension;
            return bean.implementationClass + " for " + bean.filetype;
        }
        return extension.getClass().getName();
    }

    // ---------------------------------------------------------------- light services

    /** Registers the plug-in's classes annotated @Service, which the IDE creates on first request. */
    private static void registerLightServices(MockApplication app) {
        for (String className : pluginClassNames()) {
            try {
                Class<?> type = Class.forName(className, false, Main.class.getClassLoader());
                Service service = type.getAnnotation(Service.class);
                if (service == null) {
                    continue;
                }
                // a service that can only be made for a project is the project's, whatever level it states
                if (Arrays.asList(service.value()).contains(Service.Level.PROJECT)
                    || Arrays.stream(type.getDeclaredConstructors()).allMatch(constructor ->
                        Arrays.equals(constructor.getParameterTypes(), new Class<?>[] {Project.class}))) {
                    PROJECT_LIGHT_SERVICES.add(type);
                } else if (app.getService(type) == null) {
                    app.registerService(type);
                    out.println("service " + className + " (light)");
                }
            } catch (ClassNotFoundException | LinkageError e) {
                out.println("service " + className + ": not registered (" + e + ")");
            }
        }
    }

    /** The classes beside plugin.xml whose class file names the @Service annotation. */
    private static List<String> pluginClassNames() {
        URL descriptor = Main.class.getClassLoader().getResource(PLUGIN_XML);
        List<String> names = new ArrayList<>();
        if (descriptor == null) {
            return names;
        }
        try {
            Path rootPath;
            FileSystem jar = null;
            if ("jar".equals(descriptor.getProtocol())) {
                jar = FileSystems.newFileSystem(descriptor.toURI(), Collections.emptyMap());
                rootPath = jar.getPath("/");
            } else {
                rootPath = Paths.get(descriptor.toURI()).getParent().getParent();
            }
            try (Stream<Path> walk = Files.walk(rootPath)) {
                for (Path file : (Iterable<Path>) walk::iterator) {
                    String relative = rootPath.relativize(file).toString();
                    if (relative.endsWith(".class") && new String(Files.readAllBytes(file),
                        StandardCharsets.ISO_8859_1).contains(SERVICE_ANNOTATION)) {
                        names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                    }
                }
            } finally {
                if (jar != null) {
                    jar.close();
                }
            }
        } catch (IOException | URISyntaxException e) {
            out.println("light services: cannot list the plug-in's classes (" + e + ")");
        }
        return names;
    }

    // ---------------------------------------------------------------- actions

    private static void registerAction(Element element, DefaultActionGroup parent, String bundle) {
        ActionManager manager = ActionManager.getInstance();
        try {
            AnAction action;
            switch (element.getTagName()) {
                case "action":
                    action = (AnAction) instantiate(attr(element, "class", ""), null);
                    break;
                case "group":
                    action = attr(element, "class", null) == null
                        ? new DefaultActionGroup() : (AnAction) instantiate(attr(element, "class", ""), null);
                    if (action instanceof DefaultActionGroup) {
                        ((DefaultActionGroup) action).setPopup(Boolean.parseBoolean(attr(element, "popup", "false")));
                    }
                    break;
                case "reference":
                    action = manager.getAction(attr(element, "ref", attr(element, "id", "")));
                    break;
                case "separator":
                    action = Separator.getInstance();
                    break;
                default:
                    return;
            }
            if (action == null) {
                return;
            }
            String id = attr(element, "id", null);
            if (id != null && !"reference".equals(element.getTagName())) {
                if (attr(element, "text", null) != null) {
                    action.getTemplatePresentation().setText(attr(element, "text", null));
                }
                if (attr(element, "description", null) != null) {
                    action.getTemplatePresentation().setDescription(attr(element, "description", null));
                }
                manager.registerAction(id, action);
                out.println("action " + id + ": " + action.getClass().getName());
            }
            if (parent != null) {
                parent.add(action);
            }
            for (Element child : children(element)) {
                if ("add-to-group".equals(child.getTagName())) {
                    AnAction group = manager.getAction(attr(child, "group-id", ""));
                    if (group instanceof DefaultActionGroup) {
                        ((DefaultActionGroup) group).add(action);
                    }
                } else if (action instanceof DefaultActionGroup) {
                    registerAction(child, (DefaultActionGroup) action, bundle);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            out.println("action " + attr(element, "id", "") + ": not registered (" + e + ")");
        }
    }

    // ---------------------------------------------------------------- listeners

    private static void subscribe(MessageBus bus, Element element, Project project) {
        String className = attr(element, "class", "");
        try {
            Object listener = instantiate(className, project);
            Topic<Object> topic = topic(attr(element, "topic", ""));
            bus.connect().subscribe(topic, listener);
            out.println("listener " + className + " on " + topic.getDisplayName());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            out.println("listener " + className + ": not subscribed (" + e + ")");
        }
    }

    /** The topic of a listener interface: its own static Topic field, or ProjectManager's for project events. */
    @SuppressWarnings("unchecked")
    private static Topic<Object> topic(String listenerClass) throws ReflectiveOperationException {
        Class<?> type = Class.forName(listenerClass, true, Main.class.getClassLoader());
        if (type == ProjectManagerListener.class) {
            return (Topic<Object>) (Topic<?>) ProjectManager.TOPIC;
        }
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Topic.class.isAssignableFrom(field.getType())) {
                return (Topic<Object>) field.get(null);
            }
        }
        throw new NoSuchFieldException("no Topic field in " + listenerClass);
    }

    // ---------------------------------------------------------------- project

    private static MockProject openProject(Path folder) {
        VirtualFile baseDir = LocalFileSystem.getInstance().findFileByNioFile(folder);
        if (baseDir == null) {
            throw new IllegalArgumentException("No such folder: " + folder);
        }
        convertProject(folder);
        Disposable projectDisposable = Disposer.newDisposable(root, "project " + folder);
        // the core's Java PSI of a project; its facade is host.xml's, its classes and packages are found under the
        // project's roots
        CoreProjectEnvironment environment = new com.intellij.core.JavaCoreProjectEnvironment(projectDisposable, appEnv) {
            @Override
            protected void registerJavaPsiFacade() {
            }

            @Override
            protected com.intellij.openapi.roots.FileIndexFacade createFileIndexFacade() {
                return new com.intellij.openapi.roots.impl.ProjectFileIndexFacade(getProject());
            }

            @Override
            protected com.intellij.openapi.roots.PackageIndex createCorePackageIndex() {
                return new com.intellij.openapi.roots.impl.PackageIndexImpl(getProject());
            }

            @Override
            protected com.intellij.psi.impl.file.impl.JavaFileManager createCoreFileManager() {
                return new com.intellij.psi.impl.file.impl.JavaFileManagerImpl(getProject());
            }

            @Override
            protected MockProject createProject(PicoContainer parent, Disposable disposable) {
                return new MockProject(parent, disposable) {
                    private final Map<Class<?>, Object> serviceLocks = new java.util.concurrent.ConcurrentHashMap<>();

                    /** A service is created once when two threads ask for it first together, as in the IDE. */
                    @Override
                    public <T> T getService(Class<T> serviceClass) {
                        synchronized (serviceLocks.computeIfAbsent(serviceClass, key -> new Object())) {
                            return super.getService(serviceClass);
                        }
                    }

                    /** A service the project creates loads its stored state (StateStore). */
                    @Override
                    protected void registerComponentInDisposer(Object component) {
                        super.registerComponentInDisposer(component);
                        StateStore.created(this, component);
                    }

                    @Override
                    public String getName() {
                        return folder.getFileName().toString();
                    }

                    @Override
                    public String getBasePath() {
                        return folder.toString();
                    }

                    @Override
                    public VirtualFile getBaseDir() {
                        return baseDir;
                    }

                    @Override
                    public String getLocationHash() {
                        return getName() + Integer.toHexString(folder.hashCode());
                    }

                    @Override
                    public boolean isOpen() {
                        return true;
                    }

                    @Override
                    public boolean isInitialized() {
                        return true;
                    }
                };
            }
        };
        MockProject project = environment.getProject();
        out.println("project " + project.getName() + ": " + folder);
        // the core's Java directory service asks for the file manager under the core's class
        project.registerService(com.intellij.core.CoreJavaFileManager.class, (com.intellij.core.CoreJavaFileManager)
            com.intellij.psi.impl.file.impl.JavaFileManager.getInstance(project));
        project.registerService(TreeAspect.class, new TreeAspect());
        // smart mode always: what waits for it runs later on the event thread, as in the IDE (the core's runs it at once)
        project.getPicoContainer().unregisterComponent(com.intellij.openapi.project.DumbService.class.getName());
        project.registerService(com.intellij.openapi.project.DumbService.class,
            new com.intellij.mock.MockDumbService(project) {
            @Override
            public void smartInvokeLater(Runnable runnable) {
                com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable);
            }

            @Override
            public void smartInvokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state) {
                com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable, state);
            }
        });
        project.registerService(PomModel.class, new PomModelImpl(project));
        CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), PsiTreeChangePreprocessor.EP.getName(),
            PsiTreeChangePreprocessor.class);
        CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), PsiTreeChangeListener.EP.getName(),
            PsiTreeChangeListener.class);
        ExtensionsAreaImpl area = project.getExtensionArea();
        for (Map.Entry<String, String> point : PROJECT_POINTS.entrySet()) {
            String[] parts = point.getValue().split("\\|");
            area.registerExtensionPoint(point.getKey(), parts[0], ExtensionPoint.Kind.valueOf(parts[1]), true);
        }
        for (Element section : DECLARATIONS) {
            if ("extensions".equals(section.getTagName())) {
                String ns = attr(section, "defaultExtensionNs", attr(section, "xmlns", PLATFORM));
                for (Element extension : children(section)) {
                    if (PROJECT_POINTS.containsKey(ns + "." + extension.getTagName())) {
                        registerExtension(ns, extension, area, project);
                    }
                }
            }
        }
        for (Element element : new ArrayList<>(NEEDS_PROJECT)) {
            NEEDS_PROJECT.remove(element);
            String ns = attr((Element) element.getParentNode(), "defaultExtensionNs", PLATFORM);
            registerExtension(ns, element, appEnv.getApplication().getExtensionArea(), project);
        }
        for (Element service : PROJECT_SERVICES) {
            try {
                registerService(project, service);
            } catch (ReflectiveOperationException | LinkageError e) {
                out.println("service " + attr(service, "serviceImplementation", "") + ": not registered (" + e + ")");
            }
        }
        for (Class<?> service : PROJECT_LIGHT_SERVICES) {
            project.registerService(service);
        }
        // the core's JVM facade (JavaPsiFacade.findClasses asks it) was made with the Java environment, before the
        // Java facade it keeps was registered from host.xml: made again now
        project.getPicoContainer().unregisterComponent(com.intellij.lang.jvm.facade.JvmFacade.class.getName());
        project.registerService(com.intellij.lang.jvm.facade.JvmFacade.class,
            new com.intellij.lang.jvm.facade.JvmFacadeImpl(project));
        project.registerService(PropertiesComponent.class,
            new PropertiesComponentImpl(folder.resolve(".idea").resolve("workspace.properties")));
        ToolWindowManager toolWindows = new ToolWindowManager(project);
        project.registerService(ToolWindowManager.class, toolWindows);
        for (Element element : TOOL_WINDOWS) {
            try {
                ToolWindowFactory factory = (ToolWindowFactory) instantiate(attr(element, "factoryClass", ""), project);
                if (factory.isApplicable(project)) {
                    toolWindows.registerToolWindow(attr(element, "id", ""), factory);
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                out.println("tool window " + attr(element, "id", "") + ": not registered (" + e + ")");
            }
        }
        for (Element listener : PROJECT_LISTENERS) {
            subscribe(project.getMessageBus(), listener, project);
        }
        ProjectManagerImpl projects = (ProjectManagerImpl) ProjectManager.getInstance();
        if (projects.getDefaultProject() == null) {
            projects.setDefaultProject(project);
        }
        projects.projectOpened(project);
        out.println("start-up: projectOpened published");
        START_UP_TASKS.set(new ArrayList<>());
        for (String name : STARTUP_POINTS) {
            for (Object activity : extensions(appEnv.getApplication().getExtensionArea(), name)) {
                if (activity instanceof StartupActivity) {
                    // as the host does, a failing activity is logged and the others still run
                    try {
                        ((StartupActivity) activity).runActivity(project);
                        out.println("start-up: ran " + activity.getClass().getName());
                    } catch (RuntimeException e) {
                        out.println("start-up: " + activity.getClass().getName() + " failed: " + e);
                        e.printStackTrace(out);
                    }
                }
            }
        }
        List<com.intellij.openapi.progress.Task> queued = START_UP_TASKS.get();
        START_UP_TASKS.remove();
        for (com.intellij.openapi.progress.Task task : queued) {
            out.println("start-up: background task " + task.getTitle());
            com.intellij.openapi.progress.ProgressManager.getInstance().run(task);
        }
        if (!Arrays.asList(projects.getOpenProjects()).contains(project)) {
            // as in the IDE, a closed project's documents are no longer followed by its PSI
            out.println("start-up: the project was closed by a start-up activity");
        }
        return project;
    }

    /**
     * The conversion the IDE offers as it opens a project, before it reads the project's settings: the registered
     * converter providers not yet applied to the project (their ids kept in `.idea/conversion.txt`, one a line) whose
     * run configurations processor finds that the stored configurations need it are listed in the dialog `Convert
     * Project` (Convert by default; `press = Cancel` in the input leaves the project as it is); on Convert they run,
     * the files whose configurations changed are written back and the providers are recorded.
     */
    private static void convertProject(Path folder) {
        Path idea = folder.resolve(".idea");
        Path record = idea.resolve("conversion.txt");
        try {
            List<String> done = Files.isRegularFile(record) ? Files.readAllLines(record) : new ArrayList<>();
            Map<Path, org.jdom.Document> files = com.intellij.execution.RunManager.storedFiles(idea);
            Map<org.jdom.Element, Path> stored = new java.util.LinkedHashMap<>();
            files.forEach((file, document) -> com.intellij.execution.RunManager.storedConfigurations(document)
                .forEach(configuration -> stored.put(configuration, file)));
            com.intellij.conversion.RunManagerSettings settings = stored::keySet;
            Map<com.intellij.conversion.ConverterProvider, com.intellij.conversion.ConversionProcessor<
                com.intellij.conversion.RunManagerSettings>> needed = new LinkedHashMap<>();
            for (Object extension : extensions(appEnv.getApplication().getExtensionArea(),
                PLATFORM + ".project.converterProvider")) {
                com.intellij.conversion.ConverterProvider provider = (com.intellij.conversion.ConverterProvider) extension;
                com.intellij.conversion.ConversionProcessor<com.intellij.conversion.RunManagerSettings> processor =
                    done.contains(provider.getId()) ? null
                        : provider.createConverter(() -> folder).createRunConfigurationsConverter();
                if (processor != null && processor.isConversionNeeded(settings)) {
                    needed.put(provider, processor);
                }
            }
            if (needed.isEmpty()) {
                return;
            }
            String descriptions = needed.keySet().stream()
                .map(com.intellij.conversion.ConverterProvider::getConversionDescription).collect(Collectors.joining("\n"));
            if (com.intellij.openapi.ui.Messages.showOkCancelDialog(descriptions, "Convert Project", "Convert", "Cancel",
                null) != com.intellij.openapi.ui.Messages.OK) {
                out.println("conversion: not converted");
                return;
            }
            Map<org.jdom.Element, String> before = new java.util.HashMap<>();
            stored.keySet().forEach(configuration -> before.put(configuration, JDOM_OUT.outputString(configuration)));
            needed.values().forEach(processor -> processor.process(settings));
            java.util.Set<Path> changed = new java.util.LinkedHashSet<>();
            stored.forEach((configuration, file) -> {
                if (!before.get(configuration).equals(JDOM_OUT.outputString(configuration))) {
                    changed.add(file);
                    out.println("conversion: run configuration " + configuration.getAttributeValue("name") + " is now "
                        + configuration.getAttributeValue("type") + " (" + folder.relativize(file) + ")");
                }
            });
            for (Path file : changed) {
                Files.writeString(file, JDOM_OUT.outputString(files.get(file)));
            }
            Files.createDirectories(idea);
            for (com.intellij.conversion.ConverterProvider provider : needed.keySet()) {
                done.add(provider.getId());
            }
            Files.write(record, done);
            out.println("conversion: done by " + needed.keySet().stream()
                .map(com.intellij.conversion.ConverterProvider::getId).collect(Collectors.joining(", ")));
        } catch (IOException e) {
            out.println("conversion: not done (" + e + ")");
        }
    }

    // ---------------------------------------------------------------- what the command line asks

    /** `--action ID [--file FILE]`: update, then actionPerformed if the action is enabled and visible. */
    public AnAction action(String id, Path file) {
        AnAction action = ActionManager.getInstance().getAction(id);
        DataContext context = dataContext(file);
        if (action == null && id.contains("/")) {
            action = item(id.substring(0, id.indexOf('/')), id.substring(id.indexOf('/') + 1), context);
        }
        if (action == null) {
            throw new IllegalArgumentException("No action " + id + " is registered");
        }
        // the user's click, as the host's event carries it: its source is the item clicked
        java.awt.event.InputEvent click = new java.awt.event.MouseEvent(
            new javax.swing.JMenuItem(action.getTemplatePresentation().getText()), java.awt.event.MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 0, 0, 1, false);
        // a combo box action stands in a toolbar (the IDE shows it as a combo button there), so it is clicked there
        AnActionEvent event = AnActionEvent.createFromAnAction(action, click,
            action instanceof com.intellij.openapi.actionSystem.ex.ComboBoxAction ? "MainToolbar" : "MainMenu", context);
        // the host updates and performs actions on the event thread; the start waits here, off it
        AnAction shown = action;
        runOnEventThread(() -> shown.update(event));
        // a toolbar updates its actions every half second; the user waits (at most three seconds) for the combo to
        // show something other than it first did (a device that comes, a configuration loaded)
        String first = event.getPresentation().getText();
        for (int tick = 0; action instanceof com.intellij.openapi.actionSystem.ex.ComboBoxAction && tick < 6
            && java.util.Objects.equals(first, event.getPresentation().getText()); tick++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            runOnEventThread(() -> shown.update(event));
        }
        out.println("action " + id + ": update gave enabled=" + event.getPresentation().isEnabled() + " visible="
            + event.getPresentation().isVisible() + " text=" + event.getPresentation().getText());
        if (event.getPresentation().isEnabledAndVisible()) {
            runOnEventThread(() -> {
                shown.actionPerformed(event);
                // a background task of the action runs on this thread here (the core runs it at once); an interrupt
                // meant for that task (its cancel) ends with it
                Thread.interrupted();
            });
            // what the action handed to pooled threads and the event queue is done before the start goes on
            settle();
            out.println("action " + id + ": performed");
        }
        return action;
    }

    /**
     * `--action GROUP-ID/Item text`: the item of a group with that text, as its popup shows it (the items of the
     * group's sub-groups that are no popups of their own count as its own; "A/B" goes into the popup A).
     */
    private static AnAction item(String groupId, String path, DataContext context) {
        AnAction group = ActionManager.getInstance().getAction(groupId);
        if (group instanceof com.intellij.openapi.actionSystem.ex.ComboBoxAction) {
            // a combo box action's items are those of the popup its button shows
            group = comboPopupGroup((com.intellij.openapi.actionSystem.ex.ComboBoxAction) group, context);
        }
        for (String rest = path; !rest.isEmpty(); ) {
            AnAction found = null;
            String taken = null;
            List<String> shownTexts = new ArrayList<>();
            for (AnAction child : group instanceof com.intellij.openapi.actionSystem.ActionGroup
                ? items((com.intellij.openapi.actionSystem.ActionGroup) group, context) : new ArrayList<AnAction>()) {
                AnActionEvent event = AnActionEvent.createFromAnAction(child, null, "MainMenu", context);
                runOnEventThread(() -> child.update(event));
                String shown = event.getPresentation().getText() == null ? ""
                    : event.getPresentation().getText().replace("_", "").replace("&", "");
                if (event.getPresentation().isVisible()) {
                    shownTexts.add(shown);
                }
                // the item whose text is the longest start of what is left ("C/C++ Source File" holds a slash)
                if (!shown.isEmpty() && (rest.equals(shown) || rest.startsWith(shown + "/"))
                    && (taken == null || shown.length() > taken.length())) {
                    found = child;
                    taken = shown;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("No item \"" + rest + "\" in the group " + groupId + ": " + shownTexts);
            }
            group = found;
            rest = rest.substring(Math.min(rest.length(), taken.length() + 1));
        }
        return group;
    }

    private static AnAction comboPopupGroup(com.intellij.openapi.actionSystem.ex.ComboBoxAction combo, DataContext context) {
        try {
            java.lang.reflect.Method popupGroup = com.intellij.openapi.actionSystem.ex.ComboBoxAction.class
                .getDeclaredMethod("createPopupActionGroup", javax.swing.JComponent.class, DataContext.class);
            popupGroup.setAccessible(true);
            return (AnAction) popupGroup.invoke(combo, new javax.swing.JButton(), context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<AnAction> items(com.intellij.openapi.actionSystem.ActionGroup group, DataContext context) {
        List<AnAction> result = new ArrayList<>();
        for (AnAction child : group.getChildren(AnActionEvent.createFromAnAction(group, null, "MainMenu", context))) {
            if (child instanceof com.intellij.openapi.actionSystem.ActionGroup
                && !((com.intellij.openapi.actionSystem.ActionGroup) child).isPopup()) {
                result.addAll(items((com.intellij.openapi.actionSystem.ActionGroup) child, context));
            } else if (child != null && !(child instanceof Separator)) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * As a user waits after starting or resuming a debug session: until it pauses or ends (at most a minute); and
     * between two clicks in a debug session, for what the last one handed on (a breakpoint sent to the debugger).
     */
    private void waitForDebugger(com.intellij.xdebugger.XDebugSession before, boolean wasPaused)
        throws InterruptedException {
        com.intellij.xdebugger.XDebugSession session =
            com.intellij.xdebugger.XDebuggerManager.getInstance(project).getCurrentSession();
        if (session == null) {
            return;
        }
        if (session != before || wasPaused && !session.isPaused()) {
            for (int i = 0; i < 600 && !session.isPaused() && !session.isStopped(); i++) {
                Thread.sleep(100);
            }
        }
        settle();
    }

    /** The variable the input selects (`variable = NAME`) in the variables view of the current paused session. */
    private com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl selectedVariable() {
        com.intellij.xdebugger.XDebugSession session =
            com.intellij.xdebugger.XDebuggerManager.getInstance(project).getCurrentSession();
        String name = UserInput.value("variable");
        com.intellij.xdebugger.frame.XValue value = name == null || !(session instanceof
            com.intellij.xdebugger.impl.XDebugSessionImpl impl) || !session.isPaused() ? null : impl.getShownValue(name);
        return value == null ? null : new com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl(null, null, name, value);
    }

    /** The frames list of the current debug session where it is paused (the frames' popup actions run on it). */
    private com.intellij.xdebugger.impl.frame.XDebuggerFramesList framesList() {
        com.intellij.xdebugger.XDebugSession session =
            com.intellij.xdebugger.XDebuggerManager.getInstance(project).getCurrentSession();
        return session == null || !session.isPaused() ? null
            : com.intellij.xdebugger.impl.frame.XDebuggerFramesList.of(session);
    }

    /** The data an action event carries: the project, the file (or folder) it runs on, and its editor if open. */
    public DataContext dataContext(Path file) {
        // (off the event thread, e.g. an action pressed while a run goes on, the lookups run in a read action)
        if (!com.intellij.openapi.application.ApplicationManager.getApplication().isReadAccessAllowed()) {
            return com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(
                (com.intellij.openapi.util.Computable<DataContext>) () -> dataContext(file));
        }
        VirtualFile virtualFile = file == null ? null
            : LocalFileSystem.getInstance().findFileByNioFile(file.toAbsolutePath().normalize());
        VirtualFile directory = virtualFile == null ? project.getBaseDir()
            : virtualFile.isDirectory() ? virtualFile : virtualFile.getParent();
        PsiManager psiManager = PsiManager.getInstance(project);
        PsiFile psiFile = virtualFile == null || virtualFile.isDirectory() ? null : psiManager.findFile(virtualFile);
        PsiDirectory psiDirectory = directory == null ? null : psiManager.findDirectory(directory);
        PsiElement element = psiFile != null ? psiFile : psiDirectory;
        Module module = null;
        try {
            module = virtualFile == null ? null : ModuleUtilCore.findModuleForFile(virtualFile, project);
        } catch (RuntimeException e) {
            // no module index stands in this project
        }
        IdeView view = new IdeView() {
            @Override
            public PsiDirectory[] getDirectories() {
                return psiDirectory == null ? new PsiDirectory[0] : new PsiDirectory[] {psiDirectory};
            }

            @Override
            public PsiDirectory getOrChooseDirectory() {
                return psiDirectory;
            }
        };
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        boolean editorOnFile = editor != null && virtualFile != null
            && virtualFile.equals(FileDocumentManager.getInstance().getFile(editor.getDocument()));
        PsiElement target = editorOnFile && psiFile != null ? targetAt(psiFile, editor.getCaretModel().getOffset()) : null;
        if (target != null) {
            element = target;
        }
        return SimpleDataContext.builder()
            .add(CommonDataKeys.PROJECT, project)
            .add(CommonDataKeys.EDITOR, editorOnFile ? editor : null)
            .add(CommonDataKeys.CARET, editorOnFile ? editor.getCaretModel().getCurrentCaret() : null)
            .add(CommonDataKeys.VIRTUAL_FILE, virtualFile)
            .add(CommonDataKeys.VIRTUAL_FILE_ARRAY, virtualFile == null ? null : new VirtualFile[] {virtualFile})
            .add(CommonDataKeys.PSI_FILE, psiFile)
            .add(CommonDataKeys.PSI_ELEMENT, element)
            .add(CommonDataKeys.NAVIGATABLE, element instanceof com.intellij.pom.Navigatable ? (com.intellij.pom.Navigatable) element : null)
            .add(LangDataKeys.PSI_ELEMENT_ARRAY, element == null ? null : new PsiElement[] {element})
            .add(LangDataKeys.MODULE, module)
            .add(LangDataKeys.MODULE_CONTEXT, module)
            .add(LangDataKeys.IDE_VIEW, view)
            .add(com.intellij.xdebugger.impl.frame.XDebuggerFramesList.dataKey(), framesList())
            .add(com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase.SELECTED_NODE, selectedVariable())
            .build();
    }

    /**
     * The element a caret names, as the IDE's data context gives it: the named element whose name is at the caret (as
     * the language's target element evaluator says), else what the reference there resolves to (the caret may stand
     * just after the name).
     */
    public static PsiElement targetAt(PsiFile psiFile, int offset) {
        for (int at : new int[] {offset, offset - 1}) {
            PsiElement leaf = at < 0 ? null : psiFile.findElementAt(at);
            com.intellij.psi.PsiReference reference = leaf == null ? null : psiFile.findReferenceAt(at);
            PsiElement resolved = reference == null ? null : reference.resolve();
            if (resolved == null && reference instanceof com.intellij.psi.PsiPolyVariantReference) {
                // several declarations (a resource in each qualifier): the first, where the IDE would offer them all
                com.intellij.psi.ResolveResult[] results = ((com.intellij.psi.PsiPolyVariantReference) reference).multiResolve(false);
                resolved = results.length > 0 ? results[0].getElement() : null;
            }
            if (resolved != null) {
                return resolved;
            }
            PsiElement named = leaf == null ? null : com.intellij.codeInsight.TargetElementUtil.getInstance()
                .getNamedElement(leaf, at - leaf.getTextRange().getStartOffset());
            if (named != null) {
                return named;
            }
        }
        return null;
    }

    /** `--open FILE`: what the extensions registered for the file's language give. */
    public void open(Path file) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(file.toAbsolutePath().normalize());
        if (virtualFile == null) {
            throw new IllegalArgumentException("No such file: " + file);
        }
        OpenCommand.open(project, virtualFile, out);
    }

    /** `--toolwindow ID`: creates the tool window's content; shows it in a frame where there is a display. */
    public JComponent toolWindow(String id) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(id);
        if (toolWindow == null) {
            throw new IllegalArgumentException("No tool window " + id + " is registered");
        }
        // the content is made on the Swing thread, as the host makes it (a write action there is allowed)
        if (SwingUtilities.isEventDispatchThread()) {
            toolWindow.show(null);
        } else {
            try {
                SwingUtilities.invokeAndWait(() -> toolWindow.show(null));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
            }
        }
        JComponent component = toolWindow.getComponent();
        out.println("tool window " + id + ": " + toolWindow.getContentManager().getContentCount() + " content(s)");
        printComponents(component, "  ");
        if (GraphicsEnvironment.isHeadless()) {
            // the content is told it is shown, as a window's is (a page in it then plays)
            com.intellij.openapi.fileEditor.FileEditorManager.showContent(component);
            settle();
            fillContents(toolWindow);
        } else {
            JFrame frame = new JFrame(((ToolWindowImpl) toolWindow).getStripeTitle());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(component);
            frame.setSize(900, 600);
            frame.setVisible(true);
            // the user fills its tabs in the frame; then what they did has happened and the start ends
            if (fillContents(toolWindow)) {
                settle();
                exit();
                System.exit(0);
            }
        }
        // the user's clicks in the window (`[Tool window ID]` / `click = ...`), then what the window shows after them
        UserInput.Section clicks = UserInput.take("Tool window " + id);
        if (clicks != null) {
            UserInput.click(clicks, component);
            settle();
            out.println("tool window " + id + " after the clicks:");
            printComponents(component, "  ");
            if (!GraphicsEnvironment.isHeadless()) {
                exit();
                System.exit(0);
            }
        }
        return component;
    }

    /**
     * The input's sections `[ID/tab]` (`[ID]` for the first tab) fill a tool window's tabs as a user does, in order:
     * its combo boxes and fields by their names or labels, `press` a button by its text or tool tip; each tab filled is
     * printed again after.
     */
    private boolean fillContents(ToolWindow toolWindow) {
        boolean filled = false;
        for (com.intellij.ui.content.Content content : toolWindow.getContentManager().getContents()) {
            String title = toolWindow.getId() + "/" + content.getDisplayName();
            for (UserInput.Section section; (section = UserInput.take(title)) != null; filled = true) {
                toolWindow.getContentManager().setSelectedContent(content);
                UserInput.Section filling = section;
                runOnEventThread(() -> UserInput.fill(filling, content.getComponent(), text -> false));
                settle();
                printComponents(content.getComponent(), "  ");
            }
        }
        return filled;
    }

    private static void runOnEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new IllegalStateException(e.getCause());
        }
    }

    private static void printComponents(Component component, String indent) {
        String text = component instanceof JLabel ? ((JLabel) component).getText()
            : component instanceof AbstractButton ? (((AbstractButton) component).getText() == null
                || ((AbstractButton) component).getText().isEmpty() ? ((AbstractButton) component).getToolTipText()
                : ((AbstractButton) component).getText())
            : component instanceof com.intellij.execution.impl.ConsoleViewImpl
                ? ((com.intellij.execution.impl.ConsoleViewImpl) component).getText()
            : component instanceof JTextComponent ? ((JTextComponent) component).getText() : null;
        if (component instanceof javax.swing.JComboBox) {
            javax.swing.JComboBox<?> combo = (javax.swing.JComboBox<?>) component;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                items.add(combo.getItemAt(i));
            }
            text = combo.getSelectedItem() + " of " + items;
        }
        out.println(indent + component.getClass().getName() + (text == null || text.isEmpty() ? "" : " \"" + text + "\""));
        if (component instanceof javax.swing.JTree) {
            javax.swing.JTree tree = (javax.swing.JTree) component;
            for (int row = 0; row < tree.getRowCount(); row++) {
                javax.swing.tree.TreePath path = tree.getPathForRow(row);
                out.println(indent + "  " + "  ".repeat(path.getPathCount() - 1) + tree.convertValueToText(
                    path.getLastPathComponent(), false, tree.isExpanded(row), false, row, false));
            }
        }
        if (component instanceof javax.swing.JTable) {
            javax.swing.JTable table = (javax.swing.JTable) component;
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder line = new StringBuilder(indent + "  |");
                for (int column = 0; column < table.getColumnCount(); column++) {
                    line.append(' ').append(table.getValueAt(row, column)).append(" |");
                }
                out.println(line);
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                printComponents(child, indent + "  ");
            }
        }
    }

    /**
     * Waits, as a user waits for a page to load, until the common pool and the application's pooled threads are idle
     * (at most 30 seconds each), then lets the event queue run what they handed on.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        try {
            java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(30, java.util.concurrent.TimeUnit.SECONDS);
            // what the event queue holds runs first (it may hand work on to pooled threads, as a task's onSuccess
            // does), then the pool gets time to take it: idle twice in a row, nothing is left
            for (int idle = 0; idle < 2 && System.currentTimeMillis() < end; idle = poolBusy() ? 0 : idle + 1) {
                runEventQueue();
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeAndWait(() -> { });
                }
                Thread.sleep(200);
            }
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(() -> { });
            }
            runEventQueue();
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a pooled thread runs a task (the work a command or a run handed on). */
    private static boolean poolBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey().getName().contains("pooled thread") && Arrays.stream(entry.getValue())
                .noneMatch(frame -> "getTask".equals(frame.getMethodName()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a background task that a run's state started still goes on (the run's launch). */
    static boolean launching() {
        LAUNCHES.removeIf(thread -> !thread.isAlive());
        return !LAUNCHES.isEmpty();
    }

    /** Whether no pooled thread ran a task for the given time (checked every 200 ms). */
    public static boolean idle(long millis) {
        try {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(200)) {
                if (poolBusy()) {
                    return false;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /** On the event thread (an action waiting there): runs what is queued on it so far, as a modal wait lets it run. */
    private static void runEventQueue() {
        if (SwingUtilities.isEventDispatchThread()) {
            java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            SwingUtilities.invokeLater(loop::exit);
            loop.enter();
        }
    }

    /** `--settings ID`: creates the settings page, lets it load, resets it and applies it. */
    public UnnamedConfigurable settings(String id) throws com.intellij.openapi.options.ConfigurationException {
        for (Element element : CONFIGURABLES) {
            if (id.equals(attr(element, "id", null)) || id.equals(attr(element, "displayName", null))) {
                ConfigurableEP<UnnamedConfigurable> bean = new ConfigurableEP<>(
                    "projectConfigurable".equals(element.getTagName()) ? project : null);
                try {
                    fillBean(bean, element);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                UnnamedConfigurable page = bean.createConfigurable();
                JComponent component = page.createComponent();
                settle();
                page.reset();
                out.println("settings " + id + ": created " + page.getClass().getName() + ", modified after reset: "
                    + page.isModified());
                if (component != null) {
                    printComponents(component, "  ");
                }
                // the input's [Settings] section: what the user changes on the page before OK (press = Cancel: no apply)
                UserInput.Section input = component == null ? null : UserInput.take("Settings");
                boolean[] cancelled = {false};
                if (input != null) {
                    runOnEventThread(() -> UserInput.fill(input, component, text -> {
                        cancelled[0] = "Cancel".equalsIgnoreCase(text);
                        return cancelled[0] || "OK".equalsIgnoreCase(text) || "Apply".equalsIgnoreCase(text);
                    }));
                    settle();
                    out.println("settings " + id + ": modified after input: " + page.isModified());
                }
                if (cancelled[0]) {
                    out.println("settings " + id + ": cancelled");
                    return page;
                }
                page.apply();
                // what the page hands on to the event queue when it applies runs before the start goes on
                try {
                    SwingUtilities.invokeAndWait(() -> { });
                } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                out.println("settings " + id + ": applied");
                return page;
            }
        }
        return otherSettings(id);
    }

    /**
     * A colour-settings page (by its display name or class name): its keys, and its demo text with the key of each
     * token; else a code-style page (by its display name or language id): created from the provider, reset, applied.
     */
    private UnnamedConfigurable otherSettings(String id) throws com.intellij.openapi.options.ConfigurationException {
        for (Object extension : extensions(appEnv.getApplication().getExtensionArea(), PLATFORM + ".colorSettingsPage")) {
            com.intellij.openapi.options.colors.ColorSettingsPage page =
                (com.intellij.openapi.options.colors.ColorSettingsPage) extension;
            if (id.equals(page.getDisplayName()) || id.equals(page.getClass().getSimpleName())) {
                out.println("settings " + id + ": colour page " + page.getClass().getName());
                for (com.intellij.openapi.options.colors.AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
                    out.println("  " + descriptor.getDisplayName() + " -> " + descriptor.getKey().getExternalName());
                }
                String demo = page.getDemoText().replaceAll("</?[a-zA-Z_]+>", "");
                com.intellij.lexer.Lexer lexer = page.getHighlighter().getHighlightingLexer();
                lexer.start(demo);
                out.println("demo text:");
                for (; lexer.getTokenType() != null; lexer.advance()) {
                    com.intellij.openapi.editor.colors.TextAttributesKey[] keys =
                        page.getHighlighter().getTokenHighlights(lexer.getTokenType());
                    if (keys.length > 0) {
                        out.println("  '" + demo.substring(lexer.getTokenStart(), lexer.getTokenEnd()) + "' -> "
                            + keys[0].getExternalName());
                    }
                }
                return null;
            }
        }
        for (String point : Arrays.asList(".langCodeStyleSettingsProvider", ".codeStyleSettingsProvider")) {
            for (Object extension : extensions(appEnv.getApplication().getExtensionArea(), PLATFORM + point)) {
                com.intellij.psi.codeStyle.CodeStyleSettingsProvider provider =
                    (com.intellij.psi.codeStyle.CodeStyleSettingsProvider) extension;
                if (id.equals(provider.getConfigurableDisplayName())
                    || provider.getLanguage() != null && id.equals(provider.getLanguage().getID())) {
                    com.intellij.psi.codeStyle.CodeStyleSettings settings =
                        com.intellij.psi.codeStyle.CodeStyleSettings.getDefaults();
                    com.intellij.openapi.options.Configurable page = provider.createConfigurable(settings, settings);
                    if (page == null) {
                        throw new IllegalArgumentException("The code style provider of " + id + " makes no page");
                    }
                    JComponent component = page.createComponent();
                    page.reset();
                    out.println("settings " + id + ": code style page " + page.getClass().getName()
                        + ", modified after reset: " + page.isModified());
                    if (component != null) {
                        printComponents(component, "  ");
                    }
                    page.apply();
                    out.println("settings " + id + ": applied");
                    return page;
                }
            }
        }
        throw new IllegalArgumentException("No settings page " + id + " is registered");
    }

    /** Types the text in the selected editor (`--type`) on the event thread, as keys are: the PSI hears it there. */
    public void type(String text) {
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) {
            throw new IllegalStateException("--type: no text editor is open (--open FILE)");
        }
        runOnEventThread(() -> HostActions.type(project, editor, text));
    }

    /** The action once its button shows (the user waits for it, at most `wait` milliseconds), then as `--action`. */
    public AnAction actionWhenShown(String id, Path file, long wait) {
        AnAction action = ActionManager.getInstance().getAction(id);
        for (long deadline = System.currentTimeMillis() + wait; action != null && System.currentTimeMillis() < deadline; ) {
            AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", dataContext(file));
            action.update(event);
            if (event.getPresentation().isEnabledAndVisible()) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return action(id, file);
    }

    /** `--run TYPE_ID [--debug]`: a run configuration of that type, run through the registered runner. */
    public void run(String typeId, boolean debug) {
        RunCommand.run(project, typeId, debug, out, this);
    }

    // ---------------------------------------------------------------- XML

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static String attr(Element element, String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }
}
