/*
 * Edits and inspects the JSON PSI tree of a config file. It adds and removes array items while
 * keeping commas valid, builds a slash-separated path from an element up to the root, and prunes
 * branches left empty. The removal helpers look past whitespace to find the neighboring comma or
 * closing bracket, and they delete that comma before the element itself. removeElementIfEmpty
 * climbs through hasJsonSibling and getAppPsiElement.
 */
package com.huawei.deveco.res.preview.utils;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonPropertyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * json psi处理工具
 */
public class MyJsonPsiUtil {
    private static final Logger LOGGER = LogLabelUtil.getLogger(MyJsonPsiUtil.class);
    private static final String DEVICE_CONFIG = "deviceConfig";
    private static final String APP = "app";
    private static final String CONFIG_ATTR_MODULE = "module";

    /**
     * 添加数组item
     *
     * @param jsonArray array
     * @param value item
     */
    public static void addArrayItem(@NotNull JsonArray jsonArray, @NotNull JsonValue value) {
        // For a non-empty array, a comma is inserted before the closing ']' first, so adding 3 to
        // [1, 2] gives three comma-separated items. An empty [] just gets the value, and the
        // bracket is not checked.
        PsiElement rightBracket = jsonArray.getLastChild();
        if (!jsonArray.getValueList().isEmpty()) {
            // 非空数组
            if (!JsonPsiUtil.hasElementType(rightBracket, JsonElementTypes.R_BRACKET)) {
                LOGGER.warn("The elementType is not Right_Bracket");
                return;
            }
            jsonArray.addBefore(new JsonElementGenerator(jsonArray.getProject()).createComma(), rightBracket);
        }
        jsonArray.addBefore(value, rightBracket);
    }

