package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A declarator that may be initialized, e.g. by "= expression" or a braced list. Its name sits in
 * a direct declarator, which may be wrapped in pointer declarators ("int **p").
 */
public interface CPPInitializer extends CPPPsiElement {
    /**
     * @return the expression or braced list that initializes the declared entity, or null
     */
    @Nullable
    CPPPsiElement getInitializingExpression();

    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();

    /**
     * @param direct the declarator's own direct declarator, may be null
     * @param pointer the declarator's pointer declarator, may be null
     * @return the direct declarator, or the one found at the end of the pointer declarators
     */
    @Nullable
    default CPPDirectDeclarator extractDirectDeclarator(@Nullable CPPDirectDeclarator direct,
                                                        @Nullable CPPPointerDeclarator pointer) {
        if (direct != null) {
            return direct;
        }
        for (CPPPointerDeclarator current = pointer; current != null; current = current.getPointerDeclarator()) {
            if (current.getDirectDeclarator() != null) {
                return current.getDirectDeclarator();
            }
        }
        return null;
    }

    /**
     * @return the name the declarator declares, or null for an abstract declarator
     */
    @Nullable
    default CPPIdExpression extractId() {
        CPPDirectDeclarator direct = extractDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
        return direct != null ? direct.getIdExpression() : null;
    }
}
