/*
 * Chooses the spacing between two adjacent children of a TypeScript syntax node, extending the
 * JavaScript spacing processor with rules for types, interfaces, enums, modules, namespaces,
 * decorators and class members. The base class holds the parent, the left and right nodes with
 * their element types, both settings objects and the inherited myResult that built Spacing values
 * are assigned to. visit first applies rules that do not depend on the parent, such as line breaks
 * around comments and blank lines after interface, enum, module, namespace, export and ambient
 * declarations, and otherwise hands the pair to super.visit. The visitX overrides each refine
 * spacing inside one node kind, usually by matching a few left/right type pairs and leaving the
 * rest alone. Shared helpers handle commas and semicolons, braces, brackets and blank lines
 * between interface members.
 */
package com.huawei.ace.language.formatting.typescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.FormatUtil;
import com.huawei.ace.language.formatting.JavaScriptSpacingProcessor;
import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptArrayType;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptConditionalType;
import com.huawei.ace.language.psi.JavaScriptConstraint;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorType;
import com.huawei.ace.language.psi.JavaScriptDecorator;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptDefaultConstraint;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEnumMemberList;
import com.huawei.ace.language.psi.JavaScriptExportAssignment;
import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionType;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameter;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameterList;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInferType;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptIntersectionType;
import com.huawei.ace.language.psi.JavaScriptKeyOfType;
import com.huawei.ace.language.psi.JavaScriptMappedType;
import com.huawei.ace.language.psi.JavaScriptMappedTypeParameter;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptNumericConstant;
import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptParenthesizedType;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptQueryType;
import com.huawei.ace.language.psi.JavaScriptReadonlyType;
import com.huawei.ace.language.psi.JavaScriptReferenceType;
import com.huawei.ace.language.psi.JavaScriptRequire;
import com.huawei.ace.language.psi.JavaScriptTupleMember;
import com.huawei.ace.language.psi.JavaScriptTupleMemberList;
import com.huawei.ace.language.psi.JavaScriptTupleType;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypeArgumentList;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptTypeAsExpression;
import com.huawei.ace.language.psi.JavaScriptTypeAssertExpression;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnionType;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * TypeScript formatter spacing processor.
 *
 */
public class TypeScriptSpacingProcessor extends JavaScriptSpacingProcessor {
    /**
     * Left-hand element types after which visit enforces blank lines through
     * calculateAfterInterfaceOrEnumDeclaration; COMPONENT_STATEMENT shares the interface and enum
     * rule.
     */
    private static final TokenSet INTERFACE_ENUM_COMPONENT =
        TokenSet.create(JavaScriptTypes.INTERFACE_DECLARATION, JavaScriptTypes.ENUM_DECLARATION,
            JavaScriptTypes.COMPONENT_STATEMENT);
    /**
     * Left-hand element types that get blank lines from calculateAfterModuleDeclaration; export
     * declarations are grouped with modules and namespaces, with a special case for `export
     * default` followed by an empty statement.
     */
    private static final TokenSet MODULE_NAMESPACE_EXPORT_DECLARATION =
        TokenSet.create(JavaScriptTypes.MODULE_DECLARATION, JavaScriptTypes.NAMESPACE_DECLARATION,
            JavaScriptTypes.EXPORT_DECLARATION);
    /**
     * Modifiers after which visitMethodDefinition forces exactly one space, so `private foo()`
     * keeps one space after `private` whatever the settings say.
     */
    private static final TokenSet TS_CLASS_MEMBER_ATTRIBUTE_KEYWORDS =
        TokenSet.create(JavaScriptTypes.PUBLIC_KEYWORD, JavaScriptTypes.PROTECTED_KEYWORD,
            JavaScriptTypes.PRIVATE_KEYWORD, JavaScriptTypes.DECLARE_KEYWORD, JavaScriptTypes.ABSTRACT_KEYWORD,
            JavaScriptTypes.READONLY_KEYWORD, JavaScriptTypes.OVERRIDE_KEYWORD);

    /**
     * Constructor
     *
     * @param pNode the parent node
     * @param lNode the left node in the algorithm of spacing processor
     * @param rNode the right node in the algorithm of spacing processor
     * @param settings the common code style settings
     * @param jsSettings the JavaScript code style settings
     */
    public TypeScriptSpacingProcessor(ASTNode pNode, ASTNode lNode, ASTNode rNode, CommonCodeStyleSettings settings,
        JavaScriptCodeStyleSettings jsSettings) {
        // All per-pair state (parent, left and right nodes, their types and both settings objects)
        // is handed to the base class; this class declares no instance fields, only static token
        // sets.
        super(pNode, lNode, rNode, settings, jsSettings);
    }

