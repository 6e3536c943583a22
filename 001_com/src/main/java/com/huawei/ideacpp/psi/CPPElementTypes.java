/*
 * Defines the element and token type constants of a C++ syntax tree for the IntelliJ platform,
 * plus a factory that wraps a parsed AST node in its matching PSI implementation. Every field is
 * an implicitly public static final interface constant, created once when the interface is
 * initialized, so each name denotes exactly one object. Factory.createElement reads the node's
 * type and tests it with == against the composite constants in declaration order, then builds the
 * paired Impl class around the node. Token types and four composite types have no branch there, so
 * a node carrying any of them ends in an AssertionError.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.impl.CPPAbstractDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPAccessSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPAddAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAddExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAddressOfExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAliasDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPAlignOfExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAlignmentSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousBlockItemImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousCastExpressionCallCaseImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousCastExpressionPrefixOrInfixCaseImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousDeclOrFunctionImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousDeclOrMultiplyImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousDirectDeclImpl;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousIdentifierImpl;
import com.huawei.ideacpp.psi.impl.CPPArgumentListImpl;
import com.huawei.ideacpp.psi.impl.CPPArrayIndexExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPArrowExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAsmDefinitionImpl;
import com.huawei.ideacpp.psi.impl.CPPAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeArgumentClauseImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeArgumentTextImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeScopedTokenImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeSpecifierSeqImpl;
import com.huawei.ideacpp.psi.impl.CPPAttributeTokenImpl;
import com.huawei.ideacpp.psi.impl.CPPBaseClauseImpl;
import com.huawei.ideacpp.psi.impl.CPPBaseSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPBitAndAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBitAndExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBitOrAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBitOrExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBitXorAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBitXorExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBogusBlockItemImpl;
import com.huawei.ideacpp.psi.impl.CPPBogusDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPBooleanLiteralImpl;
import com.huawei.ideacpp.psi.impl.CPPBraceInitedObjectExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBraceInitedObjectImpl;
import com.huawei.ideacpp.psi.impl.CPPBracedInitListImpl;
import com.huawei.ideacpp.psi.impl.CPPBracketedExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPBreakStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPBuiltinTypeImpl;
import com.huawei.ideacpp.psi.impl.CPPCallExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPCaptureImpl;
import com.huawei.ideacpp.psi.impl.CPPCaseStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPCatchHandlerImpl;
import com.huawei.ideacpp.psi.impl.CPPCharConstantImpl;
import com.huawei.ideacpp.psi.impl.CPPClassOrDecltypeImpl;
import com.huawei.ideacpp.psi.impl.CPPCommaExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPComplementExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPCompoundLiteralExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPCompoundStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPConditionDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPConditionalExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPConstCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPContinueStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPConversionFunctionIdImpl;
import com.huawei.ideacpp.psi.impl.CPPDeclarationListImpl;
import com.huawei.ideacpp.psi.impl.CPPDeclarationPrefixImpl;
import com.huawei.ideacpp.psi.impl.CPPDeclarationSpecifiersImpl;
import com.huawei.ideacpp.psi.impl.CPPDecltypeSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPDefaultStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPDeleteExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPDereferenceExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPDesignationImpl;
import com.huawei.ideacpp.psi.impl.CPPDesignatorImpl;
import com.huawei.ideacpp.psi.impl.CPPDestructorIdImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectAbstractDeclaratorArrayImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectAbstractDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectDeclaratorArrayImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectFunctionDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPDivideAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPDivideExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPDoWhileStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPDynamicCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPDynamicExceptionSpecificationImpl;
import com.huawei.ideacpp.psi.impl.CPPElaboratedTypeSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPEmptyDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPEnumBaseImpl;
import com.huawei.ideacpp.psi.impl.CPPEnumSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPEnumeratorImpl;
import com.huawei.ideacpp.psi.impl.CPPEqualExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPExceptionDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPExplicitInstantiationImpl;
import com.huawei.ideacpp.psi.impl.CPPExplicitSpecializationImpl;
import com.huawei.ideacpp.psi.impl.CPPExpressionStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPExpressionUnitImpl;
import com.huawei.ideacpp.psi.impl.CPPExtLocationDirectiveImpl;
import com.huawei.ideacpp.psi.impl.CPPFloatConstantImpl;
import com.huawei.ideacpp.psi.impl.CPPForRangeDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPForRangeInitialierImpl;
import com.huawei.ideacpp.psi.impl.CPPForRangeStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPForStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPFunctionDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPFunctionDefinitionImpl;
import com.huawei.ideacpp.psi.impl.CPPFunctionSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPFunctionalConversionExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPGotoStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPGreaterThanExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPGreaterThanOrEqualExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPIdExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPIdentifierImpl;
import com.huawei.ideacpp.psi.impl.CPPIdentifierListImpl;
import com.huawei.ideacpp.psi.impl.CPPIfStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPIndexerImpl;
import com.huawei.ideacpp.psi.impl.CPPInitDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPInitDeclaratorListImpl;
import com.huawei.ideacpp.psi.impl.CPPInitializerListImpl;
import com.huawei.ideacpp.psi.impl.CPPIntegerConstantImpl;
import com.huawei.ideacpp.psi.impl.CPPLabeledStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPLambdaCaptureDefaultImpl;
import com.huawei.ideacpp.psi.impl.CPPLambdaCaptureImpl;
import com.huawei.ideacpp.psi.impl.CPPLambdaDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPLambdaExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLeftShiftAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLeftShiftExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLegacyAttributeSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPLessThanExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLessThanOrEqualExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLinkageSpecificationImpl;
import com.huawei.ideacpp.psi.impl.CPPLinkageStringImpl;
import com.huawei.ideacpp.psi.impl.CPPLiteralOperatorIdImpl;
import com.huawei.ideacpp.psi.impl.CPPLogicalAndExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPLogicalOrExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPMacroArgumentImpl;
import com.huawei.ideacpp.psi.impl.CPPMacroishDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPMemInitializerClauseImpl;
import com.huawei.ideacpp.psi.impl.CPPMemInitializerImpl;
import com.huawei.ideacpp.psi.impl.CPPMemInitializerTargetImpl;
import com.huawei.ideacpp.psi.impl.CPPMemberExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPMemberIdImpl;
import com.huawei.ideacpp.psi.impl.CPPMemorySpaceQualifierImpl;
import com.huawei.ideacpp.psi.impl.CPPMinusAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPMinusExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPModuloAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPModuloExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPMultiplyAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPMultiplyExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNamedTypeImpl;
import com.huawei.ideacpp.psi.impl.CPPNamespaceAliasDefinitionImpl;
import com.huawei.ideacpp.psi.impl.CPPNamespaceDefinitionImpl;
import com.huawei.ideacpp.psi.impl.CPPNegateExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNewClauseAllImpl;
import com.huawei.ideacpp.psi.impl.CPPNewClauseImpl;
import com.huawei.ideacpp.psi.impl.CPPNewClauseTypeInitImpl;
import com.huawei.ideacpp.psi.impl.CPPNewDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPNewExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNewInitializerImpl;
import com.huawei.ideacpp.psi.impl.CPPNewTypeIdImpl;
import com.huawei.ideacpp.psi.impl.CPPNoexceptExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNoexceptSpecificationImpl;
import com.huawei.ideacpp.psi.impl.CPPNonPointerAbstractPackDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPNotEqualExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNotExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPNumifyExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPOpaqueEnumDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPOperatorFunctionIdImpl;
import com.huawei.ideacpp.psi.impl.CPPParameterDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPParameterListImpl;
import com.huawei.ideacpp.psi.impl.CPPParameterTypeListImpl;
import com.huawei.ideacpp.psi.impl.CPPParametersAndQualifiersImpl;
import com.huawei.ideacpp.psi.impl.CPPParseTemplateConstantImpl;
import com.huawei.ideacpp.psi.impl.CPPPmArrowExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPmDotExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerAbstractDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerAbstractPackDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerFunctionDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerLiteralImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerOperatorImpl;
import com.huawei.ideacpp.psi.impl.CPPPostDecrementExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPostIncrementExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.huawei.ideacpp.psi.impl.CPPPreDecrementExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPreIncrementExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPPseudoDestructorNameImpl;
import com.huawei.ideacpp.psi.impl.CPPQualifiedIdImpl;
import com.huawei.ideacpp.psi.impl.CPPQualifiedNamespaceSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPRefQualifierImpl;
import com.huawei.ideacpp.psi.impl.CPPReinterpretCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPReturnStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPRightShiftAssignExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPRightShiftExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPSimpleDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPSimpleTemplateIdImpl;
import com.huawei.ideacpp.psi.impl.CPPSizeOfExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPSizeOfPackExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPSizeOfTypeExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPStaticAssertDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPStaticCastExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPStorageClassSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPStringLiteralImpl;
import com.huawei.ideacpp.psi.impl.CPPStructAccessSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPStructBodyImpl;
import com.huawei.ideacpp.psi.impl.CPPStructDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPStructDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPStructSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPSwitchStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPTargetSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateArgumentImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateArgumentListImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateIdImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateNameImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateParameterImpl;
import com.huawei.ideacpp.psi.impl.CPPTemplateParameterListImpl;
import com.huawei.ideacpp.psi.impl.CPPThisExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPThrowExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPTrailingReturnTypeImpl;
import com.huawei.ideacpp.psi.impl.CPPTrailingTypeSpecifierSeqImpl;
import com.huawei.ideacpp.psi.impl.CPPTryStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeIdExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeIdImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeIdListImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeNameImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeParameterImpl;
import com.huawei.ideacpp.psi.impl.CPPTypeQualifierImpl;
import com.huawei.ideacpp.psi.impl.CPPTypenameSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPUsingDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPUsingDeclarationSpecifierImpl;
import com.huawei.ideacpp.psi.impl.CPPUsingDirectiveImpl;
import com.huawei.ideacpp.psi.impl.CPPWhileStatementImpl;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface CPPElementTypes {
    // element types
    IElementType ABSTRACT_DECLARATOR = new CPPElementType("ABSTRACT_DECLARATOR");
    /**
     * ACCESS_SPECIFIER, like every field in this block, is its own CPPElementType object.
     * createElement tells types apart only with ==, never by the string. Two constants built from
     * equal strings would still be different types. Renaming the Java constant leaves the string
     * passed here unchanged, so the two drift apart unless both are edited together.
     */
    IElementType ACCESS_SPECIFIER = new CPPElementType("ACCESS_SPECIFIER");
    /**
     * Constants are listed in ASCII order of their Java names, which is why ADDRESS_OF_EXPRESSION
     * comes before ADD_ASSIGN_EXPRESSION: at the fourth character, R (82) sorts below the
     * underscore (95). createElement repeats the same order, so the two lists can be compared line
     * by line. The order does not change which Impl is built, because each constructor-built
     * constant is a different object and can match only one branch.
     */
    IElementType ADDRESS_OF_EXPRESSION = new CPPElementType("ADDRESS_OF_EXPRESSION");
    IElementType ADD_ASSIGN_EXPRESSION = new CPPElementType("ADD_ASSIGN_EXPRESSION");
    IElementType ADD_EXPRESSION = new CPPElementType("ADD_EXPRESSION");
    IElementType ALIAS_DECLARATION = new CPPElementType("ALIAS_DECLARATION");
    IElementType ALIGNMENT_SPECIFIER = new CPPElementType("ALIGNMENT_SPECIFIER");
    IElementType ALIGN_OF_EXPRESSION = new CPPElementType("ALIGN_OF_EXPRESSION");
    /**
     * The AMBIGUOUS_ constants are ordinary CPPElementType instances. Each has its own
     * createElement branch, which maps it to a class with the same stem and an Impl suffix; for
     * example, AMBIGUOUS_DECL_OR_MULTIPLY maps to CPPAmbiguousDeclOrMultiplyImpl.
     */
    IElementType AMBIGUOUS_BLOCK_ITEM = new CPPElementType("AMBIGUOUS_BLOCK_ITEM");
    IElementType AMBIGUOUS_CAST_EXPRESSION = new CPPElementType("AMBIGUOUS_CAST_EXPRESSION");
    /**
     * To createElement, AMBIGUOUS_CAST_EXPRESSION and its two _CASE variants are three unrelated
     * objects. A node of the CALL_CASE type only ever produces
     * CPPAmbiguousCastExpressionCallCaseImpl, never CPPAmbiguousCastExpressionImpl, because the
     * test is identity on the exact type, not a prefix or subtype check.
     */
    IElementType AMBIGUOUS_CAST_EXPRESSION_CALL_CASE = new CPPElementType("AMBIGUOUS_CAST_EXPRESSION_CALL_CASE");
    IElementType AMBIGUOUS_CAST_EXPRESSION_PREFIX_OR_INFIX_CASE = new CPPElementType("AMBIGUOUS_CAST_EXPRESSION_PREFIX_OR_INFIX_CASE");
    IElementType AMBIGUOUS_DECL_OR_FUNCTION = new CPPElementType("AMBIGUOUS_DECL_OR_FUNCTION");
    IElementType AMBIGUOUS_DECL_OR_MULTIPLY = new CPPElementType("AMBIGUOUS_DECL_OR_MULTIPLY");
    IElementType AMBIGUOUS_DIRECT_DECL = new CPPElementType("AMBIGUOUS_DIRECT_DECL");
    IElementType AMBIGUOUS_IDENTIFIER = new CPPElementType("AMBIGUOUS_IDENTIFIER");
    IElementType ARGUMENT_LIST = new CPPElementType("ARGUMENT_LIST");
    IElementType ARRAY_INDEX_EXPRESSION = new CPPElementType("ARRAY_INDEX_EXPRESSION");
    IElementType ARROW_EXPRESSION = new CPPElementType("ARROW_EXPRESSION");
    IElementType ASM_DEFINITION = new CPPElementType("ASM_DEFINITION");
    /**
     * ASSIGNMENT_EXPRESSION has no test in createElement, unlike ASSIGN_EXPRESSION on the next
     * line. A node of this type handed to the factory fails every comparison and throws.
     */
    IElementType ASSIGNMENT_EXPRESSION = new CPPElementType("ASSIGNMENT_EXPRESSION");
    IElementType ASSIGN_EXPRESSION = new CPPElementType("ASSIGN_EXPRESSION");
    /**
     * The eight constants from ATTRIBUTE to ATTRIBUTE_TOKEN are all composite types, each with its
     * own Impl branch in createElement. ATTRIBUTE_TOKEN is a CPPElementType despite its name, so
     * it is matched by the factory like any other composite type.
     */
    IElementType ATTRIBUTE = new CPPElementType("ATTRIBUTE");
    IElementType ATTRIBUTE_ARGUMENT_CLAUSE = new CPPElementType("ATTRIBUTE_ARGUMENT_CLAUSE");
    IElementType ATTRIBUTE_ARGUMENT_TEXT = new CPPElementType("ATTRIBUTE_ARGUMENT_TEXT");
    IElementType ATTRIBUTE_DECLARATION = new CPPElementType("ATTRIBUTE_DECLARATION");
    IElementType ATTRIBUTE_SCOPED_TOKEN = new CPPElementType("ATTRIBUTE_SCOPED_TOKEN");
    IElementType ATTRIBUTE_SPECIFIER = new CPPElementType("ATTRIBUTE_SPECIFIER");
    IElementType ATTRIBUTE_SPECIFIER_SEQ = new CPPElementType("ATTRIBUTE_SPECIFIER_SEQ");
    IElementType ATTRIBUTE_TOKEN = new CPPElementType("ATTRIBUTE_TOKEN");
    IElementType BASE_CLAUSE = new CPPElementType("BASE_CLAUSE");
    IElementType BASE_SPECIFIER = new CPPElementType("BASE_SPECIFIER");
    IElementType BIT_AND_ASSIGN_EXPRESSION = new CPPElementType("BIT_AND_ASSIGN_EXPRESSION");
    IElementType BIT_AND_EXPRESSION = new CPPElementType("BIT_AND_EXPRESSION");
    IElementType BIT_OR_ASSIGN_EXPRESSION = new CPPElementType("BIT_OR_ASSIGN_EXPRESSION");
    IElementType BIT_OR_EXPRESSION = new CPPElementType("BIT_OR_EXPRESSION");
    IElementType BIT_XOR_ASSIGN_EXPRESSION = new CPPElementType("BIT_XOR_ASSIGN_EXPRESSION");
    IElementType BIT_XOR_EXPRESSION = new CPPElementType("BIT_XOR_EXPRESSION");
    /**
     * BOGUS_BLOCK_ITEM and BOGUS_DECLARATION are handled like every other paired composite type.
     * createElement wraps them in CPPBogusBlockItemImpl and CPPBogusDeclarationImpl instead of
     * throwing, so nodes of these types are valid factory input.
     */
    IElementType BOGUS_BLOCK_ITEM = new CPPElementType("BOGUS_BLOCK_ITEM");
    IElementType BOGUS_DECLARATION = new CPPElementType("BOGUS_DECLARATION");
    IElementType BOOLEAN_LITERAL = new CPPElementType("BOOLEAN_LITERAL");
    /**
     * BRACED_INIT_LIST and the two BRACE_INITED_ constants below differ by only a letter or two
     * but are unrelated objects. createElement pairs them with CPPBracedInitListImpl,
     * CPPBraceInitedObjectImpl and CPPBraceInitedObjectExpressionImpl. Swapping any pair in a
     * branch would still compile while silently building the wrong class.
     */
    IElementType BRACED_INIT_LIST = new CPPElementType("BRACED_INIT_LIST");
    IElementType BRACE_INITED_OBJECT = new CPPElementType("BRACE_INITED_OBJECT");
    IElementType BRACE_INITED_OBJECT_EXPRESSION = new CPPElementType("BRACE_INITED_OBJECT_EXPRESSION");
    IElementType BRACKETED_EXPRESSION = new CPPElementType("BRACKETED_EXPRESSION");
    IElementType BREAK_STATEMENT = new CPPElementType("BREAK_STATEMENT");
    IElementType BUILTIN_TYPE = new CPPElementType("BUILTIN_TYPE");
    IElementType CALL_EXPRESSION = new CPPElementType("CALL_EXPRESSION");
    IElementType CAPTURE = new CPPElementType("CAPTURE");
    IElementType CASE_STATEMENT = new CPPElementType("CASE_STATEMENT");
    IElementType CAST_EXPRESSION = new CPPElementType("CAST_EXPRESSION");
    /**
     * CAST_LEVEL_EXPRESSION is another composite type with no createElement branch; only
     * CAST_EXPRESSION, on the line before, has one. A CAST_LEVEL_EXPRESSION node given to the
     * factory falls through all the tests to the AssertionError.
     */
    IElementType CAST_LEVEL_EXPRESSION = new CPPElementType("CAST_LEVEL_EXPRESSION");
    IElementType CATCH_HANDLER = new CPPElementType("CATCH_HANDLER");
    IElementType CHAR_CONSTANT = new CPPElementType("CHAR_CONSTANT");
    IElementType CLASS_OR_DECLTYPE = new CPPElementType("CLASS_OR_DECLTYPE");
    IElementType COMMA_EXPRESSION = new CPPElementType("COMMA_EXPRESSION");
    IElementType COMPLEMENT_EXPRESSION = new CPPElementType("COMPLEMENT_EXPRESSION");
    IElementType COMPOUND_LITERAL_EXPRESSION = new CPPElementType("COMPOUND_LITERAL_EXPRESSION");
    IElementType COMPOUND_STATEMENT = new CPPElementType("COMPOUND_STATEMENT");
    IElementType CONDITIONAL_EXPRESSION = new CPPElementType("CONDITIONAL_EXPRESSION");
    IElementType CONDITION_DECLARATION = new CPPElementType("CONDITION_DECLARATION");
    /**
     * CONSTANT_EXPRESSION also lacks a factory branch. CONST_CAST_EXPRESSION on the next line
     * shares its first five letters but is a separate object mapped to CPPConstCastExpressionImpl,
     * so that test never catches a CONSTANT_EXPRESSION node.
     */
    IElementType CONSTANT_EXPRESSION = new CPPElementType("CONSTANT_EXPRESSION");
    IElementType CONST_CAST_EXPRESSION = new CPPElementType("CONST_CAST_EXPRESSION");
    IElementType CONTINUE_STATEMENT = new CPPElementType("CONTINUE_STATEMENT");
    IElementType CONVERSION_FUNCTION_ID = new CPPElementType("CONVERSION_FUNCTION_ID");
    IElementType DECLARATION_LIST = new CPPElementType("DECLARATION_LIST");
    IElementType DECLARATION_PREFIX = new CPPElementType("DECLARATION_PREFIX");
    IElementType DECLARATION_SPECIFIERS = new CPPElementType("DECLARATION_SPECIFIERS");
    IElementType DECLTYPE_SPECIFIER = new CPPElementType("DECLTYPE_SPECIFIER");
    IElementType DEFAULT_STATEMENT = new CPPElementType("DEFAULT_STATEMENT");
    IElementType DELETE_EXPRESSION = new CPPElementType("DELETE_EXPRESSION");
    IElementType DEREFERENCE_EXPRESSION = new CPPElementType("DEREFERENCE_EXPRESSION");
    IElementType DESIGNATION = new CPPElementType("DESIGNATION");
    IElementType DESIGNATOR = new CPPElementType("DESIGNATOR");
    IElementType DESTRUCTOR_ID = new CPPElementType("DESTRUCTOR_ID");
    /**
     * Each of the five DIRECT_ constants, abstract or not, plain, _ARRAY or FUNCTION, has a
     * separate Impl branch. DIRECT_DECLARATOR_ARRAY, for example, builds
     * CPPDirectDeclaratorArrayImpl and never CPPDirectDeclaratorImpl.
     */
    IElementType DIRECT_ABSTRACT_DECLARATOR = new CPPElementType("DIRECT_ABSTRACT_DECLARATOR");
    IElementType DIRECT_ABSTRACT_DECLARATOR_ARRAY = new CPPElementType("DIRECT_ABSTRACT_DECLARATOR_ARRAY");
    IElementType DIRECT_DECLARATOR = new CPPElementType("DIRECT_DECLARATOR");
    IElementType DIRECT_DECLARATOR_ARRAY = new CPPElementType("DIRECT_DECLARATOR_ARRAY");
    IElementType DIRECT_FUNCTION_DECLARATOR = new CPPElementType("DIRECT_FUNCTION_DECLARATOR");
    IElementType DIVIDE_ASSIGN_EXPRESSION = new CPPElementType("DIVIDE_ASSIGN_EXPRESSION");
    IElementType DIVIDE_EXPRESSION = new CPPElementType("DIVIDE_EXPRESSION");
    IElementType DO_WHILE_STATEMENT = new CPPElementType("DO_WHILE_STATEMENT");
    IElementType DYNAMIC_CAST_EXPRESSION = new CPPElementType("DYNAMIC_CAST_EXPRESSION");
    IElementType DYNAMIC_EXCEPTION_SPECIFICATION = new CPPElementType("DYNAMIC_EXCEPTION_SPECIFICATION");
    IElementType ELABORATED_TYPE_SPECIFIER = new CPPElementType("ELABORATED_TYPE_SPECIFIER");
    IElementType EMPTY_DECLARATION = new CPPElementType("EMPTY_DECLARATION");
    /**
     * ENUMERATOR is one of eight constants built by a static create method of a class in the
     * psi.stub package instead of by the CPPElementType constructor. The other seven are
     * ENUM_SPECIFIER, FUNCTION_DEFINITION, INIT_DECLARATOR, NAMESPACE_DEFINITION, PP_DIRECTIVE,
     * STRUCT_DECLARATOR and STRUCT_SPECIFIER. The value returned by create is stored here once.
     */
    IElementType ENUMERATOR = CPPEnumeratorElementType.create("ENUMERATOR");
    IElementType ENUM_BASE = new CPPElementType("ENUM_BASE");
    /**
     * ENUM_SPECIFIER is another create-built type. ENUM_BASE, declared between it and ENUMERATOR,
     * stays a plain CPPElementType. ENUMERATOR sorts before ENUM_BASE because, at the fifth
     * character, E (69) is below the underscore (95).
     */
    IElementType ENUM_SPECIFIER = CPPEnumSpecifierElementType.create("ENUM_SPECIFIER");
    IElementType EQUAL_EXPRESSION = new CPPElementType("EQUAL_EXPRESSION");
    IElementType EXCEPTION_DECLARATION = new CPPElementType("EXCEPTION_DECLARATION");
    IElementType EXPLICIT_INSTANTIATION = new CPPElementType("EXPLICIT_INSTANTIATION");
    IElementType EXPLICIT_SPECIALIZATION = new CPPElementType("EXPLICIT_SPECIALIZATION");
    /**
     * EXPRESSION is the fourth composite type without a createElement branch, alongside
     * ASSIGNMENT_EXPRESSION, CAST_LEVEL_EXPRESSION and CONSTANT_EXPRESSION. These four are the
     * only constants in the element block that the factory cannot wrap: the block has 232 types
     * and the factory has 228 tests.
     */
    IElementType EXPRESSION = new CPPElementType("EXPRESSION");
    IElementType EXPRESSION_STATEMENT = new CPPElementType("EXPRESSION_STATEMENT");
    IElementType EXPRESSION_UNIT = new CPPElementType("EXPRESSION_UNIT");
    /**
     * EXT_LOCATION_DIRECTIVE is the only composite EXT_LOCATION type. The five EXT_LOCATION_
     * tokens (DIGIT, EOL, POUND, STR, WS) are CPPTokenType objects declared further down, and none
     * of them has a createElement branch.
     */
    IElementType EXT_LOCATION_DIRECTIVE = new CPPElementType("EXT_LOCATION_DIRECTIVE");
    /**
     * FLOAT_CONSTANT is composite and maps to CPPFloatConstantImpl. FLOATING_CONSTANT,
     * FLOATING_EXP_CONSTANT and FLOATING_HEX_CONSTANT are separate token types, and FLOAT is the
     * token carrying the keyword spelling.
     */
    IElementType FLOAT_CONSTANT = new CPPElementType("FLOAT_CONSTANT");
    IElementType FOR_RANGE_DECLARATION = new CPPElementType("FOR_RANGE_DECLARATION");
    IElementType FOR_RANGE_INITIALIER = new CPPElementType("FOR_RANGE_INITIALIER");
    IElementType FOR_RANGE_STATEMENT = new CPPElementType("FOR_RANGE_STATEMENT");
    IElementType FOR_STATEMENT = new CPPElementType("FOR_STATEMENT");
    IElementType FUNCTIONAL_CONVERSION_EXPRESSION = new CPPElementType("FUNCTIONAL_CONVERSION_EXPRESSION");
    IElementType FUNCTION_DECLARATOR = new CPPElementType("FUNCTION_DECLARATOR");
    /**
     * FUNCTION_DEFINITION comes from CPPFunctionDefinitionElementType.create, while its neighbours
     * FUNCTION_DECLARATOR and FUNCTION_SPECIFIER use the plain constructor. All three have
     * branches in createElement, and each branch passes only the node to its Impl constructor, so
     * the construction route does not change how nodes are wrapped.
     */
    IElementType FUNCTION_DEFINITION = CPPFunctionDefinitionElementType.create("FUNCTION_DEFINITION");
    IElementType FUNCTION_SPECIFIER = new CPPElementType("FUNCTION_SPECIFIER");
    IElementType GOTO_STATEMENT = new CPPElementType("GOTO_STATEMENT");
    IElementType GREATER_THAN_EXPRESSION = new CPPElementType("GREATER_THAN_EXPRESSION");
    IElementType GREATER_THAN_OR_EQUAL_EXPRESSION = new CPPElementType("GREATER_THAN_OR_EQUAL_EXPRESSION");
    /**
     * IDENTIFIER sorts before IDENTIFIER_LIST, because a shorter prefix comes first. It also sorts
     * before ID_EXPRESSION, because E (69) at the third character is below the underscore (95).
     * The factory chain keeps the same three-line order.
     */
    IElementType IDENTIFIER = new CPPElementType("IDENTIFIER");
    IElementType IDENTIFIER_LIST = new CPPElementType("IDENTIFIER_LIST");
    IElementType ID_EXPRESSION = new CPPElementType("ID_EXPRESSION");
    IElementType IF_STATEMENT = new CPPElementType("IF_STATEMENT");
    IElementType INDEXER = new CPPElementType("INDEXER");
    IElementType INITIALIZER_LIST = new CPPElementType("INITIALIZER_LIST");
    /**
     * INIT_DECLARATOR is built by CPPInitDeclaratorElementType.create, while INIT_DECLARATOR_LIST,
     * declared right after it, uses the constructor. Both have createElement branches, so either
     * kind of node can be wrapped.
     */
    IElementType INIT_DECLARATOR = CPPInitDeclaratorElementType.create("INIT_DECLARATOR");
    IElementType INIT_DECLARATOR_LIST = new CPPElementType("INIT_DECLARATOR_LIST");
    /**
     * INTEGER_CONSTANT is composite and has a factory branch. BINARY_CONSTANT, DECIMAL_CONSTANT,
     * HEX_CONSTANT and OCTAL_CONSTANT in the token block are different objects with no branch.
     */
    IElementType INTEGER_CONSTANT = new CPPElementType("INTEGER_CONSTANT");
    IElementType LABELED_STATEMENT = new CPPElementType("LABELED_STATEMENT");
    /**
     * The four LAMBDA_ types are separate identities. LAMBDA_CAPTURE and LAMBDA_CAPTURE_DEFAULT
     * are both distinct from the bare CAPTURE type declared earlier, which has its own
     * CPPCaptureImpl branch.
     */
    IElementType LAMBDA_CAPTURE = new CPPElementType("LAMBDA_CAPTURE");
    IElementType LAMBDA_CAPTURE_DEFAULT = new CPPElementType("LAMBDA_CAPTURE_DEFAULT");
    IElementType LAMBDA_DECLARATOR = new CPPElementType("LAMBDA_DECLARATOR");
    IElementType LAMBDA_EXPRESSION = new CPPElementType("LAMBDA_EXPRESSION");
    IElementType LEFT_SHIFT_ASSIGN_EXPRESSION = new CPPElementType("LEFT_SHIFT_ASSIGN_EXPRESSION");
    IElementType LEFT_SHIFT_EXPRESSION = new CPPElementType("LEFT_SHIFT_EXPRESSION");
    IElementType LEGACY_ATTRIBUTE_SPECIFIER = new CPPElementType("LEGACY_ATTRIBUTE_SPECIFIER");
    IElementType LESS_THAN_EXPRESSION = new CPPElementType("LESS_THAN_EXPRESSION");
    IElementType LESS_THAN_OR_EQUAL_EXPRESSION = new CPPElementType("LESS_THAN_OR_EQUAL_EXPRESSION");
    IElementType LINKAGE_SPECIFICATION = new CPPElementType("LINKAGE_SPECIFICATION");
    IElementType LINKAGE_STRING = new CPPElementType("LINKAGE_STRING");
    IElementType LITERAL_OPERATOR_ID = new CPPElementType("LITERAL_OPERATOR_ID");
    IElementType LOGICAL_AND_EXPRESSION = new CPPElementType("LOGICAL_AND_EXPRESSION");
    IElementType LOGICAL_OR_EXPRESSION = new CPPElementType("LOGICAL_OR_EXPRESSION");
    /**
     * MACROISH_DECLARATION sorts before MACRO_ARGUMENT because I (73) is below the underscore (95)
     * in ASCII. Inserting new names by the same rule keeps this list and the factory chain
     * aligned.
     */
    IElementType MACROISH_DECLARATION = new CPPElementType("MACROISH_DECLARATION");
    IElementType MACRO_ARGUMENT = new CPPElementType("MACRO_ARGUMENT");
    IElementType MEMBER_EXPRESSION = new CPPElementType("MEMBER_EXPRESSION");
    IElementType MEMBER_ID = new CPPElementType("MEMBER_ID");
    IElementType MEMORY_SPACE_QUALIFIER = new CPPElementType("MEMORY_SPACE_QUALIFIER");
    IElementType MEM_INITIALIZER = new CPPElementType("MEM_INITIALIZER");
    IElementType MEM_INITIALIZER_CLAUSE = new CPPElementType("MEM_INITIALIZER_CLAUSE");
    IElementType MEM_INITIALIZER_TARGET = new CPPElementType("MEM_INITIALIZER_TARGET");
    IElementType MINUS_ASSIGN_EXPRESSION = new CPPElementType("MINUS_ASSIGN_EXPRESSION");
    IElementType MINUS_EXPRESSION = new CPPElementType("MINUS_EXPRESSION");
    IElementType MODULO_ASSIGN_EXPRESSION = new CPPElementType("MODULO_ASSIGN_EXPRESSION");
    IElementType MODULO_EXPRESSION = new CPPElementType("MODULO_EXPRESSION");
    IElementType MULTIPLY_ASSIGN_EXPRESSION = new CPPElementType("MULTIPLY_ASSIGN_EXPRESSION");
    IElementType MULTIPLY_EXPRESSION = new CPPElementType("MULTIPLY_EXPRESSION");
    IElementType NAMED_TYPE = new CPPElementType("NAMED_TYPE");
    IElementType NAMESPACE_ALIAS_DEFINITION = new CPPElementType("NAMESPACE_ALIAS_DEFINITION");
    /**
     * NAMESPACE_DEFINITION is built by CPPNamespaceDefinitionElementType.create, while
     * NAMESPACE_ALIAS_DEFINITION and QUALIFIED_NAMESPACE_SPECIFIER use the constructor.
     * createElement wraps all three.
     */
    IElementType NAMESPACE_DEFINITION = CPPNamespaceDefinitionElementType.create("NAMESPACE_DEFINITION");
    IElementType NEGATE_EXPRESSION = new CPPElementType("NEGATE_EXPRESSION");
    /**
     * NEW_CLAUSE, NEW_CLAUSE_ALL and NEW_CLAUSE_TYPE_INIT are three types with three Impl classes.
     * A NEW_CLAUSE_ALL node becomes CPPNewClauseAllImpl and never CPPNewClauseImpl, because the
     * test compares objects and ignores shared name prefixes.
     */
    IElementType NEW_CLAUSE = new CPPElementType("NEW_CLAUSE");
    IElementType NEW_CLAUSE_ALL = new CPPElementType("NEW_CLAUSE_ALL");
    IElementType NEW_CLAUSE_TYPE_INIT = new CPPElementType("NEW_CLAUSE_TYPE_INIT");
    IElementType NEW_DECLARATOR = new CPPElementType("NEW_DECLARATOR");
    IElementType NEW_EXPRESSION = new CPPElementType("NEW_EXPRESSION");
    IElementType NEW_INITIALIZER = new CPPElementType("NEW_INITIALIZER");
    IElementType NEW_TYPE_ID = new CPPElementType("NEW_TYPE_ID");
    IElementType NOEXCEPT_EXPRESSION = new CPPElementType("NOEXCEPT_EXPRESSION");
    IElementType NOEXCEPT_SPECIFICATION = new CPPElementType("NOEXCEPT_SPECIFICATION");
    IElementType NON_POINTER_ABSTRACT_PACK_DECLARATOR = new CPPElementType("NON_POINTER_ABSTRACT_PACK_DECLARATOR");
    IElementType NOT_EQUAL_EXPRESSION = new CPPElementType("NOT_EQUAL_EXPRESSION");
    IElementType NOT_EXPRESSION = new CPPElementType("NOT_EXPRESSION");
    IElementType NUMIFY_EXPRESSION = new CPPElementType("NUMIFY_EXPRESSION");
    IElementType OPAQUE_ENUM_DECLARATION = new CPPElementType("OPAQUE_ENUM_DECLARATION");
    IElementType OPERATOR_FUNCTION_ID = new CPPElementType("OPERATOR_FUNCTION_ID");
    IElementType PARAMETERS_AND_QUALIFIERS = new CPPElementType("PARAMETERS_AND_QUALIFIERS");
    IElementType PARAMETER_DECLARATION = new CPPElementType("PARAMETER_DECLARATION");
    IElementType PARAMETER_LIST = new CPPElementType("PARAMETER_LIST");
    IElementType PARAMETER_TYPE_LIST = new CPPElementType("PARAMETER_TYPE_LIST");
    IElementType PARSE_TEMPLATE_CONSTANT = new CPPElementType("PARSE_TEMPLATE_CONSTANT");
    /**
     * PM_ARROW_EXPRESSION and PM_DOT_EXPRESSION each have a factory branch. The PM_ARROW and
     * PM_DOT token types declared later do not.
     */
    IElementType PM_ARROW_EXPRESSION = new CPPElementType("PM_ARROW_EXPRESSION");
    IElementType PM_DOT_EXPRESSION = new CPPElementType("PM_DOT_EXPRESSION");
    IElementType POINTER_ABSTRACT_DECLARATOR = new CPPElementType("POINTER_ABSTRACT_DECLARATOR");
    IElementType POINTER_ABSTRACT_PACK_DECLARATOR = new CPPElementType("POINTER_ABSTRACT_PACK_DECLARATOR");
    IElementType POINTER_DECLARATOR = new CPPElementType("POINTER_DECLARATOR");
    IElementType POINTER_FUNCTION_DECLARATOR = new CPPElementType("POINTER_FUNCTION_DECLARATOR");
    IElementType POINTER_LITERAL = new CPPElementType("POINTER_LITERAL");
    IElementType POINTER_OPERATOR = new CPPElementType("POINTER_OPERATOR");
    IElementType POST_DECREMENT_EXPRESSION = new CPPElementType("POST_DECREMENT_EXPRESSION");
    IElementType POST_INCREMENT_EXPRESSION = new CPPElementType("POST_INCREMENT_EXPRESSION");
    /**
     * PP_DIRECTIVE is the composite type built by CPPPPDirectiveElementType.create. The many PP_
     * constants in the token block are CPPTokenType objects, and its createElement test never
     * matches them.
     */
    IElementType PP_DIRECTIVE = CPPPPDirectiveElementType.create("PP_DIRECTIVE");
    IElementType PRE_DECREMENT_EXPRESSION = new CPPElementType("PRE_DECREMENT_EXPRESSION");
    IElementType PRE_INCREMENT_EXPRESSION = new CPPElementType("PRE_INCREMENT_EXPRESSION");
    IElementType PSEUDO_DESTRUCTOR_NAME = new CPPElementType("PSEUDO_DESTRUCTOR_NAME");
    IElementType QUALIFIED_ID = new CPPElementType("QUALIFIED_ID");
    IElementType QUALIFIED_NAMESPACE_SPECIFIER = new CPPElementType("QUALIFIED_NAMESPACE_SPECIFIER");
    IElementType REF_QUALIFIER = new CPPElementType("REF_QUALIFIER");
    IElementType REINTERPRET_CAST_EXPRESSION = new CPPElementType("REINTERPRET_CAST_EXPRESSION");
    IElementType RETURN_STATEMENT = new CPPElementType("RETURN_STATEMENT");
    IElementType RIGHT_SHIFT_ASSIGN_EXPRESSION = new CPPElementType("RIGHT_SHIFT_ASSIGN_EXPRESSION");
    IElementType RIGHT_SHIFT_EXPRESSION = new CPPElementType("RIGHT_SHIFT_EXPRESSION");
    IElementType SIMPLE_DECLARATION = new CPPElementType("SIMPLE_DECLARATION");
    IElementType SIMPLE_TEMPLATE_ID = new CPPElementType("SIMPLE_TEMPLATE_ID");
    /**
     * SIZE_OF_EXPRESSION, SIZE_OF_PACK_EXPRESSION and SIZE_OF_TYPE_EXPRESSION are three separate
     * identities, each with its own Impl. The SIZEOF token type, spelled "sizeof", has no branch.
     */
    IElementType SIZE_OF_EXPRESSION = new CPPElementType("SIZE_OF_EXPRESSION");
    IElementType SIZE_OF_PACK_EXPRESSION = new CPPElementType("SIZE_OF_PACK_EXPRESSION");
    IElementType SIZE_OF_TYPE_EXPRESSION = new CPPElementType("SIZE_OF_TYPE_EXPRESSION");
    IElementType STATIC_ASSERT_DECLARATION = new CPPElementType("STATIC_ASSERT_DECLARATION");
    IElementType STATIC_CAST_EXPRESSION = new CPPElementType("STATIC_CAST_EXPRESSION");
    IElementType STORAGE_CLASS_SPECIFIER = new CPPElementType("STORAGE_CLASS_SPECIFIER");
    IElementType STRING_LITERAL = new CPPElementType("STRING_LITERAL");
    IElementType STRUCT_ACCESS_SPECIFIER = new CPPElementType("STRUCT_ACCESS_SPECIFIER");
    IElementType STRUCT_BODY = new CPPElementType("STRUCT_BODY");
    IElementType STRUCT_DECLARATION = new CPPElementType("STRUCT_DECLARATION");
    /**
     * STRUCT_DECLARATOR and STRUCT_SPECIFIER are built by create methods. STRUCT_DECLARATION
     * between them, and STRUCT_BODY and STRUCT_ACCESS_SPECIFIER above, use the constructor. The
     * construction route decides nothing in createElement, where all five have an Impl branch.
     */
    IElementType STRUCT_DECLARATOR = CPPStructDeclaratorElementType.create("STRUCT_DECLARATOR");
    IElementType STRUCT_SPECIFIER = CPPStructSpecifierElementType.create("STRUCT_SPECIFIER");
    IElementType SWITCH_STATEMENT = new CPPElementType("SWITCH_STATEMENT");
    IElementType TARGET_SPECIFIER = new CPPElementType("TARGET_SPECIFIER");
    IElementType TEMPLATE_ARGUMENT = new CPPElementType("TEMPLATE_ARGUMENT");
    IElementType TEMPLATE_ARGUMENT_LIST = new CPPElementType("TEMPLATE_ARGUMENT_LIST");
    IElementType TEMPLATE_DECLARATION = new CPPElementType("TEMPLATE_DECLARATION");
    IElementType TEMPLATE_ID = new CPPElementType("TEMPLATE_ID");
    IElementType TEMPLATE_NAME = new CPPElementType("TEMPLATE_NAME");
    IElementType TEMPLATE_PARAMETER = new CPPElementType("TEMPLATE_PARAMETER");
    IElementType TEMPLATE_PARAMETER_LIST = new CPPElementType("TEMPLATE_PARAMETER_LIST");
    IElementType THIS_EXPRESSION = new CPPElementType("THIS_EXPRESSION");
    IElementType THROW_EXPRESSION = new CPPElementType("THROW_EXPRESSION");
    IElementType TRAILING_RETURN_TYPE = new CPPElementType("TRAILING_RETURN_TYPE");
    IElementType TRAILING_TYPE_SPECIFIER_SEQ = new CPPElementType("TRAILING_TYPE_SPECIFIER_SEQ");
    IElementType TRY_STATEMENT = new CPPElementType("TRY_STATEMENT");
    /**
     * TYPENAME_SPECIFIER sorts ahead of TYPE_ID and the other TYPE_ names because N (78) is below
     * the underscore (95). The factory chain follows the same order.
     */
    IElementType TYPENAME_SPECIFIER = new CPPElementType("TYPENAME_SPECIFIER");
    IElementType TYPE_ID = new CPPElementType("TYPE_ID");
    IElementType TYPE_ID_EXPRESSION = new CPPElementType("TYPE_ID_EXPRESSION");
    IElementType TYPE_ID_LIST = new CPPElementType("TYPE_ID_LIST");
    IElementType TYPE_NAME = new CPPElementType("TYPE_NAME");
    IElementType TYPE_PARAMETER = new CPPElementType("TYPE_PARAMETER");
    IElementType TYPE_QUALIFIER = new CPPElementType("TYPE_QUALIFIER");
    IElementType USING_DECLARATION = new CPPElementType("USING_DECLARATION");
    IElementType USING_DECLARATION_SPECIFIER = new CPPElementType("USING_DECLARATION_SPECIFIER");
    IElementType USING_DIRECTIVE = new CPPElementType("USING_DIRECTIVE");
    /**
     * WHILE_STATEMENT ends the composite block. DO_WHILE_STATEMENT is a separate type with its own
     * Impl, and the WHILE token type has no branch.
     */
    IElementType WHILE_STATEMENT = new CPPElementType("WHILE_STATEMENT");

    // Tokens
    IElementType ALIGNAS = new CPPTokenType("alignas");
    /**
     * From here on every constant is a CPPTokenType rather than a CPPElementType. For most of them
     * the argument is the exact source spelling, such as "alignof" here or "&" below; others pass
     * an uppercase label. No token constant appears in createElement, so a node carrying any of
     * them would reach the AssertionError there.
     */
    IElementType ALIGNOF = new CPPTokenType("alignof");
    /**
     * AND passes the one-character "&", LOGICAL_AND passes "&&" and AND_ASSIGN passes "&=". They
     * are three separate objects, so an identity test for AND never matches the other two.
     */
    IElementType AND = new CPPTokenType("&");
    IElementType AND_ASSIGN = new CPPTokenType("&=");
    IElementType ARROW = new CPPTokenType("->");
    /**
     * ARTHMETIC_OPERATOR passes its own name as the argument, not an operator spelling. Each
     * operator listed separately, such as PLUS "+" or MULTIPLY "*", is a different object, so a
     * test for this constant matches none of them.
     */
    IElementType ARTHMETIC_OPERATOR = new CPPTokenType("ARTHMETIC_OPERATOR");
    IElementType ASM = new CPPTokenType("asm");
    IElementType ASSIGN = new CPPTokenType("=");
    IElementType AUTO = new CPPTokenType("auto");
    /**
     * BAD_PP_DIRECTIVE is a token type, not a composite one, so unlike PP_DIRECTIVE it has no
     * createElement branch.
     */
    IElementType BAD_PP_DIRECTIVE = new CPPTokenType("BAD_PP_DIRECTIVE");
    IElementType BEGINNING_OF_FILE = new CPPTokenType("");
    /**
     * BINARY_CONSTANT, DECIMAL_CONSTANT, HEX_CONSTANT and OCTAL_CONSTANT pass uppercase labels
     * rather than source text, as do FLOATING_CONSTANT and its two variants. All seven are token
     * types, distinct from the composite INTEGER_CONSTANT and FLOAT_CONSTANT, which do have
     * createElement branches.
     */
    IElementType BINARY_CONSTANT = new CPPTokenType("BINARY_CONSTANT");
    IElementType BLOCK_COMMENT = new CPPTokenType("BLOCK_COMMENT");
    IElementType BOOL = new CPPTokenType("bool");
    IElementType BREAK = new CPPTokenType("break");
    IElementType CASE = new CPPTokenType("case");
    IElementType CATCH = new CPPTokenType("catch");
    /**
     * CCET_HALF through CCET_UINT8 are nine token types whose arguments are type-name spellings.
     * They are separate objects from keyword tokens such as INT, SHORT or CHAR, so an identity
     * test for INT does not match CCET_INT32.
     */
    IElementType CCET_HALF = new CPPTokenType("half");
    IElementType CCET_INT16 = new CPPTokenType("int16_t");
    IElementType CCET_INT32 = new CPPTokenType("int32_t");
    IElementType CCET_INT64 = new CPPTokenType("int64_t");
    IElementType CCET_INT8 = new CPPTokenType("int8_t");
    IElementType CCET_UINT16 = new CPPTokenType("uint16_t");
    IElementType CCET_UINT32 = new CPPTokenType("uint32_t");
    IElementType CCET_UINT64 = new CPPTokenType("uint64_t");
    IElementType CCET_UINT8 = new CPPTokenType("uint8_t");
    IElementType CHAR = new CPPTokenType("char");
    IElementType CHAR16_T = new CPPTokenType("char16_t");
    IElementType CHAR32_T = new CPPTokenType("char32_t");
    /**
     * CHAR_TEXT and STRING_TEXT are labelled token types, while SINGLE_QUOTE and DOUBLE_QUOTE
     * carry the quote characters themselves. CHAR_CONSTANT and STRING_LITERAL are the composite
     * types that createElement wraps.
     */
    IElementType CHAR_TEXT = new CPPTokenType("CHAR_TEXT");
    IElementType CLASS = new CPPTokenType("class");
    IElementType COLON = new CPPTokenType(":");
    IElementType COMMA = new CPPTokenType(",");
    IElementType COMPLEMENT = new CPPTokenType("~");
    /**
     * The argument keeps the exact spelling "_Complex", with a leading underscore and a capital C,
     * unlike the all-lowercase keyword spellings around it.
     */
    IElementType COMPLEX = new CPPTokenType("_Complex");
    IElementType COND = new CPPTokenType("?");
    IElementType CONST = new CPPTokenType("const");
    IElementType CONSTEXPR = new CPPTokenType("constexpr");
    IElementType CONST_CAST = new CPPTokenType("const_cast");
    IElementType CONTINUE = new CPPTokenType("continue");
    IElementType DECIMAL_CONSTANT = new CPPTokenType("DECIMAL_CONSTANT");
    IElementType DECLTYPE = new CPPTokenType("decltype");
    IElementType DECREMENT = new CPPTokenType("--");
    IElementType DEFAULT = new CPPTokenType("default");
    IElementType DELETE = new CPPTokenType("delete");
    IElementType DIVIDE = new CPPTokenType("/");
    IElementType DIVIDE_ASSIGN = new CPPTokenType("/=");
    IElementType DO = new CPPTokenType("do");
    IElementType DOT = new CPPTokenType(".");
    IElementType DOUBLE = new CPPTokenType("double");
    /**
     * After escape processing, the Java literal "\"" is a single double-quote character.
     * RSTRING_QUOTE further down is two characters long.
     */
    IElementType DOUBLE_QUOTE = new CPPTokenType("\"");
    IElementType DYNAMIC_CAST = new CPPTokenType("dynamic_cast");
    /**
     * ELSE passes the uppercase "ELSE" while PP_ELSE passes "else". They are distinct objects, so
     * identity checks keep ELSE and PP_ELSE apart whatever strings they carry.
     */
    IElementType ELSE = new CPPTokenType("ELSE");
    IElementType ENUM = new CPPTokenType("enum");
    IElementType EQUAL = new CPPTokenType("==");
    /**
     * ESCAPE_SEQUENCE and INVALID_ESCAPE_SEQUENCE are separate labelled token types. Code that
     * tests only for ESCAPE_SEQUENCE does not see the invalid kind.
     */
    IElementType ESCAPE_SEQUENCE = new CPPTokenType("ESCAPE_SEQUENCE");
    IElementType EXPLICIT = new CPPTokenType("explicit");
    IElementType EXTERN = new CPPTokenType("extern");
    IElementType EXT_LOCATION_DIGIT = new CPPTokenType("EXT_LOCATION_DIGIT");
    /**
     * The Java literal "\\n" is two characters, a backslash and the letter n, not a line break. It
     * is only the argument passed to CPPTokenType.
     */
    IElementType EXT_LOCATION_EOL = new CPPTokenType("\\n");
    /**
     * EXT_LOCATION_POUND passes "#", while PP_POUND passes the label "PP_POUND". They are two
     * unrelated token objects.
     */
    IElementType EXT_LOCATION_POUND = new CPPTokenType("#");
    IElementType EXT_LOCATION_STR = new CPPTokenType("EXT_LOCATION_STR");
    /**
     * EXT_LOCATION_WS passes a one-space string. PP_HWS is a separate labelled type, so a check
     * for one does not cover the other.
     */
    IElementType EXT_LOCATION_WS = new CPPTokenType(" ");
    IElementType FALSE = new CPPTokenType("false");
    IElementType FINAL = new CPPTokenType("final");
    IElementType FLOAT = new CPPTokenType("float");
    IElementType FLOATING_CONSTANT = new CPPTokenType("FLOATING_CONSTANT");
    IElementType FLOATING_EXP_CONSTANT = new CPPTokenType("FLOATING_EXP_CONSTANT");
    IElementType FLOATING_HEX_CONSTANT = new CPPTokenType("FLOATING_HEX_CONSTANT");
    IElementType FOR = new CPPTokenType("for");
    IElementType FRIEND = new CPPTokenType("friend");
    IElementType GE = new CPPTokenType(">=");
    IElementType GOTO = new CPPTokenType("goto");
    IElementType GT = new CPPTokenType(">");
    IElementType HEX_CONSTANT = new CPPTokenType("HEX_CONSTANT");
    /**
     * IDENT is a token type with a label argument. Unlike the composite IDENTIFIER, it has no
     * createElement branch.
     */
    IElementType IDENT = new CPPTokenType("IDENT");
    /**
     * IF passes "IF" in capitals while PP_IF passes "if". Comparing the two strings while ignoring
     * case would equate them; == on the objects never does.
     */
    IElementType IF = new CPPTokenType("IF");
    IElementType INCREMENT = new CPPTokenType("++");
    IElementType INLINE = new CPPTokenType("inline");
    IElementType INT = new CPPTokenType("int");
    IElementType INVALID_ESCAPE_SEQUENCE = new CPPTokenType("INVALID_ESCAPE_SEQUENCE");
    IElementType LBRACE = new CPPTokenType("{");
    IElementType LBRACKET = new CPPTokenType("[");
    IElementType LE = new CPPTokenType("<=");
    IElementType LEFT_SHIFT = new CPPTokenType("<<");
    IElementType LEFT_SHIFT_ASSIGN = new CPPTokenType("<<=");
    /**
     * LEGACY_ATTRIBUTE_TOKEN is the only attribute-related token type here. The composite
     * LEGACY_ATTRIBUTE_SPECIFIER has a createElement branch, but this token does not.
     */
    IElementType LEGACY_ATTRIBUTE_TOKEN = new CPPTokenType("__attribute__");
    /**
     * LINE_COMMENT and BLOCK_COMMENT are labelled token types with no factory branch. Nothing in
     * this interface groups them together, so code that treats both alike must name both.
     */
    IElementType LINE_COMMENT = new CPPTokenType("LINE_COMMENT");
    IElementType LINE_CONTINUATION = new CPPTokenType("LINE_CONTINUATION");
    IElementType LOGICAL_AND = new CPPTokenType("&&");
    IElementType LOGICAL_OR = new CPPTokenType("||");
    IElementType LONG = new CPPTokenType("long");
    IElementType LPAREN = new CPPTokenType("(");
    IElementType LT = new CPPTokenType("<");
    IElementType MINUS = new CPPTokenType("-");
    IElementType MINUS_ASSIGN = new CPPTokenType("-=");
    IElementType MODULO = new CPPTokenType("%");
    IElementType MODULO_ASSIGN = new CPPTokenType("%=");
    /**
     * The seven MSQ_ tokens each pass a spelling that starts and ends with two underscores.
     * Because they are separate objects, an identity test for MSQ_GLOBAL_MEMORY matches none of
     * the other six.
     */
    IElementType MSQ_CUBE_ACCUMULATOR = new CPPTokenType("__cc__");
    IElementType MSQ_CUBE_BUFFER = new CPPTokenType("__cbuf__");
    IElementType MSQ_CUBE_INPUT_A = new CPPTokenType("__ca__");
    IElementType MSQ_CUBE_INPUT_B = new CPPTokenType("__cb__");
    IElementType MSQ_GLOBAL_MEMORY = new CPPTokenType("__gm__");
    IElementType MSQ_SHARED_MEMORY = new CPPTokenType("__sm__");
    IElementType MSQ_UNIFIED_BUFFER = new CPPTokenType("__ubuf__");
    IElementType MULTIPLY = new CPPTokenType("*");
    IElementType MULTIPLY_ASSIGN = new CPPTokenType("*=");
    IElementType MUTABLE = new CPPTokenType("mutable");
    IElementType NAMESPACE = new CPPTokenType("namespace");
    IElementType NEW = new CPPTokenType("new");
    IElementType NOEXCEPT = new CPPTokenType("noexcept");
    IElementType NOT = new CPPTokenType("!");
    IElementType NOT_EQUAL = new CPPTokenType("!=");
    /**
     * NS_SEP is the two-character "::" token. COLON ":" is a separate object, so a test for COLON
     * never matches NS_SEP.
     */
    IElementType NS_SEP = new CPPTokenType("::");
    IElementType NULLPTR = new CPPTokenType("nullptr");
    IElementType OCTAL_CONSTANT = new CPPTokenType("OCTAL_CONSTANT");
    IElementType OPERATOR = new CPPTokenType("operator");
    IElementType OR = new CPPTokenType("|");
    IElementType OR_ASSIGN = new CPPTokenType("|=");
    IElementType OVERRIDE = new CPPTokenType("override");
    IElementType PLUS = new CPPTokenType("+");
    IElementType PLUS_ASSIGN = new CPPTokenType("+=");
    /**
     * PM_ARROW and PM_DOT pass labels, not operator text. ARROW "->" and DOT "." are distinct
     * token objects.
     */
    IElementType PM_ARROW = new CPPTokenType("PM_ARROW");
    IElementType PM_DOT = new CPPTokenType("PM_DOT");
    IElementType PP_DEFINE = new CPPTokenType("define");
    IElementType PP_ELIF = new CPPTokenType("elif");
    IElementType PP_ELSE = new CPPTokenType("else");
    IElementType PP_ENDIF = new CPPTokenType("endif");
    IElementType PP_EOL = new CPPTokenType("PP_EOL");
    IElementType PP_ERROR = new CPPTokenType("error");
    IElementType PP_ESCAPE = new CPPTokenType("PP_ESCAPE");
    IElementType PP_HWS = new CPPTokenType("PP_HWS");
    IElementType PP_IF = new CPPTokenType("if");
    IElementType PP_IFDEF = new CPPTokenType("ifdef");
    IElementType PP_IFNDEF = new CPPTokenType("ifndef");
    IElementType PP_INCLUDE = new CPPTokenType("include");
    IElementType PP_LINE = new CPPTokenType("line");
    IElementType PP_POUND = new CPPTokenType("PP_POUND");
    IElementType PP_PRAGMA = new CPPTokenType("pragma");
    /**
     * PP_SEMICOLON is built with ";", while SEMICOLON below is built with the label "SEMICOLON".
     * The two are not interchangeable, so code must test for the intended one.
     */
    IElementType PP_SEMICOLON = new CPPTokenType(";");
    IElementType PP_TEXT = new CPPTokenType("PP_TEXT");
    IElementType PP_UNDEF = new CPPTokenType("undef");
    IElementType PP_UNKNOWN = new CPPTokenType("PP_UNKNOWN");
    IElementType PRIVATE = new CPPTokenType("private");
    IElementType PROTECTED = new CPPTokenType("protected");
    IElementType PUBLIC = new CPPTokenType("public");
    IElementType RBRACE = new CPPTokenType("}");
    IElementType RBRACKET = new CPPTokenType("]");
    IElementType REGISTER = new CPPTokenType("register");
    IElementType REINTERPRET_CAST = new CPPTokenType("reinterpret_cast");
    IElementType RESTRICT = new CPPTokenType("restrict");
    IElementType RETURN = new CPPTokenType("return");
    IElementType RIGHT_SHIFT = new CPPTokenType(">>");
    IElementType RIGHT_SHIFT_ASSIGN = new CPPTokenType(">>=");
    IElementType RPAREN = new CPPTokenType(")");
    /**
     * RSTRING_QUOTE's argument is two characters, a double quote followed by an opening
     * parenthesis. It is separate from DOUBLE_QUOTE and LPAREN, so a test for either of those does
     * not match it.
     */
    IElementType RSTRING_QUOTE = new CPPTokenType("\"(");
    IElementType SEMICOLON = new CPPTokenType("SEMICOLON");
    IElementType SHORT = new CPPTokenType("short");
    IElementType SIGNED = new CPPTokenType("signed");
    /**
     * SINGLE_QUOTE passes a one-character apostrophe string, which needs no escape inside a Java
     * string literal, unlike the double quote above.
     */
    IElementType SINGLE_QUOTE = new CPPTokenType("'");
    IElementType SIZEOF = new CPPTokenType("sizeof");
    IElementType STATIC = new CPPTokenType("static");
    IElementType STATIC_ASSERT = new CPPTokenType("static_assert");
    IElementType STATIC_CAST = new CPPTokenType("static_cast");
    IElementType STRING_TEXT = new CPPTokenType("STRING_TEXT");
    IElementType STRUCT = new CPPTokenType("struct");
    IElementType SWITCH = new CPPTokenType("switch");
    IElementType TEMPLATE = new CPPTokenType("template");
    IElementType THIS = new CPPTokenType("this");
    IElementType THREAD_LOCAL = new CPPTokenType("thread_local");
    IElementType THROW = new CPPTokenType("throw");
    IElementType TRUE = new CPPTokenType("true");
    IElementType TRY = new CPPTokenType("try");
    /**
     * TS_GLOBAL's argument uses double underscores, while the other three TS_ tokens pass plain
     * lowercase words. All four are separate token objects with no createElement branch.
     */
    IElementType TS_AICORE = new CPPTokenType("aicore");
    IElementType TS_AICPU = new CPPTokenType("aicpu");
    IElementType TS_GLOBAL = new CPPTokenType("__global__");
    IElementType TS_HOST = new CPPTokenType("host");
    IElementType TYPEDEF = new CPPTokenType("typedef");
    IElementType TYPEID = new CPPTokenType("typeid");
    IElementType TYPENAME = new CPPTokenType("typename");
    IElementType UNION = new CPPTokenType("union");
    IElementType UNSIGNED = new CPPTokenType("unsigned");
    IElementType USING = new CPPTokenType("using");
    /**
     * VARARGS is the single "..." token. DOT "." is a different object, so three DOT tokens and
     * one VARARGS token never compare equal.
     */
    IElementType VARARGS = new CPPTokenType("...");
    IElementType VIRTUAL = new CPPTokenType("virtual");
    IElementType VOID = new CPPTokenType("void");
    IElementType VOLATILE = new CPPTokenType("volatile");
    IElementType WCHAR_T = new CPPTokenType("wchar_t");
    IElementType WHILE = new CPPTokenType("while");
    IElementType XOR = new CPPTokenType("^");
    /**
     * XOR_ASSIGN closes the token block. Adding a token type needs only a constant here, since
     * tokens get no createElement branch, whereas a new composite type also needs a test in the
     * factory.
     */
    IElementType XOR_ASSIGN = new CPPTokenType("^=");

    /**
     * As a member class of an interface, Factory is implicitly public and static. It declares no
     * fields and only the static createElement, so callers invoke
     * CPPElementTypes.Factory.createElement(node) without creating an instance.
     */
    class Factory {
        /**
         * createElement builds a fresh PSI wrapper: the first matching test returns a new Impl
         * whose constructor receives the same node, so two calls with one node yield two distinct
         * wrappers. It never returns null, because every path either returns a new object or
         * throws. For a CALL_EXPRESSION node, the 46 tests from ABSTRACT_DECLARATOR to
         * BUILTIN_TYPE fail, the next one succeeds, and a CPPCallExpressionImpl is returned. A
         * null node throws NullPointerException at getElementType.
         */
        public static PsiElement createElement(ASTNode node) {
            // Reading the type once into a local lets all 228 comparisons below use one value
            // instead of calling getElementType per test. A null type matches none of the
            // constructor-built constants, since a new expression never yields null.
            IElementType elementType = node.getElementType();
            // Reference equality is enough here because each constant is a single static final
            // object shared by all code that names it. An element type with the same debug string
            // but created elsewhere would not match.
            if (elementType == ABSTRACT_DECLARATOR) return new CPPAbstractDeclaratorImpl(node);
            if (elementType == ACCESS_SPECIFIER) return new CPPAccessSpecifierImpl(node);
            if (elementType == ADDRESS_OF_EXPRESSION) return new CPPAddressOfExpressionImpl(node);
            if (elementType == ADD_ASSIGN_EXPRESSION) return new CPPAddAssignExpressionImpl(node);
            if (elementType == ADD_EXPRESSION) return new CPPAddExpressionImpl(node);
            if (elementType == ALIAS_DECLARATION) return new CPPAliasDeclarationImpl(node);
            if (elementType == ALIGNMENT_SPECIFIER) return new CPPAlignmentSpecifierImpl(node);
            if (elementType == ALIGN_OF_EXPRESSION) return new CPPAlignOfExpressionImpl(node);
            if (elementType == AMBIGUOUS_BLOCK_ITEM) return new CPPAmbiguousBlockItemImpl(node);
            if (elementType == AMBIGUOUS_CAST_EXPRESSION) return new CPPAmbiguousCastExpressionImpl(node);
            if (elementType == AMBIGUOUS_CAST_EXPRESSION_CALL_CASE) return new CPPAmbiguousCastExpressionCallCaseImpl(node);
            if (elementType == AMBIGUOUS_CAST_EXPRESSION_PREFIX_OR_INFIX_CASE) return new CPPAmbiguousCastExpressionPrefixOrInfixCaseImpl(node);
            if (elementType == AMBIGUOUS_DECL_OR_FUNCTION) return new CPPAmbiguousDeclOrFunctionImpl(node);
            if (elementType == AMBIGUOUS_DECL_OR_MULTIPLY) return new CPPAmbiguousDeclOrMultiplyImpl(node);
            if (elementType == AMBIGUOUS_DIRECT_DECL) return new CPPAmbiguousDirectDeclImpl(node);
            if (elementType == AMBIGUOUS_IDENTIFIER) return new CPPAmbiguousIdentifierImpl(node);
            if (elementType == ARGUMENT_LIST) return new CPPArgumentListImpl(node);
            if (elementType == ARRAY_INDEX_EXPRESSION) return new CPPArrayIndexExpressionImpl(node);
            if (elementType == ARROW_EXPRESSION) return new CPPArrowExpressionImpl(node);
            if (elementType == ASM_DEFINITION) return new CPPAsmDefinitionImpl(node);
            // ADD_ASSIGN_EXPRESSION, BIT_AND_ASSIGN_EXPRESSION, MODULO_ASSIGN_EXPRESSION and the
            // other compound forms each have their own branch and Impl class, so a node of those
            // types never becomes CPPAssignExpressionImpl.
            if (elementType == ASSIGN_EXPRESSION) return new CPPAssignExpressionImpl(node);
            if (elementType == ATTRIBUTE) return new CPPAttributeImpl(node);
            if (elementType == ATTRIBUTE_ARGUMENT_CLAUSE) return new CPPAttributeArgumentClauseImpl(node);
            if (elementType == ATTRIBUTE_ARGUMENT_TEXT) return new CPPAttributeArgumentTextImpl(node);
            if (elementType == ATTRIBUTE_DECLARATION) return new CPPAttributeDeclarationImpl(node);
            if (elementType == ATTRIBUTE_SCOPED_TOKEN) return new CPPAttributeScopedTokenImpl(node);
            if (elementType == ATTRIBUTE_SPECIFIER) return new CPPAttributeSpecifierImpl(node);
            if (elementType == ATTRIBUTE_SPECIFIER_SEQ) return new CPPAttributeSpecifierSeqImpl(node);
            if (elementType == ATTRIBUTE_TOKEN) return new CPPAttributeTokenImpl(node);
            if (elementType == BASE_CLAUSE) return new CPPBaseClauseImpl(node);
            if (elementType == BASE_SPECIFIER) return new CPPBaseSpecifierImpl(node);
            if (elementType == BIT_AND_ASSIGN_EXPRESSION) return new CPPBitAndAssignExpressionImpl(node);
            if (elementType == BIT_AND_EXPRESSION) return new CPPBitAndExpressionImpl(node);
            if (elementType == BIT_OR_ASSIGN_EXPRESSION) return new CPPBitOrAssignExpressionImpl(node);
            if (elementType == BIT_OR_EXPRESSION) return new CPPBitOrExpressionImpl(node);
            if (elementType == BIT_XOR_ASSIGN_EXPRESSION) return new CPPBitXorAssignExpressionImpl(node);
            if (elementType == BIT_XOR_EXPRESSION) return new CPPBitXorExpressionImpl(node);
            if (elementType == BOGUS_BLOCK_ITEM) return new CPPBogusBlockItemImpl(node);
            if (elementType == BOGUS_DECLARATION) return new CPPBogusDeclarationImpl(node);
            if (elementType == BOOLEAN_LITERAL) return new CPPBooleanLiteralImpl(node);
            if (elementType == BRACED_INIT_LIST) return new CPPBracedInitListImpl(node);
            if (elementType == BRACE_INITED_OBJECT) return new CPPBraceInitedObjectImpl(node);
            if (elementType == BRACE_INITED_OBJECT_EXPRESSION) return new CPPBraceInitedObjectExpressionImpl(node);
            if (elementType == BRACKETED_EXPRESSION) return new CPPBracketedExpressionImpl(node);
            if (elementType == BREAK_STATEMENT) return new CPPBreakStatementImpl(node);
            if (elementType == BUILTIN_TYPE) return new CPPBuiltinTypeImpl(node);
            if (elementType == CALL_EXPRESSION) return new CPPCallExpressionImpl(node);
            if (elementType == CAPTURE) return new CPPCaptureImpl(node);
            if (elementType == CASE_STATEMENT) return new CPPCaseStatementImpl(node);
            // CAST_EXPRESSION is tested separately from the AMBIGUOUS_CAST types and from
            // CONST_CAST_, DYNAMIC_CAST_, REINTERPRET_CAST_ and STATIC_CAST_EXPRESSION, each of
            // which builds its own Impl. CAST_LEVEL_EXPRESSION has no test at all.
            if (elementType == CAST_EXPRESSION) return new CPPCastExpressionImpl(node);
            if (elementType == CATCH_HANDLER) return new CPPCatchHandlerImpl(node);
            if (elementType == CHAR_CONSTANT) return new CPPCharConstantImpl(node);
            if (elementType == CLASS_OR_DECLTYPE) return new CPPClassOrDecltypeImpl(node);
            if (elementType == COMMA_EXPRESSION) return new CPPCommaExpressionImpl(node);
            if (elementType == COMPLEMENT_EXPRESSION) return new CPPComplementExpressionImpl(node);
            if (elementType == COMPOUND_LITERAL_EXPRESSION) return new CPPCompoundLiteralExpressionImpl(node);
            if (elementType == COMPOUND_STATEMENT) return new CPPCompoundStatementImpl(node);
            if (elementType == CONDITIONAL_EXPRESSION) return new CPPConditionalExpressionImpl(node);
            if (elementType == CONDITION_DECLARATION) return new CPPConditionDeclarationImpl(node);
            if (elementType == CONST_CAST_EXPRESSION) return new CPPConstCastExpressionImpl(node);
            if (elementType == CONTINUE_STATEMENT) return new CPPContinueStatementImpl(node);
            if (elementType == CONVERSION_FUNCTION_ID) return new CPPConversionFunctionIdImpl(node);
            if (elementType == DECLARATION_LIST) return new CPPDeclarationListImpl(node);
            if (elementType == DECLARATION_PREFIX) return new CPPDeclarationPrefixImpl(node);
            if (elementType == DECLARATION_SPECIFIERS) return new CPPDeclarationSpecifiersImpl(node);
            if (elementType == DECLTYPE_SPECIFIER) return new CPPDecltypeSpecifierImpl(node);
            if (elementType == DEFAULT_STATEMENT) return new CPPDefaultStatementImpl(node);
            if (elementType == DELETE_EXPRESSION) return new CPPDeleteExpressionImpl(node);
            if (elementType == DEREFERENCE_EXPRESSION) return new CPPDereferenceExpressionImpl(node);
            if (elementType == DESIGNATION) return new CPPDesignationImpl(node);
            if (elementType == DESIGNATOR) return new CPPDesignatorImpl(node);
            if (elementType == DESTRUCTOR_ID) return new CPPDestructorIdImpl(node);
            if (elementType == DIRECT_ABSTRACT_DECLARATOR) return new CPPDirectAbstractDeclaratorImpl(node);
            if (elementType == DIRECT_ABSTRACT_DECLARATOR_ARRAY) return new CPPDirectAbstractDeclaratorArrayImpl(node);
            if (elementType == DIRECT_DECLARATOR) return new CPPDirectDeclaratorImpl(node);
            if (elementType == DIRECT_DECLARATOR_ARRAY) return new CPPDirectDeclaratorArrayImpl(node);
            if (elementType == DIRECT_FUNCTION_DECLARATOR) return new CPPDirectFunctionDeclaratorImpl(node);
            if (elementType == DIVIDE_ASSIGN_EXPRESSION) return new CPPDivideAssignExpressionImpl(node);
            if (elementType == DIVIDE_EXPRESSION) return new CPPDivideExpressionImpl(node);
            if (elementType == DO_WHILE_STATEMENT) return new CPPDoWhileStatementImpl(node);
            if (elementType == DYNAMIC_CAST_EXPRESSION) return new CPPDynamicCastExpressionImpl(node);
            if (elementType == DYNAMIC_EXCEPTION_SPECIFICATION) return new CPPDynamicExceptionSpecificationImpl(node);
            if (elementType == ELABORATED_TYPE_SPECIFIER) return new CPPElaboratedTypeSpecifierImpl(node);
            if (elementType == EMPTY_DECLARATION) return new CPPEmptyDeclarationImpl(node);
            // This branch compares against whatever object CPPEnumeratorElementType.create
            // returned when the interface was initialized, so it matches only nodes that carry
            // that same instance as their type.
            if (elementType == ENUMERATOR) return new CPPEnumeratorImpl(node);
            if (elementType == ENUM_BASE) return new CPPEnumBaseImpl(node);
            if (elementType == ENUM_SPECIFIER) return new CPPEnumSpecifierImpl(node);
            if (elementType == EQUAL_EXPRESSION) return new CPPEqualExpressionImpl(node);
            if (elementType == EXCEPTION_DECLARATION) return new CPPExceptionDeclarationImpl(node);
            if (elementType == EXPLICIT_INSTANTIATION) return new CPPExplicitInstantiationImpl(node);
            if (elementType == EXPLICIT_SPECIALIZATION) return new CPPExplicitSpecializationImpl(node);
            // EXPRESSION_STATEMENT and EXPRESSION_UNIT each have a test, but the plain EXPRESSION
            // type has none. The shared name prefix plays no part, because == compares objects,
            // not strings.
            if (elementType == EXPRESSION_STATEMENT) return new CPPExpressionStatementImpl(node);
            if (elementType == EXPRESSION_UNIT) return new CPPExpressionUnitImpl(node);
            if (elementType == EXT_LOCATION_DIRECTIVE) return new CPPExtLocationDirectiveImpl(node);
            if (elementType == FLOAT_CONSTANT) return new CPPFloatConstantImpl(node);
            if (elementType == FOR_RANGE_DECLARATION) return new CPPForRangeDeclarationImpl(node);
            if (elementType == FOR_RANGE_INITIALIER) return new CPPForRangeInitialierImpl(node);
            if (elementType == FOR_RANGE_STATEMENT) return new CPPForRangeStatementImpl(node);
            if (elementType == FOR_STATEMENT) return new CPPForStatementImpl(node);
            if (elementType == FUNCTIONAL_CONVERSION_EXPRESSION) return new CPPFunctionalConversionExpressionImpl(node);
            if (elementType == FUNCTION_DECLARATOR) return new CPPFunctionDeclaratorImpl(node);
            if (elementType == FUNCTION_DEFINITION) return new CPPFunctionDefinitionImpl(node);
            if (elementType == FUNCTION_SPECIFIER) return new CPPFunctionSpecifierImpl(node);
            if (elementType == GOTO_STATEMENT) return new CPPGotoStatementImpl(node);
            if (elementType == GREATER_THAN_EXPRESSION) return new CPPGreaterThanExpressionImpl(node);
            if (elementType == GREATER_THAN_OR_EQUAL_EXPRESSION) return new CPPGreaterThanOrEqualExpressionImpl(node);
            // IDENTIFIER is wrapped in CPPIdentifierImpl. The IDENT token type has no test, so a
            // node of type IDENT passed here would throw.
            if (elementType == IDENTIFIER) return new CPPIdentifierImpl(node);
            if (elementType == IDENTIFIER_LIST) return new CPPIdentifierListImpl(node);
            if (elementType == ID_EXPRESSION) return new CPPIdExpressionImpl(node);
            if (elementType == IF_STATEMENT) return new CPPIfStatementImpl(node);
            if (elementType == INDEXER) return new CPPIndexerImpl(node);
            if (elementType == INITIALIZER_LIST) return new CPPInitializerListImpl(node);
            if (elementType == INIT_DECLARATOR) return new CPPInitDeclaratorImpl(node);
            if (elementType == INIT_DECLARATOR_LIST) return new CPPInitDeclaratorListImpl(node);
            if (elementType == INTEGER_CONSTANT) return new CPPIntegerConstantImpl(node);
            if (elementType == LABELED_STATEMENT) return new CPPLabeledStatementImpl(node);
            if (elementType == LAMBDA_CAPTURE) return new CPPLambdaCaptureImpl(node);
            if (elementType == LAMBDA_CAPTURE_DEFAULT) return new CPPLambdaCaptureDefaultImpl(node);
            if (elementType == LAMBDA_DECLARATOR) return new CPPLambdaDeclaratorImpl(node);
            if (elementType == LAMBDA_EXPRESSION) return new CPPLambdaExpressionImpl(node);
            if (elementType == LEFT_SHIFT_ASSIGN_EXPRESSION) return new CPPLeftShiftAssignExpressionImpl(node);
            if (elementType == LEFT_SHIFT_EXPRESSION) return new CPPLeftShiftExpressionImpl(node);
            if (elementType == LEGACY_ATTRIBUTE_SPECIFIER) return new CPPLegacyAttributeSpecifierImpl(node);
            if (elementType == LESS_THAN_EXPRESSION) return new CPPLessThanExpressionImpl(node);
            if (elementType == LESS_THAN_OR_EQUAL_EXPRESSION) return new CPPLessThanOrEqualExpressionImpl(node);
            if (elementType == LINKAGE_SPECIFICATION) return new CPPLinkageSpecificationImpl(node);
            if (elementType == LINKAGE_STRING) return new CPPLinkageStringImpl(node);
            if (elementType == LITERAL_OPERATOR_ID) return new CPPLiteralOperatorIdImpl(node);
            if (elementType == LOGICAL_AND_EXPRESSION) return new CPPLogicalAndExpressionImpl(node);
            if (elementType == LOGICAL_OR_EXPRESSION) return new CPPLogicalOrExpressionImpl(node);
            if (elementType == MACROISH_DECLARATION) return new CPPMacroishDeclarationImpl(node);
            if (elementType == MACRO_ARGUMENT) return new CPPMacroArgumentImpl(node);
            if (elementType == MEMBER_EXPRESSION) return new CPPMemberExpressionImpl(node);
            if (elementType == MEMBER_ID) return new CPPMemberIdImpl(node);
            if (elementType == MEMORY_SPACE_QUALIFIER) return new CPPMemorySpaceQualifierImpl(node);
            if (elementType == MEM_INITIALIZER) return new CPPMemInitializerImpl(node);
            if (elementType == MEM_INITIALIZER_CLAUSE) return new CPPMemInitializerClauseImpl(node);
            if (elementType == MEM_INITIALIZER_TARGET) return new CPPMemInitializerTargetImpl(node);
            if (elementType == MINUS_ASSIGN_EXPRESSION) return new CPPMinusAssignExpressionImpl(node);
            if (elementType == MINUS_EXPRESSION) return new CPPMinusExpressionImpl(node);
            if (elementType == MODULO_ASSIGN_EXPRESSION) return new CPPModuloAssignExpressionImpl(node);
            if (elementType == MODULO_EXPRESSION) return new CPPModuloExpressionImpl(node);
            if (elementType == MULTIPLY_ASSIGN_EXPRESSION) return new CPPMultiplyAssignExpressionImpl(node);
            if (elementType == MULTIPLY_EXPRESSION) return new CPPMultiplyExpressionImpl(node);
            if (elementType == NAMED_TYPE) return new CPPNamedTypeImpl(node);
            if (elementType == NAMESPACE_ALIAS_DEFINITION) return new CPPNamespaceAliasDefinitionImpl(node);
            if (elementType == NAMESPACE_DEFINITION) return new CPPNamespaceDefinitionImpl(node);
            if (elementType == NEGATE_EXPRESSION) return new CPPNegateExpressionImpl(node);
            if (elementType == NEW_CLAUSE) return new CPPNewClauseImpl(node);
            if (elementType == NEW_CLAUSE_ALL) return new CPPNewClauseAllImpl(node);
            if (elementType == NEW_CLAUSE_TYPE_INIT) return new CPPNewClauseTypeInitImpl(node);
            if (elementType == NEW_DECLARATOR) return new CPPNewDeclaratorImpl(node);
            if (elementType == NEW_EXPRESSION) return new CPPNewExpressionImpl(node);
            if (elementType == NEW_INITIALIZER) return new CPPNewInitializerImpl(node);
            if (elementType == NEW_TYPE_ID) return new CPPNewTypeIdImpl(node);
            if (elementType == NOEXCEPT_EXPRESSION) return new CPPNoexceptExpressionImpl(node);
            if (elementType == NOEXCEPT_SPECIFICATION) return new CPPNoexceptSpecificationImpl(node);
            if (elementType == NON_POINTER_ABSTRACT_PACK_DECLARATOR) return new CPPNonPointerAbstractPackDeclaratorImpl(node);
            if (elementType == NOT_EQUAL_EXPRESSION) return new CPPNotEqualExpressionImpl(node);
            if (elementType == NOT_EXPRESSION) return new CPPNotExpressionImpl(node);
            if (elementType == NUMIFY_EXPRESSION) return new CPPNumifyExpressionImpl(node);
            if (elementType == OPAQUE_ENUM_DECLARATION) return new CPPOpaqueEnumDeclarationImpl(node);
            if (elementType == OPERATOR_FUNCTION_ID) return new CPPOperatorFunctionIdImpl(node);
            if (elementType == PARAMETERS_AND_QUALIFIERS) return new CPPParametersAndQualifiersImpl(node);
            if (elementType == PARAMETER_DECLARATION) return new CPPParameterDeclarationImpl(node);
            if (elementType == PARAMETER_LIST) return new CPPParameterListImpl(node);
            if (elementType == PARAMETER_TYPE_LIST) return new CPPParameterTypeListImpl(node);
            if (elementType == PARSE_TEMPLATE_CONSTANT) return new CPPParseTemplateConstantImpl(node);
            if (elementType == PM_ARROW_EXPRESSION) return new CPPPmArrowExpressionImpl(node);
            if (elementType == PM_DOT_EXPRESSION) return new CPPPmDotExpressionImpl(node);
            if (elementType == POINTER_ABSTRACT_DECLARATOR) return new CPPPointerAbstractDeclaratorImpl(node);
            if (elementType == POINTER_ABSTRACT_PACK_DECLARATOR) return new CPPPointerAbstractPackDeclaratorImpl(node);
            if (elementType == POINTER_DECLARATOR) return new CPPPointerDeclaratorImpl(node);
            if (elementType == POINTER_FUNCTION_DECLARATOR) return new CPPPointerFunctionDeclaratorImpl(node);
            if (elementType == POINTER_LITERAL) return new CPPPointerLiteralImpl(node);
            if (elementType == POINTER_OPERATOR) return new CPPPointerOperatorImpl(node);
            if (elementType == POST_DECREMENT_EXPRESSION) return new CPPPostDecrementExpressionImpl(node);
            if (elementType == POST_INCREMENT_EXPRESSION) return new CPPPostIncrementExpressionImpl(node);
            // The class names differ in capitalization: CPPPPDirectiveElementType for the type,
            // CPPPpDirectiveImpl for the wrapper. A search for one spelling misses the other, but
            // the match itself is by identity.
            if (elementType == PP_DIRECTIVE) return new CPPPpDirectiveImpl(node);
            if (elementType == PRE_DECREMENT_EXPRESSION) return new CPPPreDecrementExpressionImpl(node);
            if (elementType == PRE_INCREMENT_EXPRESSION) return new CPPPreIncrementExpressionImpl(node);
            if (elementType == PSEUDO_DESTRUCTOR_NAME) return new CPPPseudoDestructorNameImpl(node);
            if (elementType == QUALIFIED_ID) return new CPPQualifiedIdImpl(node);
            if (elementType == QUALIFIED_NAMESPACE_SPECIFIER) return new CPPQualifiedNamespaceSpecifierImpl(node);
            if (elementType == REF_QUALIFIER) return new CPPRefQualifierImpl(node);
            if (elementType == REINTERPRET_CAST_EXPRESSION) return new CPPReinterpretCastExpressionImpl(node);
            if (elementType == RETURN_STATEMENT) return new CPPReturnStatementImpl(node);
            if (elementType == RIGHT_SHIFT_ASSIGN_EXPRESSION) return new CPPRightShiftAssignExpressionImpl(node);
            if (elementType == RIGHT_SHIFT_EXPRESSION) return new CPPRightShiftExpressionImpl(node);
            if (elementType == SIMPLE_DECLARATION) return new CPPSimpleDeclarationImpl(node);
            if (elementType == SIMPLE_TEMPLATE_ID) return new CPPSimpleTemplateIdImpl(node);
            if (elementType == SIZE_OF_EXPRESSION) return new CPPSizeOfExpressionImpl(node);
            if (elementType == SIZE_OF_PACK_EXPRESSION) return new CPPSizeOfPackExpressionImpl(node);
            if (elementType == SIZE_OF_TYPE_EXPRESSION) return new CPPSizeOfTypeExpressionImpl(node);
            if (elementType == STATIC_ASSERT_DECLARATION) return new CPPStaticAssertDeclarationImpl(node);
            if (elementType == STATIC_CAST_EXPRESSION) return new CPPStaticCastExpressionImpl(node);
            if (elementType == STORAGE_CLASS_SPECIFIER) return new CPPStorageClassSpecifierImpl(node);
            if (elementType == STRING_LITERAL) return new CPPStringLiteralImpl(node);
            if (elementType == STRUCT_ACCESS_SPECIFIER) return new CPPStructAccessSpecifierImpl(node);
            if (elementType == STRUCT_BODY) return new CPPStructBodyImpl(node);
            if (elementType == STRUCT_DECLARATION) return new CPPStructDeclarationImpl(node);
            if (elementType == STRUCT_DECLARATOR) return new CPPStructDeclaratorImpl(node);
            // STRUCT_SPECIFIER is the last of the eight create-built types in the chain. Every
            // remaining test up to the end compares against a constructor-built constant.
            if (elementType == STRUCT_SPECIFIER) return new CPPStructSpecifierImpl(node);
            if (elementType == SWITCH_STATEMENT) return new CPPSwitchStatementImpl(node);
            if (elementType == TARGET_SPECIFIER) return new CPPTargetSpecifierImpl(node);
            if (elementType == TEMPLATE_ARGUMENT) return new CPPTemplateArgumentImpl(node);
            if (elementType == TEMPLATE_ARGUMENT_LIST) return new CPPTemplateArgumentListImpl(node);
            if (elementType == TEMPLATE_DECLARATION) return new CPPTemplateDeclarationImpl(node);
            if (elementType == TEMPLATE_ID) return new CPPTemplateIdImpl(node);
            if (elementType == TEMPLATE_NAME) return new CPPTemplateNameImpl(node);
            if (elementType == TEMPLATE_PARAMETER) return new CPPTemplateParameterImpl(node);
            if (elementType == TEMPLATE_PARAMETER_LIST) return new CPPTemplateParameterListImpl(node);
            if (elementType == THIS_EXPRESSION) return new CPPThisExpressionImpl(node);
            if (elementType == THROW_EXPRESSION) return new CPPThrowExpressionImpl(node);
            if (elementType == TRAILING_RETURN_TYPE) return new CPPTrailingReturnTypeImpl(node);
            if (elementType == TRAILING_TYPE_SPECIFIER_SEQ) return new CPPTrailingTypeSpecifierSeqImpl(node);
            if (elementType == TRY_STATEMENT) return new CPPTryStatementImpl(node);
            if (elementType == TYPENAME_SPECIFIER) return new CPPTypenameSpecifierImpl(node);
            if (elementType == TYPE_ID) return new CPPTypeIdImpl(node);
            if (elementType == TYPE_ID_EXPRESSION) return new CPPTypeIdExpressionImpl(node);
            if (elementType == TYPE_ID_LIST) return new CPPTypeIdListImpl(node);
            if (elementType == TYPE_NAME) return new CPPTypeNameImpl(node);
            if (elementType == TYPE_PARAMETER) return new CPPTypeParameterImpl(node);
            if (elementType == TYPE_QUALIFIER) return new CPPTypeQualifierImpl(node);
            if (elementType == USING_DECLARATION) return new CPPUsingDeclarationImpl(node);
            if (elementType == USING_DECLARATION_SPECIFIER) return new CPPUsingDeclarationSpecifierImpl(node);
            if (elementType == USING_DIRECTIVE) return new CPPUsingDirectiveImpl(node);
            // This is the last of 228 tests, so a WHILE_STATEMENT node matches only after 227
            // failed comparisons in this linear chain. A new composite type needs both its
            // constant above and a test here, or its nodes throw.
            if (elementType == WHILE_STATEMENT) return new CPPWhileStatementImpl(node);

            // This line is reached only when no test matched, for example with a token type, one
            // of the four unpaired composite types, or a null type. AssertionError is an Error,
            // not an Exception, so a catch (Exception e) around the call does not stop it. String
            // concatenation prints "null" for a null type and the type's toString otherwise.
            throw new AssertionError("Unknown element type: " + elementType);
        }
    }
}
