/*
 * Gives enum members the same stub round trip as enum declarations, but under the ENUM_MEMBER key.
 * The member's name moves from PSI into a stub and through serialize and deserialize as one UTF
 * string. It then goes into the index and back into an element via createPsi.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.impl.JavaScriptEnumMemberImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptEnumMemberStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptEnumMemberStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Enum member element type
 */
public class JavaScriptEnumMemberElementType extends
        JavaScriptStubElementType<JavaScriptEnumMemberStub, JavaScriptEnumMember> {
    /**
     * Constructor
     *
     * @param debugName name string
     */
    public JavaScriptEnumMemberElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create type instance.
     *
     * @param debugName debug name
     * @return type instance
     */
    public static JavaScriptEnumMemberElementType create(String debugName) {
        return new JavaScriptEnumMemberElementType(debugName);
    }

    @Override
    public JavaScriptEnumMember createPsi(@NotNull JavaScriptEnumMemberStub stub) {
        // Builds the member element over its stub, so lookups can return it without reparsing the
        // file.
        return new JavaScriptEnumMemberImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptEnumMemberStub createStub(@NotNull JavaScriptEnumMember psi, StubElement parentStub) {
        // The name read from the PSI is the whole content of the stub.
        return new JavaScriptEnumMemberStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // A node passes when JavaScriptPsiUtil.checkGetNameNonNull accepts it for the
        // JavaScriptEnumMember class; other nodes get no stub and no index entry.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptEnumMember.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stored stubs are matched to this type by this id, so it must stay stable and unique
        // among stub types.
        return "hw.ace.javascript.stub.EnumMember";
    }

    @Override
    public void serialize(@NotNull JavaScriptEnumMemberStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // One UTF string is the stub's only stored field, matching the single readUTF in
            // deserialize.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptEnumMemberStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new JavaScriptEnumMemberStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptEnumMemberStub stub, @NotNull IndexSink sink) {
        // For enum Color { Red } the member stub adds the key "Red" to ENUM_MEMBER.
        sink.occurrence(JavaScriptStubIndexKeys.ENUM_MEMBER, stub.getName());
    }
}
