// Stand-in for the on-device profiler daemon (hiprofilerd and its plug-ins process), which no device here can run.
// It serves the device of the hdc stand-in: given the folder of the hdc stand-in (its "device" and "server" folders),
// it shows itself on the device as the processes hiprofilerd and hiprofiler_plugins (device/proc), and answers the
// gRPC calls of the profiler's client on each local port that the hdc stand-in's port forwards send to the device's
// port 50051 (server/fport). Its service "IProfilerService" takes and gives protobuf Structs:
//   GetCapabilities {} -> {plugins: [names]}
//   CreateSession {pid, plugins: [names]} -> {session_id}   (an unknown process or plug-in is refused)
//   StartSession / StopSession / DestroySession / KeepSession {session_id} -> {}
//   FetchData {session_id} -> a stream of samples, every half second while the session is started:
//     {plugin: "cpu-plugin", timestamp, process_cpu, system_cpu}           (percent)
//     {plugin: "memory-plugin", timestamp, java_heap, native_heap, graphics, stack, code, private_other}  (KB)
// The samples are computed from the device's files: the process's /proc/PID/stat (utime and stime, fields 14 and 15)
// against /proc/stat's first line (cpu jiffies) between two samples (none while those do not change), and /proc/PID/status (RssAnon as native heap,
// RssFile as code, VmStk as stack, the rest of VmRSS as other). A session that is not kept for 30 seconds ends.
//   java local.hiprofilerd.ProfilerDaemon HDC_FOLDER
package local.hiprofilerd;

import com.google.protobuf.ListValue;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;

import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Imitates the profiler daemon on a device kept as files in a folder. The constructor starts the
 * gRPC service on a free loopback port, writes cmdline entries for its two own processes under
 * device/proc, numbered from 9001, and schedules a 200 ms poll of the fport table and the
 * half-second sampler on two daemon threads. Each forward to tcp:50051 gets a loopback listener
 * whose connections are relayed byte for byte to the gRPC port by two pump threads. The gRPC calls
 * and the sampler share the session map. java_heap and graphics are always sent as zero.
 */
public final class ProfilerDaemon implements Closeable {
    private static final String SERVICE = "IProfilerService";
    private static final String DEVICE_PORT = "tcp:50051";
    private static final List<String> PLUGINS = List.of("cpu-plugin", "memory-plugin");
    private static final long SAMPLE_MILLIS = 500;
    private static final long KEEP_MILLIS = 30_000;
    private static final String[] OWN_PROCESSES = {"hiprofilerd", "hiprofiler_plugins"};

    private final Path device;
    private final Path fportTable;
    private final Server server;
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "hiprofilerd stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, ServerSocket> forwards = new ConcurrentHashMap<>();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private final List<Path> ownEntries = new ArrayList<>();

    private static final class Session {
        final int pid;
        final List<String> plugins;
        volatile boolean started;
        volatile long keptAt = System.currentTimeMillis();
        volatile StreamObserver<Struct> stream;
        long lastProcessJiffies = -1;
        long lastTotalJiffies = -1;
        long lastIdleJiffies = -1;

        Session(int pid, List<String> plugins) {
            this.pid = pid;
            this.plugins = plugins;
        }
    }

