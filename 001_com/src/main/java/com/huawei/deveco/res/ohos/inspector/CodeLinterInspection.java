package com.huawei.deveco.res.ohos.inspector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The rules a code-linter.json5 file may configure: those its schema declares under a "rules"
 * property. The linter's syntax checks are no rules a file may configure; none is known here.
 */
public final class CodeLinterInspection {
    private static final Logger LOG = Logger.getInstance(CodeLinterInspection.class);

    private CodeLinterInspection() {
    }

    /**
     * The rules the schema declares: the property names of each "rules" object of the schema.
     *
     * @param project project
     * @param schemaFile the code linter's schema
     * @return rule ids, empty when the schema cannot be read
     */
    public static Set<String> getCustomRules(Project project, VirtualFile schemaFile) {
        Set<String> rules = new HashSet<>();
        try {
            Object schema = JSON.parse(new String(schemaFile.contentsToByteArray(), StandardCharsets.UTF_8));
            collectRules(schema, rules);
        } catch (IOException | JSONException exception) {
            LOG.warn("read code linter schema failed: " + exception.getMessage());
        }
        return rules;
    }

    /**
     * The syntax rules, which a code-linter.json5 file may not configure.
     *
     * @return rule ids
     */
    public static Set<String> getSyntaxRuleSet() {
        return Collections.emptySet();
    }

    private static void collectRules(Object node, Set<String> rules) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Object ruleSchema = object.get("rules");
            if (ruleSchema instanceof JSONObject && ((JSONObject) ruleSchema).get("properties") instanceof JSONObject) {
                rules.addAll(((JSONObject) ruleSchema).getJSONObject("properties").keySet());
            }
            object.values().forEach(value -> collectRules(value, rules));
        } else if (node instanceof Iterable) {
            ((Iterable<?>) node).forEach(value -> collectRules(value, rules));
        }
    }
}
