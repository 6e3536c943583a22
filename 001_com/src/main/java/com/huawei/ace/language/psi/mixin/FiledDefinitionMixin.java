/*
 * Reads and renames a class field's name through its class element name child. Reading checks that
 * child for a computed key or a literal first, then falls back to an identifier. Renaming replaces
 * only an identifier that is the first child and otherwise defers to the base class.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.JavaScriptFiledDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFieldDefinitionElementType;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 类属性变量
 */
public abstract class FiledDefinitionMixin extends StubBasedNamedPsiElementBase<JavaScriptFiledDefinitionStub> implements JavaScriptFieldDefinition {

    private static final long serialVersionUID = 7070452348196525969L;

    /**
     * 构造方法
     *
     * @param node ASTNode
     */
    public FiledDefinitionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * 构造方法
     *
     * @param stub     JavaScriptFiledDefinitionStub
     * @param nodeType JavaScriptFieldDefinitionElementType
     */
    public FiledDefinitionMixin(JavaScriptFiledDefinitionStub stub, JavaScriptFieldDefinitionElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public String getName() {
        // Optional.of throws if there is no class element name. Otherwise the first child of any
        // of the four listed types is taken.
        PsiElement value = Optional.of(getClassElementName()).map(js -> PsiTreeUtil.
                getChildOfAnyType(js, JavaScriptComputedPropertyName.class, JavaScriptStringLiteral.class,
                        JavaScriptBooleanLiteral.class, JavaScriptNumericLiteral.class)).orElse(null);
        // A computed key such as [key] has no fixed text, so it is shown as <anonymous>.
        if (value instanceof JavaScriptComputedPropertyName) {
            return "<anonymous>";
        } else if (value != null) {
            // Literal keys lose their quotes, so the string literal 'title' gives title. Numbers
            // like 42 and booleans pass through unchanged.
            return Optional.of(value).map(PsiElement::getText).map(StringUtil::unquoteString).orElse("");
        } else {
            // With strict set to false, the search may also match the class element name itself.
            // When no identifier is found, the name is empty.
            return Optional.of(getClassElementName()).map(item -> PsiTreeUtil.findChildOfType(item,
                    JavaScriptIdentifierName.class, false)).map(PsiElement::getText).orElse("");
        }
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Field;
    }

    @Override
    public PsiElement setName(@NotNull String newName) {
        ASTNode newNameNode = JavaScriptPsiImplUtil.createNameIdentifier(getProject(), newName);
        JavaScriptClassElementName element = getClassElementName();
        PsiElement oldElement = element.getFirstChild();
        // The replacement happens only when a name node was created and the current first child is
        // an identifier. Computed or literal names go to the base class instead.
        if (newNameNode != null && oldElement instanceof JavaScriptIdentifierName) {
            ASTNode nameNode = element.getNode();
            nameNode.replaceChild(oldElement.getNode(), newNameNode);
            return newNameNode.getPsi();
        }
        return super.setName(newName);
    }
}
