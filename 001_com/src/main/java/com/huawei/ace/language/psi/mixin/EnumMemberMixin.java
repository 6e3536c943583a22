/*
 * Gives enum member elements, created from a syntax node or a stub, a fixed field icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.stub.JavaScriptEnumMemberStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Enum member
 *
 */
public abstract class EnumMemberMixin extends StubBasedNamedPsiElementBase<JavaScriptEnumMemberStub> implements JavaScriptEnumMember {
    private static final long serialVersionUID = 2827430712250370231L;

    /**
     * 构造方法
     *
     * @param node ASTNode
     */
    public EnumMemberMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * 构造方法
     *
     * @param stub     JavaScriptEnumMemberStub
     * @param nodeType IStubElementType
     */
    public EnumMemberMixin(@NotNull JavaScriptEnumMemberStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Neither flags nor the containing file are checked, so every enum member shows the platform's
     * field icon, unlike the enum declaration, whose icon varies with file type.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Field;
    }
}
