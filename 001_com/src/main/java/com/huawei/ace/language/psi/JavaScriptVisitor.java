/*
 * Routes each JavaScript PSI node kind through a chain of broader visit methods, so a subclass can
 * handle nodes at whatever level of detail it needs. Each kind-specific method forwards to exactly
 * one broader hook: visitExpression, visitType, visitStatement, visitFunction, visitNamedElement,
 * one of four capability hooks, visitPsiNamedElement or visitPsiElement. Those hooks in turn end
 * at the inherited visitElement. No method here keeps state or returns a value; control only moves
 * upward through the chain. An override that does not call its super method ends the chain for
 * that node, so broader hooks never see it.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptCatchBlockCapability;
import com.huawei.ace.language.psi.capability.JavaScriptExportAssignmentCapability;
import com.huawei.ace.language.psi.capability.JavaScriptForStatementCapability;
import com.huawei.ace.language.psi.capability.JavaScriptInitializerCapability;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * Visitor to get psi elements.
 *
 */
public class JavaScriptVisitor extends PsiElementVisitor {

    /**
     * A component statement takes the named-element path: visitComponentStatement, then
     * visitNamedElement, then visitPsiElement, then visitElement. A subclass that only overrides
     * visitNamedElement therefore still receives it, as long as visitComponentStatement is not
     * overridden without calling super.
     */
    public void visitComponentStatement(@NotNull JavaScriptComponentStatement element) {
        visitNamedElement(element);
    }

    /**
     * Doc comments and their start marker skip every intermediate hook and go straight to the
     * JavaScript-wide visitPsiElement. Only visitDocComment itself or visitPsiElement can single
     * them out.
     */
    public void visitDocComment(@NotNull JavaScriptDocComment element) {
        visitPsiElement(element);
    }

    public void visitDocCommentStart(@NotNull JavaScriptDocCommentStart element) {
        visitPsiElement(element);
    }

    /**
     * The namespace body and its elements take the generic route, while visitNamespaceDeclaration
     * further down uses the named-element route. Overriding visitNamedElement catches the
     * declaration but not these inner pieces.
     */
    public void visitNamespaceBody(@NotNull JavaScriptNamespaceBody element) {
        visitPsiElement(element);
    }

    public void visitNamespaceElement(@NotNull JavaScriptNamespaceElement element) {
        visitPsiElement(element);
    }

    public void visitAccessibilityModifier(@NotNull JavaScriptAccessibilityModifier element) {
        visitPsiElement(element);
    }

    /**
     * This is the first of many operator methods that funnel into visitExpression. The trace for
     * an addition is visitAddExpression, then visitExpression, then visitPsiElement, then
     * visitElement. Overriding any one link without calling super cuts off every link above it.
     */
    public void visitAddExpression(@NotNull JavaScriptAddExpression element) {
        visitExpression(element);
    }

    public void visitAmbientDeclaration(@NotNull JavaScriptAmbientDeclaration element) {
        visitPsiElement(element);
    }

    public void visitAndExpression(@NotNull JavaScriptAndExpression element) {
        visitExpression(element);
    }

    /**
     * Compound assignment kinds such as this one go directly to visitExpression. They do not pass
     * through visitAssignExpression or visitAssignmentExpression, so handlers placed on either of
     * those never see them.
     */
    public void visitAndRightShiftAssignExpression(@NotNull JavaScriptAndRightShiftAssignExpression element) {
        visitExpression(element);
    }

    public void visitArgumentList(@NotNull JavaScriptArgumentList element) {
        visitPsiElement(element);
    }

    public void visitArrayBindingPattern(@NotNull JavaScriptArrayBindingPattern element) {
        visitPsiElement(element);
    }

    public void visitArrayElement(@NotNull JavaScriptArrayElement element) {
        visitPsiElement(element);
    }

    public void visitArrayElementRest(@NotNull JavaScriptArrayElementRest element) {
        visitPsiElement(element);
    }

    public void visitArrayLiteral(@NotNull JavaScriptArrayLiteral element) {
        visitExpression(element);
    }

    /**
     * Array types begin the type path, which runs visitArrayType, then visitType, then
     * visitPsiElement. This keeps type syntax apart from value expressions, since visitType and
     * visitExpression never call each other.
     */
    public void visitArrayType(@NotNull JavaScriptArrayType element) {
        visitType(element);
    }

    /**
     * Arrow functions, including the async form below, take the named-element path rather than
     * visitFunction. An override of visitFunction alone does not see them; it would have to be
     * paired with visitNamedElement or with these specific methods.
     */
    public void visitArrowFunction(@NotNull JavaScriptArrowFunction element) {
        visitNamedElement(element);
    }

    public void visitArrowParameterList(@NotNull JavaScriptArrowParameterList element) {
        visitPsiElement(element);
    }

