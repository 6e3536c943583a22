/*
 * Turns a JavaScript PSI tree into a Graph of GraphNode objects by acting as a visitor. Each visit
 * method either does nothing, so accepting that element adds no node, or hands the element to a
 * translator or to the shared binary, assignment and block helpers. Those helpers receive this
 * visitor and usually the graph, and they coordinate through the state exposed here: current
 * parent and child nodes, two flags, the control-flow stack, the variable maps, the last node and
 * the comment list. Callers set the hole element, feed elements through toGraph, which plants a
 * "<Hole>" placeholder right after the hole element is visited, and call getGraph last to apply
 * the pending removal and the hole token rewrite.
 */
package com.huawei.deveco.pacore.visitor;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptAddExpression;
import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAndExpression;
import com.huawei.ace.language.psi.JavaScriptAndRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayBindingPattern;
import com.huawei.ace.language.psi.JavaScriptArrayElement;
import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptArrayType;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAssignmentExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptAwaitExpression;
import com.huawei.ace.language.psi.JavaScriptAwaitedType;
import com.huawei.ace.language.psi.JavaScriptBindingElementList;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBindingPattern;
import com.huawei.ace.language.psi.JavaScriptBindingPropertyList;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptBitAndAssignExpression;
import com.huawei.ace.language.psi.JavaScriptBitAndExpression;
import com.huawei.ace.language.psi.JavaScriptBitOrAssignExpression;
import com.huawei.ace.language.psi.JavaScriptBitOrExpression;
import com.huawei.ace.language.psi.JavaScriptBitXorAssignExpression;
import com.huawei.ace.language.psi.JavaScriptBitXorExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptCommaExpression;
import com.huawei.ace.language.psi.JavaScriptComment;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptConditionalExpression;
import com.huawei.ace.language.psi.JavaScriptConditionalType;
import com.huawei.ace.language.psi.JavaScriptConstraint;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptConstructorType;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptDecorator;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptDefaultConstraint;
import com.huawei.ace.language.psi.JavaScriptDeleteExpression;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptDestructuringProperty;
import com.huawei.ace.language.psi.JavaScriptDestructuringShortProperty;
import com.huawei.ace.language.psi.JavaScriptDivideAssignExpression;
import com.huawei.ace.language.psi.JavaScriptDivideExpression;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptDocCommentStart;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptEntityName;
import com.huawei.ace.language.psi.JavaScriptEnumBody;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEnumMemberList;
import com.huawei.ace.language.psi.JavaScriptEqualExpression;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExponentiationAssignExpression;
import com.huawei.ace.language.psi.JavaScriptExponentiationExpression;
import com.huawei.ace.language.psi.JavaScriptExportAsNameSpaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportAssignment;
import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptExternalParameterName;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionType;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameter;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameterList;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptGreaterOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptGreaterThanExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportCall;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptInExpression;
import com.huawei.ace.language.psi.JavaScriptInType;
import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInferType;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptInstanceofExpression;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptIntersectionType;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptKeyOfType;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptLeftShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptLeftShiftExpression;
import com.huawei.ace.language.psi.JavaScriptLessOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptLessThanExpression;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptMappedType;
import com.huawei.ace.language.psi.JavaScriptMappedTypeParameter;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptMinusAssignExpression;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptModuloAssignExpression;
import com.huawei.ace.language.psi.JavaScriptModuloExpression;
import com.huawei.ace.language.psi.JavaScriptMultiplyAssignExpression;
import com.huawei.ace.language.psi.JavaScriptMultiplyExpression;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptNamespaceBody;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceElement;
import com.huawei.ace.language.psi.JavaScriptNewDotTargetExpression;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptNullishCoalescingExpression;
import com.huawei.ace.language.psi.JavaScriptNullishCoalescingRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptNumericConstant;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptObjectBindingPattern;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptOptionalExpression;
import com.huawei.ace.language.psi.JavaScriptOrExpression;
import com.huawei.ace.language.psi.JavaScriptOrRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptParenthesizedType;
import com.huawei.ace.language.psi.JavaScriptPlusAssignExpression;
import com.huawei.ace.language.psi.JavaScriptPostDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptPostIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptPreDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptPreIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptPredefinedType;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPrivateIdentifier;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptQueryType;
import com.huawei.ace.language.psi.JavaScriptReadonlyType;
import com.huawei.ace.language.psi.JavaScriptReferenceType;
import com.huawei.ace.language.psi.JavaScriptRequire;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptSignedRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptSignedRightShiftExpression;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptStrictEqualExpression;
import com.huawei.ace.language.psi.JavaScriptStrictNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptSubtractExpression;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptTemplateLiteral;
import com.huawei.ace.language.psi.JavaScriptTemplateLiteralType;
import com.huawei.ace.language.psi.JavaScriptThisType;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTupleMember;
import com.huawei.ace.language.psi.JavaScriptTupleMemberList;
import com.huawei.ace.language.psi.JavaScriptTupleType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypeArgumentList;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptTypeAsExpression;
import com.huawei.ace.language.psi.JavaScriptTypeAssertExpression;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptTypeNotNullExpression;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptTypeofExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryBitNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryMinusExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryPlusExpression;
import com.huawei.ace.language.psi.JavaScriptUnionType;
import com.huawei.ace.language.psi.JavaScriptUnsignedRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptUnsignedRightShiftExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptVoidExpression;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.translator.ets.JSCallChainTranslator;
import com.huawei.deveco.pacore.translator.ets.JSComponentFunctionTranslator;
import com.huawei.deveco.pacore.translator.ets.JSComponentStatementTranslator;
import com.huawei.deveco.pacore.translator.expr.JSArrowFunctionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSAwaitExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSCallExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSCommaExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSConditionalExpression;
import com.huawei.deveco.pacore.translator.expr.JSDeleteExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSIdentifierNameTranslator;
import com.huawei.deveco.pacore.translator.expr.JSMemberExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSNewDotTargetExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSNewExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSParenthesizedExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSPrimaryExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSSpreadExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSTypeofExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSVoidExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.JSYieldExpressionTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSArrayLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSBooleanLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSNumericLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSObjectLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSStringLiteralTranslator;
import com.huawei.deveco.pacore.translator.expr.literal.JSTemplateLiteralTranslator;
import com.huawei.deveco.pacore.translator.function.JSAsyncFunctionDeclarationTranslator;
import com.huawei.deveco.pacore.translator.function.JSAsyncGeneratorDeclarationTranslator;
import com.huawei.deveco.pacore.translator.function.JSAsyncMethodTranslator;
import com.huawei.deveco.pacore.translator.function.JSConstructorDeclarationTranslator;
import com.huawei.deveco.pacore.translator.function.JSFunctionDeclarationTranslator;
import com.huawei.deveco.pacore.translator.function.JSFunctionXDeclarationTranslator;
import com.huawei.deveco.pacore.translator.function.JSMethodDefinitionTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSBlockStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSExpressionStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSReturnStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSThrowStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSVariableDeclarationTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSVariableStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.JSWithStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSBreakStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSBreakableStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSCaseBlockTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSCaseClauseTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSCaseClausesTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSCatchBlockTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSContinueStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSDefaultClauseTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSDoWhileStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSFinallyBlockTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSForStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSIfPartTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSIfStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSIterationStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSSwitchStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSTryStatementTranslator;
import com.huawei.deveco.pacore.translator.stmt.control.JSWhileStatementTranslator;
import com.huawei.deveco.pacore.utils.AssignUtils;
import com.huawei.deveco.pacore.utils.BinaryUtils;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Overrides JavaScriptVisitor so that element.accept(this), as called from toGraph, dispatches to
 * the matching method below. One instance holds the state of one graph build: the constructor
 * creates a single Graph, and no method replaces it or resets the collections.
 */
