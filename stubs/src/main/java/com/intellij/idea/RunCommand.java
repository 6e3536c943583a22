/*
 * Part of the stand-in for the IDE's start: `--run NAME_OR_TYPE [--debug]` takes the project's run configuration of
 * that name (one the sync or the plug-in made; `TYPE_ID:NAME` where several share the name), selected as the run
 * widget's pick, else makes one of the registered configuration type with that id
 * (through its first factory); sets the fields the input file gives (run.FIELD), checks it, and runs it with the Run (or Debug)
 * executor through the runner that takes it; the console prints to standard output. A debug run is watched as a user
 * watches the debugger (at most 30 seconds a wait): until its session pauses or stops, then each of the input's
 * `debug` buttons (stepOver, stepInto, stepOut, resume; comma-separated) is pressed in turn, each after a pause.
 */
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;

import java.io.PrintStream;
import java.util.List;

public final class RunCommand {
    private RunCommand() {
    }

    public static void run(Project project, String nameOrType, boolean debug, PrintStream out) {
        run(project, nameOrType, debug, out, null);
    }

    /** As above; with the start, a debug press may also put the caret (LINE:COL) or run a registered action. */
    public static void run(Project project, String nameOrType, boolean debug, PrintStream out, Main main) {
        run(project, nameOrType, debug, out, main, List.of());
    }

