/*
 * Builds the PSI element object for each parse-tree node of a JavaScript-style language on the
 * IntelliJ Platform, and also declares a token set of keyword tokens. A static table maps each
 * composite element type to an implementation class, and it is filled once when the class is
 * initialized. createElement tries three routes in order. An element type that implements
 * JavaScriptElementType.PsiCreator builds its own element. Otherwise the mapped class is
 * constructed reflectively through its one-argument ASTNode constructor, and when there is no
 * entry or construction throws a caught reflection exception, a generic JavaScriptPsiElementImpl
 * wraps the node.
 */
package com.huawei.ace.language.psi.lang;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAccessibilityModifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAddExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAmbientDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAndExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAndRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArgumentListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayBindingPatternImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayElementRestImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrowFunctionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrowParameterListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncArrowFunctionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAwaitExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAwaitedTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBindingElementListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBindingIdentifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBindingPatternImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBindingPropertyListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBindingRestPropertyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitAndAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitAndExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitOrAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitOrExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitXorAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitXorExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBooleanLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBreakStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBreakableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCallChainImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCaseClauseImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCaseClausesImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCatchBlockImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassElementNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCommaExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCommentImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentFunctionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComputedPropertyNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConditionalExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConditionalTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstraintImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstructSignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstructorDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstructorTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptContinueStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDebuggerStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDecoratorImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDecoratorListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDefaultClauseImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDefaultConstraintImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDeleteExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringArrayImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringObjectImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringPropertyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringShortPropertyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDivideAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDivideExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDoWhileStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDocCommentStartImpl;
import com.huawei.ace.language.psi.impl.JavaScriptElementListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptElisionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptElsePartImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEmptyStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEntityNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumBodyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumMemberImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumMemberListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportAsNameSpaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportAssignmentImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportDefaultAssignmentImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportSpecifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExternalParameterNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFieldDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFieldImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFinallyBlockImpl;
import com.huawei.ace.language.psi.impl.JavaScriptForStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFromClauseImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGenericTypeParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGenericTypeParameterListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGenericTypeParametersImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGreaterOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptGreaterThanExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierPathImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfPartImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportAliasDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportCallImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportSpecifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportedBindingImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIndexMemberDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIndexSignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInferTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInitializerImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInstanceofExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInterfaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIntersectionTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIterationStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptKeyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptKeyOfTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLabelledStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLeftShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLeftShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLessOrEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLessThanExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMappedTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMappedTypeParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMemberExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMethodSignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMinusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuleDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuloAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuloExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMultiplyAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMultiplyExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceBodyImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNewDotTargetExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNewExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNullishCoalescingExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNullishCoalescingRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNumericConstantImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNumericLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptObjectBindingPatternImpl;
import com.huawei.ace.language.psi.impl.JavaScriptObjectKeyValueImpl;
import com.huawei.ace.language.psi.impl.JavaScriptOptionalExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptOrExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptOrRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptParameterListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptParenthesizedExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptParenthesizedTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPlusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPostDecrementExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPostIncrementExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPreDecrementExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPreIncrementExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPredefinedTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrivateIdentifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPropertyDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPropertySignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptQueryTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReadonlyTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReferenceTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptRequireImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReturnStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSignedRightShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSpreadExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStrictEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStrictNotEqualExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSubtractExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSwitchStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTemplateInterpolationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTemplateLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTemplateLiteralTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptThisTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptThrowStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTryStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTupleMemberImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTupleMemberListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTupleTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAliasDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAnnotationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeArgumentListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeArgumentsImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAsExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAssertExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeMemberListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeNotNullExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypePredictImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeofExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnaryBitNegateExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnaryMinusExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnaryNegateExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnaryPlusExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnionTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnsignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnsignedRightShiftExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVoidExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptWhileStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptWithStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptYieldExpressionImpl;
import com.huawei.ace.psi.JavaScriptElementType;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * create psi element by ast node
 *
 */