    /**
     * Parent-independent rules are checked here first and in order; a comment on either side wins
     * over every later branch, and only when nothing matches is the pair passed to super.visit.
     */
    @Override
    public void visit(ASTNode node) {
        if (JsParserDefinition.COMMENTS.contains(leftType)) {
            // Whatever follows a comment starts on a new line: zero spaces and at least one line
            // feed, with existing breaks and blank lines kept per the code style settings.
            myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (JsParserDefinition.COMMENTS.contains(rightType)) {
            // Before a comment exactly one space and no required line feed, so a trailing comment
            // stays on its code line unless KEEP_LINE_BREAKS keeps an existing break.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (INTERFACE_ENUM_COMPONENT.contains(leftType)) {
            // The returned count is a minimum number of line feeds, so one more than the wanted
            // blank lines; BLANK_LINES_AROUND_CLASS 1 before an ordinary statement gives 2, i.e.
            // one blank line.
            int minLineFeeds = calculateAfterInterfaceOrEnumDeclaration();
            // Kept blank lines are capped by the computed minimum: with KEEP_BLANK_LINES_IN_CODE 2
            // and a minimum of 1 line feed, at most one source blank line survives.
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (MODULE_NAMESPACE_EXPORT_DECLARATION.contains(leftType)) {
            // Same scheme for module, namespace and export declarations; only the way the count is
            // chosen differs.
            int minLineFeeds = calculateAfterModuleDeclaration();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (leftType == JavaScriptTypes.AMBIENT_DECLARATION) {
            // Unlike the two branches above, kept blank lines are not capped by the computed
            // minimum here, so KEEP_BLANK_LINES_IN_CODE applies in full after an ambient
            // declaration.
            int minLineFeeds = calculateAfterAmbientDeclaration();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (leftType == JavaScriptTypes.IDENTIFIER_NAME && rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            // name<T>
            setSingleSpace(false);
        } else if (leftType == JavaScriptTypes.DECLARE_KEYWORD) { // declare const a;
            // Checked before super.visit, so one space after `declare` is requested in every
            // parent, not only inside ambient declarations.
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.PIPE && rightType == JavaScriptTypes.UNION_TYPE) {
            // A pipe can be followed by a nested UNION_TYPE node rather than a plain type; that
            // pair is settled here with the same setting visitUnionType uses.
            setSingleSpace(customSettings.SPACE_WITHIN_UNION_TYPES);
        } else if (leftType == JavaScriptTypes.AMP && rightType == JavaScriptTypes.INTERSECTION_TYPE) {
            // Intersections reuse the union-type space setting; there is no separate flag for `&`.
            setSingleSpace(customSettings.SPACE_WITHIN_UNION_TYPES);
        } else {
            // Every other pair, including pairs inside the node kinds overridden below, goes to
            // the JavaScript processor.
            super.visit(node);
        }
    }

    /**
     * Keeps a single space after 'public', 'private' and similar keywords
     *
     * @param methodDefinition the node for calculate method definition spacing
     */
    @Override
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition methodDefinition) {
        // Forced rather than configurable; every other pair inside the method definition keeps the
        // JavaScript behaviour.
        if (TS_CLASS_MEMBER_ATTRIBUTE_KEYWORDS.contains(leftType)) {
            forceSingleSpace(true);
        } else {
            super.visitMethodDefinition(methodDefinition);
        }
    }

    /**
     * Returns the minimum line feeds after a module, namespace or export declaration, chosen by
     * the right-hand element type; every non-zero result is the wanted blank lines plus the one
     * line feed that ends the declaration's own line.
     */
    private int calculateAfterModuleDeclaration() {
        int minLineFeeds = 0;
        if (FormatUtil.isFunctionDeclarationType(rightType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            // Takes the larger of the class and function settings: class 1 and function 2 give 2,
            // returned as 3; when both are 0 it returns 0, so the function is not forced onto a
            // new line.
            return minLineFeeds > 0 ? (minLineFeeds + 1) : minLineFeeds;
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT
            && leftType == JavaScriptTypes.EXPORT_DECLARATION
            && PsiTreeUtil.getChildOfType(leftNode.getPsi(), JavaScriptExportDefaultAssignment.class) != null) {
            // For `export default ...` followed by an empty statement the `;` may stay right after
            // the export, so 0 is returned; the child lookup looks only at direct children of the
            // export node.
            return minLineFeeds;
        } else if (rightType == JavaScriptTypes.CLOSING_BRACE
            || rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            // Before a closing brace or any other empty statement only a line break is required,
            // never a blank line.
            return minLineFeeds + 1;
        } else {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            // Any other following element gets BLANK_LINES_AROUND_CLASS blank lines, e.g. 1 gives
            // 2 line feeds.
            return minLineFeeds + 1;
        }
    }

    /**
     * Same pattern without the function case: a closing brace needs just a line break, an empty
     * statement may follow on the same line (0), and anything else, a function included, gets
     * BLANK_LINES_AROUND_CLASS plus one.
     */
    private int calculateAfterAmbientDeclaration() {
        int minLineFeeds = 0;
        if (rightType == JavaScriptTypes.CLOSING_BRACE) {
            return minLineFeeds + 1;
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            return minLineFeeds;
        } else {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            return minLineFeeds + 1;
        }
    }

    /**
     * Same as calculateAfterModuleDeclaration except that any empty statement returns 0, not only
     * one after `export default`; a function declaration on the right again uses the larger of the
     * class and function settings.
     */
    private int calculateAfterInterfaceOrEnumDeclaration() {
        int minLineFeeds = 0;
        if (FormatUtil.isFunctionDeclarationType(rightType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? (minLineFeeds + 1) : minLineFeeds;
        } else if (rightType == JavaScriptTypes.CLOSING_BRACE) {
            return minLineFeeds + 1;
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            return minLineFeeds;
        } else {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            return minLineFeeds + 1;
        }
    }

    /**
     * For `let a: T` the space before the colon comes from SPACE_BEFORE_TYPE_COLON; the space
     * after the colon is decided inside the annotation by visitTypeAnnotation.
     */
    @Override
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration variableDeclaration) {
        // type colon spacing
        if (rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else {
            super.visitVariableDeclaration(variableDeclaration);
        }
    }

    /**
     * Class-level TypeScript rules layered over the base class's visitClass, which still handles
     * all unmatched pairs.
     */
    @Override
    protected void visitClass() {
        if (leftType == JavaScriptTypes.DECORATOR_LIST) {
            // A class preceded by decorators starts on the line after the decorator list.
            myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (rightType == JavaScriptTypes.IMPLEMENTS_KEYWORD) {
            // Exactly one space before `implements`; an existing break may be kept if allowed, but
            // no blank lines.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (leftType == JavaScriptTypes.ABSTRACT_KEYWORD || leftType == JavaScriptTypes.IMPLEMENTS_KEYWORD
            || rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            // Exactly one space after `abstract` or `implements` and before type parameters, with
            // line breaks not kept; an IDENTIFIER_NAME directly before `<T>` is already settled in
            // visit before it falls back to super.visit.
            myResult = Spacing.createSpacing(1, 1, 0, false, 0);
        } else if (isTheElementType(leftNode,JavaScriptTypes.FIELD)) {
            // calculateAfterFieldDefinitionBlankLine gives the blank lines wanted after a field;
            // one is added to get line feeds and the same value caps kept blank lines, so 1 means
            // at least one blank line and at most one kept.
            int minLineFeeds = calculateAfterFieldDefinitionBlankLine();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else {
            super.visitClass();
        }
    }

    @Override
    public void visitClassElement(@NotNull JavaScriptClassElement classElement) {
        // Both token sets are rebuilt on each call. These modifiers, when they follow a decorator
        // list, move to their own line.
        TokenSet classElementDecoratorSet = TokenSet.create(JavaScriptTypes.ACCESSIBILITY_MODIFIER,
            JavaScriptTypes.DECLARE_KEYWORD, JavaScriptTypes.ABSTRACT_KEYWORD, JavaScriptTypes.READONLY_KEYWORD,
            JavaScriptTypes.READONLY_KEYWORD, JavaScriptTypes.STATIC);
        // Member kinds that stay on the decorator's line with one space, and before which one
        // space is set after any left element.
        TokenSet classElementDeclarationSet = TokenSet.create(JavaScriptTypes.CONSTRUCTOR_DECLARATION,
            JavaScriptTypes.METHOD_DEFINITION, JavaScriptTypes.FIELD_DEFINITION, JavaScriptTypes.INDEX_MEMBER_DECLARATION);

        // For `@Foo` followed by `private x`, `private` goes to a new line, while `@Foo` directly
        // followed by the field definition keeps both on one line.
        if (leftType == JavaScriptTypes.DECORATOR_LIST && classElementDecoratorSet.contains(rightType)) {
            myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (leftType == JavaScriptTypes.DECORATOR_LIST && classElementDeclarationSet.contains(rightType)) {
            setSingleSpace(true);
        } else if (classElementDeclarationSet.contains(rightType)) { // constructor, fields
            // Matches any left element, so a declaration after a modifier such as `static` also
            // gets one space.
            setSingleSpace(true);
        } else {
            super.visitClassElement(classElement);
        }
    }

    /**
     * Only the space after the colon is set here; other pairs inside the annotation get no rule
     * from this method and no base call is made.
     */
    @Override
    public void visitTypeAnnotation(@NotNull JavaScriptTypeAnnotation typeAnnotation) {
        // type annotation
        if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(customSettings.SPACE_AFTER_TYPE_COLON);
        }
    }

    /**
     * For `type Name<T> = A;` the spaces around `=` follow the assignment setting, `type` and the
     * name are one space apart, a reference type directly before `;` is glued to it, and pairs
     * next to the type parameters get no space.
     */
    @Override
    public void visitTypeAliasDeclaration(@NotNull JavaScriptTypeAliasDeclaration aliasDeclaration) {
        // type aliases
        if (leftType == JavaScriptTypes.ASSIGN || rightType == JavaScriptTypes.ASSIGN) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        } else if (leftType == JavaScriptTypes.TYPE_KEYWORD && rightType == JavaScriptTypes.IDENTIFIER_NAME) {
            setSingleSpace(true);
        } else {
            if (leftType == JavaScriptTypes.REFERENCE_TYPE && rightType == JavaScriptTypes.SEMI_COLON) {
                setSingleSpace(false);
            } else {
                appendSpacesBeforeGenerics();
            }
        }
    }

    /**
     * Same colon rule as visitVariableDeclaration, for class fields such as `count: number`.
     */
    @Override
    public void visitFieldDefinition(@NotNull JavaScriptFieldDefinition fieldDefinition) {
        // field definitions
        if (rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else {
            super.visitFieldDefinition(fieldDefinition);
        }
    }

    /**
     * Lays out members of an interface or object type body, one per line with configurable blank
     * lines between fields and methods; pairs not matched here are handled as call signatures.
     */
    @Override
    public void visitTypeMemberList(@NotNull JavaScriptTypeMemberList typeMemberList) {
        // List of Type members is placed in a new line
        TokenSet propertySet = TokenSet.create(JavaScriptTypes.METHOD_SIGNATURE, JavaScriptTypes.INDEX_SIGNATURE,
            JavaScriptTypes.CONSTRUCT_SIGNATURE);
        if (leftType == JavaScriptTypes.READONLY_KEYWORD) {
            // single space after readonly keyword
            forceSingleSpace(true);
        } else if (isDelimiter(leftType)) {
            // After a `;` or `,` the blank lines depend on the member kinds on both sides of the
            // delimiter; that value plus one is the minimum line feeds, and the value also caps
            // kept blank lines.
            int minLineFeeds = calculateAfterDelimiter(propertySet);
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (leftType == JavaScriptTypes.PROPERTY_SIGNATURE) {
            // A -1 result means the property is directly followed by its delimiter: 0 spaces, 0
            // line feeds, breaks not kept and no blank lines, so `name: string;` stays glued
            // together.
            int minLineFeeds = calculateAfterFieldInInterface(propertySet);
            boolean isKeepLineBreaks = (minLineFeeds == -1) ? false : commonSettings.KEEP_LINE_BREAKS;
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, isKeepLineBreaks,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds > -1 ? minLineFeeds : 0));
        } else if (propertySet.contains(leftType)) {
            // Same for method, index and construct signatures; here -1 also glues the member to
            // its delimiter, but KEEP_LINE_BREAKS is passed as set, unlike the property case.
            int minLineFeeds = calculateAfterMethodInInterface();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds > -1 ? minLineFeeds : 0));
        } else {
            // Pairs inside a member list that are not member boundaries fall to the inherited
            // call-signature rules.
            visitCallSignature();
        }
    }

    /**
     * Looks at the sibling just before the delimiter and the element after it. Mixed pairs (field
     * then method-like, or method-like then field) take the larger of the two interface settings:
     * field 0 and method 1 give 1. Field then field uses the field setting; every other pair,
     * method then method included, uses the method setting.
     */
    private int calculateAfterDelimiter(TokenSet propertySet) {
        int minLineFeeds = 0;
        if ((FormatterUtil.isPrecededBy(leftNode, JavaScriptTypes.PROPERTY_SIGNATURE)
            && propertySet.contains(rightType))
            || (FormatterUtil.isPrecededBy(leftNode, propertySet)
            && rightType == JavaScriptTypes.PROPERTY_SIGNATURE)) {
            minLineFeeds = Math.max(customSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE,
                customSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE);
        } else if (FormatterUtil.isPrecededBy(leftNode, JavaScriptTypes.PROPERTY_SIGNATURE)
            && rightType == JavaScriptTypes.PROPERTY_SIGNATURE) {
            minLineFeeds = customSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE;
        } else {
            minLineFeeds = customSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE;
        }
        return minLineFeeds;
    }

    /**
     * Blank lines after a property signature: -1 when its delimiter follows, the larger of both
     * settings when a method, index or construct signature follows, else the field setting; field
     * 0 and method 2 before a method signature give 2.
     */
    private int calculateAfterFieldInInterface(TokenSet propertySet) {
        int minLineFeeds = customSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE;
        if (isDelimiter(rightType)) {
            return -1;
        } else if (propertySet.contains(rightType)) {
            return Math.max(customSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE,
                customSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE);
        } else {
            return minLineFeeds;
        }
    }

    /**
     * Mirror of calculateAfterFieldInInterface for method-like members: -1 before a delimiter, the
     * larger setting before a property signature, the method setting before anything else.
     */
    private int calculateAfterMethodInInterface() {
        int minLineFeeds = customSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE;
        if (isDelimiter(rightType)) {
            return -1;
        } else if (rightType == JavaScriptTypes.PROPERTY_SIGNATURE) {
            return Math.max(customSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE,
                customSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE);
        } else {
            return minLineFeeds;
        }
    }

    /**
     * Space before the colon of `name: T` in a type member; other pairs in the property signature
     * get no rule here.
     */
    @Override
    public void visitPropertySignature(@NotNull JavaScriptPropertySignature propertySignature) {
        // propertySignature
        if (rightType == JavaScriptTypes.TYPE_ANNOTATION) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        }
    }

    @Override
    public void visitConstructSignature(@NotNull JavaScriptConstructSignature constructSignature) {
        // A `?` in the signature is attached with no space on either side; every other pair is
        // handled by the call-signature rules.
        if (leftType == JavaScriptTypes.QMARK || rightType == JavaScriptTypes.QMARK) {
            forceSingleSpace(false);
        } else {
            visitCallSignature();
        }
    }

    @Override
    public void visitIndexSignature(@NotNull JavaScriptIndexSignature indexSignature) {
        // For `[key: string]: T` the bracket setting applies just inside the brackets,
        // SPACE_BEFORE_TYPE_COLON before a colon, `?` or annotation, and one space after a colon
        // regardless of SPACE_AFTER_TYPE_COLON.
        if (leftType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.CLOSING_BRACKET) {
            forceSingleSpace(commonSettings.SPACE_WITHIN_BRACKETS);
        } else if (rightType == JavaScriptTypes.COLON || rightType == JavaScriptTypes.QMARK
            || rightType ==  JavaScriptTypes.TYPE_ANNOTATION) {
            forceSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        } else {
            if (leftType == JavaScriptTypes.COLON) {
                forceSingleSpace(true);
            }
        }
    }

    @Override
    public void visitMethodSignature(@NotNull JavaScriptMethodSignature methodSignature) {
        // Same as visitConstructSignature, for optional methods such as `foo?(): void`.
        if (leftType == JavaScriptTypes.QMARK || rightType == JavaScriptTypes.QMARK) {
            forceSingleSpace(false);
        } else {
            visitCallSignature();
        }
    }

    @Override
    public void visitTypeArguments(@NotNull JavaScriptTypeArguments typeArguments) {
        // For `Array<T>` no space just inside the angle brackets; comma spacing between the
        // arguments is set by visitTypeArgumentList.
        if (leftType == JavaScriptTypes.LESS || rightType == JavaScriptTypes.GREATER) {
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitTypeArgumentList(@NotNull JavaScriptTypeArgumentList typeArgumentList) {
        // Commas between type arguments follow the comma settings.
        createDelimiterSpacing();
    }


    @Override
    public void visitGenericTypeParameters(@NotNull JavaScriptGenericTypeParameters typeParameters) {
        // Mirror of visitTypeArguments for declared parameters such as `<T, U>`.
        if (leftType == JavaScriptTypes.LESS || rightType == JavaScriptTypes.GREATER) {
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitGenericTypeParameterList(@NotNull JavaScriptGenericTypeParameterList typeParameterList) {
        createDelimiterSpacing();
    }

    @Override
    public void visitGenericTypeParameter(@NotNull JavaScriptGenericTypeParameter typeParameter) {
        // In `T extends U = V` one space is forced before the constraint and the default; their
        // insides are set by visitConstraint and visitDefaultConstraint.
        if (rightType == JavaScriptTypes.CONSTRAINT || rightType == JavaScriptTypes.DEFAULT_CONSTRAINT) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitConstraint(@NotNull JavaScriptConstraint javaScriptConstraint) {
        // One space after `extends`; the space before it comes from visitGenericTypeParameter.
        if (leftType == JavaScriptTypes.EXTENDS) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitDefaultConstraint(@NotNull JavaScriptDefaultConstraint defaultConstraint) {
        if (leftType == JavaScriptTypes.ASSIGN) {
            // Only the space after `=` follows the assignment setting; the space before it is
            // always one, forced by visitGenericTypeParameter.
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression parenthesizedExpression) {
        // Only the insides of the parentheses are set; other pairs get no rule and no base call.
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitTypeAssertExpression(@NotNull JavaScriptTypeAssertExpression assertExpression) {
        // For `<Type>expr` nothing goes inside the angle brackets; a pair with `>` on the right is
        // caught here first, so the next branch sees only `>` on the left.
        if (leftType == JavaScriptTypes.LESS
            || rightType == JavaScriptTypes.GREATER) { // <Type>
            setSingleSpace(false);
        } else if (leftType == JavaScriptTypes.GREATER ) { // < ... > expr
            // The gap between the closing `>` and the asserted expression follows
            // SPACE_WITHIN_TYPE_ASSERTIONS.
            setSingleSpace(customSettings.SPACE_WITHIN_TYPE_ASSERTIONS);
        }
    }

    @Override
    public void visitTypeAsExpression(@NotNull JavaScriptTypeAsExpression typeAsExpression) {
        // Fixed single space on both sides of `as`, not tied to any setting.
        if (leftType == JavaScriptTypes.AS || rightType == JavaScriptTypes.AS) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitEnumDeclaration(@NotNull JavaScriptEnumDeclaration enumDeclaration) {
        // `const enum E {`: one space after `enum` and after `const`.
        if (leftType == JavaScriptTypes.ENUM_KEYWORD || leftType == JavaScriptTypes.CONST) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.OPENING_BRACE) {
            // The dependent range passed to setBraceSpace runs from the start of the enum to the
            // end of the element before `{`, so a header spread over several lines can affect the
            // brace placement under CLASS_BRACE_STYLE.
            TextRange dependentRange =
                new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // Inside the braces 0 to 1 space while the whole enum is on one line; once the enum's
            // text contains a line break, a line feed is required after `{` and before `}`.
            myResult = Spacing.createDependentLFSpacing(0, 1, myParent.getTextRange(),
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitEnumMemberList(@NotNull JavaScriptEnumMemberList enumMemberList) {
        // spacing around delimiters between enum members
        createDelimiterSpacing();
    }

    @Override
    public void visitEnumMember(@NotNull JavaScriptEnumMember enumMember) {
        // For members such as `A = 1`, spaces around `=` follow the assignment setting.
        if (leftType == JavaScriptTypes.ASSIGN || rightType == JavaScriptTypes.ASSIGN) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitExportAssignment(@NotNull JavaScriptExportAssignment exportAssignment) {
        // Spaces around `=` in `export = x` follow the assignment setting.
        if (leftType == JavaScriptTypes.ASSIGN || rightType == JavaScriptTypes.ASSIGN) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }


    @Override
    public void visitImportAliasDeclaration(@NotNull JavaScriptImportAliasDeclaration aliasDeclaration) {
        // Spaces around `=` in an import alias such as `import a = N.b` follow the assignment
        // setting.
        if (leftType == JavaScriptTypes.ASSIGN || rightType == JavaScriptTypes.ASSIGN) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitRequire(@NotNull JavaScriptRequire javaScriptRequire) {
        // No space between `require` and `(`; inside the parentheses exactly 1 or 0 spaces per
        // SPACE_WITHIN_PARENTHESES.
        if (leftType == JavaScriptTypes.REQUIRE_KEYWORD) {
            forceSingleSpace(false);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            int spaces = commonSettings.SPACE_WITHIN_PARENTHESES ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, 0,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitInterfaceDeclaration(@NotNull JavaScriptInterfaceDeclaration interfaceDeclaration) {
        // In `interface A<T> extends B, C {` one space follows `interface`, `extends` and
        // `implements`.
        if (leftType == JavaScriptTypes.INTERFACE_KEYWORD
                || leftType == JavaScriptTypes.EXTENDS || leftType == JavaScriptTypes.IMPLEMENTS_KEYWORD) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.EXTENDS || rightType == JavaScriptTypes.IMPLEMENTS_KEYWORD) {
            // Exactly one space before `extends` or `implements`; an existing break may be kept
            // but no blank lines.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (rightType == JavaScriptTypes.OBJECT_TYPE) {
            // The body brace uses the same dependent-range scheme as visitEnumDeclaration.
            TextRange dependentRange =
                new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS
            || rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            // Type parameters and type arguments are glued to the neighbouring name.
            forceSingleSpace(false);
        } else if (rightType == JavaScriptTypes.TYPE_ARGUMENTS) {
            forceSingleSpace(false);
        } else {
            // Remaining pairs, such as the commas between extended types, follow the comma
            // settings.
            createDelimiterSpacing();
        }
    }

    @Override
    public void visitConstructorType(@NotNull JavaScriptConstructorType constructorType) {
        // For `new (...) => T` one space after `new`; the rest is shared with function types.
        if (leftType == JavaScriptTypes.NEW) {
            forceSingleSpace(true);
        } else {
            visitFunctionOrConstructorType();
        }
    }

    @Override
    public void visitFunctionType(@NotNull JavaScriptFunctionType functionType) {
        visitFunctionOrConstructorType();
    }

    private void visitFunctionOrConstructorType() {
        // For `(a: A) => R` the arrow-function setting applies, with equal spaces on both sides of
        // `=>`.
        if (leftType == JavaScriptTypes.EQ_GT || rightType == JavaScriptTypes.EQ_GT) { // =>
            int spaces = customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, 0, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else {
            // Pairs away from the arrow are spaced like a function call head by the inherited
            // rule.
            visitFunctionCallHead();
        }
    }

    @Override
    public void visitReferenceType(@NotNull JavaScriptReferenceType referenceType) {
        // a<b<c>>.d
        if (rightType == JavaScriptTypes.DOT || leftType == JavaScriptTypes.DOT
            || rightType == JavaScriptTypes.TYPE_ARGUMENTS) {
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitConditionalType(@NotNull JavaScriptConditionalType conditionalType) {
        // For `T extends U ? X : Y` one space around `extends`; the `?` and `:` parts go to the
        // inherited conditional rule.
        if (leftType == JavaScriptTypes.EXTENDS || rightType == JavaScriptTypes.EXTENDS) {
            forceSingleSpace(true);
        } else {
            setSpacingForConditional();
        }
    }

    @Override
    public void visitReadonlyType(@NotNull JavaScriptReadonlyType readonlyType) {
        // One space after `readonly` in types such as `readonly string[]`.
        if (leftType == JavaScriptTypes.READONLY_KEYWORD) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitParenthesizedType(@NotNull JavaScriptParenthesizedType parenthesizedType) {
        // Parenthesized types use the same parenthesis setting as parenthesized expressions.
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitUnionType(@NotNull JavaScriptUnionType unionType) {
        // Spaces around `|` in `A | B` follow SPACE_WITHIN_UNION_TYPES.
        if (leftType == JavaScriptTypes.PIPE || rightType == JavaScriptTypes.PIPE) {
            setSingleSpace(customSettings.SPACE_WITHIN_UNION_TYPES);
        }
    }

    @Override
    public void visitIntersectionType(@NotNull JavaScriptIntersectionType intersectionType) {
        if (leftType == JavaScriptTypes.AMP || rightType == JavaScriptTypes.AMP) {
            setSingleSpace(customSettings.SPACE_WITHIN_UNION_TYPES);
        }
    }

    @Override
    public void visitQueryType(@NotNull JavaScriptQueryType queryType) {
        // One space after `typeof` in a type query.
        if (leftType == JavaScriptTypes.TYPEOF) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitKeyOfType(@NotNull JavaScriptKeyOfType keyOfType) {
        // One space after `keyof`.
        if (leftType == JavaScriptTypes.KEYOF_KEYWORD) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitInferType(@NotNull JavaScriptInferType inferType) {
        // One space after `infer` in a conditional type.
        if (leftType == JavaScriptTypes.INFER_KEYWORD) {
            forceSingleSpace(true);
        }
    }

    /**
     * The two if statements are not exclusive. After `readonly` one space is forced, then the
     * second check still runs; for a pair away from the braces that is not a delimiter,
     * forceSpaceInBraces ends in createDelimiterSpacing, which returns before assigning myResult,
     * so nothing is added over the first rule.
     */
    @Override
    public void visitMappedType(@NotNull JavaScriptMappedType mappedType) {
        if (leftType == JavaScriptTypes.READONLY_KEYWORD) { //readonly
            forceSingleSpace(true);
        } else if (leftType == JavaScriptTypes.OPENING_BRACKET
            || rightType == JavaScriptTypes.CLOSING_BRACKET) { //[]
            forceSingleSpace(false);
        }
        if (rightType == JavaScriptTypes.QMARK || rightType == JavaScriptTypes.SEMI_COLON) {
            forceSingleSpace(false);
        } else {
            // Braces of a mapped type always get one space inside, empty braces none, and `;` or
            // `,` follow the comma settings.
            forceSpaceInBraces(mappedType.getNode(), true);
        }
    }

    @Override
    public void visitTupleType(@NotNull JavaScriptTupleType tupleType) {
        // Tuple brackets use the array-bracket setting; commas between members are handled by
        // visitTupleMemberList.
        forceSpacesInBrackets(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
    }

    @Override
    public void visitArrayType(@NotNull JavaScriptArrayType arrayType) {
        // In `T[]` the brackets form an empty pair and get no space between them.
        forceSpacesInBrackets(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
    }

    @Override
    public void visitObjectType(@NotNull JavaScriptObjectType objectType) {
        // The delimiter after the last member sits next to the member list, as in `{ a: T; }`, and
        // is glued to it; other pairs go to the brace helper with SPACE_WITHIN_OBJECT_TYPE_BRACES.
        if (leftType == JavaScriptTypes.TYPE_MEMBER_LIST && isDelimiter(rightType)) {
            forceSingleSpace(false);
        } else {
            forceSpaceInBraces(objectType.getNode(), customSettings.SPACE_WITHIN_OBJECT_TYPE_BRACES);
        }
    }

    @Override
    public void visitMappedTypeParameter(@NotNull JavaScriptMappedTypeParameter typeParameter) {
        // In `[K in keyof T as X]` one space on both sides of `in` and `as`.
        if (leftType == JavaScriptTypes.IN || rightType == JavaScriptTypes.IN) {
            forceSingleSpace(true);
        } else if (leftType == JavaScriptTypes.AS || rightType == JavaScriptTypes.AS) {
            forceSingleSpace(true);
        }
    }

    @Override
    public void visitTupleMemberList(@NotNull JavaScriptTupleMemberList tupleMemberList) {
        // Commas between tuple members follow the comma settings.
        createDelimiterSpacing();
    }

    @Override
    public void visitTupleMember(@NotNull JavaScriptTupleMember tupleMember) {
        // For a rest member such as `[...rest: T[]]` the space after `...` follows the
        // rest-parameter setting.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT && rightType == JavaScriptTypes.TYPE) {
            // [...a]
            setSingleSpace(customSettings.SPACE_AFTER_DOTS_IN_REST_PARAMETER);
        }
        // The checks are not exclusive: for `a?: T` the pair `?` then `:` first gets no space
        // here, then appendSpacingForTypes runs on the same pair and applies
        // SPACE_BEFORE_TYPE_COLON.
        if (leftType == JavaScriptTypes.QMARK || rightType == JavaScriptTypes.QMARK) {
            // [a?,b?]
            setSingleSpace(false);
        }
        appendSpacingForTypes();
    }

    @Override
    public void visitNumericConstant(@NotNull JavaScriptNumericConstant numericConstant) {
        if (leftType == JavaScriptTypes.PLUS || leftType == JavaScriptTypes.MINUS) {
            // signed number: +1, -1
            forceSingleSpace(false);
        }
    }

    @Override
    public void visitModuleDeclaration(@NotNull JavaScriptModuleDeclaration moduleDeclaration) {
        // `module "m" {` uses the same brace scheme as enums and interfaces.
        if (rightType == JavaScriptTypes.OPENING_BRACE) {
            TextRange dependentRange =
                new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.MODULE_KEYWORD) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            // In `declare module "m";` the `;` is glued to the name.
            forceSingleSpace(false);
        } else {
            // Pairs inside the module body go to the inherited block handling.
            processBlock(moduleDeclaration.getNode());
        }
    }

    @Override
    public void visitNamespaceDeclaration(@NotNull JavaScriptNamespaceDeclaration namespaceDeclaration) {
        // Namespaces follow exactly the module rules above, keyed on `namespace` instead of
        // `module`.
        if (rightType == JavaScriptTypes.OPENING_BRACE) {
            TextRange dependentRange =
                new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.NAMESPACE_KEYWORD) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            forceSingleSpace(false);
        } else {
            processBlock(namespaceDeclaration.getNode());
        }
    }


    @Override
    public void visitAmbientDeclaration(@NotNull JavaScriptAmbientDeclaration ambientDeclaration) {
        if (leftType == JavaScriptTypes.DECLARE_KEYWORD) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitDecorator(@NotNull JavaScriptDecorator javaScriptDecorator) {
        // For `@a.b(x)` no space around dots or before `(`, and the parenthesis setting inside;
        // the left-parenthesis case is tested before the right-parenthesis one so the inside rule
        // wins.
        if (leftType == JavaScriptTypes.DOT || rightType == JavaScriptTypes.DOT) {
            setSingleSpace(false);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_PARENTHESES);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitDecoratorList(@NotNull JavaScriptDecoratorList decoratorList) {
        // One space after each decorator when another element follows it in the list.
        if (leftType == JavaScriptTypes.DECORATOR) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitExportClause(@NotNull JavaScriptExportClause exportClause) {
        // One space after `type` in `export type { ... }`.
        if (leftType == JavaScriptTypes.TYPE_KEYWORD) { // export type { ... }
            setSingleSpace(true);
        } else if (leftType == JavaScriptTypes.OPENING_BRACE && rightType == JavaScriptTypes.EXPORT_SPECIFIER) {
            // Inside `export { a, b }` the braces follow the ES6 import/export brace setting.
            setSingleSpace(customSettings.SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES);
        } else if (leftType == JavaScriptTypes.EXPORT_SPECIFIER && rightType == JavaScriptTypes.CLOSING_BRACE) {
            setSingleSpace(customSettings.SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES);
        } else {
            super.visitExportClause(exportClause);
        }
    }

    /**
     * Type colon helper: SPACE_AFTER_TYPE_COLON after a colon, SPACE_BEFORE_TYPE_COLON before one;
     * pairs without a colon are left alone.
     */
    private void appendSpacingForTypes() {
        if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(customSettings.SPACE_AFTER_TYPE_COLON);
        } else if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(customSettings.SPACE_BEFORE_TYPE_COLON);
        }
    }

    /**
     * Shared brace rule: `{}` gets no space; next to one brace isNeedSpace gives exactly 1 or 0
     * spaces, and a line feed is required instead once the node's text spans several lines; pairs
     * away from the braces fall back to comma and semicolon spacing.
     */
    protected void forceSpaceInBraces(ASTNode node, boolean isNeedSpace) {
        if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            if (leftType == JavaScriptTypes.OPENING_BRACE && rightType == JavaScriptTypes.CLOSING_BRACE) {
                forceSingleSpace(false);
            } else {
                int spaces = isNeedSpace ? 1 : 0;
                myResult = Spacing.createDependentLFSpacing(spaces, spaces,
                    node.getTextRange(), commonSettings.KEEP_LINE_BREAKS,
                    commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
        } else {
            createDelimiterSpacing();
        }
    }

    /**
     * removes spaces around generic type parameters
     */
    private void appendSpacesBeforeGenerics() {
        // <T> or keyword after <>
        if (leftType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS
            || rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            forceSingleSpace(false);
        }
    }

    /**
     * After a `,` or `;` SPACE_AFTER_COMMA decides, before one SPACE_BEFORE_COMMA, so semicolons
     * share the comma settings; the left side is tested first. When neither side is a delimiter it
     * returns before assigning myResult, so an earlier rule in the same call, as in
     * visitMappedType, is not replaced by this helper.
     */
    private void createDelimiterSpacing() {
        int spaces = 0;
        if (isDelimiter(leftType)) {
            spaces = commonSettings.SPACE_AFTER_COMMA ? 1 : 0;
        } else if (isDelimiter(rightType)) {
            spaces = commonSettings.SPACE_BEFORE_COMMA ? 1 : 0;
        } else {
            return;
        }
        myResult = Spacing.createSpacing(spaces, spaces, 0,
            commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
    }

    /**
     * Only COMMA and SEMI_COLON count as delimiters for member lists, type lists and tuples.
     */
    private boolean isDelimiter(IElementType elementType) {
        return elementType == JavaScriptTypes.COMMA || elementType == JavaScriptTypes.SEMI_COLON;
    }

    /**
     * Calculates spaces within [] brackets
     *
     * @param isSpaceWithin if true spaces required, false if no
     */
    private void forceSpacesInBrackets(boolean isSpaceWithin) {
        // An empty pair `[]` gets no space; next to one bracket the flag gives exactly 1 or 0
        // spaces; other pairs go to the delimiter rule.
        if (leftType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.CLOSING_BRACKET) {
            if (leftType == JavaScriptTypes.OPENING_BRACKET && rightType == JavaScriptTypes.CLOSING_BRACKET) {
                forceSingleSpace(false);
            } else {
                int spaces = isSpaceWithin ? 1 : 0;
                // When the style wants a bracket on its own line, a line feed is required only if
                // the parent's text already spans several lines; otherwise exactly the configured
                // spaces with no line feed.
                if (isArrayBracketOnAnotherLine(leftType) || isArrayBracketOnAnotherLine(rightType)) {
                    TextRange parentRange = myParent.getTextRange();
                    myResult = Spacing.createDependentLFSpacing(spaces, spaces, parentRange,
                        commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
                } else {
                    myResult = Spacing.createSpacing(spaces, spaces, 0,
                        commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
                }
            }
        } else {
            createDelimiterSpacing();
        }

    }

    /**
     * Service method that checks keep array on a separate line for [] brackets
     *
     * @param bracketType the token type of left or right symbol.
     * @return true if need place array or its elements on a separate line
     */
    private boolean isArrayBracketOnAnotherLine(IElementType bracketType) {
        // The array-initializer brace settings are reused for the brackets of tuple and array
        // types; any token other than the two bracket types yields false.
        if (bracketType == JavaScriptTypes.OPENING_BRACKET) {
            return commonSettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE;
        } else if (bracketType == JavaScriptTypes.CLOSING_BRACKET) {
            return commonSettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE;
        } else {
            return false;
        }
    }
}
