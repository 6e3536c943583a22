/*
 * Resolves names lexically by climbing from a referring element through its enclosing scopes,
 * struct bodies and template declarations, offering candidate symbols to a SymbolCollector that
 * decides when enough has been found. Per scope, collectScope hands struct bodies to StructWalker.
 * For other scopes it offers preceding declarations, template parameters, condition, for-loop and
 * catch declarations, function parameters, captures and the enclosing struct's members, then the
 * tables from include directives. The collector is the only shared state, and its isSatisfied is
 * polled after offers to stop early. If the climb ends unsatisfied, or is skipped for qualified
 * names, the containing file's symbol table is offered.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.huawei.ideacpp.psi.query.Ambiguous;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Scope;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ScopeWalker {

    /**
     * The search from the parent is non-strict, so the referrer's own parent counts when it is
     * itself a scope.
     */
    public static void walkScopes(final CPPPsiElement referrer, final SymbolCollector collector) {
        if (!collector.wantsQualifiedName()) {
            PsiElement currentScope = referrer.getParent();
            currentScope = PsiTreeUtil.getNonStrictParentOfType(currentScope,
                    Scope.class, CPPStructBody.class, CPPTemplateDeclaration.class);
            // The climb stops when collectScope returns true or no enclosing scope remains; scopes
            // that return false keep it going outward even if the collector was satisfied inside
            // them.
            while (currentScope != null && (!collectScope(referrer, collector, currentScope))) {
                currentScope = PsiTreeUtil.getParentOfType(currentScope,
                        Scope.class, CPPStructBody.class, CPPTemplateDeclaration.class);
            }
        }
        // For qualified names this file-level lookup is the only source, because the lexical climb
        // above is skipped.
        if (!collector.isSatisfied()) {
            walkOnlyGlobalSymbolTable(referrer, collector);
        }
    }

    private static void walkOnlyGlobalSymbolTable(CPPPsiElement referrer, SymbolCollector collector) {
        // Strict search for the nearest CPPFile above the referrer; a referrer outside any file
        // gets no global symbols.
        PsiElement fileScope = PsiTreeUtil.getParentOfType(referrer, CPPFile.class);
        if (fileScope == null) {
            return;
        }
        collectSymbolTable(referrer, collector, fileScope);
    }

    private static void collectSymbolTable(CPPPsiElement referrer, SymbolCollector collector, PsiElement currentScope) {
        // Only file scopes own a symbol table; any other element is ignored.
        if (!(currentScope instanceof CPPFile)) {
            return;
        }
        collector.offerSymbolTable(((CPPFile) currentScope).getFileSymbolTable(), referrer);
        collectIncludes(collector, referrer, currentScope);
    }

    private static void collectIncludes(SymbolCollector collector, CPPPsiElement referrer, PsiElement scope) {
        // Only direct children are examined, so directives nested inside other elements of the
        // scope are not asked; getChildrenOfType returns null when there are none.
        CPPPpDirective[] pps = PsiTreeUtil.getChildrenOfType(scope, CPPPpDirective.class);
        if (pps != null) {
            for (CPPPpDirective pp : pps) {
                pp.offerIncludeSymbolTable(collector, referrer);
            }
        }
    }

    private static void processDeclElements(final CPPPsiElement referrer, final SymbolCollector collector,
                                            PsiElement currentScope) {
        // Explicit declarators are gathered first and ambiguous children second, so explicit
        // declarations are offered first. Both keep only elements whose declaration becomes
        // available strictly before the referrer's offset. With a declaration available at 10 and
        // a referrer at 30, the declaration is kept; one available at 30 or later is dropped.
        List<CurrentScopeSymbolDeclarator> declElements = new ArrayList<>();
        CurrentScopeSymbolDeclarator[] explicitDeclElements = PsiTreeUtil.getChildrenOfType(currentScope,
                CurrentScopeSymbolDeclarator.class);
        if (explicitDeclElements != null) {
            declElements.addAll(Arrays.stream(explicitDeclElements)
                    .filter(declarator -> declarator.getDeclarationAvailableOffset() < referrer.getTextOffset())
                    .collect(Collectors.toList()));
        }
        Ambiguous[] ambiguousElements = PsiTreeUtil.getChildrenOfType(currentScope, Ambiguous.class);
        if (ambiguousElements != null) {
            // Ambiguous children are turned into declarators by disambiguate only after the offset
            // check, and results that are not declarators are dropped.
            declElements.addAll(Arrays.stream(ambiguousElements)
                    .filter(ambiguous -> ambiguous.getDeclarationAvailableOffset() < referrer.getTextOffset())
                    .map(Ambiguous::disambiguate)
                    .filter(element -> element instanceof CurrentScopeSymbolDeclarator)
                    .map(element -> (CurrentScopeSymbolDeclarator) element)
                    .collect(Collectors.toList()));
        }
        for (CurrentScopeSymbolDeclarator declarator : declElements) {
            collectDeclaringSymbols(collector, declarator, referrer);
            if (collector.isSatisfied()) {
                break;
            }
            // Flat declarators also expose nested declarators, which collectFlat offers after the
            // declarator's own symbols.
            if (declarator.isFlat()) {
                collectFlat(collector, declarator, referrer);
                if (collector.isSatisfied()) {
                    break;
                }
            }
        }
    }

    /**
     * Offers parameters, then captures, then the members of the struct containing the definition.
     * Each break leaves only its own loop, so later groups are still visited after the collector
     * is satisfied.
     */
    private static void processFunctionishDefinition(final CPPPsiElement referrer,
                                                     final SymbolCollector collector,
                                                     final PsiElement currentScope) {
        if (!(currentScope instanceof FunctionishDefinition)) {
            return;
        }
        List<CPPParameterDeclaration> parameterList = ((FunctionishDefinition) currentScope).getParameterList();
        if (parameterList != null) {
            for (final CPPParameterDeclaration parameter : parameterList) {
                collectDeclaringSymbols(collector, parameter, referrer);
                if (collector.isSatisfied()) {
                    break;
                }
            }
        }
        List<CPPCapture> captureList = ((FunctionishDefinition) currentScope).getCaptureList();
        if (captureList != null) {
            for (final CPPCapture capture : captureList) {
                collectDeclaringSymbols(collector, capture, referrer);
                if (collector.isSatisfied()) {
                    break;
                }
            }
        }
        StructSpecifierLike containingStruct = ((FunctionishDefinition) currentScope).getContainingStruct();
        if (containingStruct != null) {
            StructWalker.walkStruct(collector, new StructType(containingStruct), true, referrer);
        }
    }

    /**
     * Returns true only when a struct body or a for-statement initializer satisfied the collector;
     * every other path returns false.
     */
    private static boolean collectScope(final CPPPsiElement referrer, final SymbolCollector collector,
                                        PsiElement currentScope) {
        final PsiElement parent = currentScope.getParent();
        // A struct body is handled entirely by StructWalker, and the remaining handlers below are
        // skipped; the body must sit directly in a CPPStructSpecifier.
        if (currentScope instanceof CPPStructBody && parent instanceof CPPStructSpecifier) {
            StructWalker.walkStruct(collector, new StructType((CPPStructSpecifier) parent),
                    isInsideFunction(referrer), referrer);
            return collector.isSatisfied();
        }
        processDeclElements(referrer, collector, currentScope);
        if (currentScope instanceof CPPTemplateDeclarationMixin) {
            for (Symbol templateParameter : ((CPPTemplateDeclarationMixin) currentScope).getTemplateParameters()) {
                collector.offer(templateParameter);
                if (collector.isSatisfied()) {
                    break;
                }
            }
        }
        // Declarations inside a condition, as in if (int x = f()), are offered without any offset
        // check.
        if (currentScope instanceof ConditionalDeclarationScope) {
            final CPPConditionDeclaration conditionDeclaration =
                    ((ConditionalDeclarationScope) currentScope).getConditionDeclaration();
            if (conditionDeclaration != null) {
                collector.offer(new Symbol(conditionDeclaration));
            }
        }
        // The for-statement initializer goes through the offset check in collectDeclaringSymbols,
        // unlike the condition, range and catch declarations that are offered directly here.
        if (currentScope instanceof CPPForStatement) {
            final CPPForStatement forStatement = ((CPPForStatement) currentScope);
            final CPPSimpleDeclaration simpleDeclaration = forStatement.getSimpleDeclaration();
            if (simpleDeclaration != null) {
                collectDeclaringSymbols(collector, simpleDeclaration, referrer);
                if (collector.isSatisfied()) {
                    return true;
                }
            }
        }
        if (currentScope instanceof CPPForRangeStatement) {
            final CPPForRangeDeclaration rangeDeclaration = ((CPPForRangeStatement) currentScope).getForRangeDeclaration();
            collector.offer(new Symbol(rangeDeclaration));
        }
        if (currentScope instanceof CPPCatchHandler) {
            final CPPExceptionDeclaration exceptionDeclaration = ((CPPCatchHandler) currentScope).getExceptionDeclaration();
            if (exceptionDeclaration != null) {
                collector.offer(new Symbol(exceptionDeclaration));
            }
        }
        processFunctionishDefinition(referrer, collector, currentScope);
        // Include directives directly under this scope are offered after all local declarations.
        collectIncludes(collector, referrer, currentScope);
        return false;
    }

    private static boolean isInsideFunction(final CPPPsiElement referrer) {
        // Whichever of a block or a struct specifier is nearest above the referrer decides the
        // result. A referrer in a method body gives true; one directly in a class body gives
        // false.
        CPPPsiElement parent = PsiTreeUtil.getParentOfType(referrer,
                CPPCompoundStatement.class, CPPStructSpecifier.class);
        return parent instanceof CPPCompoundStatement;
    }

    private static void collectFlat(SymbolCollector collector, final PsiElement psi,
                                    final CPPPsiElement referrer) {
        // Walks the declarators reachable through recurseThrough and offers each one's symbols,
        // stopping once the collector is satisfied.
        ArrayList<CurrentScopeSymbolDeclarator> declarators = CurrentScopeSymbolDeclarator.recurseThrough(psi);
        for (final CurrentScopeSymbolDeclarator declarator : declarators) {
            collectDeclaringSymbols(collector, declarator, referrer);
            if (collector.isSatisfied()) {
                break;
            }
        }
    }

    private static void collectDeclaringSymbols(@NotNull SymbolCollector collector,
                                                @NotNull CurrentScopeSymbolDeclarator declarator,
                                                CPPPsiElement referrer) {
        // Symbols whose element is not a CPPPsiElement are skipped, since their availability
        // offset cannot be read.
        for (ISymbol symbol : declarator.getDeclaringSymbols()) {
            final PsiElement psiElement = symbol.getPsi();
            if (!(psiElement instanceof CPPPsiElement)) {
                continue;
            }
            final CPPPsiElement element = (CPPPsiElement) psiElement;
            // The check is strict, so a symbol that becomes available at the referrer's own offset
            // is not offered.
            if (element.getDeclarationAvailableOffset() < referrer.getTextOffset()) {
                collector.offer(symbol);
                if (collector.isSatisfied()) {
                    return;
                }
            }
            // Flat recursion runs even for a symbol that failed the offset check; the nested
            // symbols are then filtered one by one inside the recursion.
            if (element instanceof CurrentScopeSymbolDeclarator && ((CurrentScopeSymbolDeclarator) element).isFlat()) {
                collectFlat(collector, element, referrer);
            }
            if (collector.isSatisfied()) {
                break;
            }
        }
    }

}
