/*
 * Reads and edits the "module" object of a JSON config file through the IDE's PSI tree, for
 * permission and ability entries. Each public method finds the file via the local virtual file
 * system, takes its root object and then the "module" property, and gives up when any step is
 * missing. Readers return the "name" strings of array items. Writers run inside a write command,
 * build new entries with JsonElementGenerator, append them with addArrayItem, and then refresh the
 * virtual file system synchronously.
 */
package com.huawei.deveco.res.inspection.base;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 读写 JSON 配置文件中 module 节点下的权限与 ability 配置
 */
class JsonConfigFile {
    private static final String ATTR_REQ_PERMISSION = "reqPermissions";
    private static final String ATTR_ABILITY = "abilities";

    /**
     * Supplies the project for PSI lookup, element generation and write commands; configFile is
     * resolved again on every call rather than cached.
     */
    private final Module module;
    private final File configFile;

    public JsonConfigFile(Module module, File configFile) {
        this.module = module;
        this.configFile = configFile;
    }

    /**
     * Returns an empty list when the file, root object, "module" object or a "reqPermissions"
     * array is missing. Items without a "name" are skipped.
     */
    public List<String> getReqPermissions() {
        JsonObject moduleObj = getModuleObject();
        if (moduleObj != null) {
            JsonArray reqPermissions = gegPropertyAsJsonArray(moduleObj, ATTR_REQ_PERMISSION);
            if (reqPermissions != null) {
                return collectJsonArrayStrings(reqPermissions, "name");
            }
        }
        return Collections.emptyList();
    }

    public List<String> getAbilities() {
        JsonObject moduleObj = getModuleObject();
        if (moduleObj != null) {
            JsonArray abilities = gegPropertyAsJsonArray(moduleObj, ATTR_ABILITY);
            if (abilities != null) {
                return collectJsonArrayStrings(abilities, "name");
            }
        }
        return Collections.emptyList();
    }

