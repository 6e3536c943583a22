/*
 * Edits the source text of ETS UI components through the IntelliJ PSI and document APIs, and
 * reports which of a component's attributes may be edited. The two public edit methods take JSON
 * name/value pairs, turn each pair into an EditInfo through the insert, replace and delete
 * helpers, and optionally write it into the document on the UI thread. After each edit,
 * refreshComponentAttr either asks QuickPreviewManager to apply the change live or falls back to
 * saving every open document. getAttributesInfo gathers top-level variable and import names plus
 * the enclosing struct's fields as "this." names, then marks any attribute or constructor argument
 * that uses one of them, calls a function, or references a resource as not editable.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.language.psi.impl.JavaScriptPropertyDefinitionImpl;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.inspector.entity.AttributeInfo;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentConstructor;
import com.huawei.deveco.previewer.ohos.inspector.entity.ConstructorParam;
import com.huawei.deveco.previewer.ohos.quickpreview.QuickPreviewManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.LineSeparator;

import java.util.ArrayList;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * ETS 文件操作工具类
 *
 */
public class ETSFileOperator {
    /**
     * An empty value means "delete this attribute" in getEditInfo; several lookups also return
     * this to mean "no name found".
     */
    private static final String CONSTANT_STRING_EMPTY = "";

    /**
     * Constructor definitions may be registered under the component name plus this suffix, so
     * "Text" also matches a definition named "TextInterface".
     */
    private static final String OHOS_COMPONENT_IDENTIFIER_SUFFIX = "Interface";

    private static final String CONSTANT_STRING_NAME = "name";

    private static final String CONSTANT_STRING_VALUE = "value";

    /**
     * JSON key that sortAttribute writes into each incoming attribute object to record where that
     * attribute sits in the file.
     */
    private static final String CONSTANT_STRING_OFFSET = "offset";

    /**
     * Prefix added to struct field names so they compare equal to the text of member references
     * such as this.count.
     */
    private static final String COMPONENT_VARIABLE_PREFIX = "this.";

    private static final String TOKEN_DOT = ".";

    private static final String TOKEN_COMMA = ",";

    private static final String TOKEN_COLON = ":";

    private static final String TOKEN_SEMI_COLON = ";";

    private static final String OPEN_PARENTHESIS = "(";

    private static final String CLOSE_PARENTHESIS = ")";

    private static final String OPEN_BRACE = "{";

    private static final String CLOSE_BRACE = "}";

    /**
     * Extra indentation added only when inserting an attribute into a basic (expression-statement)
     * component, so the new line sits two spaces deeper than the component's first column.
     */
    private static final String INDENT = "  ";

    private static final String SINGLE_BLANK = " ";

    /**
     * Two PSI children: a callee with fewer than two children is taken as the bare constructor
     * call, and call-chain statements must have exactly an identifier plus an argument list.
     */
    private static final int COMPONENT_CHILDREN_LENGTH = 2;

    /**
     * A key/value property node needs at least this many children for its first child to be the
     * key and its last child the value.
     */
    private static final int OBJECT_KEY_VALUE_LENGTH = 2;

    private static final int EMPTY_ARGUMENT_LENGTH = 2;

    /**
     * Below this API version, every edit also triggers a save of all documents.
     */
    private static final int QUICK_PREVIEW_SUPPORTED_VERSION = 8;

    /**
     * Matches a literal whose entire text is a $r('...') or $rawfile('...') call; the (.|\n)* part
     * lets the quoted content span lines, and matches() later requires the whole literal to fit.
     */
    private static final Pattern RESOURCE_REFERENCE =
        Pattern.compile("(\\$r|\\$rawfile)\\('(.|\n)*'\\)");

    /**
     * Used to look up the per-project ProjectDataController and QuickPreviewManager services.
     */
    private Project project;

    public ETSFileOperator(Project project) {
        this.project = project;
    }

    /**
     * Replacement of the text range [startOffset, endOffset) with changeText; every valid instance
     * built in this class covers the whole component's range and carries the complete new
     * component text.
     */
    private static class EditInfo {
        private final int startOffset;
        private final int endOffset;
        private final String changeText;

        /**
         * 构造器
         *
         * @param startOffset 要修改的代码段起始偏移量
         * @param endOffset 要修改的代码段结束偏移量
         * @param changeText 新的代码段
         */
        EditInfo(int startOffset, int endOffset, String changeText) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.changeText = changeText;
        }

        /**
         * 判断当前对象是否无效
         *
         * @return boolean
         */
        public boolean invalid() {
            // Either offset at -1 marks the sentinel produced by invalidObject; callers skip such
            // edits instead of touching the document.
            return startOffset == -1 || endOffset == -1;
        }

