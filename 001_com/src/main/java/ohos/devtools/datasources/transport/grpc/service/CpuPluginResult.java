package ohos.devtools.datasources.transport.grpc.service;

import com.google.protobuf.Struct;

/**
 * Results of the daemon's CPU plug-in.
 */
public final class CpuPluginResult {
    private CpuPluginResult() {
    }

    /**
     * one CPU sample: usage of the process and of the whole device, in percent
     */
    public static final class CpuData {
        private final double processCpuUsage;
        private final double systemCpuUsage;

        public CpuData(double processCpuUsage, double systemCpuUsage) {
            this.processCpuUsage = processCpuUsage;
            this.systemCpuUsage = systemCpuUsage;
        }

        /**
         * reads a sample the daemon sent
         *
         * @param sample sample
         * @return data
         */
        public static CpuData parseFrom(Struct sample) {
            return new CpuData(sample.getFieldsOrThrow("process_cpu").getNumberValue(),
                    sample.getFieldsOrThrow("system_cpu").getNumberValue());
        }

        public double getProcessCpuUsage() {
            return processCpuUsage;
        }

        public double getSystemCpuUsage() {
            return systemCpuUsage;
        }
    }
}
