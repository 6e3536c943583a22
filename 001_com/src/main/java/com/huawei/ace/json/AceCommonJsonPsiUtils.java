/*
 * Reads and edits the PSI tree of a config.json-style file. Static helpers cast PSI elements to
 * JSON types and walk two chains, module → js → component → pages and module → abilities. Each
 * lookup returns null, "" or an empty stream as soon as a step is missing, so callers only check
 * the final result. registerHmlInConfigJson inserts a node inside a write command and adds commas
 * so the JSON stays parseable. getCardNameInOhosProject is the only instance method: it needs the
 * subclass's isValidConfigJson and stores its result in the static cardName, which every instance
 * shares.
 */
package com.huawei.ace.json;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * 公共信息的工具类
 */
public abstract class AceCommonJsonPsiUtils {

    /**
     * Keys of the nested pair that isEtsSyntax reads, as in {"mode": {"syntax": "ets"}}.
     */
    public static final String MODE = "mode";

    public static final String SYNTAX = "syntax";

    /**
     * 卡片名
     */
    private static String cardName;

    /**
     * 判断文件是否为有效的config.json
     *
     * @param psiFile psiFile
     * @return 是否有效
     */
    protected abstract boolean isValidConfigJson(PsiFile psiFile);

    /**
     * 判断JsonElement是否为JsonObject
     *
     * @param jsonElement jsonElement
     * @return JsonObject?null
     */
    public static JsonObject asJsonObject(PsiElement jsonElement) {
        // Any other PSI type, and null, yields null instead of a ClassCastException; the two casts
        // below follow the same rule.
        return jsonElement instanceof JsonObject ? (JsonObject) jsonElement : null;
    }

    /**
     * 判断JsonElement是否为JsonArray
     *
     * @param jsonElement jsonElement
     * @return JsonArray?null
     */
    public static JsonArray asJsonArray(PsiElement jsonElement) {
        return jsonElement instanceof JsonArray ? (JsonArray) jsonElement : null;
    }

    /**
     * 判断JsonValue是否为JsonStringLiteral类型
     *
     * @param jsonValue jsonValue
     * @return JsonStringLiteral?null
     */
    public static JsonStringLiteral asJsonStringLiteral(JsonValue jsonValue) {
        return jsonValue instanceof JsonStringLiteral ? (JsonStringLiteral) jsonValue : null;
    }

