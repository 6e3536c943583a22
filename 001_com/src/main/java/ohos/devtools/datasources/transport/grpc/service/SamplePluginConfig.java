/*
 * Defines an immutable protobuf message carrying one int32 field numbered 1 (pid), plus its
 * Builder and the outer holder for its descriptor. Wire bytes enter through the static parseFrom
 * and parseDelimitedFrom methods, which hand off to PARSER; PARSER runs the private parsing
 * constructor, which fills pid_ and keeps any other fields as unknown fields. Builders start from
 * DEFAULT_INSTANCE, collect a pid, and buildPartial copies it into a new instance. The outer
 * static block must build the file descriptor before any reflective access, because getDescriptor
 * and the field accessor tables read the fields it assigns.
 */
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

/**
 * Protobuf classes for sample_plugin_config.proto
 *
 */
public final class SamplePluginConfig {
    /**
     * Private so the outer class, which only holds static descriptor state and nested types,
     * cannot be instantiated.
     */
    private SamplePluginConfig() {}

    /**
     * Description: SampleConfigOrBuilder
     */
    public interface SampleConfigOrBuilder extends // @@protoc_insertion_point(interface_extends:SampleConfig)
        MessageOrBuilder {
        /**
         * <code>int32 pid = 1;</code>
         *
         * @return result
         */
        int getPid();
    }

    /**
     * Description: SampleConfig
     */
    public static final class SampleConfig extends GeneratedMessageV3 implements // @@protoc_insertion_point(message_implements:SampleConfig)
        SampleConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * <code>int32 pid = 1;</code>
         */
        public static final int PID_FIELD_NUMBER = 1;
        /**
         * Holds 0 when pid was never set or was set to 0; proto3 treats the two the same, so 0 is
         * never written to the wire.
         */
        private int pid_;

