/*
 * Bridges config JSON files open in the IDE with browser-based preview pages: each page gets an
 * integer file id that maps to a project/file pair and to its CefBrowser, and every later call
 * names that id. Reads return the document text and the schema text, and the loadData response
 * carries both. Edits from the page arrive as path arrays such as {"module", "abilities[0]",
 * "name"}. They are resolved against the PSI tree by searchLocation and applied inside write
 * commands, which either replace a found value or build missing parent objects. Events such as
 * dark mode, font size and validation go back to the page through window.messageBus.publish.
 * Results are integer codes, with 0 on success.
 */
package com.huawei.deveco.res.preview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.comm.protocol.JsonDataRsp;
import com.huawei.deveco.res.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.preview.comm.protocol.ResponsePacket;
import com.huawei.deveco.res.preview.utils.MyJsonPsiUtil;
import com.huawei.deveco.res.preview.utils.PreviewUtil;
import com.huawei.deveco.res.preview.validate.ReportedValidation;
import com.huawei.deveco.res.preview.validate.ValidationManager;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.ide.DataManager;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnActionResult;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionManagerEx;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PsiErrorElementUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cef.browser.CefBrowser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base implementation of {@link ConfigJsonFormService} for config json files
 */
public abstract class BaseConfigJsonFormService implements ConfigJsonFormService {
    private static final Logger LOG = LogLabelUtil.getLogger(BaseConfigJsonFormService.class);
    /**
     * Used both as a value that modifyOrCreateField treats like "undefined" (nothing is created,
     * and an emptied enclosing element is handed for removal) and as the value that
     * jumpToFileEditor writes for a missing path.
     */
    private static final String SQUARE_BRACKETS = "[]";
    /**
     * Placeholder property name; non-string values are parsed by wrapping them as the value of
     * this property and then reading that value back.
     */
    private static final String TEMPT = "tempt";
    private static final String UNDEFINED = "undefined";

    /**
     * Registry of open files keyed by the id from getOrAllocateFileId; it is concurrent because
     * browser callbacks and IDE threads read and remove entries independently.
     */
    protected final Map<Integer, ConfigFileInfo> fileIdMap = new ConcurrentHashMap<>();
    /**
     * Matches a whole path segment of the form name[digits], e.g. "abilities[3]" gives group 1
     * "abilities" and group 2 "3"; segments with anything else, such as "a.b[1]" or "x[-1]", do
     * not match and are treated as plain keys.
     */
    private final Pattern arrayItemPattern = Pattern.compile("(\\w+)\\[(\\d+)]");
    /**
     * Guards baseId so that reading it, storing both map entries and incrementing happen as one
     * step.
     */
    private final Object lock = new Object();
    /**
     * Reverse lookup from a browser connection to its file id; several browsers may point at the
     * same id, which is why the event senders scan all entries.
     */
    private final Map<CefBrowser, Integer> connectToFileIdMap = new ConcurrentHashMap<>();
    /**
     * Next id to hand out; it starts at 1, so 0 is never a registered id.
     */
    private int baseId = 1;

    @Override
    public Map<CefBrowser, Integer> getConnectToFileIdMap() {
        return connectToFileIdMap;
    }

    @Override
    public boolean isDarkMode() {
        return UIUtil.isUnderDarcula();
    }

