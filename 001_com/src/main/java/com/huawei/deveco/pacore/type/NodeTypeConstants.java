/*
 * Defines the node-type strings stored in graph nodes, each written inside angle brackets, such as
 * "<If>" or "<AssignExpr>". The control translators compare the first entry of a node's type list
 * against these values with String.equals. For example, an If or ElseIf parent turns the next if
 * part into an ElseIf, and getIfNode climbs until it meets an If. The control-structure types from
 * While through OutControl are reused verbatim as tokens by NodeTokenConstants. HOLE has the same
 * "<Hole>" string as the token of that name, so the two compare equal.
 */
package com.huawei.deveco.pacore.type;

/**
 * 节点类型常量
 *
 */
public class NodeTypeConstants {
    /**
     * YIELD 表达式
     */
    public static final String YIELD_EXPRESSION = "<YieldExpression>";

    /**
     * 链调用
     */
    public static final String CALL_CHAIN = "<CallChain>";

    /**
     * 组件或组件体的方法的定义
     */
    public static final String COMPONENT_FUNCTION = "<ComponentFunction>";

    /**
     * 组件单元
     */
    public static final String COMPONENT_STATEMENT = "<ComponentStatement>";

    /**
     * FunctionDeclaration
     */
    public static final String FUNCTION_DECLARATION = "<FunctionDeclaration>";

    /**
     * FunctionXDeclaration
     */
    public static final String FUNCTION_X_DECLARATION = "<FunctionXDeclaration>";

    /**
     * AsyncFunctionDeclaration
     */
    public static final String ASYNC_FUNCTION_DECLARATION = "<AsyncFunctionDeclaration>";

    /**
     * AsyncFunctionExpression
     */
    public static final String ASYNC_FUNCTION_EXPRESSION = "<AsyncFunctionExpression>";

    /**
     * AsyncGeneratorDeclaration
     */
    public static final String ASYNC_GENERATOR_DECLARATION = "<AsyncGeneratorDeclaration>";

    /**
     * AsyncGeneratorExpression
     */
    public static final String ASYNC_GENERATOR_EXPRESSION = "<AsyncGeneratorExpression>";

    /**
     * ConstructorDeclaration
     */
    public static final String CONSTRUCTOR_DECLARATION = "<ConstructorDeclaration>";

    /**
     * MethodDefinition
     */
    public static final String METHOD_DEFINITION = "<MethodDefinition>";

    /**
     * AsyncMethod
     */
    public static final String ASYNC_METHOD = "<AsyncMethod>";

    /**
     * FunctionExpression
     */
    public static final String FUNCTION_EXPRESSION = "<FunctionExpression>";

    /**
     * FunctionXExpression
     */
    public static final String FUNCTION_X_EXPRESSION = "<FunctionXExpression>";

    /**
     * ArrowFunction
     */
    public static final String ARROW_FUNCTION = "<ArrowFunction>";

    /**
     * ArrowFunctionParameter
     */
    public static final String ARROW_FUNCTION_PARAMETER = "<ArrowFunctionParameter>";

    /**
     * ParenthesizedExpression
     */
    public static final String PARENTHESIZED_EXPRESSION = "<ParenthesizedExpression>";

    /**
     * VariableDeclaration
     */
    public static final String VARIABLE_DECLARATION = "<VariableDeclaration>";

    /**
     * BooleanLiteral
     */
    public static final String BOOLEAN_LITERAL = "<BooleanLiteral>";

    /**
     * TemplateLiteral
     */
    public static final String TEMPLATE_LITERAL = "<TemplateLiteral>";

    /**
     * TemplateInterpolation
     */
    public static final String TEMPLATE_INTERPOLATION = "<TemplateInterpolation>";

    /**
     * ObjectLiteral
     */
    public static final String OBJECT_LITERAL = "<ObjectLiteral>";

    /**
     * NumericLiteral
     */
    public static final String NUMERIC_LITERAL = "<NumericLiteral>";

    /**
     * StringLiteral
     */
    public static final String STRING_LITERAL = "<StringLiteral>";

    /**
     * Return
     */
    public static final String RETURN = "<Return>";

    /**
     * Break
     */
    public static final String BREAK = "<Break>";

    /**
     * Continue
     */
    public static final String CONTINUE = "<Continue>";

    /**
     * MethodCall
     */
    public static final String METHOD_CALL = "<MethodCall>";

    /**
     * MemberAccess
     */
    public static final String MEMBER_ACCESS = "<MemberAccess>";

    /**
     * =
     */
    public static final String ASSIGN_EXPR = "<AssignExpr>";

