/*
 * Types a function call expression as the return type of the called expression's function type,
 * and picks a single viable function from resolve candidates.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCallExpressionMixin extends ASTWrapperPsiElement implements CPPCallExpression {
	public CPPCallExpressionMixin( @NotNull ASTNode node ) {
		super( node );
	}

	@Nullable
	@Override
	public CPPType getType() {
		CPPExpression expression = getExpression();
		CPPType expressionType= expression.getType();
		// A called expression whose type is null or is not a FunctionType gives null.
		return expressionType instanceof FunctionType ? ( (FunctionType)expressionType ).getReturnType() : null;
	}
	// the single valid function candidate, or null when there is none or more than one
	@Nullable
	public Functionish getViableCandidate( ResolveResult[] candidates ) {
		ResolveResult viable = null;
		for( ResolveResult cand : candidates ) {
			if( cand.isValidResult() && cand.getElement() instanceof Functionish ) {
				// A second valid Functionish candidate makes the choice ambiguous, so null is
				// returned at once; an empty array also yields null.
				if( viable != null ) return null;
				viable = cand;
			}
		}
		return viable != null && viable.getElement() instanceof Functionish
				? (Functionish)viable.getElement() : null;
	}
}
