/*
 * Holds the memory samples the daemon's memory plug-in reports, read from a protobuf Struct into
 * six long fields. AppSummary.parseFrom reads each named field through kb. Kb falls back to the
 * default Value when a field is absent, so a missing field reads as 0 instead of failing. The
 * getters then return the stored numbers unchanged.
 */
package ohos.devtools.datasources.transport.grpc.service;

import com.google.protobuf.Struct;

/**
 * Results of the daemon's memory plug-in.
 */
public final class MemoryPluginResult {
    /**
     * The private constructor keeps this holder of nested result types from being instantiated
     * outside it.
     */
    private MemoryPluginResult() {
    }

    /**
     * one memory sample of the process, in KB
     */
    public static final class AppSummary {
        private final long javaHeap;
        private final long nativeHeap;
        private final long graphics;
        private final long stack;
        private final long code;
        private final long privateOther;

        public AppSummary(long javaHeap, long nativeHeap, long graphics, long stack, long code, long privateOther) {
            this.javaHeap = javaHeap;
            this.nativeHeap = nativeHeap;
            this.graphics = graphics;
            this.stack = stack;
            this.code = code;
            this.privateOther = privateOther;
        }

        /**
         * reads a sample the daemon sent
         *
         * @param sample sample
         * @return data
         */
        public static AppSummary parseFrom(Struct sample) {
            // Unlike CpuData.parseFrom, which throws on a missing field, every field here is
            // optional and reads as 0 when left out.
            return new AppSummary(kb(sample, "java_heap"), kb(sample, "native_heap"), kb(sample, "graphics"),
                    kb(sample, "stack"), kb(sample, "code"), kb(sample, "private_other"));
        }

        /**
         * The cast truncates toward zero, so 12.9 becomes 12. Following Java's double-to-long
         * conversion, NaN becomes 0 and values past the long range clamp to Long.MIN_VALUE or
         * Long.MAX_VALUE.
         */
        private static long kb(Struct sample, String name) {
            return (long) sample.getFieldsOrDefault(name, com.google.protobuf.Value.getDefaultInstance()).getNumberValue();
        }

        public long getJavaHeap() {
            return javaHeap;
        }

        public long getNativeHeap() {
            return nativeHeap;
        }

        public long getGraphics() {
            return graphics;
        }

        public long getStack() {
            return stack;
        }

        public long getCode() {
            return code;
        }

        public long getPrivateOther() {
            return privateOther;
        }
    }
}