    /**
     * +=
     */
    public static final String PLUS_ASSIGN_EXPR = "<PlusAssignExpr>";

    /**
     * -=
     */
    public static final String MINUS_ASSIGN_EXPR = "<MinusAssignExpr>";

    /**
     * ＊=
     */
    public static final String MULTIPLY_ASSIGN_EXPR = "<MultiplyAssignExpr>";

    /**
     * /=
     */
    public static final String DIVIDE_ASSIGN_EXPR = "<DivideAssignExpr>";

    /**
     * %=
     */
    public static final String MODULO_ASSIGN_EXPR = "<ModuloAssignExpr>";

    /**
     * <<=
     */
    public static final String LEFT_SHIFT_ASSIGN_EXPR = "<LeftShiftAssignExpr>";

    /**
     * >>=
     */
    public static final String SIGNED_RIGHT_SHIFT_ASSIGN_EXPR = "<SignedRightShiftAssignExpr>";

    /**
     * >>>=
     */
    public static final String UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPR = "<UnsignedRightShiftAssignExpr>";

    /**
     * **=
     */
    public static final String EXPONENTIATION_ASSIGN_EXPR = "<ExponentiationAssignExpr>";

    /**
     * &&=
     */
    public static final String AND_RIGHT_SHIFT_ASSIGN_EXPR = "<AndRightShiftAssignExpr>";

    /**
     * ||=
     */
    public static final String OR_RIGHT_SHIFT_ASSIGN_EXPR = "<OrRightShiftAssignExpr>";

    /**
     * ??=
     */
    public static final String NULLISH_COALESCING_RIGHT_SHIFT_ASSIGN_EXPR = "<NullishCoalescingRightShiftAssignExpr>";

    /**
     * &=
     */
    public static final String BIT_AND_ASSIGN_EXPR = "<BitAndAssignExpr>";

    /**
     * |=
     */
    public static final String BIT_OR_ASSIGN_EXPR = "<BitOrAssignExpr>";

    /**
     * ^=
     */
    public static final String BIT_XOR_ASSIGN_EXPR = "<BitXorAssignExpr>";

    /**
     * NameExpr
     */
    public static final String NAME_EXPR = "<NameExpr>";

    /**
     * ArrayLiteral
     */
    public static final String ARRAY_LITERAL = "<ArrayLiteral>";

    /**
     * +
     */
    public static final String ADD_EXPRESSION = "<AddExpression>";

    /**
     * -
     */
    public static final String SUBTRACT_EXPRESSION = "<SubtractExpression>";

    /**
     * ＊
     */
    public static final String MULTIPLY_EXPRESSION = "<MultiplyExpression>";

    /**
     * /
     */
    public static final String DIVIDE_EXPRESSION = "<DivideExpression>";

    /**
     * %
     */
    public static final String MODULO_EXPRESSION = "<ModuloExpression>";

    /**
     * <<
     */
    public static final String LEFT_SHIFT_EXPRESSION = "<LeftShiftExpression>";

    /**
     * >>
     */
    public static final String SIGNED_RIGHT_SHIFT_EXPRESSION = "<SignedRightShiftExpression>";

    /**
     * >>>
     */
    public static final String UNSIGNED_RIGHT_SHIFT_EXPRESSION = "<UnsignedRightShiftExpression>";

    /**
     * ==
     */
    public static final String EQUAL_EXPRESSION = "<EqualExpression>";

    /**
     * !=
     */
    public static final String NOT_EQUAL_EXPRESSION = "<NotEqualExpression>";

    /**
     * ===
     */
    public static final String STRICT_EQUAL_EXPRESSION = "<StrictEqualExpression>";

    /**
     * !==
     */
    public static final String STRICT_NOT_EQUAL_EXPRESSION = "<StrictNotEqualExpression>";

    /**
     * >
     */
    public static final String GREATER_THAN_EXPRESSION = "<GreaterThanExpression>";

    /**
     * >=
     */
    public static final String GREATER_OR_EQUAL_EXPRESSION = "<GreaterOrEqualExpression>";

    /**
     * <
     */
    public static final String LESS_THAN_EXPRESSION = "<LessThanExpression>";

    /**
     * <=
     */
    public static final String LESS_OR_EQUAL_EXPRESSION = "<LessOrEqualExpression>";

    /**
     * **
     */
    public static final String EXPONENTIATION_EXPRESSION = "<ExponentiationExpression>";

    /**
     * &&
     */
    public static final String AND_EXPRESSION = "<AndExpression>";

