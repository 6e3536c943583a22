/*
 * Packs a project's Cloud DB resource folder into a build folder and returns a component
 * description for it. packageAndGetComponentDesc checks that the folder has content, then hands
 * off to moveCloudDB2Build. That method collects zone names, copies the data-entry files into an
 * OverWrite folder, merges every object-type file into one clouddb_tables.json under Table, and
 * creates an empty ExistedIgnore folder. Zone names come from the cloudDBZoneName field of the
 * data-entry files; the config file's defaultCloudDBZoneName is used only when none is found.
 * suffixMatch makes each derived path end with a separator before a child name is appended.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.deveco.projectmgmt.agc.model.Component;
import com.huawei.deveco.projectmgmt.agc.model.ObjectType;
import com.huawei.deveco.projectmgmt.agc.model.ObjectTypePermission;
import com.huawei.deveco.projectmgmt.agc.model.Schema;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.huawei.deveco.projectmgmt.agc.util.PackageUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * CloudDb 打包相关
 */
public class PackageCloudDb {
    private static final Logger LOG = Logger.getInstance(PackageCloudDb.class);
    private static final String RESOURCE_DATA = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.project.dir.third.level.name.db.data");
    private static final String RESOURCE_SCHEMA = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.project.dir.third.level.name.db.objecttype");
    private static final String CLOUD_DB_CONFIG = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.db.config.file");

    /**
     * Build subfolder names: data-entry files go to OverWrite, the merged tables to Table, and
     * ExistedIgnore is created empty.
     */
    private static final String DEST_OVER_WRITE = "OverWrite";
    private static final String EXISTED_IGNORE = "ExistedIgnore";
    private static final String DEST_TABLE = "Table";
    /**
     * JSON keys read for zones: the first from each data-entry file, the second from the Cloud DB
     * config file.
     */
    private static final String FIELD_CLOUD_DB_ZONE_NAME = "cloudDBZoneName";
    private static final String FIELD_CLOUD_DB_ZONE_NAME_DEFAULT = "defaultCloudDBZoneName";
    private static final String CLOUD_DB_TABLES = "clouddb_tables.json";
    private static final String RESOURCE_NAME = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.project.dir.second.level.name.db");

    /**
     * 打包
     *
     * @return 包描述信息
     */
    public List<Component> packageAndGetComponentDesc(String resourcePath, String packagePath, Project project) {
        // The result is empty when the path is not a directory, has no entries, or has an
        // object-type folder with no children; otherwise moveCloudDB2Build adds exactly one
        // component.
        File cloudDbRoot = new File(resourcePath);
        List<Component> components = new ArrayList<>();
        // 判断clouddb 目录
        if (cloudDbRoot.isDirectory()) {
            File[] fileList = cloudDbRoot.listFiles();
            if (fileList == null || fileList.length == 0) {
                // clouddb目录为空
                NotifyUtil.warn("Directory: clouddb is empty.", project);
                return components;
            }
            // Refreshing before the lookup lets the virtual file system see files written outside
            // the IDE.
            VirtualFile cloudDbRootVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(cloudDbRoot);
            VirtualFile objectType = cloudDbRootVirtualFile.findChild(RESOURCE_SCHEMA);
            // A missing object-type folder does not stop packing; only an existing but empty one
            // does.
            if (objectType != null) {
                VirtualFile[] objectTypes = objectType.getChildren();
                if (objectTypes == null || objectTypes.length == 0) {
                    return components;
                }
            }
            moveCloudDB2Build(project, resourcePath, packagePath, components);
        }
        return components;
    }

    /**
     * 将源目录下的文件复制到构建目录，源目录不存在或为空时创建空的目标目录
     */
    private void copyCloudDB2BuildDir(Project project, String srcPath, String destPath) {
        // listFiles returns null when the path is missing or not a directory, hence the null
        // checks below.
        File srcFile = new File(srcPath);
        File[] dataFiles = srcFile.listFiles();
        // 如果dataEntry目录不存在或为空
        if (!srcFile.exists() || (Objects.nonNull(dataFiles) && dataFiles.length == 0)) {
            // The warning shows only the part of srcPath that starts at the first occurrence of
            // RESOURCE_NAME.
            String resourcePath = srcPath.substring(srcPath.indexOf(RESOURCE_NAME));
            NotifyUtil.warn("Resource: " + resourcePath + " does not exist.", project);
            try {
                FileUtils.createDirectories(Paths.get(destPath));
            } catch (IOException e) {
                NotifyUtil.error("Directory: " + destPath + " create error.", project);
            }
            return;
        }
        // 复制dataEntry至build
        if (Objects.nonNull(dataFiles)) {
            // Each top-level entry is copied into destPath under its own name.
            Arrays.stream(dataFiles).forEach(file -> {
                File overWriteFile = new File(destPath + File.separator + file.getName());
                FileUtils.copyFile(overWriteFile, file);
            });
        }
    }