public class GraphCreator extends JavaScriptVisitor {
    /**
     * The graph under construction; created once in the constructor, passed to most translators
     * and helpers, and returned as it stands by getGraph, so the caller receives the same object
     * the translators wrote into.
     */
    private Graph graph;

    /**
     * current parent node
     */
    private GraphNode currentParentNode;

    /**
     * current child node
     */
    private GraphNode currentChildNode;

    /**
     * Starts true; this class only stores it and exposes it through isAddNodeFlag and
     * setAddNodeFlag, so whatever it turns off is decided by the translators that set and read it.
     */
    private boolean isAddNodeFlag;

    /**
     * Starts false and is only stored and exposed here; no other method in this class reads it.
     */
    private boolean isReceiverOrParameter;

    /**
     * 控制流父节点栈
     */
    private Stack<GraphNode> controlNodeStack;

    /**
     * 节点对应的变量Map
     * key:Node, value:变量名 + 使用该变量的节点（dfg流）
     */
    private Map<GraphNode, Map<String, List<GraphNode>>> variablesInScopeMap;

    /**
     * 变量Map
     * key:变量名，value：使用该变量的节点（所有的DFG流）
     */
    private Map<String, List<GraphNode>> variableMap;

    /**
     * Last node as recorded by translators through setLastNode; toGraph copies it before each
     * visit so handleHole can compare the value from before the visit with the current parent
     * afterwards.
     */
    private GraphNode lastNode;

    /**
     * Node to drop when getGraph runs; it is set only in handleHole, where one call may assign it
     * twice with the second value winning, and getGraph removes it only when the graph has a root.
     */
    private GraphNode removedNode;

    /**
     * Comments for the build; visitComment is empty, so this list holds only what callers and
     * translators add to it or install through setCommentList.
     */
    private List<PsiComment> commentList;

    /**
     * PSI element that marks the hole; toGraph compares against it by reference, so only that
     * exact element object triggers hole handling, and while it stays null no visit does, because
     * toGraph returns early on a null node.
     */
    private PsiElement holeElement;

    /**
     * Puts each piece of state into its starting value: empty maps, stack and comment list, no
     * child, last or removed node, no hole element, and the add-node flag set. The collections
     * created here are the ones the getters hand out for the whole build, since only the comment
     * list has a setter.
     */
    public GraphCreator() {
        graph = new Graph();
        // If the new graph reports no root, the parent starts as null, and toGraph then skips hole
        // handling until a translator sets a parent.
        currentParentNode = graph.getRoot();
        currentChildNode = null;
        isAddNodeFlag = true;
        isReceiverOrParameter = false;
        controlNodeStack = new Stack<>();
        variablesInScopeMap = new HashMap<>();
        variableMap = new HashMap<>();
        lastNode = null;
        removedNode = null;
        commentList = new ArrayList<>();
        holeElement = null;
    }

    /**
     * Finishes the build and returns the graph field. A graph with no root gets a placeholder;
     * otherwise the node marked by handleHole is removed. Then, if the graph reports a hole node
     * whose control-flow parent has "<Condition>" as its first type, that hole's tokens become the
     * single token "<Hole>". These steps change the graph itself, and each call repeats them.
     */
    @Nullable
    public Graph getGraph() {
        // A null root is handled by adding the placeholder instead of removing anything, so in
        // this branch a node marked by handleHole stays in the graph.
        if (graph.getRoot() == null) {
            addPlaceholderNode();
        } else {
            // Removal waits until now, so translators working during the build still find the
            // marked node in place.
            if (removedNode != null) {
                graph.removeNode(removedNode);
            }
        }
        // The hole node is looked up from the graph, not from holeElement. For example, a hole
        // whose control-flow parent's first type is "<Condition>" ends with the token list
        // ["<Hole>"] whatever tokens it had; under any other parent, or with no control-flow
        // parent, its tokens are left as they are.
        GraphNode holeNode = graph.getHoleNode();
        if (holeNode != null) {
            GraphNode controlFlowParent = holeNode.getControlFlowParent();
            if (controlFlowParent != null && "<Condition>".equals(controlFlowParent.getFirstType())) {
                // A fresh single-item list replaces the tokens instead of clearing and refilling
                // the node's current token list.
                List<String> list = new ArrayList<>();
                list.add("<Hole>");
                holeNode.setNodeTokens(list);
            }
        }
        return graph;
    }

    public GraphNode getCurrentParentNode() {
        return currentParentNode;
    }

    /**
     * Translators move the insertion point through this setter; handleHole also uses it to point
     * at a leaf for one placeholder call and then restores the value it had on entry.
     */
    public void setCurrentParentNode(GraphNode currentParentNode) {
        this.currentParentNode = currentParentNode;
    }

    public GraphNode getCurrentChildNode() {
        return currentChildNode;
    }

    /**
     * Stored only for translators; nothing in this class reads currentChildNode apart from its
     * getter.
     */
    public void setCurrentChildNode(GraphNode currentChildNode) {
        this.currentChildNode = currentChildNode;
    }

    public boolean isAddNodeFlag() {
        return isAddNodeFlag;
    }

    public void setAddNodeFlag(boolean addNodeFlag) {
        isAddNodeFlag = addNodeFlag;
    }

    public boolean isReceiverOrParameter() {
        return isReceiverOrParameter;
    }

    public void setReceiverOrParameter(boolean receiverOrParameter) {
        isReceiverOrParameter = receiverOrParameter;
    }

    /**
     * Returns the live map, not a copy, so translators update the data-flow entries in place;
     * there is no setter, so the same map serves the whole build.
     */
    public Map<String, List<GraphNode>> getVariableMap() {
        return variableMap;
    }

    /**
     * Live stack shared with the control-flow translators; this class never pushes or pops it, so
     * keeping pushes and pops paired is up to them.
     */
    public Stack<GraphNode> getControlNodeStack() {
        return controlNodeStack;
    }

    /**
     * Live map keyed by node, handed out without copying; entries accumulate for the whole build
     * because nothing here removes them.
     */
    public Map<GraphNode, Map<String, List<GraphNode>>> getVariablesInScopeMap() {
        return variablesInScopeMap;
    }

    public GraphNode getLastNode() {
        return lastNode;
    }

    /**
     * Translators record the latest node here; toGraph reads the value before each visit so
     * handleHole can tell whether the current parent moved away from it.
     */
    public void setLastNode(GraphNode lastNode) {
        this.lastNode = lastNode;
    }

    public List<PsiComment> getCommentList() {
        return commentList;
    }

    /**
     * Replaces the list object itself, so a list fetched earlier through getCommentList does not
     * see additions made to the new one.
     */
    public void setCommentList(List<PsiComment> commentList) {
        this.commentList = commentList;
    }

    /**
     * Has to be set before the toGraph call that visits the hole element, because the comparison
     * happens right after each visit and is never repeated for visits already done.
     */
    public void setHoleElement(PsiElement holeElement) {
        this.holeElement = holeElement;
    }


