/*
 * Gives index-signature PSI elements a file-dependent icon. Each element is built either from a
 * parsed AST node or from a stub. Naming, text offset, language and presentation come from the
 * shared stub-based base class in this package.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.stub.JavaScriptIndexSignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptIndexSignatureElementType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class IndexSignatureMixin extends StubBasedNamedPsiElementBase<JavaScriptIndexSignatureStub>
        implements JavaScriptIndexSignature {

    private static final long serialVersionUID = 7250626924725914200L;

    /**
     * Used when the element is created from a parsed tree; the stub constructor below is used when
     * it is rebuilt from stub data instead.
     */
    public IndexSignatureMixin(@NotNull ASTNode node) {
        super(node);
    }

    public IndexSignatureMixin(JavaScriptIndexSignatureStub stub, JavaScriptIndexSignatureElementType type) {
        super(stub, type);
    }

    @Override
    public Icon getIcon(int flags) {
        // Only extend-TypeScript files get the extend icon; any other file type falls to the plain
        // TypeScript index-signature icon, and the flags argument does not affect the choice.
        FileType fileType = this.getContainingFile().getFileType();
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_INDEX_SIGNATURE;
        }
        return AceJavaScriptIcons.TYPESCRIPT_INDEX_SIGNATURE;
    }
}
