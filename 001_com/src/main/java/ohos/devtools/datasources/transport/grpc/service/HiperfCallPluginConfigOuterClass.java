/*
 * Defines a protocol-buffer message with seven fields: a process id, an app name, an output file
 * name, a frequency, and three boolean flags for trace, root and emulator. HiperfCallPluginConfig
 * is the immutable message and its nested Builder is the mutable form; both implement
 * HiperfCallPluginConfigOrBuilder, and Builder.buildPartial copies the builder's seven fields into
 * a new message. Incoming bytes go through PARSER, which runs the private stream constructor tag
 * by tag. writeTo and getSerializedSize emit only the fields whose values differ from their
 * defaults, plus any unknown fields kept from parsing. The outer class's static block must build
 * the file descriptor and the field accessor table before any descriptor or reflection method is
 * used.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// NO CHECKSTYLE FOR THIS FILE
public final class HiperfCallPluginConfigOuterClass {

    /**
     * Private so the outer class is never instantiated; it only holds the nested types and the
     * static descriptor state.
     */
    private HiperfCallPluginConfigOuterClass() {
    }

    /**
     * registerAllExtensions
     *
     * @param registry registry
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * registerAllExtensions
     *
     * @param registry registry
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        // Delegates to the lite overload, whose body is empty, so passing either registry type
        // registers nothing.
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by the message and its Builder, so code that only reads the seven
     * fields can accept either one.
     */
    public interface HiperfCallPluginConfigOrBuilder extends
            MessageOrBuilder {
        /**
         * <pre>
         * the pid of app,pid or process_name.
         * </pre>
         *
         * <code>optional int32 pid = 1;</code>
         *
         * @return The pid.
         */
        int getPid();

        /**
         * <pre>
         * the process name for profiler.
         * </pre>
         *
         * <code>optional string app_name = 2;</code>
         *
         * @return The appName.
         */
        String getAppName();

        /**
         * <pre>
         * the process name for profiler.
         * </pre>
         *
         * <code>optional string app_name = 2;</code>
         *
         * @return The bytes for appName.
         */
        ByteString getAppNameBytes();

        /**
         * <pre>
         * the file name for output perf.data.
         * </pre>
         *
         * <code>optional string outfile = 4;</code>
         *
         * @return The outfile.
         */
        String getOutfile();

        /**
         * <pre>
         * the file name for output perf.data.
         * </pre>
         *
         * <code>optional string outfile = 4;</code>
         *
         * @return The bytes for outfile.
         */
        ByteString getOutfileBytes();

        /**
         * Frequency
         *
         * @return Frequency
         */
        int getFrequency();

        /**
         * Returns the boolean stored under wire field 5; it is false when the field was absent
         * from the parsed input.
         */
        boolean getIsTrace();

        /**
         * <pre>
         * 0: not root device, 1: root device .
         * </pre>
         * <code>bool is_root = 6;</code>
         *
         * @return getIsRoot.
         */
        boolean getIsRoot();

        /**
         * 1:Emulator model，0：other model
         *
         * @return getIsEmulator
         */
        boolean getIsEmulator();
    }

    /**
     * config of the hiperf_plugin
     **/
    public static final class HiperfCallPluginConfig extends
            GeneratedMessageV3 implements
            HiperfCallPluginConfigOrBuilder {
        /**
         * Fixed serialization id for Java serialization of the message object.
         */
        private static final long serialVersionUID = 0L;

        // Use HiperfCallPluginConfig.newBuilder() to construct.
        private HiperfCallPluginConfig(GeneratedMessageV3.Builder<?> builder) {
            // Used by Builder.buildPartial, which assigns the seven fields right after this call
            // returns.
            super(builder);
        }

        /**
         * Start point for both DEFAULT_INSTANCE and stream parsing; the numeric and boolean fields
         * keep the Java defaults 0 and false.
         */
        private HiperfCallPluginConfig() {
            // Empty strings rather than null, so the string getters and isEmpty checks never meet
            // a null reference.
            appName_ = "";
            outfile_ = "";
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unused) {
            // Lets the protobuf runtime create a blank instance without calling a public
            // constructor.
            return new HiperfCallPluginConfig();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Parses one message from the stream by reading tags until the end of input, storing each
         * known field and keeping every other field in unknownFields. A field that appears twice
         * keeps its last value, because each case simply overwrites.
         */
        private HiperfCallPluginConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                // A null registry is rejected before any bytes are read.
                throw new NullPointerException();
            }
            // Collects tags this message does not define so that writeTo can emit them again and
            // equals and hashCode can include them.
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input. Otherwise the tag is the field number
                    // shifted left by 3, ORed with the wire type; for example 18 is 2 << 3 | 2,
                    // field 2 as a length-delimited value.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is 1 << 3 | 0: field 1, pid, as a varint.
                        case 8: {
                            pid_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                            // that are not valid UTF-8, so a string that is stored here is always
                            // valid text.
                            String s = input.readStringRequireUtf8();

                            appName_ = s;
                            break;
                        }
                        case 24: {
                            // Tag 24 is field 3 as a varint. It is read as uint32 into a Java int,
                            // so values above Integer.MAX_VALUE show up as negative numbers.
                            frequency_ = input.readUInt32();
                            break;
                        }
                        case 34: {
                            // Tag 34 is 4 << 3 | 2: field 4, outfile, as a length-delimited
                            // string.
                            String s = input.readStringRequireUtf8();

                            outfile_ = s;
                            break;
                        }
                        case 40: {
                            // Tags 40, 48 and 56 are fields 5, 6 and 7 as varints, read as the
                            // three boolean flags.
                            isTrace_ = input.readBool();
                            break;
                        }
                        case 48: {
                            isRoot_ = input.readBool();
                            break;
                        }
                        case 56: {
                            isEmulator_ = input.readBool();
                            break;
                        }
                        default: {
                            // parseUnknownField returns false when it meets an end-group tag,
                            // which ends the loop just as end of input does.
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception so a caller such as
                // Builder.mergeFrom can still merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O error is wrapped in the protobuf exception type, with the same
                // partial message attached.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs after both success and failure, so a partial message also ends up with its
                // unknown fields built and made immutable.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * getDescriptor
         *
         * @return getDescriptor
         */
        public static  final Descriptors.Descriptor getDescriptor() {
            // Reads the descriptor that the outer class's static block fills in; calling this
            // before that block has run would return null.
            return HiperfCallPluginConfigOuterClass.internal_static_HiperfCallPluginConfig_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            // ensureFieldAccessorsInitialized binds the reflective accessors on first use. Those
            // accessors serve the generic getField and setField paths.
            return HiperfCallPluginConfigOuterClass.internal_static_HiperfCallPluginConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            HiperfCallPluginConfig.class, HiperfCallPluginConfig.Builder.class);
        }

        /**
         * Field-number constants; hashCode also mixes them in.
         */
        public static final int PID_FIELD_NUMBER = 1;
        private int pid_;

        /**
         * <pre>
         * the pid of app,pid or process_name.
         * </pre>
         *
         * <code>optional int32 pid = 1;</code>
         *
         * @return The pid.
         */
        public int getPid() {
            return pid_;
        }

        public static final int APP_NAME_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString. The two getters convert between them on demand
         * and cache the result; volatile publishes the cached form to other threads.
         */
        private volatile Object appName_;

        /**
         * <pre>
         * the process name for profiler.
         * </pre>
         *
         * <code>optional string app_name = 2;</code>
         *
         * @return The appName.
         */
        public String getAppName() {
            // If the field holds a ByteString, for example after parsing, it is decoded once and
            // the String replaces it, so later calls return without converting.
            Object ref = appName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();

                appName_ = s;
                return s;
            }
        }

        /**
         * <pre>
         * the process name for profiler.
         * </pre>
         *
         * <code>optional string app_name = 2;</code>
         *
         * @return The bytes for appName.
         */
        public ByteString getAppNameBytes() {
            Object ref = appName_;
            if (ref instanceof String) {
                // Encodes the String as UTF-8 and caches the ByteString. writeTo and
                // getSerializedSize both call this, so after serialization the field holds bytes
                // until getAppName is called again.
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                appName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int OUTFILE_FIELD_NUMBER = 4;
        /**
         * Same String-or-ByteString caching as appName_, used for field 4.
         */
        private volatile Object outfile_;

        /**
         * <pre>
         * the file name for output perf.data.
         * </pre>
         *
         * <code>optional string outfile = 4;</code>
         *
         * @return The outfile.
         */
        public String getOutfile() {
            // Decodes cached bytes to a String on first access and stores the String for later
            // calls.
            Object ref = outfile_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();

                outfile_ = s;
                return s;
            }
        }

        /**
         * <pre>
         * the file name for output perf.data.
         * </pre>
         *
         * <code>optional string outfile = 4;</code>
         *
         * @return The bytes for outfile.
         */
        public ByteString getOutfileBytes() {
            Object ref = outfile_;
            // Encodes to UTF-8 and caches; the serializer calls this before writing field 4.
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                outfile_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field number 3 even though it is declared after outfile (4); writeTo still emits fields
         * in ascending number order.
         */
        public static final int FREQUENCY_FIELD_NUMBER = 3;
        /**
         * Kept as a signed int but written as uint32, so a negative value is sent as a large
         * unsigned number.
         */
        private int frequency_;

        /**
         * Frequency
         *
         * @return Frequency
         */
        public int getFrequency() {
            return frequency_;
        }

        public static final int IS_TRACE_FIELD_NUMBER = 5;
        private boolean isTrace_;

        /**
         * <code>bool is_trace = 5;</code>
         *
         * @return The isTrace.
         */
        public boolean getIsTrace() {
            return isTrace_;
        }

        public static final int IS_ROOT_FIELD_NUMBER = 6;
        private boolean isRoot_;

        /**
         * <pre>
         * 0: not root device, 1: root device .
         * </pre>
         *
         * <code>bool is_root = 6;</code>
         *
         * @return getIsRoot.
         */
        public boolean getIsRoot() {
            return isRoot_;
        }

        public static final int IS_EMULATOR_FIELD_NUMBER = 7;
        private boolean isEmulator_;

        /**
         * 1:Emulator model，0：other model
         *
         * @return getIsEmulator
         */
        public boolean getIsEmulator() {
            return isEmulator_;
        }

        /**
         * Tri-state cache: -1 means not yet checked, 0 means false, 1 means true.
         */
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

            // The message declares no required fields, so the check always succeeds and the result
            // is cached as 1.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Proto3 rule: a field equal to its default (0, empty or false) is not written, so a
            // default message serializes to only its unknown fields.
            if (pid_ != 0) {
                output.writeInt32(1, pid_);
            }
            // Tests the UTF-8 bytes, so an empty app name is skipped. The call also leaves
            // appName_ cached as a ByteString for writeString.
            if (!getAppNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, appName_);
            }
            if (frequency_ != 0) {
                output.writeUInt32(3, frequency_);
            }
            if (!getOutfileBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, outfile_);
            }
            if (isTrace_ != false) {
                output.writeBool(5, isTrace_);
            }
            if (isRoot_ != false) {
                output.writeBool(6, isRoot_);
            }
            if (isEmulator_ != false) {
                output.writeBool(7, isEmulator_);
            }
            // Unknown fields from parsing are written after all known fields.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until first computed. The message is immutable, so the size is
            // computed once and then reused.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (pid_ != 0) {
                // Tag byte plus varint. For example, pid 5 costs 1 + 1 = 2 bytes, while a negative
                // int32 is sign-extended to a 10-byte varint, giving 11 bytes.
                size += CodedOutputStream
                        .computeInt32Size(1, pid_);
            }
            if (!getAppNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, appName_);
            }
            if (frequency_ != 0) {
                // Unsigned varint. For example, frequency 1000 needs 2 varint bytes plus 1 tag
                // byte, so 3 bytes.
                size += CodedOutputStream.computeUInt32Size(3, frequency_);
            }
            if (!getOutfileBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4, outfile_);
            }
            if (isTrace_ != false) {
                // Each true flag adds 2 bytes, one for the tag and one for the value. A false flag
                // adds nothing, matching writeTo.
                size += CodedOutputStream
                        .computeBoolSize(5, isTrace_);
            }
            if (isRoot_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(6, isRoot_);
            }
            if (isEmulator_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(7, isEmulator_);
            }
            // The unknown fields' size is included so the total matches what writeTo emits.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Identity short-cut; a different message type falls back to the base equals.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof HiperfCallPluginConfig)) {
                return super.equals(obj);
            }
            HiperfCallPluginConfig other = (HiperfCallPluginConfig) obj;

            // Compares through the getters, so a field cached as a String equals the same text
            // cached as a ByteString in the other message.
            if (getPid()
                    != other.getPid()) {
                return false;
            }
            if (!getAppName()
                    .equals(other.getAppName())) {
                return false;
            }
            if (!getOutfile()
                    .equals(other.getOutfile())) {
                return false;
            }
            if (getFrequency()
                    != other.getFrequency()) {
                return false;
            }
            if (getIsTrace()
                    != other.getIsTrace()) {
                return false;
            }
            if (getIsRoot()
                    != other.getIsRoot()) {
                return false;
            }
            if (getIsEmulator()
                    != other.getIsEmulator()) {
                return false;
            }
            // Two messages with the same known fields but different unknown fields are not equal.
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Zero marks "not yet computed", so the hash is computed once and cached on the
            // immutable message.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Each field adds its field number, times 37, and then its value, times 53. The
            // descriptor and the unknown fields are mixed in as well, so equal messages hash
            // equally.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + PID_FIELD_NUMBER;
            hash = (53 * hash) + getPid();
            hash = (37 * hash) + APP_NAME_FIELD_NUMBER;
            hash = (53 * hash) + getAppName().hashCode();
            hash = (37 * hash) + OUTFILE_FIELD_NUMBER;
            hash = (53 * hash) + getOutfile().hashCode();
            hash = (37 * hash) + FREQUENCY_FIELD_NUMBER;
            hash = (53 * hash) + getFrequency();
            hash = (37 * hash) + IS_TRACE_FIELD_NUMBER;
            // Internal.hashBoolean maps true and false to two fixed integers so that the flags
            // affect the hash.
            hash = (53 * hash) + Internal.hashBoolean(getIsTrace());
            hash = (37 * hash) + IS_ROOT_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashBoolean(getIsRoot());
            hash = (37 * hash) + IS_EMULATOR_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashBoolean(getIsEmulator());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         *
         * @param data data
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Each byte-based overload delegates to PARSER, which parses and then checks
            // isInitialized. Malformed input throws InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data           data
         * @param extensionRegistry extensionRegistry
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param data data
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data           data
         * @param extensionRegistry extensionRegistry
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param data data
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         *
         * @param data           data
         * @param extensionRegistry extensionRegistry
         * @return parseFrom
         * @throws InvalidProtocolBufferException
         */
        public static HiperfCallPluginConfig parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param input input
         * @return parseFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseFrom(InputStream input)
                throws IOException {
            // Stream variants go through parseWithIOException so that I/O failures reach the
            // caller as IOException rather than wrapped.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         * @param input           input
         * @param extensionRegistry extensionRegistry
         * @return parseFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         *
         * @param input input
         * @return parseDelimitedFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads a varint length prefix and then exactly that many bytes, so several messages
            // can sit one after another on one stream. It returns null when the stream is already
            // at its end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         *
         * @param input           input
         * @param extensionRegistry extensionRegistry
         * @return parseDelimitedFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         *
         * @param input input
         * @return parseFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseFrom(
                CodedInputStream input)
                throws IOException {
            // Parses directly from an existing coded stream, reading until that stream ends.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         *
         * @param input           input
         * @param extensionRegistry extensionRegistry
         * @return parseFrom
         * @throws IOException
         */
        public static HiperfCallPluginConfig parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            // Used by the generic Message API to get a fresh builder of this type.
            return newBuilder();
        }

        /**
         * newBuilder
         *
         * @return newBuilder
         */
        public static Builder newBuilder() {
            // The default instance's toBuilder returns an empty Builder, so every field starts at
            // its default.
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         * @param prototype prototype
         * @return newBuilder
         */
        public static Builder newBuilder(HiperfCallPluginConfig prototype) {
            // Starts empty and merges the prototype, so only the prototype's non-default fields
            // are copied in.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to merge, so the merge step is skipped for it.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            // The parent form lets an enclosing builder receive change notifications through
            // onChanged.
            return new Builder(parent);
        }

        /**
         * config of the hiperf_plugin
         **/
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                HiperfCallPluginConfigOrBuilder {
            /**
             * getDescriptor
             *
             * @return getDescriptor
             */
            public static final Descriptors.Descriptor getDescriptor() {
                // Same descriptor the message class returns, so reflection on the builder and on
                // the message agree.
                return HiperfCallPluginConfigOuterClass.internal_static_HiperfCallPluginConfig_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                // Binds the same accessor table with both classes, so generic setters on the
                // builder reach the methods below.
                return HiperfCallPluginConfigOuterClass.internal_static_HiperfCallPluginConfig_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                HiperfCallPluginConfig.class, HiperfCallPluginConfig.Builder.class);
            }

            // Construct using HiperfCallPluginConfig.newBuilder()
            private Builder() {
                // Builders are made through newBuilder or toBuilder; the private constructors keep
                // it that way.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (HiperfCallPluginConfig.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                // super.clear resets the unknown fields; the lines below restore the seven fields
                // to their proto3 defaults.
                super.clear();
                pid_ = 0;

                appName_ = "";

                outfile_ = "";

                frequency_ = 0;

                isTrace_ = false;

                isRoot_ = false;

                isEmulator_ = false;

                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return HiperfCallPluginConfigOuterClass.internal_static_HiperfCallPluginConfig_descriptor;
            }

            @Override
            public HiperfCallPluginConfig getDefaultInstanceForType() {
                return HiperfCallPluginConfig.getDefaultInstance();
            }

            @Override
            public HiperfCallPluginConfig build() {
                // The message has no required fields, so this check always passes and build
                // behaves like buildPartial.
                HiperfCallPluginConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public HiperfCallPluginConfig buildPartial() {
                // The string fields share their String or ByteString object with the builder; both
                // types are immutable, so later builder edits do not change the built message.
                HiperfCallPluginConfig result = new HiperfCallPluginConfig(this);
                result.pid_ = pid_;
                result.appName_ = appName_;
                result.outfile_ = outfile_;
                result.frequency_ = frequency_;
                result.isTrace_ = isTrace_;
                result.isRoot_ = isRoot_;
                result.isEmulator_ = isEmulator_;
                // Lets the base class record that a message was built from this builder.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Reflection-based setters delegate to the base class, which routes through the
                // field accessor table.
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // The typed overload copies fields directly; any other Message type takes the
                // slower descriptor-driven merge.
                if (other instanceof HiperfCallPluginConfig) {
                    return mergeFrom((HiperfCallPluginConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             * @param other other
             * @return mergeFrom
             */
            public Builder mergeFrom(HiperfCallPluginConfig other) {
                // Merging the default instance would change nothing, so the method returns at
                // once.
                if (other == HiperfCallPluginConfig.getDefaultInstance()) {
                    return this;
                }
                // Only non-default values overwrite. For example, if the builder holds pid 7 and
                // other has pid 0, pid stays 7; likewise a false flag in other never clears a true
                // flag here.
                if (other.getPid() != 0) {
                    setPid(other.getPid());
                }
                if (!other.getAppName().isEmpty()) {
                    // Copies the raw String-or-ByteString reference without converting it, and
                    // then notifies any parent.
                    appName_ = other.appName_;
                    onChanged();
                }
                if (!other.getOutfile().isEmpty()) {
                    outfile_ = other.outfile_;
                    onChanged();
                }
                if (other.getFrequency() != 0) {
                    setFrequency(other.getFrequency());
                }
                if (other.getIsTrace() != false) {
                    setIsTrace(other.getIsTrace());
                }
                if (other.getIsRoot() != false) {
                    setIsRoot(other.getIsRoot());
                }
                if (other.getIsEmulator() != false) {
                    setIsEmulator(other.getIsEmulator());
                }
                // Unknown fields from other are added to this builder's own unknown fields rather
                // than replacing them.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                HiperfCallPluginConfig parsedMessage = null;
                try {
                    // On a parse error the finally block still merges the partial message taken
                    // from the exception, so fields read before the error stay in this builder,
                    // and then the error is rethrown.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (HiperfCallPluginConfig) e.getUnfinishedMessage();
                    // unwrapIOException rethrows the underlying IOException when the parse failed
                    // for an I/O reason.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side copies of the message fields; buildPartial reads these.
             */
            private int pid_;

            /**
             * <pre>
             * the pid of app,pid or process_name.
             * </pre>
             *
             * <code>optional int32 pid = 1;</code>
             *
             * @return The pid.
             */
            public int getPid() {
                return pid_;
            }

            /**
             * <pre>
             * the pid of app,pid or process_name.
             * </pre>
             *
             * <code>optional int32 pid = 1;</code>
             *
             * @param value The pid to set.
             * @return This builder for chaining.
             */
            public Builder setPid(int value) {
                // onChanged notifies a parent builder, if there is one, that this builder's
                // content changed.
                pid_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * the pid of app,pid or process_name.
             * </pre>
             *
             * <code>optional int32 pid = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPid() {
                // Resets to 0, which writeTo treats as absent.
                pid_ = 0;
                onChanged();
                return this;
            }

            /**
             * Same String-or-ByteString scheme as the message field, starting as an empty string.
             */
            private Object appName_ = "";

            /**
             * <pre>
             * the process name for profiler.
             * </pre>
             *
             * <code>optional string app_name = 2;</code>
             *
             * @return The appName.
             */
            public String getAppName() {
                // Decodes a cached ByteString once and keeps the String for later calls.
                Object ref = appName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    appName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * the process name for profiler.
             * </pre>
             *
             * <code>optional string app_name = 2;</code>
             *
             * @return The bytes for appName.
             */
            public ByteString getAppNameBytes() {
                // Encodes to UTF-8 on demand and caches the bytes.
                Object ref = appName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8(
                            (String) ref);
                    appName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * the process name for profiler.
             * </pre>
             *
             * <code>optional string app_name = 2;</code>
             *
             * @param value The appName to set.
             * @return This builder for chaining.
             */
            public Builder setAppName(
                    String value) {
                // Null is rejected; use clearAppName to reset the field.
                if (value == null) {
                    throw new NullPointerException();
                }

                appName_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * the process name for profiler.
             * </pre>
             *
             * <code>optional string app_name = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearAppName() {

                // Takes the default instance's value, an empty string, which writeTo skips.
                appName_ = getDefaultInstance().getAppName();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * the process name for profiler.
             * </pre>
             *
             * <code>optional string app_name = 2;</code>
             *
             * @param value The bytes for appName to set.
             * @return This builder for chaining.
             */
            public Builder setAppNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not
                // valid UTF-8, so the field never holds text that cannot be decoded.
                checkByteStringIsUtf8(value);

                appName_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 4, with the same caching scheme as appName_.
             */
            private Object outfile_ = "";

            /**
             * <pre>
             * the file name for output perf.data.
             * </pre>
             *
             * <code>optional string outfile = 4;</code>
             *
             * @return The outfile.
             */
            public String getOutfile() {
                // Lazy bytes-to-String conversion with caching, as in getAppName.
                Object ref = outfile_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    outfile_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * the file name for output perf.data.
             * </pre>
             *
             * <code>optional string outfile = 4;</code>
             *
             * @return The bytes for outfile.
             */
            public ByteString getOutfileBytes() {
                // Lazy String-to-bytes conversion with caching.
                Object ref = outfile_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8(
                            (String) ref);
                    outfile_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * the file name for output perf.data.
             * </pre>
             *
             * <code>optional string outfile = 4;</code>
             *
             * @param value The outfile to set.
             * @return This builder for chaining.
             */
            public Builder setOutfile(
                    String value) {
                // Null is rejected; clearOutfile resets the field instead.
                if (value == null) {
                    throw new NullPointerException();
                }

                outfile_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * the file name for output perf.data.
             * </pre>
             *
             * <code>optional string outfile = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearOutfile() {

                // Restores the empty-string default, which is not serialized.
                outfile_ = getDefaultInstance().getOutfile();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * the file name for output perf.data.
             * </pre>
             *
             * <code>optional string outfile = 4;</code>
             *
             * @param value The bytes for outfile to set.
             * @return This builder for chaining.
             */
            public Builder setOutfileBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Validates UTF-8 before storing, so getOutfile can always decode the field.
                checkByteStringIsUtf8(value);

                outfile_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 3, written as uint32.
             */
            private int frequency_;

            /**
             * Frequency
             *
             * @return Frequency
             */
            public int getFrequency() {
                return frequency_;
            }

            /**
             * Frequency
             *
             * @param value The Frequency
             * @return This builder for chaining.
             */
            public Builder setFrequency(int value) {
                // Any int is accepted. A negative value is sent as its unsigned 32-bit form, for
                // example -1 becomes 4294967295 on the wire.
                frequency_ = value;
                onChanged();
                return this;
            }

            /**
             * Frequency
             *
             * @return This builder for chaining.
             */
            public Builder clearFrequency() {
                // 0 is the default, so after this the field is omitted from output.
                frequency_ = 0;
                onChanged();
                return this;
            }

            private boolean isTrace_;

            /**
             * <code>bool is_trace = 5;</code>
             *
             * @return The isTrace.
             */
            public boolean getIsTrace() {
                return isTrace_;
            }

            /**
             * <code>bool is_trace = 5;</code>
             *
             * @param value The isTrace to set.
             * @return This builder for chaining.
             */
            public Builder setIsTrace(boolean value) {

                // Stores the flag; true is written as field 5 and false is omitted.
                isTrace_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>bool is_trace = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearIsTrace() {

                // false is the default, so the flag is then not serialized.
                isTrace_ = false;
                onChanged();
                return this;
            }

            private boolean isRoot_;

            /**
             * <pre>
             * 0: not root device, 1: root device .
             * </pre>
             * bool is_root = 6;
             *
             * @return getIsRoot.
             */
            public boolean getIsRoot() {
                return isRoot_;
            }

            /**
             * <pre>
             * 0: not root device, 1: root device .
             * </pre>
             * bool is_root = 6;
             *
             * @param value The isRoot to set.
             * @return This builder for chaining.
             */
            public Builder setIsRoot(boolean value) {

                // Stores the flag; only true reaches the wire as field 6.
                isRoot_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 0: not root device, 1: root device .
             * </pre>
             * bool is_root = 6;
             *
             * @return This builder for chaining.
             */
            public Builder clearIsRoot() {

                // Resets to false, which writeTo omits.
                isRoot_ = false;
                onChanged();
                return this;
            }

            private boolean isEmulator_;

            /**
             * 1:Emulator model，0：other model
             *
             * @return getIsEmulator
             */
            public boolean getIsEmulator() {
                return isEmulator_;
            }

            /**
             * 1:Emulator model，0：other model
             *
             * @param value The isEmulator to set.
             * @return This builder for chaining.
             */
            public Builder setIsEmulator(boolean value) {

                // Stores the flag; only true is written as field 7.
                isEmulator_ = value;
                onChanged();
                return this;
            }

            /**
             * 1:Emulator model，0：other model
             *
             * @return This builder for chaining.
             */
            public Builder clearIsEmulator() {

                // Resets to false, so field 7 is omitted.
                isEmulator_ = false;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces all unknown fields held by the builder.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Merges the given unknown fields into the ones already held, rather than
                // replacing them.
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * Shared empty message returned by getDefaultInstance. Builder.mergeFrom and toBuilder
         * compare against it by identity.
         */
        private static final HiperfCallPluginConfig DEFAULT_INSTANCE;

        static {
            // Built through the no-argument constructor, so it holds only defaults.
            DEFAULT_INSTANCE = new HiperfCallPluginConfig();
        }

        /**
         * getDefaultInstance
         *
         * @return getDefaultInstance
         */
        public static  HiperfCallPluginConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Single parser for all parseFrom overloads. parsePartialFrom skips the initialization
         * check, which the AbstractParser entry points add afterwards.
         */
        private static final Parser<HiperfCallPluginConfig>
                PARSER = new AbstractParser<HiperfCallPluginConfig>() {
            @Override
            public HiperfCallPluginConfig parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Does all decoding in the stream constructor; on failure the exception carries
                // the partial message.
                return new HiperfCallPluginConfig(input, extensionRegistry);
            }
        };

        /**
         * parser
         *
         * @return parser
         */
        public static Parser<HiperfCallPluginConfig> parser() {
            // Public access to the shared parser for callers that parse on their own.
            return PARSER;
        }

        @Override
        public Parser<HiperfCallPluginConfig> getParserForType() {
            // Instance-level access to the same shared PARSER.
            return PARSER;
        }

        @Override
        public HiperfCallPluginConfig getDefaultInstanceForType() {
            // Instance-level access to the same shared default instance.
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Filled once by the static block below. The message class and the Builder both read these two
     * fields.
     */
    private static final Descriptors.Descriptor
            internal_static_HiperfCallPluginConfig_descriptor;
    private static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_HiperfCallPluginConfig_fieldAccessorTable;

    /**
     * getDescriptor
     *
     * @return getDescriptor
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        // Returns the file descriptor built in the static block at class load.
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor of the proto file, split across string literals; it is parsed at
        // class load into the FileDescriptor below.
        String[] descriptorData = {
                "\n\037hiperf_call_plugin_config.proto\"\223\001\n\026Hi" +
                        "perfCallPluginConfig\022\013\n\003pid\030\001 \001(\005\022\020\n" +
                        "\010app_name\030\002 \001(\t\022\017\n\007outfile\030\004 \001(\t\022\021\n" +
                        "\tfrequency\030\003 \001(\r\022\020\n\010is_trace\030\005 \001(\010\022\017\n" +
                        "\007is_root\030\006 \001(\010\022\023\n\013is_emulator\030\007 \001(\010B4\n" +
                        "0ohos.devtools.datasources.transport.grpc.serviceH\003b\006proto3"
        };
        // The empty array means the proto file declares no imported files.
        descriptor =
                Descriptors.FileDescriptor
                        .internalBuildGeneratedFileFrom(descriptorData,
                                new Descriptors.FileDescriptor[]{
                                });
        // Takes the file's first message type; descriptor(), getDescriptor() and reflection all
        // rely on it.
        internal_static_HiperfCallPluginConfig_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names pair with descriptor fields by position, and each one is the suffix of an
        // accessor pair, for example Pid maps to getPid and setPid. A misspelled name would break
        // reflective access.
        internal_static_HiperfCallPluginConfig_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_HiperfCallPluginConfig_descriptor,
                new String[]{"Pid", "AppName", "Outfile", "Frequency", "IsTrace", "IsRoot", "IsEmulator",});
    }
}
