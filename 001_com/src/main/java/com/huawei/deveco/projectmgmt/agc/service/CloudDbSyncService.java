/*
 * Pulls Cloud DB object-type schemas from the AGC cloud into local JSON files, and sets up a local
 * Cloud DB resource folder. Both sync actions run the same steps: fetch the latest schema version,
 * request every object type for that version, then split the single response into one JSON string
 * per object type. Each string is keyed by the type's name and has that type's permission entry
 * folded in. syncAllObjectType writes every entry under the path taken from the action event,
 * while syncCurrentObjectType keeps only the entry matching the open file's base name and writes
 * it where a dialog points. syncCloudDb makes no network call; it creates the two resource
 * subfolders and copies a template config file.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.template.utils.CTKTemplateConstant;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cloud-DB sync service
 */
public class CloudDbSyncService {
    /**
     * Eager singleton returned by getInstance; the class keeps only static final fields, so one
     * instance serves every caller.
     */
    private static final CloudDbSyncService CLOUD_DB_SYNC_SERVICE = new CloudDbSyncService();
    private static final Logger LOG = LoggerFactory.getLogger(CloudDbSyncService.class);

    // clouddb 配置文件名称
    private static final String CLOUD_DB_CONFIG_FILE = UnifiedDevelopeConfigBundle.getBundleConfig(
            "cloud.db.config.file");

    public static CloudDbSyncService getInstance() {
        return CLOUD_DB_SYNC_SERVICE;
    }

    /**
     * Sync AllObjectType
     *
     * @param anActionEvent AnActionEvent
     */
    public void syncAllObjectType(AnActionEvent anActionEvent) {
        // An IncorrectOperationException from a missing header or an empty response propagates out
        // of this method, so a failed request ends the sync before any file is written.
        String responseContent = queryAllObjectTypeFromCloudDb(anActionEvent.getProject());
        Map<String, String> fileName2Content = splitJson2SingleObjType(responseContent);
        String savedPath = ProjectUtil.getSavedPath(anActionEvent);
        writeToFilesWithPath(savedPath, fileName2Content);
    }

    /**
     * Sync current ObjectType
     *
     * @param anActionEvent AnActionEvent
     */
    public void syncCurrentObjectType(AnActionEvent anActionEvent) {
        String responseContent = queryAllObjectTypeFromCloudDb(anActionEvent.getProject());
        Map<String, String> fileName2Content = splitJson2SingleObjType(responseContent);
        // The file's base name is the object-type key, e.g. an open "Book.json" selects "Book".
        // With no PSI file the key is "", nothing matches, and the error branch below runs.
        String objectType = getCurFileName(anActionEvent);
        Map<String, String> singleFileName2Content = findSchemaByObjectType(objectType, fileName2Content);
        if (singleFileName2Content.isEmpty()) {
            EventLog.error("cannot.find.object.type", objectType);
            return;
        }
        // The target folder comes from a dialog, not the event; an empty path makes
        // writeToFilesWithPath log and write nothing.
        String path = ProjectUtil.getPathByDialog();
        writeToFilesWithPath(path, singleFileName2Content);
    }

    /**
     * Sync CloudDB
     *
     * @param anActionEvent AnActionEvent
     */
    public void syncCloudDb(AnActionEvent anActionEvent) {
        // getRequiredData expects the IDE view to be present in the event's data context.
        IdeView ideView = anActionEvent.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();
        if (curDir == null) {
            return;
        }
        // 资源三级目录名称
        String[] supportResource = new String[]{
                UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.objecttype"),
                UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.data")
        };
        List<String> createdDirs = new ArrayList<>();
        // Only missing subfolders are created, so existing folders and their contents are left as
        // they are; createdDirs records the names made here.
        Arrays.stream(supportResource).forEach(resource -> {
            PsiDirectory subdirectory = curDir.findSubdirectory(resource);
            if (subdirectory == null) {
                // Creating a PSI directory changes the model, so it has to run inside an
                // application write action.
                ApplicationManager.getApplication().runWriteAction(() -> {
                    curDir.createSubdirectory(resource);
                    createdDirs.add(resource);
                });
            }
        });

        // The template config file is located under the plugin's template root, in the cloud
        // database code-template folder.
        File sourceFilePath = CTKTemplateConstant.getHosTempleteRootPathAppendPath(
                "module/Module Append CTK Project/code template/cloud/database/" + CLOUD_DB_CONFIG_FILE);

        File targetFilePath = new File(
                curDir.getVirtualFile().getPath() + File.separator + CLOUD_DB_CONFIG_FILE);
        // An existing config file in the chosen directory is never replaced, so repeated syncs
        // keep local edits.
        if (!targetFilePath.exists()) {
            FileUtils.copyFile(targetFilePath, sourceFilePath);
        }
        EventLog.popupInfo("sync.cloud.DB.succeed");
    }

    @NotNull
    private Map<String, String> findSchemaByObjectType(String objectType, Map<String, String> fileName2Content) {
        // The result holds zero or one entry; the caller treats an empty map as "type not found".
        Map<String, String> singleFileName2Content = new HashMap<>();
        if (fileName2Content.containsKey(objectType)) {
            singleFileName2Content.put(objectType, fileName2Content.get(objectType));
        }
        return singleFileName2Content;
    }

    @NotNull
    private String getCurFileName(AnActionEvent anActionEvent) {
        PsiFile psiFile = anActionEvent.getData(CommonDataKeys.PSI_FILE);
        if (psiFile == null) {
            LOG.error("The psiFile is null.");
            return "";
        }
        return psiFile.getVirtualFile().getNameWithoutExtension();
    }

