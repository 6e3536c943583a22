/*
 * Presents a simple variable declarator built from an AST node plus a name string. The constructor
 * keeps the node's last child as this element's node, but hands the whole node to a
 * ResolvedPointerDeclarator, which in turn takes the same last child for its direct declarator and
 * the MULTIPLY child for its operator. The name comes only from the declaratorId string, not from
 * the tree. Most queries report a plain variable: no initializer, parameters, stub or attributes,
 * and every function, method or virtual flag is false. The declaration specifiers are found by
 * walking up the parent chain to the enclosing simple declaration.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPMacroArgument;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedInitDeclarator extends ASTDelegatePsiElement implements CPPInitDeclarator {
    private final ASTNode node;
    private final PsiElement parent;
    private final String declaratorId;
    private final CPPPointerDeclarator pointerDeclarator;

    /**
     * The node must have children: the last one becomes this element's node and is the same node
     * the inner direct declarator wraps.
     */
    public ResolvedInitDeclarator(ASTNode node, PsiElement parent, String declaratorId) {
        this.node = node.getLastChildNode();
        this.parent = parent;
        this.declaratorId = declaratorId;
        // The full node, not its last child, goes to the pointer declarator so it can look up the
        // MULTIPLY child as well as the last child.
        pointerDeclarator = new ResolvedPointerDeclarator(node, this);
    }

    @Nullable
    @Override
    public CPPBracedInitList getBracedInitList() {
        return null;
    }

    @Nullable
    @Override
    public CPPDirectDeclarator getDirectDeclarator() {
        return null;
    }

    @Nullable
    @Override
    public CPPExpression getExpression() {
        return null;
    }

    @Nullable
    @Override
    public CPPInitializerList getInitializerList() {
        return null;
    }

    @NotNull
    @Override
    public List<CPPMacroArgument> getMacroArgumentList() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPPointerDeclarator getPointerDeclarator() {
        return pointerDeclarator;
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return node;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // Built from the stored string alone, so the name is independent of the node text; for
        // example declaratorId "x" gives the single-segment name "x".
        return CPPName.fromSegment(declaratorId);
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Renaming is not supported; any rename attempt fails with this exception.
        throw new IncorrectOperationException();
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        return null;
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // Null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public boolean isMethod() {
        return false;
    }

    @Override
    public boolean isConst() {
        return false;
    }

    @Override
    public boolean isConstructor() {
        return false;
    }

    @Override
    public boolean isDestructor() {
        return false;
    }

    @Override
    public boolean isDeclaredVirtual() {
        return false;
    }

    @Override
    public boolean isPure() {
        return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        return false;
    }

    @Override
    public boolean isExplicit() {
        return false;
    }

    @Nullable
    @Override
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        return null;
    }

    @Override
    public boolean isResolvedVirtually() {
        return false;
    }

    @Nullable
    @Override
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        // The walk uses getParent, which here and in the list wrapper returns the constructor
        // parents, so the search climbs through those objects to reach the declaration.
        CPPSimpleDeclaration parent = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
        if (parent == null) {
            // With no enclosing simple declaration, there are no specifiers to report.
            return null;
        }
        return parent.getDeclarationSpecifiers();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Equivalence compares the wrapped nodes, so two separate instances built over the same
        // node count as the same element.
        return another instanceof ResolvedInitDeclarator && ((ResolvedInitDeclarator) another).node.equals(node);
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // Fixed as a variable, matching the false function and method flags.
        return SymbolKind.VARIABLE;
    }


    public IStubElementType<? extends StubElement<?>, ? extends PsiElement> getElementType() {
        // The element type is the shared init-declarator type, cast to its stub element type
        // class.
        return (CPPInitDeclaratorElementType) CPPElementTypes.INIT_DECLARATOR;
    }

    @Nullable
    @Override
    public CPPInitDeclaratorStub getStub() {
        // There is never a stub, so everything is answered from the AST node.
        return null;
    }

    @Override
    public boolean isFunction() {
        return false;
    }

    @Nullable
    @Override
    public CPPType getReturnType() {
        return null;
    }

    /**
     * The consumer is never called, because this element has no attributes to report.
     */
    @Override
    public void visitAttributes(Consumer<Attribute> visitAttribute) {

    }
}
