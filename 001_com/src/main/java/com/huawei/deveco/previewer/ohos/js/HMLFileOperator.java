/*
 * Reads and rewrites the attributes, inline style declarations and inner text of HML elements
 * through the IntelliJ PSI tree and its document. getAttributeInfo walks an element's children and
 * start tag and returns AttributeInfo entries, splitting a style attribute into one entry per
 * declaration. editAttributeInElement takes JSON name/value pairs and orders them by descending
 * text offset. For each pair it then picks a text edit, a deletion, an insertion or an in-place
 * replacement; the private lookup helpers find the PSI nodes and the edit helpers change the
 * document. Every edit runs on the event dispatch thread inside a write command and commits the
 * document, so the next lookup sees the updated PSI, and all documents are saved at the end.
 */
package com.huawei.deveco.previewer.ohos.js;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.inspector.entity.AttributeInfo;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Optional;

/**
 * The operate of writing value to hml file.
 */
public class HMLFileOperator {
    private static final String ATTRIBUTE_VALUE_SEPARATOR = ": ";
    private static final String DECLARATION_END = ";";
    /**
     * An AttributeInfo flag turns false only when both of these markers appear in the attribute or
     * declaration text.
     */
    private static final String LEFT_DOUBLE_BRACES = "{{";
    private static final String RIGHT_DOUBLE_BRACES = "}}";
    private static final String SINGLE_BLANK = " ";
    private static final String CONSTANT_STRING_EMPTY = "";
    private static final String CONSTANT_STRING_NAME = "name";
    private static final String CONSTANT_STRING_VALUE = "value";
    private static final String CONSTANT_STRING_STYLE = "style";
    private static final String CONSTANT_STYLE_SUFFIX = "-style";
    private static final String CONSTANT_STRING_OFFSET = "offset";
    private static final String CONSTANT_STRING_CLASSNAME = "className";
    private static final String CONSTANT_STRING_CLASS = "class";
    /**
     * A quoted value must hold at least its two quote characters before the first and last
     * characters are stripped; shorter text yields no value.
     */
    private static final int MINIMAL_PROPERTY_VALUE_LENGTH = 2;

    /**
     * 编辑hml文件中元素的属性.
     *
     * @param component 页面元素
     * @param propertyValue 属性名
     * @param attributes 属性键值对
     */
    public void editAttributeInElement(PsiElement component, String propertyValue, ArrayList<JSONObject> attributes) {
        // Edits are applied from the highest text offset down, so a change never shifts the text
        // before it, and elements at lower offsets still sit where sortAttribute measured them.
        ArrayList<JSONObject> sortedAttributes = sortAttribute(component, attributes);
        for (JSONObject attribute : sortedAttributes) {
            // Entries that lack either key are skipped here, the same way sortAttribute already
            // drops them.
            if (attribute.getString(CONSTANT_STRING_NAME) == null || attribute.getString(CONSTANT_STRING_VALUE) == null) {
                continue;
            }
            // propertyValue is the same for every entry and picks the HML attribute to change;
            // name only matters when that attribute is style, where it is the declaration key.
            String name = attribute.getString(CONSTANT_STRING_NAME);
            String value = attribute.getString(CONSTANT_STRING_VALUE);
            // 本次修改的属性值
            String property = propertyValue;

            // 若修改的属性为value，说明修改的是双标签内的文本，则直接替换双标签内的字符串
            if (CONSTANT_STRING_VALUE.equals(property) && editTextInComponent(component, value)) {
                // Reached only after the inner text was changed; when editTextInComponent returns
                // false, the entry continues as an ordinary attribute named value.
                continue;
            }
            // 若修改的属性为类名则统一替换为class
            if (CONSTANT_STRING_CLASSNAME.equals(property)) {
                property = CONSTANT_STRING_CLASS;
            }
            // 若修改属性的值为空字符串，则删除属性
            if (CONSTANT_STRING_EMPTY.equals(value)) {
                // An empty value deletes the whole attribute for ordinary properties, or only the
                // declaration named name inside style.
                deleteAttributeInElement(component, property, name);
                continue;
            }
            // 根据属性名查找该属性在hml文件中的元素
            Optional<PsiElement> propertyOptional = getPropertyByNameInElement(component, property);
            // 若该属性在元素中不存在，则需要插入该属性
            if (propertyOptional.isEmpty()) {
                insertPropertyInElement(component, property, name, value);
                continue;
            }
            // 若该属性在元素中存在，找到hml中的该属性值元素，直接修改文本
            Optional<PsiElement> attributeOptional;
            // For an ordinary attribute the value node is the first non-quote child; an empty
            // quoted value has none, so the value is inserted before the closing quote instead.
            if (!CONSTANT_STRING_STYLE.equals(property)) {
                attributeOptional = getAttributeValueInProperty(propertyOptional.get());
                if (attributeOptional.isEmpty()) {
                    insertValueInProperty(propertyOptional.get(), value);
                    continue;
                }
            } else {
                // Inside style, a missing declaration is appended as name: value; so name width
                // and value 10px give width: 10px; just before the closing quote.
                attributeOptional = getAttributeValueByNameInStyleProperty(propertyOptional.get(), name);
                if (attributeOptional.isEmpty()) {
                    insertValueInProperty(propertyOptional.get(), name + ATTRIBUTE_VALUE_SEPARATOR + value
                            + DECLARATION_END);
                    continue;
                }
            }
            // Only the value node's range is replaced, so the quotes and, inside style, the key
            // and separator stay unchanged.
            replaceStringInElement(attributeOptional.get(), value);
        }
        // Saving runs once, after all entries, so every changed document is written out together.
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
    }