        // Use SampleConfig.newBuilder() to construct.
        private SampleConfig(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        /**
         * Leaves pid_ at 0; it is used for DEFAULT_INSTANCE, for newInstance, and as the first
         * step of the parsing constructor.
         */
        private SampleConfig() {}

        /**
         * newInstance
         *
         * @param unused
         * @return result not null
         */
        @Override
        protected Object newInstance(UnusedPrivateParameter unused) {
            // Lets the protobuf runtime create an empty instance without going through a Builder.
            return new SampleConfig();
        }

        /**
         * getUnknownFields
         *
         * @return UnknownFieldSet
         */
        public final UnknownFieldSet getUnknownFields() {
            // Holds every field read from the wire with a tag other than pid's, so writeTo can
            // send it back out unchanged.
            return unknownFields;
        }

        /**
         * Parses one message straight from the stream; PARSER is its only caller here.
         */
        private SampleConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before any bytes are read, rather than failing later
            // inside parseUnknownField.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at end of input, which the first case treats as the end of
                    // the message.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            continue;
                        }
                        // Tag 8 is field number 1 shifted left three bits with varint wire type 0
                        // ((1 << 3) | 0). If pid appears twice, the later value overwrites the
                        // earlier one.
                        case 8: {
                            pid_ = input.readInt32();
                            continue;
                        }
                        default: {
                            // parseUnknownField stores the field in unknownFields and returns
                            // false only on an end-group tag, which also ends the loop.
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                                // was an endgroup tag
                            }
                            continue;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the half-built message so callers such as Builder.mergeFrom can still
                // recover the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so every parse error reaches the caller as
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even a partial message returned through
                // setUnfinishedMessage has its unknown fields set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * getDescriptor
         *
         * @return result not null
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return SamplePluginConfig.internal_static_SampleConfig_descriptor;
        }

        /**
         * internalGetFieldAccessorTable
         *
         * @return FieldAccessorTable
         */
        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            // The accessor table is bound lazily on the first reflective call and then reused.
            return SamplePluginConfig.internal_static_SampleConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(SampleConfig.class, SampleConfig.Builder.class);
        }

        /**
         * <code>int32 pid = 1;</code>
         *
         * @return int
         */
        @Override
        public int getPid() {
            return pid_;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * isInitialized
         *
         * @return boolean
         */
        @Override
        public final boolean isInitialized() {
            // The cache starts at -1, meaning not yet checked. Nothing here ever sets it to 0, so
            // the first call stores 1 and every call returns true; the message has no required
            // fields.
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

        /**
         * writeTo
         *
         * @param output
         * @throws IOException
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Skipping 0 keeps the encoding of a default message empty. A pid of 0 and a missing
            // pid therefore serialize identically.
            if (pid_ != 0) {
                output.writeInt32(1, pid_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * getSerializedSize
         *
         * @return int
         */
        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until first computed. The message is immutable, so the cached
            // value stays valid.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (pid_ != 0) {
                // Size is one tag byte plus the varint length. For pid 150 that is 1 + 2 = 3
                // bytes; a negative int32 is sign-extended to a 10-byte varint, giving 11.
                size += CodedOutputStream.computeInt32Size(1, pid_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * equals
         *
         * @param obj
         * @return boolean
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SampleConfig)) {
                // A message of another type is left to the superclass comparison instead of being
                // reported unequal here.
                return super.equals(obj);
            }
            SampleConfig other = (SampleConfig) obj;

            // Compares both pid and unknown fields, so two messages with the same pid but
            // different extra wire fields are not equal.
            if (getPid() != other.getPid()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        /**
         * hashCode
         *
         * @return int
         */
        @Override
        public int hashCode() {
            // 0 means the hash has not been computed yet. A hash that actually comes out as 0 is
            // simply recomputed on each call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + SampleConfig.getDescriptor().hashCode();
            // The field number is mixed in before the value, so the hash depends on which field
            // holds the number as well as on the number.
            hash = (37 * hash) + PID_FIELD_NUMBER;
            hash = (53 * hash) + getPid();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         *
         * @param data
         * @return result not null
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
            // The byte-based overloads all go through PARSER, which throws
            // InvalidProtocolBufferException for malformed input.
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data
         * @param extensionRegistry
         * @return SampleConfig
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param data
         * @return result not null
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data
         * @param extensionRegistry
         * @return SampleConfig
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param data
         * @return result not null
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data
         * @param extensionRegistry
         * @return result not null
         * @throws InvalidProtocolBufferException
         */
        public static SampleConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param input
         * @return result not null
         * @throws IOException
         */
        public static SampleConfig parseFrom(InputStream input) throws IOException {
            // The stream overloads use parseWithIOException, so a failure in the underlying stream
            // surfaces as a plain IOException.
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         * @param input
         * @param extensionRegistry
         * @return result not null
         * @throws IOException
         */
        public static SampleConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         *
         * @param input
         * @return result not null
         * @throws IOException
         */
        public static SampleConfig parseDelimitedFrom(InputStream input) throws IOException {
            // Reads a varint length prefix first, then exactly that many bytes. This lets several
            // messages share one stream, read one per call.
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         *
         * @param input
         * @param extensionRegistry
         * @return result not null
         * @throws IOException
         */
        public static SampleConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param input
         * @return result not null
         * @throws IOException
         */
        public static SampleConfig parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         * @param input
         * @param extensionRegistry
         * @return SampleConfig
         * @throws IOException
         */
        public static SampleConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * newBuilderForType
         *
         * @return result not null
         */
        @Override
        public SampleConfig.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * newBuilder
         *
         * @return result not null
         */
        public static SampleConfig.Builder newBuilder() {
            // Because this is called on DEFAULT_INSTANCE, toBuilder takes its shortcut and returns
            // a fresh empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         * @param prototype
         * @return result not null
         */
        public static SampleConfig.Builder newBuilder(SampleConfig prototype) {
            // Copies the prototype's pid (if non-zero) and its unknown fields into a new Builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * toBuilder
         *
         * @return result not null
         */
        @Override
        public SampleConfig.Builder toBuilder() {
            // The default instance has nothing to copy, so it skips the merge; any other instance
            // is merged into an empty Builder.
            return this == DEFAULT_INSTANCE ? new SampleConfig.Builder() : new SampleConfig.Builder().mergeFrom(this);
        }

        /**
         * newBuilderForType
         *
         * @param parent
         * @return result not null
         */
        @Override
        protected SampleConfig.Builder newBuilderForType(BuilderParent parent) {
            // Used when this message is edited through an enclosing builder; the parent is
            // notified through onChanged.
            return new SampleConfig.Builder(parent);
        }

        /**
         * Protobuf type {@code SampleConfig}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements // @@protoc_insertion_point(builder_implements:SampleConfig)
            SampleConfigOrBuilder {
            /**
             * <code>int32 pid = 1;</code>
             */
            private int pid_;

            /**
             * getDescriptor
             *
             * @return result not null
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return SamplePluginConfig.internal_static_SampleConfig_descriptor;
            }

            /**
             * internalGetFieldAccessorTable
             *
             * @return FieldAccessorTable
             */
            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return SamplePluginConfig.internal_static_SampleConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(SampleConfig.class, SampleConfig.Builder.class);
            }

            // Construct using SamplePluginConfig.SampleConfig.newBuilder()
            private Builder() {
                // Its body is only an empty conditional on alwaysUseFieldBuilders, since the
                // message has no nested message fields.
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (SamplePluginConfig.SampleConfig.alwaysUseFieldBuilders) {}
            }

            /**
             * clear
             *
             * @return Builder
             */
            @Override
            public Builder clear() {
                // super.clear also drops any unknown fields; pid goes back to its default of 0.
                super.clear();
                pid_ = 0;

                return this;
            }

            /**
             * getDescriptorForType
             *
             * @return result not null
             */
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SamplePluginConfig.internal_static_SampleConfig_descriptor;
            }

            /**
             * getDefaultInstanceForType
             *
             * @return SampleConfig
             */
            @Override
            public SampleConfig getDefaultInstanceForType() {
                return SampleConfig.getDefaultInstance();
            }

            /**
             * build
             *
             * @return SampleConfig
             */
            @Override
            public SampleConfig build() {
                // isInitialized always returns true for this type, so in practice build behaves
                // like buildPartial.
                SampleConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * buildPartial
             *
             * @return SampleConfig
             */
            @Override
            public SampleConfig buildPartial() {
                // The new message takes this Builder's unknown fields through the superclass
                // constructor; pid is copied by hand on the next line.
                SampleConfig result = new SampleConfig(this);
                result.pid_ = pid_;
                // Tells the superclass this Builder's state has been handed to a built message.
                onBuilt();
                return result;
            }

            /**
             * clone
             *
             * @return result not null
             */
            @Override
            public SampleConfig.Builder clone() {
                return super.clone();
            }

            /**
             * setField
             *
             * @param field
             * @param value
             * @return result not null
             */
            @Override
            public SampleConfig.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            /**
             * clearField
             *
             * @param field
             * @return result not null
             */
            @Override
            public SampleConfig.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * clearOneof
             *
             * @param oneof
             * @return result not null
             */
            @Override
            public SampleConfig.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * setRepeatedField
             *
             * @param field
             * @param index
             * @param value
             * @return result not null
             */
            @Override
            public SampleConfig.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            /**
             * addRepeatedField
             *
             * @param field
             * @param value
             * @return result not null
             */
            @Override
            public SampleConfig.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * mergeFrom
             *
             * @param other
             * @return result not null
             */
            @Override
            public SampleConfig.Builder mergeFrom(Message other) {
                // A SampleConfig goes to the typed merge below. Any other Message goes through the
                // library's field-by-field merge.
                if (other instanceof SampleConfig) {
                    return mergeFrom((SampleConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             * @param other
             * @return result not null
             */
            public SampleConfig.Builder mergeFrom(SampleConfig other) {
                // Identity check against the shared default: merging it changes nothing, so the
                // call returns early without calling onChanged.
                if (other == SampleConfig.getDefaultInstance()) {
                    return this;
                }
                // Proto3 merge semantics: a 0 pid in other counts as unset and does not overwrite
                // a pid already set here. Merging cannot reset pid to 0; use clearPid for that.
                if (other.getPid() != 0) {
                    setPid(other.getPid());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * isInitialized
             *
             * @return boolean
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * mergeFrom
             *
             * @param input
             * @param extensionRegistry
             * @return SampleConfig
             * @throws IOException
             */
            @Override
            public SampleConfig.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                // Stays null only if parsing fails before the parsing constructor creates an
                // instance.
                SampleConfig parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers the fields parsed before the error so the finally block can merge
                    // them before the exception is rethrown.
                    parsedMessage = (SampleConfig) e.getUnfinishedMessage();
                    // unwrapIOException rethrows the original IOException when the parse failure
                    // came from the stream itself.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        // Runs on success and on failure, so a failed merge still leaves this
                        // Builder holding whatever was read.
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * getPid
             *
             * @return int
             */
            @Override
            public int getPid() {
                return pid_;
            }

            /**
             * setPid
             *
             * @param value
             * @return result not null
             */
            public SampleConfig.Builder setPid(int value) {
                pid_ = value;
                // onChanged marks the Builder dirty and notifies a parent builder, if there is
                // one, so that builder rebuilds.
                onChanged();
                return this;
            }

            /**
             * clearPid
             *
             * @return result not null
             */
            public SampleConfig.Builder clearPid() {
                pid_ = 0;
                onChanged();
                return this;
            }

            /**
             * These overrides only narrow the return type to this Builder so call chains stay
             * typed.
             */
            @Override
            public final SampleConfig.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final SampleConfig.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        // @@protoc_insertion_point(class_scope:SampleConfig)
        private static final SampleConfig DEFAULT_INSTANCE = new SampleConfig();

        /**
         * getDefaultInstance
         *
         * @return result not null
         */
        public static SampleConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The single shared parser used by every parseFrom variant; each call builds a new message
         * through the parsing constructor.
         */
        private static final Parser<SampleConfig> PARSER = new AbstractParser<SampleConfig>() {
            @Override
            public SampleConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
                return new SampleConfig(input, extensionRegistry);
            }
        };

        /**
         * parser
         *
         * @return result not null
         */
        public static Parser<SampleConfig> parser() {
            return PARSER;
        }

        /**
         * getParserForType
         *
         * @return result not null
         */
        @Override
        public Parser<SampleConfig> getParserForType() {
            return PARSER;
        }

        /**
         * getDefaultInstanceForType
         *
         * @return result not null
         */
        @Override
        public SampleConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Assigned once in the static block below and shared by SampleConfig and its Builder for
     * descriptor lookups.
     */
    private static final Descriptors.Descriptor internal_static_SampleConfig_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_SampleConfig_fieldAccessorTable;

    /**
     * getDescriptor
     *
     * @return result not null
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        // The array holds the serialized file descriptor, which is passed unchanged to the
        // library.
        String[] descriptorData = {
            "\n\032sample_plugin_config.proto\"\033\n\014SampleC" + "onfig\022\013\n\003pid\030\001 \001(\005B4\n0ohos.devtools.data" + "sources.transport.grpc.serviceH\003b\006proto3"
        };
        // The empty array means this descriptor declares no dependencies on other descriptor
        // files.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {});
        // Index 0 is the only message type declared in this descriptor, SampleConfig.
        internal_static_SampleConfig_descriptor = getDescriptor().getMessageTypes().get(0);
        // The camel-case name "Pid" is how the accessor table locates getPid, setPid and the
        // related accessors by reflection.
        internal_static_SampleConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            internal_static_SampleConfig_descriptor, new String[] {"Pid"});
    }

    /**
     * registerAllExtensions
     *
     * @param registry
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

    /**
     * registerAllExtensions
     *
     * @param registry
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        // No extensions are declared, so both overloads do nothing; this one just forwards to the
        // lite version.
        registerAllExtensions((ExtensionRegistryLite) registry);
    }
}
// @@protoc_insertion_point(outer_class_scope)
