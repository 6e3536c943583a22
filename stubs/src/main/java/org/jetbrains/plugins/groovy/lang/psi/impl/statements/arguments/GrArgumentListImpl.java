// Stand-in for the Groovy plug-in's argument list: its arguments are its child nodes.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;

public class GrArgumentListImpl extends ASTWrapperPsiElement implements GrArgumentList {
    public GrArgumentListImpl(ASTNode node) {
        super(node);
    }

    @Override
    public GroovyPsiElement[] getAllArguments() {
        GroovyPsiElement[] arguments = PsiTreeUtil.getChildrenOfType(this, GroovyPsiElement.class);
        return arguments == null ? new GroovyPsiElement[0] : arguments;
    }
}
