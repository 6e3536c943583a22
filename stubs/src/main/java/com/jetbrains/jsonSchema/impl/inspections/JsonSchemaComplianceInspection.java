// Stand-in for the JSON-schema plug-in's compliance inspection (registered in host-json.xml for JSON, so JSON5 too):
// checks a JSON file against the schema its providers give (JsonSchemaService) with the everit validator, and reports
// each violation on the value its JSON pointer names (on the property's name where that value is an object or array).
package com.jetbrains.jsonSchema.impl.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;
import com.jetbrains.jsonSchema.impl.JsonSchemaObject;
import com.jetbrains.jsonSchema.impl.adapters.JsonJsonObjectAdapter;

import org.everit.json.schema.SchemaException;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class JsonSchemaComplianceInspection extends LocalInspectionTool {
    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitFile(@NotNull PsiFile file) {
                if (file instanceof JsonFile && file.getVirtualFile() != null) {
                    check((JsonFile) file, holder);
                }
            }
        };
    }

    private static void check(JsonFile file, ProblemsHolder holder) {
        JsonSchemaObject schema = JsonSchemaService.Impl.get(file.getProject()).getSchemaObject(file.getVirtualFile());
        JsonValue top = file.getTopLevelValue();
        if (schema == null || !(top instanceof JsonObject)) {
            return;
        }
        try {
            SchemaLoader.load(schema.getSchema()).validate(new JsonJsonObjectAdapter((JsonObject) top).toJson());
        } catch (ValidationException e) {
            report(e, top, holder);
        } catch (SchemaException e) {
            Logger.getInstance(JsonSchemaComplianceInspection.class).warn("unreadable schema: " + e.getMessage());
        }
    }

    private static void report(ValidationException e, JsonValue top, ProblemsHolder holder) {
        List<ValidationException> causes = e.getCausingExceptions();
        if (causes.isEmpty()) {
            holder.registerProblem(find(top, e.getPointerToViolation()), e.getErrorMessage());
        }
        for (ValidationException cause : causes) {
            report(cause, top, holder);
        }
    }

    /** The value a pointer such as "#/module/deviceTypes/0" names, as far as the file has it. */
    private static PsiElement find(JsonValue top, String pointer) {
        JsonValue value = top;
        for (String segment : pointer.replaceFirst("^#/?", "").split("/")) {
            String key = segment.replace("~1", "/").replace("~0", "~");
            JsonValue next = null;
            if (value instanceof JsonObject && ((JsonObject) value).findProperty(key) != null) {
                next = ((JsonObject) value).findProperty(key).getValue();
            } else if (value instanceof JsonArray && key.matches("\\d+")
                && Integer.parseInt(key) < ((JsonArray) value).getValueList().size()) {
                next = ((JsonArray) value).getValueList().get(Integer.parseInt(key));
            }
            if (next == null) {
                break;
            }
            value = next;
        }
        boolean container = value instanceof JsonObject || value instanceof JsonArray;
        return container && value.getParent() instanceof JsonProperty ? ((JsonProperty) value.getParent()).getNameElement() : value;
    }
}
