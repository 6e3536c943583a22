package ohos.devtools.datasources.transport.grpc.service;

public final class TracePluginConfigOuterClass {

    private static final com.google.protobuf.Descriptors.Descriptor internal_static_TracePluginConfig_descriptor;

    private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_TracePluginConfig_fieldAccessorTable;

    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = { "\n\u0019trace_plugin_config.proto\"®\u0002\n\u0011Tra"
                + "cePluginConfig\u0012\u0015\n\rftrace_events\u0018\u0001 \u0003(\t\u0012\u001a" + "\n\u0012bytrace_categories\u0018\u0002 \u0003(\t\u0012\u0014"
                + "\n\fbytrace_apps\u0018\u0003 \u0003(\t\u0012\u0016\n\u000ebuffer_size_kb\u0018\u0004"
                + " \u0001(\r\u0012\u0019\n\u0011flush_interval_ms\u0018\u0005 \u0001(\r\u0012\u001a\n"
                + "\u0012flush_threshold_kb\u0018\u0006 \u0001(\r\u0012\u0013\n\u000bparse_ksyms\u0018"
                + "\u0007 \u0001(\b\u0012\r\n\u0005clock\u0018\b \u0001(\t\u0012\u0017\n\u000ftrace_" + "period_ms\u0018\n \u0001(\r\u0012\u0017\n\u000fraw_data_prefix\u0018\r "
                + "\u0001(\t\u0012\u0019\n\u0011trace_duration_ms\u0018\u0014 \u0001(\r\u0012\u0010\n" + "\bdebug_on\u0018\u001e \u0001(\bB4\n0ohos.devtools.datasource"
                + "s.transport.grpc.serviceH\u0003b\u0006proto3" };
        descriptor = com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new com.google.protobuf.Descriptors.FileDescriptor[] {});
        internal_static_TracePluginConfig_descriptor = getDescriptor().getMessageTypes()
                .get(0);
        internal_static_TracePluginConfig_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_TracePluginConfig_descriptor, new String[] {
                        "FtraceEvents", "BytraceCategories", "BytraceApps", "BufferSizeKb", "FlushIntervalMs",
                        "FlushThresholdKb", "ParseKsyms", "Clock", "TracePeriodMs", "RawDataPrefix",
                        "TraceDurationMs", "DebugOn", });
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
    }

    public interface TracePluginConfigOrBuilder extends
            // @@protoc_insertion_point(interface_extends:TracePluginConfig)
            com.google.protobuf.MessageOrBuilder {

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        java.util.List<String> getFtraceEventsList();

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        int getFtraceEventsCount();

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        String getFtraceEvents(int index);

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        com.google.protobuf.ByteString getFtraceEventsBytes(int index);

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        java.util.List<String> getBytraceCategoriesList();

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        int getBytraceCategoriesCount();

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        String getBytraceCategories(int index);

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        com.google.protobuf.ByteString getBytraceCategoriesBytes(int index);

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        java.util.List<String> getBytraceAppsList();

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        int getBytraceAppsCount();

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        String getBytraceApps(int index);

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        com.google.protobuf.ByteString getBytraceAppsBytes(int index);

        /**
         * <code>uint32 buffer_size_kb = 4;</code>
         */
        int getBufferSizeKb();

        /**
         * <code>uint32 flush_interval_ms = 5;</code>
         */
        int getFlushIntervalMs();

        /**
         * <code>uint32 flush_threshold_kb = 6;</code>
         */
        int getFlushThresholdKb();

        /**
         * <code>bool parse_ksyms = 7;</code>
         */
        boolean getParseKsyms();

        /**
         * <code>string clock = 8;</code>
         */
        String getClock();

        /**
         * <code>string clock = 8;</code>
         */
        com.google.protobuf.ByteString getClockBytes();

        /**
         * <code>uint32 trace_period_ms = 10;</code>
         */
        int getTracePeriodMs();

        /**
         * <code>string raw_data_prefix = 13;</code>
         */
        String getRawDataPrefix();

        /**
         * <code>string raw_data_prefix = 13;</code>
         */
        com.google.protobuf.ByteString getRawDataPrefixBytes();

        /**
         * <code>uint32 trace_duration_ms = 20;</code>
         */
        int getTraceDurationMs();

        /**
         * <code>bool debug_on = 30;</code>
         */
        boolean getDebugOn();
    }

    /**
     * grpc plugin config info
     *
     * Protobuf type {@code TracePluginConfig}
     */
    public static final class TracePluginConfig extends com.google.protobuf.GeneratedMessageV3
            implements
            // @@protoc_insertion_point(message_implements:TracePluginConfig)
            TracePluginConfigOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use TracePluginConfig.newBuilder() to construct.
        private TracePluginConfig(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private TracePluginConfig() {
            ftraceEvents_ = com.google.protobuf.LazyStringArrayList.EMPTY;
            bytraceCategories_ = com.google.protobuf.LazyStringArrayList.EMPTY;
            bytraceApps_ = com.google.protobuf.LazyStringArrayList.EMPTY;
            clock_ = "";
            rawDataPrefix_ = "";
        }

        @Override
        @SuppressWarnings({ "unused" })
        protected Object newInstance(com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new TracePluginConfig();
        }

        @Override
        public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private TracePluginConfig(com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutableBitField0 = 0;
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            String s = input.readStringRequireUtf8();
                            if (((mutableBitField0 & 0x00000001) == 0)) {
                                ftraceEvents_ = new com.google.protobuf.LazyStringArrayList();
                                mutableBitField0 |= 0x00000001;
                            }
                            ftraceEvents_.add(s);
                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();
                            if (((mutableBitField0 & 0x00000002) == 0)) {
                                bytraceCategories_ = new com.google.protobuf.LazyStringArrayList();
                                mutableBitField0 |= 0x00000002;
                            }
                            bytraceCategories_.add(s);
                            break;
                        }
                        case 26: {
                            String s = input.readStringRequireUtf8();
                            if (((mutableBitField0 & 0x00000004) == 0)) {
                                bytraceApps_ = new com.google.protobuf.LazyStringArrayList();
                                mutableBitField0 |= 0x00000004;
                            }
                            bytraceApps_.add(s);
                            break;
                        }
                        case 32: {
                            bufferSizeKb_ = input.readUInt32();
                            break;
                        }
                        case 40: {
                            flushIntervalMs_ = input.readUInt32();
                            break;
                        }
                        case 48: {
                            flushThresholdKb_ = input.readUInt32();
                            break;
                        }
                        case 56: {
                            parseKsyms_ = input.readBool();
                            break;
                        }
                        case 66: {
                            String s = input.readStringRequireUtf8();
                            clock_ = s;
                            break;
                        }
                        case 80: {
                            tracePeriodMs_ = input.readUInt32();
                            break;
                        }
                        case 106: {
                            String s = input.readStringRequireUtf8();
                            rawDataPrefix_ = s;
                            break;
                        }
                        case 160: {
                            traceDurationMs_ = input.readUInt32();
                            break;
                        }
                        case 240: {
                            debugOn_ = input.readBool();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if (((mutableBitField0 & 0x00000001) != 0)) {
                    ftraceEvents_ = ftraceEvents_.getUnmodifiableView();
                }
                if (((mutableBitField0 & 0x00000002) != 0)) {
                    bytraceCategories_ = bytraceCategories_.getUnmodifiableView();
                }
                if (((mutableBitField0 & 0x00000004) != 0)) {
                    bytraceApps_ = bytraceApps_.getUnmodifiableView();
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return TracePluginConfigOuterClass.internal_static_TracePluginConfig_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return TracePluginConfigOuterClass.internal_static_TracePluginConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(TracePluginConfig.class, Builder.class);
        }

        public static final int FTRACE_EVENTS_FIELD_NUMBER = 1;
        private com.google.protobuf.LazyStringList ftraceEvents_;

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        @Override
        public com.google.protobuf.ProtocolStringList getFtraceEventsList() {
            return ftraceEvents_;
        }

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        @Override
        public int getFtraceEventsCount() {
            return ftraceEvents_.size();
        }

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        @Override
        public String getFtraceEvents(int index) {
            return ftraceEvents_.get(index);
        }

        /**
         * <code>repeated string ftrace_events = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString getFtraceEventsBytes(int index) {
            return ftraceEvents_.getByteString(index);
        }

        public static final int BYTRACE_CATEGORIES_FIELD_NUMBER = 2;
        private com.google.protobuf.LazyStringList bytraceCategories_;

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        @Override
        public com.google.protobuf.ProtocolStringList getBytraceCategoriesList() {
            return bytraceCategories_;
        }

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        @Override
        public int getBytraceCategoriesCount() {
            return bytraceCategories_.size();
        }

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        @Override
        public String getBytraceCategories(int index) {
            return bytraceCategories_.get(index);
        }

        /**
         * <code>repeated string bytrace_categories = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString getBytraceCategoriesBytes(int index) {
            return bytraceCategories_.getByteString(index);
        }

        public static final int BYTRACE_APPS_FIELD_NUMBER = 3;
        private com.google.protobuf.LazyStringList bytraceApps_;

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        @Override
        public com.google.protobuf.ProtocolStringList getBytraceAppsList() {
            return bytraceApps_;
        }

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        @Override
        public int getBytraceAppsCount() {
            return bytraceApps_.size();
        }

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        @Override
        public String getBytraceApps(int index) {
            return bytraceApps_.get(index);
        }

        /**
         * <code>repeated string bytrace_apps = 3;</code>
         */
        @Override
        public com.google.protobuf.ByteString getBytraceAppsBytes(int index) {
            return bytraceApps_.getByteString(index);
        }

        public static final int BUFFER_SIZE_KB_FIELD_NUMBER = 4;
        private int bufferSizeKb_;

        /**
         * <code>uint32 buffer_size_kb = 4;</code>
         */
        @Override
        public int getBufferSizeKb() {
            return bufferSizeKb_;
        }

        public static final int FLUSH_INTERVAL_MS_FIELD_NUMBER = 5;
        private int flushIntervalMs_;

        /**
         * <code>uint32 flush_interval_ms = 5;</code>
         */
        @Override
        public int getFlushIntervalMs() {
            return flushIntervalMs_;
        }

        public static final int FLUSH_THRESHOLD_KB_FIELD_NUMBER = 6;
        private int flushThresholdKb_;

        /**
         * <code>uint32 flush_threshold_kb = 6;</code>
         */
        @Override
        public int getFlushThresholdKb() {
            return flushThresholdKb_;
        }

        public static final int PARSE_KSYMS_FIELD_NUMBER = 7;
        private boolean parseKsyms_;

        /**
         * <code>bool parse_ksyms = 7;</code>
         */
        @Override
        public boolean getParseKsyms() {
            return parseKsyms_;
        }

        public static final int CLOCK_FIELD_NUMBER = 8;
        private volatile Object clock_;

        /**
         * <code>string clock = 8;</code>
         */
        @Override
        public String getClock() {
            Object ref = clock_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                clock_ = s;
                return s;
            }
        }

        /**
         * <code>string clock = 8;</code>
         */
        @Override
        public com.google.protobuf.ByteString getClockBytes() {
            Object ref = clock_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                clock_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int TRACE_PERIOD_MS_FIELD_NUMBER = 10;
        private int tracePeriodMs_;

        /**
         * <code>uint32 trace_period_ms = 10;</code>
         */
        @Override
        public int getTracePeriodMs() {
            return tracePeriodMs_;
        }

        public static final int RAW_DATA_PREFIX_FIELD_NUMBER = 13;
        private volatile Object rawDataPrefix_;

        /**
         * <code>string raw_data_prefix = 13;</code>
         */
        @Override
        public String getRawDataPrefix() {
            Object ref = rawDataPrefix_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                rawDataPrefix_ = s;
                return s;
            }
        }

        /**
         * <code>string raw_data_prefix = 13;</code>
         */
        @Override
        public com.google.protobuf.ByteString getRawDataPrefixBytes() {
            Object ref = rawDataPrefix_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                rawDataPrefix_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int TRACE_DURATION_MS_FIELD_NUMBER = 20;
        private int traceDurationMs_;

        /**
         * <code>uint32 trace_duration_ms = 20;</code>
         */
        @Override
        public int getTraceDurationMs() {
            return traceDurationMs_;
        }

        public static final int DEBUG_ON_FIELD_NUMBER = 30;
        private boolean debugOn_;

        /**
         * <code>bool debug_on = 30;</code>
         */
        @Override
        public boolean getDebugOn() {
            return debugOn_;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
            for (int i = 0; i < ftraceEvents_.size(); i++) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 1, ftraceEvents_.getRaw(i));
            }
            for (int i = 0; i < bytraceCategories_.size(); i++) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 2, bytraceCategories_.getRaw(i));
            }
            for (int i = 0; i < bytraceApps_.size(); i++) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 3, bytraceApps_.getRaw(i));
            }
            if (bufferSizeKb_ != 0) {
                output.writeUInt32(4, bufferSizeKb_);
            }
            if (flushIntervalMs_ != 0) {
                output.writeUInt32(5, flushIntervalMs_);
            }
            if (flushThresholdKb_ != 0) {
                output.writeUInt32(6, flushThresholdKb_);
            }
            if (parseKsyms_ != false) {
                output.writeBool(7, parseKsyms_);
            }
            if (!getClockBytes().isEmpty()) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 8, clock_);
            }
            if (tracePeriodMs_ != 0) {
                output.writeUInt32(10, tracePeriodMs_);
            }
            if (!getRawDataPrefixBytes().isEmpty()) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 13, rawDataPrefix_);
            }
            if (traceDurationMs_ != 0) {
                output.writeUInt32(20, traceDurationMs_);
            }
            if (debugOn_ != false) {
                output.writeBool(30, debugOn_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            {
                int dataSize = 0;
                for (int i = 0; i < ftraceEvents_.size(); i++) {
                    dataSize += computeStringSizeNoTag(ftraceEvents_.getRaw(i));
                }
                size += dataSize;
                size += 1 * getFtraceEventsList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < bytraceCategories_.size(); i++) {
                    dataSize += computeStringSizeNoTag(bytraceCategories_.getRaw(i));
                }
                size += dataSize;
                size += 1 * getBytraceCategoriesList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < bytraceApps_.size(); i++) {
                    dataSize += computeStringSizeNoTag(bytraceApps_.getRaw(i));
                }
                size += dataSize;
                size += 1 * getBytraceAppsList().size();
            }
            if (bufferSizeKb_ != 0) {
                size += com.google.protobuf.CodedOutputStream.computeUInt32Size(4, bufferSizeKb_);
            }
            if (flushIntervalMs_ != 0) {
                size += com.google.protobuf.CodedOutputStream.computeUInt32Size(5, flushIntervalMs_);
            }
            if (flushThresholdKb_ != 0) {
                size += com.google.protobuf.CodedOutputStream.computeUInt32Size(6, flushThresholdKb_);
            }
            if (parseKsyms_ != false) {
                size += com.google.protobuf.CodedOutputStream.computeBoolSize(7, parseKsyms_);
            }
            if (!getClockBytes().isEmpty()) {
                size += com.google.protobuf.GeneratedMessageV3.computeStringSize(8, clock_);
            }
            if (tracePeriodMs_ != 0) {
                size += com.google.protobuf.CodedOutputStream.computeUInt32Size(10, tracePeriodMs_);
            }
            if (!getRawDataPrefixBytes().isEmpty()) {
                size += com.google.protobuf.GeneratedMessageV3.computeStringSize(13, rawDataPrefix_);
            }
            if (traceDurationMs_ != 0) {
                size += com.google.protobuf.CodedOutputStream.computeUInt32Size(20, traceDurationMs_);
            }
            if (debugOn_ != false) {
                size += com.google.protobuf.CodedOutputStream.computeBoolSize(30, debugOn_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TracePluginConfig)) {
                return super.equals(obj);
            }
            TracePluginConfig other = (TracePluginConfig) obj;

            if (!getFtraceEventsList().equals(other.getFtraceEventsList())) {
                return false;
            }
            if (!getBytraceCategoriesList().equals(other.getBytraceCategoriesList())) {
                return false;
            }
            if (!getBytraceAppsList().equals(other.getBytraceAppsList())) {
                return false;
            }
            if (getBufferSizeKb() != other.getBufferSizeKb()) {
                return false;
            }
            if (getFlushIntervalMs() != other.getFlushIntervalMs()) {
                return false;
            }
            if (getFlushThresholdKb() != other.getFlushThresholdKb()) {
                return false;
            }
            if (getParseKsyms() != other.getParseKsyms()) {
                return false;
            }
            if (!getClock().equals(other.getClock())) {
                return false;
            }
            if (getTracePeriodMs() != other.getTracePeriodMs()) {
                return false;
            }
            if (!getRawDataPrefix().equals(other.getRawDataPrefix())) {
                return false;
            }
            if (getTraceDurationMs() != other.getTraceDurationMs()) {
                return false;
            }
            if (getDebugOn() != other.getDebugOn()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getFtraceEventsCount() > 0) {
                hash = (37 * hash) + FTRACE_EVENTS_FIELD_NUMBER;
                hash = (53 * hash) + getFtraceEventsList().hashCode();
            }
            if (getBytraceCategoriesCount() > 0) {
                hash = (37 * hash) + BYTRACE_CATEGORIES_FIELD_NUMBER;
                hash = (53 * hash) + getBytraceCategoriesList().hashCode();
            }
            if (getBytraceAppsCount() > 0) {
                hash = (37 * hash) + BYTRACE_APPS_FIELD_NUMBER;
                hash = (53 * hash) + getBytraceAppsList().hashCode();
            }
            hash = (37 * hash) + BUFFER_SIZE_KB_FIELD_NUMBER;
            hash = (53 * hash) + getBufferSizeKb();
            hash = (37 * hash) + FLUSH_INTERVAL_MS_FIELD_NUMBER;
            hash = (53 * hash) + getFlushIntervalMs();
            hash = (37 * hash) + FLUSH_THRESHOLD_KB_FIELD_NUMBER;
            hash = (53 * hash) + getFlushThresholdKb();
            hash = (37 * hash) + PARSE_KSYMS_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(getParseKsyms());
            hash = (37 * hash) + CLOCK_FIELD_NUMBER;
            hash = (53 * hash) + getClock().hashCode();
            hash = (37 * hash) + TRACE_PERIOD_MS_FIELD_NUMBER;
            hash = (53 * hash) + getTracePeriodMs();
            hash = (37 * hash) + RAW_DATA_PREFIX_FIELD_NUMBER;
            hash = (53 * hash) + getRawDataPrefix().hashCode();
            hash = (37 * hash) + TRACE_DURATION_MS_FIELD_NUMBER;
            hash = (53 * hash) + getTraceDurationMs();
            hash = (37 * hash) + DEBUG_ON_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(getDebugOn());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static TracePluginConfig parseFrom(java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TracePluginConfig parseFrom(java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TracePluginConfig parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TracePluginConfig parseFrom(com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TracePluginConfig parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TracePluginConfig parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TracePluginConfig parseFrom(java.io.InputStream input) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static TracePluginConfig parseFrom(java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static TracePluginConfig parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static TracePluginConfig parseDelimitedFrom(java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static TracePluginConfig parseFrom(com.google.protobuf.CodedInputStream input) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static TracePluginConfig parseFrom(com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TracePluginConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * grpc plugin config info
         *
         * Protobuf type {@code TracePluginConfig}
         */
        public static final class Builder extends
                // @@protoc_insertion_point(builder_implements:TracePluginConfig)
                com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements TracePluginConfigOrBuilder {
            public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
                return TracePluginConfigOuterClass.internal_static_TracePluginConfig_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return TracePluginConfigOuterClass.internal_static_TracePluginConfig_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(TracePluginConfig.class, Builder.class);
            }

            // Construct using TracePluginConfigOuterClass.TracePluginConfig.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                ftraceEvents_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                bytraceCategories_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                bytraceApps_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                bufferSizeKb_ = 0;

                flushIntervalMs_ = 0;

                flushThresholdKb_ = 0;

                parseKsyms_ = false;

                clock_ = "";

                tracePeriodMs_ = 0;

                rawDataPrefix_ = "";

                traceDurationMs_ = 0;

                debugOn_ = false;

                return this;
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
                return TracePluginConfigOuterClass.internal_static_TracePluginConfig_descriptor;
            }

            @Override
            public TracePluginConfig getDefaultInstanceForType() {
                return TracePluginConfig.getDefaultInstance();
            }

            @Override
            public TracePluginConfig build() {
                TracePluginConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public TracePluginConfig buildPartial() {
                TracePluginConfig result = new TracePluginConfig(this);
                int from_bitField0_ = bitField0_;
                if (((bitField0_ & 0x00000001) != 0)) {
                    ftraceEvents_ = ftraceEvents_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.ftraceEvents_ = ftraceEvents_;
                if (((bitField0_ & 0x00000002) != 0)) {
                    bytraceCategories_ = bytraceCategories_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.bytraceCategories_ = bytraceCategories_;
                if (((bitField0_ & 0x00000004) != 0)) {
                    bytraceApps_ = bytraceApps_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.bytraceApps_ = bytraceApps_;
                result.bufferSizeKb_ = bufferSizeKb_;
                result.flushIntervalMs_ = flushIntervalMs_;
                result.flushThresholdKb_ = flushThresholdKb_;
                result.parseKsyms_ = parseKsyms_;
                result.clock_ = clock_;
                result.tracePeriodMs_ = tracePeriodMs_;
                result.rawDataPrefix_ = rawDataPrefix_;
                result.traceDurationMs_ = traceDurationMs_;
                result.debugOn_ = debugOn_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index,
                    Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof TracePluginConfig) {
                    return mergeFrom((TracePluginConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(TracePluginConfig other) {
                if (other == TracePluginConfig.getDefaultInstance()) {
                    return this;
                }
                if (!other.ftraceEvents_.isEmpty()) {
                    if (ftraceEvents_.isEmpty()) {
                        ftraceEvents_ = other.ftraceEvents_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureFtraceEventsIsMutable();
                        ftraceEvents_.addAll(other.ftraceEvents_);
                    }
                    onChanged();
                }
                if (!other.bytraceCategories_.isEmpty()) {
                    if (bytraceCategories_.isEmpty()) {
                        bytraceCategories_ = other.bytraceCategories_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureBytraceCategoriesIsMutable();
                        bytraceCategories_.addAll(other.bytraceCategories_);
                    }
                    onChanged();
                }
                if (!other.bytraceApps_.isEmpty()) {
                    if (bytraceApps_.isEmpty()) {
                        bytraceApps_ = other.bytraceApps_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureBytraceAppsIsMutable();
                        bytraceApps_.addAll(other.bytraceApps_);
                    }
                    onChanged();
                }
                if (other.getBufferSizeKb() != 0) {
                    setBufferSizeKb(other.getBufferSizeKb());
                }
                if (other.getFlushIntervalMs() != 0) {
                    setFlushIntervalMs(other.getFlushIntervalMs());
                }
                if (other.getFlushThresholdKb() != 0) {
                    setFlushThresholdKb(other.getFlushThresholdKb());
                }
                if (other.getParseKsyms() != false) {
                    setParseKsyms(other.getParseKsyms());
                }
                if (!other.getClock().isEmpty()) {
                    clock_ = other.clock_;
                    onChanged();
                }
                if (other.getTracePeriodMs() != 0) {
                    setTracePeriodMs(other.getTracePeriodMs());
                }
                if (!other.getRawDataPrefix().isEmpty()) {
                    rawDataPrefix_ = other.rawDataPrefix_;
                    onChanged();
                }
                if (other.getTraceDurationMs() != 0) {
                    setTraceDurationMs(other.getTraceDurationMs());
                }
                if (other.getDebugOn() != false) {
                    setDebugOn(other.getDebugOn());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
                TracePluginConfig parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (TracePluginConfig) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private com.google.protobuf.LazyStringList ftraceEvents_ = com.google.protobuf.LazyStringArrayList.EMPTY;

            private void ensureFtraceEventsIsMutable() {
                if (!((bitField0_ & 0x00000001) != 0)) {
                    ftraceEvents_ = new com.google.protobuf.LazyStringArrayList(ftraceEvents_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public com.google.protobuf.ProtocolStringList getFtraceEventsList() {
                return ftraceEvents_.getUnmodifiableView();
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public int getFtraceEventsCount() {
                return ftraceEvents_.size();
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public String getFtraceEvents(int index) {
                return ftraceEvents_.get(index);
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public com.google.protobuf.ByteString getFtraceEventsBytes(int index) {
                return ftraceEvents_.getByteString(index);
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public Builder setFtraceEvents(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFtraceEventsIsMutable();
                ftraceEvents_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public Builder addFtraceEvents(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFtraceEventsIsMutable();
                ftraceEvents_.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public Builder addAllFtraceEvents(Iterable<String> values) {
                ensureFtraceEventsIsMutable();
                com.google.protobuf.AbstractMessageLite.Builder.addAll(values, ftraceEvents_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public Builder clearFtraceEvents() {
                ftraceEvents_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string ftrace_events = 1;</code>
             */
            public Builder addFtraceEventsBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                ensureFtraceEventsIsMutable();
                ftraceEvents_.add(value);
                onChanged();
                return this;
            }

            private com.google.protobuf.LazyStringList bytraceCategories_ = com.google.protobuf.LazyStringArrayList.EMPTY;

            private void ensureBytraceCategoriesIsMutable() {
                if (!((bitField0_ & 0x00000002) != 0)) {
                    bytraceCategories_ = new com.google.protobuf.LazyStringArrayList(bytraceCategories_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public com.google.protobuf.ProtocolStringList getBytraceCategoriesList() {
                return bytraceCategories_.getUnmodifiableView();
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public int getBytraceCategoriesCount() {
                return bytraceCategories_.size();
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public String getBytraceCategories(int index) {
                return bytraceCategories_.get(index);
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public com.google.protobuf.ByteString getBytraceCategoriesBytes(int index) {
                return bytraceCategories_.getByteString(index);
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public Builder setBytraceCategories(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureBytraceCategoriesIsMutable();
                bytraceCategories_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public Builder addBytraceCategories(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureBytraceCategoriesIsMutable();
                bytraceCategories_.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public Builder addAllBytraceCategories(Iterable<String> values) {
                ensureBytraceCategoriesIsMutable();
                com.google.protobuf.AbstractMessageLite.Builder.addAll(values, bytraceCategories_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public Builder clearBytraceCategories() {
                bytraceCategories_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_categories = 2;</code>
             */
            public Builder addBytraceCategoriesBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                ensureBytraceCategoriesIsMutable();
                bytraceCategories_.add(value);
                onChanged();
                return this;
            }

            private com.google.protobuf.LazyStringList bytraceApps_ = com.google.protobuf.LazyStringArrayList.EMPTY;

            private void ensureBytraceAppsIsMutable() {
                if (!((bitField0_ & 0x00000004) != 0)) {
                    bytraceApps_ = new com.google.protobuf.LazyStringArrayList(bytraceApps_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public com.google.protobuf.ProtocolStringList getBytraceAppsList() {
                return bytraceApps_.getUnmodifiableView();
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public int getBytraceAppsCount() {
                return bytraceApps_.size();
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public String getBytraceApps(int index) {
                return bytraceApps_.get(index);
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public com.google.protobuf.ByteString getBytraceAppsBytes(int index) {
                return bytraceApps_.getByteString(index);
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public Builder setBytraceApps(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureBytraceAppsIsMutable();
                bytraceApps_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public Builder addBytraceApps(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureBytraceAppsIsMutable();
                bytraceApps_.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public Builder addAllBytraceApps(Iterable<String> values) {
                ensureBytraceAppsIsMutable();
                com.google.protobuf.AbstractMessageLite.Builder.addAll(values, bytraceApps_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public Builder clearBytraceApps() {
                bytraceApps_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
                return this;
            }

            /**
             * <code>repeated string bytrace_apps = 3;</code>
             */
            public Builder addBytraceAppsBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                ensureBytraceAppsIsMutable();
                bytraceApps_.add(value);
                onChanged();
                return this;
            }

            private int bufferSizeKb_;

            /**
             * <code>uint32 buffer_size_kb = 4;</code>
             */
            @Override
            public int getBufferSizeKb() {
                return bufferSizeKb_;
            }

            /**
             * <code>uint32 buffer_size_kb = 4;</code>
             */
            public Builder setBufferSizeKb(int value) {
                bufferSizeKb_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 buffer_size_kb = 4;</code>
             */
            public Builder clearBufferSizeKb() {
                bufferSizeKb_ = 0;
                onChanged();
                return this;
            }

            private int flushIntervalMs_;

            /**
             * <code>uint32 flush_interval_ms = 5;</code>
             */
            @Override
            public int getFlushIntervalMs() {
                return flushIntervalMs_;
            }

            /**
             * <code>uint32 flush_interval_ms = 5;</code>
             */
            public Builder setFlushIntervalMs(int value) {
                flushIntervalMs_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 flush_interval_ms = 5;</code>
             */
            public Builder clearFlushIntervalMs() {
                flushIntervalMs_ = 0;
                onChanged();
                return this;
            }

            private int flushThresholdKb_;

            /**
             * <code>uint32 flush_threshold_kb = 6;</code>
             */
            @Override
            public int getFlushThresholdKb() {
                return flushThresholdKb_;
            }

            /**
             * <code>uint32 flush_threshold_kb = 6;</code>
             */
            public Builder setFlushThresholdKb(int value) {
                flushThresholdKb_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 flush_threshold_kb = 6;</code>
             */
            public Builder clearFlushThresholdKb() {
                flushThresholdKb_ = 0;
                onChanged();
                return this;
            }

            private boolean parseKsyms_;

            /**
             * <code>bool parse_ksyms = 7;</code>
             */
            @Override
            public boolean getParseKsyms() {
                return parseKsyms_;
            }

            /**
             * <code>bool parse_ksyms = 7;</code>
             */
            public Builder setParseKsyms(boolean value) {
                parseKsyms_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>bool parse_ksyms = 7;</code>
             */
            public Builder clearParseKsyms() {
                parseKsyms_ = false;
                onChanged();
                return this;
            }

            private Object clock_ = "";

            /**
             * <code>string clock = 8;</code>
             */
            public String getClock() {
                Object ref = clock_;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    clock_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string clock = 8;</code>
             */
            public com.google.protobuf.ByteString getClockBytes() {
                Object ref = clock_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    clock_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * <code>string clock = 8;</code>
             */
            public Builder setClock(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                clock_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string clock = 8;</code>
             */
            public Builder clearClock() {
                clock_ = getDefaultInstance().getClock();
                onChanged();
                return this;
            }

            /**
             * <code>string clock = 8;</code>
             */
            public Builder setClockBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                clock_ = value;
                onChanged();
                return this;
            }

            private int tracePeriodMs_;

            /**
             * <code>uint32 trace_period_ms = 10;</code>
             */
            @Override
            public int getTracePeriodMs() {
                return tracePeriodMs_;
            }

            /**
             * <code>uint32 trace_period_ms = 10;</code>
             */
            public Builder setTracePeriodMs(int value) {
                tracePeriodMs_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 trace_period_ms = 10;</code>
             */
            public Builder clearTracePeriodMs() {
                tracePeriodMs_ = 0;
                onChanged();
                return this;
            }

            private Object rawDataPrefix_ = "";

            /**
             * <code>string raw_data_prefix = 13;</code>
             */
            public String getRawDataPrefix() {
                Object ref = rawDataPrefix_;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    rawDataPrefix_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string raw_data_prefix = 13;</code>
             */
            public com.google.protobuf.ByteString getRawDataPrefixBytes() {
                Object ref = rawDataPrefix_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    rawDataPrefix_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * <code>string raw_data_prefix = 13;</code>
             */
            public Builder setRawDataPrefix(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                rawDataPrefix_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string raw_data_prefix = 13;</code>
             */
            public Builder clearRawDataPrefix() {
                rawDataPrefix_ = getDefaultInstance().getRawDataPrefix();
                onChanged();
                return this;
            }

            /**
             * <code>string raw_data_prefix = 13;</code>
             */
            public Builder setRawDataPrefixBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                rawDataPrefix_ = value;
                onChanged();
                return this;
            }

            private int traceDurationMs_;

            /**
             * <code>uint32 trace_duration_ms = 20;</code>
             */
            @Override
            public int getTraceDurationMs() {
                return traceDurationMs_;
            }

            /**
             * <code>uint32 trace_duration_ms = 20;</code>
             */
            public Builder setTraceDurationMs(int value) {
                traceDurationMs_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 trace_duration_ms = 20;</code>
             */
            public Builder clearTraceDurationMs() {
                traceDurationMs_ = 0;
                onChanged();
                return this;
            }

            private boolean debugOn_;

            /**
             * <code>bool debug_on = 30;</code>
             */
            @Override
            public boolean getDebugOn() {
                return debugOn_;
            }

            /**
             * <code>bool debug_on = 30;</code>
             */
            public Builder setDebugOn(boolean value) {
                debugOn_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>bool debug_on = 30;</code>
             */
            public Builder clearDebugOn() {
                debugOn_ = false;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(final com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(final com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
            // @@protoc_insertion_point(builder_scope:TracePluginConfig)
        }

        // @@protoc_insertion_point(class_scope:TracePluginConfig)
        private static final TracePluginConfig DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TracePluginConfig();
        }

        public static TracePluginConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<TracePluginConfig> PARSER = new com.google.protobuf.AbstractParser<TracePluginConfig>() {
            @Override
            public TracePluginConfig parsePartialFrom(com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                return new TracePluginConfig(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<TracePluginConfig> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<TracePluginConfig> getParserForType() {
            return PARSER;
        }

        @Override
        public TracePluginConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private TracePluginConfigOuterClass() {
    }
}