    /**
     * Each entry is written as "<key>.json" under pathString, e.g. key "Book" with path "/db"
     * gives "/db/Book.json". A write counts as saved when the file exists afterwards; the other
     * paths are collected, one per line.
     */
    private void writeToFilesWithPath(String pathString, Map<String, String> file2Content) {
        if (StringUtils.isEmpty(pathString)) {
            LOG.error("The pathString is empty.");
            return;
        }
        int fileCount = 0;
        StringBuilder failedFileList = new StringBuilder();
        for (Map.Entry<String, String> entry : file2Content.entrySet()) {
            String fileName = entry.getKey() + ".json";
            String path = pathString + File.separator + fileName;
            File file = new File(path);
            FileUtils.writeTextToFile(file, entry.getValue()); // Write schema to file
            if (file.exists()) {
                fileCount++;
                continue;
            }
            failedFileList.append(path).append("\n");
        }

        // Nothing is reported when no file was saved.
        if (fileCount != 0) {
            EventLog.info("save.file.succeed", fileCount, file2Content.size());
            LOG.info("Failed to save files({}/{}). The file list is as follows:\n{}",
                    fileCount, file2Content.size(), failedFileList);
        }
    }

    /**
     * This makes two GET requests: getLatestSchemaVersion builds its own header and fetches the
     * version first, then the object types for that version are requested here with the version
     * passed as the "schemaVersion" parameter.
     */
    private String queryAllObjectTypeFromCloudDb(Project project) throws IncorrectOperationException {
        Map<String, String> header = buildRequestHeader(project);
        if (header.isEmpty()) {
            LOG.error("Failed to get the latest schema version. header.isEmpty()");
            throw new IncorrectOperationException("Failed to get the all schema.");
        }
        String url = ProjectUtil.getAgcRequestUrl("clouddb.sync.objectTypes.url");
        Map<String, String> params = new HashMap<>();
        params.put("schemaVersion", getLatestSchemaVersion(project));
        String rspContent = HttpUtil.doGet(url, header, params);
        if (StringUtils.isEmpty(rspContent)) {
            LOG.error("Failed to get the all schema. rspContent.isEmpty()");
            throw new IncorrectOperationException("Failed to get the all schema.");
        }
        return rspContent;
    }

    /**
     * Takes the last element of the response's "data" array as the latest version, e.g. data [1,
     * 2, 3] yields "3".
     */
    private String getLatestSchemaVersion(Project project) throws IncorrectOperationException {
        Map<String, String> header = buildRequestHeader(project);
        if (header.isEmpty()) {
            LOG.error("Failed to get the latest schema version. header.isEmpty()");
            throw new IncorrectOperationException("Failed to get the latest schema version.");
        }
        String url = ProjectUtil.getAgcRequestUrl("clouddb.get.schemaVersion.url");
        String rspContent = HttpUtil.doGet(url, header, new HashMap<>());
        if (rspContent.isEmpty()) {
            LOG.error("Failed to get the latest schema version. rspContent.isEmpty()");
            throw new IncorrectOperationException("Failed to get the latest schema version.");
        }
        JSONObject jsonObjectRsp = JSONObject.parseObject(rspContent);
        JSONArray jsonArraySchemaVersions = jsonObjectRsp.getJSONArray("data");
        // A missing or empty "data" array raises the same exception as a failed request.
        if (jsonArraySchemaVersions == null || jsonArraySchemaVersions.isEmpty()) {
            LOG.error("Failed to get the latest schema version.{}", rspContent);
            throw new IncorrectOperationException("Failed to get the latest schema version.");
        }
        return jsonArraySchemaVersions.get(jsonArraySchemaVersions.size() - 1).toString();
    }

    @NotNull
    private Map<String, String> buildRequestHeader(Project project) {
        // The header starts from the project's team id and uid, then gets the selected app's
        // project id under "productId".
        AgcCloudProject agcCloudProject = NewProjectManager.getCloudProjectInfo(project);
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), agcCloudProject.getUid());
        header.put("productId", agcCloudProject.getAppSelected().getProjectId());
        return header;
    }

    /**
     * First indexes the "permissions" entries by objectTypeName, then walks "objectTypes". An
     * object type with no matching permission entry is left out of the result. For repeated names,
     * the later permission entry and the later object type win.
     */
    private Map<String, String> splitJson2SingleObjType(String responseContent) {
        JSONObject jsonObjectRsp = JSONObject.parseObject(responseContent);
        JSONArray jsonArrayPermissions = jsonObjectRsp.getJSONArray("permissions");
        Map<String, JSONObject> objTypeName2Perms = new HashMap<>();
        for (int i = 0; i < jsonArrayPermissions.size(); i++) {
            JSONObject onePerm = jsonArrayPermissions.getJSONObject(i);
            String key = onePerm.getString("objectTypeName");
            objTypeName2Perms.put(key, onePerm);
        }
        Map<String, String> fileName2Content = new HashMap<>();
        JSONArray jsonArrayObjectTypes = jsonObjectRsp.getJSONArray("objectTypes");
        for (int i = 0; i < jsonArrayObjectTypes.size(); i++) {
            JSONObject oneObjType = jsonArrayObjectTypes.getJSONObject(i);
            String key = oneObjType.getString("objectTypeName");
            if (objTypeName2Perms.containsKey(key)) {
                JSONObject onePerm = objTypeName2Perms.get(key);
                JSONArray perms = new JSONArray();
                perms.add(onePerm);
                // Only the inner "permissions" array of the matched entry is copied, e.g.
                // {"objectTypeName":"Book","permissions":[p]} makes Book's JSON carry
                // "permissions":[p].
                oneObjType.put("permissions", onePerm.getJSONArray("permissions"));
                fileName2Content.put(key, oneObjType.toString());
            }
        }
        return fileName2Content;
    }
}
