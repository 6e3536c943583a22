/*
 * Checks a stage-mode forms profile for duplicate form names by passing the form objects it
 * collects to the inherited getResult. isInvalidFile screens out files that should not be
 * inspected, parseFile gathers the entries of the "forms" array from the file's first JSON object,
 * and parseRoot is left empty.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.res.ohos.json.schema.loader.JsonConfigUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * inspector for duplicate form names in a stage mode forms profile
 * <p>
 * standard pattern
 * <pre>
 * {
 * "module": {
 *      // ...
 *      "forms": [
 *          {
 *              "name": "widget",
 *              "type": "JS",
 *              "displayName": "$string:widget_display_name",
 *              "high": 252,
 *              "width": 252
 *          }
 *      ]
 *      // ...
 *   }
 * }
 * </pre>
 * the pattern you must match
 * <pre>
 *      "forms": [
 *          {
 *              "name": "widget",
 *          },
 *          // ...
 *      ]
 * </pre>
 *
 */
public class StageModeFormSameNameInspection extends ConfigJsonFormSameNameInspection {
    /**
     * 非json文件、node_modules和oh_modules下的文件，以及profile下无效的forms配置文件，需要排除
     *
     * @param inputFile -
     * @return true 则跳过，反之则走接下来的解析
     */
    @Override
    protected boolean isInvalidFile(@NotNull PsiFile inputFile) {
        // The conditions short-circuit in order, so a file that is not a JsonFile returns true
        // before the module-folder and profile checks run. Returning true means the file is
        // skipped.
        return !(inputFile instanceof JsonFile) || FileExtensions.isInNodeOrOhModules(inputFile)
                || !JsonConfigUtil.isValidConfigFileUnderProfile("forms", inputFile.getProject(),
                        inputFile.getVirtualFile());
    }

    @Override
    protected void parseFile(@NotNull PsiFile inputFile) {
        getResult(getFormsInStageMode(inputFile));
    }

    private List<JsonObject> getFormsInStageMode(@NotNull PsiFile inputFile) {
        // findChildOfType returns the first JsonObject in the file, normally the root. If that
        // object has no "forms" property, or its value is not an array, the result is an empty
        // list. Array entries that are not objects, such as a bare string, are dropped.
        return Optional.ofNullable(PsiTreeUtil.findChildOfType(inputFile, JsonObject.class))
                .map(obj -> obj.findProperty("forms"))
                .map(JsonProperty::getValue)
                .map(value -> ObjectUtils.tryCast(value, JsonArray.class))
                .map(JsonArray::getValueList)
                .orElse(new ArrayList<>())
                .stream()
                .map(value -> ObjectUtils.tryCast(value, JsonObject.class))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Kept empty so that all work for this profile happens in parseFile.
     */
    @Override
    protected void parseRoot(@NotNull JsonObject jsonObject) {
        // doNothing
    }
}