public final class JavaScriptPsiCreator {
    /**
     * Logger whose category comes from LogThreshold.getTag for this class; its only use here is
     * the warning written when reflective construction of a mapped class fails.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptPsiCreator.class));
    /**
     * Lookup table from element type to the PSI class built for it. It is written only in the
     * static block below and read only in createElement, so after class initialization it is used
     * read-only, and ConcurrentHashMap lets many threads call get at once. ConcurrentHashMap
     * refuses null keys and values, so a null constant in any put would throw NullPointerException
     * during class initialization and leave the class unusable, with later accesses raising
     * NoClassDefFoundError.
     */
    private static final Map<IElementType, Class<? extends PsiElement>> TYPE_TO_PSI_ELEMENT = new ConcurrentHashMap<>();
    static {
        // The static block runs once, when the JVM initializes this class, which the first call to
        // the static createElement triggers before its body runs; class initialization also makes
        // the filled map visible to every thread. Each key is a constant from the static import of
        // JavaScriptTypes, and each value must name a class with a constructor taking exactly one
        // ASTNode, because that is the only constructor createElement asks for.
        TYPE_TO_PSI_ELEMENT.put(ACCESSIBILITY_MODIFIER, JavaScriptAccessibilityModifierImpl.class);
        // Entries follow the character order of the constant names, not grammar groups. The order
        // has no effect on hash lookups, but it makes a missing or doubled entry easier to spot.
        // Putting the same key twice would quietly keep only the later class.
        TYPE_TO_PSI_ELEMENT.put(ADD_EXPRESSION, JavaScriptAddExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(AMBIENT_DECLARATION, JavaScriptAmbientDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(AND_EXPRESSION, JavaScriptAndExpressionImpl.class);
        // Keys ending in ASSIGN_EXPRESSION, like this one, are registered separately from the
        // plain operator keys such as AND_EXPRESSION above, so each node type resolves to its own
        // class. Mapping one to the other's class would still compile and run, and would surface
        // only in code that expects the other class.
        TYPE_TO_PSI_ELEMENT.put(AND_RIGHT_SHIFT_ASSIGN_EXPRESSION, JavaScriptAndRightShiftAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARGUMENT_LIST, JavaScriptArgumentListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARRAY_BINDING_PATTERN, JavaScriptArrayBindingPatternImpl.class);
        // ARRAY_ELEMENT and ARRAY_ELEMENT_REST are distinct keys. Lookup matches exact element
        // types with no prefix or hierarchy matching, so a node of the rest type never falls back
        // to the ARRAY_ELEMENT class.
        TYPE_TO_PSI_ELEMENT.put(ARRAY_ELEMENT, JavaScriptArrayElementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARRAY_ELEMENT_REST, JavaScriptArrayElementRestImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARRAY_LITERAL, JavaScriptArrayLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARRAY_TYPE, JavaScriptArrayTypeImpl.class);
        // ARROW_PARAMETER_LIST is its own key, separate from PARAMETER_LIST further down, so the
        // two parameter-list node kinds are built as different classes.
        TYPE_TO_PSI_ELEMENT.put(ARROW_FUNCTION, JavaScriptArrowFunctionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ARROW_PARAMETER_LIST, JavaScriptArrowParameterListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASSIGN_EXPRESSION, JavaScriptAssignExpressionImpl.class);
        // The async variants each have their own key and class. Name ordering files them under the
        // ASYNC_ prefix rather than next to ARROW_FUNCTION, FUNCTION_DECLARATION or
        // METHOD_DEFINITION, so look there when changing a function-like entry.
        TYPE_TO_PSI_ELEMENT.put(ASYNC_ARROW_FUNCTION, JavaScriptAsyncArrowFunctionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASYNC_FUNCTION_DECLARATION, JavaScriptAsyncFunctionDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASYNC_FUNCTION_EXPRESSION, JavaScriptAsyncFunctionExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASYNC_GENERATOR_DECLARATION, JavaScriptAsyncGeneratorDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASYNC_GENERATOR_EXPRESSION, JavaScriptAsyncGeneratorExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ASYNC_METHOD, JavaScriptAsyncMethodImpl.class);
        // AWAITED_TYPE is listed before AWAIT_EXPRESSION because names are compared character by
        // character, and at the sixth character 'E' (code 69) comes before '_' (code 95). The same
        // rule places BREAKABLE_STATEMENT before BREAK_STATEMENT below, with 'A' against '_' at
        // the sixth character.
        TYPE_TO_PSI_ELEMENT.put(AWAITED_TYPE, JavaScriptAwaitedTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(AWAIT_EXPRESSION, JavaScriptAwaitExpressionImpl.class);
        // The BINDING_ keys are five distinct node types. Lookup does not group them, so each such
        // type added to the grammar needs its own line here.
        TYPE_TO_PSI_ELEMENT.put(BINDING_ELEMENT_LIST, JavaScriptBindingElementListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BINDING_IDENTIFIER, JavaScriptBindingIdentifierImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BINDING_PATTERN, JavaScriptBindingPatternImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BINDING_PROPERTY_LIST, JavaScriptBindingPropertyListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BINDING_REST_PROPERTY, JavaScriptBindingRestPropertyImpl.class);
        // Plain operator keys and their ASSIGN_EXPRESSION forms sit in adjacent pairs because of
        // name ordering. BIT_AND_ASSIGN_EXPRESSION sorts before BIT_AND_EXPRESSION because, after
        // the shared BIT_AND_, 'A' comes before 'E'.
        TYPE_TO_PSI_ELEMENT.put(BIT_AND_ASSIGN_EXPRESSION, JavaScriptBitAndAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BIT_AND_EXPRESSION, JavaScriptBitAndExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BIT_OR_ASSIGN_EXPRESSION, JavaScriptBitOrAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BIT_OR_EXPRESSION, JavaScriptBitOrExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BIT_XOR_ASSIGN_EXPRESSION, JavaScriptBitXorAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BIT_XOR_EXPRESSION, JavaScriptBitXorExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BOOLEAN_LITERAL, JavaScriptBooleanLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BREAKABLE_STATEMENT, JavaScriptBreakableStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(BREAK_STATEMENT, JavaScriptBreakStatementImpl.class);
        // CALL_CHAIN and CALL_EXPRESSION are separate keys, so a node of one type never receives
        // the other's class.
        TYPE_TO_PSI_ELEMENT.put(CALL_CHAIN, JavaScriptCallChainImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CALL_EXPRESSION, JavaScriptCallExpressionImpl.class);
        // CASE_CLAUSE and CASE_CLAUSES differ only by a trailing S. Swapping their classes would
        // still compile and run without any warning here, because createElement never checks that
        // the object it builds fits the node's type.
        TYPE_TO_PSI_ELEMENT.put(CASE_CLAUSE, JavaScriptCaseClauseImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CASE_CLAUSES, JavaScriptCaseClausesImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CATCH_BLOCK, JavaScriptCatchBlockImpl.class);
        // CLASS_DECLARATION, CLASS_ELEMENT, CLASS_ELEMENT_NAME and CLASS_EXPRESSION share a prefix
        // but each matches only its exact type. For example, a CLASS_ELEMENT_NAME node is never
        // built as JavaScriptClassElementImpl.
        TYPE_TO_PSI_ELEMENT.put(CLASS_DECLARATION, JavaScriptClassDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CLASS_ELEMENT, JavaScriptClassElementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CLASS_ELEMENT_NAME, JavaScriptClassElementNameImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CLASS_EXPRESSION, JavaScriptClassExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMMA_EXPRESSION, JavaScriptCommaExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMMENT, JavaScriptCommentImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMPONENT_FUNCTION, JavaScriptComponentFunctionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMPONENT_METHOD, JavaScriptComponentMethodImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMPONENT_STATEMENT, JavaScriptComponentStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(COMPUTED_PROPERTY_NAME, JavaScriptComputedPropertyNameImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONDITIONAL_EXPRESSION, JavaScriptConditionalExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONDITIONAL_TYPE, JavaScriptConditionalTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONSTRAINT, JavaScriptConstraintImpl.class);
        // CONSTRUCTOR_DECLARATION and CONSTRUCTOR_TYPE come before CONSTRUCT_SIGNATURE because 'O'
        // precedes '_' at the tenth character.
        TYPE_TO_PSI_ELEMENT.put(CONSTRUCTOR_DECLARATION, JavaScriptConstructorDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONSTRUCTOR_TYPE, JavaScriptConstructorTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONSTRUCT_SIGNATURE, JavaScriptConstructSignatureImpl.class);
        TYPE_TO_PSI_ELEMENT.put(CONTINUE_STATEMENT, JavaScriptContinueStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DEBUGGER_STATEMENT, JavaScriptDebuggerStatementImpl.class);
        // DECORATOR_LIST is a separate node type from DECORATOR, and both are separate from
        // ETS_DECORATOR further down; each has its own class.
        TYPE_TO_PSI_ELEMENT.put(DECORATOR, JavaScriptDecoratorImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DECORATOR_LIST, JavaScriptDecoratorListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DEFAULT_CLAUSE, JavaScriptDefaultClauseImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DEFAULT_CONSTRAINT, JavaScriptDefaultConstraintImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DELETE_EXPRESSION, JavaScriptDeleteExpressionImpl.class);
        // The five DESTRUCTURING_ keys map to five classes. DESTRUCTURING_PROPERTY and
        // DESTRUCTURING_SHORT_PROPERTY both end in PROPERTY but are not interchangeable in lookup.
        TYPE_TO_PSI_ELEMENT.put(DESTRUCTURING_ARRAY, JavaScriptDestructuringArrayImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DESTRUCTURING_OBJECT, JavaScriptDestructuringObjectImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DESTRUCTURING_PARAMETER, JavaScriptDestructuringParameterImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DESTRUCTURING_PROPERTY, JavaScriptDestructuringPropertyImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DESTRUCTURING_SHORT_PROPERTY, JavaScriptDestructuringShortPropertyImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DIVIDE_ASSIGN_EXPRESSION, JavaScriptDivideAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DIVIDE_EXPRESSION, JavaScriptDivideExpressionImpl.class);
        // DOC_COMMENT_START sorts ahead of DO_WHILE_STATEMENT because 'C' precedes '_' at the
        // third character.
        TYPE_TO_PSI_ELEMENT.put(DOC_COMMENT_START, JavaScriptDocCommentStartImpl.class);
        TYPE_TO_PSI_ELEMENT.put(DO_WHILE_STATEMENT, JavaScriptDoWhileStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ELEMENT_LIST, JavaScriptElementListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ELISION, JavaScriptElisionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ELSE_PART, JavaScriptElsePartImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EMPTY_STATEMENT, JavaScriptEmptyStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ENTITY_NAME, JavaScriptEntityNameImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ENUM_BODY, JavaScriptEnumBodyImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ENUM_DECLARATION, JavaScriptEnumDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ENUM_MEMBER, JavaScriptEnumMemberImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ENUM_MEMBER_LIST, JavaScriptEnumMemberListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EQUAL_EXPRESSION, JavaScriptEqualExpressionImpl.class);
        // The ETS_ entries are separate keys from CLASS_DECLARATION and DECORATOR. A node typed
        // ETS_CLASS_DECLARATION is built as JavaScriptEtsClassDeclarationImpl, never as
        // JavaScriptClassDeclarationImpl, unless its element type implements PsiCreator and so
        // never reaches this table.
        TYPE_TO_PSI_ELEMENT.put(ETS_CLASS_DECLARATION, JavaScriptEtsClassDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ETS_DECORATOR, JavaScriptEtsDecoratorImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPONENTIATION_ASSIGN_EXPRESSION, JavaScriptExponentiationAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPONENTIATION_EXPRESSION, JavaScriptExponentiationExpressionImpl.class);
        // EXPORT_ASSIGNMENT precedes EXPORT_AS_NAME_SPACE_DECLARATION because 'S' comes before '_'
        // at the tenth character. The two share a prefix but are unrelated keys.
        TYPE_TO_PSI_ELEMENT.put(EXPORT_ASSIGNMENT, JavaScriptExportAssignmentImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPORT_AS_NAME_SPACE_DECLARATION, JavaScriptExportAsNameSpaceDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPORT_DECLARATION, JavaScriptExportDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPORT_DEFAULT_ASSIGNMENT, JavaScriptExportDefaultAssignmentImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPORT_SPECIFIER, JavaScriptExportSpecifierImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXPRESSION_STATEMENT, JavaScriptExpressionStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(EXTERNAL_PARAMETER_NAME, JavaScriptExternalParameterNameImpl.class);
        // FIELD and FIELD_DEFINITION map to different classes; when one name is a prefix of
        // another, the shorter one sorts first.
        TYPE_TO_PSI_ELEMENT.put(FIELD, JavaScriptFieldImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FIELD_DEFINITION, JavaScriptFieldDefinitionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FINALLY_BLOCK, JavaScriptFinallyBlockImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FOR_STATEMENT, JavaScriptForStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FROM_CLAUSE, JavaScriptFromClauseImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FUNCTION_DECLARATION, JavaScriptFunctionDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FUNCTION_EXPRESSION, JavaScriptFunctionExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FUNCTION_TYPE, JavaScriptFunctionTypeImpl.class);
        // FUNCTION_X_DECLARATION and FUNCTION_X_EXPRESSION are keys of their own, distinct from
        // FUNCTION_DECLARATION and FUNCTION_EXPRESSION just above, and each is built as its own
        // class.
        TYPE_TO_PSI_ELEMENT.put(FUNCTION_X_DECLARATION, JavaScriptFunctionXDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(FUNCTION_X_EXPRESSION, JavaScriptFunctionXExpressionImpl.class);
        // Three keys share the GENERIC_TYPE_PARAMETER stem and each maps to its own class.
        // GENERIC_TYPE_PARAMETERS sorts before GENERIC_TYPE_PARAMETER_LIST because 'S' precedes
        // '_', so the plural and list forms sit side by side and are easy to mix up when editing.
        TYPE_TO_PSI_ELEMENT.put(GENERIC_TYPE_PARAMETER, JavaScriptGenericTypeParameterImpl.class);
        TYPE_TO_PSI_ELEMENT.put(GENERIC_TYPE_PARAMETERS, JavaScriptGenericTypeParametersImpl.class);
        TYPE_TO_PSI_ELEMENT.put(GENERIC_TYPE_PARAMETER_LIST, JavaScriptGenericTypeParameterListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(GREATER_OR_EQUAL_EXPRESSION, JavaScriptGreaterOrEqualExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(GREATER_THAN_EXPRESSION, JavaScriptGreaterThanExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IDENTIFIER_NAME, JavaScriptIdentifierNameImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IDENTIFIER_PATH, JavaScriptIdentifierPathImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IF_PART, JavaScriptIfPartImpl.class);
        // Removing an entry does not break parsing, because nodes of that type fall back to
        // JavaScriptPsiElementImpl in createElement. Any code that casts such nodes to the
        // specific class would then get a ClassCastException instead of an error here.
        TYPE_TO_PSI_ELEMENT.put(IF_STATEMENT, JavaScriptIfStatementImpl.class);
        // IMPORTED_BINDING precedes IMPORT_ALIAS_DECLARATION because 'E' comes before '_' at the
        // seventh character.
        TYPE_TO_PSI_ELEMENT.put(IMPORTED_BINDING, JavaScriptImportedBindingImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IMPORT_ALIAS_DECLARATION, JavaScriptImportAliasDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IMPORT_CALL, JavaScriptImportCallImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IMPORT_DECLARATION, JavaScriptImportDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IMPORT_SPECIFIER, JavaScriptImportSpecifierImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INDEX_MEMBER_DECLARATION, JavaScriptIndexMemberDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INDEX_SIGNATURE, JavaScriptIndexSignatureImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INFER_TYPE, JavaScriptInferTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INITIALIZER, JavaScriptInitializerImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INSTANCEOF_EXPRESSION, JavaScriptInstanceofExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INTERFACE_DECLARATION, JavaScriptInterfaceDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(INTERSECTION_TYPE, JavaScriptIntersectionTypeImpl.class);
        // IN_EXPRESSION and IN_TYPE follow INTERSECTION_TYPE because 'T' precedes '_' at the third
        // character.
        TYPE_TO_PSI_ELEMENT.put(IN_EXPRESSION, JavaScriptInExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(IN_TYPE, JavaScriptInTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(ITERATION_STATEMENT, JavaScriptIterationStatementImpl.class);
        // KEY and KEY_OF_TYPE are separate entries with separate classes. KEY_OF_TYPE is a
        // different constant from KEYOF_KEYWORD in the KEYWORDS set below.
        TYPE_TO_PSI_ELEMENT.put(KEY, JavaScriptKeyImpl.class);
        TYPE_TO_PSI_ELEMENT.put(KEY_OF_TYPE, JavaScriptKeyOfTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(LABELLED_STATEMENT, JavaScriptLabelledStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(LEFT_SHIFT_ASSIGN_EXPRESSION, JavaScriptLeftShiftAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(LEFT_SHIFT_EXPRESSION, JavaScriptLeftShiftExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(LESS_OR_EQUAL_EXPRESSION, JavaScriptLessOrEqualExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(LESS_THAN_EXPRESSION, JavaScriptLessThanExpressionImpl.class);
        // LITERAL sits beside BOOLEAN_LITERAL, NUMERIC_LITERAL, STRING_LITERAL, ARRAY_LITERAL and
        // TEMPLATE_LITERAL as a key of its own. A node typed BOOLEAN_LITERAL gets
        // JavaScriptBooleanLiteralImpl, not JavaScriptLiteralImpl, because lookup matches exact
        // element types only.
        TYPE_TO_PSI_ELEMENT.put(LITERAL, JavaScriptLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MAPPED_TYPE, JavaScriptMappedTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MAPPED_TYPE_PARAMETER, JavaScriptMappedTypeParameterImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MEMBER_EXPRESSION, JavaScriptMemberExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(METHOD_DEFINITION, JavaScriptMethodDefinitionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(METHOD_SIGNATURE, JavaScriptMethodSignatureImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MINUS_ASSIGN_EXPRESSION, JavaScriptMinusAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MODULE_DECLARATION, JavaScriptModuleDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MODULO_ASSIGN_EXPRESSION, JavaScriptModuloAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MODULO_EXPRESSION, JavaScriptModuloExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MULTIPLY_ASSIGN_EXPRESSION, JavaScriptMultiplyAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(MULTIPLY_EXPRESSION, JavaScriptMultiplyExpressionImpl.class);
        // The three NAMESPACE_ keys and MODULE_DECLARATION above are all separate keys. A node
        // typed NAMESPACE_ELEMENT is built only as JavaScriptNamespaceElementImpl.
        TYPE_TO_PSI_ELEMENT.put(NAMESPACE_BODY, JavaScriptNamespaceBodyImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NAMESPACE_DECLARATION, JavaScriptNamespaceDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NAMESPACE_ELEMENT, JavaScriptNamespaceElementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NEW_DOT_TARGET_EXPRESSION, JavaScriptNewDotTargetExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NEW_EXPRESSION, JavaScriptNewExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NOT_EQUAL_EXPRESSION, JavaScriptNotEqualExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NULLISH_COALESCING_EXPRESSION, JavaScriptNullishCoalescingExpressionImpl.class);
        // This entry is wrapped over two lines only because of its length; it is one put call like
        // the rest.
        TYPE_TO_PSI_ELEMENT.put(NULLISH_COALESCING_RIGHT_SHIFT_ASSIGN_EXPRESSION,
                JavaScriptNullishCoalescingRightShiftAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NUMERIC_CONSTANT, JavaScriptNumericConstantImpl.class);
        TYPE_TO_PSI_ELEMENT.put(NUMERIC_LITERAL, JavaScriptNumericLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(OBJECT_BINDING_PATTERN, JavaScriptObjectBindingPatternImpl.class);
        TYPE_TO_PSI_ELEMENT.put(OBJECT_KEY_VALUE, JavaScriptObjectKeyValueImpl.class);
        TYPE_TO_PSI_ELEMENT.put(OPTIONAL_EXPRESSION, JavaScriptOptionalExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(OR_EXPRESSION, JavaScriptOrExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(OR_RIGHT_SHIFT_ASSIGN_EXPRESSION, JavaScriptOrRightShiftAssignExpressionImpl.class);
        // PARAMETER and PARAMETER_LIST are distinct keys, as are ARROW_PARAMETER_LIST and
        // DESTRUCTURING_PARAMETER above, and each maps to a distinct class.
        TYPE_TO_PSI_ELEMENT.put(PARAMETER, JavaScriptParameterImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PARAMETER_LIST, JavaScriptParameterListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PARENTHESIZED_EXPRESSION, JavaScriptParenthesizedExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PARENTHESIZED_TYPE, JavaScriptParenthesizedTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PLUS_ASSIGN_EXPRESSION, JavaScriptPlusAssignExpressionImpl.class);
        // The POST_ and PRE_ increment and decrement expressions are four separate keys.
        // PREDEFINED_TYPE falls among them only because of name ordering, with 'D' before '_' at
        // the fourth character.
        TYPE_TO_PSI_ELEMENT.put(POST_DECREMENT_EXPRESSION, JavaScriptPostDecrementExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(POST_INCREMENT_EXPRESSION, JavaScriptPostIncrementExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PREDEFINED_TYPE, JavaScriptPredefinedTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PRE_DECREMENT_EXPRESSION, JavaScriptPreDecrementExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PRE_INCREMENT_EXPRESSION, JavaScriptPreIncrementExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PRIMARY_EXPRESSION, JavaScriptPrimaryExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PRIVATE_IDENTIFIER, JavaScriptPrivateIdentifierImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PROPERTY_DEFINITION, JavaScriptPropertyDefinitionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(PROPERTY_SIGNATURE, JavaScriptPropertySignatureImpl.class);
        TYPE_TO_PSI_ELEMENT.put(QUERY_TYPE, JavaScriptQueryTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(READONLY_TYPE, JavaScriptReadonlyTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(REFERENCE_TYPE, JavaScriptReferenceTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(REQUIRE, JavaScriptRequireImpl.class);
        TYPE_TO_PSI_ELEMENT.put(RETURN_STATEMENT, JavaScriptReturnStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, JavaScriptSignedRightShiftAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(SIGNED_RIGHT_SHIFT_EXPRESSION, JavaScriptSignedRightShiftExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(SPREAD_EXPRESSION, JavaScriptSpreadExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(STRICT_EQUAL_EXPRESSION, JavaScriptStrictEqualExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(STRICT_NOT_EQUAL_EXPRESSION, JavaScriptStrictNotEqualExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(STRING_LITERAL, JavaScriptStringLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(STRUCT_DECLARATION, JavaScriptStructDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(SUBTRACT_EXPRESSION, JavaScriptSubtractExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(SWITCH_STATEMENT, JavaScriptSwitchStatementImpl.class);
        // TEMPLATE_INTERPOLATION, TEMPLATE_LITERAL and TEMPLATE_LITERAL_TYPE are separate keys, so
        // a template literal type node never receives JavaScriptTemplateLiteralImpl.
        TYPE_TO_PSI_ELEMENT.put(TEMPLATE_INTERPOLATION, JavaScriptTemplateInterpolationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TEMPLATE_LITERAL, JavaScriptTemplateLiteralImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TEMPLATE_LITERAL_TYPE, JavaScriptTemplateLiteralTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(THIS_TYPE, JavaScriptThisTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(THROW_STATEMENT, JavaScriptThrowStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TRY_STATEMENT, JavaScriptTryStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TUPLE_MEMBER, JavaScriptTupleMemberImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TUPLE_MEMBER_LIST, JavaScriptTupleMemberListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TUPLE_TYPE, JavaScriptTupleTypeImpl.class);
        // TYPEOF_EXPRESSION is listed before the TYPE_ entries because 'O' comes before '_' at the
        // fifth character.
        TYPE_TO_PSI_ELEMENT.put(TYPEOF_EXPRESSION, JavaScriptTypeofExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_ALIAS_DECLARATION, JavaScriptTypeAliasDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_ANNOTATION, JavaScriptTypeAnnotationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_ARGUMENTS, JavaScriptTypeArgumentsImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_ARGUMENT_LIST, JavaScriptTypeArgumentListImpl.class);
        // TYPE_ASSERT_EXPRESSION sorts before TYPE_AS_EXPRESSION because, after the shared
        // TYPE_AS, 'S' precedes '_'.
        TYPE_TO_PSI_ELEMENT.put(TYPE_ASSERT_EXPRESSION, JavaScriptTypeAssertExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_AS_EXPRESSION, JavaScriptTypeAsExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_MEMBER_LIST, JavaScriptTypeMemberListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_NOT_NULL_EXPRESSION, JavaScriptTypeNotNullExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(TYPE_PREDICT, JavaScriptTypePredictImpl.class);
        // The four UNARY_ keys each map to their own class. The operator kind is carried by the
        // element type, so createElement picks the class without reading the operator token.
        TYPE_TO_PSI_ELEMENT.put(UNARY_BIT_NEGATE_EXPRESSION, JavaScriptUnaryBitNegateExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNARY_MINUS_EXPRESSION, JavaScriptUnaryMinusExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNARY_NEGATE_EXPRESSION, JavaScriptUnaryNegateExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNARY_PLUS_EXPRESSION, JavaScriptUnaryPlusExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNION_TYPE, JavaScriptUnionTypeImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, JavaScriptUnsignedRightShiftAssignExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(UNSIGNED_RIGHT_SHIFT_EXPRESSION, JavaScriptUnsignedRightShiftExpressionImpl.class);
        // VARIABLE_DECLARATION, VARIABLE_DECLARATION_LIST and VARIABLE_STATEMENT are three
        // independent keys, and lookup never moves from one to another.
        TYPE_TO_PSI_ELEMENT.put(VARIABLE_DECLARATION, JavaScriptVariableDeclarationImpl.class);
        TYPE_TO_PSI_ELEMENT.put(VARIABLE_DECLARATION_LIST, JavaScriptVariableDeclarationListImpl.class);
        TYPE_TO_PSI_ELEMENT.put(VARIABLE_STATEMENT, JavaScriptVariableStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(VOID_EXPRESSION, JavaScriptVoidExpressionImpl.class);
        TYPE_TO_PSI_ELEMENT.put(WHILE_STATEMENT, JavaScriptWhileStatementImpl.class);
        TYPE_TO_PSI_ELEMENT.put(WITH_STATEMENT, JavaScriptWithStatementImpl.class);
        // The table is complete once the block ends. A node type added to the grammar needs an
        // import and a put here unless its element type implements PsiCreator. With neither, its
        // nodes become JavaScriptPsiElementImpl with no warning, since the warning below is logged
        // only when a mapped class fails to construct.
        TYPE_TO_PSI_ELEMENT.put(YIELD_EXPRESSION, JavaScriptYieldExpressionImpl.class);
    }

    /**
     * create psi element by ast node
     *
     * @param node ast node
     * @return psi element
     */
    public static PsiElement createElement(ASTNode node) {
        // node must be non-null, because its element type is read before anything else; a null
        // node throws NullPointerException here.
        IElementType type = node.getElementType();
        // Element types that implement JavaScriptElementType.PsiCreator take priority over the
        // table. If such a type were also registered above, its table entry would never be
        // consulted.
        if (type instanceof JavaScriptElementType.PsiCreator) {
            // The object returned by createPsi goes straight back to the caller, with no table
            // lookup and no generic fallback after it.
            return ((JavaScriptElementType.PsiCreator) type).createPsi(node);
        }
        // Exact-key lookup. A type with no entry in the static block yields null and goes straight
        // to the generic element below.
        Class<? extends PsiElement> psiClass = TYPE_TO_PSI_ELEMENT.get(type);
        if (psiClass != null) {
            try {
                // A constructor lookup and a new instance happen on every call, and nothing is
                // cached, so each node gets its own element. Example: for a node of type
                // IF_STATEMENT whose type does not implement PsiCreator, the lookup gives
                // JavaScriptIfStatementImpl.class, its ASTNode constructor is found and invoked
                // with the node, and that new object is returned. getDeclaredConstructor also
                // finds non-public constructors, but newInstance still enforces access, so an
                // inaccessible constructor ends in IllegalAccessException.
                return psiClass.getDeclaredConstructor(ASTNode.class)
                        .newInstance(node);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException exception) {
                // Exceptions thrown inside a constructor arrive wrapped in
                // InvocationTargetException, so they are caught here too. Only the exception
                // message is logged at warning level, formatted with Locale.ROOT so the text does
                // not depend on the default locale, and no stack trace is kept. Execution then
                // continues to the generic fallback, so a broken entry does not stop element
                // creation.
                LOG.warn(String.format(Locale.ROOT,"create psi element by ast node exception: %s", exception.getMessage()));
            }
        }
        // Reached when the type has no table entry or reflective construction failed; the node
        // still gets a PSI element, just the generic JavaScriptPsiElementImpl.
        return new JavaScriptPsiElementImpl(node);
    }

    /**
     * keyword tokens
     */
    public static final TokenSet KEYWORDS = TokenSet.create(AS, BREAK, CASE, CATCH, CLASS, CONST, CONTINUE, DEFAULT,
            DO, DEBUGGER, DELETE, ELSE, EXPORT, EXTENDS, FALSE, FINALLY, FOR, FROM, FUNCTION, IF, IMPORT, IN,
            INSTANCEOF, LET, NEW, NULL, OF, RETURN, STATIC, SUPER, TARGET, THIS, THROW, TRUE, TRY, TYPEOF, UNDEFINED, VAR,
            VOID, WHILE, ASYNC, SWITCH, GET, SET, CONSTRUCTOR_KEYWORD, ABSTRACT_KEYWORD, DECLARE_KEYWORD, IMPLEMENTS_KEYWORD,
            PUBLIC_KEYWORD, PRIVATE_KEYWORD, PROTECTED_KEYWORD, NAMESPACE_KEYWORD, TYPE_KEYWORD, READONLY_KEYWORD,
            INTERFACE_KEYWORD, MODULE_KEYWORD, GLOBAL_KEYWORD, REQUIRE_KEYWORD, SYMBOL_KEYWORD, UNIQUE_KEYWORD, IS_KEYWORD,
            YIELD, ENUM_KEYWORD, ASSERT_KEYWORD, AWAITED_KEYWORD, STRUCT, WITH, KEYOF_KEYWORD, AWAIT, INFER_KEYWORD);
}
