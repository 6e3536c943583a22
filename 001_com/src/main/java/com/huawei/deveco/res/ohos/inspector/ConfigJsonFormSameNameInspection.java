package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the inspections of forms (service widgets) that share a name: a config file's forms are collected by the
 * subclass, and each form whose "name" another form of the file also has is reported.
 */
public abstract class ConfigJsonFormSameNameInspection extends BaseLocalInspection {
    private final ThreadLocal<ProblemsHolder> myHolder = new ThreadLocal<>();

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitFile(@NotNull PsiFile file) {
                if (isInvalidFile(file)) {
                    return;
                }
                myHolder.set(holder);
                try {
                    parseFile(file);
                } finally {
                    myHolder.remove();
                }
            }
        };
    }

    /**
     * Whether the file is left alone.
     *
     * @param inputFile the file
     * @return true for a file that holds no forms to check
     */
    protected abstract boolean isInvalidFile(@NotNull PsiFile inputFile);

    /**
     * Collects the forms of the file from its top-level object, and reports those that share a name.
     *
     * @param inputFile the file
     */
    protected void parseFile(@NotNull PsiFile inputFile) {
        JsonObject root = PsiTreeUtil.findChildOfType(inputFile, JsonObject.class);
        if (root != null) {
            parseRoot(root);
        }
    }

    /**
     * Collects the forms under the top-level object and passes them to {@link #getResult(List)}.
     *
     * @param jsonObject the top-level object
     */
    protected abstract void parseRoot(@NotNull JsonObject jsonObject);

    /**
     * Reports the name of each form whose name another of the forms has.
     *
     * @param forms the form objects
     */
    protected void getResult(@NotNull List<JsonObject> forms) {
        ProblemsHolder holder = myHolder.get();
        if (holder == null) {
            return;
        }
        Map<String, List<JsonValue>> byName = new LinkedHashMap<>();
        for (JsonObject form : forms) {
            JsonProperty name = form.findProperty("name");
            JsonValue value = name == null ? null : name.getValue();
            if (value instanceof JsonStringLiteral) {
                byName.computeIfAbsent(((JsonStringLiteral) value).getValue(), key -> new ArrayList<>()).add(value);
            }
        }
        byName.forEach((name, values) -> {
            if (values.size() > 1) {
                values.forEach(value -> createProblemDescriptor(holder, value,
                    "harmony.editor.inspections.form.name.duplicate", name));
            }
        });
    }
}