    @Override
    public boolean onDarkModeChange(int fileId) {
        for (Map.Entry<CefBrowser, Integer> entrySet : connectToFileIdMap.entrySet()) {
            // traverse all connections and send the dark mode event to the corresponding one
            if (fileId == entrySet.getValue()) {
                boolean isDarkMode = UIUtil.isUnderDarcula();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", "DARK_MODE_CHANGE_EVENT");
                jsonObject.put("data", "{\"isDarkMode\":" + isDarkMode + "}");
                CefBrowser browser = entrySet.getKey();
                browser.executeJavaScript(
                    "window.messageBus.publish(" + jsonObject.toJSONString() + ")",
                    browser.getURL(), 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getFontSize() {
        Font treeFont = UIUtil.getTreeFont();
        return treeFont.getSize();
    }

    @Override
    public boolean onFontSizeChange(int fileId) {
        boolean isDelivered = false;
        for (Map.Entry<CefBrowser, Integer> entrySet : connectToFileIdMap.entrySet()) {
            // traverse all connections and send the font size change event to the corresponding one
            if (fileId == entrySet.getValue()) {
                int fontSize = UIUtil.getTreeFont().getSize();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", "FONT_SIZE_CHANGE_EVENT");
                jsonObject.put("data", "{\"fontSize\":" + fontSize + "}");
                CefBrowser browser = entrySet.getKey();
                browser.executeJavaScript(
                    "window.messageBus.publish(" + jsonObject.toJSONString() + ")",
                    browser.getURL(), 0);
                isDelivered = true;
            }
        }
        return isDelivered;
    }

    @Override
    public int getOrAllocateFileId(@NotNull Project project, @NotNull VirtualFile file,
        @NotNull CefBrowser cefBrowser) {
        ConfigFileInfo configFileInfo = new ConfigFileInfo(project, file);
        synchronized (lock) {
            LOG.warn(
                String.format(Locale.ENGLISH, "[id: %d] [Add] %s", baseId, configFileInfo.getConfigFile().getName()));
            fileIdMap.put(baseId, configFileInfo);
            connectToFileIdMap.put(cefBrowser, baseId);
            // Post-increment returns the id just stored and advances the counter, so two
            // consecutive calls yield e.g. 1 and then 2.
            return baseId++;
        }
    }

    @Override
    public void onEditorClose(int fileId) {
        LOG.warn(String.format(Locale.ENGLISH, "[id: %d] [Remove] %s", fileId, fileIdMap.get(fileId)));
        ConfigFileInfo configFileInfo = fileIdMap.remove(fileId);
        if (configFileInfo != null) {
            LOG.info(String.format(Locale.ENGLISH, "release %d for %s when editor closed", fileId,
                configFileInfo.getConfigFile().getName()));
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "unable to find %d when editor closed", fileId));
        }
    }

    /**
     * read json file
     *
     * @param fileId file id accepted
     * @return configJson
     */
    @NotNull
    @Override
    public JsonDataRsp loadConfigJson(int fileId) {
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return new JsonDataRsp(2);
        }

        final VirtualFile configFile = configFileInfo.getConfigFile();
        if (!configFile.isValid()) {
            LOG.warn(String.format(Locale.ENGLISH, "file %s is invalid", configFile.getName()));
            return new JsonDataRsp(1);
        }
        if (PsiErrorElementUtil.hasErrors(configFileInfo.getProject(), configFile)) {
            LOG.warn(String.format(Locale.ENGLISH, "the format of %s is corrupted", configFile.getName()));
            return new JsonDataRsp(7);
        }

        // The document is read under a read action; if the file has no document, the result is
        // still code 0 but with null data, which loadData then passes to the JSON parser.
        String jsonData = ReadAction.compute(() -> {
            Document document = FileDocumentManager.getInstance().getDocument(configFile);
            return document == null ? null : document.getText();
        });

        return new JsonDataRsp(0, jsonData);
    }

    /**
     * Returns null instead of an error response when the schema file has no document, so callers
     * must check for null before reading the error code.
     */
    protected JsonSchemaRsp getJsonSchemaRsp(VirtualFile schemaFile, String schemaType) {
        return ReadAction.compute(() -> {
            Document document = FileDocumentManager.getInstance().getDocument(schemaFile);
            return document == null ? null : new JsonSchemaRsp(0, document.getText(), schemaType);
        });
    }

    @Override
    public int modifyConfigJson(int fileId, String[] jsonPath, String updatingValue) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return 2;
        }
        SearchResult searchResult = searchLocation(psiFile, jsonPath);
        if (searchResult == null) {
            return 4;
        }