    /**
     * Translates one PSI element: null is ignored, otherwise accept dispatches it to the matching
     * visit method. Only after that visit returns is the element compared with the hole element,
     * so the hole's own subtree is translated first and the placeholder is attached afterwards.
     */
    public void toGraph(PsiElement node) {
        if (node == null) {
            return;
        }
        // Taken before the visit because translators may replace lastNode while visiting;
        // handleHole needs the value from before.
        GraphNode tempLastNode = lastNode;
        node.accept(this);
        // Identity comparison against holeElement; a null current parent skips hole handling
        // entirely, which leaves no placeholder and no removal mark, and also keeps handleHole
        // from reading children of a null node.
        if (node == holeElement && getCurrentParentNode() != null) {
            handleHole(tempLastNode);
        }
    }

    /**
     * Attaches the "<Hole>" placeholder after the hole element was translated. If the current
     * parent is not the node that was last before the visit, that parent is marked for removal.
     * With children present, it follows first children down to a leaf and asks handleNodeAppend
     * whether that leaf hangs under "ca" control-flow edges; if so, the leaf becomes the node to
     * remove and receives the placeholder, otherwise the placeholder goes under the current
     * parent, as it also does when there are no children.
     */
    private void handleHole(GraphNode tempLastNode) {
        GraphNode tempCurrentParentNode = getCurrentParentNode();
        // For example, if lastNode was A before the visit and the visit left the current parent at
        // P, P is marked; if the current parent is still A, nothing is marked at this step.
        if (tempLastNode != getCurrentParentNode()) {
            removedNode = getCurrentParentNode();
        }
        if (!getCurrentParentNode().getChildren().isEmpty()) {
            // Only first children are followed: with P having children [A, X] and A having
            // children [B], the walk ends at B and X is never examined.
            GraphNode child = getCurrentParentNode().getChildren().get(0);
            while (!child.getChildren().isEmpty()) {
                child = child.getChildren().get(0);
            }

            // handleNodeAppend rewrites node types along the chain as it checks, so this call
            // changes the graph even when it returns false.
            boolean isContainControlAppend = handleNodeAppend(child);
            if (isContainControlAppend) {
                // Overrides any mark set above: the leaf, not the current parent, is what getGraph
                // removes in this case.
                removedNode = child;
                // The current parent is switched to the leaf only for the placeholder call and
                // then restored, so the visitor's insertion point after this method matches its
                // value on entry.
                setCurrentParentNode(child);
                addPlaceholderNode();
                setCurrentParentNode(tempCurrentParentNode);
            } else {
                addPlaceholderNode();
            }
        } else {
            addPlaceholderNode();
        }
    }

    /**
     * Climbs the control-flow chain from node one parent-child pair at a time while the edge that
     * the parent records for that child is "ca". Each parent passed this way has its node types
     * cleared and set to the single type "<UnkType>". Returns true when at least one such edge was
     * found; a node with no control-flow parent returns false at once.
     */
    private boolean handleNodeAppend(GraphNode node) {
        GraphNode controlFlowParentNode = node.getControlFlowParent();
        GraphNode controlFlowChildNode = node;
        boolean isContainControlAppend = false;
        while (controlFlowParentNode != null) {
            // A child with no entry in the parent's edge map yields null, which does not equal
            // "ca", so the climb stops there as well.
            String type = controlFlowParentNode.getEdgeTypeMap().get(controlFlowChildNode);
            if (!"ca".equals(type)) {
                break;
            }
            isContainControlAppend = true;
            controlFlowParentNode.getNodeTypes().clear();
            controlFlowParentNode.getNodeTypes().add("<UnkType>");
            // Both references step up together. With chain B to C to D to E, where the C-B and D-C
            // edges are "ca" and E-D is anything else, C and D become "<UnkType>", the loop stops
            // at E and the result is true; if C-B is not "ca", nothing changes and the result is
            // false.
            controlFlowChildNode = controlFlowChildNode.getControlFlowParent();
            controlFlowParentNode = controlFlowParentNode.getControlFlowParent();
        }
        return isContainControlAppend;
    }


    /**
     * Each placeholder in this class goes through this one call with the "<Hole>" label and the
     * "s" argument; handleHole changes the current parent around it when the leaf is to receive
     * the placeholder.
     */
    private void addPlaceholderNode() {
        TranslatorUtils.addPlaceholderNode("<Hole>", "s", this, graph);
    }

    /**
     * Component statements are handed whole to their translator, which receives both this visitor
     * and the graph.
     */
    @Override
    public void visitComponentStatement(@NotNull JavaScriptComponentStatement element) {
        JSComponentStatementTranslator.translate(element, this, graph);
    }

    /**
     * Empty override: accepting a doc comment start through toGraph leaves the graph and all
     * visitor state unchanged.
     */
    @Override
    public void visitDocCommentStart(@NotNull JavaScriptDocCommentStart element) {
    }

    /**
     * Namespace bodies and namespace elements have empty overrides, so accepting them directly
     * adds nothing.
     */
    @Override
    public void visitNamespaceBody(@NotNull JavaScriptNamespaceBody element) {
    }

    @Override
    public void visitNamespaceElement(@NotNull JavaScriptNamespaceElement element) {
    }

    /**
     * Accessibility modifiers add no node when visited.
     */
    @Override
    public void visitAccessibilityModifier(@NotNull JavaScriptAccessibilityModifier element) {
    }

    /**
     * Binary operators share one pattern: the operand list from getExpressionList and a label
     * naming the operator go to BinaryUtils.translateBinary. Apart from the element itself, the
     * label is the only argument that differs between these methods, so a new operator needs a
     * label distinct from the existing ones.
     */
    @Override
    public void visitAddExpression(@NotNull JavaScriptAddExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<AddExpression>", this, graph);
    }

    /**
     * Ambient declarations are skipped.
     */
    @Override
    public void visitAmbientDeclaration(@NotNull JavaScriptAmbientDeclaration element) {
    }

    /**
     * Logical and uses the same binary path as arithmetic operators under the label
     * "<AndExpression>"; any special treatment of short-circuiting is left to BinaryUtils.
     */
    @Override
    public void visitAndExpression(@NotNull JavaScriptAndExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<AndExpression>", this, graph);
    }

    /**
     * Compound assignments share the assignment pattern: operands plus a label ending in "Expr" go
     * to AssignUtils.translateAssign, while the binary labels end in "Expression"; a new operator
     * has to pick the helper and label suffix of its family.
     */
    @Override
    public void visitAndRightShiftAssignExpression(@NotNull JavaScriptAndRightShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<AndRightShiftAssignExpr>", this, graph);
    }

    /**
     * Argument lists have empty overrides, so accepting a list directly yields nothing.
     */
    @Override
    public void visitArgumentList(@NotNull JavaScriptArgumentList element) {
    }

    /**
     * Array binding patterns, array elements and rest elements are skipped when visited directly.
     */
    @Override
    public void visitArrayBindingPattern(@NotNull JavaScriptArrayBindingPattern element) {
    }

    @Override
    public void visitArrayElement(@NotNull JavaScriptArrayElement element) {
    }

    @Override
    public void visitArrayElementRest(@NotNull JavaScriptArrayElementRest element) {
    }

    /**
     * Array literals get their own translator with graph access.
     */
    @Override
    public void visitArrayLiteral(@NotNull JavaScriptArrayLiteral element) {
        JSArrayLiteralTranslator.translate(element, this, graph);
    }

