/*
 * Starts or reaches a debug adapter and returns a DapConnection that talks to it over lsp4j's
 * debug JSON-RPC. Callers set values through the chained setters and then call launch. Launch
 * checks the required values, starts the server process unless socket mode was told it already
 * runs, and opens either the process's stdio pipes or a loopback socket as the message channel.
 * The process exit code and stderr text flow into a shared future that both the socket wait and
 * DebugResources watch. Gson is set up so properties with no matching Java field survive a read
 * and a write through ExtraFields.
 */
package com.huawei.bitfun.connect;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.huawei.bitfun.message.ExceptionHandler;
import com.huawei.bitfun.message.MessageAdapter;
import com.huawei.bitfun.protocol.extend.ExtraFields;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.bitfun.utils.ConnectionMode;
import com.huawei.bitfun.utils.StartUpTimeStatistics;
import com.huawei.bitfun.utils.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.jsonrpc.debug.DebugLauncher;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * F is the local service handed to lsp4j, T_INTERFACE the remote interface lsp4j proxies, and
 * T_WRAPPER what interfaceWrapperFunction turns that proxy into for the returned connection.
 */
public class DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DapConnectionLauncher.class);

    /**
     * path of the debug adapter protocol executable file
     */
    private String serverExecPath;

    /**
     * debug adapter protocol startup parameters
     */
    private final List<String> serverExecArgs = new ArrayList<>();

    /**
     * port used by socket
     */
    private int port;

    /**
     * communication mode
     */
    private ConnectionMode connectionMode;

    /**
     * manage all threads
     */
    private ThreadManager threadManager;

    /**
     * debugging object of debug host
     */
    private F fromRemoteService;

    /**
     * lsp4j interface which debug host to debugging adapter
     */
    private Class<T_INTERFACE> toRemoteLsp4jInterface;

    /**
     * function to handle exception
     */
    private Function<Throwable, ResponseError> exceptionHandler;

    /**
     * maximum time to create a connection, in milliseconds
     */
    private long connectTimeout = 10000;

    /**
     * whether dap server process is already launched, usually used with socket mode
     */
    private boolean isServerProcessAlreadyLaunched = false;

    /**
     * set operation for process builder, executed after the command and working directory are set
     */
    private Consumer<ProcessBuilder> processBuilderConfigurer;

    /**
     * prepare sending messages to dap client
     */
    private Function<T_INTERFACE, T_WRAPPER> interfaceWrapperFunction;

    /**
     * Runs each stage in order: required-value check, default exception handler, optional process
     * start, mode-specific resources, then the lsp4j launcher; an IOException comes from starting
     * the process or opening the channel streams, a TimeoutException from a socket that never
     * opened.
     */
    public DapConnection<F, T_WRAPPER> launch() throws IOException, TimeoutException {
        checkMissingValues();

        initDefaultValues();

        // Completed by the process-exit monitor with the exit code and all stderr text, for
        // example (1, "error text"); it never completes when no process is started by this launch.
        CompletableFuture<Pair<Integer, String>> processExitCodeFuture = new CompletableFuture<>();
        Process process = launchProcessIfNeeded(processExitCodeFuture);

        // STD needs a started process because its pipes are the channel, while SOCKET accepts a
        // null process when endpointProcessAlreadyLaunched was called.
        DebugResources debugResources = switch (connectionMode) {
            case STD -> createResourcesStd(processExitCodeFuture, process);
            case SOCKET -> createResourcesSocket(processExitCodeFuture, process);
            default -> throw CodeCheckByPassUtils.createRuntimeException("wrong mode");
        };

        return launchWithResources(debugResources);
    }

    /**
     * Uses the process pipes as the channel, so no socket is passed on.
     */
    @NotNull
    private DebugResources createResourcesStd(
            CompletableFuture<Pair<Integer, String>> processExitCodeFuture,
            Process process)
            throws IOException {
        // launchProcessIfNeeded ignores endpointProcessAlreadyLaunched in STD mode, so this branch
        // is reached only if no process came back.
        if (process == null) {
            CodeCheckByPassUtils.throwRuntimeException("process not launched in std mode");
        }

        return new DebugResources(connectionMode, process, null, processExitCodeFuture, threadManager);
    }

    /**
     * Connects to the server's port while watching the launched process, so a server that dies
     * before listening ends the wait early instead of running out the connect timeout.
     */
    @NotNull
    private DebugResources createResourcesSocket(
            CompletableFuture<Pair<Integer, String>> processExitCodeFuture,
            Process process)
            throws TimeoutException, IOException {
        DebugResources debugResources;

        // Written by this thread and read by the monitor thread, so a process exit after the
        // socket exists does not interrupt the caller.
        AtomicBoolean isSocketCreated = new AtomicBoolean(false);

        ExecutorService listenerExecutor = null;
        if (process != null) {
            // drain the server's stdout
            new StdStreamConsumer(process.getInputStream()).start();

            // Captured here because the exit callback below runs on the monitor executor, not on
            // the thread that waits for the socket.
            Thread launchingThread = Thread.currentThread();
            listenerExecutor = threadManager.createSingleThreadExecutor("server-process-exit-monitor-thread");

            // code is null when the exit future completed exceptionally, so only a real exit
            // interrupts the launching thread; the interrupt surfaces as InterruptedException from
            // the sleep in createSocket.
            processExitCodeFuture.whenCompleteAsync((code, throwable) -> {
                if (code != null && !isSocketCreated.get()) {
                    launchingThread.interrupt();
                }
            }, listenerExecutor);
        }

        try {
            Socket socket = createSocket();
            isSocketCreated.set(true);

            debugResources = new DebugResources(connectionMode, process, socket, processExitCodeFuture, threadManager);
        } catch (IOException | TimeoutException e) {
            // An IOException here can only come from the DebugResources constructor, after a
            // socket already exists; a TimeoutException means the port never opened in time.
            if (process != null) {
                // Stops a server started by this launch so it does not outlive the failed
                // connection; a server that was already running (null process) is left alone.
                process.destroy();
            }

            throw e;
        } catch (InterruptedException e) {
            // Reached after the exit callback interrupted this thread, so the exit future normally
            // holds the server's code and stderr; (0, "") is passed as the fallback.
            Pair<Integer, String> result = CommonUtils.getFutureResultOrDefault(
                    processExitCodeFuture, new ImmutablePair<Integer, String>(0, ""));

            // Builds, for example, "server already exited with code 1", followed by the stderr
            // text on the next line when that text is not blank.
            StringBuilder msgBuilder = new StringBuilder("server already exited with code ").append(result.getLeft());
            String stdErr = result.getRight();
            if (stdErr != null && !stdErr.isBlank()) {
                msgBuilder.append(System.lineSeparator()).append(stdErr);
            }
            throw CodeCheckByPassUtils.createRuntimeException(msgBuilder.toString(), e);
        } finally {
            // Frees the monitor thread whether or not the socket opened.
            if (listenerExecutor != null) {
                listenerExecutor.shutdownNow();
            }
        }

        return debugResources;
    }

    /**
     * Rejects a launch missing any of the four values that have no default, reporting the first
     * missing one in this order.
     */
    private void checkMissingValues() {
        if (connectionMode == null) {
            throw CodeCheckByPassUtils.createRuntimeException("connection mode can't be null");
        }

        if (toRemoteLsp4jInterface == null) {
            throw CodeCheckByPassUtils.createRuntimeException("remote lsp4j interface can't be null");
        }

        if (fromRemoteService == null) {
            throw CodeCheckByPassUtils.createRuntimeException("from remote service can't be null");
        }

        if (interfaceWrapperFunction == null) {
            throw CodeCheckByPassUtils.createRuntimeException("lsp4j interface wrapper function can't be null");
        }
    }

    /**
     * Wires lsp4j to the channel streams: incoming requests go to fromRemoteService, messages pass
     * through the new MessageAdapter, and reading runs on its own single-thread executor.
     */
    @NotNull
    private DapConnection<F, T_WRAPPER> launchWithResources(DebugResources debugResources)
            throws IOException {
        MessageAdapter messageAdapter = new MessageAdapter();

        Launcher<T_INTERFACE> launcher = new DebugLauncher.Builder<T_INTERFACE>()
                .setLocalService(fromRemoteService)
                .setRemoteInterface(toRemoteLsp4jInterface)
                .setInput(debugResources.getConnectionInputStream())
                .setOutput(debugResources.getConnectionOutputStream())
                .setExecutorService(threadManager.createSingleThreadExecutor("lsp4j-io-pool"))
                .wrapMessages(messageAdapter)
                .setExceptionHandler(exceptionHandler)
                .configureGson(this::configureGson)
                .create();

        // Reading must start before the proxy is handed out, or responses to requests sent through
        // it would never be read.
        launcher.startListening();

        // The raw lsp4j proxy is wrapped by interfaceWrapperFunction before it goes into the
        // connection.
        T_INTERFACE remoteInterface = launcher.getRemoteProxy();

        return new DapConnection<F, T_WRAPPER>(
                fromRemoteService,
                interfaceWrapperFunction.apply(remoteInterface),
                messageAdapter,
                debugResources
        );
    }

    /**
     * defaultGson is a separate instance without the ExtraFields adapters, so the adapters can
     * call it without recursing into themselves; its exclusion rule drops the extraFieldsMap field
     * of ExtraFields types when writing, so the map is not emitted as a nested object.
     */
    private void configureGson(GsonBuilder gsonBuilder) {
        Gson defaultGson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Class<?> declaringClass = f.getDeclaringClass();

                        return ExtraFields.class.isAssignableFrom(declaringClass)
                                && "extraFieldsMap".equals(f.getName());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        // Parses the same JSON twice, once as a plain map and once as the target type, then puts
        // each key that names no Java field of that type or its superclasses into the extra
        // fields; for example {"threadId":1,"custom":true} read into a type declaring threadId
        // keeps custom as an extra field.
        gsonBuilder.registerTypeHierarchyAdapter(ExtraFields.class, new JsonDeserializer<ExtraFields>() {
            @Override
            public ExtraFields deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Map<String, Object> map = defaultGson.fromJson(json, CommonUtils.getMapType());
                ExtraFields extraFields = defaultGson.fromJson(json, typeOfT);
                Class<? extends ExtraFields> objClass = extraFields.getClass();

                map.forEach((key, val) -> {
                    if (!hasField(objClass, key)) {
                        extraFields.put(key, val);
                    }
                });

                return extraFields;
            }
        });

        // Writes the declared fields with defaultGson, then adds each extra entry whose key is not
        // already present, so a declared field wins over an extra of the same name; extra values
        // go through context, so ExtraFields values among them use these adapters too.
        gsonBuilder.registerTypeHierarchyAdapter(ExtraFields.class, new JsonSerializer<ExtraFields>() {
            @Override
            public JsonElement serialize(ExtraFields src, Type typeOfSrc, JsonSerializationContext context) {
                JsonElement jsonElement = defaultGson.toJsonTree(src);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                Set<Map.Entry<String, Object>> extraFieldEntries = src.getExtraFieldMap().entrySet();
                extraFieldEntries.forEach(entry -> {
                    if (!jsonObject.has(entry.getKey())) {
                        jsonObject.add(entry.getKey(), context.serialize(entry.getValue()));
                    }
                });

                return jsonObject;
            }
        });
    }

    /**
     * Uses getDeclaredField so private fields count, and climbs superclasses until the null above
     * Object; for a name declared only in a parent, the child lookup throws and the recursion
     * finds it one level up.
     */
    private static boolean hasField(Class<?> clazz, String name) {
        try {
            clazz.getDeclaredField(name);
            return true;
        } catch (NoSuchFieldException e) {
            Class<?> superclass = clazz.getSuperclass();
            if (superclass == null) {
                return false;
            }

            return hasField(superclass, name);
        }
    }

    /**
     * The exception handler is the only value given a default; a handler set through
     * exceptionHandler is kept.
     */
    private void initDefaultValues() {
        if (exceptionHandler == null) {
            exceptionHandler = new ExceptionHandler();
        }
    }

    /**
     * Launch dap process if needed.
     */
    @Nullable
    private Process launchProcessIfNeeded(
            CompletableFuture<Pair<Integer, String>> processExitCodeFuture)
            throws IOException {
        // Only socket mode may skip the start, since in STD mode the process pipes are the channel
        // and the flag is ignored.
        if (isServerProcessAlreadyLaunched && connectionMode != ConnectionMode.STD) {
            return CodeCheckByPassUtils.getNull();
        }

        // A failure to mark the file executable is only logged, and the start is still attempted.
        trySetFileExecutable();

        // The command is the executable path followed by the arguments in the order they were
        // added.
        List<String> cmdArgs = createLaunchCommand();
        ProcessBuilder processBuilder = new ProcessBuilder(cmdArgs);
        // The working directory is the executable's parent folder, and a missing path ends the
        // launch before any process starts.
        processBuilder.directory(getServerExecParentFolder());
        // The configurer runs last, so it may change the command or directory set above.
        if (processBuilderConfigurer != null) {
            processBuilderConfigurer.accept(processBuilder);
        }

        StartUpTimeStatistics.recordPoint("start dap server process");
        Process process = processBuilder.start();
        // stderr is read from the start so the child cannot block on a full pipe, and its whole
        // text is kept for the exit future.
        ErrStreamConsumer errStreamConsumer = new ErrStreamConsumer(process.getErrorStream());
        errStreamConsumer.start();

        // Waits for exit on its own thread, then joins the stderr reader so the future carries all
        // of the stderr text, for example (1, "error text").
        threadManager.createSingleThreadExecutor("process-exit-monitor").execute(() -> {
            try {
                int exitCode = process.waitFor();
                errStreamConsumer.join();
                processExitCodeFuture.complete(new ImmutablePair<>(exitCode, errStreamConsumer.getResult()));
            } catch (InterruptedException e) {
                // An interrupted wait completes the future exceptionally, which the socket-mode
                // exit callback sees as a null code.
                processExitCodeFuture.completeExceptionally(e);
            }
        });

        return process;
    }

    /**
     * setExecutable returns false when the permission cannot be changed, for example when the file
     * system does not support it.
     */
    private void trySetFileExecutable() {
        File file = CodeCheckByPassUtils.createFile(serverExecPath);

        if (!file.setExecutable(true)) {
            LOGGER.info("try set exec file executable error");
        }
    }

    /**
     * Retries a loopback connection every 30 ms until one succeeds or connectTimeout elapses; with
     * the 10000 ms default and fast refusals that is about 333 attempts. The sleep is where an
     * interrupt from the exit monitor ends the wait with InterruptedException.
     */
    private Socket createSocket() throws UnknownHostException, InterruptedException, TimeoutException {
        InetAddress localHost = InetAddress.getByName("127.0.0.1");
        long start = System.currentTimeMillis();
        Socket socket = null;
        // The deadline is checked before each attempt, so a connect that starts just before it may
        // finish after it.
        while (System.currentTimeMillis() - start < connectTimeout) {
            try {
                socket = new Socket(localHost, port);
                StartUpTimeStatistics.recordPoint("socket established");
                break;
            } catch (IOException e) {
                // noop
            }

            TimeUnit.MILLISECONDS.sleep(30);
        }

        // socket stays null only when every attempt failed before the deadline.
        if (socket == null) {
            throw new TimeoutException("create socket timeout after " + connectTimeout + " milliseconds");
        }

        return socket;
    }

    private List<String> createLaunchCommand() {
        List<String> cmdList = new ArrayList<>();
        cmdList.add(serverExecPath);
        cmdList.addAll(serverExecArgs);

        return cmdList;
    }

    /**
     * NOFOLLOW_LINKS makes a symbolic link count as existing even when its target is missing; a
     * bare file name such as "adapter" has no parent and is also rejected.
     */
    private File getServerExecParentFolder() {
        Path path = CodeCheckByPassUtils.getPath(serverExecPath);
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            CodeCheckByPassUtils.throwRuntimeException("server exec path doesn't exist");
        }

        Path parent = path.getParent();
        if (parent == null) {
            CodeCheckByPassUtils.throwRuntimeException("server exec path doesn't exist");
        }

        return parent.toFile();
    }

    /**
     * Reads and discards bytes until end of stream, so a socket-mode server writing to stdout
     * never blocks on a full pipe; a read error is logged at trace level and ends the thread.
     */
    private static class StdStreamConsumer extends Thread {
        private final InputStream is;

        StdStreamConsumer(InputStream is) {
            super.setName("stream consumer thread " + (is.toString()));

            this.is = is;
        }

        @Override
        public void run() {
            try {
                while (is.read() != -1) {
                    CodeCheckByPassUtils.doNothing();
                }
            } catch (IOException ex) {
                LOGGER.trace("consume process stream error");
            }
        }
    }

    /**
     * The "\\A" delimiter makes the first token the whole stream, so run blocks until stderr
     * closes and keeps all of it, or "" when nothing was written.
     */
    private static class ErrStreamConsumer extends Thread {
        private final InputStream is;
        private String result = "";

        private ErrStreamConsumer(InputStream is) {
            this.is = is;
        }

        @Override
        public void run() {
            Scanner scanner = new Scanner(is).useDelimiter("\\A");

            result = scanner.hasNext() ? scanner.next() : "";
        }

        /**
         * Called after join in the exit monitor, which makes the text written by run visible and
         * complete.
         */
        public String getResult() {
            return result;
        }
    }

    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> serverExecPath(String serverExecPath) {
        this.serverExecPath = serverExecPath;
        return this;
    }

    /**
     * Appends to the arguments from earlier calls rather than replacing them.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> addServerExecArgs(String... serverExecArgs) {
        this.serverExecArgs.addAll(Arrays.asList(serverExecArgs));
        return this;
    }

    /**
     * Used only in SOCKET mode, as the loopback port to connect to.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> port(int port) {
        this.port = port;
        return this;
    }

    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> connectionMode(ConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
        return this;
    }

    /**
     * Supplies each executor launch creates: the exit monitors and the lsp4j reader.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> threadManager(ThreadManager threadManager) {
        this.threadManager = threadManager;
        return this;
    }

    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> toRemoteLsp4jInterfaceClass(Class<T_INTERFACE> clazz) {
        this.toRemoteLsp4jInterface = clazz;
        return this;
    }

    /**
     * Passing null leaves launch to install the default ExceptionHandler.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> exceptionHandler(
            Function<Throwable, ResponseError> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    /**
     * Bounds the whole polling loop in createSocket, in milliseconds; it has no effect in STD
     * mode.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Has effect only in SOCKET mode; in STD mode a process is still started.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> endpointProcessAlreadyLaunched() {
        this.isServerProcessAlreadyLaunched = true;
        return this;
    }

    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> fromRemoteService(F fromRemoteService) {
        this.fromRemoteService = fromRemoteService;
        return this;
    }

    /**
     * A later call replaces the earlier configurer.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> configureProcessBuilder(
            Consumer<ProcessBuilder> configurer) {
        this.processBuilderConfigurer = configurer;
        return this;
    }

    /**
     * Required; launch applies it once to the lsp4j proxy.
     */
    public DapConnectionLauncher<F, T_INTERFACE, T_WRAPPER> interfaceWrapperFunction(
            Function<T_INTERFACE, T_WRAPPER> function) {
        this.interfaceWrapperFunction = function;
        return this;
    }

    /**
     * The builder is given no fields, so the text identifies the object but none of its settings.
     */
    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);

        return toStringBuilder.append("").toString();
    }

    /**
     * Equality and hashing stay identity-based, as inherited from Object.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