        // Tags the PSI file under CONFIG_JSON_MODIFIED_BY_PREVIEW before the write command runs,
        // so the change is marked as coming from the preview.
        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        Project project = psiFile.getProject();
        return modifyOrCreateField(project, psiFile, jsonPath, updatingValue, searchResult);
    }

    @Override
    public int addArrayItem(int fileId, String[] jsonPath, String addingValue) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return 2;
        }

        SearchResult addingLocation = searchLocation(psiFile, jsonPath);
        if (addingLocation == null) {
            return 4;
        }

        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        Project project = psiFile.getProject();
        return doAddArrayItem(project, psiFile, jsonPath, addingValue, addingLocation);
    }

    @Override
    public int removeArrayItem(int fileId, String[] jsonPath) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return 2;
        }

        SearchResult deletingLocation = searchLocation(psiFile, jsonPath);
        // A missing key yields a SearchResult with a null target, and there is nothing to delete
        // in that case, so both that and a null result map to 4.
        if (deletingLocation == null || deletingLocation.targetValue == null) {
            return 4;
        }

        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        Project project = psiFile.getProject();
        return doDelArrayItem(project, psiFile, deletingLocation.targetValue);
    }

    @Override
    public int swapTwoArrayItems(int fileId, String[] jsonPath, int indexA, int indexB) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return 2;
        }

        SearchResult arraySearchLocation = searchLocation(psiFile, jsonPath);
        if (arraySearchLocation == null || !(arraySearchLocation.targetValue instanceof JsonArray)) {
            return 4;
        }

        psiFile.putUserData(CONFIG_JSON_MODIFIED_BY_PREVIEW, "YES");
        return doSwapTwoArrayItems(psiFile.getProject(), psiFile, (JsonArray) arraySearchLocation.targetValue, indexA,
            indexB);
    }

    @Override
    public int jumpToFileEditor(int fileId, String[] jsonPath) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            return 2;
        }
        PsiElement targetElement = null;
        // An empty path is only valid here; searchLocation reads jsonPath[length - 1] directly, so
        // every other caller relies on the path having at least one segment.
        if (jsonPath.length == 0) {
            // syntax error exist or file is not a json file
            Iterator<PsiErrorElement> errorIterator = SyntaxTraverser.psiTraverser(psiFile)
                .traverse()
                .filter(PsiErrorElement.class)
                .iterator();
            if (errorIterator.hasNext()) {
                // jumps to first syntax error when syntax error exist,
                // does nearly nothing when file is not a json file
                targetElement = errorIterator.next();
            }
        } else {
            SearchResult target = searchLocation(psiFile, jsonPath);
            // A non-null result with a null target means the deepest existing parent was found but
            // the key is missing; in that case the path is handed to modifyOrCreateField with
            // "[]".
            if (target != null && target.targetValue == null) {
                // handling the condition: when the specified position can not be located, file editor will be opened
                // and cursor will be set to the appropriate position of corresponding code(in ConfigFile)
                // create the json content
                modifyOrCreateField(psiFile.getProject(), psiFile, jsonPath, SQUARE_BRACKETS, target);
                // The search is repeated after the write so that navigation uses whatever value
                // the second search finds; if that is still a miss, the editor is opened without
                // moving the caret.
                target = searchLocation(psiFile, jsonPath);
            }
            // navigate
            if (target != null) {
                targetElement = target.targetValue;
            }
        }
        // since the logic of creating json code is async , the following logic must in the main thread of the editor
        return openCodeEditorAndNavigate(psiFile, targetElement);
    }

    @Override
    public void sendValidationEvent(int fileId, List<ReportedValidation> validationList) {
        for (Map.Entry<CefBrowser, Integer> entrySet : connectToFileIdMap.entrySet()) {
            // traverse all connections and send the validation event to the corresponding one
            if (fileId == entrySet.getValue()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", "VALIDATION_EVENT");
                jsonObject.put("data", JSONArray.toJSONString(validationList));
                CefBrowser cefBrowser = entrySet.getKey();
                cefBrowser.executeJavaScript(
                    "window.messageBus.publish(" + jsonObject.toJSONString() + ")",
                    cefBrowser.getURL(), 0);
            }
        }
    }

    @Override
    public void initializeValidateInfo(int fileId) {
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return;
        }
        VirtualFile configFile = configFileInfo.getConfigFile();
        // The project is guessed from the file here instead of using the one stored in
        // ConfigFileInfo.
        Project project = ProjectUtil.guessProjectForFile(configFile);
        if (project == null) {
            return;
        }
        PsiFile file = PsiManagerImpl.getInstance(project).findFile(configFile);
        if (file == null) {
            return;
        }
        // Validation is suppressed while the PSI has error elements, the same condition under
        // which loadConfigJson answers 7.
        boolean hasPsiErrors = ReadAction.compute(() -> PsiErrorElementUtil.hasErrors(project, configFile));
        if (hasPsiErrors) {
            // no validation event is sent while the file contains PsiErrors
            LOG.info("error happens in config json file, validation event will not be sent");
            return;
        }
        FileEditor[] fileEditors = FileEditorManager.getInstance(project).getEditors(configFile);
        if (fileEditors.length == 0) {
            return;
        }
        // Only the first editor opened for the file is read, so its markup model is the single
        // source of the highlights.
        EditorEx editorEx = EditorUtil.getEditorEx(fileEditors[0]);
        if (editorEx == null) {
            return;
        }
        // The filtered document markup model holds the highlights shown in that editor; each
        // highlighter may convert into zero or more ReportedValidation entries.
        RangeHighlighter[] rangeHighlighters = editorEx.getFilteredDocumentMarkupModel().getAllHighlighters();
        ValidationManager validationManager = new ValidationManager(file);
        List<ReportedValidation> allValidationInfo = new ArrayList<>();

        // convert, cache in ValidationManager and handle all existed doHighlighting
        for (RangeHighlighter highlighter : rangeHighlighters) {
            List<ReportedValidation> reportedValidations = validationManager.convertAndCacheValidation(highlighter);
            allValidationInfo.addAll(reportedValidations);
        }
        // Every entry in this snapshot is marked with Status.ADD, since the page has received none
        // of them before.
        for (ReportedValidation validation : allValidationInfo) {
            validation.setStart(ReportedValidation.Status.ADD);
        }
        sendValidationEvent(fileId, allValidationInfo);
    }

    @Nullable
    protected JsonFile getJsonFileByFileId(int fileId) {
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return null;
        }
        Project project = configFileInfo.getProject();

        PsiFile psiFile = ReadAction.compute(
            () -> PsiManager.getInstance(project).findFile(configFileInfo.getConfigFile()));

        return psiFile instanceof JsonFile ? (JsonFile) psiFile : null;
    }

    @NotNull
    private String[] getArrayNameAndIndex(String propertyName) {
        Matcher matcher = arrayItemPattern.matcher(propertyName);
        return matcher.matches() ? new String[]{matcher.group(1), matcher.group(2)} : new String[0];
    }

    @Nullable
    private SearchResult searchLocation(JsonFile jsonFile, String[] jsonPath) {
        return ReadAction.compute(() -> {
            JsonObject rootObject = PsiTreeUtil.getChildOfType(jsonFile, JsonObject.class);
            if (rootObject == null) {
                // No root object, such as an empty file, is reported as parent null and index 0,
                // so creation builds the whole path and adds it to the file.
                return new SearchResult(null, null, 0);
            }
            JsonObject currentObject = rootObject;
            // With path {"a", "b", "c"}, lastPathIndex is 2, so the loop descends through "a" and
            // "b" and "c" is looked up as a value.
            int lastPathIndex = jsonPath.length - 1;
            for (int index = 0; index < lastPathIndex; index++) {
                String requiredProperty = jsonPath[index];
                String[] arrayNameAndIndex = getArrayNameAndIndex(requiredProperty);
                JsonObject childObject;
                if (arrayNameAndIndex.length == 0) {
                    childObject = searchChildJsonObject(currentObject, false, requiredProperty, -1);
                    if (childObject == null) {
                        // Example: with path {"a", "b", "c"} where "a" exists but has no "b", the
                        // result is (null, object a, 1), and getJsonObject later emits
                        // "b":{"c":...}.
                        return new SearchResult(null, currentObject, index);
                    }
                } else {
                    String arrayName = arrayNameAndIndex[0];
                    int arrayIndex = parseInt(arrayNameAndIndex[1]);
                    // Only an index too large for an int turns into -1 here, because the pattern
                    // admits digits only; e.g. "x[99999999999]" ends the search with null.
                    if (arrayIndex == -1) {
                        return null;
                    }
                    childObject = searchChildJsonObject(currentObject, true, arrayName, arrayIndex);
                    if (childObject == null) {
                        return null;
                    }
                }
                currentObject = childObject;
            }
            String lastPath = jsonPath[lastPathIndex];
            String[] arrayNameAndIndex = getArrayNameAndIndex(lastPath);
            if (arrayNameAndIndex.length == 0) {
                JsonValue targetValue = searchChildPropertyValue(currentObject, false, lastPath, -1);
                // A found value may be of any JSON type, including an array or a literal; a
                // missing last key returns its parent object and lastPathIndex, so creation emits
                // only the final property.
                return targetValue != null
                    ? new SearchResult(targetValue, null, -1)
                    : new SearchResult(null, currentObject, lastPathIndex);
            } else {
                String arrayName = arrayNameAndIndex[0];
                int arrayIndex = parseInt(arrayNameAndIndex[1]);
                if (arrayIndex == -1) {
                    return null;
                }
                JsonValue targetValue = searchChildPropertyValue(currentObject, true, arrayName, arrayIndex);
                // An indexed last segment cannot be created, so a miss returns null rather than a
                // parent object.
                return targetValue != null ? new SearchResult(targetValue, null, -1) : null;
            }
        });
    }

    /**
     * Falls back to -1, which callers treat as an unresolved path; the caught exception is logged
     * at warn level.
     */
    private int parseInt(String arrayNameAndIndex) {
        try {
            return Integer.parseInt(arrayNameAndIndex);
        } catch (NumberFormatException exception) {
            LOG.warn(exception.getMessage());
            return -1;
        }
    }

    @Nullable
    private JsonObject searchChildJsonObject(@NotNull JsonObject currentObject, boolean isSearchArrayItem,
        String itemName, int itemIndex) {
        for (JsonProperty jsonProperty : currentObject.getPropertyList()) {
            if (jsonProperty.getName().equals(itemName)) {
                return getJsonObjectFromArray(isSearchArrayItem, itemIndex, jsonProperty);
            }
        }
        return null;
    }

    @Nullable
    private JsonObject getJsonObjectFromArray(boolean isSearchArrayItem, int itemIndex, JsonProperty jsonProperty) {
        if (isSearchArrayItem && jsonProperty.getValue() instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) jsonProperty.getValue();
            // Only the upper bound is checked; negative indices cannot arrive because
            // searchLocation stops on -1 and the pattern admits no sign.
            if (itemIndex >= jsonArray.getValueList().size()) {
                return null;
            }
            JsonValue jsonValue = jsonArray.getValueList().get(itemIndex);
            if (!(jsonValue instanceof JsonObject)) {
                return null;
            }
            return (JsonObject) jsonValue;
        } else if (!isSearchArrayItem && jsonProperty.getValue() instanceof JsonObject) {
            return (JsonObject) jsonProperty.getValue();
        } else {
            return null;
        }
    }

    @Nullable
    private JsonValue searchChildPropertyValue(@NotNull JsonObject currentObject, boolean isSearchArrayItem,
        String itemName, int itemIndex) {
        if (isSearchArrayItem) {
            return getJsonValueFromArray(currentObject, itemName, itemIndex);
        } else {
            // Returns the value of a property with the given name, or null if none matches; for a
            // property written without a value, getValue is null and so is the result.
            return currentObject.getPropertyList()
                .stream()
                .filter(jsonProperty -> jsonProperty.getName().equals(itemName))
                .map(JsonProperty::getValue)
                .findAny()
                .orElse(null);
        }
    }

    @Nullable
    private JsonValue getJsonValueFromArray(@NotNull JsonObject currentObject, String itemName, int itemIndex) {
        for (JsonProperty jsonProperty : currentObject.getPropertyList()) {
            if (jsonProperty.getName().equals(itemName)) {
                if (!(jsonProperty.getValue() instanceof JsonArray)) {
                    // only support array for now
                    return null;
                }
                JsonArray jsonArray = (JsonArray) jsonProperty.getValue();
                if (itemIndex >= jsonArray.getValueList().size()) {
                    return null;
                }
                return jsonArray.getValueList().get(itemIndex);
            }
        }
        return null;
    }

    /**
     * Runs as one undoable write command and returns its code. The codes are 1 when there is no
     * document, 5 when the new value cannot be parsed, -1 after an empty array or "undefined"
     * replaced a located value, and 0 otherwise. That includes the case where nothing is created
     * for "[]" or "undefined" at a missing key.
     */
    private int modifyOrCreateField(Project project, JsonFile jsonFile, String[] jsonPath, String updatingValue,
        SearchResult searchResult) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return 1;
        } else {
            // JsonElementGenerator builds new PSI from text, so the value can be spliced into the
            // tree in place of the old one.
            return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
                JsonElementGenerator generator = new JsonElementGenerator(project);
                if (searchResult.targetValue != null) {
                    // if the property is located
                    PsiElement parent = searchResult.targetValue.getParent();
                    // update element
                    PsiElement value;
                    JsonValue targetValue = searchResult.targetValue;
                    // Values that PreviewUtil classifies as strings are unquoted and rebuilt as a
                    // literal, so the generator handles the escaping; other text such as 12, true
                    // or [1,2] is parsed as raw JSON.
                    if (PreviewUtil.isStringValue(updatingValue)) {
                        // create a String type
                        String real = StringUtil.unquoteString(updatingValue);
                        value = generator.createStringLiteral(real);
                    } else {
                        // create a Number type, an array type or an empty type
                        value = generator.createProperty(TEMPT, updatingValue).getValue();
                    }
                    // The parsed value can be null when the text does not form a JSON value after
                    // "tempt":, e.g. an empty string; in that case nothing is changed.
                    if (value == null) {
                        LOG.warn("failed to parse :" + updatingValue);
                        return 5;
                    }
                    // The parent is captured before replace because the old targetValue leaves the
                    // tree; the parent stays valid and is what the empty-element cleanup receives.
                    targetValue.replace(value);

                    // the enclosing element should be removed when the updating value is
                    // an empty array or undefined
                    if (updatingValue.equals(SQUARE_BRACKETS) || updatingValue.equals(UNDEFINED)) {
                        // Returns -1 instead of 0, so the caller can tell that the enclosing
                        // element was handed for removal.
                        MyJsonPsiUtil.removeElementIfEmpty(parent);
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // nothing to create for an empty array or undefined
                    if (updatingValue.equals(SQUARE_BRACKETS) || updatingValue.equals(UNDEFINED)) {
                        // Returns success without touching the file, since an empty array or
                        // "undefined" at a missing key needs no content.
                        return 0;
                    }
                    // when the property does not exist, create it together with missing parent objects
                    JsonObject newlyCreateObject = getJsonObject(jsonPath, updatingValue, searchResult, generator,
                        false);
                    // parentObject is null only when the file had no root object; the generated
                    // object then becomes the root.
                    if (searchResult.parentObject == null) {
                        // no root object exists, add the new object to the file
                        jsonFile.add(newlyCreateObject);
                    } else {
                        // The generated object holds exactly one top-level property, the first
                        // missing segment with any nested objects inside it, and that single
                        // property is copied into the existing parent.
                        if (newlyCreateObject.getPropertyList().size() > 0) {
                            // add child node to old parent node
                            JsonPsiUtil.addProperty(searchResult.parentObject,
                                newlyCreateObject.getPropertyList().get(0), true);
                        }
                    }
                    // Commits the PSI changes to the document so the later save writes the new
                    // text; the save itself runs after the write command has finished.
                    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                    ApplicationManager.getApplication()
                        .invokeLater(() -> FileDocumentManagerImpl.getInstance().saveDocument(document));
                    return 0;
                }
            });
        }
    }

    /**
     * Builds JSON text for the missing part of the path, starting at searchResult.indexInPath.
     * With path {"a", "b", "c"}, indexInPath 1 and value 5, the loop adds "b":{ and one closing
     * brace, giving "b":{"c":5}. With isArray set, the value is wrapped in brackets instead, e.g.
     * "c":[5]. Path segments are inserted without escaping.
     */
    private JsonObject getJsonObject(String[] jsonPath, String updatingValue, SearchResult searchResult,
        JsonElementGenerator generator, Boolean isArray) {
        StringBuilder sb = new StringBuilder();
        StringBuilder rightBraces = new StringBuilder();
        // Each intermediate segment opens one object and records one closing brace, so the braces
        // balance regardless of depth.
        for (int index = searchResult.indexInPath; index < jsonPath.length - 1; index++) {
            sb.append('"').append(jsonPath[index]).append('"').append(":").append("{");
            rightBraces.append("}");
        }
        if (isArray) {
            sb.append('"').append(jsonPath[jsonPath.length - 1]).append('"').append(":[");
            if (PreviewUtil.isStringValue(updatingValue)) {
                sb.append('"')
                    .append(StringUtil.escapeStringCharacters(StringUtil.unquoteString(updatingValue)))
                    .append('"');
            } else {
                sb.append(updatingValue);
            }
            // The closing braces are appended after the bracket, so the array ends up inside the
            // innermost generated object.
            sb.append("]").append(rightBraces);
        } else {
            sb.append('"').append(jsonPath[jsonPath.length - 1]).append('"').append(":");
            if (PreviewUtil.isStringValue(updatingValue)) {
                sb.append('"')
                    .append(StringUtil.escapeStringCharacters(StringUtil.unquoteString(updatingValue)))
                    .append('"');
            } else {
                sb.append(updatingValue);
            }
            sb.append(rightBraces);
        }
        // The generator wraps the text in an outer object, so callers take its single property as
        // the node to insert.
        return generator.createObject(sb.toString());
    }

    /**
     * Three cases: a located array gets the parsed item appended, a missing key gets a new
     * one-item array built with isArray true, and a located value that is not an array gives 2. A
     * missing document gives 1 and an unparsable item gives 5.
     */
    private int doAddArrayItem(Project project, JsonFile jsonFile, String[] jsonPath, String addingItem,
        SearchResult searchResult) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return 1;
        }
        JsonValue targetValue = searchResult.targetValue;
        if (targetValue == null || targetValue instanceof JsonArray) {
            return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
                JsonElementGenerator generator = new JsonElementGenerator(project);
                if (targetValue != null) {
                    PsiElement psiElement;
                    if (PreviewUtil.isStringValue(addingItem)) {
                        // create a String type
                        String real = StringUtil.unquoteString(addingItem);
                        psiElement = generator.createStringLiteral(real);
                    } else {
                        // create a Number type, an array type or an empty type
                        psiElement = generator.createProperty(TEMPT, addingItem).getValue();
                    }
                    if (psiElement == null) {
                        LOG.warn("failed to parse :" + addingItem);
                        return 5;
                    }
                    // if property is located
                    JsonArray jsonArray = (JsonArray) targetValue;
                    // MyJsonPsiUtil.addArrayItem receives the parsed value; the cast holds because
                    // both branches above produce JSON values.
                    MyJsonPsiUtil.addArrayItem(jsonArray, (JsonValue) psiElement);
                } else {
                    // Unlike modifyOrCreateField, an empty array or "undefined" is not skipped
                    // here; the text is inserted as the single array item, e.g. "tags":[[]] for
                    // "[]".
                    JsonObject newlyCreateObject = getJsonObject(jsonPath, addingItem, searchResult, generator, true);
                    if (searchResult.parentObject == null) {
                        // no root object exists, add the new object to the file
                        jsonFile.add(newlyCreateObject);
                    } else {
                        if (newlyCreateObject.getPropertyList().size() > 0) {
                            // add child node to old parent node
                            JsonPsiUtil.addProperty(searchResult.parentObject,
                                newlyCreateObject.getPropertyList().get(0), true);
                        }
                    }
                    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                }
                return 0;
            });
        } else {
            // Reached when the path points at an existing non-array value, such as an object or a
            // string.
            return 2;
        }
    }

    /**
     * Only items whose direct parent is an array can be deleted; a path that ended at an object
     * property returns 4 with no change. The lookup of the document happens inside the write
     * command, unlike in the other edit helpers.
     */
    private int doDelArrayItem(Project project, JsonFile jsonFile, JsonValue targetValue) {
        return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
            // The parent array is captured before the item is removed so it can still be handed to
            // removeElementIfEmpty afterwards.
            PsiElement parent = targetValue.getParent();
            Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
            if (document == null) {
                LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
                return 1;
            }
            if (targetValue.getParent() instanceof JsonArray) {
                MyJsonPsiUtil.removeArrayItem(targetValue);
                MyJsonPsiUtil.removeElementIfEmpty(parent);
                PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                return 0;
            } else {
                return 4;
            }
        });
    }

    /**
     * Swaps by replacing each element; e.g. with [x, y, z] and indices 0 and 2, the result is [z,
     * y, x]. An index at or beyond the size gives 2, checked inside the write command against the
     * current list.
     */
    private int doSwapTwoArrayItems(Project project, JsonFile jsonFile, JsonArray targetValue, int indexA,
        int indexB) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(jsonFile);
        if (document == null) {
            LOG.warn("failed to get document for " + jsonFile.getViewProvider().getVirtualFile().getName());
            return 1;
        }
        return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
            List<JsonValue> valueList = targetValue.getValueList();
            if (indexA < valueList.size() && indexB < valueList.size()) {
                JsonValue valueA = valueList.get(indexA);
                JsonValue valueB = valueList.get(indexB);
                // valueA is copied first because replacing it with valueB takes it out of the
                // tree; valueB itself stays in place, since replace inserts a copy of it, and can
                // then be overwritten with A's copy.
                PsiElement oldValueA = valueA.copy();
                valueA.replace(valueB);
                valueB.replace(oldValueA);
            } else {
                return 2;
            }
            return 0;
        });
    }

    /**
     * Works only when the currently selected editor is the split config editor, otherwise it
     * returns 6. The editor switch and the caret move are queued on the UI thread, so 0 is
     * returned before they run.
     */
    private int openCodeEditorAndNavigate(@NotNull JsonFile psiFile, @Nullable PsiElement targetElement) {
        FileEditorManager instance = FileEditorManager.getInstance(psiFile.getProject());
        FileEditor selectedEditor = instance.getSelectedEditor();
        // The selected editor of the whole project is checked, not necessarily the one showing
        // psiFile.
        if (!(selectedEditor instanceof ConfigJsonSplitEditor)) {
            return 6;
        }

        ApplicationManager.getApplication().invokeLater(() -> {
            // open code editor
            ConfigJsonSplitEditor configJsonEditor = (ConfigJsonSplitEditor) selectedEditor;
            DataContext context = DataManager.getInstance().getDataContext(configJsonEditor.getComponent());
            AnAction showEditorOnlyAction = configJsonEditor.getShowCodeAction();
            // The action is fired through ActionManagerEx with before and after callbacks so that
            // it runs like a user-invoked action in the editor's data context.
            AnActionEvent event = AnActionEvent.createFromAnAction(showEditorOnlyAction, null, "unknown", context);
            ActionManagerEx manager = ActionManagerEx.getInstanceEx();
            manager.fireBeforeActionPerformed(showEditorOnlyAction, event);
            ActionUtil.performActionDumbAwareWithCallbacks(showEditorOnlyAction, event);
            manager.fireAfterActionPerformed(showEditorOnlyAction, event, AnActionResult.IGNORED);

            // navigate
            if (targetElement != null && PsiNavigationSupport.getInstance().canNavigate(targetElement)) {
                Navigatable descriptor = PsiNavigationSupport.getInstance().getDescriptor(targetElement);
                if (descriptor instanceof OpenFileDescriptor) {
                    OpenFileDescriptor fileDescriptor = (OpenFileDescriptor) descriptor;
                    // Navigation targets the text editor inside the split editor, after the
                    // show-code action has made it visible; descriptors that are not
                    // OpenFileDescriptor are ignored.
                    fileDescriptor.navigateIn(configJsonEditor.getTextEditor().getEditor());
                }
            }
        });

        return 0;
    }

    @Override
    public ResponsePacket<Map<String, Object>> loadData(int fileId, boolean shouldLoadSchema, boolean shouldLoadData) {
        Map<String, Object> responseBody = new HashMap<>();
        int errorCode = 0;
        if (shouldLoadData) {
            JsonDataRsp config = loadConfigJson(fileId);
            errorCode = config.getErrorCode();
            if (errorCode == 0) {
                String jsonData = config.getJsonData();
                try {
                    // Parsing and re-serializing with fastjson normalizes the text to compact
                    // JSON; on a parse failure, "config" is left out while the code stays 0.
                    Object parse = JSON.parse(jsonData);
                    String jsonString = JSON.toJSONString(parse);
                    responseBody.put("config", jsonString);
                } catch (JSONException e) {
                    LOG.warn("JSON parsing Error: " + e.getLocalizedMessage());
                }
            }
        }
        // if loading the json config file failed, there is no need to load schema
        if (shouldLoadSchema && errorCode == 0) {
            // loadJsonSchema is declared outside this class; its error code becomes the packet's
            // code.
            JsonSchemaRsp jsonSchemaRsp = loadJsonSchema(fileId);
            errorCode = jsonSchemaRsp.getErrorCode();
            if (errorCode == 0) {
                String jsonSchema = jsonSchemaRsp.getJsonSchema();
                try {
                    // If the schema text cannot be parsed, the raw text is still sent under
                    // "schema".
                    jsonSchema = JSON.toJSONString(JSON.parse(jsonSchema));
                } catch (JSONException e) {
                    LOG.warn("JSON parsing Error: " + e.getLocalizedMessage());
                }
                responseBody.put("schema", jsonSchema);
                responseBody.put("schemaType", jsonSchemaRsp.getSchemaType());
            }
        }
        // A failed data load with shouldLoadSchema set returns only the data error code, with an
        // empty body.
        return new ResponsePacket<>(errorCode, "", responseBody);
    }

    /**
     * Holds one of three outcomes of searchLocation: found (value set, parent null, index -1), key
     * missing (value null, deepest existing object and the path index where creation starts), or
     * no root object (value and parent null, index 0). A null SearchResult means an indexed
     * segment could not be resolved.
     */
    static class SearchResult {
        // the located value, null if the specified key does not exist
        private final JsonValue targetValue;
        // the key's index in json path
        private final int indexInPath;
        // if the specified key does not exist, the deepest existing parent object
        private final JsonObject parentObject;

        /**
         * The argument order is (value, parent, index), which differs from the field declaration
         * order.
         */
        public SearchResult(JsonValue targetValue, JsonObject parentObject, int indexInPath) {
            this.targetValue = targetValue;
            this.parentObject = parentObject;
            this.indexInPath = indexInPath;
        }
    }
}
