package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript ClassDeclarationMixin
 *
 */
public abstract class ClassDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptClassDeclarationStub>
        implements JavaScriptClassDeclaration {

    private static final long serialVersionUID = 2760079622755708873L;

    public ClassDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from an index stub instead of a parsed AST node.
     */
    public ClassDeclarationMixin(@NotNull JavaScriptClassDeclarationStub stub,
                                 @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Returns the best icon that will fit the element.
     *
     * @param flags flags indicating what kind of the icon is required.
     * @return returns non-null icon
     */
    @Override
    public Icon getIcon(int flags) {
        // The icon follows the containing file's type, not the flags, so the same class shape can
        // show different icons in different files.
        FileType fileType = this.getContainingFile().getFileType();
        return StubBasedNamedPsiElementBase.getClassIconByFileType(fileType);
    }

    /**
     * Returns the rendering data for the element.
     *
     * @return the rendering data instance.
     */
    @Override
    public ItemPresentation getPresentation() {
        // The line number is appended directly to the location text, with no separator added here.
        // The icon is taken with flags 0.
        return new PresentationData(getName(), FilePathUtil.getLocationString(this) +
                FilePathUtil.getLineNumber(this), this.getIcon(0), TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }
}
