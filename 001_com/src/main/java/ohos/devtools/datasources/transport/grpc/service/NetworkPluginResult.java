package ohos.devtools.datasources.transport.grpc.service;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkPluginResult {

    /**
     * Constructor.
     */
    private NetworkPluginResult() {
    }

    /**
     * registerAllExtensions
     *
     * @param registry ExtensionRegistryLite
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * registerAllExtensions
     *
     * @param registry ExtensionRegistry
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * OrBuilder中继承MessageOrBuilder
     */
    public interface NetworkDetailsOrBuilder extends MessageOrBuilder {
        /**
         * getTxBytes
         *
         * @return getTxBytes value long
         */
        long getTxBytes();

        /**
         * getRxBytes
         *
         * @return getRxBytes value long
         */
        long getRxBytes();

        /**
         * getType
         *
         * @return getType value String
         */
        String getType();

        /**
         * getTypeBytes
         *
         * @return getTypeBytes value ByteString
         */
        ByteString getTypeBytes();
    }

    /**
     * NetworkDetails
     */
    public static final class NetworkDetails extends GeneratedMessageV3 implements NetworkDetailsOrBuilder {
        private static final long serialVersionUID = 0L;

        private NetworkDetails(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private NetworkDetails() {
            txBytes_ = 0L;
            rxBytes_ = 0L;
            type_ = "";
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedParam) {
            return new NetworkDetails();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private NetworkDetails(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            txBytes_ = input.readUInt64();
                            break;
                        }
                        case 16: {
                            rxBytes_ = input.readUInt64();
                            break;
                        }
                        case 26: {
                            String type = input.readStringRequireUtf8();
                            type_ = type;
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
            } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                throw invalidProtocolBufferException.setUnfinishedMessage(this);
            } catch (IOException ioException) {
                throw new InvalidProtocolBufferException(ioException).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_NetworkDetails_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_NetworkDetails_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    NetworkDetails.class, Builder.class);
        }

        public static final int TX_BYTES_FIELD_NUMBER = 1;
        private long txBytes_;

        /**
         * getTxBytes
         *
         * @return getTxBytes value long
         */
        @Override
        public long getTxBytes() {
            return txBytes_;
        }

        public static final int RX_BYTES_FIELD_NUMBER = 2;
        private long rxBytes_;

        /**
         * getRxBytes
         *
         * @return getRxBytes value long
         */
        @Override
        public long getRxBytes() {
            return rxBytes_;
        }

        public static final int TYPE_FIELD_NUMBER = 3;
        private volatile Object type_;

        /**
         * getType
         *
         * @return getType value String
         */
        @Override
        public String getType() {
            Object ref = type_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String string = bs.toStringUtf8();
                type_ = string;
                return string;
            }
        }

        /**
         * getTypeBytes
         *
         * @return getTypeBytes value ByteString
         */
        @Override
        public ByteString getTypeBytes() {
            Object ref = type_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                type_ = bytes;
                return bytes;
            } else {
                return (ByteString) ref;
            }
        }

        private byte memoizedIsInitialized = -1;

        /**
         * isInitialized
         *
         * @return isInitialized value boolean
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            final byte initialized = 1;
            if (isInitialized == initialized) {
                return true;
            }
            final byte uninitialized = 0;
            if (isInitialized == uninitialized) {
                return false;
            }
            memoizedIsInitialized = initialized;
            return true;
        }

        /**
         * writeTo
         * @throws IOException : IOException
         * @param output CodedOutputStream : output
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (txBytes_ != 0L) {
                output.writeUInt64(1, txBytes_);
            }
            if (rxBytes_ != 0L) {
                output.writeUInt64(2, rxBytes_);
            }
            if (!getTypeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, type_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * getSerializedSize
         *
         * @return getSerializedSize value int
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (txBytes_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, txBytes_);
            }
            if (rxBytes_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, rxBytes_);
            }
            if (!getTypeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, type_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * equals
         *
         * @param obj Object
         * @return equals value boolean
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NetworkDetails)) {
                return super.equals(obj);
            }
            NetworkDetails other = (NetworkDetails) obj;
            if (getTxBytes() != other.getTxBytes()) {
                return false;
            }
            if (getRxBytes() != other.getRxBytes()) {
                return false;
            }
            if (!getType().equals(other.getType())) {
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
         * @return hashCode value int
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + TX_BYTES_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getTxBytes());
            hash = (37 * hash) + RX_BYTES_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getRxBytes());
            hash = (37 * hash) + TYPE_FIELD_NUMBER;
            hash = (53 * hash) + getType().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteBuffer : data
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteBuffer : data
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteString : data
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteString : data
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data byte[] : data
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data byte[] : data
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream : input
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream : input
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkDetails : NetworkDetails
         */
        public static NetworkDetails parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * newBuilderForType
         *
         * @return newBuilderForType value Builder
         */
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * newBuilder
         *
         * @return newBuilder value Builder
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         * @param prototype NetworkDetails
         * @return newBuilder value Builder
         */
        public static Builder newBuilder(NetworkDetails prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * toBuilder
         *
         * @return toBuilder value Builder
         */
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * newBuilderForType
         *
         * @param parent BuilderParent
         * @return newBuilderForType value Builder
         */
        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * NetworkDetails
         *
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements NetworkDetailsOrBuilder {
            /**
             * getDescriptor
             *
             * @return getDescriptor value Descriptor
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_NetworkDetails_descriptor;
            }

            /**
             * internalGetFieldAccessorTable
             *
             * @return internalGetFieldAccessorTable value FieldAccessorTable
             */
            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_NetworkDetails_fieldAccessorTable.ensureFieldAccessorsInitialized(
                        NetworkDetails.class, Builder.class);
            }

            /**
             * Builder
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Builder
             * @param parent BuilderParent : parent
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
                if (NetworkDetails.alwaysUseFieldBuilders) {
                }
            }

            /**
             * clear
             *
             * @return Builder
             */
            @Override
            public Builder clear() {
                super.clear();
                txBytes_ = 0L;
                rxBytes_ = 0L;
                type_ = "";
                return this;
            }

            /**
             * getDescriptorForType
             *
             * @return getDescriptorForType value Descriptor
             */
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_NetworkDetails_descriptor;
            }

            /**
             * getDefaultInstanceForType
             *
             * @return getDefaultInstanceForType value NetworkDetails
             */
            @Override
            public NetworkDetails getDefaultInstanceForType() {
                return NetworkDetails.getDefaultInstance();
            }

            /**
             * build
             *
             * @return NetworkDetails
             */
            @Override
            public NetworkDetails build() {
                NetworkDetails result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * buildPartial
             *
             * @return buildPartial value NetworkDetails
             */
            @Override
            public NetworkDetails buildPartial() {
                NetworkDetails result = new NetworkDetails(this);
                result.txBytes_ = txBytes_;
                result.rxBytes_ = rxBytes_;
                result.type_ = type_;
                onBuilt();
                return result;
            }

            /**
             * clone
             *
             * @return clone value Builder
             */
            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * setField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return setField value Builder
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            /**
             * clearField
             *
             * @param field FieldDescriptor
             * @return clearField value Builder
             */
            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * clearOneof
             *
             * @param oneof OneofDescriptor
             * @return clearOneof value Builder
             */
            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * setRepeatedField
             *
             * @param field FieldDescriptor
             * @param index int
             * @param value Object
             * @return setRepeatedField value Builder
             */
            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            /**
             * addRepeatedField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return addRepeatedField value Builder
             */
            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * mergeFrom
             *
             * @param other Message
             * @return mergeFrom value Builder
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof NetworkDetails) {
                    return mergeFrom((NetworkDetails) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             * @param other NetworkDetails
             * @return mergeFrom value Builder
             */
            public Builder mergeFrom(NetworkDetails other) {
                if (other == NetworkDetails.getDefaultInstance()) {
                    return this;
                }
                if (other.getTxBytes() != 0L) {
                    setTxBytes(other.getTxBytes());
                }
                if (other.getRxBytes() != 0L) {
                    setRxBytes(other.getRxBytes());
                }
                if (!other.getType().isEmpty()) {
                    type_ = other.type_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * isInitialized
             *
             * @return isInitialized value boolean
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * mergeFrom
             * @throws IOException : IOException
             * @param input CodedInputStream : input
             * @param extensionRegistry ExtensionRegistryLite
             * @return Builder
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                NetworkDetails parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    parsedMessage = (NetworkDetails) invalidProtocolBufferException.getUnfinishedMessage();
                    throw invalidProtocolBufferException.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private long txBytes_;

            /**
             * getTxBytes
             *
             * @return getTxBytes value long
             */
            public long getTxBytes() {
                return txBytes_;
            }

            /**
             * setTxBytes
             * @param value long : value
             * @return Builder
             */
            public Builder setTxBytes(long value) {
                txBytes_ = value;
                onChanged();
                return this;
            }

            /**
             * clearTxBytes
             *
             * @return Builder
             */
            public Builder clearTxBytes() {
                txBytes_ = 0L;
                onChanged();
                return this;
            }

            private long rxBytes_;

            /**
             * getRxBytes
             *
             * @return getRxBytes value long
             */
            public long getRxBytes() {
                return rxBytes_;
            }

            /**
             * setRxBytes
             * @param value long : value
             * @return Builder
             */
            public Builder setRxBytes(long value) {
                rxBytes_ = value;
                onChanged();
                return this;
            }

            /**
             * clearRxBytes
             *
             * @return Builder
             */
            public Builder clearRxBytes() {
                rxBytes_ = 0L;
                onChanged();
                return this;
            }

            private Object type_ = "";

            /**
             * getType
             *
             * @return getType value String
             */
            public String getType() {
                Object ref = type_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String string = bs.toStringUtf8();
                    type_ = string;
                    return string;
                } else {
                    return (String) ref;
                }
            }

            /**
             * getTypeBytes
             *
             * @return getTypeBytes value ByteString
             */
            public ByteString getTypeBytes() {
                Object ref = type_;
                if (ref instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) ref);
                    type_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * setType
             * @param value String : value
             * @return Builder
             */
            public Builder setType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                type_ = value;
                onChanged();
                return this;
            }

            /**
             * clearType
             *
             * @return Builder
             */
            public Builder clearType() {
                type_ = getDefaultInstance().getType();
                onChanged();
                return this;
            }

            /**
             * setTypeBytes
             * @param value ByteString : value
             * @return Builder
             */
            public Builder setTypeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);
                type_ = value;
                onChanged();
                return this;
            }

            /**
             * setUnknownFields
             * @param unknownFields UnknownFieldSet : unknownFields
             * @return setUnknownFields value Builder
             */
            @Override
            public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            /**
             * mergeUnknownFields
             * @param unknownFields UnknownFieldSet : unknownFields
             * @return mergeUnknownFields value Builder
             */
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final NetworkDetails DEFAULT_INSTANCE;

        /**
         * getDefaultInstance
         *
         * @return getDefaultInstance value NetworkDetails
         */
        public static NetworkDetails getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<NetworkDetails> PARSER = new AbstractParser<NetworkDetails>() {
            @Override
            public NetworkDetails parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new NetworkDetails(input, extensionRegistry);
            }
        };

        /**
         * parser
         *
         * @return parser value  Parser<NetworkDetails>
         */
        public static Parser<NetworkDetails> parser() {
            return PARSER;
        }

        /**
         * getParserForType
         *
         * @return getParserForType value  Parser<NetworkDetails>
         */
        @Override
        public Parser<NetworkDetails> getParserForType() {
            return PARSER;
        }

        /**
         * getDefaultInstanceForType
         *
         * @return getDefaultInstanceForType value NetworkDetails
         */
        @Override
        public NetworkDetails getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new NetworkDetails();
        }
    }

    /**
     * NetworkDataOrBuilder
     *
     */
    public interface NetworkDataOrBuilder extends MessageOrBuilder {
        /**
         * getPid
         *
         * @return getPid value int
         */
        int getPid();

        /**
         * getTvSec
         *
         * @return getTvSec value long
         */
        long getTvSec();

        /**
         * getTvNsec
         *
         * @return getTvNsec value long
         */
        long getTvNsec();

        /**
         * getTxBytes
         *
         * @return getTxBytes value long
         */
        long getTxBytes();

        /**
         * getRxBytes
         *
         * @return getRxBytes value long
         */
        long getRxBytes();

        /**
         * getDetailsList
         *
         * @return getDetailsList value List<NetworkDetails>
         */
        List<NetworkDetails> getDetailsList();

        /**
         * getDetails
         *
         * @param index int
         * @return getDetails value NetworkDetails
         */
        NetworkDetails getDetails(int index);

        /**
         * getDetailsCount
         *
         * @return getDetailsCount value int
         */
        int getDetailsCount();

        /**
         * getDetailsOrBuilderList
         *
         * @return getDetailsOrBuilderList value  List<? extends NetworkDetailsOrBuilder>
         */
        List<? extends NetworkDetailsOrBuilder> getDetailsOrBuilderList();

        /**
         * getDetailsOrBuilder
         *
         * @param index int
         * @return getDetailsOrBuilder value NetworkDetailsOrBuilder
         */
        NetworkDetailsOrBuilder getDetailsOrBuilder(int index);
    }

    /**
     * NetworkData
     *
     */
    public static final class NetworkData extends GeneratedMessageV3 implements NetworkDataOrBuilder {
        private static final long serialVersionUID = 0L;

        private NetworkData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private NetworkData() {
            pid_ = 0;
            tvSec_ = 0L;
            tvNsec_ = 0L;
            txBytes_ = 0L;
            rxBytes_ = 0L;
            details_ = Collections.emptyList();
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedParam) {
            return new NetworkData();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private NetworkData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int unknownFieldNum = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            pid_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            tvSec_ = input.readUInt64();
                            break;
                        }
                        case 24: {
                            tvNsec_ = input.readUInt64();
                            break;
                        }
                        case 32: {
                            txBytes_ = input.readUInt64();
                            break;
                        }
                        case 40: {
                            rxBytes_ = input.readUInt64();
                            break;
                        }
                        case 50: {
                            if ((unknownFieldNum & 1) == 0) {
                                details_ = new ArrayList<NetworkDetails>();
                                unknownFieldNum |= 1;
                            }
                            details_.add(input.readMessage(NetworkDetails.parser(), extensionRegistry));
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
            } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                throw invalidProtocolBufferException.setUnfinishedMessage(this);
            } catch (IOException ioException) {
                throw new InvalidProtocolBufferException(ioException).setUnfinishedMessage(this);
            } finally {
                if ((unknownFieldNum & 1) != 0) {
                    details_ = Collections.unmodifiableList(details_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_NetworkData_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_NetworkData_fieldAccessorTable.ensureFieldAccessorsInitialized(NetworkData.class,
                    Builder.class);
        }

        public static final int PID_FIELD_NUMBER = 1;
        private int pid_;

        /**
         * getPid
         *
         * @return getPid value int
         */
        @Override
        public int getPid() {
            return pid_;
        }

        public static final int TV_SEC_FIELD_NUMBER = 2;
        private long tvSec_;

        /**
         * getTvSec
         *
         * @return getTvSec value long
         */
        @Override
        public long getTvSec() {
            return tvSec_;
        }

        public static final int TV_NSEC_FIELD_NUMBER = 3;
        private long tvNsec_;

        /**
         * getTvNsec
         *
         * @return getTvNsec value long
         */
        @Override
        public long getTvNsec() {
            return tvNsec_;
        }

        public static final int TX_BYTES_FIELD_NUMBER = 4;
        private long txBytes_;

        /**
         * getTxBytes
         *
         * @return getTxBytes value long
         */
        @Override
        public long getTxBytes() {
            return txBytes_;
        }

        public static final int RX_BYTES_FIELD_NUMBER = 5;
        private long rxBytes_;

        /**
         * getRxBytes
         *
         * @return getRxBytes value long
         */
        @Override
        public long getRxBytes() {
            return rxBytes_;
        }

        public static final int DETAILS_FIELD_NUMBER = 6;
        private List<NetworkDetails> details_;

        /**
         * getDetailsList
         *
         * @return getDetailsList value List<NetworkDetails>
         */
        @Override
        public List<NetworkDetails> getDetailsList() {
            return details_;
        }

        /**
         * getDetailsOrBuilderList
         *
         * @return getDetailsOrBuilderList value  List<? extends NetworkDetailsOrBuilder>
         */
        @Override
        public List<? extends NetworkDetailsOrBuilder> getDetailsOrBuilderList() {
            return details_;
        }

        /**
         * getDetailsCount
         *
         * @return getDetailsCount value int
         */
        @Override
        public int getDetailsCount() {
            return details_.size();
        }

        /**
         * getDetails
         *
         * @param index int
         * @return getDetails value NetworkDetails
         */
        @Override
        public NetworkDetails getDetails(int index) {
            return details_.get(index);
        }

        /**
         * getDetailsOrBuilder
         *
         * @param index int
         * @return getDetailsOrBuilder value NetworkDetailsOrBuilder
         */
        @Override
        public NetworkDetailsOrBuilder getDetailsOrBuilder(int index) {
            return details_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        /**
         * isInitialized
         *
         * @return isInitialized value boolean
         */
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

        /**
         * writeTo
         * @throws IOException : IOException
         * @param output CodedOutputStream
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (pid_ != 0) {
                output.writeInt32(1, pid_);
            }
            if (tvSec_ != 0L) {
                output.writeUInt64(2, tvSec_);
            }
            if (tvNsec_ != 0L) {
                output.writeUInt64(3, tvNsec_);
            }
            if (txBytes_ != 0L) {
                output.writeUInt64(4, txBytes_);
            }
            if (rxBytes_ != 0L) {
                output.writeUInt64(5, rxBytes_);
            }
            for (int i = 0; i < details_.size(); i++) {
                output.writeMessage(6, details_.get(i));
            }
            unknownFields.writeTo(output);
        }

        /**
         * getSerializedSize
         *
         * @return getSerializedSize value int
         */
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
            if (tvSec_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, tvSec_);
            }
            if (tvNsec_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(3, tvNsec_);
            }
            if (txBytes_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(4, txBytes_);
            }
            if (rxBytes_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(5, rxBytes_);
            }
            for (int i = 0; i < details_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(6, details_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * equals
         *
         * @param obj Object
         * @return equals value boolean
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NetworkData)) {
                return super.equals(obj);
            }
            NetworkData other = (NetworkData) obj;
            if (getPid() != other.getPid()) {
                return false;
            }
            if (getTvSec() != other.getTvSec()) {
                return false;
            }
            if (getTvNsec() != other.getTvNsec()) {
                return false;
            }
            if (getTxBytes() != other.getTxBytes()) {
                return false;
            }
            if (getRxBytes() != other.getRxBytes()) {
                return false;
            }
            if (!getDetailsList().equals(other.getDetailsList())) {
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
         * @return hashCode value int
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + PID_FIELD_NUMBER;
            hash = (53 * hash) + getPid();
            hash = (37 * hash) + TV_SEC_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getTvSec());
            hash = (37 * hash) + TV_NSEC_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getTvNsec());
            hash = (37 * hash) + TX_BYTES_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getTxBytes());
            hash = (37 * hash) + RX_BYTES_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getRxBytes());
            if (getDetailsCount() > 0) {
                hash = (37 * hash) + DETAILS_FIELD_NUMBER;
                hash = (53 * hash) + getDetailsList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteBuffer
         * @return NetworkData
         */
        public static NetworkData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteBuffer
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteString
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data ByteString
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data byte[]
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data byte[]
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream
         * @param extensionRegistry ExtensionRegistryLite
         * @return  NetworkData : NetworkData
         */
        public static NetworkData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * newBuilderForType
         *
         * @return newBuilderForType value Builder
         */
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * newBuilder
         *
         * @return newBuilder value  Builder
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         * @param prototype NetworkData
         * @return newBuilder value Builder.
         */
        public static Builder newBuilder(NetworkData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * toBuilder
         *
         * @return toBuilder value Builder.
         */
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * newBuilderForType
         *
         * @param parent BuilderParent
         * @return newBuilderForType value Builder
         */
        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * NetworkData
         *
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NetworkDataOrBuilder {
            /**
             * getDescriptor
             *
             * @return getDescriptor value Descriptor
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_NetworkData_descriptor;
            }

            /**
             * internalGetFieldAccessorTable
             *
             * @return internalGetFieldAccessorTable value FieldAccessorTable
             */
            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_NetworkData_fieldAccessorTable.ensureFieldAccessorsInitialized(
                        NetworkData.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (NetworkData.alwaysUseFieldBuilders) {
                    getDetailsFieldBuilder();
                }
            }

            /**
             * clear
             *
             * @return clear value Builder
             */
            @Override
            public Builder clear() {
                super.clear();
                pid_ = 0;
                tvSec_ = 0L;
                tvNsec_ = 0L;
                txBytes_ = 0L;
                rxBytes_ = 0L;
                if (detailsBuilder_ == null) {
                    details_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & -2);
                } else {
                    detailsBuilder_.clear();
                }
                return this;
            }

            /**
             * getDescriptorForType
             *
             * @return getDescriptorForType value Descriptor
             */
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_NetworkData_descriptor;
            }

            /**
             * getDefaultInstanceForType
             *
             * @return getDefaultInstanceForType value NetworkData
             */
            @Override
            public NetworkData getDefaultInstanceForType() {
                return NetworkData.getDefaultInstance();
            }

            /**
             * build
             *
             * @return build value NetworkData
             */
            @Override
            public NetworkData build() {
                NetworkData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * buildPartial
             *
             * @return buildPartial value NetworkData
             */
            @Override
            public NetworkData buildPartial() {
                NetworkData result = new NetworkData(this);
                int from_bitField0_ = bitField0_;
                result.pid_ = pid_;
                result.tvSec_ = tvSec_;
                result.tvNsec_ = tvNsec_;
                result.txBytes_ = txBytes_;
                result.rxBytes_ = rxBytes_;
                if (detailsBuilder_ == null) {
                    if ((bitField0_ & 1) != 0) {
                        details_ = Collections.unmodifiableList(details_);
                        bitField0_ = (bitField0_ & -2);
                    }
                    result.details_ = details_;
                } else {
                    result.details_ = detailsBuilder_.build();
                }
                onBuilt();
                return result;
            }

            /**
             * clone
             *
             * @return clone value Builder
             */
            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * setField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return setField value Builder
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            /**
             * clearField
             *
             * @param field FieldDescriptor
             * @return clearField value Builder
             */
            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * clearOneof
             *
             * @param oneof OneofDescriptor
             * @return clearOneof value Builder
             */
            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * setRepeatedField
             *
             * @param field FieldDescriptor
             * @param index int
             * @param value Object
             * @return setRepeatedField value Builder
             */
            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            /**
             * addRepeatedField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return addRepeatedField value Builder
             */
            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * mergeFrom
             *
             * @param other Message
             * @return mergeFrom value Builder
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof NetworkData) {
                    return mergeFrom((NetworkData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             * @param other NetworkData
             * @return mergeFrom value Builder
             */
            public Builder mergeFrom(NetworkData other) {
                if (other == NetworkData.getDefaultInstance()) {
                    return this;
                }
                if (other.getPid() != 0) {
                    setPid(other.getPid());
                }
                if (other.getTvSec() != 0L) {
                    setTvSec(other.getTvSec());
                }
                if (other.getTvNsec() != 0L) {
                    setTvNsec(other.getTvNsec());
                }
                if (other.getTxBytes() != 0L) {
                    setTxBytes(other.getTxBytes());
                }
                if (other.getRxBytes() != 0L) {
                    setRxBytes(other.getRxBytes());
                }
                if (detailsBuilder_ == null) {
                    if (!other.details_.isEmpty()) {
                        if (details_.isEmpty()) {
                            details_ = other.details_;
                            bitField0_ = (bitField0_ & -2);
                        } else {
                            ensureDetailsIsMutable();
                            details_.addAll(other.details_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.details_.isEmpty()) {
                        if (detailsBuilder_.isEmpty()) {
                            detailsBuilder_.dispose();
                            detailsBuilder_ = null;
                            details_ = other.details_;
                            bitField0_ = (bitField0_ & -2);
                            detailsBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders
                                    ? getDetailsFieldBuilder() : null;
                        } else {
                            detailsBuilder_.addAllMessages(other.details_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * isInitialized
             *
             * @return isInitialized value boolean
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * mergeFrom
             * @throws IOException : IOException
             * @param input CodedInputStream : input
             * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
             * @return Builder
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                NetworkData parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    parsedMessage = (NetworkData) invalidProtocolBufferException.getUnfinishedMessage();
                    throw invalidProtocolBufferException.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private int pid_;

            /**
             * getPid
             *
             * @return getPid value int
             */
            public int getPid() {
                return pid_;
            }

            /**
             * setPid
             * @param value int : value
             * @return Builder
             */
            public Builder setPid(int value) {
                pid_ = value;
                onChanged();
                return this;
            }

            /**
             * clearPid
             *
             * @return Builder
             */
            public Builder clearPid() {
                pid_ = 0;
                onChanged();
                return this;
            }

            private long tvSec_;

            /**
             * getTvSec
             *
             * @return getTvSec value long
             */
            public long getTvSec() {
                return tvSec_;
            }

            /**
             * setTvSec
             * @param value long : value
             * @return Builder
             */
            public Builder setTvSec(long value) {
                tvSec_ = value;
                onChanged();
                return this;
            }

            /**
             * clearTvSec
             *
             * @return Builder
             */
            public Builder clearTvSec() {
                tvSec_ = 0L;
                onChanged();
                return this;
            }

            private long tvNsec_;

            /**
             * getTvNsec
             *
             * @return getTvNsec value long
             */
            public long getTvNsec() {
                return tvNsec_;
            }

            /**
             * setTvNsec
             * @param value long : value
             * @return Builder
             */
            public Builder setTvNsec(long value) {
                tvNsec_ = value;
                onChanged();
                return this;
            }

            /**
             * clearTvNsec
             *
             * @return Builder
             */
            public Builder clearTvNsec() {
                tvNsec_ = 0L;
                onChanged();
                return this;
            }

            private long txBytes_;

            /**
             * getTxBytes
             *
             * @return getTxBytes value long
             */
            public long getTxBytes() {
                return txBytes_;
            }

            /**
             * setTxBytes
             * @param value long : value
             * @return Builder
             */
            public Builder setTxBytes(long value) {
                txBytes_ = value;
                onChanged();
                return this;
            }

            /**
             * clearTxBytes
             *
             * @return Builder
             */
            public Builder clearTxBytes() {
                txBytes_ = 0L;
                onChanged();
                return this;
            }

            private long rxBytes_;

            /**
             * getRxBytes
             *
             * @return getRxBytes value long
             */
            public long getRxBytes() {
                return rxBytes_;
            }

            /**
             * setRxBytes
             * @param value long : value
             * @return Builder
             */
            public Builder setRxBytes(long value) {
                rxBytes_ = value;
                onChanged();
                return this;
            }

            /**
             * clearRxBytes
             *
             * @return Builder
             */
            public Builder clearRxBytes() {
                rxBytes_ = 0L;
                onChanged();
                return this;
            }

            private List<NetworkDetails> details_ = Collections.emptyList();

            private void ensureDetailsIsMutable() {
                final int value = 1;
                if ((bitField0_ & value) == 0) {
                    details_ = new ArrayList<NetworkDetails>(details_);
                    bitField0_ = bitField0_ | value;
                }
            }

            private RepeatedFieldBuilderV3<NetworkDetails, NetworkDetails.Builder,
                    NetworkDetailsOrBuilder> detailsBuilder_;

            /**
             * getDetailsList
             *
             * @return getDetailsList value List<NetworkDetails>
             */
            public List<NetworkDetails> getDetailsList() {
                if (detailsBuilder_ == null) {
                    return Collections.unmodifiableList(details_);
                } else {
                    return detailsBuilder_.getMessageList();
                }
            }

            /**
             * getDetailsCount
             *
             * @return getDetailsCount value int
             */
            public int getDetailsCount() {
                if (detailsBuilder_ == null) {
                    return details_.size();
                } else {
                    return detailsBuilder_.getCount();
                }
            }

            /**
             * getDetails
             *
             * @param index int
             * @return getDetails value NetworkDetails
             */
            public NetworkDetails getDetails(int index) {
                if (detailsBuilder_ == null) {
                    return details_.get(index);
                } else {
                    return detailsBuilder_.getMessage(index);
                }
            }

            /**
             * setDetails
             * @param index int : index
             * @param value NetworkDetails : value
             * @return Builder
             */
            public Builder setDetails(int index, NetworkDetails value) {
                if (detailsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDetailsIsMutable();
                    details_.set(index, value);
                    onChanged();
                } else {
                    detailsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * setDetails
             * @param index int : index
             * @param builderForValue  NetworkDetails.Builder : builderForValue
             * @return Builder
             */
            public Builder setDetails(int index, NetworkDetails.Builder builderForValue) {
                if (detailsBuilder_ == null) {
                    ensureDetailsIsMutable();
                    details_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    detailsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * addDetails
             * @param value  NetworkDetails : value
             * @return Builder
             */
            public Builder addDetails(NetworkDetails value) {
                if (detailsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDetailsIsMutable();
                    details_.add(value);
                    onChanged();
                } else {
                    detailsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * addDetails
             * @param index int : index
             * @param value  NetworkDetails : value
             * @return Builder
             */
            public Builder addDetails(int index, NetworkDetails value) {
                if (detailsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDetailsIsMutable();
                    details_.add(index, value);
                    onChanged();
                } else {
                    detailsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * addDetails
             * @param builderForValue NetworkDetails.Builder : builderForValue
             * @return Builder
             */
            public Builder addDetails(NetworkDetails.Builder builderForValue) {
                if (detailsBuilder_ == null) {
                    ensureDetailsIsMutable();
                    details_.add(builderForValue.build());
                    onChanged();
                } else {
                    detailsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * addDetails
             * @param index int : index
             * @param builderForValue  NetworkDetails.Builder : builderForValue
             * @return Builder
             */
            public Builder addDetails(int index, NetworkDetails.Builder builderForValue) {
                if (detailsBuilder_ == null) {
                    ensureDetailsIsMutable();
                    details_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    detailsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * addAllDetails
             * @param values Iterable<? extend NetworkDetails : values
             * @return Builder
             */
            public Builder addAllDetails(Iterable<? extends NetworkDetails> values) {
                if (detailsBuilder_ == null) {
                    ensureDetailsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, details_);
                    onChanged();
                } else {
                    detailsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * clearDetails
             *
             * @return Builder
             */
            public Builder clearDetails() {
                if (detailsBuilder_ == null) {
                    details_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & -2);
                    onChanged();
                } else {
                    detailsBuilder_.clear();
                }
                return this;
            }

            /**
             * removeDetails
             * @param index  int : index
             * @return Builder
             */
            public Builder removeDetails(int index) {
                if (detailsBuilder_ == null) {
                    ensureDetailsIsMutable();
                    details_.remove(index);
                    onChanged();
                } else {
                    detailsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * getDetailsBuilder
             * @param index int : index
             * @return NetworkDetails.Builder
             */
            public NetworkDetails.Builder getDetailsBuilder(int index) {
                return getDetailsFieldBuilder().getBuilder(index);
            }

            /**
             * getDetailsOrBuilder
             *
             * @param index int
             * @return getDetailsOrBuilder value NetworkDetailsOrBuilder
             */
            public NetworkDetailsOrBuilder getDetailsOrBuilder(int index) {
                if (detailsBuilder_ == null) {
                    return details_.get(index);
                } else {
                    return detailsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * getDetailsOrBuilderList
             *
             * @return getDetailsOrBuilderList value List<? extends NetworkDetailsOrBuilder>
             */
            public List<? extends NetworkDetailsOrBuilder> getDetailsOrBuilderList() {
                if (detailsBuilder_ != null) {
                    return detailsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(details_);
                }
            }

            /**
             * addDetailsBuilder
             *
             * @return addDetailsBuilder value NetworkDetails.Builder
             */
            public NetworkDetails.Builder addDetailsBuilder() {
                return getDetailsFieldBuilder().addBuilder(NetworkDetails.getDefaultInstance());
            }

            /**
             * addDetailsBuilder
             *
             * @param index int
             * @return addDetailsBuilder value NetworkDetails.Builder
             */
            public NetworkDetails.Builder addDetailsBuilder(int index) {
                return getDetailsFieldBuilder().addBuilder(index, NetworkDetails.getDefaultInstance());
            }

            /**
             * getDetailsBuilderList
             *
             * @return getDetailsBuilderList value List<NetworkDetails.Builder>
             */
            public List<NetworkDetails.Builder> getDetailsBuilderList() {
                return getDetailsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<NetworkDetails, NetworkDetails.Builder, NetworkDetailsOrBuilder>
            getDetailsFieldBuilder() {
                if (detailsBuilder_ == null) {
                    detailsBuilder_ =
                            new RepeatedFieldBuilderV3<NetworkDetails, NetworkDetails.Builder, NetworkDetailsOrBuilder>(
                                    details_, (bitField0_ & 1) != 0, getParentForChildren(), isClean());
                    details_ = null;
                }
                return detailsBuilder_;
            }

            /**
             * setUnknownFields
             * @param unknownFields UnknownFieldSet : unknownFields
             * @return Builder
             */
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final NetworkData DEFAULT_INSTANCE;

        /**
         * getDefaultInstance
         *
         * @return getDefaultInstance value NetworkData
         */
        public static NetworkData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<NetworkData> PARSER = new AbstractParser<NetworkData>() {
            @Override
            public NetworkData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new NetworkData(input, extensionRegistry);
            }
        };

        /**
         * parser
         *
         * @return parser value Parser
         */
        public static Parser<NetworkData> parser() {
            return PARSER;
        }

        /**
         * getParserForType
         *
         * @return getParserForType value Parser
         */
        @Override
        public Parser<NetworkData> getParserForType() {
            return PARSER;
        }

        /**
         * getDefaultInstanceForType
         *
         * @return getDefaultInstanceForType value NetworkData
         */
        @Override
        public NetworkData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new NetworkData();
        }
    }

    /**
     * NetworkDatasOrBuilder
     *
     */
    public interface NetworkDatasOrBuilder extends MessageOrBuilder {
        /**
         * getNetworkinfoList
         *
         * @return getNetworkinfoList value List<NetworkData>
         */
        List<NetworkData> getNetworkinfoList();

        /**
         * getNetworkinfo
         *
         * @param index int
         * @return getNetworkinfo value NetworkData
         */
        NetworkData getNetworkinfo(int index);

        /**
         * getNetworkinfoCount
         *
         * @return getNetworkinfoCount value  int
         */
        int getNetworkinfoCount();

        /**
         * getNetworkinfoOrBuilderList
         *
         * @return getNetworkinfoOrBuilderList value List<? extends NetworkDataOrBuilder>
         */
        List<? extends NetworkDataOrBuilder> getNetworkinfoOrBuilderList();

        /**
         * getNetworkinfoOrBuilder
         *
         * @param index int
         * @return getNetworkinfoOrBuilder value NetworkDataOrBuilder
         */
        NetworkDataOrBuilder getNetworkinfoOrBuilder(int index);
    }

    /**
     * NetworkDatas
     *
     */
    public static final class NetworkDatas extends GeneratedMessageV3 implements NetworkDatasOrBuilder {
        private static final long serialVersionUID = 0L;

        private NetworkDatas(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private NetworkDatas() {
            networkinfo_ = Collections.emptyList();
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedParam) {
            return new NetworkDatas();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private NetworkDatas(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int unknownFieldNum = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            if ((unknownFieldNum & 1) == 0) {
                                networkinfo_ = new ArrayList<NetworkData>();
                                unknownFieldNum |= 1;
                            }
                            networkinfo_.add(input.readMessage(NetworkData.parser(), extensionRegistry));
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
            } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                throw invalidProtocolBufferException.setUnfinishedMessage(this);
            } catch (IOException ioException) {
                throw new InvalidProtocolBufferException(ioException).setUnfinishedMessage(this);
            } finally {
                if ((unknownFieldNum & 1) != 0) {
                    networkinfo_ = Collections.unmodifiableList(networkinfo_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_NetworkDatas_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_NetworkDatas_fieldAccessorTable.ensureFieldAccessorsInitialized(NetworkDatas.class,
                    Builder.class);
        }

        public static final int NETWORKINFO_FIELD_NUMBER = 1;
        private List<NetworkData> networkinfo_;

        /**
         * getNetworkinfoList
         *
         * @return getNetworkinfoList value List<NetworkData>
         */
        @Override
        public List<NetworkData> getNetworkinfoList() {
            return networkinfo_;
        }

        /**
         * getNetworkinfoOrBuilderList
         *
         * @return getNetworkinfoOrBuilderList value List<? extends NetworkDataOrBuilder>
         */
        @Override
        public List<? extends NetworkDataOrBuilder> getNetworkinfoOrBuilderList() {
            return networkinfo_;
        }

        /**
         * getNetworkinfoCount
         *
         * @return getNetworkinfoCount value int
         */
        @Override
        public int getNetworkinfoCount() {
            return networkinfo_.size();
        }

        /**
         * getNetworkinfo
         *
         * @param index int
         * @return getNetworkinfo value NetworkData
         */
        @Override
        public NetworkData getNetworkinfo(int index) {
            return networkinfo_.get(index);
        }

        /**
         * getNetworkinfoOrBuilder
         *
         * @param index int
         * @return getNetworkinfoOrBuilder value NetworkDataOrBuilder
         */
        @Override
        public NetworkDataOrBuilder getNetworkinfoOrBuilder(int index) {
            return networkinfo_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        /**
         * isInitialized
         *
         * @return isInitialized value boolean
         */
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

        /**
         * writeTo
         * @throws IOException : IOException
         * @param output CodedOutputStream : output
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < networkinfo_.size(); i++) {
                output.writeMessage(1, networkinfo_.get(i));
            }
            unknownFields.writeTo(output);
        }

        /**
         * getSerializedSize
         *
         * @return getSerializedSize value int
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < networkinfo_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, networkinfo_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * equals
         *
         * @param obj Object : obj
         * @return boolean
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NetworkDatas)) {
                return super.equals(obj);
            }
            NetworkDatas other = (NetworkDatas) obj;
            if (!getNetworkinfoList().equals(other.getNetworkinfoList())) {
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
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getNetworkinfoCount() > 0) {
                hash = (37 * hash) + NETWORKINFO_FIELD_NUMBER;
                hash = (53 * hash) + getNetworkinfoList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data  ByteBuffer : data
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data  ByteBuffer : data
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data  ByteString : data
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data  ByteString : data
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException  InvalidProtocolBufferException : data
         * @param data byte[] : data
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * parseFrom
         * @throws InvalidProtocolBufferException : InvalidProtocolBufferException
         * @param data byte[] : data
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @return NetworkDatas
         */
        public static NetworkDatas parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * parseDelimitedFrom
         * @throws IOException : IOException
         * @param input InputStream : input
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream : input
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        /**
         * parseFrom
         * @throws IOException : IOException
         * @param input CodedInputStream : input
         * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
         * @return NetworkDatas
         */
        public static NetworkDatas parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * newBuilderForType
         *
         * @return newBuilderForType value Builder
         */
        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * newBuilder
         *
         * @return newBuilder value Builder
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * newBuilder
         *
         * @param prototype NetworkDatas : prototype
         * @return newBuilder value Builder
         */
        public static Builder newBuilder(NetworkDatas prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * toBuilder
         *
         * @return toBuilder value Builder
         */
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * newBuilderForType
         *
         * @param parent BuilderParent : parent
         * @return newBuilderForType value Builder
         */
        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * NetworkDatas
         *
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NetworkDatasOrBuilder {
            /**
             * getDescriptor
             *
             * @return getDescriptor value Descriptor
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_NetworkDatas_descriptor;
            }

            /**
             * internalGetFieldAccessorTable
             *
             * @return internalGetFieldAccessorTable value FieldAccessorTable
             */
            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_NetworkDatas_fieldAccessorTable.ensureFieldAccessorsInitialized(
                        NetworkDatas.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Builder
             * @param parent BuilderParent : parent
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
                if (NetworkDatas.alwaysUseFieldBuilders) {
                    getNetworkinfoFieldBuilder();
                }
            }

            /**
             * clear
             *
             * @return Builder
             */
            @Override
            public Builder clear() {
                super.clear();
                if (networkinfoBuilder_ == null) {
                    networkinfo_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & -2);
                } else {
                    networkinfoBuilder_.clear();
                }
                return this;
            }

            /**
             * getDescriptorForType
             *
             * @return Descriptor
             */
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_NetworkDatas_descriptor;
            }

            /**
             * getDefaultInstanceForType
             *
             * @return NetworkDatas
             */
            @Override
            public NetworkDatas getDefaultInstanceForType() {
                return NetworkDatas.getDefaultInstance();
            }

            /**
             * build
             *
             * @return NetworkDatas
             */
            @Override
            public NetworkDatas build() {
                NetworkDatas result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * buildPartial
             *
             * @return NetworkDatas
             */
            @Override
            public NetworkDatas buildPartial() {
                NetworkDatas result = new NetworkDatas(this);
                int from_bitField0_ = bitField0_;
                if (networkinfoBuilder_ == null) {
                    if ((bitField0_ & 1) != 0) {
                        networkinfo_ = Collections.unmodifiableList(networkinfo_);
                        bitField0_ = (bitField0_ & -2);
                    }
                    result.networkinfo_ = networkinfo_;
                } else {
                    result.networkinfo_ = networkinfoBuilder_.build();
                }
                onBuilt();
                return result;
            }

            /**
             * clone
             *
             * @return Builder
             */
            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * setField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return Builder
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            /**
             * clearField
             *
             * @param field FieldDescriptor
             * @return Builder
             */
            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * clearOneof
             *
             * @param oneof OneofDescriptor
             * @return Builder
             */
            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * setRepeatedField
             *
             * @param field FieldDescriptor
             * @param index int
             * @param value Object
             * @return Builder
             */
            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            /**
             * addRepeatedField
             *
             * @param field FieldDescriptor
             * @param value Object
             * @return Builder
             */
            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * mergeFrom
             *
             * @param other Message
             * @return Builder
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof NetworkDatas) {
                    return mergeFrom((NetworkDatas) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * mergeFrom
             *
             * @param other NetworkDatas
             * @return Builder
             */
            public Builder mergeFrom(NetworkDatas other) {
                if (other == NetworkDatas.getDefaultInstance()) {
                    return this;
                }
                if (networkinfoBuilder_ == null) {
                    if (!other.networkinfo_.isEmpty()) {
                        if (networkinfo_.isEmpty()) {
                            networkinfo_ = other.networkinfo_;
                            bitField0_ = (bitField0_ & -2);
                        } else {
                            ensureNetworkinfoIsMutable();
                            networkinfo_.addAll(other.networkinfo_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.networkinfo_.isEmpty()) {
                        if (networkinfoBuilder_.isEmpty()) {
                            networkinfoBuilder_.dispose();
                            networkinfoBuilder_ = null;
                            networkinfo_ = other.networkinfo_;
                            bitField0_ = (bitField0_ & -2);
                            networkinfoBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders
                                    ? getNetworkinfoFieldBuilder() : null;
                        } else {
                            networkinfoBuilder_.addAllMessages(other.networkinfo_);
                        }
                    }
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
             * @throws IOException : IOException
             * @param input CodedInputStream : input
             * @param extensionRegistry ExtensionRegistryLite : extensionRegistry
             * @return Builder
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                NetworkDatas parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    parsedMessage = (NetworkDatas) invalidProtocolBufferException.getUnfinishedMessage();
                    throw invalidProtocolBufferException.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private List<NetworkData> networkinfo_ = Collections.emptyList();

            private void ensureNetworkinfoIsMutable() {
                final int value = 1;
                if ((bitField0_ & value) == 0) {
                    networkinfo_ = new ArrayList<NetworkData>(networkinfo_);
                    bitField0_ = bitField0_ | value;
                }
            }

            private RepeatedFieldBuilderV3<NetworkData, NetworkData.Builder, NetworkDataOrBuilder> networkinfoBuilder_;

            /**
             * getNetworkinfoList
             *
             * @return getNetworkinfoList value List<NetworkData>
             */
            public List<NetworkData> getNetworkinfoList() {
                if (networkinfoBuilder_ == null) {
                    return Collections.unmodifiableList(networkinfo_);
                } else {
                    return networkinfoBuilder_.getMessageList();
                }
            }

            /**
             * getNetworkinfoCount
             *
             * @return getNetworkinfoCount value int
             */
            public int getNetworkinfoCount() {
                if (networkinfoBuilder_ == null) {
                    return networkinfo_.size();
                } else {
                    return networkinfoBuilder_.getCount();
                }
            }

            /**
             * getNetworkinfo
             *
             * @param index int
             * @return getNetworkinfo value NetworkData
             */
            public NetworkData getNetworkinfo(int index) {
                if (networkinfoBuilder_ == null) {
                    return networkinfo_.get(index);
                } else {
                    return networkinfoBuilder_.getMessage(index);
                }
            }

            /**
             * setNetworkinfo
             * @param index int : index
             * @param value  NetworkData : value
             * @return Builder
             */
            public Builder setNetworkinfo(int index, NetworkData value) {
                if (networkinfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureNetworkinfoIsMutable();
                    networkinfo_.set(index, value);
                    onChanged();
                } else {
                    networkinfoBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * setNetworkinfo
             * @param index int : index
             * @param builderForValue NetworkData.Builder : builderForValue
             * @return Builder
             */
            public Builder setNetworkinfo(int index, NetworkData.Builder builderForValue) {
                if (networkinfoBuilder_ == null) {
                    ensureNetworkinfoIsMutable();
                    networkinfo_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    networkinfoBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * addNetworkinfo
             * @param value NetworkData : value
             * @return Builder
             */
            public Builder addNetworkinfo(NetworkData value) {
                if (networkinfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureNetworkinfoIsMutable();
                    networkinfo_.add(value);
                    onChanged();
                } else {
                    networkinfoBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * addNetworkinfo
             * @param index int : index
             * @param value NetworkData : value
             * @return Builder
             */
            public Builder addNetworkinfo(int index, NetworkData value) {
                if (networkinfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureNetworkinfoIsMutable();
                    networkinfo_.add(index, value);
                    onChanged();
                } else {
                    networkinfoBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * addNetworkinfo
             * @param builderForValue NetworkData.Builder : builderForValue
             * @return Builder
             */
            public Builder addNetworkinfo(NetworkData.Builder builderForValue) {
                if (networkinfoBuilder_ == null) {
                    ensureNetworkinfoIsMutable();
                    networkinfo_.add(builderForValue.build());
                    onChanged();
                } else {
                    networkinfoBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * addNetworkinfo
             * @param index int : index
             * @param builderForValue NetworkData.Builder : builderForValue
             * @return Builder
             */
            public Builder addNetworkinfo(int index, NetworkData.Builder builderForValue) {
                if (networkinfoBuilder_ == null) {
                    ensureNetworkinfoIsMutable();
                    networkinfo_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    networkinfoBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * addAllNetworkinfo
             * @param values Iterable<? extend NetworkData : values
             * @return Builder
             */
            public Builder addAllNetworkinfo(Iterable<? extends NetworkData> values) {
                if (networkinfoBuilder_ == null) {
                    ensureNetworkinfoIsMutable();
                    AbstractMessageLite.Builder.addAll(values, networkinfo_);
                    onChanged();
                } else {
                    networkinfoBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * clearNetworkinfo
             *
             * @return Builder
             */
            public Builder clearNetworkinfo() {
                if (networkinfoBuilder_ == null) {
                    networkinfo_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & -2);
                    onChanged();
                } else {
                    networkinfoBuilder_.clear();
                }
                return this;
            }

            /**
             * removeNetworkinfo
             * @param index int : index
             * @return Builder
             */
            public Builder removeNetworkinfo(int index) {
                if (networkinfoBuilder_ == null) {
                    ensureNetworkinfoIsMutable();
                    networkinfo_.remove(index);
                    onChanged();
                } else {
                    networkinfoBuilder_.remove(index);
                }
                return this;
            }

            /**
             * getNetworkinfoBuilder
             * @param index int : index
             * @return NetworkData.Builder
             */
            public NetworkData.Builder getNetworkinfoBuilder(int index) {
                return getNetworkinfoFieldBuilder().getBuilder(index);
            }

            /**
             * getNetworkinfoOrBuilder
             * @param index int : index
             * @return NetworkDataOrBuilder
             */
            public NetworkDataOrBuilder getNetworkinfoOrBuilder(int index) {
                if (networkinfoBuilder_ == null) {
                    return networkinfo_.get(index);
                } else {
                    return networkinfoBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * getNetworkinfoOrBuilderList
             * @return List<? extends NetworkDataOrBuilder
             */
            public List<? extends NetworkDataOrBuilder> getNetworkinfoOrBuilderList() {
                if (networkinfoBuilder_ != null) {
                    return networkinfoBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(networkinfo_);
                }
            }

            /**
             * addNetworkinfoBuilder
             * @return NetworkData.Builder
             */
            public NetworkData.Builder addNetworkinfoBuilder() {
                return getNetworkinfoFieldBuilder().addBuilder(NetworkData.getDefaultInstance());
            }

            /**
             * addNetworkinfoBuilder
             * @param index int : index
             * @return  NetworkData.Builder
             */
            public NetworkData.Builder addNetworkinfoBuilder(int index) {
                return getNetworkinfoFieldBuilder().addBuilder(index, NetworkData.getDefaultInstance());
            }

            /**
             * getNetworkinfoBuilderList
             * @return List<NetworkData.Builder>
             */
            public List<NetworkData.Builder> getNetworkinfoBuilderList() {
                return getNetworkinfoFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<NetworkData, NetworkData.Builder, NetworkDataOrBuilder>
            getNetworkinfoFieldBuilder() {
                if (networkinfoBuilder_ == null) {
                    networkinfoBuilder_ =
                            new RepeatedFieldBuilderV3<NetworkData, NetworkData.Builder, NetworkDataOrBuilder>(
                                    networkinfo_, (bitField0_ & 1) != 0, getParentForChildren(), isClean());
                    networkinfo_ = null;
                }
                return networkinfoBuilder_;
            }

            /**
             * setUnknownFields
             * @param unknownFields UnknownFieldSet : unknownFields
             * @return Builder
             */
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            /**
             * mergeUnknownFields
             * @param unknownFields UnknownFieldSet : unknownFields
             * @return Builder
             */
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final NetworkDatas DEFAULT_INSTANCE;

        /**
         * getDefaultInstance
         *
         * @return NetworkDatas
         */
        public static NetworkDatas getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<NetworkDatas> PARSER = new AbstractParser<NetworkDatas>() {
            @Override
            public NetworkDatas parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new NetworkDatas(input, extensionRegistry);
            }
        };

        /**
         * parser
         *
         * @return parser value Parser<NetworkDatas>
         */
        public static Parser<NetworkDatas> parser() {
            return PARSER;
        }

        /**
         * getParserForType
         *
         * @return getParserForType value Parser<NetworkDatas>
         */
        @Override
        public Parser<NetworkDatas> getParserForType() {
            return PARSER;
        }

        /**
         * getDefaultInstanceForType
         *
         * @return getDefaultInstanceForType value NetworkDatas
         */
        @Override
        public NetworkDatas getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new NetworkDatas();
        }
    }

    private static final Descriptors.Descriptor internal_static_NetworkDetails_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_NetworkDetails_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_NetworkData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_NetworkData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_NetworkDatas_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_NetworkDatas_fieldAccessorTable;

    /**
     * getDescriptor
     *
     * @return getDescriptor value FileDescriptor
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
            "\n" + "\u001bnetwork_plugin_result.proto\"B\n" + "\u000eNetworkDetails\u0012" + "\u0010\n"
                + "\btx_bytes\u0018\u0001 \u0001(\u0004\u0012" + "\u0010\n" + "\brx_bytes\u0018\u0002 \u0001(\u0004\u0012"
                + "\f\n" + "\u0004type\u0018\u0003 \u0001(\t\"\u0081\u0001\n" + "\u000bNetworkData\u0012"
                + "\u000b\n" + "\u0003pid\u0018\u0001 \u0001(\u0005\u0012" + "\u000e\n"
                + "\u0006tv_sec\u0018\u0002 \u0001(\u0004\u0012" + "\u000f\n" + "\u0007tv_nsec\u0018\u0003 \u0001"
                + "(\u0004\u0012\u0010\n" + "\btx_bytes\u0018\u0004 \u0001(\u0004\u0012" + "\u0010\n"
                + "\brx_bytes\u0018\u0005 \u0001(\u0004\u0012" + " \n"
                + "\u0007details\u0018\u0006 \u0003(\u000b2" + "\u000f.NetworkDetails\"1\n" + "\fNetworkDatas\u0012"
                + "!\n" + "\u000bnetworkinfo\u0018\u0001 \u0003(\u000b2" + "\f.NetworkDataB4\n"
                + "0ohos.devtools.datasources.transport.grpc.serviceH\u0003b\u0006proto3" };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[] {});
        internal_static_NetworkDetails_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_NetworkDetails_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(internal_static_NetworkDetails_descriptor,
                        new String[] {"TxBytes", "RxBytes", "Type"});
        internal_static_NetworkData_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_NetworkData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_NetworkData_descriptor, new String[] {"Pid", "TvSec", "TvNsec", "TxBytes", "RxBytes",
                "Details",});
        internal_static_NetworkDatas_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_NetworkDatas_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_NetworkDatas_descriptor, new String[] {"Networkinfo",});
    }
}