    /**
     * 获取绝对路径下的PsiFile
     *
     * @param path    绝对路径
     * @param psiFile 基于的PsiFile
     * @return PsiFile
     */
    public static PsiFile getPsiFileFromPath(@NotNull String path, @NotNull PsiFile psiFile) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(path);
        // 文件不存在（被删除）返回null
        if (virtualFile == null) {
            return null;
        }
        // The given file only supplies the project's PsiManager. The result can still be null when
        // the path names a directory or a file with no PSI.
        return psiFile.getManager().findFile(virtualFile);
    }

    /**
     * 获取JsonObject指定property属性
     *
     * @param object       JsonObject
     * @param propertyName 指定名字
     * @return JsonProperty
     */
    public static JsonProperty getPropertyInObject(@NotNull JsonObject object, @NotNull String propertyName) {
        // Linear scan in document order with an exact name match. If names repeat, the first
        // property wins; if none matches, the result is null.
        for (JsonProperty jsonProperty : object.getPropertyList()) {
            if (propertyName.equals(jsonProperty.getName())) {
                return jsonProperty;
            }
        }
        return null;
    }

    /**
     * 获取module属性
     *
     * @param object JsonObject
     * @return module属性
     */
    public static JsonObject getModule(@NotNull JsonObject object) {
        // The property's last child is taken as its value. A non-object value such as "module": []
        // gives null.
        return Optional.ofNullable(getPropertyInObject(object, "module"))
                .map(PsiElement::getLastChild)
                .map(AceCommonJsonPsiUtils::asJsonObject)
                .orElse(null);
    }

    /**
     * 获取js属性
     *
     * @param object JsonObject
     * @return js属性
     */
    public static JsonArray getJs(@NotNull JsonObject object) {
        // Chains getModule with a lookup of "js" inside it, so a missing module, a missing js
        // property or a non-array js all give null.
        return Optional.ofNullable(getModule(object))
                .map(element -> getPropertyInObject(element, "js"))
                .map(PsiElement::getLastChild)
                .map(AceCommonJsonPsiUtils::asJsonArray).orElse(null);
    }

    /**
     * 获取卡片js组件
     *
     * @param object   JsonObject
     * @param cardName 卡片名
     * @return 卡片js组件
     */
    public static JsonObject getJsComponent(@NotNull JsonObject object, @NotNull String cardName) {
        // Optional.stream yields zero or one value list. Entries that are not objects are dropped,
        // and the first object whose name matches cardName is returned.
        return Optional.ofNullable(getJs(object)).map(JsonArray::getValueList).stream()
                .flatMap(Collection::stream)
                .map(jsonValue -> ObjectUtils.tryCast(jsonValue, JsonObject.class))
                .filter(Objects::nonNull)
                .filter(jsonObject -> isTarget(cardName, jsonObject))
                .findFirst()
                .map(AceCommonJsonPsiUtils::asJsonObject)
                .orElse(null);
    }

    /**
     * 判断JsonObject的name是否为卡片名
     *
     * @param jsonObject JsonObject
     * @param cardName   卡片名
     * @return 是否为目标卡片
     */
    private static boolean isTarget(@NotNull String cardName, JsonObject jsonObject) {
        // The raw text is unquoted before the comparison, so "name": "card" matches cardName card.
        // A non-string value is compared by its text, so "name": 1 matches "1".
        return Optional.ofNullable(getPropertyInObject(jsonObject, "name")).map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(cardName::equals)
                .isPresent();
    }

    /**
     * 获取卡片下的pages属性
     *
     * @param object   JsonObject
     * @param cardName 卡片名
     * @return 卡片下的pages属性
     */
    public static JsonArray getPages(@NotNull JsonObject object, @NotNull String cardName) {
        // Returns the pages array of the component found by getJsComponent, or null when the
        // component, its pages property or an array value is missing.
        return Optional.ofNullable(getJsComponent(object, cardName))
                .map(element -> getPropertyInObject(element, "pages"))
                .map(PsiElement::getLastChild)
                .map(AceCommonJsonPsiUtils::asJsonArray)
                .orElse(null);
    }

    /**
     * 为json文件注册新组件和页面
     *
     * @param project     当前项目
     * @param parent      组件或页面的父节点
     * @param child       要添加的节点
     * @param isAddLast   项是否添加到最末尾
     */
    public static void registerHmlInConfigJson(@NotNull Project project, @NotNull PsiElement parent,
                                               @NotNull PsiElement child, boolean isAddLast) {
        JsonElementGenerator generator = new JsonElementGenerator(project);
        // Appends before the parent's last child, which is taken to be the closing bracket or
        // brace.
        if (isAddLast) {
            // Finds the last real token before the closing bracket, skipping whitespace and
            // comments; that token decides whether a comma is needed.
            PsiElement psiElement = Optional.ofNullable(parent.getLastChild())
                    .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                    .orElse(null);
            // Returns without changing anything when the parent has no children or nothing stands
            // before its last child.
            if (psiElement == null) {
                return;
            }
            // The comma is skipped only when the previous token is ',', '[' or '{'. For example,
            // [a] becomes [a,child], while [] becomes [child].
            WriteCommandAction.runWriteCommandAction(project, () -> {
                // 如果不是json数组的第一个元素，则需要添加 , ，否则json会解析异常
                if (!",".equals(psiElement.getText()) && !"[".equals(psiElement.getText())
                        && !"{".equals(psiElement.getText())
                ) {
                    // 在json文件中添加','符号
                    parent.addBefore(generator.createComma(), parent.getLastChild());
                }
                // 在父节点末尾添加子节点
                parent.addBefore(child, parent.getLastChild());
            });
        } else {
            WriteCommandAction.runWriteCommandAction(project, () -> {
                // Finds the first real token after the opening bracket; if it is the closing
                // bracket, the container is empty.
                PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(parent.getFirstChild());
                if (next != null && next != parent.getLastChild()) {
                    // The comma goes in right after the opener first, and the child is then
                    // inserted after the opener ahead of it. So [a] becomes [child,a], and []
                    // becomes [child] with no comma.
                    parent.addAfter(generator.createComma(), parent.getFirstChild());
                }
                parent.addAfter(child, parent.getFirstChild());
            });
        }
    }

    /**
     * 获取顶层对象中的module属性
     *
     * @param jsonFile jsonFile
     * @return Optional<JsonProperty>
     */
    public static Optional<JsonProperty> getModuleProperty(@NotNull JsonFile jsonFile) {
        // Empty when the file has no top-level value, when that value is not an object, or when
        // the object has no module property.
        return Optional.ofNullable(jsonFile.getTopLevelValue())
                .map(AceCommonJsonPsiUtils::asJsonObject)
                .map(jsonObject -> jsonObject.findProperty("module"));
    }

    /**
     * 获取module下的abilities属性
     *
     * @param jsonFile jsonFile
     * @return JsonProperty
     */
    public static JsonProperty getAbilitiesProperty(@NotNull JsonFile jsonFile) {
        // Returns the abilities property itself, not its value; getJsonValuesInProperty then
        // unwraps it.
        return getModuleProperty(jsonFile)
                .map(JsonProperty::getValue)
                .map(AceCommonJsonPsiUtils::asJsonObject)
                .map(moduleObj -> moduleObj.findProperty("abilities"))
                .orElse(null);
    }

    /**
     * 通过当前元素的文件获取组件名
     *
     * @param element PsiElement
     * @return 卡片名
     */
    public String getCardNameInOhosProject(@NotNull PsiElement element) {
        // Resetting the shared static first keeps a name from an earlier call from leaking into
        // this result.
        cardName = "";
        // The ability name comes from the object three parents above element; an empty name ends
        // the lookup at once.
        String abilityName = getCardNameInHosProject(element);
        if (StringUtil.isEmpty(abilityName)) {
            return "";
        }
        PsiFile file = element.getContainingFile();
        if (!isValidConfigJson(file)) {
            return "";
        }

        JsonFile jsonFile = ObjectUtils.tryCast(file, JsonFile.class);
        if (jsonFile == null) {
            return "";
        }
        // Every ability whose name equals abilityName assigns srcPath, so with duplicates the last
        // match wins. A matching ability with no string srcPath sets "".
        getJsonValuesInProperty(getAbilitiesProperty(jsonFile))
                .forEach(jsonValue -> {
                    boolean isPresent = abilityName.equals(getPropertyValueInJsonObject("name", jsonValue));
                    if (isPresent) {
                        cardName = Optional.ofNullable(asJsonObject(jsonValue))
                                .map(jsonObject -> jsonObject.findProperty("srcPath"))
                                .map(JsonProperty::getValue)
                                .map(AceCommonJsonPsiUtils::asJsonStringLiteral)
                                .map(JsonStringLiteral::getValue)
                                .orElse("");
                    }
                });
        return cardName;
    }

    /**
     * 获取属性中数组值的元素
     *
     * @param property property
     * @return Stream<JsonValue>
     */
    public static Stream<JsonValue> getJsonValuesInProperty(JsonProperty property) {
        // A null property, a non-array value or an empty array all give an empty stream, never
        // null.
        return Optional.ofNullable(property)
                .map(JsonProperty::getValue)
                .map(AceCommonJsonPsiUtils::asJsonArray)
                .map(JsonArray::getValueList)
                .map(Collection::stream)
                .orElse(Stream.empty());
    }

    /**
     * 获取JsonObject中指定属性的字符串值
     *
     * @param propertyName propertyName
     * @param jsonValue    jsonValue
     * @return String
     */
    public static String getPropertyValueInJsonObject(String propertyName, JsonValue jsonValue) {
        // JsonStringLiteral.getValue returns the content without quotes. A non-object jsonValue, a
        // missing property or a non-string value gives null.
        return Optional.ofNullable(asJsonObject(jsonValue))
                .map(jsonObject -> jsonObject.findProperty(propertyName))
                .map(JsonProperty::getValue)
                .map(AceCommonJsonPsiUtils::asJsonStringLiteral)
                .map(JsonStringLiteral::getValue)
                .orElse(null);
    }

    /**
     * 通过当前元素的文件获取卡片名
     *
     * @param element PsiElement
     * @return 卡片名
     */
    public static String getCardNameInHosProject(@NotNull PsiElement element) {
        // Goes exactly three parents up: for example, from a leaf token of a property's string
        // value, through the literal and the property, to the enclosing object. At any other depth
        // the cast fails and "" is returned.
        JsonObject parent = Optional.of(element)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(psiElement -> ObjectUtils.tryCast(psiElement, JsonObject.class))
                .orElse(null);

        if (parent == null) {
            return "";
        }

        return Optional.of(parent)
                .map(object -> object.findProperty("name"))
                .map(JsonProperty::getValue)
                .map(AceCommonJsonPsiUtils::asJsonStringLiteral)
                .map(JsonStringLiteral::getValue)
                .orElse("");
    }

    /**
     * 判断对象的mode.syntax是否为ets
     *
     * @param object JsonObject
     * @return 是否为ets语法
     */
    public static boolean isEtsSyntax(JsonObject object) {
        // True only when mode is an object whose syntax text, once unquoted, equals ets in any
        // case (for example "ETS"). A null object gives false.
        return Optional.ofNullable(object)
                .map(jsonObject -> jsonObject.findProperty(MODE))
                .map(JsonProperty::getValue)
                .map(value -> {
                    // A non-object mode value maps to null, which empties the Optional and makes
                    // the result false.
                    JsonObject innerObj = null;
                    if (value instanceof JsonObject) {
                        innerObj = ((JsonObject) value);
                    }
                    return innerObj;
                })
                .map(jsonObject -> jsonObject.findProperty(SYNTAX))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .filter(text -> StringUtil.equalsIgnoreCase("ets", StringUtil.unquoteString(text)))
                .isPresent();
    }
}
