/*
 * Defines how CSS ID selectors are kept in the IDE's stub tree and name index, so lookups by ID
 * work without reparsing. On a parsed node the platform calls shouldCreateStub, then createStub to
 * take the selector name. serialize and deserialize store that name and read it back, and
 * indexStub records it under the ID selector key. createPsi rebuilds a PSI element from a stub
 * alone. The format written by serialize must match what deserialize reads, field for field.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.impl.CssIdSelectorImpl;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.CssIdSelectorStubImpl;
import com.huawei.ace.util.CssPsiUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * id selector element type
 */
public class CssIdSelectorElementType extends CssStubElementType<CssIdSelectorStub, CssIdSelector> {
    /**
     * Creates element type instance.
     *
     * @param debugName Element type debug name (Used in logging and as a return value for {@link IElementType#toString})
     */
    public CssIdSelectorElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Creates element type instance.
     *
     * @param debugName Element type debug name (Used in logging and as a return value for {@link IElementType#toString})
     */
    public static CssIdSelectorElementType create(String debugName) {
        return new CssIdSelectorElementType(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Key that links saved stubs to this serializer; it must stay unique and unchanged, or
        // stored stubs no longer load.
        return "hw.ace.css.stub.idselector";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Only nodes that pass this check for CssIdSelector get a stub.
        return CssPsiUtil.checkGetNameNonNull(node, CssIdSelector.class);
    }

    @Override
    public CssIdSelector createPsi(@NotNull CssIdSelectorStub stub) {
        return new CssIdSelectorImpl(stub, this);
    }

    @NotNull
    @Override
    public CssIdSelectorStub createStub(@NotNull CssIdSelector psi, StubElement parentStub) {
        return new CssIdSelectorStubImpl(parentStub, psi.getName());
    }

    @Override
    public void serialize(@NotNull CssIdSelectorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();
        if (name != null) {
            dataStream.writeUTF(name);
        }
    }

    @NotNull
    @Override
    public CssIdSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new CssIdSelectorStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull CssIdSelectorStub stub, @NotNull IndexSink sink) {
        // Files the name under the ID selector key so that searches by ID can find this element.
        sink.occurrence(CssStubIndexKeys.ID_SELECTOR, stub.getName());
    }
}