    /**
     * 删除数组item
     *
     * @param target 删除的目标Element
     */
    public static void removeArrayItem(@NotNull JsonValue target) {
        if (!(target.getParent() instanceof JsonArray)) {
            LOGGER.warn("The parent of target is not a JsonArray");
            return;
        }
        PsiElement nextSibling = target.getNextSibling();
        // 作为array的第一个item，后面会有空格
        while (nextSibling instanceof PsiWhiteSpace) {
            nextSibling = nextSibling.getNextSibling();
        }

        PsiElement prevSibling = target.getPrevSibling();
        // 作为array的非第一个item，前面会有空格
        while (prevSibling instanceof PsiWhiteSpace) {
            prevSibling = prevSibling.getPrevSibling();
        }
        // Example with [a, b, c]: removing a or b finds a comma after the item, and that comma is
        // deleted with it. Removing c finds ']' after it, so the comma before c is deleted, giving
        // [a, b]. For a lone item [a], the element before it is '[', so only a is deleted. If
        // neither a comma nor ']' follows, nothing is deleted.
        if (JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.COMMA)) {
            // 在开头或者中间，同时删除target后面的comma
            nextSibling.delete();
            target.delete();
        } else if (JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.R_BRACKET)) {
            // 在结尾，同时删除target前面的comma
            if (JsonPsiUtil.hasElementType(prevSibling, JsonElementTypes.COMMA)) {
                prevSibling.delete();
            }
            target.delete();
        } else {
            LOGGER.warn("removeArrayItem else");
        }
    }

    /**
     * 计算指定PsiElement的jsonPath路径
     *
     * @param element PsiElement
     * @return jsonPath路径，无法计算数组下标时返回空字符串
     */
    @NotNull
    public static String calcJsonPath(@NotNull PsiElement element) {
        // Each JsonProperty adds its name. An element inside an array records its index, which is
        // attached to the next property reached. Example: for "name" in {"module": {"abilities":
        // [{"name": "x"}]}}, the list grows name, abilities[0], module, and is then reversed and
        // joined into "module/abilities[0]/name".
        PsiElement psiElement = element;
        // 找到object内的root item,然后迭代找到parent
        List<String> path = new LinkedList<>();
        int temporaryIndex = -1;
        do {
            // 当前非array类
            // 当前If元素为“xxx”:value形式
            // 首先向自己加上field，再想parent迭代
            if (psiElement instanceof JsonProperty) {
                if (temporaryIndex != -1) {
                    path.add(((JsonProperty) psiElement).getName() + "[" + temporaryIndex + "]");
                    temporaryIndex = -1;
                } else {
                    path.add(((JsonProperty) psiElement).getName());
                }
            } else if (psiElement.getParent() instanceof JsonArray) {
                // 向自己加上array index
                JsonArray arrayParent = (JsonArray) psiElement.getParent();
                List<JsonValue> valueList = arrayParent.getValueList();
                int i;
                for (i = 0; i < valueList.size(); i++) {
                    if (valueList.get(i) == psiElement) {
                        temporaryIndex = i;
                        break;
                    }
                }
                psiElement = arrayParent;
                // Values are matched by identity; i equal to the size means the element was not
                // found, so no path can be built.
                if (i == valueList.size()) {
                    LOGGER.warn("unable to calculate index in the array.");
                    return "";
                }
            } else {
                // 跳过当前元素，无需在结果中加上当前时，重置index为初始值
                temporaryIndex = -1;
            }
            // 向父元素迭代
            psiElement = psiElement.getParent();
        } while (psiElement != null && shouldContinue(psiElement));
        // 由内而外，由后到前，倒转list顺序
        Collections.reverse(path);
        return String.join("/", path);
    }

    /**
     * The walk stops at an element with no parent or once the project is disposed; elements above
     * the top JSON value add nothing to the path.
     */
    private static boolean shouldContinue(PsiElement psiElement) {
        return psiElement.getParent() != null && psiElement.getManager() != null
                && !psiElement.getProject().isDisposed();
    }

    /**
     * 删除没有任何子节点的节点
     *
     * @param element PsiElement
     */
    public static void removeElementIfEmpty(@NotNull PsiElement element) {
        // Example: with {"p": 1, "a": {"b": {}}} and element b, b has no property child, so the
        // loop climbs. a's object holds only b, and property a holds only that object, so the
        // climb continues to the root, which holds p and a, and stops there. childNode is a, which
        // is deleted with the comma before it, leaving {"p": 1}. If the element already has JSON
        // children, childNode stays null and nothing is deleted.
        PsiElement temp = element;
        PsiElement childNode = null;
        while (!hasJsonSibling(temp, childNode)) {
            childNode = temp;
            temp = temp.getParent();
            // A null result means deviceConfig, app or module was reached and its contents were
            // cleared, so the method stops there.
            if (temp instanceof JsonProperty) {
                temp = getAppPsiElement((JsonProperty) temp);
                if (temp == null) {
                    return;
                }
            }
        }
        if (childNode == null) {
            return;
        }
        // For a property, the lone branch just below the stopping ancestor is deleted; for other
        // elements, the stopping ancestor itself is deleted.
        if (element instanceof JsonProperty) {
            temp = childNode;
        }
        // A property whose array value still has PSI children is kept.
        if (temp instanceof JsonPropertyImpl) {
            if (((JsonPropertyImpl) temp).getValue() instanceof JsonArray) {
                JsonValue value = ((JsonPropertyImpl) temp).getValue();
                if (value instanceof JsonArray && (value.getChildren().length != 0)) {
                    return;
                }
            }
        }
        // 当前枝点已经没有子节点，或者包含的array为空数组，则删除
        extracted(temp);
        temp.delete();
    }

    /**
     * For a property named deviceConfig, app or module, this deletes each child of the property's
     * value and returns null, while the property itself stays. Any other property is returned
     * unchanged so the climb can go on.
     */
    @Nullable
    private static PsiElement getAppPsiElement(JsonProperty temp) {
        String name = temp.getName();
        if (DEVICE_CONFIG.equals(name) || APP.equals(name) || CONFIG_ATTR_MODULE.equals(name)) {
            // 确保deviceConfig→app→module→具体子节点
            // 向下不断删除，直至删除任意一个后，向上不再递归
            JsonValue tempValue = temp.getValue();
            // 添加一个防御性判断
            if (tempValue == null) {
                return null;
            }
            PsiElement[] children = tempValue.getChildren();
            for (PsiElement psiElement : children) {
                psiElement.delete();
            }
            return null;
        }
        return temp;
    }

    /**
     * Removes the comma paired with temp: the comma after it if one follows, otherwise the comma
     * before it when '}' or ']' follows. It must run before temp is deleted, since it reads temp's
     * siblings.
     */
    private static void extracted(PsiElement temp) {
        PsiElement nextSibling = temp.getNextSibling();
        while (nextSibling instanceof PsiWhiteSpace) {
            nextSibling = nextSibling.getNextSibling();
        }
        PsiElement prevSibling = temp.getPrevSibling();
        while (prevSibling instanceof PsiWhiteSpace) {
            prevSibling = prevSibling.getPrevSibling();
        }
        if (nextSibling != null && JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.COMMA)) {
            // 在开头或者中间，同时删除target后面的comma
            nextSibling.delete();
        } else if ((nextSibling != null
                && (JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.R_CURLY)
                || JsonPsiUtil.hasElementType(nextSibling, JsonElementTypes.R_BRACKET)))) {
            // 在结尾,同时删除target前面的comma
            if (JsonPsiUtil.hasElementType(prevSibling, JsonElementTypes.COMMA)) {
                prevSibling.delete();
            }
        } else {
            LOGGER.warn("removeElementIfEmpty else");
        }
    }

    /**
     * 判断当前结点同级是否有JsonElement
     *
     * @param element PsiElement
     * @param childNode 子级元素
     * @return false:不存在，true：存在
     */
    public static boolean hasJsonSibling(@NotNull PsiElement element, PsiElement childNode) {
        // With no child yet, the element itself is tested for JSON children; otherwise the test is
        // whether it holds anything besides childNode. A false result makes removeElementIfEmpty
        // climb one level higher.
        boolean isLeafNode = false;
        if (childNode == null) {
            isLeafNode = isLeafNodeHasJsonChild(element, isLeafNode);
        } else {
            return isNodeHasJsonChild(element, childNode);
        }
        return isLeafNode;
    }

    private static boolean isNodeHasJsonChild(@NotNull PsiElement element, PsiElement childNode) {
        // Counts properties, objects, and arrays whose text without spaces contains "[]", so "[ ]"
        // counts but "[1]" does not. It returns false only when childNode is the single counted
        // child.
        int count = 0;
        boolean isContainCurrentChild = false;
        if (element instanceof JsonProperty || element instanceof JsonObject) {
            for (int i = 0; i < element.getChildren().length; i++) {
                PsiElement child = element.getChildren()[i];
                if (child instanceof JsonProperty
                        || child instanceof JsonObject
                        || (child instanceof JsonArray && child.getText().replace(" ", "").contains("[]"))) {
                    if (child.equals(childNode)) {
                        isContainCurrentChild = true;
                    }
                    count++;
                }
            }
        }
        return !isContainCurrentChild || count != 1;
    }

    private static boolean isLeafNodeHasJsonChild(@NotNull PsiElement element, boolean newIsLeafNode) {
        // An array qualifies when it holds an object or property. A property or object qualifies
        // only with a property as a direct child, so a property whose value is an object does not.
        boolean isLeafNode = newIsLeafNode;
        if (element instanceof JsonArray) {
            for (int i = 0; i < element.getChildren().length; i++) {
                if (element.getChildren()[i] instanceof JsonProperty
                        || element.getChildren()[i] instanceof JsonObject) {
                    isLeafNode = true;
                    break;
                }
            }
        }
        if (element instanceof JsonProperty || element instanceof JsonObject) {
            for (int i = 0; i < element.getChildren().length; i++) {
                if (element.getChildren()[i] instanceof JsonProperty) {
                    isLeafNode = true;
                    break;
                }
            }
        }
        return isLeafNode;
    }
}
