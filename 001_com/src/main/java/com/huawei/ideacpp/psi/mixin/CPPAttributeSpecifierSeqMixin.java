/*
 * Walks the attributes in an attribute specifier sequence and passes each one to a caller-supplied
 * consumer. Standard specifiers contribute each attribute they contain, while each legacy
 * specifier is passed whole as a single Attribute.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.query.Attribute;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public abstract class CPPAttributeSpecifierSeqMixin extends ASTWrapperPsiElement implements CPPAttributeSpecifierSeq {

    public CPPAttributeSpecifierSeqMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void visitAttributes(Consumer<Attribute> visitAttribute) {
        for (CPPAttributeSpecifier specifier : getAttributeSpecifierList()) {
            for (CPPAttribute attribute : specifier.getAttributeList()) {
                visitAttribute.accept(attribute);
            }
        }
        // Legacy specifiers are visited after all standard ones, so a consumer sees them last
        // whatever their position in the source.
        for (CPPLegacyAttributeSpecifier specifier : getLegacyAttributeSpecifierList()) {
            visitAttribute.accept(specifier);
        }
    }
}