    /**
     * ||
     */
    public static final String OR_EXPRESSION = "<OrExpression>";

    /**
     * ??
     */
    public static final String NULLISH_COALESCING_EXPRESSION = "<NullishCoalescingExpression>";

    /**
     * &
     */
    public static final String BIT_AND_EXPRESSION = "<BitAndExpression>";

    /**
     * |
     */
    public static final String BIT_OR_EXPRESSION = "<BitOrExpression>";

    /**
     * ^
     */
    public static final String BIT_XOR_EXPRESSION = "<BitXorExpression>";

    /**
     * in
     */
    public static final String IN_EXPRESSION = "<InExpression>";

    /**
     * instanceof
     */
    public static final String INSTANCEOF_EXPRESSION = "<InstanceofExpression>";

    /**
     * ++
     */
    public static final String POST_INCREMENT_EXPRESSION = "<PostIncrementExpression>";

    /**
     * --
     */
    public static final String POST_DECREMENT_EXPRESSION = "<PostDecrementExpression>";

    /**
     * +
     */
    public static final String UNARY_PLUS_EXPRESSION = "<UnaryPlusExpression>";

    /**
     * -
     */
    public static final String UNARY_MINUS_EXPRESSION = "<UnaryMinusExpression>";

    /**
     * ~
     */
    public static final String UNARY_BIT_NEGATE_EXPRESSION = "<UnaryBitNegateExpression>";

    /**
     * !
     */
    public static final String UNARY_NEGATE_EXPRESSION = "<UnaryNegateExpression>";

    /**
     * ++
     */
    public static final String PRE_INCREMENT_EXPRESSION = "<PreIncrementExpression>";

    /**
     * --
     */
    public static final String PRE_DECREMENT_EXPRESSION = "<PreDecrementExpression>";

    /**
     * delete
     */
    public static final String DELETE_EXPRESSION = "<DeleteExpression>";

    /**
     * void
     */
    public static final String VOID_EXPRESSION = "<VoidExpression>";

    /**
     * typeof
     */
    public static final String TYPEOF_EXPRESSION = "<TypeofExpression>";

    /**
     * await
     */
    public static final String AWAIT_EXPRESSION = "<AwaitExpression>";

    /**
     * ?:
     */
    public static final String CONDITIONAL_EXPRESSION = "<ConditionalExpression>";

    /**
     * new
     */
    public static final String NEW_EXPRESSION = "<NewExpression>";

    /**
     * new.target
     */
    public static final String NEW_DOT_EXPRESSION = "<NewDotTargetExpression>";

    /**
     * ...
     */
    public static final String SPREAD_EXPRESSION = "<SpreadExpression>";

    /**
     * comma
     */
    public static final String COMMA_EXPRESSION = "<CommaExpression>";

    /**
     * throw
     */
    public static final String THROW_STATEMENT = "<ThrowStatement>";

    /**
     * while
     */
    public static final String WHILE = "<While>";

    /**
     * do
     */
    public static final String DO = "<Do>";

    /**
     * for
     */
    public static final String FOR = "<For>";

    /**
     * for await
     */
    public static final String FOR_AWAIT = "<ForAwait>";

    /**
     * if
     */
    public static final String IF = "<If>";

    /**
     * else if
     */
    public static final String ELSE_IF = "<ElseIf>";

    /**
     * else
     */
    public static final String ELSE = "<Else>";

    /**
     * switch
     */
    public static final String SWITCH = "<Switch>";

    /**
     * case
     */
    public static final String CASE = "<Case>";

    /**
     * default
     */
    public static final String DEFAULT = "<Default>";

    /**
     * try
     */
    public static final String TRY = "<Try>";

    /**
     * catch
     */
    public static final String CATCH = "<Catch>";

    /**
     * finally
     */
    public static final String FINALLY = "<Finally>";

    /**
     * Condition
     */
    public static final String CONDITION = "<Condition>";

    /**
     * Then
     */
    public static final String THEN = "<Then>";

    /**
     * Body
     */
    public static final String BODY = "<Body>";

    /**
     * OutControl
     */
    public static final String OUT_CONTROL = "<OutControl>";

    /**
     * Hole
     */
    public static final String HOLE = "<Hole>";

    /**
     * Written in the same bracketed form as the other types. Because matching is by exact string
     * equality, the brackets and case are part of the value.
     */
    public static final String UNK_TYPE = "<UnkType>";

    /**
     * with
     */
    public static final String WITH = "<With>";


    /**
     * The private constructor means the class only holds constants and cannot be instantiated
     * elsewhere.
     */
    private NodeTypeConstants() {
    }
}