    /**
     * PSI may only be changed inside a write command, so all edits run in one undoable command.
     * The entry is appended even if one with the same name already exists.
     */
    public void updatePermission(String permission) {
        WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
            JsonObject moduleObj = getModuleObject();
            if (moduleObj == null) {
                return;
            }

            JsonElementGenerator generator = new JsonElementGenerator(module.getProject());
            // 新建 reqPermissions
            JsonProperty reqPermissionProperty = moduleObj.findProperty(ATTR_REQ_PERMISSION);
            if (reqPermissionProperty == null) {
                JsonProperty newReqPermissionArray = generator.createProperty(ATTR_REQ_PERMISSION, "[]");
                JsonPsiUtil.addProperty(moduleObj, newReqPermissionArray, false);
            }

            // Looked up again because a just-added property has to be read back from moduleObj.
            // This is null if an existing "reqPermissions" value is not an array, and then nothing
            // is added.
            JsonArray reqPermissions = gegPropertyAsJsonArray(moduleObj, ATTR_REQ_PERMISSION);
            if (reqPermissions != null) {
                JsonObject newPermission = generator.createObject("");
                JsonProperty name = generator.createProperty("name", generator.createStringLiteral(permission).getText());
                JsonProperty reason = generator.createProperty("reason", generator.createStringLiteral("").getText());
                // createObject wraps the text in braces, so this parses
                // {"usedScene":{"when":"always"}}, and only its first property is copied into the
                // new entry.
                JsonObject usedScene = generator.createObject("\"usedScene\":{\"when\":\"always\"}");
                JsonPsiUtil.addProperty(newPermission, name, false);
                JsonPsiUtil.addProperty(newPermission, reason, false);
                JsonPsiUtil.addProperty(newPermission, usedScene.getPropertyList().get(0), false);
                addArrayItem(reqPermissions, newPermission);
            }

            // Runs even when no entry was added.
            refreshConfig();
        });
    }

    /**
     * Builds entries shaped {"name":permission,"grantMode":"user_grant","availableScope":[]} under
     * "defPermissions", creating that array first if the property is missing.
     */
    public void updateDefPermission(String permission) {
        WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
            JsonObject moduleObj = getModuleObject();
            if (moduleObj == null) {
                return;
            }

            JsonElementGenerator generator = new JsonElementGenerator(module.getProject());
            // 新建 defPermissions
            JsonProperty defPermissionsProperty = moduleObj.findProperty("defPermissions");
            if (defPermissionsProperty == null) {
                JsonProperty newDefPermissions = generator.createProperty("defPermissions", "[]");
                JsonPsiUtil.addProperty(moduleObj, newDefPermissions, false);
            }

            JsonArray defPermissions = gegPropertyAsJsonArray(moduleObj, "defPermissions");
            if (defPermissions != null) {
                JsonObject newDefPermission = generator.createObject("");
                JsonProperty name = generator.createProperty("name", generator.createStringLiteral(permission).getText());
                JsonProperty grantMode = generator.createProperty("grantMode", generator.createStringLiteral("user_grant").getText());
                JsonProperty availableScope = generator.createProperty("availableScope", "[]");
                JsonPsiUtil.addProperty(newDefPermission, name, false);
                JsonPsiUtil.addProperty(newDefPermission, grantMode, false);
                JsonPsiUtil.addProperty(newDefPermission, availableScope, false);
                addArrayItem(defPermissions, newDefPermission);
            }

            refreshConfig();
        });
    }

    /**
     * Unlike the permission writers, it does not create "abilities" when it is missing, so nothing
     * is written then. The new entry has type "page" with an empty icon and description.
     */
    public void updateAbility(String abilityName) {
        WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
            JsonObject moduleObj = getModuleObject();
            if (moduleObj == null) {
                return;
            }

            JsonArray abilities = gegPropertyAsJsonArray(moduleObj, ATTR_ABILITY);
            if (abilities != null) {
                JsonElementGenerator generator = new JsonElementGenerator(module.getProject());
                JsonObject newAbility = generator.createObject("");
                JsonProperty name = generator.createProperty("name", generator.createStringLiteral(abilityName).getText());
                JsonProperty icon = generator.createProperty("icon", generator.createStringLiteral("").getText());
                JsonProperty description = generator.createProperty("description", generator.createStringLiteral("").getText());
                JsonProperty type = generator.createProperty("type", generator.createStringLiteral("page").getText());
                JsonPsiUtil.addProperty(newAbility, name, false);
                JsonPsiUtil.addProperty(newAbility, icon, false);
                JsonPsiUtil.addProperty(newAbility, description, false);
                JsonPsiUtil.addProperty(newAbility, type, false);
                addArrayItem(abilities, newAbility);

                refreshConfig();
            }
        });
    }

    /**
     * Sets "mainAbility" to abilityName, replacing an existing property in place so its position
     * is kept.
     */
    public void updateMainAbility(String abilityName) {
        WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
            JsonObject moduleObj = getModuleObject();
            if (moduleObj == null) {
                return;
            }

            JsonElementGenerator generator = new JsonElementGenerator(module.getProject());
            JsonProperty newMainAbility = generator.createProperty("mainAbility", generator.createStringLiteral(abilityName).getText());
            JsonProperty mainAbility = moduleObj.findProperty("mainAbility");
            if (mainAbility != null) {
                mainAbility.replace(newMainAbility);
            } else {
                // The true flag inserts the new property at the start of "module", whereas the
                // other writers pass false to append at the end.
                JsonPsiUtil.addProperty(moduleObj, newMainAbility, true);
            }

            refreshConfig();
        });
    }

    /**
     * Synchronous refresh, so the edited file state is visible to callers as soon as the command
     * returns.
     */
    private void refreshConfig() {
        VirtualFileManager.getInstance().syncRefresh();
    }

    /**
     * Null when the file is not found, is not JSON, has no object as its first child, or "module"
     * is absent or not an object.
     */
    @Nullable
    private JsonObject getModuleObject() {
        JsonFile psiJsonFile = getPsiJsonFile(module, configFile);
        if (psiJsonFile == null) {
            return null;
        }

        JsonObject rootObj = getRootObject(psiJsonFile);
        if (rootObj == null) {
            return null;
        }

        return gegPropertyAsJsonObject(rootObj, "module");
    }

    /**
     * Null if the path has no virtual file in the local file system or the PSI file is not a
     * JsonFile.
     */
    @Nullable
    public static JsonFile getPsiJsonFile(@NotNull Module module, @NotNull File configFile) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(configFile);
        if (virtualFile == null) {
            return null;
        }

        PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(virtualFile);
        if (psiFile instanceof JsonFile) {
            return (JsonFile) psiFile;
        }

        return null;
    }

    /**
     * Only the file's first child is checked, so a file whose first PSI child is anything other
     * than an object yields null.
     */
    @Nullable
    public static JsonObject getRootObject(@NotNull PsiFile psiFile) {
        PsiElement firstChild = psiFile.getFirstChild();
        if (firstChild instanceof JsonObject) {
            return (JsonObject) firstChild;
        }
        return null;
    }

    /**
     * Null when the property is missing, has no value, or holds a value that is not an object.
     */
    @Nullable
    public static JsonObject gegPropertyAsJsonObject(@NotNull JsonObject jsonObject, @NotNull String propertyName) {
        JsonProperty property = jsonObject.findProperty(propertyName);
        if (property == null || property.getValue() == null || !(property.getValue() instanceof JsonObject)) {
            return null;
        }

        return (JsonObject) property.getValue();
    }

    /**
     * Same rules as the object variant, but for array values; for example "reqPermissions": {}
     * yields null.
     */
    @Nullable
    public static JsonArray gegPropertyAsJsonArray(@NotNull JsonObject jsonObject, @NotNull String propertyName) {
        JsonProperty property = jsonObject.findProperty(propertyName);
        if (property == null || property.getValue() == null || !(property.getValue() instanceof JsonArray)) {
            return null;
        }

        return (JsonArray) property.getValue();
    }

    /**
     * Returns the value's text with surrounding quotes removed, so "a.b" becomes a.b. A non-string
     * value comes back as its raw text, for example 5 gives "5".
     */
    @Nullable
    public static String getPropertyAsString(@NotNull JsonObject jsonObject, @NotNull String propertyName) {
        JsonProperty property = jsonObject.findProperty(propertyName);
        if (property == null || property.getValue() == null) {
            return null;
        }

        JsonValue value = property.getValue();
        if (value != null) {
            return StringUtil.unquoteString(value.getText());
        } else {
            return null;
        }
    }

    /**
     * Keeps array order. Elements that are not objects, and objects without the property, are
     * skipped, so [{"name":"a"}, 3, {}] gives ["a"].
     */
    @NotNull
    public static List<String> collectJsonArrayStrings(@NotNull JsonArray jsonArray, @NotNull String propertyName) {
        List<String> result = new ArrayList<>();
        for (JsonValue jsonValue : jsonArray.getValueList()) {
            if (jsonValue instanceof JsonObject) {
                String propertyAsString = getPropertyAsString((JsonObject) jsonValue, propertyName);
                if (propertyAsString != null) {
                    result.add(propertyAsString);
                }
            }
        }
        return result;
    }

    /**
     * Inserts value just before the array's last child, taken to be the closing bracket. A comma
     * is added first only when the array already has values, so [] becomes [v] and [a] becomes
     * [a,v].
     */
    public static void addArrayItem(@NotNull JsonArray jsonArray, @NotNull JsonValue value) {
        PsiElement rightBracket = jsonArray.getLastChild();
        // The emptiness check must come before adding value, or an empty array would get a leading
        // comma.
        if (!jsonArray.getValueList().isEmpty()) {
            jsonArray.addBefore(new JsonElementGenerator(jsonArray.getProject()).createComma(), rightBracket);
        }
        jsonArray.addBefore(value, rightBracket);
    }
}
