package com.huawei.deveco.res.preview;

import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.preview.comm.protocol.JsonDataRsp;
import com.huawei.deveco.res.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.preview.comm.protocol.ResponsePacket;
import com.huawei.deveco.res.preview.validate.ReportedValidation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;

import org.cef.browser.CefBrowser;
import org.jetbrains.annotations.NotNull;

/**
 * What the visualised config-file editor's page asks of the IDE: each open config file gets an id, and the page
 * reads the file and its schema, edits it by JSON path, and hears of theme, font and validation changes. Result
 * codes are those of ErrorInfo.
 */
public interface ConfigJsonFormService {
    /**
     * Set to "YES" on a config file's PSI when the page changed it, so that the change is not sent back to the page.
     */
    Key<String> CONFIG_JSON_MODIFIED_BY_PREVIEW = Key.create("CONFIG_JSON_MODIFIED_BY_PREVIEW");

    Map<CefBrowser, Integer> getConnectToFileIdMap();

    boolean isDarkMode();

    boolean onDarkModeChange(int fileId);

    int getFontSize();

    boolean onFontSizeChange(int fileId);

    int getOrAllocateFileId(@NotNull Project project, @NotNull VirtualFile file, @NotNull CefBrowser cefBrowser);

    void onEditorClose(int fileId);

    @NotNull
    JsonDataRsp loadConfigJson(int fileId);

    JsonSchemaRsp loadJsonSchema(int fileId);

    ResponsePacket<Map<String, Object>> loadData(int fileId, boolean shouldLoadSchema, boolean shouldLoadData);

    List<String> loadDynamicData(int fileId, @NotNull DynamicDataType type, String args);

    int modifyConfigJson(int fileId, String[] jsonPath, String updatingValue);

    int addArrayItem(int fileId, String[] jsonPath, String addingValue);

    int removeArrayItem(int fileId, String[] jsonPath);

    int swapTwoArrayItems(int fileId, String[] jsonPath, int indexA, int indexB);

    int jumpToFileEditor(int fileId, String[] jsonPath);

    void sendValidationEvent(int fileId, List<ReportedValidation> validationList);

    void initializeValidateInfo(int fileId);
}
