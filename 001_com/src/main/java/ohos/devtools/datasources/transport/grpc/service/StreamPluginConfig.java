package ohos.devtools.datasources.transport.grpc.service;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamPluginConfig {
    private StreamPluginConfig() {
    }

    /**
     * Registers extensions; this file defines none.
     *
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Registers extensions; this file defines none.
     *
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * interface StreamConfigOrBuilder
     *
     */
    public interface StreamConfigOrBuilder extends MessageOrBuilder {
        int getPid();
    }

    /**
     * class StreamConfig
     *
     */
    public static final class StreamConfig extends GeneratedMessageV3 implements StreamConfigOrBuilder {
        private static final long serialVersionUID = 0L;

        /**
         * private StreamConfig
         *
         */
        private StreamConfig(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private StreamConfig() {
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedPrivateParameter) {
            return new StreamConfig();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * private StreamConfig
         *
         */
        private StreamConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            if (null == extensionRegistry) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // end loop
                        case 0:
                            done = true;
                            break;
                        // pid field
                        case 8: {
                            pid_ = input.readInt32();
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
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * getDescriptor
         *
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return StreamPluginConfig.internal_static_StreamConfig_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return StreamPluginConfig.internal_static_StreamConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(StreamPluginConfig.StreamConfig.class,
                    StreamPluginConfig.StreamConfig.Builder.class);
        }

        public static final int PID_FIELD_NUMBER = 1;
        private int pid_;

        /**
         * getPid
         *
         */
        @Override
        public int getPid() {
            return pid_;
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
        public void writeTo(CodedOutputStream output) throws IOException {
            if (pid_ != 0) {
                output.writeInt32(1, pid_);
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
            if (pid_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, pid_);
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
            if (!(obj instanceof StreamPluginConfig.StreamConfig)) {
                return super.equals(obj);
            }
            StreamPluginConfig.StreamConfig other = (StreamPluginConfig.StreamConfig) obj;
            if (getPid() != other.getPid()) {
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
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + PID_FIELD_NUMBER;
            hash = 53 * hash + getPid();
            hash = 29 * hash + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         */
        public static StreamPluginConfig.StreamConfig parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * newBuilderForType
         *
         */
        @Override
        public StreamPluginConfig.StreamConfig.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * newBuilder
         *
         */
        public static StreamPluginConfig.StreamConfig.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         */
        public static StreamPluginConfig.StreamConfig.Builder newBuilder(
            StreamPluginConfig.StreamConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public StreamPluginConfig.StreamConfig.Builder toBuilder() {
            return DEFAULT_INSTANCE == this ? new StreamPluginConfig.StreamConfig.Builder()
                : new StreamPluginConfig.StreamConfig.Builder().mergeFrom(this);
        }

        @Override
        protected StreamPluginConfig.StreamConfig.Builder newBuilderForType(BuilderParent parent) {
            return new StreamPluginConfig.StreamConfig.Builder(parent);
        }

        /**
         * Builder
         *
         */
        public static final class Builder extends GeneratedMessageV3.Builder<StreamPluginConfig.StreamConfig.Builder>
            implements StreamPluginConfig.StreamConfigOrBuilder {
            private int pid_;

            /**
             * getDescriptor
             *
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return StreamPluginConfig.internal_static_StreamConfig_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return StreamPluginConfig.internal_static_StreamConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(StreamPluginConfig.StreamConfig.class,
                        StreamPluginConfig.StreamConfig.Builder.class);
            }

            /**
             * Construct using {@link StreamConfig#newBuilder()}
             *
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Builder
             *
             */
            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * maybeForceBuilderInitialization
             *
             */
            private void maybeForceBuilderInitialization() {
                if (StreamPluginConfig.StreamConfig.alwaysUseFieldBuilders) {
                    // do nothing when alwaysUseFieldBuilders
                }
            }

            /**
             * clear
             *
             */
            @Override
            public StreamPluginConfig.StreamConfig.Builder clear() {
                super.clear();
                pid_ = 0;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return StreamPluginConfig.internal_static_StreamConfig_descriptor;
            }

            @Override
            public StreamPluginConfig.StreamConfig getDefaultInstanceForType() {
                return StreamPluginConfig.StreamConfig.getDefaultInstance();
            }

            /**
             * build
             *
             */
            @Override
            public StreamPluginConfig.StreamConfig build() {
                StreamPluginConfig.StreamConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * buildPartial
             *
             */
            @Override
            public StreamPluginConfig.StreamConfig buildPartial() {
                StreamPluginConfig.StreamConfig result = new StreamPluginConfig.StreamConfig(this);
                result.pid_ = pid_;
                onBuilt();
                return result;
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder clone() {
                return super.clone();
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index,
                Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder addRepeatedField(Descriptors.FieldDescriptor field,
                Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public StreamPluginConfig.StreamConfig.Builder mergeFrom(Message other) {
                if (other instanceof StreamPluginConfig.StreamConfig) {
                    return mergeFrom((StreamPluginConfig.StreamConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             */
            public StreamPluginConfig.StreamConfig.Builder mergeFrom(StreamPluginConfig.StreamConfig other) {
                if (other == StreamPluginConfig.StreamConfig.getDefaultInstance()) {
                    return this;
                }
                if (other.getPid() != 0) {
                    setPid(other.getPid());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * mergeFrom
             *
             */
            @Override
            public StreamPluginConfig.StreamConfig.Builder mergeFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
                StreamPluginConfig.StreamConfig parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (StreamPluginConfig.StreamConfig) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * getPid
             *
             */
            @Override
            public int getPid() {
                return pid_;
            }

            /**
             * setPid
             *
             */
            public StreamPluginConfig.StreamConfig.Builder setPid(int value) {
                pid_ = value;
                onChanged();
                return this;
            }

            /**
             * clearPid
             *
             */
            public StreamPluginConfig.StreamConfig.Builder clearPid() {
                pid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final StreamPluginConfig.StreamConfig.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final StreamPluginConfig.StreamConfig.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final StreamPluginConfig.StreamConfig DEFAULT_INSTANCE = new StreamConfig();

        /**
         * getDefaultInstance
         *
         */
        public static StreamPluginConfig.StreamConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<StreamPluginConfig.StreamConfig> PARSER =
            new AbstractParser<StreamPluginConfig.StreamConfig>() {
                @Override
                public StreamPluginConfig.StreamConfig parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new StreamPluginConfig.StreamConfig(input, extensionRegistry);
                }
            };

        /**
         * parser
         *
         */
        public static Parser<StreamPluginConfig.StreamConfig> parser() {
            return PARSER;
        }

        /**
         * getParserForType
         *
         */
        @Override
        public Parser<StreamPluginConfig.StreamConfig> getParserForType() {
            return PARSER;
        }

        /**
         * getDefaultInstanceForType
         *
         */
        @Override
        public StreamPluginConfig.StreamConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    private static final Descriptors.Descriptor internal_static_StreamConfig_descriptor;

    private static final GeneratedMessageV3.FieldAccessorTable internal_static_StreamConfig_fieldAccessorTable;

    /**
     * getDescriptor
     *
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return StreamPluginConfig.descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        java.lang.String[] descriptorData = {
            "\n" + "\u001A" + "stream_plugin_config.proto\"\u001B\n" + "\fStreamConfig\u0012\u000B\n"
                + "\u0003pid\u0018\u0001 \u0001(\u0005B4\n"
                + "0ohos.devtools.datasources.transport.grpc.service"
                + "H\u0003b\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {});
        internal_static_StreamConfig_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_StreamConfig_fieldAccessorTable =
            new GeneratedMessageV3.FieldAccessorTable(internal_static_StreamConfig_descriptor, new String[] {"Pid",});
    }
}
