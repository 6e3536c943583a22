package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Fix that makes one member public. generateField builds the copy handed to the base class, and
 * postAdd removes the original member and tidies the access specifiers left behind.
 */
public class MakeMemberPublic extends ClassMemberFixBase<PsiElement> {
    PsiElement field;

    public MakeMemberPublic(PsiElement field, StructSpecifierLike declaration) {
        super(declaration);
        this.field = field;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Make member " + this.name() + " public";
    }

    /**
     * Prefers the declared simple name and falls back to the element's whole text when there is no
     * name.
     */
    protected String name() {
        if (field instanceof CPPNamedElement) {
            CPPName cname = ((CPPNamedElement) field).getCPPName();
            if (cname != null) {
                return cname.getSimpleName();
            }
        }
        return field.getText();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Make member public";
    }

    @Override
    protected PsiElement generateField() {
        PsiElement parent = field.getParent();

        // a declaration with a single declarator can be copied as it is
        if (parent.getChildren().length <= 2) {
            return parent.copy();
        } else {
            // otherwise, remove all other declarators of the copied declaration
            // apart from the one we want to make public

            ASTNode[] children = parent.getNode().getChildren(TokenSet.ANY);
            // The index is found in the original because the copy's nodes are different objects.
            // It stays valid in the copy because the copy has the same child layout.
            int ourIndex = 0;
            for (; ourIndex < children.length; ourIndex++) {
                if (children[ourIndex].equals(field.getNode())) {
                    break;
                }
            }
            parent = parent.copy();
            ASTNode parentNode = parent.getNode();
            children = parentNode.getChildren(TokenSet.ANY);

            // drop everything after our declarator except the last node
            if (!children[ourIndex].equals(children[children.length-2])) {
                parentNode.removeRange(
                        children[ourIndex+1],
                        children[children.length-1]);
            }
            // drop everything between the first two nodes and our declarator
            if (!children[ourIndex].equals(children[2])) {
                parentNode.removeRange(
                        children[2],
                        children[ourIndex]);
            }
            return parent;
        }
    }

    @Override
    protected void postAdd(PsiElement fieldDeclarationCopy, VirtualFile originalFile, Editor editor) {
        PsiElement parent = field.getParent();
        //When `field` is a part of a structDeclaration, deal with it immediately
        if (parent instanceof CPPStructDeclaration) {
            PsiElement[] structChildren = parent.getChildren();
            // When the struct declaration has other declarators, only this one is cut out, with
            // its comma. The declaration and its access specifier stay, so the rest is skipped.
            if (field instanceof CPPPsiElement && structChildren.length > 2) {
                CPPPsiUtils.deleteCommaSeparatedElement(((CPPPsiElement) field));
                return;
            }
        }

        //Clear the access specifier `field` is under (if there is no more elements under it)
        PsiElement before = CPPPsiUtils.skipWhitespace(parent, false);
        PsiElement after = CPPPsiUtils.skipWhitespace(parent, true);
        // This is checked before the declaration is deleted. A specifier directly before it and a
        // closing brace directly after it mean this member was the only one under that specifier.
        if (before instanceof CPPStructAccessSpecifier &&
                after != null &&
                after.getNode().getElementType() == CPPElementTypes.RBRACE) {
            before.delete();
        }

        //delete the field declaration / typedef of the field in class
        if (!(parent instanceof CPPPsiElement)) {
            return;
        }
        CPPPsiUtils.deleteDeclarationAndItsNewline((CPPPsiElement) parent);

        //Remove spurious access specifiers and figure out which access specifier must go
        collapseAccessSpecifiers();
    }

    /**
     * Tidies the struct body after a member has moved. It fails if the declaration has no body.
     */
    private void collapseAccessSpecifiers() {
        CPPStructBody structBody = declaration.getStructBody();
        if(structBody == null)
            throw new IllegalStateException("Failed as the structBody is null.");
        PsiElement[] children = structBody.getChildren();

        //Delete spurious access specifiers: if there are two in a row, it's redundant
        for (int i = children.length-2; i >= 0; --i) {
            if (children[i] instanceof CPPStructAccessSpecifier &&
                    children[i+1] instanceof CPPStructAccessSpecifier) {
                children[i].delete();
            }
        }

        //Figure out which access specifier is redundant
        children = structBody.getChildren();
        if(!(children[0] instanceof CPPStructAccessSpecifier))
            return;

        // Struct members are public by default in C++, so a leading `public:` in a struct is
        // redundant. In a class it changes meaning and is kept.
        if (declaration.isStruct() && ((CPPStructAccessSpecifier) children[0]).getAccessSpecifier().getAccessSpecifier() == AccessSpecifier.PUBLIC) {
            children[0].delete();
        }
    }
}
