/*
 * Defines how CSS class selectors are kept in the IDE's stub tree and name index, so their names
 * can be found without reparsing the file. The platform calls shouldCreateStub on a parsed node,
 * then createStub to capture the selector name. serialize and deserialize save the name and load
 * it back, and indexStub files it under the class selector key. createPsi later rebuilds a PSI
 * element from the stub alone. The write in serialize and the read in deserialize must keep the
 * same order and format.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.impl.CssClassSelectorImpl;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.CssClassSelectorStubImpl;
import com.huawei.ace.util.CssPsiUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * class selector element type
 */
public class CssClassSelectorElementType extends CssStubElementType<CssClassSelectorStub, CssClassSelector> {
    /**
     * Creates element type instance.
     *
     * @param debugName Element type debug name (Used in logging and as a return value for {@link IElementType#toString})
     */
    public CssClassSelectorElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Creates element type instance.
     *
     * @param debugName Element type debug name (Used in logging and as a return value for {@link IElementType#toString})
     */
    public static CssClassSelectorElementType create(String debugName) {
        return new CssClassSelectorElementType(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stable identifier the platform uses to match stored stubs to this serializer; changing
        // it makes stubs saved earlier unreadable, so they must be rebuilt.
        return "hw.ace.css.stub.classselector";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Stubs are built only for nodes that pass this check for CssClassSelector.
        return CssPsiUtil.checkGetNameNonNull(node, CssClassSelector.class);
    }

    @Override
    public CssClassSelector createPsi(@NotNull CssClassSelectorStub stub) {
        return new CssClassSelectorImpl(stub, this);
    }

    @NotNull
    @Override
    public CssClassSelectorStub createStub(@NotNull CssClassSelector psi, StubElement parentStub) {
        return new CssClassSelectorStubImpl(parentStub, psi.getName());
    }

    @Override
    public void serialize(@NotNull CssClassSelectorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();
        if (name != null) {
            dataStream.writeUTF(name);
        }
    }

    @NotNull
    @Override
    public CssClassSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new CssClassSelectorStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull CssClassSelectorStub stub, @NotNull IndexSink sink) {
        // Records the name so that a lookup by class name can return this selector.
        sink.occurrence(CssStubIndexKeys.CLASS_SELECTOR, stub.getName());
    }
}
