/*
 * Turns the PSI tree of an ETS source file into a JSON description of its state data and its
 * callable methods. foldStateAndMethod first registers exported classes in classMap, then folds
 * each class-element child of the entry decorator's parent through foldNode, merging state fields
 * into rootNode and collecting methods, and finally scans top-level statements for global
 * functions. foldNode dispatches on the PSI element kind and passes the declared field type down,
 * so literals, arrays, objects, new expressions and this or identifier references can be checked
 * or resolved against it; values it cannot model become UNSUPPORTED nodes that callers skip, or
 * unknown-value nodes that carry the raw source text. getDataAndMethod then assigns dotted paths
 * from this, flattens the tree in pre-order and serializes it together with the method list
 * through Gson. setPsiFile and setEntry must be called before foldStateAndMethod, which must run
 * before getDataAndMethod.
 */
package com.huawei.bitfun.uidesigner.extractor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptArrayType;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypeArgumentList;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.impl.JavaScriptArrayLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBooleanLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFieldImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMemberExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNewExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNumericLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReferenceTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Extractor {
    /**
     * Type tags stored in EtsNode types. The lower-case ones equal the primitive type names
     * written in source, so a folded literal's tag equals the declared type text it was checked
     * against in foldLiteral.
     */
    private static final String ETS_TYPE_STRING = "string";

    private static final String ETS_TYPE_BOOLEAN = "boolean";

    private static final String ETS_TYPE_NUMBER = "number";

    private static final String ETS_TYPE_OBJECT = "object";

    private static final String ETS_TYPE_ARRAY = "ETSArray";

    private static final String ETS_TYPE_FUNCTION = "ETSFunction";

    private static final String ETS_TYPE_FIELD = "ETSField";

    private static final String ETS_TYPE_PRIVATE = "ETSPrivate";

    private static final String ETS_TYPE_DATE = "Date";

    private static final String ETS_TYPE_THIS = "THIS";

    /**
     * Sentinel tag for anything that could not be folded. rootNode starts with it, and
     * foldStateAndMethod, the array and object folds and flatTree test for it to drop a result.
     */
    private static final String UNSUPPORTED_TYPE = "UNSUPPORTED";

    /**
     * Tag given to function-typed fields, so foldStateAndMethod can bind them like methods while
     * still telling them apart from method definitions.
     */
    private static final String ETS_FUNCTION_EXPRESSION = "ETSFunctionExpression";

    /**
     * Declared types whose no-argument construction foldNewController records; any other non-Date
     * new expression falls through to foldUnknownNode.
     */
    private static final Set<String> ETS_CONTROLLER_TYPES = Set.of("Scroller", "TabsController", "SearchController");

    // The file to be converted
    private PsiFile psiFile;

    public JavaScriptEtsDecoratorImpl getEntry() {
        return entry;
    }

    /**
     * findThis searches the entry's parent for the field that a this.name reference points to;
     * with no entry set, such references fold as unknown nodes.
     */
    public void setEntry(JavaScriptEtsDecoratorImpl entry) {
        this.entry = entry;
    }

    // entry
    private JavaScriptEtsDecoratorImpl entry;

    // The root node of the tree
    private EtsNode rootNode;

    // Method list
    private ArrayList<EtsNode> methodList;

    public PsiFile getPsiFile() {
        return psiFile;
    }

    /**
     * The file is read by findAllClass, findVariable and the global-function scan in
     * foldStateAndMethod; while it is null, each of these does nothing or yields UNSUPPORTED.
     */
    public void setPsiFile(PsiFile psiFile) {
        this.psiFile = psiFile;
    }

    // All classes
    private LinkedHashMap<String, EtsClass> classMap;

    /**
     * rootNode stays UNSUPPORTED until foldStateAndMethod retypes it as an object, so calling
     * getDataAndMethod first gives an empty data list.
     */
    public Extractor() {
        rootNode = new EtsNode(UNSUPPORTED_TYPE);
        methodList = new ArrayList<>();
        classMap = new LinkedHashMap<>();
    }

    /**
     * Returns the live list, not a copy: class methods with this-prefixed paths followed by unique
     * global functions, in the order they were found.
     */
    public ArrayList getMethod() {
        return methodList;
    }

    /**
     * Fold tree in state area and method area
     *
     * @param entryEtsDecoratorParent The parent of the entryEtsDecorator
     */
    public void foldStateAndMethod(PsiElement entryEtsDecoratorParent) {
        // Both maps are keyed by state name: contentMap holds the folded EtsNode for each name and
        // valueMap holds its plain value, and they become rootNode's content and value.
        // findAllClass must run before any folding, because foldObject resolves custom-typed
        // object literals only through classMap.
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        HashMap<String, Object> valueMap = new HashMap<>();

        // Prepare all global classes
        findAllClass();

        // Find all classes and methods
        for (PsiElement classElement : entryEtsDecoratorParent.getChildren()) {
            // Only class-element children of the given parent hold fields and method definitions;
            // every other child is ignored.
            if (!(classElement instanceof JavaScriptClassElementImpl)) {
                continue;
            }
            for (PsiElement childElement : classElement.getChildren()) {
                // Each child of a class element (decorator, field or method definition) is folded
                // with no declared type, because fields read their own type from their annotation.
                EtsNode childNode = foldNode(childElement, null);
                if (UNSUPPORTED_TYPE.equals(childNode.getType())) {
                    continue;
                }
                // Methods and function-typed fields get this-prefixed paths and a bound call
                // expression: method onClick becomes path this.onClick with value
                // this.onClick.bind(this). Because their paths carry the prefix, the later
                // duplicate check in isUniqueMethod does not match a bare global function name
                // against them.
                switch (childNode.getType()) {
                    case ETS_TYPE_FUNCTION:
                    case ETS_FUNCTION_EXPRESSION:
                        childNode.setPath("this." + childNode.getPath());
                        childNode.setValue("this." + childNode.getValue() + ".bind(this)");
                        methodList.add(childNode);
                        break;
                    case ETS_TYPE_OBJECT:
                    case ETS_TYPE_PRIVATE:
                    case ETS_TYPE_FIELD:
                        // Decorated fields come back tagged object and undecorated ones tagged
                        // ETSField. Both carry a name-to-node content map and a name-to-value map,
                        // which are merged into the root, with the first entry for a name kept.
                        Object childNodeContent = childNode.getContent();
                        setValueAndContentMap(childNodeContent, contentMap);
                        Object childNodeValue = childNode.getValue();
                        setValueAndContentMap(childNodeValue, valueMap);
                        break;
                    default:
                        break;
                }
            }
        }
        // Set after the loop, so rootNode holds the merged maps even when no class element matched
        // and both maps are empty.
        rootNode.setType(ETS_TYPE_OBJECT);
        rootNode.setValue(valueMap);
        rootNode.setContent(contentMap);
        // Without a file only class members are collected, because global functions come from the
        // file's top-level statements.
        if (psiFile == null) {
            return;
        }
        // Runs after the class methods were added, so isUniqueMethod already sees them in
        // methodList when global functions arrive.
        for (PsiElement element : psiFile.getChildren()) {
            foldGlobalMethodNode(element);
        }
    }

    /**
     * setValueAndContentMap
     *
     * @param childNodeParam The type of the etsNode
     * @param map            Store value of etsNode
     */
    private void setValueAndContentMap(Object childNodeParam, Map map) {
        // Only map-valued contents and values are merged; a LinkedHashMap passes the check because
        // it extends HashMap.
        if (!(childNodeParam instanceof HashMap)) {
            return;
        }

        HashMap paramMap = (HashMap) childNodeParam;
        // Keys already present are kept, so when two folded children both supply title, the one
        // folded first stays in the map.
        paramMap.forEach((key, value) -> {
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        });
        return;
    }

    /**
     * Fold export node in file PsiElement
     *
     * @param exportDeclaration The export node in file PsiElement
     */
    private void foldExportDeclaration(JavaScriptExportDeclaration exportDeclaration) {
        // The variable statement and the function or default export are checked independently, so
        // an export holding a variable is folded before the function checks run.
        JavaScriptVariableStatement variableStatement = exportDeclaration.getVariableStatement();
        if (variableStatement != null) {
            foldVariableFunction(variableStatement);
        }
        JavaScriptAsyncFunctionDeclaration asyncFunc = exportDeclaration.getAsyncFunctionDeclaration();
        JavaScriptFunctionDeclaration func = exportDeclaration.getFunctionDeclaration();
        JavaScriptExportDefaultAssignment assignment = exportDeclaration.getExportDefaultAssignment();
        // A function declaration wins over the default-export assignment: the async declaration is
        // tried first, then the plain one, and only then the assignment.
        if (asyncFunc == null && func == null && assignment == null) {
            return;
        }
        if (asyncFunc != null) {
            foldMethodAddToList(asyncFunc.getName(), asyncFunc.getParameterList(), asyncFunc.getTypeAnnotation());
        } else if (func != null) {
            foldMethodAddToList(func.getName(), func.getParameterList(), func.getTypeAnnotation());
        } else {
            // A default export is folded either through its expression or through its function
            // declaration, the expression preferred when both exist; foldGlobalMethodNode ignores
            // expression kinds it does not list.
            JavaScriptExpression expression = assignment.getExpression();
            JavaScriptFunctionDeclaration assignmentFunc = assignment.getFunctionDeclaration();
            if (expression == null && assignmentFunc == null) {
                return;
            }
            if (expression != null) {
                foldGlobalMethodNode(expression);
            } else {
                foldGlobalMethodNode(assignmentFunc);
            }
        }
    }

    /**
     * Fold global method node
     *
     * @param element The export node or child node in file PsiElement
     */
    private void foldGlobalMethodNode(PsiElement element) {
        // Dispatches on the top-level element kind: expression statements are unwrapped and
        // dispatched again, exports go through foldExportDeclaration, and any other kind is
        // ignored.
        if (element instanceof JavaScriptFunctionDeclarationImpl) {
            JavaScriptFunctionDeclarationImpl functionDeclaration = (JavaScriptFunctionDeclarationImpl) element;
            foldMethodAddToList(functionDeclaration.getName(), functionDeclaration.getParameterList(),
                functionDeclaration.getTypeAnnotation());
        } else if (element instanceof JavaScriptExpressionStatementImpl) {
            foldGlobalMethodNode(((JavaScriptExpressionStatementImpl) element).getExpression());
        } else if (element instanceof JavaScriptExportDeclarationImpl) {
            foldExportDeclaration((JavaScriptExportDeclarationImpl) element);
        } else if (element instanceof JavaScriptAsyncFunctionDeclarationImpl) {
            JavaScriptAsyncFunctionDeclarationImpl asyncFunctionDeclaration =
                (JavaScriptAsyncFunctionDeclarationImpl) element;
            foldMethodAddToList(asyncFunctionDeclaration.getName(), asyncFunctionDeclaration.getParameterList(),
                asyncFunctionDeclaration.getTypeAnnotation());
        } else if (element instanceof JavaScriptVariableStatementImpl) {
            foldVariableFunction((JavaScriptVariableStatementImpl) element);
        }
    }

    /**
     * Fold variable statement
     *
     * @param variableStatement The variable statement in file PsiElement
     */
    private void foldVariableFunction(JavaScriptVariableStatement variableStatement) {
        // Only the first declaration of the statement is examined, so in const a = ..., b = ... a
        // function bound to b is not collected.
        List<JavaScriptVariableDeclaration> declarationList =
            variableStatement.getVariableDeclarationList().getVariableDeclarationList();
        JavaScriptVariableDeclaration declaration = declarationList.get(0);
        JavaScriptInitializer initializer = declaration.getInitializer();
        // A declaration without an initializer, such as let x: number;, has nothing to fold.
        if (Objects.isNull(initializer)) {
            return;
        }

        JavaScriptExpression expression = initializer.getExpression();
        JavaScriptIdentifierName identifierName = declaration.getIdentifierName();
        // Function and async function expressions are registered under the name of the variable
        // they are assigned to, since the expression itself has no name here.
        if (expression instanceof JavaScriptFunctionExpressionImpl) {
            if (Objects.nonNull(identifierName)) {
                foldMethodAddToList(identifierName.getText(),
                    ((JavaScriptFunctionExpressionImpl) expression).getParameterList(),
                    ((JavaScriptFunctionExpressionImpl) expression).getTypeAnnotation());
            }
        } else if (expression instanceof JavaScriptAsyncFunctionExpressionImpl) {
            if (Objects.nonNull(identifierName)) {
                foldMethodAddToList(identifierName.getText(),
                    ((JavaScriptAsyncFunctionExpressionImpl) expression).getParameterList(),
                    ((JavaScriptAsyncFunctionExpressionImpl) expression).getTypeAnnotation());
            }
        } else if (expression instanceof JavaScriptPrimaryExpressionImpl) {
            // Arrow functions sit inside a primary expression; the async arrow is checked
            // separately, and either one is registered under the variable's name.
            JavaScriptArrowFunction arrowFunction =
                ((JavaScriptPrimaryExpressionImpl) expression).getArrowFunction();
            if (arrowFunction != null) {
                foldMethodAddToList(identifierName.getText(), arrowFunction.getParameterList(),
                    arrowFunction.getTypeAnnotation());
            }
            JavaScriptAsyncArrowFunction asyncArrowFunction =
                ((JavaScriptPrimaryExpressionImpl) expression).getAsyncArrowFunction();
            if (asyncArrowFunction != null) {
                foldMethodAddToList(identifierName.getText(), asyncArrowFunction.getParameterList(),
                    asyncArrowFunction.getTypeAnnotation());
            }
        }
    }

    /**
     * Fold method and add it to method list
     *
     * @param methodName    Tree data path
     * @param parameterList JavaScript parameter list element
     * @param returnType    The return type of the method
     */
    private void foldMethodAddToList(String methodName, JavaScriptParameterList parameterList,
        JavaScriptTypeAnnotation returnType) {
        // createMethodNode gives UNSUPPORTED for a null name, which isUniqueMethod rejects, so
        // nameless functions never reach methodList.
        EtsNode node = createMethodNode(methodName, parameterList, returnType);
        if (isUniqueMethod(node)) {
            methodList.add(node);
        }
    }

    /**
     * Create method node
     *
     * @param methodName    Tree data path
     * @param parameterList JavaScript parameter list element
     * @param returnType    The return type of the method
     */
    private EtsNode createMethodNode(String methodName, JavaScriptParameterList parameterList,
        JavaScriptTypeAnnotation returnType) {
        // Builds a function node whose path and value are both the bare name; foldStateAndMethod
        // prefixes class methods later, while global functions keep the bare name.
        if (methodName != null) {
            EtsNode node = new EtsNode(ETS_TYPE_FUNCTION);
            node.setPath(methodName);
            node.setValue(methodName);
            node.setParameters(foldParameterList(parameterList));
            // For a function-typed annotation the type nested inside the function type is used
            // instead of the whole signature text; any other annotation contributes its full text.
            Optional<String> typeText = Optional.ofNullable(returnType)
                .map(JavaScriptTypeAnnotation::getType)
                .map(ele -> {
                    if (ele instanceof JavaScriptFunctionTypeImpl) {
                        return ((JavaScriptFunctionTypeImpl) ele).getType();
                    }
                    return ele;
                })
                .map(PsiElement::getText);
            // A missing annotation is reported as any, the same default foldParameterList uses for
            // parameters.
            if (typeText.isEmpty()) {
                node.setReturnType("any");
            } else {
                node.setReturnType(typeText.get());
            }
            return node;
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Check duplicate methods in the methods
     *
     * @param node Method node
     */
    private boolean isUniqueMethod(EtsNode node) {
        // Rejects UNSUPPORTED nodes and any node whose path equals that of a method already
        // listed; listed methods with an empty path never count as duplicates. Of two global
        // functions named init, only the first is kept.
        if (UNSUPPORTED_TYPE.equals(node.getType())) {
            return false;
        }
        String path = node.getPath();
        return methodList.stream()
            .noneMatch(method -> {
                return !StringUtils.isEmpty(method.getPath()) && method.getPath().equals(path);
            });
    }

    /**
     * Fold parameter list
     *
     * @param parameterList JavaScript parameter list element
     */
    private List<EtsParameter> foldParameterList(JavaScriptParameterList parameterList) {
        // Each parameter keeps its identifier name and its annotation text, so (a, b: number)
        // gives a of type any and b of type number. A null list yields an empty list, not null.
        List<EtsParameter> parameters = new ArrayList<>();
        if (parameterList != null) {
            for (JavaScriptParameter param : parameterList.getParameterList()) {
                EtsParameter parameter = new EtsParameter();
                parameter.setName(param.getIdentifierName().getName());
                JavaScriptTypeAnnotation typeAnnotation = param.getTypeAnnotation();
                Optional<String> paramType = Optional.ofNullable(typeAnnotation)
                    .map(JavaScriptTypeAnnotation::getType)
                    .map(PsiElement::getText);
                if (paramType.isEmpty()) {
                    parameter.setType("any");
                } else {
                    parameter.setType(paramType.get());
                }
                parameters.add(parameter);
            }
        }
        return parameters;
    }

    /**
     * Find all global classes in the file
     *
     */
    private void findAllClass() {
        // Only classes under top-level export declarations are registered, so foldObject cannot
        // resolve a class that is not exported.
        if (psiFile == null) {
            return;
        }
        for (PsiElement element : psiFile.getChildren()) {
            if (element instanceof JavaScriptExportDeclarationImpl) {
                for (PsiElement childElement : element.getChildren()) {
                    visitClassElement(childElement);
                }
            }
        }
    }

    /**
     * Create a new class and add it to map
     *
     * @param className    Name of class
     * @param element      The corresponding PsiElement
     */
    private void createNewClass(String className, PsiElement element) {
        // Records the class's fields as properties. A field gets a type only when its annotation
        // is a reference type; fields with array or function annotations, or none, are stored
        // without one.
        EtsClass newClass = new EtsClass();
        newClass.setName(className);
        List<EtsProperty> classProp = new ArrayList<>();
        for (PsiElement childElement : element.getChildren()) {
            if (!(childElement instanceof JavaScriptClassElementImpl)) {
                continue;
            }
            JavaScriptField field = ((JavaScriptClassElementImpl) childElement).getField();
            if (field != null) {
                JavaScriptFieldDefinition fieldDefinition = field.getFieldDefinition();
                String propertyName = fieldDefinition.getClassElementName().getText();
                Optional<JavaScriptReferenceTypeImpl> propertyTypeOpt = Optional
                    .ofNullable(fieldDefinition.getTypeAnnotation())
                    .map(JavaScriptTypeAnnotation::getType)
                    .map(ele -> {
                        if (ele instanceof JavaScriptReferenceTypeImpl) {
                            return (JavaScriptReferenceTypeImpl) ele;
                        }
                        return null;
                    });
                EtsProperty prop = new EtsProperty();
                prop.setName(propertyName);
                propertyTypeOpt.ifPresent(prop::setType);
                classProp.add(prop);
            }
        }
        newClass.setProperty(classProp);
        // The map is keyed by class name, so a later class with the same name replaces the earlier
        // entry.
        classMap.put(className, newClass);
    }

    /**
     * visit class element
     *
     * @param element PsiElement of the current class
     */
    private void visitClassElement(PsiElement element) {
        // The walk continues into each class declaration after recording it, so classes nested
        // inside an exported element are registered too.
        PsiElementVisitor visitor = new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                if (!(element instanceof JavaScriptEtsClassDeclarationImpl)) {
                    super.visitElement(element);
                    return;
                }
                Optional<String> classNameOpt = Optional.of((JavaScriptEtsClassDeclarationImpl) element)
                    .map(declaration -> declaration.getNameIdentifier())
                    .map(PsiElement::getText);
                // A declaration without a name identifier is not recorded, but its children are
                // still walked.
                if (classNameOpt.isEmpty()) {
                    super.visitElement(element);
                    return;
                }
                createNewClass(classNameOpt.get(), element);
                super.visitElement(element);
            }
        };
        element.accept(visitor);
    }

    /**
     * Determines and folds the type of ets
     * Folding decorator
     *
     * @param etsDecorator Decorator element
     * @return Decorated trees
     */
    @Nullable
    private EtsNode foldEtsDecorator(@NotNull JavaScriptEtsDecoratorImpl etsDecorator) {
        // When using "@Prop / @Link", there is no assignment
        if ("@Link".equals(etsDecorator.getText()) || "@Prop".equals(etsDecorator.getText())) {
            // The decorator's parent is the class element, so foldFieldWithoutInit searches the
            // fields beside the decorator and stamps the decorator text, such as @Prop, onto the
            // result.
            return foldFieldWithoutInit(etsDecorator.getParent(), etsDecorator.getText());
        }

        // Loop to find the item to be bound
        for (PsiElement element : etsDecorator.getParent().getChildren()) {
            // Only the first field sibling is folded; the decorator itself and non-field siblings
            // are skipped.
            if (element == etsDecorator || !(element instanceof JavaScriptFieldImpl)) {
                continue;
            }

            // decorator type
            EtsNode node = foldNode(element, null);
            if (UNSUPPORTED_TYPE.equals(node.getType())) {
                return node;
            }
            // Whatever foldField returned, usually an ETSField node, is retagged as an object so
            // foldStateAndMethod merges it, and the decorator text is pushed down to every nested
            // node.
            node.setType(ETS_TYPE_OBJECT);
            setContentDecorator(node, etsDecorator.getText());
            return node;
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding decorator used "@Prop/@Link"
     *
     * @param classElement Psi of class
     * @param decorator 'Prop/Link'
     * @return Decorated trees
     */
    private EtsNode foldFieldWithoutInit(PsiElement classElement, String decorator) {
        // Returns at the first field whose definition has an initializer or a type annotation; a
        // field with neither is passed over and the next field is tried.
        for (PsiElement element : classElement.getChildren()) {
            if (!(element instanceof JavaScriptFieldImpl)) {
                continue;
            }
            JavaScriptFieldImpl field = (JavaScriptFieldImpl) element;
            JavaScriptFieldDefinition fieldDefinition = field.getFieldDefinition();
            JavaScriptInitializer initializer = fieldDefinition.getInitializer();

            // have initializer also means use "@Prop/@Link" with error
            if (initializer != null) {
                // An initialized field under @Prop or @Link yields UNSUPPORTED, so that field is
                // left out of the state.
                return  new EtsNode(UNSUPPORTED_TYPE);
            }
            JavaScriptTypeAnnotation typeAnnotation = fieldDefinition.getTypeAnnotation();
            Optional<JavaScriptType> typeOpt = Optional
                    .ofNullable(typeAnnotation)
                    .map(JavaScriptTypeAnnotation::getType);
            // The result is an object holding one entry for the field, whose child carries only a
            // type tag from getEtsType: count: number gives a child tagged number, list: string[]
            // gives one tagged ETSArray.
            if (typeOpt.isPresent()) {
                String variableType = typeOpt.get().getText();
                HashMap<String, Object> valueMap = new HashMap<>();
                LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
                EtsNode node = new EtsNode(ETS_TYPE_OBJECT);
                EtsNode childNode = new EtsNode(UNSUPPORTED_TYPE);
                childNode.setType(getEtsType(variableType));
                String varName = fieldDefinition.getClassElementName().getText();
                valueMap.put(varName, childNode);
                contentMap.put(varName, childNode);
                node.setValue(valueMap);
                node.setContent(contentMap);
                setContentDecorator(node, decorator);
                return node;
            }
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Normalizes annotation text into a type tag: object or Object become object, the two array
     * spellings become ETSArray, and anything else is returned unchanged.
     */
    private String getEtsType(String variableType) {
        // Pattern.matches needs the whole text to match, so Array<string> and string [ ] match,
        // while Array<Array<number>> and number[][] do not and are returned as written.
        String arrayRegex = "^Array\\s*\\<\\w+\\>|^\\w+\\s*\\[\\s*\\]";
        if ("object".equals(variableType) || "Object".equals(variableType)) {
            return "object";
        } else if (Pattern.matches(arrayRegex, variableType)) {
            return ETS_TYPE_ARRAY;
        } else {
            return variableType;
        }
    }

    /**
     * Set the decorator for each node
     *
     * @param node tree
     * @param decorator 'Prop/Link'
     */
    private void setContentDecorator(EtsNode node, String decorator) {
        // Sets the decorator on this node, then recurses through LinkedHashMap content for objects
        // and ArrayList content for arrays; other content is left alone.
        node.setDecorator(decorator);
        Object nodeContent = node.getContent();
        if (nodeContent instanceof LinkedHashMap) {
            LinkedHashMap contentMap = (LinkedHashMap) nodeContent;
            if (contentMap.isEmpty()) {
                return;
            }
            contentMap.forEach((key, value) -> {
                if (!(key instanceof String)) {
                    return;
                }
                if (!(value instanceof EtsNode)) {
                    return;
                }
                EtsNode childNode = (EtsNode) value;
                setContentDecorator(childNode, decorator);
            });
        } else if (nodeContent instanceof ArrayList) {
            ArrayList<EtsNode> contentList = (ArrayList<EtsNode>) nodeContent;
            // A list whose first element is not an EtsNode is treated as holding no child nodes.
            if (contentList.isEmpty() || !(contentList.get(0) instanceof EtsNode)) {
                return;
            }
            for (int i = 0; i < contentList.size(); i++) {
                EtsNode node0 = contentList.get(i);
                setContentDecorator(node0, decorator);
            }
        }
    }

    /**
     * Folding the field node in the class
     *
     * @param field class field
     * @return tree
     */
    private EtsNode foldField(@NotNull JavaScriptFieldImpl field) {
        // If there are "@Prop" or "@Link", return directly without traversing its subnodes
        PsiElement fieldParent = field.getParent();
        // Only the first decorator is inspected. @Prop and @Link fields are folded through their
        // decorator by foldEtsDecorator, so returning UNSUPPORTED here keeps foldStateAndMethod
        // from adding the same field again when it folds the field child.
        if (fieldParent instanceof JavaScriptClassElementImpl) {
            List<JavaScriptEtsDecorator> decorators = ((JavaScriptClassElementImpl) fieldParent).getEtsDecoratorList();
            if (decorators.size() > 0) {
                String decoratorName = decorators.get(0).getText();
                if ("@Prop".equals(decoratorName) || "@Link".equals(decoratorName)) {
                    return new EtsNode(UNSUPPORTED_TYPE);
                }
            }
        }
        JavaScriptFieldDefinition fieldDefinition = field.getFieldDefinition();
        JavaScriptTypeAnnotation typeAnnotation = fieldDefinition.getTypeAnnotation();
        Optional<JavaScriptReferenceTypeImpl> typeOpt = Optional
            .ofNullable(typeAnnotation)
            .map(JavaScriptTypeAnnotation::getType)
            .map(ele -> {
                if (ele instanceof JavaScriptReferenceTypeImpl) {
                    return (JavaScriptReferenceTypeImpl) ele;
                }
                return null;
            });
        // Reference types such as string, number, Date or a class name are tried first; without an
        // initializer the field is folded the way @Prop and @Link fields are, but with no
        // decorator.
        if (typeOpt.isPresent()) {
            if (Objects.isNull(fieldDefinition.getInitializer())) {
                return foldFieldWithoutInit(field.getParent(), null);
            }
            return foldVariableField(typeOpt.get(), fieldDefinition);
        }

        // Array syntax such as string[] is an array type rather than a reference type and is
        // folded from its array literal.
        Optional<JavaScriptArrayTypeImpl> arrayTypeOpt = Optional
            .ofNullable(typeAnnotation)
            .map(JavaScriptTypeAnnotation::getType)
            .map(ele -> {
                if (ele instanceof JavaScriptArrayTypeImpl) {
                    return (JavaScriptArrayTypeImpl) ele;
                }
                return null;
            });
        if (arrayTypeOpt.isPresent()) {
            return foldArrayType(arrayTypeOpt.get(), fieldDefinition);
        }

        Optional<JavaScriptFunctionTypeImpl> functionTypeOpt = Optional
            .ofNullable(typeAnnotation)
            .map(JavaScriptTypeAnnotation::getType)
            .map(ele -> {
                if (ele instanceof JavaScriptFunctionTypeImpl) {
                    return (JavaScriptFunctionTypeImpl) ele;
                }
                return null;
            });
        // A function-typed field becomes a function-expression node named after the field, with
        // the function type's parameters; foldStateAndMethod later binds it like a method.
        if (functionTypeOpt.isPresent()) {
            EtsNode node = createMethodNode(fieldDefinition.getClassElementName().getText(),
                functionTypeOpt.get().getParameterList(), fieldDefinition.getTypeAnnotation());
            node.setType(ETS_FUNCTION_EXPRESSION);
            return node;
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding ArrayType Field Node
     *
     * @param arrayType Identifier for the type of variable being assigned
     * @param fieldDefinition from field
     * @return tree
     */
    private EtsNode foldArrayType(JavaScriptArrayType arrayType, JavaScriptFieldDefinition fieldDefinition) {
        // Uses the first array literal among the initializer's children; an initializer of any
        // other shape, or a literal without an element list, gives UNSUPPORTED.
        JavaScriptInitializer initializer = fieldDefinition.getInitializer();
        if (initializer == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        for (PsiElement element : initializer.getChildren()) {
            if (element instanceof JavaScriptArrayLiteralImpl) {
                JavaScriptElementList elementList = ((JavaScriptArrayLiteralImpl) element).getElementList();
                if (elementList != null) {
                    EtsNode arrayNode =  foldArrayElementList(arrayType, elementList);
                    HashMap<String, Object> valueMap = new HashMap<>();
                    LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
                    EtsNode node = new EtsNode(ETS_TYPE_FIELD);
                    String varName = fieldDefinition.getClassElementName().getText();
                    // The wrapper has the same name-keyed shape as foldVariableField's result: for
                    // items: string[] = ['a', 'b'] the value map holds items mapped to the list a,
                    // b and the content map holds the array node.
                    valueMap.put(varName, arrayNode.getValue());
                    contentMap.put(varName, arrayNode);
                    node.setValue(valueMap);
                    node.setContent(contentMap);
                    return node;
                }
            }
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding ElementList in the ArrayLiteral
     *
     * @param elementList Elements in the array
     * @param type Types of elements
     * @return tree
     */
    private EtsNode foldArrayElementList(JavaScriptArrayType type, JavaScriptElementList elementList) {
        ArrayList value = new ArrayList<>();
        ArrayList content = new ArrayList<>();
        List<JavaScriptType> typeList = type.getTypeList();
        // Only the first entry of the array type's type list is used as the element type.
        JavaScriptType elementType = typeList.get(0);

        // array type
        if (elementType instanceof JavaScriptReferenceTypeImpl) {
            // Each element is folded against the element type; elements that fold to UNSUPPORTED,
            // such as a number in a string[], are left out of both lists, so value and content
            // stay index-aligned.
            for (PsiElement parmaElement : elementList == null ? PsiElement.EMPTY_ARRAY : elementList.getChildren()) {
                EtsNode childNode = foldNode(parmaElement, (JavaScriptReferenceTypeImpl) elementType);
                if (!UNSUPPORTED_TYPE.equals(childNode.getType())) {
                    value.add(childNode.getValue());
                    content.add(childNode);
                }
            }
        } else if (elementType instanceof JavaScriptArrayType) {
            // two-dimensional array
            for (PsiElement parmaElement : elementList == null ? PsiElement.EMPTY_ARRAY : elementList.getChildren()) {
                // For nested arrays only array-literal elements are recursed into, each with the
                // inner array type, giving a list of ETSArray nodes.
                if (parmaElement instanceof JavaScriptArrayLiteralImpl) {
                    EtsNode childNode = foldArrayElementList((JavaScriptArrayType) elementType,
                        ((JavaScriptArrayLiteralImpl) parmaElement).getElementList());
                    if (!UNSUPPORTED_TYPE.equals(childNode.getType())) {
                        value.add(childNode.getValue());
                        content.add(childNode);
                    }
                }
            }
        } else {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        EtsNode arrayNode = new EtsNode(ETS_TYPE_ARRAY);
        arrayNode.setValue(value);
        arrayNode.setContent(content);
        // The element tag goes through getEtsType, so the outer node of a number[][] records
        // ETSArray, because number[] matches the second regex branch.
        arrayNode.setArrayElementType(getEtsType(elementType.getText()));
        return arrayNode;
    }

    /**
     * Folding Field Node that is Variables
     *
     * @param referenceType Identifier for the type of variable being assigned
     * @param fieldDefinition from field
     * @return tree
     */
    private EtsNode foldVariableField(JavaScriptReferenceTypeImpl referenceType,
        JavaScriptFieldDefinition fieldDefinition) {
        // Returns on the first initializer child that folds to something supported; children that
        // fold to UNSUPPORTED are skipped.
        JavaScriptInitializer initializer = fieldDefinition.getInitializer();
        if (initializer == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        HashMap<String, Object> valueMap = new HashMap<>();
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        String variableType = referenceType.getText();
        for (PsiElement element : initializer.getChildren()) {
            EtsNode childNode;
            // A member expression whose first child's text equals the declared type, as in color:
            // Color = Color.Red, is kept verbatim: the child is tagged Color with value Color.Red.
            if ((element instanceof JavaScriptMemberExpressionImpl)
                && variableType.equals(element.getFirstChild().getText())) {
                // Field Node is new class
                childNode = new EtsNode(UNSUPPORTED_TYPE);
                childNode.setType(variableType);
                childNode.setValue(element.getText());
            } else {
                childNode = foldNode(element, referenceType);
            }
            if (UNSUPPORTED_TYPE.equals(childNode.getType())) {
                continue;
            }
            // The result is a single-entry ETSField node: the field name mapped to the folded
            // value in the value map and to the folded node in the content map.
            EtsNode node = new EtsNode(ETS_TYPE_FIELD);
            String varName = fieldDefinition.getClassElementName().getText();
            valueMap.put(varName, childNode.getValue());
            contentMap.put(varName, childNode);
            node.setValue(valueMap);
            node.setContent(contentMap);
            return node;
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding the PrimaryExpression node in the class
     *
     * @param primaryExpression PrimaryExpression call in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldPrimaryExpression(JavaScriptPrimaryExpressionImpl primaryExpression,
                                          JavaScriptReferenceTypeImpl variableType) {
        // A bare identifier, such as a top-level constant, is resolved through foldIdentifierName
        // before any literal handling, and that branch does not require a declared type.
        if (primaryExpression.getIdentifierName() != null) {
            for (PsiElement element : primaryExpression.getChildren()) {
                if (element instanceof JavaScriptIdentifierNameImpl) {
                    return foldIdentifierName((JavaScriptIdentifierNameImpl) element, variableType);
                }
            }
        }

        JavaScriptLiteral literal = primaryExpression.getLiteral();
        // Literals and undefined are only accepted against a declared type, so an untyped primary
        // expression gives UNSUPPORTED here.
        if (variableType == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }

        String typeName = variableType.getText();
        if (literal != null) {
            return foldLiteral(literal, typeName);
        }

        // For field: string = undefined the node is tagged string and no value is set.
        if ("undefined".equals(primaryExpression.getText())) {
            return new EtsNode(typeName);
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding different types of nodes
     *
     * @param literal Literal in js
     * @param typeName Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldLiteral(JavaScriptLiteral literal, String typeName) {
        // The literal kind must match the declared type text exactly: count: number = 'a' gives
        // UNSUPPORTED, while count: number = 5 gives a number node with value 5.0.
        JavaScriptExpression expression = literal.getExpression();
        if (expression instanceof JavaScriptStringLiteralImpl && "string".equals(typeName)) {
            return foldString(expression);
        } else if (expression instanceof JavaScriptNumericLiteralImpl && "number".equals(typeName)) {
            return foldNumber(expression);
        } else if (expression instanceof JavaScriptBooleanLiteralImpl && "boolean".equals(typeName)) {
            return foldBoolean(expression);
        } else {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
    }

    /**
     * Folding different types of nodes without variable type check
     *
     * @param literal Literal in js
     * @return tree
     */
    private EtsNode foldLiteralWithoutTypeCheck(JavaScriptLiteral literal) {
        // Used for untyped object literals and arrays, where the literal kind alone decides the
        // tag.
        JavaScriptExpression expression = literal.getExpression();
        if (expression instanceof JavaScriptStringLiteralImpl) {
            return foldString(expression);
        } else if (expression instanceof JavaScriptNumericLiteralImpl) {
            return foldNumber(expression);
        } else if (expression instanceof JavaScriptBooleanLiteralImpl) {
            return foldBoolean(expression);
        } else {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
    }

    /**
     * Folding the ArrayLiteral node in the class
     *
     * @param arrayLiteral Arrays in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldArray(JavaScriptArrayLiteral arrayLiteral,
                                JavaScriptReferenceTypeImpl variableType) {
        // Only a declared Array<T> with exactly one type argument that is itself a reference type
        // is accepted; Array<string> qualifies, while an untyped or differently named type gives
        // UNSUPPORTED.
        Optional<String> arrayTypeNameOpt = Optional.ofNullable(variableType)
            .map(JavaScriptReferenceTypeImpl::getIdentifierName)
            .map(PsiElement::getText);
        if (arrayTypeNameOpt.isEmpty()) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }

        if (!"Array".equals(arrayTypeNameOpt.get())) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }

        // Any map step that returns null empties the Optional, so a wrong argument count or a
        // non-reference argument ends in the orElseGet fallback.
        Optional<JavaScriptReferenceTypeImpl> elementTypeOpt = Optional.ofNullable(variableType)
            .map(JavaScriptReferenceTypeImpl::getTypeArguments)
            .map(JavaScriptTypeArguments::getTypeArgumentList)
            .map(JavaScriptTypeArgumentList::getTypeList)
            .map(ele -> {
                if (ele.size() == 1) {
                    return ele.get(0);
                }
                return null;
            })
            .map(ele -> {
                if (ele instanceof JavaScriptReferenceTypeImpl) {
                    return (JavaScriptReferenceTypeImpl) ele;
                }
                return null;
            });
        return elementTypeOpt
            .map(referenceType -> createArrayEtsNode(arrayLiteral, referenceType))
            .orElseGet(() -> new EtsNode(UNSUPPORTED_TYPE));
    }

    private EtsNode createArrayEtsNode(JavaScriptArrayLiteral arrayLiteral,
                                       JavaScriptReferenceTypeImpl elementType) {
        // An array literal without an element list gives UNSUPPORTED rather than an empty array.
        JavaScriptElementList elementList = arrayLiteral.getElementList();
        if (elementList == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        ArrayList<Object> value = new ArrayList<>();
        ArrayList<EtsNode> content = new ArrayList<>();
        for (PsiElement element : elementList.getChildren()) {
            EtsNode childNode;
            // With no element type, as for arrays inside untyped objects, elements are folded by
            // literal kind alone; with one, each element is checked against it. Dropped elements
            // leave both value and content.
            if (elementType == null) {
                childNode = foldNodeInObject(element);
            } else {
                childNode = foldNode(element, elementType);
            }
            if (!UNSUPPORTED_TYPE.equals(childNode.getType())) {
                value.add(childNode.getValue());
                content.add(childNode);
            }
        }
        EtsNode node = new EtsNode(ETS_TYPE_ARRAY);
        node.setValue(value);
        node.setContent(content);
        // The element tag is recorded only when the element type is known.
        if (elementType != null) {
            node.setArrayElementType(getEtsType(elementType.getText()));
        }
        return node;
    }

    /**
     * Folding the ObjectLiteral node in the class
     *
     * @param objectLiteral Statement in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldObject(JavaScriptObjectLiteral objectLiteral,
                               JavaScriptReferenceTypeImpl variableType) {
        // Needs a declared type: Object in any letter case folds untyped, SelectOption and
        // NavigationMenuItem have fixed shapes, and any other name must be a class registered by
        // findAllClass.
        if (variableType == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        String typeName = variableType.getText();
        if (StringUtils.equalsIgnoreCase(typeName, "Object")) {
            return foldObjectItem(objectLiteral);
        } else if ("SelectOption".equals(typeName)) {
            return foldSelectOption(objectLiteral);
        } else if ("NavigationMenuItem".equals(typeName)) {
            return foldNavigationMenuItem(objectLiteral);
        }

        // Custom type
        EtsClass objClass = classMap.get(typeName);
        if (objClass == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        HashMap<String, Object> valueMap = new HashMap<>();
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        for (JavaScriptPropertyDefinition propertyDefinition : objectLiteral.getPropertyDefinitionList()) {
            JavaScriptObjectKeyValue objectKeyValue = propertyDefinition.getObjectKeyValue();
            if (objectKeyValue == null) {
                continue;
            }
            // Keys are matched against the class's recorded properties, and a key the class does
            // not declare is dropped.
            String key = objectKeyValue.getKey().getName();
            List<EtsProperty> propertyList = objClass.getProperty();
            for (EtsProperty prop : propertyList) {
                if (!prop.getName().equals(key)) {
                    continue;
                }
                // The value is folded with that property's recorded type, so for a property stored
                // without a type, literal and object values fold to UNSUPPORTED and are dropped.
                EtsNode childNode = foldNode(objectKeyValue.getExpression(), prop.getType());
                if (UNSUPPORTED_TYPE.equals(childNode.getType())) {
                    continue;
                }
                contentMap.put(key, childNode);
                valueMap.put(key, childNode.getValue());
            }
        }
        EtsNode node = new EtsNode(ETS_TYPE_OBJECT);
        // originType keeps the class name; flatTree swaps it into the type only after the object's
        // children have been flattened.
        node.setOriginType(typeName);
        node.setIsCustomType(Boolean.TRUE);
        node.setValue(valueMap);
        node.setContent(contentMap);
        return node;
    }

    /**
     * foldSelectOption
     *
     * @param objectLiteral Statement in js
     * @return tree
     */
    private EtsNode foldSelectOption(JavaScriptObjectLiteral objectLiteral) {
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        HashMap<String, Object> valueMap = new HashMap<>();
        for (JavaScriptPropertyDefinition propertyDefinition : objectLiteral.getPropertyDefinitionList()) {
            EtsNode childNode = new EtsNode(UNSUPPORTED_TYPE);
            JavaScriptObjectKeyValue objectKeyValue = propertyDefinition.getObjectKeyValue();
            // A property that is not a key-value pair, or a primary expression without a literal,
            // abandons the whole literal and returns a single UNSUPPORTED node.
            if (objectKeyValue == null) {
                return childNode;
            }
            String key = objectKeyValue.getKey().getText();
            JavaScriptExpression expression = objectKeyValue.getExpression();

            if (expression instanceof JavaScriptPrimaryExpressionImpl) {
                JavaScriptLiteral literal = ((JavaScriptPrimaryExpressionImpl) expression).getLiteral();
                if (literal == null) {
                    return childNode;
                }
                JavaScriptExpression literalExpression = literal.getExpression();
                // String literals are unquoted by foldString, so label: 'A' gives a string node
                // with value A, and the key becomes the child's path.
                if (literalExpression instanceof JavaScriptStringLiteralImpl) {
                    childNode = foldString(literalExpression);
                    childNode.setPath(key);
                }
            } else if (expression instanceof JavaScriptCallExpressionImpl) {
                childNode.setType(ETS_TYPE_STRING);
                childNode.setPath(key);
                childNode.setValue(expression.getText());
            } else {
                // Other expression kinds are skipped without affecting the remaining properties.
                continue;
            }
            contentMap.put(key, childNode);
            valueMap.put(key, childNode.getValue());
        }
        EtsNode node = new EtsNode(ETS_TYPE_OBJECT);
        node.setOriginType("SelectOption");
        node.setValue(valueMap);
        node.setContent(contentMap);
        return node;
    }

    /**
     * foldNavigationMenuItem
     *
     * @param objectLiteral Statement in js
     * @return tree
     */
    private EtsNode foldNavigationMenuItem(JavaScriptObjectLiteral objectLiteral) {
        HashMap<String, Object> valueMap = new HashMap<>();
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        for (JavaScriptPropertyDefinition propertyDefinition : objectLiteral.getPropertyDefinitionList()) {
            EtsNode childNode = new EtsNode(UNSUPPORTED_TYPE);
            JavaScriptObjectKeyValue objectKeyValue = propertyDefinition.getObjectKeyValue();
            if (objectKeyValue == null) {
                return childNode;
            }
            JavaScriptExpression expression = objectKeyValue.getExpression();
            String key = objectKeyValue.getKey().getText();
            // Follows foldSelectOption, except that a primary expression may also be an arrow
            // function.
            if (expression instanceof JavaScriptPrimaryExpressionImpl) {
                JavaScriptLiteral literal = ((JavaScriptPrimaryExpressionImpl) expression).getLiteral();
                if (literal != null) {
                    // The literal is checked against string, so only string literals become string
                    // nodes.
                    childNode = foldLiteral(literal, "string");
                }
                JavaScriptArrowFunction arrowFunction =
                    ((JavaScriptPrimaryExpressionImpl) expression).getArrowFunction();
                // An arrow function overrides what the literal step produced: its source text is
                // stored under the key and the node is tagged as a function.
                if (arrowFunction != null) {
                    childNode.setValue(arrowFunction.getText());
                    childNode.setPath(key);
                    childNode.setType(ETS_TYPE_FUNCTION);
                }
            } else if (expression instanceof JavaScriptCallExpressionImpl) {
                childNode.setPath(key);
                childNode.setType("string");
                childNode.setValue(expression.getText());
            } else {
                continue;
            }
            contentMap.put(key, childNode);
            valueMap.put(key, childNode.getValue());
        }
        EtsNode node = new EtsNode(ETS_TYPE_OBJECT);
        node.setOriginType("NavigationMenuItem");
        node.setValue(valueMap);
        node.setContent(contentMap);
        return node;
    }

    /**
     * foldObjecitem
     *
     * @param objectLiteral Statement in js
     * @return tree
     */
    private EtsNode foldObjectItem(JavaScriptObjectLiteral objectLiteral) {
        // Folds an untyped object literal property by property, using the key's text both as the
        // map key and as the child's path. Unlike the typed folds, UNSUPPORTED children are stored
        // here as well; flatTree skips them later.
        HashMap<String, Object> valueMap = new HashMap<>();
        LinkedHashMap<String, EtsNode> contentMap = new LinkedHashMap<>();
        for (JavaScriptPropertyDefinition propertyDefinition : objectLiteral.getPropertyDefinitionList()) {
            JavaScriptObjectKeyValue objectKeyValue = propertyDefinition.getObjectKeyValue();
            EtsNode childNode = new EtsNode(UNSUPPORTED_TYPE);
            // A property that is not a key-value pair turns the whole object into one UNSUPPORTED
            // node.
            if (objectKeyValue == null) {
                return childNode;
            }
            String key = objectKeyValue.getKey().getText();
            JavaScriptExpression expression = objectKeyValue.getExpression();
            childNode = foldNodeInObject(expression);
            childNode.setPath(key);
            contentMap.put(key, childNode);
            valueMap.put(key, childNode.getValue());
        }
        EtsNode node = new EtsNode(ETS_TYPE_OBJECT);
        node.setOriginType(ETS_TYPE_OBJECT);
        node.setValue(valueMap);
        node.setContent(contentMap);
        return node;
    }

    /**
     * Folds a value whose type is not declared, deciding by expression kind alone; nested objects
     * recurse through foldObjectItem and arrays go through createArrayEtsNode with no element
     * type.
     */
    private EtsNode foldNodeInObject(PsiElement expression) {
        if (expression instanceof JavaScriptPrimaryExpressionImpl) {
            JavaScriptLiteral literal = ((JavaScriptPrimaryExpressionImpl) expression).getLiteral();
            if (literal != null) {
                return foldLiteralWithoutTypeCheck(literal);
            }
            JavaScriptArrowFunction arrowFunction =
                ((JavaScriptPrimaryExpressionImpl) expression).getArrowFunction();
            // An arrow function is kept as its source text and tagged as a function.
            if (arrowFunction != null) {
                EtsNode node = new EtsNode(ETS_TYPE_FUNCTION);
                node.setValue(arrowFunction.getText());
                return node;
            }
        } else if (expression instanceof JavaScriptCallExpressionImpl) {
            EtsNode node = new EtsNode(ETS_TYPE_STRING);
            node.setValue(expression.getText());
            return node;
        } else if (expression instanceof JavaScriptObjectLiteralImpl) {
            return foldObjectItem((JavaScriptObjectLiteralImpl) expression);
        } else if (expression instanceof JavaScriptMemberExpressionImpl) {
            JavaScriptMemberExpressionImpl memberExpression = (JavaScriptMemberExpressionImpl) expression;
            JavaScriptExpression primaryExpression = memberExpression.getExpressionList().get(0);
            // References through this are not resolved here and give UNSUPPORTED.
            if ("this".equals(primaryExpression.getText())) {
                return new EtsNode(UNSUPPORTED_TYPE);
            }
            PsiElement childElement = primaryExpression.getFirstChild();
            // For a reference like Color.Red the node is tagged with the leading identifier,
            // Color, and keeps Color.Red as its value.
            if (childElement instanceof JavaScriptIdentifierNameImpl) {
                EtsNode node = new EtsNode(childElement.getText());
                node.setValue(memberExpression.getText());
                return node;
            }
        } else if (expression instanceof JavaScriptArrayLiteralImpl) {
            return createArrayEtsNode((JavaScriptArrayLiteralImpl) expression, null);
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding the String Node in the class
     *
     * @param stringLiteralNode String in js
     * @return tree
     */
    private EtsNode foldString(PsiElement stringLiteralNode) {
        EtsNode node = new EtsNode(ETS_TYPE_STRING);
        String value = stringLiteralNode.getText();
        // Removes the first and last characters, the quotes, so 'abc' gives abc; the text between
        // them is kept as written.
        node.setValue(value.substring(1, value.length() - 1));
        return node;
    }

    /**
     * Folding the Number Node in the class
     *
     * @param numericLiteralNode Number in js
     * @return tree
     */
    private EtsNode foldNumber(PsiElement numericLiteralNode) {
        EtsNode node = new EtsNode(ETS_TYPE_NUMBER);
        // Double.valueOf turns 10 into 10.0. Radix prefixes such as 0x1F and digit separators such
        // as 1_000 are handled by parseNumericText.
        node.setValue(Double.valueOf(parseNumericText(numericLiteralNode.getText())));
        return node;
    }

    private static double parseNumericText(String text) {
        // Underscores are dropped first, then the prefix is checked case-insensitively: 0xff gives
        // 255.0, 0O17 gives 15.0, 0b101 gives 5.0 and 2_500 gives 2500.0.
        String digits = text.replace("_", "");
        String lower = digits.toLowerCase(Locale.ROOT);
        if (lower.startsWith("0x")) {
            // BigInteger takes digit strings of any length before converting to double, so long
            // hex literals do not overflow a long; the digits keep their original case, which
            // BigInteger accepts.
            return new BigInteger(digits.substring(2), 16).doubleValue();
        } else if (lower.startsWith("0o")) {
            return new BigInteger(digits.substring(2), 8).doubleValue();
        } else if (lower.startsWith("0b")) {
            return new BigInteger(digits.substring(2), 2).doubleValue();
        }
        // Anything else, decimals and exponents included, goes to Double.parseDouble, so 1.5e3
        // gives 1500.0.
        return Double.parseDouble(digits);
    }

    /**
     * Folding Boolean Node
     *
     * @param booleanLiteralNode Boolean in js
     * @return tree
     */
    private EtsNode foldBoolean(PsiElement booleanLiteralNode) {
        EtsNode node = new EtsNode(ETS_TYPE_BOOLEAN);
        // Boolean.valueOf gives true only for the text true, ignoring case, and false for any
        // other text.
        node.setValue(Boolean.valueOf(booleanLiteralNode.getText()));
        return node;
    }

    /**
     * Folding the Date Node in the class
     *
     * @param newExpression NewExpression in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldNewDate(JavaScriptNewExpression newExpression, PsiElement variableType) {
        // The constructor name must equal the declared type text, so a Date field initialized with
        // new Foo() gives UNSUPPORTED.
        JavaScriptExpression expression = newExpression.getExpression();
        JavaScriptArgumentList argumentList = newExpression.getArgumentList();
        if (!(expression instanceof JavaScriptPrimaryExpressionImpl)) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        if (!expression.getText().equals(variableType.getText())) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        // With no argument list the value is the current time in milliseconds, read when folding
        // runs.
        if (argumentList == null) { // new Date()
            EtsNode node = new EtsNode(ETS_TYPE_DATE);
            node.setValue(new Date().getTime());
            return node;
        }
        List<JavaScriptExpression> expressions = argumentList.getExpressionList();
        // A single string-literal argument is unquoted by foldLiteral and retagged Date, so the
        // string itself becomes the value.
        if (expressions.size() == 1 && expressions.get(0) instanceof JavaScriptPrimaryExpressionImpl) {
            JavaScriptLiteral literal = ((JavaScriptPrimaryExpressionImpl) expressions.get(0)).getLiteral();
            if (literal != null && literal.getExpression() instanceof JavaScriptStringLiteralImpl) {
                EtsNode node = foldLiteral(literal, ETS_TYPE_STRING);
                node.setType(ETS_TYPE_DATE);
                return node;
            }
        }
        // Otherwise one to seven arguments are accepted, matching the component form of the Date
        // constructor, and each one must be a numeric literal; any other argument gives
        // UNSUPPORTED.
        if (expressions.size() < 1 || expressions.size() > 7) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        for (JavaScriptExpression exp : expressions) {
            if (!(exp instanceof JavaScriptPrimaryExpressionImpl)) {
                return new EtsNode(UNSUPPORTED_TYPE);
            }
            JavaScriptLiteral lit = ((JavaScriptPrimaryExpressionImpl) exp).getLiteral();
            if (lit == null || !(lit.getExpression() instanceof JavaScriptNumericLiteralImpl)) {
                return new EtsNode(UNSUPPORTED_TYPE);
            }
        }
        EtsNode node = new EtsNode(ETS_TYPE_DATE);
        // The numeric arguments are not evaluated; the argument list's source text is wrapped in
        // square brackets and stored as the value.
        node.setValue("[" + argumentList.getText() + "]");
        return node;
    }

    /**
     * Folding the MemberExpression in the class
     *
     * @param memberExpressionImpl MemberExpression in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    @Nullable
    private EtsNode foldMemberExpression(JavaScriptMemberExpressionImpl memberExpressionImpl,
                                     JavaScriptReferenceTypeImpl variableType) {
        EtsNode obj;
        // A member expression with no sub-expressions is kept as an unknown node that carries its
        // text.
        if (memberExpressionImpl.getExpressionList().isEmpty()) {
            return foldUnknownNode(memberExpressionImpl, variableType);
        }
        obj = new EtsNode(UNSUPPORTED_TYPE);
        JavaScriptExpression expression = memberExpressionImpl.getExpressionList().get(0);
        // The object part is folded first, recursively, and the trailing name is then looked up in
        // its content: for this.config.title, this.config resolves to config's node, and title is
        // then read from that node's content map.
        if (expression instanceof JavaScriptMemberExpressionImpl) {
            obj = foldMemberExpression((JavaScriptMemberExpressionImpl) expression, variableType);
        } else if (expression instanceof JavaScriptPrimaryExpressionImpl) {
            PsiElement childElement = expression.getFirstChild();
            // A plain identifier on the left, as in Color.Red, returns at once with the identifier
            // as type and the whole expression as value; the trailing name is not looked up.
            if (childElement instanceof JavaScriptIdentifierNameImpl) {
                obj.setType(childElement.getText());
                obj.setValue(memberExpressionImpl.getText());
                return obj;
            }
            // The this keyword is recognised by the string form of the leaf's element type;
            // findThis locates the referenced field, and when none is found the expression stays
            // an unknown node.
            if (childElement instanceof LeafPsiElement) {  // this
                if ("JavaScriptTokenType.THIS".equals(((LeafPsiElement) childElement).getElementType().toString())) {
                    obj = findThis(memberExpressionImpl, variableType);
                    if (UNSUPPORTED_TYPE.equals(obj.getType())) {
                        return foldUnknownNode(memberExpressionImpl, variableType);
                    }
                    // The found field node is retagged THIS; its content map, keyed by field name,
                    // then serves the lookup below.
                    obj.setType(ETS_TYPE_THIS);
                }
            }
        } else {
            return foldUnknownNode(memberExpressionImpl, variableType);
        }

        // The trailing name must map to an EtsNode inside LinkedHashMap content; otherwise the
        // expression falls back to an unknown node typed by the declared type.
        JavaScriptIdentifierName identifierName = memberExpressionImpl.getIdentifierName();
        Object objContent = obj.getContent();
        if (identifierName != null && objContent instanceof LinkedHashMap
            && (((LinkedHashMap) objContent).get(identifierName.getName()) instanceof EtsNode)) {
            return (EtsNode) ((LinkedHashMap) objContent).get(identifierName.getName());
        }
        return foldUnknownNode(memberExpressionImpl, variableType);
    }

    /**
     * Find this in the class, which level of state it is.
     *
     * @param memberExpressionImpl Statement in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode findThis(JavaScriptMemberExpressionImpl memberExpressionImpl,
                             JavaScriptReferenceTypeImpl variableType) {
        // Walks the whole subtree under the entry's parent, folding each field whose definition
        // name equals the referenced name, and returns the first result.
        ArrayList<EtsNode> objThis = new ArrayList<>();
        JavaScriptIdentifierName identifierName = memberExpressionImpl.getIdentifierName();
        if (identifierName != null && entry != null) {
            entry.getParent().accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(PsiElement element) {
                    // Non-field elements are descended into, while field elements are not, so the
                    // walk does not enter a field's own initializer.
                    if (!(element instanceof JavaScriptFieldImpl)) {
                        super.visitElement(element);
                        return;
                    }
                    // Names are compared through Optional.equals, so neither side needs its own
                    // null check.
                    boolean isNameEquals = Optional.ofNullable(element)
                        .map(ele -> (JavaScriptFieldImpl) ele)
                        .map(JavaScriptFieldImpl::getFieldDefinition)
                        .map(PsiNamedElement::getName)
                        .equals(Optional.ofNullable(identifierName.getName()));
                    if (isNameEquals) {
                        EtsNode node = foldNode(element, variableType);
                        objThis.add(node);
                    }
                }
            });
            return objThis.isEmpty() ? new EtsNode(UNSUPPORTED_TYPE) : objThis.get(0);
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding the IdentifierName in the class
     *
     * @param identifierNameImpl IdentifierName in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldIdentifierName(JavaScriptIdentifierNameImpl identifierNameImpl,
                                   JavaScriptReferenceTypeImpl variableType) {
        // Only a plain identifier token is resolved; an identifier whose first child is any other
        // kind of token gives UNSUPPORTED.
        if (!(identifierNameImpl.getFirstChild() instanceof LeafPsiElement)) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        LeafPsiElement leafPsiElement = (LeafPsiElement) identifierNameImpl.getFirstChild();
        if (!"JavaScriptTokenType.IDENTIFIER".equals(leafPsiElement.getElementType().toString())) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        return findVariable(identifierNameImpl, variableType);
    }

    /**
     * Find a variable declared at the top level of the file
     *
     * @param identifierNameImpl IdentifierName in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode findVariable(JavaScriptIdentifierNameImpl identifierNameImpl,
                                 JavaScriptReferenceTypeImpl variableType) {
        // Only top-level variable statements are searched. For title: string = DEFAULT_TITLE with
        // a top-level const DEFAULT_TITLE = 'Hi', the declaration is folded with the string type
        // and yields a string node with value Hi.
        if (psiFile == null) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        String variableName = identifierNameImpl.getName();
        ArrayList<EtsNode> objThis = new ArrayList<>();
        // Each statement may add one match; the first one in file order is returned.
        for (PsiElement element : psiFile.getChildren()) {
            if (!(element instanceof JavaScriptVariableStatementImpl)) {
                continue;
            }
            visitVariableElement(element, objThis, variableName, variableType);
        }
        return objThis.isEmpty() ? new EtsNode(UNSUPPORTED_TYPE) : objThis.get(0);
    }

    /**
     * visit variable element
     *
     * @param element PsiElement of the current class
     * @param objThis Store ets nodes
     * @param variableName Identifier for the name of variable
     * @param variableType Identifier for the type of variable being assigned
     */
    private void visitVariableElement(PsiElement element, ArrayList<EtsNode> objThis,
                                      String variableName, JavaScriptReferenceTypeImpl variableType) {
        PsiElementVisitor visitor = new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                PsiElement firstChildElement = element.getFirstChild();
                // Only the first declaration in a declaration list is compared with the name, so a
                // name declared after it in the same statement is not matched here.
                boolean isTargetElement = element instanceof JavaScriptVariableDeclarationListImpl
                    && firstChildElement instanceof JavaScriptVariableDeclarationImpl;
                if (!isTargetElement) {
                    super.visitElement(element);
                    return;
                }
                boolean isNameEquals = Optional.ofNullable(firstChildElement)
                    .map(ele -> (JavaScriptVariableDeclarationImpl) ele)
                    .map(JavaScriptVariableDeclarationImpl::getIdentifierName)
                    .map(PsiNamedElement::getName)
                    .equals(Optional.ofNullable(variableName));
                if (isNameEquals) {
                    EtsNode node = foldNode(element.getFirstChild(), variableType);
                    objThis.add(node);
                    // Stops descending once matched; a list that does not match is still walked,
                    // which reaches declaration lists nested in its initializers.
                    return;
                }
                super.visitElement(element);
            }
        };
        element.accept(visitor);
    }

    /**
     * Folding method definition in the class
     *
     * @param methodDefinition Statement in js
     * @return tree
     */
    private EtsNode foldMethodDefinition(JavaScriptMethodDefinitionImpl methodDefinition) {
        EtsNode node = new EtsNode(ETS_TYPE_FUNCTION);
        Optional<String> methodNameOpt = Optional
            .ofNullable(methodDefinition)
            .map(ele -> {
                // Async methods report their name through the async wrapper, plain ones directly.
                JavaScriptAsyncMethod asyncMethod = ele.getAsyncMethod();
                if (asyncMethod != null) {
                    return asyncMethod.getName();
                }
                return ele.getName();
            });
        if (methodNameOpt.isEmpty()) {
            node.setType(UNSUPPORTED_TYPE);
            return node;
        }
        String methodName = methodNameOpt.get();
        // build is tagged UNSUPPORTED so foldStateAndMethod leaves it out of methodList, though
        // its return type, parameters and path are still filled in.
        if ("build".equals(methodName)) {
            node.setType(UNSUPPORTED_TYPE);
        }
        JavaScriptTypeAnnotation typeAnnotation = methodDefinition.getTypeAnnotation();
        Optional<String> typeText = Optional
            .ofNullable(typeAnnotation)
            .map(JavaScriptTypeAnnotation::getType)
            .map(PsiElement::getText);
        if (typeText.isEmpty()) {
            node.setReturnType("any");
        } else {
            node.setReturnType(typeText.get());
        }
        node.setParameters(foldParameterList(methodDefinition.getParameterList()));
        node.setPath(methodName);
        node.setValue(methodName);
        return node;
    }

    /**
     * foldVariableDeclaration
     *
     * @param variableDeclaration Statement in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    @Nullable
    private EtsNode foldVariableDeclaration(JavaScriptVariableDeclarationImpl variableDeclaration,
                                            JavaScriptReferenceTypeImpl variableType) {
        JavaScriptInitializer initializer = variableDeclaration.getInitializer();
        if (initializer != null) {
            // The first expression child of the initializer is folded with the caller's declared
            // type, and the variable name becomes the path; calculatePath overwrites that path
            // once the node sits in the state tree.
            JavaScriptExpression expression = (JavaScriptExpression)
                PsiTreeUtil.getChildOfAnyType(initializer, new Class[]{JavaScriptExpression.class});
            String variableName = variableDeclaration.getName();
            EtsNode node = foldNode(expression, variableType);
            node.setPath(variableName);
            return node;
        }
        return new EtsNode(UNSUPPORTED_TYPE);
    }

    /**
     * Folding the New Node in the class
     *
     * @param newExpression NewExpression in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldNewController(JavaScriptNewExpression newExpression, PsiElement variableType) {
        // Only the no-argument form is accepted: new Scroller() for a Scroller field yields a node
        // tagged and valued Scroller; any arguments, or a constructor name that differs from the
        // declared type, give UNSUPPORTED.
        JavaScriptExpression expression = newExpression.getExpression();
        if (!(expression instanceof JavaScriptPrimaryExpressionImpl)) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        if (!expression.getText().equals(variableType.getText())) {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
        JavaScriptArgumentList argumentList = newExpression.getArgumentList();
        if (argumentList == null) { // new xxxController()
            EtsNode node = new EtsNode(variableType.getText());
            node.setValue(variableType.getText());
            return node;
        } else {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
    }

    /**
     * Folding the New Node in the class
     *
     * @param newExpression NewExpression in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    private EtsNode foldNewExpression(@NotNull JavaScriptNewExpressionImpl newExpression,
                                      PsiElement variableType) {
        // Routes on the declared type text: Date, one of the controller types, or otherwise an
        // unknown node holding the new expression's source.
        if (StringUtil.equals("Date", variableType.getText())) {
            return foldNewDate(newExpression, variableType);
        }
        if (ETS_CONTROLLER_TYPES.contains(variableType.getText())) {
            return foldNewController(newExpression, variableType);
        }
        return foldUnknownNode(newExpression, variableType);
    }

    @Nullable
    private EtsNode foldCallExpression(JavaScriptCallExpressionImpl callExpression,
                                       JavaScriptReferenceTypeImpl variableType) {
        // A call on a member, such as this.format(x), is resolved through that member expression;
        // any other callee leaves the whole call as an unknown node.
        JavaScriptExpression expression = callExpression.getExpression();
        if (expression instanceof JavaScriptMemberExpressionImpl) {
            return foldMemberExpression((JavaScriptMemberExpressionImpl) expression, variableType);
        } else {
            return foldUnknownNode(callExpression, variableType);
        }
    }

    private EtsNode foldUnknownNode(JavaScriptExpression expression,
                                    PsiElement variableType) {
        // Keeps source the extractor cannot evaluate: the node takes the declared type's text as
        // its type and the expression's text as its value, and is flagged unknown. The declared
        // type must not be null, since its text is read unconditionally.
        EtsNode etsNode = new EtsNode(variableType.getText());
        etsNode.setValue(expression.getText());
        etsNode.setIsUnknownValue(Boolean.TRUE);
        return etsNode;
    }

    /**
     * Fold node in the class
     *
     * @param element Statement in js
     * @param variableType Identifier for the type of variable being assigned
     * @return tree
     */
    @Nullable
    public EtsNode foldNode(PsiElement element,
                            JavaScriptReferenceTypeImpl variableType) {
        // Central dispatcher used by every fold step. variableType carries the declared type of
        // the value being folded; the decorator, field and method branches ignore it and read
        // types from their own annotations. Element kinds not listed give UNSUPPORTED.
        if (element instanceof JavaScriptEtsDecoratorImpl) {
            return foldEtsDecorator((JavaScriptEtsDecoratorImpl) element);
        } else if (element instanceof JavaScriptFieldImpl) {
            return foldField((JavaScriptFieldImpl) element);
        } else if (element instanceof JavaScriptPrimaryExpressionImpl) {
            return foldPrimaryExpression((JavaScriptPrimaryExpressionImpl) element, variableType);
        } else if (element instanceof JavaScriptArrayLiteralImpl) {
            return foldArray((JavaScriptArrayLiteralImpl) element, variableType);
        } else if (element instanceof JavaScriptObjectLiteralImpl) {
            return foldObject((JavaScriptObjectLiteralImpl) element, variableType);
        } else if (element instanceof JavaScriptMemberExpressionImpl) {
            return foldMemberExpression((JavaScriptMemberExpressionImpl) element, variableType);
        } else if (element instanceof JavaScriptMethodDefinitionImpl) {
            return foldMethodDefinition((JavaScriptMethodDefinitionImpl) element);
        } else if (element instanceof JavaScriptVariableDeclarationImpl) {
            return foldVariableDeclaration((JavaScriptVariableDeclarationImpl) element, variableType);
        } else if (element instanceof JavaScriptNewExpressionImpl) {
            return foldNewExpression((JavaScriptNewExpressionImpl) element, variableType);
        } else if (element instanceof JavaScriptCallExpressionImpl) {
            return foldCallExpression((JavaScriptCallExpressionImpl) element, variableType);
        } else {
            return new EtsNode(UNSUPPORTED_TYPE);
        }
    }

    /**
     * Calculate the tree's path
     *
     * @param node tree
     * @param path Tree path
     */
    private void calculatePath(EtsNode node, String path) {
        // Sets this node's path and recurses into arrays and objects; any other tag is a leaf.
        // Custom objects are still tagged object when this runs, because getDataAndMethod calls it
        // before flatTree swaps in originType.
        node.setPath(path);
        switch (node.getType()) {
            case ETS_TYPE_ARRAY:
                calculateArrayPath(node, path);
                break;
            case ETS_TYPE_OBJECT:
                calculateObjectPath(node, path);
                break;
            default:
                break;
        }
    }

    private void calculateArrayPath(EtsNode node, String path) {
        Object arrayNodeContent = node.getContent();
        if (!(arrayNodeContent instanceof ArrayList)) {
            return;
        }
        ArrayList<EtsNode> contentList = (ArrayList<EtsNode>) arrayNodeContent;
        if (contentList.isEmpty() || !(contentList.get(0) instanceof EtsNode)) {
            return;
        }
        // Array children get an index suffix, so the second element of this.items gets the path
        // this.items[1].
        for (int i = 0; i < contentList.size(); i++) {
            calculatePath(contentList.get(i), path + "[" + i + "]");
        }
    }

    private void calculateObjectPath(EtsNode node, String path) {
        Object objectNodeContent = node.getContent();
        if (!(objectNodeContent instanceof LinkedHashMap)) {
            return;
        }
        LinkedHashMap contentMap = (LinkedHashMap) objectNodeContent;
        if (contentMap.isEmpty()) {
            return;
        }
        contentMap.forEach((key, value) -> {
            if (!(key instanceof String)) {
                return;
            }
            if (!(value instanceof EtsNode)) {
                return;
            }
            String name = key.toString();
            // Object children are joined to the parent path with a dot, or stand alone under an
            // empty parent path: under this, field user becomes this.user and its property name
            // becomes this.user.name.
            String newPath = "".equals(path) ? name : path + "." + name;
            calculatePath((EtsNode) value, newPath);
        });
        return;
    }

    /**
     * Returns all tree data
     *
     * @return Json format data
     */
    public String getDataAndMethod() {
        // Paths are assigned from the root, named this, before flattening, because flatTree
        // decides which nodes to list by their path.
        calculatePath(rootNode, "this");
        ArrayList dataList = new ArrayList<>();
        // flatTree lists nodes in pre-order, so for a state field user with property name the list
        // reads this.user and then this.user.name.
        flatTree(rootNode, dataList);
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", dataList);
        map.put("methods", methodList);
        // HTML escaping is turned off so characters such as <, >, & and = in source text, for
        // example arrow function bodies, appear literally in the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            return gson.toJson(map);
        } catch (JsonSyntaxException e) {
            return "failure";
        }
    }

    /**
     * Flattening the Tree
     *
     * @param node tree
     * @param list Data List
     */
    private void flatTree(EtsNode node, ArrayList list) {
        // An UNSUPPORTED node is skipped together with its whole subtree.
        if (UNSUPPORTED_TYPE.equals(node.getType())) {
            return;
        }
        // The root, whose path is this, and nodes with an empty path are not listed, though their
        // children still are.
        if (!"".equals(node.getPath()) && !"this".equals(node.getPath())) {
            list.add(node);
        }
        switch (node.getType()) {
            case ETS_TYPE_ARRAY:
                flatArray(node, list);
                break;
            case ETS_TYPE_OBJECT:
                flatObject(node, list);
                break;
            default:
                break;
        }
        // originType replaces the object tag only after the children were flattened, so the switch
        // above still treats SelectOption and custom-class objects as objects, while the
        // serialized type shows the original type name.
        if (node.getOriginType() != null) {
            node.setType(node.getOriginType());
        }
    }

    /**
     * Flattening the Array Node
     *
     * @param node Array tree
     * @param list Data List
     */
    private void flatArray(EtsNode node, ArrayList list) {
        Object arrayNodeContent = node.getContent();
        if (!(arrayNodeContent instanceof ArrayList)) {
            return;
        }
        ArrayList<EtsNode> arrayContentList = (ArrayList<EtsNode>) arrayNodeContent;
        // A list whose first element is not an EtsNode contributes no entries.
        if (arrayContentList.isEmpty() || !(arrayContentList.get(0) instanceof EtsNode)) {
            return;
        }
        for (int i = 0; i < arrayContentList.size(); i++) {
            flatTree(arrayContentList.get(i), list);
        }
    }

    /**
     * Flattening the Object Node
     *
     * @param node Object tree
     * @param list Data List
     */
    private void flatObject(EtsNode node, ArrayList list) {
        Object objectNodeContent = node.getContent();
        if (!(objectNodeContent instanceof LinkedHashMap)) {
            return;
        }
        LinkedHashMap objectNodeMap = (LinkedHashMap) objectNodeContent;
        if (objectNodeMap.isEmpty()) {
            return;
        }
        // Children are flattened in content-map insertion order, which is the order their keys
        // were folded in.
        objectNodeMap.forEach((key, value) -> {
            if (!(key instanceof String)) {
                return;
            }
            if (!(value instanceof EtsNode)) {
                return;
            }
            flatTree((EtsNode) value, list);
        });
        return;
    }
}