    private ProfilerDaemon(Path hdcFolder) throws IOException {
        device = hdcFolder.resolve("device");
        fportTable = hdcFolder.resolve("server").resolve("fport");
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
            .addService(service()).build().start();
        int ownPid = 9000;
        for (String name : OWN_PROCESSES) {
            Path entry = device.resolve("proc").resolve(String.valueOf(++ownPid));
            Files.createDirectories(entry);
            Files.writeString(entry.resolve("cmdline"), name);
            ownEntries.add(entry);
        }
        timer.scheduleWithFixedDelay(this::serveForwards, 0, 200, TimeUnit.MILLISECONDS);
        timer.scheduleWithFixedDelay(this::sample, SAMPLE_MILLIS, SAMPLE_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Starts the daemon on the device of the hdc stand-in in that folder. */
    public static ProfilerDaemon start(Path hdcFolder) throws IOException {
        return new ProfilerDaemon(hdcFolder);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ProfilerDaemon daemon = start(Paths.get(args[0]).toAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(daemon::close));
        System.out.println("hiprofilerd stand-in serving " + daemon.device);
        daemon.server.awaitTermination();
    }

    @Override
    public void close() {
        timer.shutdownNow();
        forwards.values().forEach(socket -> quietly(socket::close));
        sessions.values().forEach(session -> end(session));
        server.shutdownNow();
        for (Path entry : ownEntries) {
            quietly(() -> Files.deleteIfExists(entry.resolve("cmdline")));
            quietly(() -> Files.deleteIfExists(entry));
        }
    }

    private ServerServiceDefinition service() {
        return ServerServiceDefinition.builder(SERVICE)
            .addMethod(method("GetCapabilities", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                (request, reply) -> answer(reply, Struct.newBuilder().putFields("plugins", list(PLUGINS)).build())))
            .addMethod(method("CreateSession", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                this::createSession))
            .addMethod(method("StartSession", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                (request, reply) -> withSession(request, reply, session -> session.started = true)))
            .addMethod(method("StopSession", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                (request, reply) -> withSession(request, reply, session -> session.started = false)))
            .addMethod(method("KeepSession", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                (request, reply) -> withSession(request, reply, session -> session.keptAt = System.currentTimeMillis())))
            .addMethod(method("DestroySession", MethodDescriptor.MethodType.UNARY), ServerCalls.asyncUnaryCall(
                (request, reply) -> withSession(request, reply, session -> {
                    sessions.values().remove(session);
                    end(session);
                })))
            .addMethod(method("FetchData", MethodDescriptor.MethodType.SERVER_STREAMING), ServerCalls.asyncServerStreamingCall(
                (request, stream) -> {
                    Session session = sessions.get(sessionId(request));
                    if (session == null) {
                        stream.onError(Status.NOT_FOUND.withDescription("no such session").asRuntimeException());
                    } else {
                        session.stream = stream;
                    }
                }))
            .build();
    }

    private static MethodDescriptor<Struct, Struct> method(String name, MethodDescriptor.MethodType type) {
        return MethodDescriptor.<Struct, Struct>newBuilder().setType(type)
            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, name))
            .setRequestMarshaller(ProtoUtils.marshaller(Struct.getDefaultInstance()))
            .setResponseMarshaller(ProtoUtils.marshaller(Struct.getDefaultInstance())).build();
    }

    private void createSession(Struct request, StreamObserver<Struct> reply) {
        int pid = (int) request.getFieldsOrDefault("pid", Value.getDefaultInstance()).getNumberValue();
        List<String> plugins = new ArrayList<>();
        request.getFieldsOrDefault("plugins", Value.getDefaultInstance()).getListValue().getValuesList()
            .forEach(value -> plugins.add(value.getStringValue()));
        List<String> unknown = plugins.stream().filter(plugin -> !PLUGINS.contains(plugin)).toList();
        if (!unknown.isEmpty()) {
            reply.onError(Status.INVALID_ARGUMENT.withDescription("no plug-in " + unknown).asRuntimeException());
        } else if (!Files.isDirectory(device.resolve("proc").resolve(String.valueOf(pid)))) {
            reply.onError(Status.NOT_FOUND.withDescription("no process " + pid).asRuntimeException());
        } else {
            int id = nextSession.getAndIncrement();
            sessions.put(id, new Session(pid, plugins));
            answer(reply, Struct.newBuilder().putFields("session_id", number(id)).build());
        }
    }

    private void withSession(Struct request, StreamObserver<Struct> reply, java.util.function.Consumer<Session> change) {
        Session session = sessions.get(sessionId(request));
        if (session == null) {
            reply.onError(Status.NOT_FOUND.withDescription("no such session").asRuntimeException());
            return;
        }
        change.accept(session);
        answer(reply, Struct.getDefaultInstance());
    }

    private static int sessionId(Struct request) {
        return (int) request.getFieldsOrDefault("session_id", Value.getDefaultInstance()).getNumberValue();
    }

    private void end(Session session) {
        StreamObserver<Struct> stream = session.stream;
        session.stream = null;
        if (stream != null) {
            quietly(stream::onCompleted);
        }
    }