    /**
     * Type syntax is ignored: this and the other type nodes below, such as awaited, conditional,
     * mapped, tuple and union types, have empty overrides, so accepting them adds no node.
     */
    @Override
    public void visitArrayType(@NotNull JavaScriptArrayType element) {
    }

    /**
     * Arrow functions go to a dedicated translator; async arrow functions below do not.
     */
    @Override
    public void visitArrowFunction(@NotNull JavaScriptArrowFunction element) {
        JSArrowFunctionTranslator.translate(element, this, graph);
    }

    /**
     * Arrow parameter lists are skipped when visited directly.
     */
    @Override
    public void visitArrowParameterList(@NotNull JavaScriptArrowParameterList element) {
    }

    /**
     * Plain assignment takes the same AssignUtils path as the compound forms and is told apart
     * only by the "<AssignExpr>" label.
     */
    @Override
    public void visitAssignExpression(@NotNull JavaScriptAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<AssignExpr>", this, graph);
    }

    /**
     * Empty, unlike visitAssignExpression above; an element that dispatches here adds nothing.
     */
    @Override
    public void visitAssignmentExpression(@NotNull JavaScriptAssignmentExpression element) {
    }

    /**
     * Async arrow functions have an empty override, while plain arrow functions go to
     * JSArrowFunctionTranslator.
     */
    @Override
    public void visitAsyncArrowFunction(@NotNull JavaScriptAsyncArrowFunction element) {
    }

    /**
     * Async function declarations get their own translator, unlike async function expressions just
     * below.
     */
    @Override
    public void visitAsyncFunctionDeclaration(@NotNull JavaScriptAsyncFunctionDeclaration element) {
        JSAsyncFunctionDeclarationTranslator.translate(element, this, graph);
    }


    /**
     * Function-like expressions without a translator of their own share
     * TranslatorUtils.blockTranslator: only the body block is passed, with a label naming the
     * expression kind, so parameters are not handed over by this method.
     */
    @Override
    public void visitAsyncFunctionExpression(@NotNull JavaScriptAsyncFunctionExpression element) {
        JavaScriptBlockStatement blockStatement = element.getBlockStatement();
        TranslatorUtils.blockTranslator(blockStatement, this, graph, "<AsyncFunctionExpression>");
    }

    @Override
    public void visitAsyncGeneratorDeclaration(@NotNull JavaScriptAsyncGeneratorDeclaration element) {
        JSAsyncGeneratorDeclarationTranslator.translate(element, this, graph);
    }

    /**
     * Same body-only path as async function expressions, labelled "<AsyncGeneratorExpression>".
     */
    @Override
    public void visitAsyncGeneratorExpression(@NotNull JavaScriptAsyncGeneratorExpression element) {
        JavaScriptBlockStatement blockStatement = element.getBlockStatement();
        TranslatorUtils.blockTranslator(blockStatement, this, graph, "<AsyncGeneratorExpression>");
    }

    /**
     * Async methods get their own translator, separate from visitMethodDefinition.
     */
    @Override
    public void visitAsyncMethod(@NotNull JavaScriptAsyncMethod element) {
        JSAsyncMethodTranslator.translate(element, this, graph);
    }

    /**
     * Await expressions go to a translator with graph access.
     */
    @Override
    public void visitAwaitExpression(@NotNull JavaScriptAwaitExpression element) {
        JSAwaitExpressionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitAwaitedType(@NotNull JavaScriptAwaitedType element) {
    }

    /**
     * Binding element lists are skipped when visited directly.
     */
    @Override
    public void visitBindingElementList(@NotNull JavaScriptBindingElementList element) {
    }

    /**
     * A binding identifier adds nothing when visited directly.
     */
    @Override
    public void visitBindingIdentifier(@NotNull JavaScriptBindingIdentifier element) {
    }

    /**
     * Binding patterns, property lists and rest properties have empty overrides.
     */
    @Override
    public void visitBindingPattern(@NotNull JavaScriptBindingPattern element) {
    }

    @Override
    public void visitBindingPropertyList(@NotNull JavaScriptBindingPropertyList element) {
    }

    @Override
    public void visitBindingRestProperty(@NotNull JavaScriptBindingRestProperty element) {
    }

    /**
     * Bitwise-and assignment follows the AssignUtils pattern with "<BitAndAssignExpr>".
     */
    @Override
    public void visitBitAndAssignExpression(@NotNull JavaScriptBitAndAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<BitAndAssignExpr>", this, graph);
    }

    /**
     * Bitwise operators use the BinaryUtils pattern, each with its own label.
     */
    @Override
    public void visitBitAndExpression(@NotNull JavaScriptBitAndExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<BitAndExpression>", this, graph);
    }

    @Override
    public void visitBitOrAssignExpression(@NotNull JavaScriptBitOrAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<BitOrAssignExpr>", this, graph);
    }

    @Override
    public void visitBitOrExpression(@NotNull JavaScriptBitOrExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<BitOrExpression>", this, graph);
    }

    @Override
    public void visitBitXorAssignExpression(@NotNull JavaScriptBitXorAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<BitXorAssignExpr>", this, graph);
    }

    @Override
    public void visitBitXorExpression(@NotNull JavaScriptBitXorExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<BitXorExpression>", this, graph);
    }

    /**
     * Block statements go to a translator that gets this visitor but not the graph, so any graph
     * change it makes has to go through this visitor's methods.
     */
    @Override
    public void visitBlockStatement(@NotNull JavaScriptBlockStatement element) {
        JSBlockStatementTranslator.translate(element, this);
    }

    @Override
    public void visitBooleanLiteral(@NotNull JavaScriptBooleanLiteral element) {
        JSBooleanLiteralTranslator.translate(element, this, graph);
    }

    /**
     * Break statements get their own translator with graph access, unlike visitBreakableStatement,
     * whose translator receives only this visitor.
     */
    @Override
    public void visitBreakStatement(@NotNull JavaScriptBreakStatement element) {
        JSBreakStatementTranslator.translate(element, this, graph);
    }

    @Override
    public void visitBreakableStatement(@NotNull JavaScriptBreakableStatement element) {
        JSBreakableStatementTranslator.translate(element, this);
    }

    /**
     * Call chains and plain call expressions are handled by separate translators.
     */
    @Override
    public void visitCallChain(@NotNull JavaScriptCallChain element) {
        JSCallChainTranslator.translate(element, this, graph);
    }

    @Override
    public void visitCallExpression(@NotNull JavaScriptCallExpression element) {
        JSCallExpressionTranslator.translate(element, this, graph);
    }

    /**
     * A switch is spread over several translators: the switch statement, its case block, the case
     * clauses list and each case or default clause, each reached through its own visit method; the
     * block and list translators get no graph.
     */
    @Override
    public void visitCaseBlock(@NotNull JavaScriptCaseBlock element) {
        JSCaseBlockTranslator.translate(element, this);
    }

    @Override
    public void visitCaseClause(@NotNull JavaScriptCaseClause element) {
        JSCaseClauseTranslator.translate(element, this, graph);
    }

    @Override
    public void visitCaseClauses(@NotNull JavaScriptCaseClauses element) {
        JSCaseClausesTranslator.translate(element, this);
    }

    /**
     * Catch blocks, finally blocks and try statements each have their own translator with graph
     * access.
     */
    @Override
    public void visitCatchBlock(@NotNull JavaScriptCatchBlock element) {
        JSCatchBlockTranslator.translate(element, this, graph);
    }

    /**
     * Class declarations, class elements, element names and class expressions have empty
     * overrides; constructors and methods have their own visit methods below.
     */
    @Override
    public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration element) {
    }