    /**
     * The two assignment hooks are siblings: each forwards to visitExpression and neither calls
     * the other. A node dispatched to one is invisible to an override of the other.
     */
    public void visitAssignExpression(@NotNull JavaScriptAssignExpression element) {
        visitExpression(element);
    }

    public void visitAssignmentExpression(@NotNull JavaScriptAssignmentExpression element) {
        visitExpression(element);
    }

    public void visitAsyncArrowFunction(@NotNull JavaScriptAsyncArrowFunction element) {
        visitNamedElement(element);
    }

    /**
     * Function-like declarations are the only callers of visitFunction among the methods shown:
     * this one, the async generator declaration, the plain function declaration and the FunctionX
     * declaration.
     */
    public void visitAsyncFunctionDeclaration(@NotNull JavaScriptAsyncFunctionDeclaration element) {
        visitFunction(element);
    }

    /**
     * Function and generator expressions, including this async one, go to visitExpression instead
     * of visitFunction. Code that must see every function body therefore needs both hooks, or the
     * specific methods.
     */
    public void visitAsyncFunctionExpression(@NotNull JavaScriptAsyncFunctionExpression element) {
        visitExpression(element);
    }

    public void visitAsyncGeneratorDeclaration(@NotNull JavaScriptAsyncGeneratorDeclaration element) {
        visitFunction(element);
    }

    public void visitAsyncGeneratorExpression(@NotNull JavaScriptAsyncGeneratorExpression element) {
        visitExpression(element);
    }

    /**
     * Async methods use visitPsiNamedElement, which jumps straight to the platform visitElement.
     * This skips visitPsiElement, so an override there never receives async methods.
     */
    public void visitAsyncMethod(@NotNull JavaScriptAsyncMethod element) {
        visitPsiNamedElement(element);
    }

    public void visitAwaitExpression(@NotNull JavaScriptAwaitExpression element) {
        visitExpression(element);
    }

    /**
     * Awaited types are treated as ordinary type syntax, so an override of visitType sees them
     * alongside array, union and function types.
     */
    public void visitAwaitedType(@NotNull JavaScriptAwaitedType element) {
        visitType(element);
    }

    public void visitBindingElementList(@NotNull JavaScriptBindingElementList element) {
        visitPsiElement(element);
    }

    public void visitBindingIdentifier(@NotNull JavaScriptBindingIdentifier element) {
        visitNamedElement(element);
    }

    public void visitBindingPattern(@NotNull JavaScriptBindingPattern element) {
        visitPsiElement(element);
    }

    public void visitBindingPropertyList(@NotNull JavaScriptBindingPropertyList element) {
        visitPsiElement(element);
    }

    public void visitBindingRestProperty(@NotNull JavaScriptBindingRestProperty element) {
        visitPsiElement(element);
    }

    public void visitBitAndAssignExpression(@NotNull JavaScriptBitAndAssignExpression element) {
        visitExpression(element);
    }

    public void visitBitAndExpression(@NotNull JavaScriptBitAndExpression element) {
        visitExpression(element);
    }

    public void visitBitOrAssignExpression(@NotNull JavaScriptBitOrAssignExpression element) {
        visitExpression(element);
    }

    public void visitBitOrExpression(@NotNull JavaScriptBitOrExpression element) {
        visitExpression(element);
    }

    public void visitBitXorAssignExpression(@NotNull JavaScriptBitXorAssignExpression element) {
        visitExpression(element);
    }

    public void visitBitXorExpression(@NotNull JavaScriptBitXorExpression element) {
        visitExpression(element);
    }

    /**
     * Block statements join the statement path: visitStatement, then visitPsiElement. Loops such
     * as while and do-while do not join it, because they forward directly to visitPsiElement.
     */
    public void visitBlockStatement(@NotNull JavaScriptBlockStatement element) {
        visitStatement(element);
    }

    public void visitBooleanLiteral(@NotNull JavaScriptBooleanLiteral element) {
        visitExpression(element);
    }

    public void visitBreakStatement(@NotNull JavaScriptBreakStatement element) {
        visitStatement(element);
    }

    /**
     * Breakable statements reach visitStatement, but visitIterationStatement further down does
     * not. A statement-level handler therefore sees the breakable wrapper but not the iteration
     * node.
     */
    public void visitBreakableStatement(@NotNull JavaScriptBreakableStatement element) {
        visitStatement(element);
    }

    public void visitCallChain(@NotNull JavaScriptCallChain element) {
        visitPsiElement(element);
    }

    public void visitCallExpression(@NotNull JavaScriptCallExpression element) {
        visitExpression(element);
    }

    public void visitCaseBlock(@NotNull JavaScriptCaseBlock element) {
        visitPsiElement(element);
    }

    public void visitCaseClause(@NotNull JavaScriptCaseClause element) {
        visitPsiElement(element);
    }