    /**
     * 修改元素文本.
     *
     * @param element hml元素
     * @param text 文本值
     * @return true：能正确修改hml文件 false：不能正确修改hml文件
     */
    private boolean editTextInComponent(PsiElement element, String text) {
        PsiElement[] children = element.getChildren();
        PsiElement textElement = null;
        // startDeleteOffset becomes the end of the last non-whitespace child before the first text
        // child, such as the start tag; endDeleteOffset is the end of that text child. Both stay
        // -1 if there is no text child or nothing non-whitespace comes before it.
        int startDeleteOffset = -1;
        int endDeleteOffset = -1;
        for (PsiElement child : children) {
            // Only the first text child is handled; the loop stops there.
            if (PsiFileUtil.isTextStringElement(child)) {
                endDeleteOffset = child.getTextOffset() + child.getTextLength();
                textElement = child;
                break;
            }
            if (!(child instanceof PsiWhiteSpace)) {
                startDeleteOffset = child.getTextOffset() + child.getTextLength();
            }
        }

        if (startDeleteOffset == -1 || endDeleteOffset == -1) {
            return false;
        }

        // Clearing removes everything from the preceding node to the end of the text, including
        // the whitespace between them. For example, a start tag ending at 6 and text ending at 14
        // delete offsets 6 to 14.
        if (CONSTANT_STRING_EMPTY.equals(text)) {
            final int start = startDeleteOffset;
            final int end = endDeleteOffset;
            ApplicationManager.getApplication().invokeAndWait(() -> {
                Document document = PsiDocumentManager.getInstance(element.getProject())
                    .getDocument(element.getContainingFile());
                // Without a document the text stays unchanged, yet true is still returned, so the
                // caller skips the entry.
                if (document == null) {
                    return;
                }
                WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                    document.deleteString(start, end);
                    PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
                });
            });
        } else {
            // A non-empty value replaces only the text node's own range and keeps the surrounding
            // whitespace.
            replaceStringInElement(textElement, text);
        }
        return true;
    }

    /**
     * 删除hml元素的属性.
     * 1. 删除style样式中的一条键值对
     * 2. 删除hml普通属性
     *
     * @param element hml元素
     * @param property 属性名
     * @param attribute 属性键
     */
    private void deleteAttributeInElement(PsiElement element, String property, String attribute) {
        Optional<PsiElement> propertyOptional = getPropertyByNameInElement(element, property);
        if (propertyOptional.isPresent()) {
            // An ordinary attribute is removed with its key, '=' and value. Inside style only the
            // matching declaration is removed, leaving the attribute and its other declarations;
            // if nothing matches, nothing changes.
            if (!CONSTANT_STRING_STYLE.equals(property)) {
                deleteElement(propertyOptional.get());
            } else {
                Optional<PsiElement> attributeOptional = getAttributeByNameInStyleProperty(
                    propertyOptional.get(), attribute);
                attributeOptional.ifPresent(this::deleteElement);
            }
        }
    }

    /**
     * 向hml元素中插入文本.
     *
     * @param element hml元素
     * @param text 文本
     */
    private void insertString(PsiElement element, String text) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // Text goes in at the element's text offset, directly before it. Passing the start
            // tag's closing token therefore places the new attribute after the existing ones.
            Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>) () ->
                PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile()));
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                document.insertString(element.getTextOffset(), text);
                // Committing keeps the PSI in step with the document, so later lookups in the same
                // edit pass find the new node.
                PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
            });
        });
    }

    /**
     * 向hml元素属性值插入值.
     *
     * @param element hml属性元素
     * @param value 插入的值
     */
    private void insertValueInProperty(PsiElement element, String value) {
        PsiElement assignmentElement = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(assignmentElement) || assignmentElement.getLastChild() == null) {
            return;
        }
        // The closing quote is taken as the last child of the assignment's value node; if that is
        // not a quoted string, the attribute is left unchanged.
        PsiElement rightDoubleStringElement = assignmentElement.getLastChild().getLastChild();
        if (!PsiFileUtil.isDoubleStringElement(rightDoubleStringElement)) {
            return;
        }
        // 若前一个css属性不是以分号结尾，则需要先增加分号
        boolean isAddDeclaredEnd = isFAElementWithoutDeclaredEnd(rightDoubleStringElement);
        final StringBuilder insertText = new StringBuilder(isAddDeclaredEnd ? DECLARATION_END : CONSTANT_STRING_EMPTY)
                .append(value);
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Document document = PsiDocumentManager.getInstance(element.getProject())
                    .getDocument(element.getContainingFile());
            if (document == null) {
                return;
            }
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                // Inserting at the closing quote's offset puts the text just inside the quotes,
                // after any existing content.
                document.insertString(rightDoubleStringElement.getTextOffset(), insertText.toString());
                PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
            });
        });
    }

    /**
     * 判断hml元素属性值中是否没有分号结尾.
     *
     * @param element 属性值右侧的引号元素
     * @return true：前一个css属性没有分号结尾 false：有分号结尾或没有css属性
     */
    private boolean isFAElementWithoutDeclaredEnd(PsiElement element) {
        PsiElement preElement = element.getPrevSibling();
        // Walks backwards from the closing quote; reaching the opening quote first means the value
        // holds no declaration, so no separator is needed.
        while (preElement != null && !PsiFileUtil.isCssPropertyElement(preElement)) {
            if (PsiFileUtil.isDoubleStringElement(preElement)) {
                return false;
            }
            preElement = preElement.getPrevSibling();
        }
        if (preElement == null) {
            return false;
        }
        PsiElement cssElement = preElement;
        if (preElement.getLastChild() == null) {
            return false;
        }
        String text = ApplicationManager.getApplication()
                .runReadAction((Computable<String>) () -> cssElement.getLastChild().getText());
        // True only when the nearest declaration's last child is not the ';' token. For example,
        // color: red ends in red and so gets a semicolon added.
        return text != null && !DECLARATION_END.equals(text);
    }

    /**
     * 插入属性到元素中.
     *
     * @param element hml元素
     * @param property 属性名
     * @param attribute 属性键
     * @param value 属性值
     */
    private void insertPropertyInElement(PsiElement element, String property, String attribute, String value) {
        if (element == null || !PsiFileUtil.isHmlNodeElement(element)) {
            return;
        }
        PsiElement startTag = element;
        // For a paired element the first child is the start tag, and attributes always go there.
        if (PsiFileUtil.isDoubleTagElement(startTag)) {
            startTag = startTag.getFirstChild();
            if (startTag == null) {
                return;
            }
        }
        // The start tag's last child is treated as its closing token, and the new text is inserted
        // before it.
        PsiElement closeTag = startTag.getLastChild();
        if (closeTag == null) {
            return;
        }
        boolean isStyleAttribute = CONSTANT_STRING_STYLE.equals(property);
        // Example: property style, attribute color and value red produce a leading blank followed
        // by style="color: red;". Property id with value main produces a blank then id="main", and
        // attribute is ignored.
        String insertText = SINGLE_BLANK + property + "="
            + "\"" + (isStyleAttribute ? attribute + ATTRIBUTE_VALUE_SEPARATOR : CONSTANT_STRING_EMPTY) + value
            + (isStyleAttribute ? DECLARATION_END : CONSTANT_STRING_EMPTY) + "\"";
        insertString(closeTag, insertText);
    }

    /**
     * 获取hml元素值属性中的属性值.
     *
     * @param element hml元素
     * @return 属性值
     */
    private Optional<PsiElement> getAttributeValueInProperty(PsiElement element) {
        PsiElement assignmentElement = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(assignmentElement) || assignmentElement.getLastChild() == null) {
            return Optional.empty();
        }
        // 找到属性值元素{属性名="属性值"}
        PsiElement contentElement = assignmentElement.getLastChild();

        if (contentElement.getFirstChild() == null) {
            return Optional.empty();
        }
        // 找到值内容元素，去除左右引号
        contentElement = contentElement.getFirstChild();
        while (contentElement != null) {
            // Quote tokens of either kind are skipped and the first other child is returned; a
            // value made only of quotes yields empty.
            if (!"\"".equals(contentElement.getText()) && !"'".equals(contentElement.getText())) {
                return Optional.of(contentElement);
            }
            contentElement = contentElement.getNextSibling();
        }
        return Optional.empty();
    }

    /**
     * 根据样式名称获取style样式键值对属性.
     *
     * @param element hml的style属性元素
     * @param name 样式键
     * @return 样式键值对属性
     */
    private Optional<PsiElement> getAttributeByNameInStyleProperty(PsiElement element, String name) {
        if (element == null) {
            return Optional.empty();
        }
        PsiElement child = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(child) || child.getLastChild() == null) {
            return Optional.empty();
        }
        // 找到css元素{style="样式"}/{str.style="样式"}
        PsiElement[] attributes = child.getLastChild().getChildren();
        // The children of the assignment's value node are scanned; a CSS declaration matches when
        // its first child, the key, has exactly the given text.
        for (PsiElement attribute : attributes) {
            if (!PsiFileUtil.isCssPropertyElement(attribute) || attribute.getFirstChild() == null) {
                continue;
            }
            if (name.equals(attribute.getFirstChild().getText())) {
                // The whole declaration is returned, so deletion and offset sorting cover its key,
                // separator and value.
                return Optional.of(attribute);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取style属性中key值，查找val值.
     *
     * @param element style属性
     * @param name 键值
     * @return 值
     */
    private Optional<PsiElement> getAttributeValueByNameInStyleProperty(PsiElement element, String name) {
        PsiElement child = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(child) || child.getLastChild() == null) {
            return Optional.empty();
        }
        // 找到css元素{style="样式"}/{str.style="样式"}
        PsiElement[] attributes = child.getLastChild().getChildren();
        for (PsiElement attribute : attributes) {
            if (!PsiFileUtil.isCssPropertyElement(attribute) || attribute.getFirstChild() == null) {
                continue;
            }
            if (name.equals(attribute.getFirstChild().getText()) && attribute.getChildren().length > 0) {
                // The first element from getChildren is returned instead of the whole declaration,
                // and editAttributeInElement replaces exactly that range with the new value.
                return Optional.of(attribute.getChildren()[0]);
            }
        }
        return Optional.empty();
    }

    /**
     * 根据属性名称获取hml元素中的属性.
     *
     * @param element hml元素
     * @param name 属性名
     * @return 属性值元素
     */
    private Optional<PsiElement> getPropertyByNameInElement(PsiElement element, String name) {
        // 判断为空
        if (element == null || !PsiFileUtil.isHmlNodeElement(element)) {
            return Optional.empty();
        }
        // 找开始的标签
        PsiElement startTag = element;
        if (PsiFileUtil.isDoubleTagElement(startTag)) {
            startTag = startTag.getFirstChild();
            if (startTag == null) {
                return Optional.empty();
            }
        }
        // 找到所有属性元素
        PsiElement[] propertyNodes = startTag.getChildren();
        // An attribute node matches when its first child is an assignment whose own first child,
        // the key, equals name; nodes not that deep are skipped.
        for (PsiElement propertyNode : propertyNodes) {
            if (propertyNode.getFirstChild() == null || propertyNode.getFirstChild().getFirstChild() == null) {
                continue;
            }
            if (PsiFileUtil.isAssignmentElement(propertyNode.getFirstChild())
                && name.equals(propertyNode.getFirstChild().getFirstChild().getText())) {
                // The attribute node, the parent of the assignment, is returned; deletion removes
                // it and the value helpers descend from it.
                return Optional.of(propertyNode);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取元素中属性信息.
     * 包含style中属性
     *
     * @param component 组件元素
     * @return 属性信息
     */
    public ArrayList<AttributeInfo> getAttributeInfo(PsiElement component) {
        ArrayList<AttributeInfo> result = new ArrayList<>();
        PsiElement startTag = component;
        PsiElement[] children = component.getChildren();
        // Set when the element has inner text; the start tag's value attribute is then left out,
        // and the inner text entries stand for it.
        boolean hasInsideValue = false;
        // Adds one "value" entry for each text or braced expression child of the component. The
        // third argument is false for braced expression children.
        for (PsiElement child : children) {
            // 双标签元素value先取出,并判断$value是否存在
            if (PsiFileUtil.isTextStringElement(child)) {
                hasInsideValue = true;
            }

            if (PsiFileUtil.isTextStringElement(child) || PsiFileUtil.isBracedExpressionElement(child)) {
                result.add(new AttributeInfo(CONSTANT_STRING_VALUE, child.getText(),
                    !PsiFileUtil.isBracedExpressionElement(child)));
            }
        }
        // 如果是双标签，找开始的标签
        if (PsiFileUtil.isDoubleTagElement(component)) {
            // A single-tag element is its own start tag, so its children are read as attributes
            // directly.
            startTag = component.getFirstChild();
            if (startTag == null) {
                // A paired element without a first child yields only the inner value entries
                // gathered above.
                return result;
            }
        }
        result.addAll(getHmlAttributeInfo(startTag, hasInsideValue));
        return result;
    }

    /**
     * 获取HML元素的属性信息.
     *
     * @param hmlTag HML元素的开始标签
     * @param hasInsideValue 是否包含内部的属性值
     * @return 属性信息列表
     */
    private ArrayList<AttributeInfo> getHmlAttributeInfo(PsiElement hmlTag, boolean hasInsideValue) {
        ArrayList<AttributeInfo> result = new ArrayList<>();

        PsiElement[] attributes = hmlTag.getChildren();
        for (PsiElement attribute : attributes) {
            // Only nodes with a first child that itself has a first child, the key, are read; all
            // others are skipped.
            if (attribute.getFirstChild() == null || attribute.getFirstChild().getFirstChild() == null) {
                continue;
            }
            String attrName = attribute.getFirstChild().getFirstChild().getText();

            // 第一个分支只在双标签下使用
            // 有$value的话跳过value,因为已经先取出来了
            if (hasInsideValue && CONSTANT_STRING_VALUE.equals(attrName)) {
                continue;
            }

            // 若属性是css样式属性，与hml的普通属性做区分处理。
            if (CONSTANT_STRING_STYLE.equals(attrName)) {
                // style is reported as one entry per declaration rather than as a single entry.
                result.addAll(getAttributeInfoInStyle(attribute));
                continue;
            }
            // 取出属性值
            Optional<String> value = getPropertyValue(attribute);
            if (value.isEmpty()) {
                continue;
            }
            // The flag is false only when the attribute text contains both {{ and }}. For example,
            // title="{{msg}}" gives false and title="hi" gives true.
            boolean isContainBraces = !attribute.getText().contains(LEFT_DOUBLE_BRACES)
                || !attribute.getText().contains(RIGHT_DOUBLE_BRACES);
            // class属性同时以className记录一份
            if (CONSTANT_STRING_CLASS.equals(attrName)) {
                // class is reported twice, once as className, matching how editing maps className
                // back to class.
                result.add(new AttributeInfo(CONSTANT_STRING_CLASSNAME, value.get(), isContainBraces));
            }
            result.add(new AttributeInfo(attrName, value.get(), isContainBraces));
        }
        return result;
    }

    /**
     * Returns the quoted value without its first and last characters, and requires the assignment
     * to have exactly one child from getChildren. For example, "red" with its quotes gives red.
     * The caller has already checked that the first child exists.
     */
    private Optional<String> getPropertyValue(PsiElement attribute) {
        if (attribute.getFirstChild().getChildren().length != 1) {
            return Optional.empty();
        }
        PsiElement doubleString = attribute.getFirstChild().getChildren()[0]; // 引号定义的值。
        String value = doubleString.getText();
        if (value.length() < MINIMAL_PROPERTY_VALUE_LENGTH) {
            return Optional.empty();
        }
        return Optional.of(value.substring(1, value.length() - 1));
    }

    /**
     * 获取style属性中属性信息.
     *
     * @param element style属性元素
     * @return 属性信息
     */
    private ArrayList<AttributeInfo> getAttributeInfoInStyle(PsiElement element) {
        ArrayList<AttributeInfo> result = new ArrayList<>();
        if (element.getFirstChild() == null || element.getFirstChild().getLastChild() == null) {
            return result;
        }
        // 找到css元素{style="属性名:样式"}/{str.style="属性名:样式"}
        PsiElement[] cssProperties = element.getFirstChild().getLastChild().getChildren();
        // The assignment's last child holds the declarations; only those with exactly one child
        // from getChildren are reported, and the rest are skipped.
        for (PsiElement cssProperty : cssProperties) {
            if (cssProperty.getFirstChild() == null || cssProperty.getChildren().length != 1) {
                continue;
            }
            // Keys get the -style suffix, so color becomes color-style, which keeps them apart
            // from ordinary attribute names.
            String name = cssProperty.getFirstChild().getText() + CONSTANT_STYLE_SUFFIX;
            PsiElement propertyValue = cssProperty.getChildren()[0];
            String value = propertyValue.getText();
            // The flag is false only when the declaration text contains both {{ and }}.
            boolean isContainBraces = !cssProperty.getText().contains(LEFT_DOUBLE_BRACES)
                    || !cssProperty.getText().contains(RIGHT_DOUBLE_BRACES);
            result.add(new AttributeInfo(name, value, isContainBraces));
        }
        return result;
    }

    /**
     * 对属性信息排序.
     * 从前往后，先修改大下标offset
     *
     * @param element HML元素
     * @param attributes 属性信息
     * @return 根据dom元素中offset值从大到小排序的属性信息
     */
    private ArrayList<JSONObject> sortAttribute(PsiElement element, ArrayList<JSONObject> attributes) {
        ArrayList<JSONObject> result = new ArrayList<>();
        for (JSONObject attribute : attributes) {
            if (attribute.getString(CONSTANT_STRING_NAME) == null || attribute.getString(CONSTANT_STRING_VALUE) == null) {
                continue;
            }
            Optional<PsiElement> attributeElement;
            String name = attribute.getString(CONSTANT_STRING_NAME);
            // An entry's offset is looked up by its name, first as an attribute of the element and
            // then as a declaration inside style.
            attributeElement = getPropertyByNameInElement(element, name);
            if (attributeElement.isEmpty()) {
                Optional<PsiElement> styleElement = getPropertyByNameInElement(element, CONSTANT_STRING_STYLE);
                if (styleElement.isEmpty() || getAttributeByNameInStyleProperty(styleElement.get(), name).isEmpty()) {
                    // Entries that match neither get the element's end offset, so they sort ahead
                    // of entries found inside it. The offset key is written into the caller's JSON
                    // object itself.
                    attribute.put(CONSTANT_STRING_OFFSET, element.getTextOffset() + element.getTextLength());
                    result.add(attribute);
                    continue;
                } else {
                    attributeElement = getAttributeByNameInStyleProperty(styleElement.get(), name);
                }
            }
            if (attributeElement.isPresent()) {
                attribute.put(CONSTANT_STRING_OFFSET, attributeElement.get().getTextOffset());
            }
            result.add(attribute);
        }
        // Descending order: offsets 40 and 12 compare as 12 - 40 = -28, which puts 40 first.
        // Offsets are non-negative document positions, so the subtraction cannot overflow.
        result.sort((o1, o2) -> {
            int offset1 = o1.getIntValue(CONSTANT_STRING_OFFSET);
            int offset2 = o2.getIntValue(CONSTANT_STRING_OFFSET);
            return offset2 - offset1;
        });
        return result;
    }

    /**
     * 删除元素.
     *
     * @param element 需要删除的元素节点
     */
    private void deleteElement(PsiElement element) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Document document = PsiDocumentManager.getInstance(element.getProject())
                    .getDocument(element.getContainingFile());
            if (document == null) {
                return;
            }
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                // The node's full text range is removed, while any whitespace before the node is
                // kept.
                document.deleteString(element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset());
                PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
            });
        });
    }

    /**
     * 替换元素中的字符.
     *
     * @param element 需要替换值的hml文件中的PSI元素
     * @param value 需要更新的值
     */
    private void replaceStringInElement(PsiElement element, String value) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>) () ->
                    PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile()));
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                // The element's whole range is replaced, so callers pass just the value node;
                // passing a larger node would overwrite its quotes or key as well.
                document.replaceString(element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset(),
                        value);
                PsiDocumentManager.getInstance(element.getProject()).commitDocument(document);
            });
        });
    }
}
