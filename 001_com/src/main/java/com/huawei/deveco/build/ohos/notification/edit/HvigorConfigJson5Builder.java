/*
 * Reduces a JSON5 PSI file to the two parts the change listener compares: the text of the
 * top-level hvigorVersion property and the text of each entry inside the top-level dependencies
 * object. buildHvigorConfigJson5Info reads the root object and delegates the dependencies to
 * getPropertyValue. The resulting value's equals and hashCode cover both fields.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * summary of the class: hvigor配置文件自定义数据校验内容构建器
 */
public class HvigorConfigJson5Builder {
    /**
     * hvigorConfigJson信息
     */
    static class HvigorConfigJson5Info {
        /**
         * Holds the whole property text as written, including key, colon and value, so a change of
         * quoting or spacing inside the property also counts as a change.
         */
        private final String hvigorVersion;

        /**
         * Entry texts are kept in file order, and List equality respects order, so merely
         * reordering dependencies counts as a change.
         */
        private final List<String> dependencies;

        public HvigorConfigJson5Info(String hvigorVersion, List<String> dependencies) {
            this.hvigorVersion = hvigorVersion;
            this.dependencies = dependencies;
        }

        /**
         * 重写equals方法
         *
         * @param obj 数据对象
         * @return true false
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            HvigorConfigJson5Info that = (HvigorConfigJson5Info) obj;
            return Objects.equals(hvigorVersion, that.hvigorVersion) && Objects.equals(dependencies, that.dependencies);
        }

        /**
         * 重写hashCode方法
         *
         * @return 散列值
         */
        @Override
        public int hashCode() {
            return Objects.hash(hvigorVersion, dependencies);
        }
    }

    /**
     * 构建hvigorConfigJson信息
     *
     * @param psiFile 文件对象
     * @return 文件内容对象
     */
    public static HvigorConfigJson5Info buildHvigorConfigJson5Info(PsiFile psiFile) {
        // The empty string is the fallback when the root is not an object or the property is
        // missing or has no value, so these cases all compare equal.
        String hvigorVersionValue = "";

        PsiElement psiElement = psiFile.getFirstChild();
        // A file whose first PSI child is not a JsonObject, such as an empty file where the child
        // is null, yields an empty version and an empty dependency list.
        if (!(psiElement instanceof JsonObject jsonObject)) {
            return new HvigorConfigJson5Info(hvigorVersionValue, Collections.emptyList());
        }

        JsonProperty hvigorVersionProperty = jsonObject.findProperty("hvigorVersion");
        JsonProperty dependenciesProperty = jsonObject.findProperty("dependencies");
        // getValue is null for a property written without a value, for example while the user is
        // still typing it.
        if (hvigorVersionProperty != null && hvigorVersionProperty.getValue() != null) {
            hvigorVersionValue = hvigorVersionProperty.getText();
        }

        return new HvigorConfigJson5Info(hvigorVersionValue, getPropertyValue(dependenciesProperty));
    }

    /**
     * 获取文件属性内容
     *
     * @param jsonProperty json类型属性
     * @return 校验的字符串列表
     */
    @NotNull
    private static List<String> getPropertyValue(JsonProperty jsonProperty) {
        if (jsonProperty == null) {
            return Collections.emptyList();
        }

        // 获取dependencies的内容
        JsonValue jsonValue = jsonProperty.getValue();
        // A dependencies value that is an array, string or missing gives the same empty list as an
        // absent property.
        if (!(jsonValue instanceof JsonObject)) {
            return Collections.emptyList();
        } else {
            List<JsonProperty> propertyList = ((JsonObject) jsonValue).getPropertyList();
            // Each entry keeps its full text such as "name": "value", so renaming an entry or
            // changing its value alters the list.
            return propertyList.stream().map(it -> it.getText()).collect(Collectors.toList());
        }
    }

}
