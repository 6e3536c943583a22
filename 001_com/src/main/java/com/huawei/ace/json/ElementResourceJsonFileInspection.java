/*
 * Flags name values in element resource JSON files when they contain anything other than ASCII
 * letters, digits and underscores. buildVisitor returns the checking visitor only for files whose
 * resource type is in the fixed set; other files get the inherited visitor. The checking visitor
 * picks out properties keyed name, requires an enclosing property keyed by one of the type names,
 * and checks only string values.
 */
package com.huawei.ace.json;

import com.huawei.ace.constants.ArkCommonBundle;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * 检查资源json文件中name属性的值是否合法
 */
public class ElementResourceJsonFileInspection extends LocalInspectionTool {
    private static final String NAME_PROPERTY = "name";
    /**
     * Anchored and needs at least one character, so app_name1 passes and app-name or app.name
     * fail.
     */
    private static final Pattern VALID_PATTERN = Pattern.compile("^[0-9a-zA-Z_]+$");
    /**
     * The same name set is used twice: once against the file's resource type and once against the
     * key of the enclosing property.
     */
    private static final Set<String> RESOURCE_TYPE_NAMES = Stream.of(
            ResourceType.COLOR, ResourceType.STRING, ResourceType.FLOAT, ResourceType.INTARRAY,
            ResourceType.INTEGER, ResourceType.PATTERN, ResourceType.PLURALS, ResourceType.STRARRAY,
            ResourceType.BOOLEAN, ResourceType.THEME
    ).map(ResourceType::getName).collect(Collectors.toSet());

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();
        if (!isTargetResourceFile(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        return getResourceFileElementVisitor(holder);
    }

    private boolean isTargetResourceFile(@NotNull PsiFile psiFile) {
        // Null means the file is not recognised as an element resource JSON, so it is skipped.
        ResourceType resourceType = ResourceUtils.getTypeOfElementJson(psiFile);
        if (resourceType == null) {
            return false;
        }
        return RESOURCE_TYPE_NAMES.contains(resourceType.getName());
    }

    private PsiElementVisitor getResourceFileElementVisitor(@NotNull ProblemsHolder holder) {
        return new JsonElementVisitor() {

            @Override
            public void visitProperty(@NotNull JsonProperty jsonProperty) {
                super.visitProperty(jsonProperty);
                // The key is unquoted before the comparison, so a quoted key still matches name.
                String proName = StringUtil.unquoteString(jsonProperty.getName());
                if (NAME_PROPERTY.equals(proName)) {
                    startToCheck(holder, jsonProperty);
                }
            }
        };
    }

    private void startToCheck(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonProperty) {
        if (!isTargetParentProperty(jsonProperty)) {
            return;
        }
        JsonValue jsonValue = jsonProperty.getValue();
        if (!(jsonValue instanceof JsonStringLiteral)) {
            return;
        }
        // The literal is unquoted before matching, so the pattern sees only the content.
        String nameValue = StringUtil.unquoteString(jsonValue.getText());
        Matcher matcher = VALID_PATTERN.matcher(nameValue);
        if (!matcher.matches()) {
            // The problem is attached to the value element and offers no quick fixes.
            holder.registerProblem(jsonValue,
                    ArkCommonBundle.message("harmony.editor.inspections.invalid.name.value", nameValue),
                    new LocalQuickFix[0]);
        }
    }

    /**
     * getParentOfType is strict, so it skips jsonProperty itself and finds the nearest enclosing
     * property. Its raw key must be a resource type name.
     */
    boolean isTargetParentProperty(@NotNull JsonProperty jsonProperty) {
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonProperty, JsonProperty.class))
                .map(JsonProperty::getName)
                .filter(RESOURCE_TYPE_NAMES::contains)
                .isPresent();
    }
}