        /**
         * 返回一个无效的EditInfo实例
         *
         * @return EditInfo
         */
        public static EditInfo invalidObject() {
            return new EditInfo(-1, -1, "");
        }
    }

    /**
     * 修改ETS文件中组件的属性
     *
     * @param component 要修改的组件
     * @param attributes 属性列表
     * @param isChangeCode 是否修改代码
     */
    public void editAttributeInElement(PsiElement component, ArrayList<JSONObject> attributes, boolean isChangeCode) {
        // Attributes with a null name or value are dropped here, and the rest are ordered from the
        // highest source offset to the lowest before any edit is made.
        ArrayList<JSONObject> sortedAttributes = sortAttribute(component, attributes);
        for (JSONObject attribute : sortedAttributes) {
            if (attribute.getString(CONSTANT_STRING_NAME) == null || attribute.getString(CONSTANT_STRING_VALUE) == null) {
                continue;
            }
            String name = attribute.getString(CONSTANT_STRING_NAME);
            String value = attribute.getString(CONSTANT_STRING_VALUE);
            // The edit kind is decided per attribute against the current PSI, which
            // changeComponentText commits after each write so the next lookup sees the updated
            // text.
            EditInfo info = getEditInfo(component, name, value);
            if (info.invalid()) {
                continue;
            }
            // When isChangeCode is false the document stays untouched, but the would-be component
            // text is still passed on so the preview can refresh.
            if (isChangeCode) {
                changeComponentText(component, info.startOffset, info.endOffset, info.changeText);
            }
            refreshComponentAttr(component, info.changeText);
        }
        // Runs once after the whole batch, not per attribute.
        saveAllIfQuickPreviewNotSupported();
    }

    private void saveAllIfQuickPreviewNotSupported() {
        // For example, an API version of 7 saves all documents; 8 or higher relies on the per-edit
        // refresh alone.
        if (ProjectDataController.getInstance(project).getApiVersion() < QUICK_PREVIEW_SUPPORTED_VERSION) {
            ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
        }
    }

    private boolean isVariableUnsupported(PsiElement component) {
        // Without a live project or its QuickPreviewManager, variable handling is treated as
        // unsupported, which makes shouldSaveDocuments return true.
        if (project == null || project.isDisposed() || QuickPreviewManager.getInstance(project) == null) {
            return true;
        }

        // Newer SDKs handle variables themselves, so the component's attribute contents no longer
        // matter.
        if (QuickPreviewManager.getInstance(project).isSdkLaterThanVariableSupportedVersion()) {
            return false;
        }
        // On older SDKs the component counts as unsupported as soon as any of its attributes or
        // constructor arguments is marked not editable.
        return getUnEditableAttributes(component).size() > 0;
    }

    /**
     * saveDocument等操作需要在ui线程中进行,使用invokeAndWait保证ui线程与当前线程同步
     *
     * @param component 组件
     * @param text 修改后的textContent
     */
    private void refreshComponentAttr(PsiElement component, String text) {
        // Blocks the calling thread until the UI thread has finished, so saves happen before the
        // next attribute is processed.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            String filePath = Optional.ofNullable(component)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .orElse(null);

            // When the component has no file path on disk, the quick preview cannot be addressed,
            // so all documents are saved as a fallback.
            if (filePath == null) {
                FileDocumentManager.getInstance().saveAllDocuments();
                return;
            }

            // Saving all documents is the fallback whenever the live quick-preview update cannot
            // be used.
            if (shouldSaveDocuments(component, text, filePath)) {
                FileDocumentManager.getInstance().saveAllDocuments();
            }
        });
    }

    private boolean shouldSaveDocuments(PsiElement component, String text, String filePath) {
        // Short-circuit order matters: isComponentAttrChange asks QuickPreviewManager to apply the
        // change, so it only runs when the last compile did not fail.
        return PropertyUtil.isLastCompileFailed(project)
            || !isComponentAttrChange(component, text, filePath)
            || isVariableUnsupported(component);
    }

    private boolean isComponentAttrChange(PsiElement component, String text, String filePath) {
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);

        // Returns true only when a QuickPreviewManager exists and reports that it resolved the
        // change for this file; a missing manager counts as "not resolved".
        if (quickPreviewManager != null && quickPreviewManager.resolveComponentAttrChange(component, filePath, text)) {
            return true;
        }

        return false;
    }

    private EditInfo getEditInfo(PsiElement component, String name, String value) {
        // Choice of edit: an empty value deletes the attribute, an attribute missing from the
        // component is inserted, and an existing one has its argument list element replaced by the
        // value.
        if (CONSTANT_STRING_EMPTY.equals(value)) {
            return getDeleteInfo(component, name);
        }
        Optional<PsiElement> attributeOptional = getPropertyInElement(component, name);
        if (attributeOptional.isEmpty()) {
            return getInsertInfo(component, name, value);
        }

        PsiElement attribute = attributeOptional.get();
        // getPropertyInElement returns the attribute's argument list element, so the replaced
        // range is that element's offset and length inside the component text.
        return getReplaceInfo(component, attribute.getTextOffset(), attribute.getTextLength(), value);
    }

    /**
     * 修改构造函数参数
     *
     * @param component 需要修改的组件
     * @param attributes 需要修改的组件属性
     * @param isChangeCode 是否修改代码
     */
    public void editConstructorParam(PsiElement component, ArrayList<JSONObject> attributes, boolean isChangeCode) {
        // Components whose constructor call cannot be located are ignored entirely, with no
        // refresh or save.
        Optional<PsiElement> constructorOptional = getElementConstructorParent(component);
        if (constructorOptional.isEmpty()) {
            return;
        }
        PsiElement constructorElement = constructorOptional.get();
        for (JSONObject attribute : attributes) {
            if (attribute.getString(CONSTANT_STRING_NAME) == null || attribute.getString(CONSTANT_STRING_VALUE) == null) {
                continue;
            }

            String name = attribute.getString(CONSTANT_STRING_NAME);
            String value = attribute.getString(CONSTANT_STRING_VALUE);
            // Unlike editAttributeInElement, attributes here are processed in their given order
            // without sorting.
            EditInfo editInfo = editInConstructor(component, constructorElement, name, value);
            if (editInfo.invalid()) {
                continue;
            }

            if (isChangeCode) {
                changeComponentText(component, editInfo.startOffset, editInfo.endOffset, editInfo.changeText);
            }

            refreshComponentAttr(component, editInfo.changeText);
        }

        saveAllIfQuickPreviewNotSupported();
    }

    /**
     * Descends through first children while a node still has two or more children, then scans that
     * node's siblings for a closing parenthesis; the result marks the end of a call written
     * without an argument list element.
     */
    private Optional<PsiElement> findBasicCompConstructorCloseToken(PsiElement component) {
        PsiElement child;
        // The loop body is empty; all the work is in the header, which stops at the first node
        // with fewer than two children.
        for (child = component.getFirstChild(); child != null && child.getChildren().length >= COMPONENT_CHILDREN_LENGTH;
             child = child.getFirstChild()) {
        }
        if (child == null) {
            return Optional.empty();
        }
        // If no closing parenthesis follows, child becomes null and the method returns empty.
        while (child != null && !PsiFileUtil.isCloseParenthesis(child)) {
            child = child.getNextSibling();
        }
        return Optional.ofNullable(child);
    }

    private EditInfo editInConstructor(PsiElement component, PsiElement constructorElm, String name, String value) {
        // The argument element is either an argument list or a bare closing parenthesis; both can
        // serve as the anchor for appending.
        Optional<PsiElement> argumentOpt = getCompConstructorArgument(component, constructorElm);
        if (argumentOpt.isEmpty()) {
            return EditInfo.invalidObject();
        }

        PsiElement argument = argumentOpt.get();
        // The count of existing arguments sets the minimum overload size in
        // getMatchConstructorParams, so an overload shorter than the written call is never chosen.
        int argumentLength = argument.getChildren().length;
        if (constructorElm.getFirstChild() == null) {
            return EditInfo.invalidObject();
        }
        // The constructor element's first child holds the component name, read under a read action
        // because this can run off the UI thread.
        Computable<String> textCpt = constructorElm.getFirstChild()::getText;
        String compName = ApplicationManager.getApplication().runReadAction(textCpt);

        // An empty result makes getEditInfoInArgumentList find no parameter and return the invalid
        // sentinel.
        ArrayList<ConstructorParam> constructorParams = getMatchConstructorParams(compName, name, argumentLength);

        return getEditInfoInArgumentList(component, constructorParams, argument, name, value);
    }

    /**
     * Returns the first overload, in definition order, that has at least argLength parameters and
     * contains attrName either directly or inside an object-typed parameter.
     */
    private ArrayList<ConstructorParam> getMatchConstructorParams(String compName, String attrName, int argLength) {
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        if (quickPreviewManager == null) {
            return new ArrayList<>();
        }
        ArrayList<ComponentConstructor> componentConstructors = quickPreviewManager.getComponentConstructors();
        for (ComponentConstructor comp : componentConstructors) {
            // A definition matches when its identifier equals the component name, or the name plus
            // the "Interface" suffix.
            if (!comp.getIdentifier().equals(compName)
                    && !comp.getIdentifier()
                    .equals(compName + OHOS_COMPONENT_IDENTIFIER_SUFFIX)) {
                continue;
            }
            ArrayList<ArrayList<ConstructorParam>> constructors = comp.getConstructors();
            for (ArrayList<ConstructorParam> constructor : constructors) {
                int constructorSize = constructor.size();
                // For example, with two written arguments, a one-parameter overload is skipped
                // even if it declares the attribute.
                if (constructorSize < argLength || !foundInConstructor(attrName, constructor)) {
                    continue;
                }
                return constructor;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Depth-first search: a parameter matches by name, and object-typed parameters are searched
     * recursively through their nested parameters.
     */
    private boolean foundInConstructor(String attrName, ArrayList<ConstructorParam> constructor) {
        for (ConstructorParam param : constructor) {
            if (param.getParamName().equals(attrName)) {
                return true;
            }
            if (param.isObjectType() && foundInConstructor(attrName, param.getObjectParams())) {
                return true;
            }
        }
        return false;
    }

    private Optional<PsiElement> getCompConstructorArgument(PsiElement component,PsiElement constructor) {
        // A call expression is the basic-component form; anything else is handled as a container
        // component statement.
        if (PsiFileUtil.isETSCallExpression(constructor)) {
            return getBasicCompCnstrctrArg(component, constructor);
        }
        return getContainerCompCnstrctrArg(component);
    }

    private Optional<PsiElement> getContainerCompCnstrctrArg(PsiElement component) {
        // An explicit argument list among the direct children is preferred.
        PsiElement[] children = component.getChildren();
        for (PsiElement child : children) {
            if (PsiFileUtil.isETSArgumentList(child)) {
                return Optional.of(child);
            }
        }
        // Otherwise the first closing parenthesis among the direct children is returned, giving
        // appends an insertion point; the result is empty when none exists.
        PsiElement closeParenthesis;
        for (closeParenthesis = component.getFirstChild();
             closeParenthesis != null && !PsiFileUtil.isCloseParenthesis(closeParenthesis);
             closeParenthesis = closeParenthesis.getNextSibling()) {
        }
        return Optional.ofNullable(closeParenthesis);
    }

    private Optional<PsiElement> getBasicCompCnstrctrArg(PsiElement component,PsiElement constructor) {
        PsiElement argument;
        // A constructor with fewer than two children has no argument list element, so its closing
        // parenthesis is used as the anchor instead.
        if (constructor.getChildren().length < COMPONENT_CHILDREN_LENGTH) {
            Optional<PsiElement> token = findBasicCompConstructorCloseToken(constructor);
            if (token.isEmpty()) {
                return Optional.empty();
            }
            argument = token.get();
        } else {
            Optional<PsiElement> argumentOpt = getComponentArgumentList(component);
            if (argumentOpt.isEmpty()) {
                return Optional.empty();
            }
            argument = argumentOpt.get();
        }
        return Optional.of(argument);
    }

    /**
     * Parameters are matched by position: the index of the matching parameter is taken as the
     * index of the written argument to change or append.
     */
    private EditInfo getEditInfoInArgumentList(PsiElement component, ArrayList<ConstructorParam> constructor,
                                               PsiElement argument, String name, String value) {
        // Only top-level parameters and their direct object members are checked here, and the
        // first match in order wins.
        for (int i = 0; i < constructor.size(); i++) {
            ConstructorParam param = constructor.get(i);
            if (name.equals(param.getParamName())) {
                return getEditInfoInNormalArg(component, i, argument, value);
            }
            for (ConstructorParam objectParam : param.getObjectParams()) {
                if (name.equals(objectParam.getParamName())) {
                    return getEditInfoInObjectArg(component, i, argument, name, value);
                }
            }
        }

        return EditInfo.invalidObject();
    }

    private EditInfo getEditInfoInNormalArg(PsiElement component, int index, PsiElement argument, String value) {
        // When the parameter's index is past the last written argument, a new argument is appended
        // rather than replaced.
        if (index >= argument.getChildren().length) {
            return addNormalConstructorArg(component, argument, value);
        } else {
            PsiElement argumentAtIndex = argument.getChildren()[index];
            // A positional parameter that lines up with an object literal cannot be replaced as
            // plain text, so the edit is rejected.
            if (PsiFileUtil.isETSObjectLiteral(argumentAtIndex)) {
                return EditInfo.invalidObject();
            }
            return getReplaceInfo(component, argumentAtIndex.getTextOffset(),
                argumentAtIndex.getTextLength(), value);
        }
    }

    /**
     * Returns the offset and length of the text to replace inside an object literal: just the
     * value for a non-empty new value, or the whole property plus one neighbouring comma for an
     * empty one.
     */
    private Pair<Integer, Integer> getObjectReplaceOffsetAndLength(PsiElement valueOfObj, String newValue) {
        // A non-empty value only replaces the value node, so the key and punctuation stay in
        // place.
        if (newValue.length() > 0) {
            return new Pair<>(valueOfObj.getTextOffset(), valueOfObj.getTextLength());
        }

        // For deletion, the parents are walked up to the enclosing property definition; if none is
        // found, only the value itself is replaced by the empty string.
        PsiElement propertyDefinition = ReadAction.compute(valueOfObj::getParent);

        while (propertyDefinition != null) {
            if (propertyDefinition instanceof JavaScriptPropertyDefinitionImpl) {
                break;
            }
            propertyDefinition = ReadAction.compute(propertyDefinition::getParent);
        }

        if (propertyDefinition == null) {
            return new Pair<>(valueOfObj.getTextOffset(), valueOfObj.getTextLength());
        }

        // One whitespace node is skipped on each side so that a comma separated by a space is
        // still found.
        PsiElement prevElement = propertyDefinition.getPrevSibling();
        if (prevElement instanceof PsiWhiteSpace) {
            prevElement = prevElement.getPrevSibling();
        }

        // The preceding comma is preferred: in "{ a: 1, b: 2 }", deleting b removes ", b: 2",
        // leaving "{ a: 1 }".
        if (PsiFileUtil.isCommaElement(prevElement)) {
            return new Pair<>(prevElement.getTextOffset(),
                    propertyDefinition.getTextRange().getEndOffset() - prevElement.getTextOffset());
        }

        // For the first property there is no preceding comma, so the following one is removed
        // instead: deleting a in "{ a: 1, b: 2 }" removes "a: 1," and leaves the space before b.
        PsiElement nextElement = propertyDefinition.getNextSibling();
        if (nextElement instanceof PsiWhiteSpace) {
            nextElement = nextElement.getNextSibling();
        }
        if (PsiFileUtil.isCommaElement(nextElement)) {
            return new Pair<>(propertyDefinition.getTextOffset(),
                    nextElement.getTextRange().getEndOffset() - propertyDefinition.getTextOffset());
        }

        // A lone property with no neighbouring comma is removed by itself.
        return new Pair<>(propertyDefinition.getTextOffset(), propertyDefinition.getTextLength());
    }

    /**
     * Compares the whole node text, so only single-brace tokens count.
     */
    private boolean isBraceElement(PsiElement element) {
        String text = ReadAction.compute(element::getText);
        return OPEN_BRACE.equals(text) || CLOSE_BRACE.equals(text);
    }

    private EditInfo insertKeyValueInCnstrctrObj(PsiElement component, PsiElement object, String name, String value) {
        // An empty value inserts nothing: the edit rewrites the component with its unchanged text,
        // so the refresh still runs without altering code.
        if (value.length() == 0) {
            return new EditInfo(component.getTextOffset(),
                        component.getTextOffset() + component.getTextLength(),
                        ReadAction.compute(component::getText));
        }

        // 对象参数中没有其它属性时，不需要插入逗号
        boolean needInsertComma = false;
        // Any child that is neither a brace nor whitespace means the object already holds a
        // property, so the new one needs a separating comma.
        for (PsiElement child : ReadAction.compute(object::getChildren)) {
            if (!isBraceElement(child) && !(child instanceof PsiWhiteSpace)) {
                needInsertComma = true;
                break;
            }
        }

        // 定位到最后一个’}‘
        PsiElement closeBrace = object.getLastChild();
        // The node just before the closing brace, skipping one whitespace node, shows whether the
        // object already ends with a trailing comma.
        PsiElement insertElement = closeBrace.getPrevSibling();
        if (insertElement instanceof PsiWhiteSpace) {
            insertElement = insertElement.getPrevSibling();
        }

        // A trailing comma already separates the new property, so no second comma is added.
        if (PsiFileUtil.isCommaElement(insertElement)) {
            needInsertComma = false;
        }

        // The closing brace is replaced by the new pair plus a brace, so "{ a: 1 }" with b = 2
        // becomes "{ a: 1 , b: 2}".
        String text = (needInsertComma ? (TOKEN_COMMA + SINGLE_BLANK) : "") + name + TOKEN_COLON + SINGLE_BLANK + value + CLOSE_BRACE;
        return getReplaceInfo(component, closeBrace.getTextOffset(), closeBrace.getTextLength(), text);
    }

    /**
     * Same position rule as getEditInfoInNormalArg, except the argument at the index must be an
     * object literal for the key to be replaced or inserted.
     */
    private EditInfo getEditInfoInObjectArg(PsiElement component, int index, PsiElement argument, String name, String value) {
        if (index >= argument.getChildren().length) {
            return addObjConstructorArg(component, argument, name, value);
        } else {
            PsiElement argumentAtIndex = argument.getChildren()[index];
            if (!PsiFileUtil.isETSObjectLiteral(argumentAtIndex)) {
                return EditInfo.invalidObject();
            }

            // An existing key is replaced, or removed with its comma when the value is empty; a
            // missing key is inserted before the closing brace.
            Optional<PsiElement> valueElementOpl = PsiFileUtil.getValueInObjectByKey(name, argumentAtIndex);
            if (valueElementOpl.isPresent()) {
                Pair<Integer, Integer> offsetAndLength = getObjectReplaceOffsetAndLength(valueElementOpl.get(), value);
                return getReplaceInfo(component, offsetAndLength.first, offsetAndLength.second, value);
            } else {
                return insertKeyValueInCnstrctrObj(component, argumentAtIndex, name, value);
            }
        }
    }

    /**
     * The closing token is replaced by the new argument and a ")", so "(1)" with value 5 becomes
     * "(1, 5)", and an empty "()" becomes "(5)".
     */
    private EditInfo addNormalConstructorArg(PsiElement component, PsiElement argument, String value) {
        String text = (argument.getChildren().length > 0 ? (TOKEN_COMMA + SINGLE_BLANK) : "") + value + CLOSE_PARENTHESIS;
        PsiElement closeToken = getArgumentCloseToken(argument);
        return getReplaceInfo(component, closeToken.getTextOffset(), closeToken.getTextLength(), text);
    }

    /**
     * When the argument list does not end in ")", the element itself is returned, which covers the
     * case where getContainerCompCnstrctrArg already returned the bare closing parenthesis.
     */
    private PsiElement getArgumentCloseToken(PsiElement argument) {
        PsiElement last = argument.getLastChild();
        return last != null && PsiFileUtil.isCloseParenthesis(last) ? last : argument;
    }

    /**
     * An empty value for a missing object argument results in an unchanged rewrite of the
     * component.
     */
    private EditInfo addObjConstructorArg(PsiElement component, PsiElement argument, String name, String value) {
        if (value.length() == 0) {
            return new EditInfo(component.getTextOffset(),
                        component.getTextOffset() + component.getTextLength(),
                        component.getText());
        }
        // A new object literal argument is appended: "(1)" with name a and value 2 becomes "(1, {
        // a: 2 })".
        String text = (argument.getChildren().length > 0 ? (TOKEN_COMMA + SINGLE_BLANK) : "") + OPEN_BRACE + SINGLE_BLANK
                + name + TOKEN_COLON + SINGLE_BLANK + value + SINGLE_BLANK + CLOSE_BRACE + CLOSE_PARENTHESIS;
        PsiElement closeToken = getArgumentCloseToken(argument);
        return getReplaceInfo(component, closeToken.getTextOffset(), closeToken.getTextLength(), text);
    }

    /**
     * Finds the node that holds the component's constructor call: the component itself for a
     * container statement, or the innermost call in a basic component's attribute chain.
     */
    private Optional<PsiElement> getElementConstructorParent(PsiElement component) {
        PsiElement callExpression;
        // 容器型组件直接编辑参数
        if (PsiFileUtil.isJavaScriptComponentStatement(component)) {
            return Optional.of(component);
        }

        // 普通组件先沿调用链找到构造调用表达式
        if (!PsiFileUtil.isETSExpressionStatement(component)) {
            return Optional.empty();
        }

        // Walks down the first-child chain of an attribute chain such as Text('a').width(10), from
        // the outermost call toward the constructor.
        for (callExpression = component.getFirstChild();
             callExpression != null && callExpression.getFirstChild() != null;
             callExpression = callExpression.getFirstChild()) {
            // The walk stops where the callee has fewer than two children, meaning a bare name
            // rather than a member access like x.width.
            if (callExpression.getFirstChild().getChildren().length < COMPONENT_CHILDREN_LENGTH) {
                if (PsiFileUtil.isETSCallExpression(callExpression)) {
                    return Optional.of(callExpression);
                } else {
                    return Optional.of(callExpression.getFirstChild());
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Uses the same first-child descent as getElementConstructorParent, but returns the argument
     * list found on the constructor call.
     */
    private Optional<PsiElement> getComponentArgumentList(PsiElement element) {
        PsiElement callExpression;
        if (PsiFileUtil.isJavaScriptComponentStatement(element)) {
            return getArgumentListInChildren(element);
        }
        for (callExpression = element.getFirstChild();
             callExpression != null && callExpression.getFirstChild() != null;
             callExpression = callExpression.getFirstChild()) {
            if (callExpression.getFirstChild().getChildren().length < COMPONENT_CHILDREN_LENGTH) {
                return getArgumentListInChildren(callExpression);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first argument list among the direct children, or empty when there is none.
     */
    private Optional<PsiElement> getArgumentListInChildren(PsiElement element) {
        for (PsiElement child : element.getChildren()) {
            if (PsiFileUtil.isETSArgumentList(child)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /**
     * Splices the value into the component's full text and returns an edit over the whole
     * component range, so every change is written by replacing the entire component.
     */
    private EditInfo getReplaceInfo(PsiElement component, int offset, int length, String value) {
        Computable<String> computable = component::getText;
        String text = ApplicationManager.getApplication().runReadAction(computable);
        int offsetInComponent = offset - component.getTextOffset();
        // Offsets are checked against the component text; for a component at offset 100 with
        // offset 120 and length 3, the result is text[0,20) + value + text[23..], and a range
        // outside the text gives the invalid sentinel.
        if (offsetInComponent < 0
                || offsetInComponent > text.length()
                || (offsetInComponent + length) > text.length()) {
            return EditInfo.invalidObject();
        }
        return new EditInfo(component.getTextOffset(), component.getTextRange().getEndOffset(),
                text.substring(0, offsetInComponent) + value
                        + text.substring(offsetInComponent + length));
    }

    /**
     * Only the two known component shapes support deletion; any other element yields the invalid
     * sentinel.
     */
    private EditInfo getDeleteInfo(PsiElement component, String name) {
        if (PsiFileUtil.isETSExpressionStatement(component)) {
            return deletePropertyInBasicComponent(component, name);
        }
        if (PsiFileUtil.isJavaScriptComponentStatement(component)) {
            return deletePropertyInContainerComponent(component, name);
        }
        return EditInfo.invalidObject();
    }

    /**
     * Inserts a new ".name(value)" line into the component text, just before its trailing
     * semicolon or at its end.
     */
    private EditInfo getInsertInfo(PsiElement component, String name, String value) {
        if (component == null) {
            return EditInfo.invalidObject();
        }
        Computable<Document> documentComputable = () -> PsiDocumentManager
                .getInstance(component.getProject()).getDocument(component.getContainingFile());
        Document document = ApplicationManager.getApplication().runReadAction(documentComputable);
        StringBuilder preFix = new StringBuilder();
        // The indent is the component's column: a component starting 4 characters into its line
        // gets 4 spaces, plus 2 for a basic component, giving "\n      .width(100)".
        int lineStartOffset = document.getLineStartOffset(document.getLineNumber(component.getTextOffset()));
        int tagOffset = component.getTextOffset() - lineStartOffset;
        preFix.append(SINGLE_BLANK.repeat(Math.max(0, tagOffset)));
        if (PsiFileUtil.isETSExpressionStatement(component)) {
            preFix.append(INDENT);
        }
        Computable<String> stringComputable = component::getText;
        String componentText = ApplicationManager.getApplication().runReadAction(stringComputable);
        String text =LineSeparator.LF.getSeparatorString() + preFix + TOKEN_DOT + name + OPEN_PARENTHESIS
                + value + CLOSE_PARENTHESIS;
        // The insertion point is the semicolon's absolute offset, converted to an offset inside
        // the component text by subtracting the component's start.
        int offset = getComponentSemiColonOffset(component);
        int startOffset = component.getTextOffset();
        int endOffset = component.getTextOffset() + component.getTextLength();
        // A negative or oversized position gives the invalid sentinel instead of throwing from
        // substring.
        int subLength = offset - startOffset;
        if (subLength < 0 || subLength > componentText.length()) {
            return EditInfo.invalidObject();
        }
        String result = componentText.substring(0, subLength)
                        + text
                        + componentText.substring(subLength);
        return new EditInfo(startOffset, endOffset, result);
    }

    /**
     * Writes run on the UI thread inside a write command, which the IntelliJ platform requires for
     * document changes.
     */
    private void changeComponentText(PsiElement component, int startOffset, int endOffset, String value) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (component == null || component.getContainingFile() == null) {
                return;
            }
            Project proj = component.getProject();
            Computable<Document> computable = () -> PsiDocumentManager
                .getInstance(proj)
                .getDocument(component.getContainingFile());
            Document document = ApplicationManager.getApplication().runReadAction(computable);
            // The document is committed right after the replace so that the PSI tree reflects the
            // new text before the next attribute is looked up.
            WriteCommandAction.runWriteCommandAction(component.getProject(), () -> {
                document.replaceString(startOffset, endOffset, value);
                PsiDocumentManager.getInstance(proj).commitDocument(document);
            });
        });
    }

    /**
     * Returns the absolute offset where inserted text should go: before a final ";" child if there
     * is one, otherwise the component's end offset.
     */
    private int getComponentSemiColonOffset(@NotNull PsiElement component) {
        Computable<String> stringComputable = () -> Optional.ofNullable(component.getLastChild())
                .map(PsiElement::getText)
                .orElse("");
        String text = ApplicationManager.getApplication().runReadAction(stringComputable);
        if (TOKEN_SEMI_COLON.equals(text)) {
            return component.getLastChild().getTextOffset();
        } else {
            return component.getTextOffset() + component.getTextLength();
        }
    }

    /**
     * Walks from the outermost call inward; for Text('a').width(10).height(20) the calls visited
     * are height, then width, and the first one whose attribute name matches is deleted.
     */
    private EditInfo deletePropertyInBasicComponent(PsiElement component, String name) {
        for (PsiElement callExpression = component.getFirstChild();
             callExpression != null && PsiFileUtil.isETSCallExpression(callExpression);
             callExpression = callExpression.getFirstChild().getFirstChild()) {
            if (name.equals(getCallExpsLastAttributeName(callExpression))) {
                return deleteCallExpsLastAttribute(component, callExpression);
            }
        }

        return EditInfo.invalidObject();
    }

    /**
     * Removes the text between the end of the receiver and the end of the call, so deleting height
     * from Text('a').width(10).height(20) leaves Text('a').width(10), including any line break
     * before ".height".
     */
    private EditInfo deleteCallExpsLastAttribute(PsiElement component, PsiElement callExps) {
        if (callExps.getFirstChild() == null || callExps.getFirstChild().getFirstChild() == null) {
            return EditInfo.invalidObject();
        }
        // For a call such as x.height(20), this is x, the receiver that the removed attribute was
        // chained onto.
        PsiElement penultimateAttribute = callExps.getFirstChild().getFirstChild();
        int startOffset = penultimateAttribute.getTextRange().getEndOffset() - component.getTextOffset();
        int endOffset = callExps.getTextRange().getEndOffset() - component.getTextOffset();
        Computable<String> computableText = component::getText;
        String componentText = ApplicationManager.getApplication().runReadAction(computableText);
        // Offsets are relative to the component start; out-of-range offsets give the invalid
        // sentinel.
        if (startOffset < 0 || startOffset > componentText.length() || endOffset > componentText.length()) {
            return EditInfo.invalidObject();
        }
        return new EditInfo(component.getTextOffset(), component.getTextRange().getEndOffset(),
                componentText.substring(0, startOffset) + componentText.substring(endOffset));
    }

    /**
     * Removes the last call-chain statement whose identifier matches the name, together with one
     * following whitespace node so no empty line is left behind.
     */
    private EditInfo deletePropertyInContainerComponent(PsiElement component, String name) {
        if (component == null) {
            return EditInfo.invalidObject();
        }
        PsiElement[] children = component.getChildren();
        int startOffset;
        int endOffset;
        // Scanning from the last child means that when an attribute is written more than once, the
        // final occurrence is the one removed.
        for (int i = children.length - 1; i >= 0; i--) {
            PsiElement exps = children[i];
            if (!PsiFileUtil.isETSCallChainStatement(exps) || !name.equals(getCallChainIdentifierName(exps))) {
                continue;
            }
            startOffset = exps.getTextOffset() - component.getTextOffset();
            endOffset = exps.getTextRange().getEndOffset() - component.getTextOffset();
            if (exps.getNextSibling() instanceof PsiWhiteSpace) {
                endOffset = exps.getNextSibling().getTextRange().getEndOffset() - component.getTextOffset();
            }
            Computable<String> computableText = component::getText;
            String componentText = ApplicationManager.getApplication().runReadAction(computableText);
            return new EditInfo(component.getTextOffset(), component.getTextRange().getEndOffset(),
                    componentText.substring(0, startOffset)
                            + componentText.substring(endOffset));
        }
        return EditInfo.invalidObject();
    }

    /**
     * Returns the argument list element of the named attribute, or empty when the component shape
     * is unknown or the attribute is absent.
     */
    private Optional<PsiElement> getPropertyInElement(PsiElement component, String name) {
        if (PsiFileUtil.isETSExpressionStatement(component)) {
            return getPropertyInBasicComponent(component, name);
        }
        if (PsiFileUtil.isJavaScriptComponentStatement(component)) {
            return getPropertyInContainerComponent(component, name);
        }
        return Optional.empty();
    }

    /**
     * Same outer-to-inner walk as deletePropertyInBasicComponent, so for a repeated attribute the
     * outermost (last written) call is found first.
     */
    private Optional<PsiElement> getPropertyInBasicComponent(PsiElement component, String name) {
        for (PsiElement callExpression = component.getFirstChild();
             callExpression != null && PsiFileUtil.isETSCallExpression(callExpression);
             callExpression = callExpression.getFirstChild().getFirstChild()) {
            if (name.equals(getCallExpsLastAttributeName(callExpression))) {
                return getExpsArgument(callExpression);
            }
        }
        return Optional.empty();
    }

    /**
     * Children are scanned from the last one, so a repeated attribute resolves to its final
     * occurrence.
     */
    private Optional<PsiElement> getPropertyInContainerComponent(PsiElement component, String name) {
        if (component == null) {
            return Optional.empty();
        }
        PsiElement[] children = component.getChildren();
        // Only call-chain statements count, matched on their identifier name.
        for (int i = children.length - 1; i >= 0; i--) {
            PsiElement exps = children[i];
            if (PsiFileUtil.isETSCallChainStatement(exps) && name.equals(getCallChainIdentifierName(exps))) {
                return getExpsArgument(exps);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the text of the first identifier child, or "" when there is none, which never equals
     * a real attribute name.
     */
    private String getCallChainIdentifierName(PsiElement callChain) {
        if (callChain == null) {
            return "";
        }
        for (PsiElement exps : callChain.getChildren()) {
            if (PsiFileUtil.isETSIdentifierName(exps)) {
                Computable<String> computable = exps::getText;
                return ApplicationManager.getApplication().runReadAction(computable);
            }
        }
        return "";
    }

    /**
     * Returns the first argument-list child of the call.
     */
    private Optional<PsiElement> getExpsArgument(PsiElement callExps) {
        if (callExps == null) {
            return Optional.empty();
        }
        for (PsiElement exps : callExps.getChildren()) {
            if (PsiFileUtil.isETSArgumentList(exps)) {
                return Optional.of(exps);
            }
        }
        return Optional.empty();
    }

    /**
     * Records each attribute's source offset in its JSON object, adding the "offset" key to the
     * caller's objects, then sorts them in descending order of offset.
     */
    private ArrayList<JSONObject> sortAttribute(PsiElement element, ArrayList<JSONObject> attributes) {
        ArrayList<JSONObject> result = new ArrayList<>();
        for (JSONObject attribute : attributes) {
            if (attribute.getString(CONSTANT_STRING_NAME) == null || attribute.getString(CONSTANT_STRING_VALUE) == null) {
                continue;
            }
            String name = attribute.getString(CONSTANT_STRING_NAME);
            Optional<PsiElement> attributeElement = getPropertyInElement(element, name);
            if (attributeElement.isEmpty()) {
                // A missing attribute is inserted at the component's end but gets the component's
                // start offset, so it sorts after every attribute that already exists.
                attribute.put(CONSTANT_STRING_OFFSET, element.getTextOffset());
            } else {
                attribute.put(CONSTANT_STRING_OFFSET, attributeElement.get().getTextOffset());
            }
            result.add(attribute);
        }
        // set2 - set1 orders descending: offsets 40, 10 and 25 are processed as 40, 25, 10.
        result.sort((x1, x2) -> {
            int set1 = x1.getIntValue(CONSTANT_STRING_OFFSET);
            int set2 = x2.getIntValue(CONSTANT_STRING_OFFSET);
            return set2 - set1;
        });

        return result;
    }

    /**
     * 获取当前组件的属性信息及其是否能被编辑
     *
     * @param component 组件
     * @return ArrayList<AttributeInfo> 属性信息数组
     */
    public ArrayList<AttributeInfo> getAttributesInfo(PsiElement component) {
        // A null component yields an empty list rather than an error.
        if (component == null) {
            return new ArrayList<>();
        }
        // Top-level variable and import names come first; fields of the enclosing struct are added
        // below as "this.name" strings.
        ArrayList<String> variables = new ArrayList<>(getGlobalVariables(component.getContainingFile()));
        PsiElement componentDeclaration;
        // Walks parents under read actions until a struct declaration is reached; a component
        // outside any struct gets only the file-level names.
        for (componentDeclaration = component;
             componentDeclaration != null && !PsiFileUtil.isETSStructDeclaration(componentDeclaration);
             componentDeclaration = ReadAction.compute(componentDeclaration::getParent)) {
        }
        if (componentDeclaration != null) {
            variables.addAll(getComponentVariable(componentDeclaration));
        }
        return getAttributesUsingVariable(component, variables);
    }

    /**
     * 获取不能被编辑的属性名称
     *
     * @param component 组件
     * @return ArrayList<String> 属性名称数组
     */
    public ArrayList<String> getUnEditableAttributes(PsiElement component) {
        // Keeps only the names of attributes marked not editable, in the order getAttributesInfo
        // produced them.
        ArrayList<String> uneditableAttrs = new ArrayList<>();
        ArrayList<AttributeInfo> attributeInfos = getAttributesInfo(component);
        for (AttributeInfo info : attributeInfos) {
            if (!info.isEditable()) {
                uneditableAttrs.add(info.getName());
            }
        }
        return uneditableAttrs;
    }

    /**
     * The two checks are independent, so an element matching both shapes would contribute both
     * result sets.
     */
    private ArrayList<AttributeInfo> getAttributesUsingVariable(PsiElement component, ArrayList<String> variables) {
        ArrayList<AttributeInfo> result = new ArrayList<>();
        if (PsiFileUtil.isETSExpressionStatement(component)) {
            result.addAll(resolveBasicComponentAttribute(component, variables));
        }
        if (PsiFileUtil.isJavaScriptComponentStatement(component)) {
            result.addAll(resolveContainerComponentAttribute(component, variables));
        }
        return result;
    }

    /**
     * Lists every attribute in a basic component's chain, outermost call first, then stops at the
     * constructor call to list its arguments.
     */
    private ArrayList<AttributeInfo> resolveBasicComponentAttribute(
            PsiElement component, ArrayList<String> variables) {
        ArrayList<AttributeInfo> attributeInfos = new ArrayList<>();
        PsiElement callExpression;
        for (callExpression = component.getFirstChild();
             callExpression != null && callExpression.getFirstChild() != null;
             callExpression = callExpression.getFirstChild().getFirstChild()) {
            // On reaching the constructor, its arguments are checked and the walk ends; a
            // constructor with no argument list adds nothing more.
            if (isConstructorExps(callExpression)) {
                Computable<String> textCpt = callExpression.getFirstChild()::getText;
                String compName = ApplicationManager.getApplication().runReadAction(textCpt);
                Optional<PsiElement> argumentList = getArgumentListInChildren(callExpression);
                if (argumentList.isEmpty()) {
                    return attributeInfos;
                }
                attributeInfos.addAll(getConstructorNotEditableArgs(compName, argumentList.get(), variables));
                return attributeInfos;
            }
            // The value is the argument list's full text and the name is the callee's last child,
            // for example "width" and the text of its argument list for .width(10).
            String value = getCallExpsLastAttributeValue(callExpression);
            String name = getCallExpsLastAttributeName(callExpression);
            boolean isEditable = !isExpsArgsNotEditable(callExpression, variables);
            attributeInfos.add(new AttributeInfo(name, value, isEditable));
            // Stops before the loop header would step into a missing first child.
            if (callExpression.getFirstChild() == null) {
                break;
            }
        }
        return attributeInfos;
    }

    /**
     * A callee with fewer than two children is a bare name such as Text rather than a member
     * access, which marks the constructor call in a chain.
     */
    public static boolean isConstructorExps(PsiElement exps) {
        return exps.getFirstChild() != null && exps.getFirstChild().getChildren().length < COMPONENT_CHILDREN_LENGTH;
    }

    /**
     * Requires the quick-preview service and a known constructor definition for the component
     * name; without either, no arguments are reported.
     */
    private ArrayList<AttributeInfo> getConstructorNotEditableArgs(String componentName, PsiElement argumentList,
                                                               ArrayList<String> variables) {
        ArrayList<AttributeInfo> result = new ArrayList<>();

        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        if (quickPreviewManager == null) {
            return result;
        }
        ArrayList<ComponentConstructor> constructors = quickPreviewManager.getComponentConstructors();
        Optional<ComponentConstructor> constructor = PsiFileUtil.getConstructorDefinition(constructors, componentName);
        if (constructor.isEmpty()) {
            return result;
        }

        result.addAll(getArgumentListNotEditableArgs(argumentList, constructor.get(), variables));

        return result;
    }

    /**
     * Object literal arguments are reported per key; other arguments are named by their position
     * in the constructor definition.
     */
    private ArrayList<AttributeInfo> getArgumentListNotEditableArgs(PsiElement argumentList, ComponentConstructor typeDefinition, ArrayList<String> variables) {
        ArrayList<AttributeInfo> result = new ArrayList<>();

        PsiElement[] arguments = argumentList.getChildren();

        for (int i = 0; i < arguments.length; i++) {
            PsiElement argument = arguments[i];
            if (PsiFileUtil.isETSObjectLiteral(argument)) {
                result.addAll(getNotEditableValueInObj(argument, variables));
            } else {
                // Arguments whose position maps to no plain parameter name are left out of the
                // result.
                String attrName = getAttrNameByIndexInConstructor(typeDefinition, i);
                if (!CONSTANT_STRING_EMPTY.equals(attrName)) {
                    Computable<String> valueCpt = argument::getText;
                    String value = ApplicationManager.getApplication().runReadAction(valueCpt);
                    boolean isEditable = !isArgumentNotEditable(argument, variables);
                    result.add(new AttributeInfo(attrName, value, isEditable));
                }
            }
        }

        return result;
    }

    /**
     * Takes the parameter at the index from the first overload that is long enough and where that
     * parameter is not object-typed; for example index 1 skips a one-parameter overload and uses
     * the next one.
     */
    private String getAttrNameByIndexInConstructor(ComponentConstructor constructor, int index) {
        for (ArrayList<ConstructorParam> params : constructor.getConstructors()) {
            if (params.size() <= index) {
                continue;
            }
            ConstructorParam param = params.get(index);
            if (param.isObjectType()) {
                continue;
            }

            return param.getParamName();
        }

        return CONSTANT_STRING_EMPTY;
    }

    /**
     * Visits each property definition's children and treats every node with at least two children
     * as a key/value pair.
     */
    private ArrayList<AttributeInfo> getNotEditableValueInObj(PsiElement object, ArrayList<String> variables) {
        ArrayList<AttributeInfo> result = new ArrayList<>();
        for (PsiElement propertyDefinition : object.getChildren()) {
            for (PsiElement keyValue : propertyDefinition.getChildren()) {
                if (keyValue.getChildren().length < OBJECT_KEY_VALUE_LENGTH) {
                    continue;
                }

                Computable<String> valueCpt = keyValue.getLastChild()::getText;
                String value = ApplicationManager.getApplication().runReadAction(valueCpt);
                Computable<String> keyCpt = keyValue.getFirstChild()::getText;
                String key = ApplicationManager.getApplication().runReadAction(keyCpt);
                // Only an exact match of the value text against a known variable name makes the
                // entry not editable; expressions that merely contain a variable stay editable
                // here.
                boolean isEditable = !variables.contains(value);

                result.add(new AttributeInfo(key, value, isEditable));
            }
        }

        return result;
    }

    /**
     * Handles container components whose attributes appear as separate call-chain statements among
     * the component's children.
     */
    private ArrayList<AttributeInfo> resolveContainerComponentAttribute(PsiElement component,
                                                                        ArrayList<String> variables) {
        ArrayList<AttributeInfo> attributeInfos = new ArrayList<>();
        if (component.getFirstChild() == null) {
            return attributeInfos;
        }
        // The first child's text is taken as the component name when looking up its constructor
        // definition.
        String componentName = component.getFirstChild().getText();
        PsiElement[] statements = component.getChildren();
        for (PsiElement statement : statements) {
            // 处理在括号中通过变量赋值的属性，如 Text(id)
            if (PsiFileUtil.isETSArgumentList(statement)) {
                attributeInfos.addAll(getConstructorNotEditableArgs(componentName, statement, variables));
            }
            // Only statements with exactly an identifier and an argument list are read as
            // attributes.
            if (!PsiFileUtil.isETSCallChainStatement(statement) || statement.getChildren().length != COMPONENT_CHILDREN_LENGTH) {
                continue;
            }
            PsiElement identifier = statement.getChildren()[0];
            Computable<String> computable = identifier::getText;
            String name = ApplicationManager.getApplication().runReadAction(computable);
            String value = getCallExpsLastAttributeValue(statement);
            boolean isEditable = !isExpsArgsNotEditable(statement, variables);
            attributeInfos.add(new AttributeInfo(name, value, isEditable));
        }
        return attributeInfos;
    }

    /**
     * The second child of a two-child expression is its argument list; any single non-editable
     * argument makes the whole attribute not editable.
     */
    private boolean isExpsArgsNotEditable(PsiElement expression, ArrayList<String> variables) {
        if (expression == null || expression.getChildren().length != COMPONENT_CHILDREN_LENGTH) {
            return false;
        }
        PsiElement[] argumentList = expression.getChildren()[1].getChildren();
        for (PsiElement argument : argumentList) {
            if (isArgumentNotEditable(argument, variables)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies an argument by its PSI type: literals and references are matched against the
     * variable names, while other composite expressions are searched recursively.
     */
    private boolean isArgumentNotEditable(PsiElement expression, ArrayList<String> variables) {
        if (expression == null) {
            return false;
        }
        if (PsiFileUtil.isETSPrimaryExpression(expression)) {
            return isPrimaryExpNotEditable(expression, variables);
        }
        // Any nested function call is treated as not editable, whatever its arguments.
        if (PsiFileUtil.isETSCallExpression(expression)) {
            return true;
        }
        // A template literal is not editable only when it contains an interpolation, for example
        // `id ${n}`, but not a plain `id`.
        if (PsiFileUtil.isETSTemplateLiteral(expression)) {
            return isTemplateLiteralContainsVariable(expression);
        }
        if (PsiFileUtil.isETSReferenceExpression(expression)
            || PsiFileUtil.isETSMemberExpression(expression)) {
            return isReferenceExpContainsVariable(expression, variables);
        }
        // Other expression types, such as binary expressions, are not editable when any
        // sub-expression is not.
        for (PsiElement subExpression : expression.getChildren()) {
            if (isArgumentNotEditable(subExpression, variables)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any interpolation child counts, without checking what name it refers to.
     */
    private boolean isTemplateLiteralContainsVariable(PsiElement expression) {
        for (PsiElement child : expression.getChildren()) {
            if (PsiFileUtil.isETSTemplateInterpolation(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A literal is not editable when it is a resource reference like $r('app.string.x') or when
     * its text is exactly a known variable name.
     */
    private boolean isPrimaryExpNotEditable(PsiElement expression, ArrayList<String> variables) {
        Computable<String> computable = expression::getText;
        String literal = ApplicationManager.getApplication().runReadAction(computable);
        return RESOURCE_REFERENCE.matcher(literal).matches() || variables.contains(literal);
    }

    /**
     * Checks the full text first, such as this.title, then the first child, so a member access
     * whose leading part is a known variable is also caught.
     */
    private boolean isReferenceExpContainsVariable(PsiElement expression, ArrayList<String> variables) {
        Computable<String> expText = expression::getText;
        String text = ApplicationManager.getApplication().runReadAction(expText);
        if (variables.contains(text)) {
            return true;
        }
        PsiElement firstIdentifier = expression.getFirstChild();
        if (firstIdentifier != null) {
            Computable<String> identifierName = firstIdentifier::getText;
            String argumentText = ApplicationManager.getApplication().runReadAction(identifierName);
            return variables.contains(argumentText);
        }
        return false;
    }

    /**
     * Returns the text of the first argument list of a call with at least two children, or ""
     * otherwise.
     */
    private String getCallExpsLastAttributeValue(PsiElement callExpression) {
        if (callExpression == null || callExpression.getChildren().length < COMPONENT_CHILDREN_LENGTH) {
            return "";
        }
        for (PsiElement child : callExpression.getChildren()) {
            if (PsiFileUtil.isETSArgumentList(child)) {
                Computable<String> computable = child::getText;
                return ApplicationManager.getApplication().runReadAction(computable);
            }
        }
        return "";
    }

    /**
     * Reads the callee's last child: for x.width(10) this is "width". It returns "" for a non-call
     * or a call without that structure.
     */
    public static String getCallExpsLastAttributeName(PsiElement callExpression) {
        if (callExpression == null
                || !PsiFileUtil.isETSCallExpression(callExpression) || callExpression.getFirstChild() == null
                || callExpression.getFirstChild().getLastChild() == null) {
            return "";
        }
        Computable<String> computable = () -> callExpression.getFirstChild().getLastChild().getText();
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * Each struct field whose name the helper extracts becomes "this.name", for example a field
     * count becomes "this.count", matching how fields are written in component code.
     */
    private ArrayList<String> getComponentVariable(PsiElement element) {
        ArrayList<String> result = new ArrayList<>();
        PsiElement[] fieldsAndMethods = element.getChildren();
        for (PsiElement child : fieldsAndMethods) {
            String name = PsiFileUtil.judgeAndGetETSComponentFieldName(child);
            if (!CONSTANT_STRING_EMPTY.equals(name)) {
                result.add(COMPONENT_VARIABLE_PREFIX + name);
            }
        }
        return result;
    }

    /**
     * Collects names declared by top-level variable statements and names brought in by import
     * declarations; a null file yields an empty list.
     */
    private ArrayList<String> getGlobalVariables(PsiFile psiFile) {
        ArrayList<String> result = new ArrayList<>();

        if (psiFile == null) {
            return result;
        }
        PsiElement[] children = psiFile.getChildren();
        for (PsiElement child : children) {
            if (PsiFileUtil.isJsVariableStatement(child)) {
                result.addAll(PsiFileUtil.getETSVariableIdentifier(child));
            }
            if (PsiFileUtil.isETSImportDeclaration(child)) {
                result.addAll(PsiFileUtil.getETSImportedIdentifier(child));
            }
        }
        return result;
    }
}