    public void visitCaseClauses(@NotNull JavaScriptCaseClauses element) {
        visitPsiElement(element);
    }

    /**
     * A catch block passes through visitCatchBlockCapability before visitPsiElement. The call
     * compiles only because JavaScriptCatchBlock is assignable to that capability interface, so a
     * handler written against the capability receives real catch blocks.
     */
    public void visitCatchBlock(@NotNull JavaScriptCatchBlock element) {
        visitCatchBlockCapability(element);
    }

    /**
     * Class declarations use visitPsiNamedElement and bypass visitPsiElement. ETS class
     * declarations use visitNamedElement, and class expressions use visitExpression. Handling
     * every class form therefore needs three different hooks.
     */
    public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration element) {
        visitPsiNamedElement(element);
    }

    public void visitClassElement(@NotNull JavaScriptClassElement element) {
        visitPsiElement(element);
    }

    public void visitClassElementName(@NotNull JavaScriptClassElementName element) {
        visitPsiElement(element);
    }

    public void visitClassExpression(@NotNull JavaScriptClassExpression element) {
        visitExpression(element);
    }

    public void visitCommaExpression(@NotNull JavaScriptCommaExpression element) {
        visitExpression(element);
    }

    public void visitComment(@NotNull JavaScriptComment element) {
        visitPsiElement(element);
    }

    /**
     * Component functions and component methods are named elements, but the component function
     * block between them is not and goes to the generic hook.
     */
    public void visitComponentFunction(@NotNull JavaScriptComponentFunction element) {
        visitNamedElement(element);
    }

    public void visitComponentFunctionBlock(@NotNull JavaScriptComponentFunctionBlock element) {
        visitPsiElement(element);
    }

    public void visitComponentMethod(@NotNull JavaScriptComponentMethod element) {
        visitNamedElement(element);
    }

    public void visitComputedPropertyName(@NotNull JavaScriptComputedPropertyName element) {
        visitPsiElement(element);
    }

    public void visitConditionalExpression(@NotNull JavaScriptConditionalExpression element) {
        visitExpression(element);
    }

    public void visitConditionalType(@NotNull JavaScriptConditionalType element) {
        visitType(element);
    }

    public void visitConstraint(@NotNull JavaScriptConstraint element) {
        visitPsiElement(element);
    }

    public void visitConstructSignature(@NotNull JavaScriptConstructSignature element) {
        visitPsiElement(element);
    }

    /**
     * Constructor declarations, like class declarations and method definitions, go through
     * visitPsiNamedElement. As a result, they reach visitElement without passing visitPsiElement.
     */
    public void visitConstructorDeclaration(@NotNull JavaScriptConstructorDeclaration element) {
        visitPsiNamedElement(element);
    }

    public void visitConstructorType(@NotNull JavaScriptConstructorType element) {
        visitType(element);
    }

    public void visitContinueStatement(@NotNull JavaScriptContinueStatement element) {
        visitStatement(element);
    }

    public void visitDebuggerStatement(@NotNull JavaScriptDebuggerStatement element) {
        visitStatement(element);
    }

    /**
     * Plain decorators and decorator lists go to visitPsiElement, while the ETS decorator is
     * routed as a named element. Only the latter reaches visitNamedElement overrides.
     */
    public void visitDecorator(@NotNull JavaScriptDecorator element) {
        visitPsiElement(element);
    }

    public void visitDecoratorList(@NotNull JavaScriptDecoratorList element) {
        visitPsiElement(element);
    }

    public void visitDefaultClause(@NotNull JavaScriptDefaultClause element) {
        visitPsiElement(element);
    }

    public void visitDefaultConstraint(@NotNull JavaScriptDefaultConstraint element) {
        visitPsiElement(element);
    }

    public void visitDeleteExpression(@NotNull JavaScriptDeleteExpression element) {
        visitExpression(element);
    }

    public void visitDestructuringArray(@NotNull JavaScriptDestructuringArray element) {
        visitPsiElement(element);
    }

    public void visitDestructuringObject(@NotNull JavaScriptDestructuringObject element) {
        visitPsiElement(element);
    }

    public void visitDestructuringParameter(@NotNull JavaScriptDestructuringParameter element) {
        visitPsiElement(element);
    }

    public void visitDestructuringProperty(@NotNull JavaScriptDestructuringProperty element) {
        visitPsiElement(element);
    }

    public void visitDestructuringShortProperty(@NotNull JavaScriptDestructuringShortProperty element) {
        visitPsiElement(element);
    }

    public void visitDivideAssignExpression(@NotNull JavaScriptDivideAssignExpression element) {
        visitExpression(element);
    }

    public void visitDivideExpression(@NotNull JavaScriptDivideExpression element) {
        visitExpression(element);
    }

    /**
     * Do-while loops go straight to visitPsiElement rather than visitStatement. A subclass that
     * collects statements through visitStatement will miss them unless it also overrides this
     * method.
     */
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement element) {
        visitPsiElement(element);
    }

    public void visitElementList(@NotNull JavaScriptElementList element) {
        visitPsiElement(element);
    }

    public void visitElision(@NotNull JavaScriptElision element) {
        visitPsiElement(element);
    }

    public void visitElsePart(@NotNull JavaScriptElsePart element) {
        visitPsiElement(element);
    }

    public void visitEmptyStatement(@NotNull JavaScriptEmptyStatement element) {
        visitStatement(element);
    }

    public void visitEntityName(@NotNull JavaScriptEntityName element) {
        visitPsiElement(element);
    }

    public void visitEnumBody(@NotNull JavaScriptEnumBody element) {
        visitPsiElement(element);
    }

    public void visitEnumDeclaration(@NotNull JavaScriptEnumDeclaration element) {
        visitNamedElement(element);
    }

    public void visitEnumMember(@NotNull JavaScriptEnumMember element) {
        visitNamedElement(element);
    }

    public void visitEnumMemberList(@NotNull JavaScriptEnumMemberList element) {
        visitPsiElement(element);
    }

    public void visitEqualExpression(@NotNull JavaScriptEqualExpression element) {
        visitExpression(element);
    }

    /**
     * ETS class declarations are named elements here, unlike plain class declarations. The
     * difference decides whether visitPsiElement sees them: this route passes through it, while
     * the plain route does not.
     */
    public void visitEtsClassDeclaration(@NotNull JavaScriptEtsClassDeclaration element) {
        visitNamedElement(element);
    }

    public void visitEtsDecorator(@NotNull JavaScriptEtsDecorator element) {
        visitNamedElement(element);
    }

    public void visitExponentiationAssignExpression(@NotNull JavaScriptExponentiationAssignExpression element) {
        visitExpression(element);
    }

    public void visitExponentiationExpression(@NotNull JavaScriptExponentiationExpression element) {
        visitExpression(element);
    }

    public void visitExportAsNameSpaceDeclaration(@NotNull JavaScriptExportAsNameSpaceDeclaration element) {
        visitNamedElement(element);
    }

    /**
     * Export assignments pass through their capability hook, but default export assignments go
     * directly to visitPsiElement. A capability-level handler therefore sees only the non-default
     * form.
     */
    public void visitExportAssignment(@NotNull JavaScriptExportAssignment element) {
        visitExportAssignmentCapability(element);
    }

    public void visitExportClause(@NotNull JavaScriptExportClause element) {
        visitPsiElement(element);
    }

    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration element) {
        visitPsiElement(element);
    }

    public void visitExportDefaultAssignment(@NotNull JavaScriptExportDefaultAssignment element) {
        visitPsiElement(element);
    }

    public void visitExportSpecifier(@NotNull JavaScriptExportSpecifier element) {
        visitNamedElement(element);
    }

    /**
     * This is the shared sink for every expression kind routed here, from literals and operators
     * to calls, new and await. Overriding it gives one place to observe all of them. Calling super
     * still lets the node continue to visitPsiElement.
     */
    public void visitExpression(@NotNull JavaScriptExpression element) {
        visitPsiElement(element);
    }

    public void visitExpressionStatement(@NotNull JavaScriptExpressionStatement element) {
        visitStatement(element);
    }

    public void visitExternalParameterName(@NotNull JavaScriptExternalParameterName element) {
        visitNamedElement(element);
    }

    public void visitField(@NotNull JavaScriptField element) {
        visitPsiElement(element);
    }

    public void visitFieldDefinition(@NotNull JavaScriptFieldDefinition element) {
        visitNamedElement(element);
    }

    public void visitFinallyBlock(@NotNull JavaScriptFinallyBlock element) {
        visitPsiElement(element);
    }

    /**
     * For statements take their own capability route, not visitStatement. So they, too, stay
     * invisible to a statement-level handler that does not override this method or
     * visitForStatementCapability.
     */
    public void visitForStatement(@NotNull JavaScriptForStatement element) {
        visitForStatementCapability(element);
    }

    public void visitFromClause(@NotNull JavaScriptFromClause element) {
        visitPsiElement(element);
    }

    public void visitFunctionDeclaration(@NotNull JavaScriptFunctionDeclaration element) {
        visitFunction(element);
    }

    public void visitFunctionExpression(@NotNull JavaScriptFunctionExpression element) {
        visitExpression(element);
    }

    public void visitFunctionType(@NotNull JavaScriptFunctionType element) {
        visitType(element);
    }

    public void visitFunctionXDeclaration(@NotNull JavaScriptFunctionXDeclaration element) {
        visitFunction(element);
    }

    public void visitFunctionXExpression(@NotNull JavaScriptFunctionXExpression element) {
        visitExpression(element);
    }

    public void visitGenericTypeParameter(@NotNull JavaScriptGenericTypeParameter element) {
        visitNamedElement(element);
    }

    public void visitGenericTypeParameterList(@NotNull JavaScriptGenericTypeParameterList element) {
        visitPsiElement(element);
    }

    public void visitGenericTypeParameters(@NotNull JavaScriptGenericTypeParameters element) {
        visitPsiElement(element);
    }

    public void visitGreaterOrEqualExpression(@NotNull JavaScriptGreaterOrEqualExpression element) {
        visitExpression(element);
    }

    public void visitGreaterThanExpression(@NotNull JavaScriptGreaterThanExpression element) {
        visitExpression(element);
    }

    /**
     * An identifier name goes through visitPsiNamedElement, which skips visitPsiElement. A private
     * identifier goes through visitPsiElement and is never treated as named.
     */
    public void visitIdentifierName(@NotNull JavaScriptIdentifierName element) {
        visitPsiNamedElement(element);
    }

    public void visitIdentifierPath(@NotNull JavaScriptIdentifierPath element) {
        visitPsiElement(element);
    }

    public void visitIfPart(@NotNull JavaScriptIfPart element) {
        visitPsiElement(element);
    }

    public void visitIfStatement(@NotNull JavaScriptIfStatement element) {
        visitStatement(element);
    }

    public void visitImportAliasDeclaration(@NotNull JavaScriptImportAliasDeclaration element) {
        visitNamedElement(element);
    }

    public void visitImportCall(@NotNull JavaScriptImportCall element) {
        visitPsiElement(element);
    }

    public void visitImportDeclaration(@NotNull JavaScriptImportDeclaration element) {
        visitPsiElement(element);
    }

    public void visitImportSpecifier(@NotNull JavaScriptImportSpecifier element) {
        visitPsiElement(element);
    }

    public void visitImportedBinding(@NotNull JavaScriptImportedBinding element) {
        visitNamedElement(element);
    }

    public void visitInExpression(@NotNull JavaScriptInExpression element) {
        visitExpression(element);
    }

    public void visitInType(@NotNull JavaScriptInType element) {
        visitType(element);
    }

    public void visitIndexMemberDeclaration(@NotNull JavaScriptIndexMemberDeclaration element) {
        visitPsiElement(element);
    }

    /**
     * Index signatures are named elements, while index member declarations are generic. A
     * visitNamedElement override sees only the signature form.
     */
    public void visitIndexSignature(@NotNull JavaScriptIndexSignature element) {
        visitNamedElement(element);
    }

    public void visitInferType(@NotNull JavaScriptInferType element) {
        visitType(element);
    }

    /**
     * Initializers pass through visitInitializerCapability first. A handler written against that
     * capability interface therefore sees every initializer dispatched here before the generic
     * hook runs.
     */
    public void visitInitializer(@NotNull JavaScriptInitializer element) {
        visitInitializerCapability(element);
    }

    public void visitInstanceofExpression(@NotNull JavaScriptInstanceofExpression element) {
        visitExpression(element);
    }

    public void visitInterfaceDeclaration(@NotNull JavaScriptInterfaceDeclaration element) {
        visitNamedElement(element);
    }

    public void visitIntersectionType(@NotNull JavaScriptIntersectionType element) {
        visitType(element);
    }

    /**
     * The iteration node is routed generically, not as a statement, even though the breakable node
     * above reaches visitStatement.
     */
    public void visitIterationStatement(@NotNull JavaScriptIterationStatement element) {
        visitPsiElement(element);
    }

    public void visitKey(@NotNull JavaScriptKey element) {
        visitNamedElement(element);
    }

    public void visitKeyOfType(@NotNull JavaScriptKeyOfType element) {
        visitType(element);
    }

    public void visitLabelledStatement(@NotNull JavaScriptLabelledStatement element) {
        visitStatement(element);
    }

    public void visitLeftShiftAssignExpression(@NotNull JavaScriptLeftShiftAssignExpression element) {
        visitExpression(element);
    }

    public void visitLeftShiftExpression(@NotNull JavaScriptLeftShiftExpression element) {
        visitExpression(element);
    }

    public void visitLessOrEqualExpression(@NotNull JavaScriptLessOrEqualExpression element) {
        visitExpression(element);
    }

    public void visitLessThanExpression(@NotNull JavaScriptLessThanExpression element) {
        visitExpression(element);
    }

    /**
     * The general literal node is not treated as an expression. String, numeric and boolean
     * literals, however, go to visitExpression. A visitExpression override sees the specific forms
     * only.
     */
    public void visitLiteral(@NotNull JavaScriptLiteral element) {
        visitPsiElement(element);
    }

    public void visitMappedType(@NotNull JavaScriptMappedType element) {
        visitType(element);
    }

    public void visitMappedTypeParameter(@NotNull JavaScriptMappedTypeParameter element) {
        visitPsiElement(element);
    }

    public void visitMemberExpression(@NotNull JavaScriptMemberExpression element) {
        visitExpression(element);
    }

    /**
     * Method definitions use visitPsiNamedElement and skip visitPsiElement. Method signatures use
     * visitNamedElement and pass through it. The two can look alike, but their routes differ.
     */
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition element) {
        visitPsiNamedElement(element);
    }

    public void visitMethodSignature(@NotNull JavaScriptMethodSignature element) {
        visitNamedElement(element);
    }

    public void visitMinusAssignExpression(@NotNull JavaScriptMinusAssignExpression element) {
        visitExpression(element);
    }

    public void visitModuleDeclaration(@NotNull JavaScriptModuleDeclaration element) {
        visitNamedElement(element);
    }

    public void visitModuloAssignExpression(@NotNull JavaScriptModuloAssignExpression element) {
        visitExpression(element);
    }

    public void visitModuloExpression(@NotNull JavaScriptModuloExpression element) {
        visitExpression(element);
    }

    public void visitMultiplyAssignExpression(@NotNull JavaScriptMultiplyAssignExpression element) {
        visitExpression(element);
    }

    public void visitMultiplyExpression(@NotNull JavaScriptMultiplyExpression element) {
        visitExpression(element);
    }

    public void visitNamedImports(@NotNull JavaScriptNamedImports element) {
        visitPsiElement(element);
    }

    public void visitNamespaceDeclaration(@NotNull JavaScriptNamespaceDeclaration element) {
        visitNamedElement(element);
    }

    public void visitNewDotTargetExpression(@NotNull JavaScriptNewDotTargetExpression element) {
        visitExpression(element);
    }

    public void visitNewExpression(@NotNull JavaScriptNewExpression element) {
        visitExpression(element);
    }

    public void visitNotEqualExpression(@NotNull JavaScriptNotEqualExpression element) {
        visitExpression(element);
    }

    public void visitNullishCoalescingExpression(@NotNull JavaScriptNullishCoalescingExpression element) {
        visitExpression(element);
    }

    public void visitNullishCoalescingRightShiftAssignExpression(@NotNull JavaScriptNullishCoalescingRightShiftAssignExpression element) {
        visitExpression(element);
    }

    /**
     * A numeric constant goes to the generic hook, while a numeric literal goes to
     * visitExpression. Only the literal reaches expression handlers.
     */
    public void visitNumericConstant(@NotNull JavaScriptNumericConstant element) {
        visitPsiElement(element);
    }

    public void visitNumericLiteral(@NotNull JavaScriptNumericLiteral element) {
        visitExpression(element);
    }

    public void visitObjectBindingPattern(@NotNull JavaScriptObjectBindingPattern element) {
        visitPsiElement(element);
    }

    public void visitObjectKeyValue(@NotNull JavaScriptObjectKeyValue element) {
        visitPsiElement(element);
    }

    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral element) {
        visitExpression(element);
    }

    public void visitObjectType(@NotNull JavaScriptObjectType element) {
        visitType(element);
    }

    public void visitOptionalExpression(@NotNull JavaScriptOptionalExpression element) {
        visitExpression(element);
    }

    public void visitOrExpression(@NotNull JavaScriptOrExpression element) {
        visitExpression(element);
    }

    public void visitOrRightShiftAssignExpression(@NotNull JavaScriptOrRightShiftAssignExpression element) {
        visitExpression(element);
    }

    /**
     * Parameters are named elements, while the parameter list that holds them is generic.
     * Overriding visitNamedElement catches each parameter but not the list.
     */
    public void visitParameter(@NotNull JavaScriptParameter element) {
        visitNamedElement(element);
    }

    public void visitParameterList(@NotNull JavaScriptParameterList element) {
        visitPsiElement(element);
    }

    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression element) {
        visitExpression(element);
    }

    public void visitParenthesizedType(@NotNull JavaScriptParenthesizedType element) {
        visitType(element);
    }

    public void visitPlusAssignExpression(@NotNull JavaScriptPlusAssignExpression element) {
        visitExpression(element);
    }

    public void visitPostDecrementExpression(@NotNull JavaScriptPostDecrementExpression element) {
        visitExpression(element);
    }

    public void visitPostIncrementExpression(@NotNull JavaScriptPostIncrementExpression element) {
        visitExpression(element);
    }

    public void visitPreDecrementExpression(@NotNull JavaScriptPreDecrementExpression element) {
        visitExpression(element);
    }

    public void visitPreIncrementExpression(@NotNull JavaScriptPreIncrementExpression element) {
        visitExpression(element);
    }

    public void visitPredefinedType(@NotNull JavaScriptPredefinedType element) {
        visitType(element);
    }

    public void visitPrimaryExpression(@NotNull JavaScriptPrimaryExpression element) {
        visitExpression(element);
    }

    public void visitPrivateIdentifier(@NotNull JavaScriptPrivateIdentifier element) {
        visitPsiElement(element);
    }

    public void visitPropertyDefinition(@NotNull JavaScriptPropertyDefinition element) {
        visitPsiElement(element);
    }

    public void visitPropertySignature(@NotNull JavaScriptPropertySignature element) {
        visitNamedElement(element);
    }

    public void visitQueryType(@NotNull JavaScriptQueryType element) {
        visitType(element);
    }

    public void visitReadonlyType(@NotNull JavaScriptReadonlyType element) {
        visitType(element);
    }

    public void visitReferenceType(@NotNull JavaScriptReferenceType element) {
        visitType(element);
    }

    public void visitRequire(@NotNull JavaScriptRequire element) {
        visitPsiElement(element);
    }

    public void visitReturnStatement(@NotNull JavaScriptReturnStatement element) {
        visitStatement(element);
    }

    public void visitSignedRightShiftAssignExpression(@NotNull JavaScriptSignedRightShiftAssignExpression element) {
        visitExpression(element);
    }

    public void visitSignedRightShiftExpression(@NotNull JavaScriptSignedRightShiftExpression element) {
        visitExpression(element);
    }

    public void visitSpreadExpression(@NotNull JavaScriptSpreadExpression element) {
        visitExpression(element);
    }

    public void visitStrictEqualExpression(@NotNull JavaScriptStrictEqualExpression element) {
        visitExpression(element);
    }

    public void visitStrictNotEqualExpression(@NotNull JavaScriptStrictNotEqualExpression element) {
        visitExpression(element);
    }

    public void visitStringLiteral(@NotNull JavaScriptStringLiteral element) {
        visitExpression(element);
    }

    public void visitStructDeclaration(@NotNull JavaScriptStructDeclaration element) {
        visitNamedElement(element);
    }

    public void visitSubtractExpression(@NotNull JavaScriptSubtractExpression element) {
        visitExpression(element);
    }

    /**
     * Switch statements are routed generically, not through visitStatement. Their case blocks,
     * clauses and default clause are likewise each routed straight to visitPsiElement.
     */
    public void visitSwitchStatement(@NotNull JavaScriptSwitchStatement element) {
        visitPsiElement(element);
    }

    public void visitTemplateInterpolation(@NotNull JavaScriptTemplateInterpolation element) {
        visitPsiElement(element);
    }

    /**
     * Template literals are expressions, template interpolations are generic, and template literal
     * types follow the type path. Each of the three forms needs a different broad hook.
     */
    public void visitTemplateLiteral(@NotNull JavaScriptTemplateLiteral element) {
        visitExpression(element);
    }

    public void visitTemplateLiteralType(@NotNull JavaScriptTemplateLiteralType element) {
        visitType(element);
    }

    public void visitThisType(@NotNull JavaScriptThisType element) {
        visitType(element);
    }

    public void visitThrowStatement(@NotNull JavaScriptThrowStatement element) {
        visitStatement(element);
    }

    /**
     * Try statements reach visitStatement, but their catch and finally blocks are dispatched
     * separately. The catch block takes the capability route and the finally block takes the
     * generic route.
     */
    public void visitTryStatement(@NotNull JavaScriptTryStatement element) {
        visitStatement(element);
    }

    public void visitTupleMember(@NotNull JavaScriptTupleMember element) {
        visitPsiElement(element);
    }

    public void visitTupleMemberList(@NotNull JavaScriptTupleMemberList element) {
        visitPsiElement(element);
    }

    public void visitTupleType(@NotNull JavaScriptTupleType element) {
        visitType(element);
    }

    /**
     * This is the shared sink for type syntax such as array, union, intersection, mapped,
     * conditional, function and reference types. Type annotations and type argument lists are not
     * routed here; they go straight to visitPsiElement.
     */
    public void visitType(@NotNull JavaScriptType element) {
        visitPsiElement(element);
    }

    public void visitTypeAliasDeclaration(@NotNull JavaScriptTypeAliasDeclaration element) {
        visitNamedElement(element);
    }

    public void visitTypeAnnotation(@NotNull JavaScriptTypeAnnotation element) {
        visitPsiElement(element);
    }

    public void visitTypeArgumentList(@NotNull JavaScriptTypeArgumentList element) {
        visitPsiElement(element);
    }

    public void visitTypeArguments(@NotNull JavaScriptTypeArguments element) {
        visitPsiElement(element);
    }

    public void visitTypeAsExpression(@NotNull JavaScriptTypeAsExpression element) {
        visitExpression(element);
    }

    public void visitTypeAssertExpression(@NotNull JavaScriptTypeAssertExpression element) {
        visitExpression(element);
    }

    public void visitTypeMemberList(@NotNull JavaScriptTypeMemberList element) {
        visitPsiElement(element);
    }

    public void visitTypeNotNullExpression(@NotNull JavaScriptTypeNotNullExpression element) {
        visitExpression(element);
    }

    /**
     * Type predicates take the generic route rather than visitType, so type-level handlers do not
     * see them.
     */
    public void visitTypePredict(@NotNull JavaScriptTypePredict element) {
        visitPsiElement(element);
    }

    public void visitTypeofExpression(@NotNull JavaScriptTypeofExpression element) {
        visitExpression(element);
    }

    public void visitUnaryBitNegateExpression(@NotNull JavaScriptUnaryBitNegateExpression element) {
        visitExpression(element);
    }

    public void visitUnaryMinusExpression(@NotNull JavaScriptUnaryMinusExpression element) {
        visitExpression(element);
    }

    public void visitUnaryNegateExpression(@NotNull JavaScriptUnaryNegateExpression element) {
        visitExpression(element);
    }

    public void visitUnaryPlusExpression(@NotNull JavaScriptUnaryPlusExpression element) {
        visitExpression(element);
    }

    public void visitUnionType(@NotNull JavaScriptUnionType element) {
        visitType(element);
    }

    public void visitUnsignedRightShiftAssignExpression(@NotNull JavaScriptUnsignedRightShiftAssignExpression element) {
        visitExpression(element);
    }

    public void visitUnsignedRightShiftExpression(@NotNull JavaScriptUnsignedRightShiftExpression element) {
        visitExpression(element);
    }

    /**
     * Variable declarations use visitPsiNamedElement and skip visitPsiElement. The enclosing
     * variable statement is a statement, and the declaration list between them is generic.
     */
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration element) {
        visitPsiNamedElement(element);
    }

    public void visitVariableDeclarationList(@NotNull JavaScriptVariableDeclarationList element) {
        visitPsiElement(element);
    }

    public void visitVariableStatement(@NotNull JavaScriptVariableStatement element) {
        visitStatement(element);
    }

    public void visitVoidExpression(@NotNull JavaScriptVoidExpression element) {
        visitExpression(element);
    }

    /**
     * While loops, like do-while loops, bypass visitStatement and go directly to visitPsiElement.
     */
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement element) {
        visitPsiElement(element);
    }

    public void visitWithStatement(@NotNull JavaScriptWithStatement element) {
        visitStatement(element);
    }

    public void visitYieldExpression(@NotNull JavaScriptYieldExpression element) {
        visitExpression(element);
    }

    /**
     * This is the common hook for nodes that have a name, as seen by the JavaScript hierarchy.
     * After it, control continues to visitPsiElement. It is separate from visitPsiNamedElement
     * below: nodes routed there never arrive here.
     */
    public void visitNamedElement(@NotNull JavaScriptNamedElement element) {
        visitPsiElement(element);
    }

    /**
     * Each of the four capability hooks has exactly one caller among the methods shown. Each
     * forwards to visitPsiElement, so capability routing adds a level without leaving the
     * JavaScript path.
     */
    public void visitCatchBlockCapability(@NotNull JavaScriptCatchBlockCapability element) {
        visitPsiElement(element);
    }

    public void visitExportAssignmentCapability(@NotNull JavaScriptExportAssignmentCapability element) {
        visitPsiElement(element);
    }

    public void visitForStatementCapability(@NotNull JavaScriptForStatementCapability element) {
        visitPsiElement(element);
    }

    public void visitInitializerCapability(@NotNull JavaScriptInitializerCapability element) {
        visitPsiElement(element);
    }

    /**
     * This is the intermediate hook for function and generator declarations. It then hands off to
     * visitPsiElement like the other JavaScript-level hooks.
     */
    public void visitFunction(@NotNull JavaScriptFunction element) {
        visitPsiElement(element);
    }

    /**
     * This is the statement sink for blocks, break, continue, debugger, empty, expression, if,
     * labelled, return, throw, try, variable and with statements. Loops, switch and for take other
     * routes, as noted at their methods.
     */
    public void visitStatement(@NotNull JavaScriptStatement element) {
        visitPsiElement(element);
    }

    /**
     * The parameter is the platform named-element type, not a JavaScript one. Control goes
     * straight to the inherited visitElement. Nodes arriving here never pass through
     * visitPsiElement, so an override there misses async methods, classes, constructors,
     * identifier names, method definitions and variable declarations.
     */
    public void visitPsiNamedElement(@NotNull PsiNamedElement element) {
        visitElement(element);
    }

    /**
     * This is the last JavaScript-level hook on every route except the visitPsiNamedElement route.
     * Overriding it observes nearly all nodes in one place. Calling super hands the node to the
     * inherited visitElement.
     */
    public void visitPsiElement(@NotNull JavaScriptPsiElement element) {
        visitElement(element);
    }
}
