package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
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
 * JavaScript ClassExpressionMixin
 *
 */
public abstract class ClassExpressionMixin extends StubBasedNamedPsiElementBase<JavaScriptClassExpressionStub>
        implements JavaScriptClassExpression {

    private static final long serialVersionUID = -4648597825139897579L;

    public ClassExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from an index stub instead of a parsed AST node.
     */
    public ClassExpressionMixin(@NotNull JavaScriptClassExpressionStub stub,
                                @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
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

    /**
     * Returns the best icon that will fit the element.
     *
     * @param flags flags indicating what kind of the icon is required.
     * @return returns non-null icon
     */
    @Override
    public Icon getIcon(int flags) {
        // The icon follows the containing file's type, not the flags. It uses the same rule as
        // class declarations.
        FileType fileType = this.getContainingFile().getFileType();
        return StubBasedNamedPsiElementBase.getClassIconByFileType(fileType);
    }

}