    /** Every half second: each started session's samples to its stream; sessions not kept end. */
    private void sample() {
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Session> entry : sessions.entrySet()) {
            Session session = entry.getValue();
            if (now - session.keptAt > KEEP_MILLIS) {
                sessions.remove(entry.getKey());
                end(session);
                continue;
            }
            StreamObserver<Struct> stream = session.stream;
            if (!session.started || stream == null) {
                continue;
            }
            try {
                if (session.plugins.contains("cpu-plugin")) {
                    Struct cpu = cpuSample(session, now);
                    if (cpu != null) {
                        stream.onNext(cpu);
                    }
                }
                if (session.plugins.contains("memory-plugin")) {
                    stream.onNext(memorySample(session, now));
                }
            } catch (RuntimeException exception) {
                session.stream = null;
            }
        }
    }

    private Struct cpuSample(Session session, long now) {
        String[] total = read("proc/stat").split("\n")[0].trim().split("\\s+");
        String[] stat = read("proc/" + session.pid + "/stat").trim().split("\\s+");
        long totalJiffies = 0;
        for (int index = 1; index < total.length; index++) {
            totalJiffies += parse(total[index]);
        }
        long idle = total.length > 4 ? parse(total[4]) : 0;
        long process = stat.length > 14 ? parse(stat[13]) + parse(stat[14]) : 0;
        Struct sample = null;
        if (session.lastTotalJiffies >= 0 && totalJiffies <= session.lastTotalJiffies) {
            // no time has passed on the device's clock since the last sample
            return null;
        }
        if (session.lastTotalJiffies >= 0) {
            double elapsed = Math.max(totalJiffies - session.lastTotalJiffies, 1);
            sample = Struct.newBuilder().putFields("plugin", text("cpu-plugin")).putFields("timestamp", number(now))
                .putFields("process_cpu", number(100.0 * Math.max(process - session.lastProcessJiffies, 0) / elapsed))
                .putFields("system_cpu", number(100.0 * Math.max(elapsed - (idle - session.lastIdleJiffies), 0) / elapsed))
                .build();
        }
        session.lastTotalJiffies = totalJiffies;
        session.lastIdleJiffies = idle;
        session.lastProcessJiffies = process;
        return sample;
    }

    private Struct memorySample(Session session, long now) {
        Map<String, Long> status = new ConcurrentHashMap<>();
        for (String line : read("proc/" + session.pid + "/status").split("\n")) {
            String[] parts = line.split(":", 2);
            if (parts.length == 2) {
                status.put(parts[0].trim(), parse(parts[1].trim().split("\\s+")[0]));
            }
        }
        long anon = status.getOrDefault("RssAnon", 0L);
        long file = status.getOrDefault("RssFile", 0L);
        long stack = status.getOrDefault("VmStk", 0L);
        long rss = status.getOrDefault("VmRSS", 0L);
        return Struct.newBuilder().putFields("plugin", text("memory-plugin")).putFields("timestamp", number(now))
            .putFields("java_heap", number(0)).putFields("native_heap", number(anon)).putFields("graphics", number(0))
            .putFields("stack", number(stack)).putFields("code", number(file))
            .putFields("private_other", number(Math.max(rss - anon - file - stack, 0))).build();
    }

    /** Listens on the local port of each forward to the daemon's device port, and hands its connections on. */
    private void serveForwards() {
        List<String> rules;
        try {
            rules = Files.exists(fportTable) ? Files.readAllLines(fportTable) : List.of();
        } catch (IOException exception) {
            return;
        }
        List<Integer> wanted = new ArrayList<>();
        for (String rule : rules) {
            String[] nodes = rule.trim().split(" ");
            if (nodes.length == 2 && nodes[1].equals(DEVICE_PORT) && nodes[0].startsWith("tcp:")) {
                wanted.add(Integer.parseInt(nodes[0].substring(4)));
            }
        }
        forwards.keySet().stream().filter(port -> !wanted.contains(port)).toList()
            .forEach(port -> quietly(forwards.remove(port)::close));
        for (int port : wanted) {
            if (!forwards.containsKey(port)) {
                try {
                    ServerSocket listener = new ServerSocket();
                    listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                    forwards.put(port, listener);
                    Thread accept = new Thread(() -> accept(listener), "hiprofilerd forward " + port);
                    accept.setDaemon(true);
                    accept.start();
                } catch (IOException exception) {
                    System.err.println("hiprofilerd stand-in: cannot serve forward port " + port + ": " + exception);
                }
            }
        }
    }

    private void accept(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                Socket daemon = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                pump(client, daemon);
                pump(daemon, client);
            } catch (IOException exception) {
                return;
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } catch (IOException exception) {
                // the other side closed
            } finally {
                quietly(from::close);
                quietly(to::close);
            }
        }, "hiprofilerd pump");
        thread.setDaemon(true);
        thread.start();
    }

    private String read(String devicePath) {
        try {
            return Files.readString(device.resolve(devicePath), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            return "";
        }
    }

    private static long parse(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    private static void answer(StreamObserver<Struct> reply, Struct value) {
        reply.onNext(value);
        reply.onCompleted();
    }

    private static Value number(double value) {
        return Value.newBuilder().setNumberValue(value).build();
    }

    private static Value text(String value) {
        return Value.newBuilder().setStringValue(value).build();
    }

    private static Value list(List<String> values) {
        ListValue.Builder list = ListValue.newBuilder();
        values.forEach(value -> list.addValues(text(value)));
        return Value.newBuilder().setListValue(list).build();
    }

    private interface Action {
        void run() throws Exception;
    }

    private static void quietly(Action action) {
        try {
            action.run();
        } catch (Exception exception) {
            // already closed
        }
    }
}