    /** As above; the actions (`--action` after `--run`) are pressed while the run goes on, then the run is stopped. */
    public static void run(Project project, String nameOrType, boolean debug, PrintStream out, Main main,
        List<String> whileRunning) {
        RunManager runManager = RunManager.getInstance(project);
        // the run widget lists configurations of the same name apart by their type: TYPE_ID:NAME picks one of them
        RunnerAndConfigurationSettings settings = runManager.getAllSettings().stream()
            .filter(candidate -> nameOrType.equals(candidate.getName())
                || nameOrType.equals(candidate.getType().getId() + ":" + candidate.getName())).findFirst().orElse(null);
        String typeId = settings == null ? nameOrType : settings.getType().getId();
        if (settings == null) {
            ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
                .filter(candidate -> typeId.equals(candidate.getId())).findFirst().orElse(null);
            if (type == null) {
                out.println("run " + typeId + ": no configuration of this name and no configuration type with this id "
                    + "(configurations: " + runManager.getAllSettings().stream()
                    .map(RunnerAndConfigurationSettings::getName).collect(java.util.stream.Collectors.toList()) + ")");
                return;
            }
            settings = runManager.createConfiguration(type.getDisplayName(), type.getConfigurationFactories()[0]);
            runManager.addConfiguration(settings);
        }
        // the configuration picked in the run widget is the selected one while it runs
        runManager.setSelectedConfiguration(settings);
        setFields(settings.getConfiguration(), UserInput.values("run."), out);
        try {
            settings.getConfiguration().checkConfiguration();
        } catch (RuntimeConfigurationException e) {
            out.println("run " + typeId + ": configuration problem: " + e.getMessage());
            // as the host's Run button: an error opens the Edit Configuration dialog (cancelled here), and nothing runs
            if (e instanceof com.intellij.execution.configurations.RuntimeConfigurationError) {
                return;
            }
        }
        Executor executor = debug ? DefaultDebugExecutor.getDebugExecutorInstance()
            : DefaultRunExecutor.getRunExecutorInstance();
        ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(executor, settings);
        if (builder == null) {
            out.println("run " + typeId + ": no runner takes it with the " + executor.getId() + " executor");
            return;
        }
        out.println("run " + settings.getName() + " (" + typeId + ") with the " + executor.getId() + " executor");
        Thread presses = null;
        ExecutionEnvironment environment = builder.build();
        if (main != null && !whileRunning.isEmpty()) {
            presses = new Thread(() -> pressWhileRunning(project, environment, whileRunning, out, main), "run actions");
            presses.setDaemon(true);
            presses.start();
        }
        try {
            environment.getRunner().execute(environment);
        } catch (ExecutionException e) {
            out.println("run " + typeId + ": failed: " + e.getMessage());
            return;
        }
        if (debug) {
            watch(project, out, main);
        }
        if (presses != null) {
            // a run that goes on until it is stopped (an app's) is left running when its work is done: the presses
            // then go on, and end by stopping it
            try {
                presses.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<RunContentDescriptor> contents = RunContentManager.getInstance(project).getAllDescriptors();
        ProcessHandler handler = contents.isEmpty() ? null : contents.get(contents.size() - 1).getProcessHandler();
        out.println("run " + typeId + ": ended with exit code " + (handler == null ? "none" : handler.getExitCode()));
    }

    /**
     * While the run goes on, as a user does: each action once its button shows (a launcher that started shows its
     * own), a few seconds apart, so that what it started is seen; then the Stop button, which ends the run's processes.
     */
    private static void pressWhileRunning(Project project, ExecutionEnvironment environment, List<String> actions,
        PrintStream out, Main main) {
        try {
            for (String id : actions) {
                if (id.startsWith("--type=")) {
                    // the user types once the run shows its running process (its own, after the before-run steps,
                    // whose builds show in the Run window too) and its launch is done (at most a minute)
                    for (long deadline = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < deadline
                        && (environment.getContentToReuse() == null || Main.launching()); ) {
                        Thread.sleep(500);
                    }
                    main.type(id.substring("--type=".length()));
                } else {
                    main.actionWhenShown(id, selectedFile(project), 60_000);
                }
                Thread.sleep(5000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (RunContentDescriptor content : RunContentManager.getInstance(project).getAllDescriptors()) {
            ProcessHandler handler = content.getProcessHandler();
            if (handler != null && !handler.isProcessTerminated()) {
                out.println("run: stopped (" + content.getDisplayName() + ")");
                handler.destroyProcess();
            }
        }
    }

    private static java.nio.file.Path selectedFile(Project project) {
        com.intellij.openapi.editor.Editor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor();
        com.intellij.openapi.vfs.VirtualFile file = editor == null ? null
            : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(editor.getDocument());
        return file == null ? null : java.nio.file.Paths.get(file.getPath());
    }

    private static void watch(Project project, PrintStream out, Main main) {
        String buttons = UserInput.value("debug");
        List<String> presses = buttons == null ? List.of() : java.util.Arrays.asList(buttons.split("\\s*,\\s*"));
        com.intellij.xdebugger.XDebugSession session = null;
        for (int press = 0; press <= presses.size(); press++) {
            long deadline = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < deadline && (session == null || !session.isPaused() && !session.isStopped())) {
                session = com.intellij.xdebugger.XDebuggerManager.getInstance(project).getCurrentSession();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (session == null || !session.isPaused() || press == presses.size()) {
                return;
            }
            try {
                // the user reads the frames and variables of the stop before the next press
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            String button = presses.get(press);
            out.println("debugger: " + button);
            switch (button) {
                case "stepOver" -> session.stepOver(false);
                case "stepInto" -> session.stepInto();
                case "stepOut" -> session.stepOut();
                case "resume" -> session.resume();
                default -> {
                    // while it stays paused the user may put the caret in the editor and pick an action (the
                    // editor's popup, the debugger's tool bar)
                    if (main != null && button.matches("\\d+:\\d+")) {
                        main.caret(button);
                    } else if (main != null && button.matches(".+:\\d+:\\d+")) {
                        // FILE:LINE:COL: the user opens another file (its editor is then the selected one)
                        String position = button.replaceFirst(".*?:(\\d+:\\d+)$", "$1");
                        main.open(java.nio.file.Paths.get(button.substring(0, button.length() - position.length() - 1)));
                        main.caret(position);
                    } else if (main != null && com.intellij.openapi.actionSystem.ActionManager.getInstance()
                        .getAction(button) != null) {
                        com.intellij.openapi.editor.Editor editor = com.intellij.openapi.fileEditor.FileEditorManager
                            .getInstance(project).getSelectedTextEditor();
                        com.intellij.openapi.vfs.VirtualFile file = editor == null ? null
                            : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(editor.getDocument());
                        main.action(button, file == null ? null : java.nio.file.Paths.get(file.getPath()));
                    } else {
                        throw new IllegalArgumentException("debug: no button " + button);
                    }
                }
            }
        }
    }

    /** Sets what the user types in the configuration's editor: each field by its setter, else its field, on the
     * configuration or on its options. */
    private static void setFields(Object configuration, java.util.Map<String, String> fields, PrintStream out) {
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            boolean set = false;
            for (Object target : new Object[] {configuration, options(configuration)}) {
                if (!set && target != null) {
                    set = set(target, field.getKey(), field.getValue());
                }
            }
            if (!set) {
                throw new IllegalArgumentException("run: no field " + field.getKey() + " in "
                    + configuration.getClass().getName());
            }
            out.println("run: " + field.getKey() + " = " + field.getValue());
        }
    }

    private static Object options(Object configuration) {
        try {
            java.lang.reflect.Method getter = configuration.getClass().getMethod("getOptions");
            getter.setAccessible(true);
            return getter.invoke(configuration);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Sets the named property (setter, else field) of the target from its text; false if it has none. */
    public static boolean set(Object target, String name, String value) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (java.lang.reflect.Method method : target.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                try {
                    method.invoke(target, convert(value, method.getParameterTypes()[0]));
                    return true;
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // another overload takes it
                }
            }
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, convert(value, field.getType()));
                return true;
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // look in the super class
            }
        }
        return false;
    }

    private static Object convert(String value, Class<?> type) {
        return type == boolean.class || type == Boolean.class ? (Object) Boolean.parseBoolean(value)
            : type == int.class || type == Integer.class ? (Object) Integer.parseInt(value) : value;
    }
}