    /**
     * Errors for a missing or empty source are only notified; the merge still runs, on an empty
     * array when listing fails.
     */
    private void mergeObjectTypes(Project project, String srcPath, String destPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            NotifyUtil.error("Directory: " + srcPath + " does not exist.", project);
        }
        File[] dataFiles = srcFile.listFiles();
        // 如果ObjectType目录不存在
        if (Objects.isNull(dataFiles) || dataFiles.length == 0) {
            NotifyUtil.error("Object Type config file does not exist.", project);
        }
        // 合并数据结构文件，表对象与表对象权限拆分
        ObjectMapper mapper = new ObjectMapper();
        try {
            Path path = Path.of(destPath + File.separator);
            FileUtils.createDirectories(path);
            File mergedTablesJson = new File(destPath + File.separator + CLOUD_DB_TABLES);
            // Jackson serializes the merged Schema, with permissions and object types as separate
            // lists, into the single tables file.
            mapper.writeValue(mergedTablesJson, getSchema(project, dataFiles == null ? new File[0] : dataFiles));
        } catch (IOException e) {
            NotifyUtil.error("Merge table config error.", project);
            // The IOException is rethrown as IllegalStateException, which moveCloudDB2Build does
            // not catch, so packing stops here.
            throw new IllegalStateException("Merge table config error.");
        }
    }

    /**
     * 解析数据结构至schema对象
     *
     * @param project   /
     * @param dataFiles 数据结构文件目录
     * @return Schema
     */
    private Schema getSchema(Project project, File[] dataFiles) {
        //校验相同数据结构名称
        List<String> objectTypeNames = new ArrayList<>();
        // Each file's permissions are moved into a separate ObjectTypePermission list and cleared
        // on the object type, so they appear once in the merged schema. Both lists follow the
        // order of the file listing.
        List<ObjectTypePermission> permissions = new ArrayList<>();
        List<ObjectType> objectTypes = new ArrayList<>();
        // 校验损坏json文件
        Arrays.stream(dataFiles).forEach(file -> {
            // Content is read through the virtual file system, after a refresh, rather than
            // straight from disk.
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
            String fileName = file.getName();
            ObjectType objectType = null;
            String objectTypeContent;
            try {
                // Bytes are decoded as UTF-8, like the data-entry files.
                objectTypeContent = new String(virtualFile.contentsToByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read failure is turned into an unchecked exception and ends the whole merge.
                throw new IllegalStateException(e);
            }
            if (!JsonUtil.isJson(objectTypeContent)) {
                NotifyUtil.fatal("Parse file: " + fileName + " failed! "
                    + virtualFile.getName() + " is not a valid JSON file", project);
            }
            try {
                objectType = JsonUtil.stringToJavaObject(objectTypeContent, ObjectType.class);
            } catch (Exception exception) {
                LOG.warn(exception);
                NotifyUtil.fatal("Read file: " + fileName + " failed! "
                    + "error message: " + exception.getMessage(), project);
            }
            if (StringUtils.isEmpty(objectType.getObjectTypeName())) {
                NotifyUtil.fatal("Parse file: " + fileName + " failed! "
                    + "Object-Type file not found Object-Type name.", project);
            }
            // A name is checked only against the names from files processed earlier in this pass.
            if (objectTypeNames.contains(objectType.getObjectTypeName())) {
                NotifyUtil.fatal("Multiple files exist same Object Type name: "
                    + objectType.getObjectTypeName() + ".", project);
            }
            objectTypeNames.add(objectType.getObjectTypeName());
            permissions.add(new ObjectTypePermission()
                .objectTypeNameSet(objectType.getObjectTypeName()).permissionsSet(objectType.getPermissions()));
            objectType.setPermissions(new ArrayList<>());
            objectTypes.add(objectType);
        });
        return new Schema().permissionsSet(permissions).objectTypesSet(objectTypes);
    }

    private void moveCloudDB2Build(Project project, String resourcePath, String packagePath,
        List<Component> components) {
        // buildDatabaseDir already ends with a separator, so subfolder names are appended
        // directly.
        String buildDatabaseDir = packagePath + File.separator + RESOURCE_NAME + File.separator;
        // Zones are read from the source folder before anything is copied.
        List<String> zones = getConfigZones(project, resourcePath);
        try {
            FileUtils.createDirectories(Paths.get(buildDatabaseDir));
            copyCloudDB2BuildDir(project, suffixMatch(resourcePath) + RESOURCE_DATA, buildDatabaseDir + DEST_OVER_WRITE);
            mergeObjectTypes(project, suffixMatch(resourcePath) + RESOURCE_SCHEMA, buildDatabaseDir + DEST_TABLE);
            FileUtils.createDirectories(Paths.get(buildDatabaseDir + EXISTED_IGNORE));
        } catch (IOException e) {
            LOG.error("Pack Cloud DB failed.", e);
        }
        // The component is added even after an IOException was logged above.
        components.add(PackageUtil.getCloudDbDesc(RESOURCE_NAME, zones));
    }

    /**
     * Duplicates and blank names are skipped, so the "" that getConfigZone returns on failure
     * never enters the list.
     */
    private void addConfigZone(List<String> zones, String configZone) {
        if (!zones.contains(configZone) && StringUtils.isNoneBlank(configZone)) {
            zones.add(configZone);
        }
    }

    /**
     * Collects distinct zone names from the data-entry files, e.g. two files naming "A" and one
     * naming "B" give [A, B]; a file without the field adds nothing.
     */
    private List<String> getConfigZones(Project project, String resourcePath) {
        LOG.debug("cloudDb resourcePath:{}", resourcePath);
        String dataFilePath = suffixMatch(resourcePath) + RESOURCE_DATA;
        List<String> zones = new ArrayList<>();
        // get zone from dataEntry .json file
        File dataDir;
        File[] dataJsonFiles;

        try {
            dataDir = new File(dataFilePath);
            dataJsonFiles = dataDir.listFiles();
            if (null != dataJsonFiles && dataJsonFiles.length != 0) {
                for (File data : dataJsonFiles) {
                    String dataJsonStr = org.apache.commons.io.FileUtils.readFileToString(data, StandardCharsets.UTF_8);
                    JSONObject dataJson = JsonUtil.parseProcess(dataJsonStr);
                    String zoneName = dataJson.getString(FIELD_CLOUD_DB_ZONE_NAME);
                    if (zoneName != null && !zones.contains(zoneName)) {
                        zones.add(zoneName);
                    }
                }
            }
            // The config file is read only when no data-entry file named a zone.
            if (CollectionUtils.isEmpty(zones)) {
                addConfigZone(zones, getConfigZone(project, resourcePath));
            }
        } catch (IOException e) {
            // Zones gathered before a read failure are still returned, but the config fallback is
            // skipped.
            LOG.error("Parse cloudDbZoneName from Data Entry json files error.", e);
        }
        return zones;
    }

    /**
     * Appends a separator when it is missing, e.g. "/p/db" becomes "/p/db/" on Unix; a path that
     * already ends with one is returned unchanged, and an empty path gives "".
     */
    private String suffixMatch(String resourcePath) {
        if (StringUtils.isEmpty(resourcePath)) {
            LOG.warn("resourcePath is empty.");
            return "";
        }
        if (!File.separator.equals(resourcePath.substring(resourcePath.length() - 1))) {
            resourcePath = resourcePath + File.separator;
        }
        return resourcePath;
    }

    /**
     * Returns "" and logs an event when resourcePath cannot be listed as a directory or the config
     * file is missing.
     */
    private String getConfigZone(Project project, String resourcePath) throws IOException {
        // get zone from the clouddb config file
        String configPath = suffixMatch(resourcePath) + CLOUD_DB_CONFIG;
        // to append separator
        resourcePath = suffixMatch(resourcePath);
        File databaseDir;
        File[] dataJsonFiles;
        databaseDir = new File(resourcePath);
        dataJsonFiles = databaseDir.listFiles();
        if (dataJsonFiles != null) {
            File configFile = new File(configPath);
            if (configFile.exists()) {
                String conStr = org.apache.commons.io.FileUtils.readFileToString(configFile, StandardCharsets.UTF_8);
                JSONObject configJson = JsonUtil.parseProcess(conStr);
                // This is null when the key is absent; addConfigZone then adds nothing.
                return configJson.getString(FIELD_CLOUD_DB_ZONE_NAME_DEFAULT);
            }
        }
        EventLog.error(project, "cloud.db.config.not.exist");
        return "";
    }
}
