/*
 * Reads a visual file's editor text, parses it as a JSON object with Gson, and turns it into
 * either a compatibility code or a domain number. Both public methods go through
 * getVirtualFileAsJson, so a null, unreadable or non-JSON file gives an empty Optional. For such a
 * file getFileCompatibilityType returns HarmonyAPI.IGNORE_VERSION, while the public getFileDomain
 * returns -1. The domain comes from document.type. The version comes from document.VisualVersion,
 * or from a top-level VisualVersion when that is not found.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.bitfun.uidesigner.domain.Domain;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 兼容性校验功能
 */
public class CompatibilityManager {
    /**
     * Returned as the compatibility type when the version read is 1; it has the same value as
     * HarmonyAPI.OLD_VERSION.
     */
    private static final int ERROR_JSON_FORMAT = -1;

    private static Gson gson = new Gson();

    private static final Logger logger = Logger.getInstance(CompatibilityManager.class);

    /**
     * 获取可视化文件兼容类型
     *
     * @param virtualFile 需要校验的文件
     * @return 兼容类型
     */
    public static int getFileCompatibilityType(VirtualFile virtualFile) {
        Optional<JsonObject> jsonObjectOpt = getVirtualFileAsJson(virtualFile);
        if (!jsonObjectOpt.isPresent()) {
            return HarmonyAPI.IGNORE_VERSION;
        }
        @Domain
        int domain = getFileDomain(jsonObjectOpt);

        // 卡片(FORM)文件不需要检查可视化文件版本
        if (domain == 1) {
            return HarmonyAPI.IGNORE_VERSION;
        } else {
            // 其他可视化文件兼容性校验
            JsonObject jsonObject = jsonObjectOpt.get();
            // The version is looked up under document first, and orElseGet falls back to the root
            // object when document is absent or has no VisualVersion. So both
            // {"document":{"VisualVersion":2}} and {"VisualVersion":2} give 2.
            JsonElement versionElement = Optional.ofNullable(jsonObject.get("document"))
                    .map(JsonElement::getAsJsonObject)
                    .map(verObj -> verObj.get("VisualVersion"))
                    .orElseGet(() -> jsonObject.get("VisualVersion"));
            if (versionElement == null) {
                return HarmonyAPI.IGNORE_VERSION;
            }
            int version = versionElement.getAsInt();
            // Example: VisualVersion 1 returns -1, while any other number, such as 2 or 3, returns
            // HarmonyAPI.NEW_VERSION.
            return version == 1 ? ERROR_JSON_FORMAT : HarmonyAPI.NEW_VERSION;
        }
    }

    /**
     * The result is empty when the file is null, when it has no editor document, or when the text
     * is not valid JSON; in that last case an error trace is also sent.
     */
    private static Optional<JsonObject> getVirtualFileAsJson(@NotNull VirtualFile virtualFile) {
        Optional<String> contentOpt = Optional.ofNullable(virtualFile)
                .map(FileDocumentManager.getInstance()::getDocument)
                .map(Document::getText);
        JsonObject jsonObject = null;
        if (contentOpt.isPresent()) {
            String content = contentOpt.get();
            try {
                jsonObject = gson.fromJson(content, JsonObject.class);
            } catch (JsonSyntaxException exception) {
                TraceManager.sendErrorTrace("error", "visual file content is not json format");
            }
        }
        return Optional.ofNullable(jsonObject);
    }

    /**
     * Upper-cases document.type before comparing, so "form" and "Form" both give 1 and "ets" gives
     * 2. Any other type, or a missing document or type, gives 3.
     */
    @Domain
    private static int getFileDomain(Optional<JsonObject> jsonObjectOpt) {
        if (!jsonObjectOpt.isPresent()) {
            return 3;
        }
        return jsonObjectOpt
                .map(JsonElement::getAsJsonObject)
                .map(obj -> obj.get("document"))
                .map(JsonElement::getAsJsonObject)
                .map(obj -> obj.get("type"))
                .map(JsonElement::getAsString)
                .map(String::toUpperCase)
                .map(type -> {
                    if ("FORM".equals(type)) {
                        return 1;
                    }
                    if ("ETS".equals(type)) {
                        return 2;
                    }
                    return 3;
                })
                .orElse(3);
    }

    /**
     * 获取可视化文件domain
     *
     * @param virtualFile 需要校验的文件
     * @return {@link Domain} domain类型
     */
    @Domain
    public static int getFileDomain(VirtualFile virtualFile) {
        Optional<JsonObject> jsonObjectOpt = getVirtualFileAsJson(virtualFile);
        // Unlike the private overload, which reports 3 when there is no JSON, this returns -1,
        // which lets a caller tell an unreadable file from an unknown type.
        if (jsonObjectOpt.isEmpty()) {
            return -1;
        }
        return getFileDomain(jsonObjectOpt);
    }
}