    @Override
    public void visitClassElement(@NotNull JavaScriptClassElement element) {
    }

    @Override
    public void visitClassElementName(@NotNull JavaScriptClassElementName element) {
    }

    @Override
    public void visitClassExpression(@NotNull JavaScriptClassExpression element) {
    }

    /**
     * Comma expressions go to their own translator rather than the binary helper.
     */
    @Override
    public void visitCommaExpression(@NotNull JavaScriptCommaExpression element) {
        JSCommaExpressionTranslator.translate(element, this, graph);
    }

    /**
     * Comment elements add nothing when visited; comment data is carried only through commentList.
     */
    @Override
    public void visitComment(@NotNull JavaScriptComment element) {
    }

    /**
     * Component functions get a translator, while component function blocks and component methods
     * just below have empty overrides.
     */
    @Override
    public void visitComponentFunction(@NotNull JavaScriptComponentFunction element) {
        JSComponentFunctionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitComponentFunctionBlock(@NotNull JavaScriptComponentFunctionBlock element) {
    }

    @Override
    public void visitComponentMethod(@NotNull JavaScriptComponentMethod element) {
    }

    @Override
    public void visitComputedPropertyName(@NotNull JavaScriptComputedPropertyName element) {
    }

    /**
     * Conditional expressions are handed to JSConditionalExpression.translate with this visitor
     * and the graph.
     */
    @Override
    public void visitConditionalExpression(@NotNull JavaScriptConditionalExpression element) {
        JSConditionalExpression.translate(element, this, graph);
    }

    /**
     * Conditional types, constraints and construct signatures are skipped.
     */
    @Override
    public void visitConditionalType(@NotNull JavaScriptConditionalType element) {
    }

    @Override
    public void visitConstraint(@NotNull JavaScriptConstraint element) {
    }

    @Override
    public void visitConstructSignature(@NotNull JavaScriptConstructSignature element) {
    }

    /**
     * Constructor declarations get a translator with graph access.
     */
    @Override
    public void visitConstructorDeclaration(@NotNull JavaScriptConstructorDeclaration element) {
        JSConstructorDeclarationTranslator.translate(element, this, graph);
    }

    @Override
    public void visitConstructorType(@NotNull JavaScriptConstructorType element) {
    }

    /**
     * Continue statements get their own translator with graph access, like break statements.
     */
    @Override
    public void visitContinueStatement(@NotNull JavaScriptContinueStatement element) {
        JSContinueStatementTranslator.translate(element, this, graph);
    }

    /**
     * Debugger statements produce no node.
     */
    @Override
    public void visitDebuggerStatement(@NotNull JavaScriptDebuggerStatement element) {
    }

    /**
     * Decorators and decorator lists have empty overrides, as does the ets decorator further down.
     */
    @Override
    public void visitDecorator(@NotNull JavaScriptDecorator element) {
    }

    @Override
    public void visitDecoratorList(@NotNull JavaScriptDecoratorList element) {
    }

    /**
     * Default clauses of a switch go to their own translator with graph access.
     */
    @Override
    public void visitDefaultClause(@NotNull JavaScriptDefaultClause element) {
        JSDefaultClauseTranslator.translate(element, this, graph);
    }

    @Override
    public void visitDefaultConstraint(@NotNull JavaScriptDefaultConstraint element) {
    }

    /**
     * Delete expressions go to their own translator.
     */
    @Override
    public void visitDeleteExpression(@NotNull JavaScriptDeleteExpression element) {
        JSDeleteExpressionTranslator.translate(element, this, graph);
    }

    /**
     * Destructuring arrays, objects, parameters and properties are skipped when visited directly.
     */
    @Override
    public void visitDestructuringArray(@NotNull JavaScriptDestructuringArray element) {
    }

    @Override
    public void visitDestructuringObject(@NotNull JavaScriptDestructuringObject element) {
    }

    @Override
    public void visitDestructuringParameter(@NotNull JavaScriptDestructuringParameter element) {
    }

    @Override
    public void visitDestructuringProperty(@NotNull JavaScriptDestructuringProperty element) {
    }

    @Override
    public void visitDestructuringShortProperty(@NotNull JavaScriptDestructuringShortProperty element) {
    }

    /**
     * Division assignment follows the AssignUtils pattern with "<DivideAssignExpr>".
     */
    @Override
    public void visitDivideAssignExpression(@NotNull JavaScriptDivideAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<DivideAssignExpr>", this, graph);
    }

    @Override
    public void visitDivideExpression(@NotNull JavaScriptDivideExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<DivideExpression>", this, graph);
    }

    /**
     * Do-while loops get their own translator with graph access, as do the for and while loops
     * below.
     */
    @Override
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement element) {
        JSDoWhileStatementTranslator.translate(element, this, graph);
    }

    /**
     * Array element lists and elisions are skipped when visited directly.
     */
    @Override
    public void visitElementList(@NotNull JavaScriptElementList element) {
    }

    @Override
    public void visitElision(@NotNull JavaScriptElision element) {
    }

    /**
     * Empty, unlike visitIfPart; accepting an else part directly adds nothing.
     */
    @Override
    public void visitElsePart(@NotNull JavaScriptElsePart element) {
    }

    /**
     * Empty statements produce no node.
     */
    @Override
    public void visitEmptyStatement(@NotNull JavaScriptEmptyStatement element) {
    }

    @Override
    public void visitEntityName(@NotNull JavaScriptEntityName element) {
    }

    /**
     * Enum bodies, declarations, members and member lists have empty overrides.
     */
    @Override
    public void visitEnumBody(@NotNull JavaScriptEnumBody element) {
    }

    @Override
    public void visitEnumDeclaration(@NotNull JavaScriptEnumDeclaration element) {
    }

    @Override
    public void visitEnumMember(@NotNull JavaScriptEnumMember element) {
    }

    @Override
    public void visitEnumMemberList(@NotNull JavaScriptEnumMemberList element) {
    }

    /**
     * Equality comparisons use the BinaryUtils pattern; loose and strict forms carry different
     * labels.
     */
    @Override
    public void visitEqualExpression(@NotNull JavaScriptEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<EqualExpression>", this, graph);
    }

    /**
     * Ets class declarations are skipped like plain class declarations.
     */
    @Override
    public void visitEtsClassDeclaration(@NotNull JavaScriptEtsClassDeclaration element) {
    }

    @Override
    public void visitEtsDecorator(@NotNull JavaScriptEtsDecorator element) {
    }

    /**
     * Exponentiation assignment follows the AssignUtils pattern.
     */
    @Override
    public void visitExponentiationAssignExpression(@NotNull JavaScriptExponentiationAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<ExponentiationAssignExpr>", this, graph);
    }

    @Override
    public void visitExponentiationExpression(@NotNull JavaScriptExponentiationExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<ExponentiationExpression>", this, graph);
    }

    /**
     * Export declarations, clauses, specifiers and assignments all have empty overrides.
     */
    @Override
    public void visitExportAsNameSpaceDeclaration(@NotNull JavaScriptExportAsNameSpaceDeclaration element) {
    }

    @Override
    public void visitExportAssignment(@NotNull JavaScriptExportAssignment element) {
    }

    @Override
    public void visitExportClause(@NotNull JavaScriptExportClause element) {
    }

