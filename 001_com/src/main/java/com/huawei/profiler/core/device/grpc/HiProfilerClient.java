package com.huawei.profiler.core.device.grpc;

import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.huawei.profiler.core.utils.LogPrinter;

import io.grpc.CallOptions;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Client of the on-device profiler daemon, reached on the local port that the device's daemon port
 * is forwarded to. Its calls fail with io.grpc.StatusRuntimeException when the daemon can't be
 * reached or refuses.
 */
public final class HiProfilerClient {
    /**
     * the daemon's service
     */
    public static final String SERVICE = "IProfilerService";
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiProfilerClient.class);
    private static final HiProfilerClient INSTANCE = new HiProfilerClient();
    private static final long DEADLINE_SECONDS = 10L;
    private final Map<Integer, ManagedChannel> channels = new ConcurrentHashMap<>();

    private HiProfilerClient() {
    }

    public static HiProfilerClient getInstance() {
        return INSTANCE;
    }

    /**
     * the descriptor of one of the daemon's methods; each takes and gives a Struct
     *
     * @param name method name
     * @param type unary, or server streaming
     * @return descriptor
     */
    public static MethodDescriptor<Struct, Struct> method(String name, MethodDescriptor.MethodType type) {
        return MethodDescriptor.<Struct, Struct>newBuilder().setType(type)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, name))
                .setRequestMarshaller(ProtoUtils.marshaller(Struct.getDefaultInstance()))
                .setResponseMarshaller(ProtoUtils.marshaller(Struct.getDefaultInstance())).build();
    }

    /**
     * the daemon's data plug-ins
     *
     * @param port forwarded port
     * @return plug-in names
     */
    public List<String> getCapabilities(int port) {
        return call(port, "GetCapabilities", Struct.getDefaultInstance()).getFieldsOrThrow("plugins")
                .getListValue().getValuesList().stream().map(Value::getStringValue).toList();
    }

    /**
     * creates a session of the given plug-ins on a process
     *
     * @param port forwarded port
     * @param pid process id
     * @param plugins plug-in names
     * @return the daemon's session id
     */
    public int createSession(int port, int pid, List<String> plugins) {
        Struct.Builder request = Struct.newBuilder().putFields("pid", number(pid));
        com.google.protobuf.ListValue.Builder names = com.google.protobuf.ListValue.newBuilder();
        plugins.forEach(plugin -> names.addValues(Value.newBuilder().setStringValue(plugin)));
        request.putFields("plugins", Value.newBuilder().setListValue(names).build());
        return (int) call(port, "CreateSession", request.build()).getFieldsOrThrow("session_id").getNumberValue();
    }

    /**
     * starts sampling
     *
     * @param port forwarded port
     * @param sessionId session
     */
    public void startSession(int port, int sessionId) {
        call(port, "StartSession", session(sessionId));
    }

    /**
     * the samples of a session, as the daemon takes them, until it is stopped
     *
     * @param port forwarded port
     * @param sessionId session
     * @return samples
     */
    public Iterator<Struct> fetchData(int port, int sessionId) {
        return ClientCalls.blockingServerStreamingCall(channel(port),
                method("FetchData", MethodDescriptor.MethodType.SERVER_STREAMING), CallOptions.DEFAULT,
                session(sessionId));
    }

    /**
     * stops sampling
     *
     * @param port forwarded port
     * @param sessionId session
     */
    public void stopSession(int port, int sessionId) {
        call(port, "StopSession", session(sessionId));
    }

    /**
     * ends a session on the device
     *
     * @param port forwarded port
     * @param sessionId session
     */
    public void destroySession(int port, int sessionId) {
        call(port, "DestroySession", session(sessionId));
    }

    /**
     * renews a session, which the daemon ends when it is not kept
     *
     * @param port forwarded port
     * @param sessionId session
     */
    public void keepSession(int port, int sessionId) {
        call(port, "KeepSession", session(sessionId));
    }

    private Struct call(int port, String name, Struct request) {
        LOGGER.info("{} on port {}", name, port);
        return ClientCalls.blockingUnaryCall(channel(port), method(name, MethodDescriptor.MethodType.UNARY),
                CallOptions.DEFAULT.withDeadlineAfter(DEADLINE_SECONDS, TimeUnit.SECONDS), request);
    }

    private ManagedChannel channel(int port) {
        return channels.computeIfAbsent(port,
            key -> ManagedChannelBuilder.forAddress("127.0.0.1", key).usePlaintext().build());
    }

    private static Struct session(int sessionId) {
        return Struct.newBuilder().putFields("session_id", number(sessionId)).build();
    }

    private static Value number(double value) {
        return Value.newBuilder().setNumberValue(value).build();
    }
}