    @Override
    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration element) {
    }

    @Override
    public void visitExportDefaultAssignment(@NotNull JavaScriptExportDefaultAssignment element) {
    }

    @Override
    public void visitExportSpecifier(@NotNull JavaScriptExportSpecifier element) {
    }

    /**
     * The generic expression entry is empty, so an expression whose dispatch ends here adds
     * nothing.
     */
    @Override
    public void visitExpression(@NotNull JavaScriptExpression element) {
    }

    /**
     * Expression statements go to a translator that receives only this visitor.
     */
    @Override
    public void visitExpressionStatement(@NotNull JavaScriptExpressionStatement element) {
        JSExpressionStatementTranslator.translate(element, this);
    }

    @Override
    public void visitExternalParameterName(@NotNull JavaScriptExternalParameterName element) {
    }

    /**
     * Fields and field definitions are skipped.
     */
    @Override
    public void visitField(@NotNull JavaScriptField element) {
    }

    @Override
    public void visitFieldDefinition(@NotNull JavaScriptFieldDefinition element) {
    }

    @Override
    public void visitFinallyBlock(@NotNull JavaScriptFinallyBlock element) {
        JSFinallyBlockTranslator.translate(element, this, graph);
    }

    @Override
    public void visitForStatement(@NotNull JavaScriptForStatement element) {
        JSForStatementTranslator.translate(element, this, graph);
    }

    @Override
    public void visitFromClause(@NotNull JavaScriptFromClause element) {
    }

    /**
     * Function declarations and FunctionX declarations each have a translator with graph access;
     * their expression forms use the body-only block path.
     */
    @Override
    public void visitFunctionDeclaration(@NotNull JavaScriptFunctionDeclaration element) {
        JSFunctionDeclarationTranslator.translate(element, this, graph);
    }

    @Override
    public void visitFunctionExpression(@NotNull JavaScriptFunctionExpression element) {
        JavaScriptBlockStatement blockStatement = element.getBlockStatement();
        TranslatorUtils.blockTranslator(blockStatement, this, graph, "<FunctionExpression>");
    }

    @Override
    public void visitFunctionType(@NotNull JavaScriptFunctionType element) {
    }

    @Override
    public void visitFunctionXDeclaration(@NotNull JavaScriptFunctionXDeclaration element) {
        JSFunctionXDeclarationTranslator.translate(element, this, graph);
    }

    @Override
    public void visitFunctionXExpression(@NotNull JavaScriptFunctionXExpression element) {
        JavaScriptBlockStatement blockStatement = element.getBlockStatement();
        TranslatorUtils.blockTranslator(blockStatement, this, graph, "<FunctionXExpression>");
    }

    /**
     * Generic type parameters and their lists are skipped.
     */
    @Override
    public void visitGenericTypeParameter(@NotNull JavaScriptGenericTypeParameter element) {
    }

    @Override
    public void visitGenericTypeParameterList(@NotNull JavaScriptGenericTypeParameterList element) {
    }

    @Override
    public void visitGenericTypeParameters(@NotNull JavaScriptGenericTypeParameters element) {
    }

    /**
     * Ordering comparisons use the BinaryUtils pattern with one label per operator.
     */
    @Override
    public void visitGreaterOrEqualExpression(@NotNull JavaScriptGreaterOrEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<GreaterOrEqualExpression>", this, graph);
    }

    @Override
    public void visitGreaterThanExpression(@NotNull JavaScriptGreaterThanExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<GreaterThanExpression>", this, graph);
    }

    /**
     * Identifier names go to their own translator; identifier paths just below have an empty
     * override.
     */
    @Override
    public void visitIdentifierName(@NotNull JavaScriptIdentifierName element) {
        JSIdentifierNameTranslator.translate(element, this, graph);
    }

    @Override
    public void visitIdentifierPath(@NotNull JavaScriptIdentifierPath element) {
    }

    /**
     * If parts and if statements each have a translator with graph access.
     */
    @Override
    public void visitIfPart(@NotNull JavaScriptIfPart element) {
        JSIfPartTranslator.translate(element, this, graph);
    }

    @Override
    public void visitIfStatement(@NotNull JavaScriptIfStatement element) {
        JSIfStatementTranslator.translate(element, this, graph);
    }

    /**
     * Import alias declarations, import calls, import declarations, specifiers and imported
     * bindings all have empty overrides, as do named imports, from clauses and require below.
     */
    @Override
    public void visitImportAliasDeclaration(@NotNull JavaScriptImportAliasDeclaration element) {
    }

    @Override
    public void visitImportCall(@NotNull JavaScriptImportCall element) {
    }

    @Override
    public void visitImportDeclaration(@NotNull JavaScriptImportDeclaration element) {
    }

    @Override
    public void visitImportSpecifier(@NotNull JavaScriptImportSpecifier element) {
    }

    @Override
    public void visitImportedBinding(@NotNull JavaScriptImportedBinding element) {
    }

    /**
     * The in operator is treated as a binary expression with the "<InExpression>" label.
     */
    @Override
    public void visitInExpression(@NotNull JavaScriptInExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<InExpression>", this, graph);
    }

    @Override
    public void visitInType(@NotNull JavaScriptInType element) {
    }

    @Override
    public void visitIndexMemberDeclaration(@NotNull JavaScriptIndexMemberDeclaration element) {
    }

    @Override
    public void visitIndexSignature(@NotNull JavaScriptIndexSignature element) {
    }

    @Override
    public void visitInferType(@NotNull JavaScriptInferType element) {
    }

    /**
     * Initializer nodes add nothing when visited directly.
     */
    @Override
    public void visitInitializer(@NotNull JavaScriptInitializer element) {
    }

    /**
     * instanceof is treated as a binary expression with its own label.
     */
    @Override
    public void visitInstanceofExpression(@NotNull JavaScriptInstanceofExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<InstanceofExpression>", this, graph);
    }

    @Override
    public void visitInterfaceDeclaration(@NotNull JavaScriptInterfaceDeclaration element) {
    }

    @Override
    public void visitIntersectionType(@NotNull JavaScriptIntersectionType element) {
    }

    /**
     * The generic iteration statement translator receives only this visitor, unlike the specific
     * loop translators.
     */
    @Override
    public void visitIterationStatement(@NotNull JavaScriptIterationStatement element) {
        JSIterationStatementTranslator.translate(element, this);
    }

    @Override
    public void visitKey(@NotNull JavaScriptKey element) {
    }

    @Override
    public void visitKeyOfType(@NotNull JavaScriptKeyOfType element) {
    }

    /**
     * Labelled statements have an empty override.
     */
    @Override
    public void visitLabelledStatement(@NotNull JavaScriptLabelledStatement element) {
    }

    @Override
    public void visitLeftShiftAssignExpression(@NotNull JavaScriptLeftShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<LeftShiftAssignExpr>", this, graph);
    }

    @Override
    public void visitLeftShiftExpression(@NotNull JavaScriptLeftShiftExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<LeftShiftExpression>", this, graph);
    }

    @Override
    public void visitLessOrEqualExpression(@NotNull JavaScriptLessOrEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<LessOrEqualExpression>", this, graph);
    }

    @Override
    public void visitLessThanExpression(@NotNull JavaScriptLessThanExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<LessThanExpression>", this, graph);
    }

    /**
     * The generic literal translator gets no graph, while boolean, numeric, string, array, object
     * and template literals have their own translators with graph access.
     */
    @Override
    public void visitLiteral(@NotNull JavaScriptLiteral element) {
        JSLiteralTranslator.translate(element, this);
    }

    @Override
    public void visitMappedType(@NotNull JavaScriptMappedType element) {
    }

    @Override
    public void visitMappedTypeParameter(@NotNull JavaScriptMappedTypeParameter element) {
    }

    /**
     * Member expressions get a translator with graph access.
     */
    @Override
    public void visitMemberExpression(@NotNull JavaScriptMemberExpression element) {
        JSMemberExpressionTranslator.translate(element, this, graph);
    }

    /**
     * Method definitions get a translator; method signatures just below are skipped.
     */
    @Override
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition element) {
        JSMethodDefinitionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitMethodSignature(@NotNull JavaScriptMethodSignature element) {
    }

    /**
     * Subtraction assignment follows the AssignUtils pattern with "<MinusAssignExpr>".
     */
    @Override
    public void visitMinusAssignExpression(@NotNull JavaScriptMinusAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<MinusAssignExpr>", this, graph);
    }

    /**
     * Module declarations are skipped.
     */
    @Override
    public void visitModuleDeclaration(@NotNull JavaScriptModuleDeclaration element) {
    }

    @Override
    public void visitModuloAssignExpression(@NotNull JavaScriptModuloAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<ModuloAssignExpr>", this, graph);
    }

    @Override
    public void visitModuloExpression(@NotNull JavaScriptModuloExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<ModuloExpression>", this, graph);
    }

    @Override
    public void visitMultiplyAssignExpression(@NotNull JavaScriptMultiplyAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<MultiplyAssignExpr>", this, graph);
    }

    @Override
    public void visitMultiplyExpression(@NotNull JavaScriptMultiplyExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<MultiplyExpression>", this, graph);
    }

    @Override
    public void visitNamedImports(@NotNull JavaScriptNamedImports element) {
    }

    @Override
    public void visitNamespaceDeclaration(@NotNull JavaScriptNamespaceDeclaration element) {
    }

    /**
     * new.target style expressions and new expressions each have their own translator.
     */
    @Override
    public void visitNewDotTargetExpression(@NotNull JavaScriptNewDotTargetExpression element) {
        JSNewDotTargetExpressionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitNewExpression(@NotNull JavaScriptNewExpression element) {
        JSNewExpressionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitNotEqualExpression(@NotNull JavaScriptNotEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<NotEqualExpression>", this, graph);
    }

    /**
     * Nullish coalescing uses the BinaryUtils pattern with its own label.
     */
    @Override
    public void visitNullishCoalescingExpression(@NotNull JavaScriptNullishCoalescingExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<NullishCoalescingExpression>", this, graph);
    }

    /**
     * Routed through AssignUtils with the "<NullishCoalescingRightShiftAssignExpr>" label.
     */
    @Override
    public void visitNullishCoalescingRightShiftAssignExpression(@NotNull JavaScriptNullishCoalescingRightShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<NullishCoalescingRightShiftAssignExpr>", this, graph);
    }

    /**
     * Numeric constants have an empty override, while numeric literals below go to a translator.
     */
    @Override
    public void visitNumericConstant(@NotNull JavaScriptNumericConstant element) {
    }

    @Override
    public void visitNumericLiteral(@NotNull JavaScriptNumericLiteral element) {
        JSNumericLiteralTranslator.translate(element, this, graph);
    }

    @Override
    public void visitObjectBindingPattern(@NotNull JavaScriptObjectBindingPattern element) {
    }

    /**
     * Object key-value pairs are skipped when visited directly; object literals go to their own
     * translator.
     */
    @Override
    public void visitObjectKeyValue(@NotNull JavaScriptObjectKeyValue element) {
    }

    @Override
    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral element) {
        JSObjectLiteralTranslator.translate(element, this, graph);
    }

    @Override
    public void visitObjectType(@NotNull JavaScriptObjectType element) {
    }

    /**
     * Optional expressions have an empty override.
     */
    @Override
    public void visitOptionalExpression(@NotNull JavaScriptOptionalExpression element) {
    }

    @Override
    public void visitOrExpression(@NotNull JavaScriptOrExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<OrExpression>", this, graph);
    }

    @Override
    public void visitOrRightShiftAssignExpression(@NotNull JavaScriptOrRightShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<OrRightShiftAssignExpr>", this, graph);
    }

    /**
     * Parameters and parameter lists add nothing when visited directly.
     */
    @Override
    public void visitParameter(@NotNull JavaScriptParameter element) {
    }

    @Override
    public void visitParameterList(@NotNull JavaScriptParameterList element) {
    }

    /**
     * Parenthesized expressions get their own translator.
     */
    @Override
    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression element) {
        JSParenthesizedExpressionTranslator.translate(element, this, graph);
    }

    @Override
    public void visitParenthesizedType(@NotNull JavaScriptParenthesizedType element) {
    }

    /**
     * Addition assignment follows the AssignUtils pattern with "<PlusAssignExpr>".
     */
    @Override
    public void visitPlusAssignExpression(@NotNull JavaScriptPlusAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<PlusAssignExpr>", this, graph);
    }

    /**
     * Increment and decrement make two calls in a fixed order: first the whole element with a
     * label naming the operator, then the operand alone through the three-argument overload.
     * Swapping the calls changes the order in which the two reach the translator.
     */
    @Override
    public void visitPostDecrementExpression(@NotNull JavaScriptPostDecrementExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<PostDecrementExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    /**
     * Same two-call pattern as post-decrement, labelled "<PostIncrementExpression>".
     */
    @Override
    public void visitPostIncrementExpression(@NotNull JavaScriptPostIncrementExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<PostIncrementExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitPreDecrementExpression(@NotNull JavaScriptPreDecrementExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<PreDecrementExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitPreIncrementExpression(@NotNull JavaScriptPreIncrementExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<PreIncrementExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitPredefinedType(@NotNull JavaScriptPredefinedType element) {
    }

    /**
     * Primary expressions go to a translator that receives only this visitor.
     */
    @Override
    public void visitPrimaryExpression(@NotNull JavaScriptPrimaryExpression element) {
        JSPrimaryExpressionTranslator.translate(element, this);
    }

    /**
     * Private identifiers, property definitions and property signatures are skipped.
     */
    @Override
    public void visitPrivateIdentifier(@NotNull JavaScriptPrivateIdentifier element) {
    }

    @Override
    public void visitPropertyDefinition(@NotNull JavaScriptPropertyDefinition element) {
    }

    @Override
    public void visitPropertySignature(@NotNull JavaScriptPropertySignature element) {
    }

    /**
     * Query, readonly and reference types have empty overrides like the other type nodes.
     */
    @Override
    public void visitQueryType(@NotNull JavaScriptQueryType element) {
    }

    @Override
    public void visitReadonlyType(@NotNull JavaScriptReadonlyType element) {
    }

    @Override
    public void visitReferenceType(@NotNull JavaScriptReferenceType element) {
    }

    @Override
    public void visitRequire(@NotNull JavaScriptRequire element) {
    }

    /**
     * Return statements and throw statements each have a translator with graph access.
     */
    @Override
    public void visitReturnStatement(@NotNull JavaScriptReturnStatement element) {
        JSReturnStatementTranslator.translate(element, this, graph);
    }

    /**
     * Signed right-shift assignment follows the AssignUtils pattern.
     */
    @Override
    public void visitSignedRightShiftAssignExpression(@NotNull JavaScriptSignedRightShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<SignedRightShiftAssignExpr>", this, graph);
    }

    @Override
    public void visitSignedRightShiftExpression(@NotNull JavaScriptSignedRightShiftExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<SignedRightShiftExpression>", this, graph);
    }

    /**
     * Spread expressions go to a translator that receives only this visitor.
     */
    @Override
    public void visitSpreadExpression(@NotNull JavaScriptSpreadExpression element) {
        JSSpreadExpressionTranslator.translate(element, this);
    }

    @Override
    public void visitStrictEqualExpression(@NotNull JavaScriptStrictEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<StrictEqualExpression>", this, graph);
    }

    @Override
    public void visitStrictNotEqualExpression(@NotNull JavaScriptStrictNotEqualExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<StrictNotEqualExpression>", this, graph);
    }

    /**
     * String literals get a translator with graph access.
     */
    @Override
    public void visitStringLiteral(@NotNull JavaScriptStringLiteral element) {
        JSStringLiteralTranslator.translate(element, this, graph);
    }

    /**
     * Struct declarations are skipped, while component statements and component functions have
     * their own entries above.
     */
    @Override
    public void visitStructDeclaration(@NotNull JavaScriptStructDeclaration element) {
    }

    @Override
    public void visitSubtractExpression(@NotNull JavaScriptSubtractExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<SubtractExpression>", this, graph);
    }

    /**
     * The switch statement translator receives the graph; see the case block entry above for how
     * the other switch parts are routed.
     */
    @Override
    public void visitSwitchStatement(@NotNull JavaScriptSwitchStatement element) {
        JSSwitchStatementTranslator.translate(element, this, graph);
    }

    /**
     * Template interpolations are skipped when visited directly; template literals go to their own
     * translator.
     */
    @Override
    public void visitTemplateInterpolation(@NotNull JavaScriptTemplateInterpolation element) {
    }

    @Override
    public void visitTemplateLiteral(@NotNull JavaScriptTemplateLiteral element) {
        JSTemplateLiteralTranslator.translate(element, this, graph);
    }

    @Override
    public void visitTemplateLiteralType(@NotNull JavaScriptTemplateLiteralType element) {
    }

    @Override
    public void visitThisType(@NotNull JavaScriptThisType element) {
    }

    @Override
    public void visitThrowStatement(@NotNull JavaScriptThrowStatement element) {
        JSThrowStatementTranslator.translate(element, this, graph);
    }

    @Override
    public void visitTryStatement(@NotNull JavaScriptTryStatement element) {
        JSTryStatementTranslator.translate(element, this, graph);
    }

    /**
     * Tuple members, member lists and tuple types are skipped.
     */
    @Override
    public void visitTupleMember(@NotNull JavaScriptTupleMember element) {
    }

    @Override
    public void visitTupleMemberList(@NotNull JavaScriptTupleMemberList element) {
    }

    @Override
    public void visitTupleType(@NotNull JavaScriptTupleType element) {
    }

    @Override
    public void visitType(@NotNull JavaScriptType element) {
    }

    @Override
    public void visitTypeAliasDeclaration(@NotNull JavaScriptTypeAliasDeclaration element) {
    }

    @Override
    public void visitTypeAnnotation(@NotNull JavaScriptTypeAnnotation element) {
    }

    @Override
    public void visitTypeArgumentList(@NotNull JavaScriptTypeArgumentList element) {
    }

    @Override
    public void visitTypeArguments(@NotNull JavaScriptTypeArguments element) {
    }

    /**
     * Type-as, type-assert and type-not-null expressions have empty overrides, so the expression
     * inside them is not visited through these methods.
     */
    @Override
    public void visitTypeAsExpression(@NotNull JavaScriptTypeAsExpression element) {
    }

    @Override
    public void visitTypeAssertExpression(@NotNull JavaScriptTypeAssertExpression element) {
    }

    @Override
    public void visitTypeMemberList(@NotNull JavaScriptTypeMemberList element) {
    }

    @Override
    public void visitTypeNotNullExpression(@NotNull JavaScriptTypeNotNullExpression element) {
    }

    @Override
    public void visitTypePredict(@NotNull JavaScriptTypePredict element) {
    }

    /**
     * typeof expressions go to a translator that receives only this visitor.
     */
    @Override
    public void visitTypeofExpression(@NotNull JavaScriptTypeofExpression element) {
        JSTypeofExpressionTranslator.translate(element, this);
    }

    /**
     * The four unary operators reuse the two-call pattern of the increment and decrement visitors;
     * only the label differs.
     */
    @Override
    public void visitUnaryBitNegateExpression(@NotNull JavaScriptUnaryBitNegateExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<UnaryBitNegateExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitUnaryMinusExpression(@NotNull JavaScriptUnaryMinusExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<UnaryMinusExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitUnaryNegateExpression(@NotNull JavaScriptUnaryNegateExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<UnaryNegateExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitUnaryPlusExpression(@NotNull JavaScriptUnaryPlusExpression element) {
        EtsReceiverOrParameterElementTranslator.translate(element, this, graph, "<UnaryPlusExpression>");
        EtsReceiverOrParameterElementTranslator.translate(element.getExpression(), this, graph);
    }

    @Override
    public void visitUnionType(@NotNull JavaScriptUnionType element) {
    }

    /**
     * Unsigned right-shift assignment and the unsigned shift below each carry their own label.
     */
    @Override
    public void visitUnsignedRightShiftAssignExpression(@NotNull JavaScriptUnsignedRightShiftAssignExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        AssignUtils.translateAssign(element, expressions, "<UnsignedRightShiftAssignExpr>", this, graph);
    }

    @Override
    public void visitUnsignedRightShiftExpression(@NotNull JavaScriptUnsignedRightShiftExpression element) {
        List<JavaScriptExpression> expressions = element.getExpressionList();
        BinaryUtils.translateBinary(element, expressions, "<UnsignedRightShiftExpression>", this, graph);
    }

    /**
     * Variable declarations go to a translator that gets no graph, unlike variable statements
     * below; the declaration list between them has an empty override.
     */
    @Override
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration element) {
        JSVariableDeclarationTranslator.translate(element, this);
    }

    @Override
    public void visitVariableDeclarationList(@NotNull JavaScriptVariableDeclarationList element) {
    }

    @Override
    public void visitVariableStatement(@NotNull JavaScriptVariableStatement element) {
        JSVariableStatementTranslator.translate(element, this, graph);
    }

    @Override
    public void visitVoidExpression(@NotNull JavaScriptVoidExpression element) {
        JSVoidExpressionTranslator.translate(element, this);
    }

    /**
     * While loops get a translator with graph access.
     */
    @Override
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement element) {
        JSWhileStatementTranslator.translate(element, this, graph);
    }

    /**
     * With statements get their own translator.
     */
    @Override
    public void visitWithStatement(@NotNull JavaScriptWithStatement element) {
        JSWithStatementTranslator.translate(element, this, graph);
    }

    /**
     * Yield expressions get their own translator.
     */
    @Override
    public void visitYieldExpression(@NotNull JavaScriptYieldExpression element) {
        JSYieldExpressionTranslator.translate(element, this, graph);
    }

    /**
     * The generic named-element, function and statement entries are empty, so an element whose
     * dispatch ends at one of them adds nothing.
     */
    @Override
    public void visitNamedElement(@NotNull JavaScriptNamedElement element) {
    }

    @Override
    public void visitFunction(@NotNull JavaScriptFunction element) {
    }

    @Override
    public void visitStatement(@NotNull JavaScriptStatement element) {
    }
}
