/*
 * Loads data for the config JSON preview from a numeric file id. loadJsonSchema finds the file's
 * config info, reads four schema providers stored as project user data, and returns the schema
 * from the first provider that accepts the file. Failures come back as JsonSchemaRsp status codes,
 * not exceptions. loadDynamicData resolves the JSON file and its module, then hands the request to
 * DynamicDataOptContext.
 */
package com.huawei.deveco.res.ohos.json.preview;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.preview.dynamic.DynamicDataOptContext;
import com.huawei.deveco.res.ohos.json.schema.ConfigJsonSchemaProvider;
import com.huawei.deveco.res.ohos.json.schema.ConfigJsonSchemaProviderFactory;
import com.huawei.deveco.res.ohos.json.schema.loader.ModuleCheckSchemaFileProvider;
import com.huawei.deveco.res.ohos.json.schema.loader.OhosJsonSchemaProviderFactory;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.preview.BaseConfigJsonFormService;
import com.huawei.deveco.res.preview.ConfigFileInfo;
import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OhJsonPreviewServiceImpl
 *
 */
public class OhJsonPreviewServiceImpl extends BaseConfigJsonFormService {
    private static final Logger LOG = LogLabelUtil.getLogger(OhJsonPreviewServiceImpl.class);

    /**
     * The private constructor means instances come only from getInstance.
     */
    private OhJsonPreviewServiceImpl() {
    }

    public static OhJsonPreviewServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Nullable
    @Override
    public JsonSchemaRsp loadJsonSchema(int fileId) {
        // fileIdMap is inherited state; an id never registered there, or already removed, gives
        // status 2.
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return new JsonSchemaRsp(2);
        }

        Project project = configFileInfo.getProject();
        ConfigJsonSchemaProvider liteSchemaProvider =
            project.getUserData(ConfigJsonSchemaProviderFactory.LITE_CONFIG_SCHEMA_PROVIDER_KEY);
        ConfigJsonSchemaProvider richSchemaProvider =
            project.getUserData(ConfigJsonSchemaProviderFactory.RICH_CONFIG_SCHEMA_PROVIDER_KEY);
        ModuleCheckSchemaFileProvider moduleSchemaProvider =
            project.getUserData(OhosJsonSchemaProviderFactory.MODULE_SCHEMA_PROVIDER_KEY);
        ModuleCheckSchemaFileProvider appSchemaProvider =
            project.getUserData(OhosJsonSchemaProviderFactory.APP_SCHEMA_PROVIDER_KEY);

        // All four providers must be present even though only one is used, so a project missing
        // any of them gets status 1 for every file.
        if (liteSchemaProvider == null || richSchemaProvider == null || moduleSchemaProvider == null
            || appSchemaProvider == null) {
            LOG.warn("failed to find json schema provider");
            return new JsonSchemaRsp(1);
        }

        VirtualFile file = configFileInfo.getConfigFile();
        VirtualFile realJsonSchemaFile;
        String jsonSchemaType;
        // Order sets the winner: a file accepted by both the rich and the module provider gets the
        // rich schema. Every branch except lite reports the type "rich", so the label tells lite
        // apart from the rest, not which provider matched.
        if (richSchemaProvider.isAvailable(file)) {
            jsonSchemaType = "rich";
            realJsonSchemaFile = richSchemaProvider.getSchemaFile();
        } else if (liteSchemaProvider.isAvailable(file)) {
            jsonSchemaType = "lite";
            realJsonSchemaFile = liteSchemaProvider.getSchemaFile();
        } else if (moduleSchemaProvider.isAvailable(file)) {
            jsonSchemaType = "rich";
            realJsonSchemaFile = moduleSchemaProvider.getSchemaFile();
        } else if (appSchemaProvider.isAvailable(file)) {
            jsonSchemaType = "rich";
            realJsonSchemaFile = appSchemaProvider.getSchemaFile();
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "file %s is not a config json file", file.getName()));
            return new JsonSchemaRsp(1);
        }

        // A provider can accept a file yet have no schema file, which is reported separately as
        // status 8.
        if (realJsonSchemaFile == null) {
            LOG.warn("schema file not exists");
            return new JsonSchemaRsp(8);
        }
        return getJsonSchemaRsp(realJsonSchemaFile, jsonSchemaType);
    }

    /**
     * The holder class is initialised only on first access to INSTANCE, and JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final OhJsonPreviewServiceImpl INSTANCE = new OhJsonPreviewServiceImpl();
    }

    @Nullable
    @Override
    public List<String> loadDynamicData(int fileId, @NotNull DynamicDataType type, String value) {
        // getJsonFileByFileId is inherited; an unknown id yields null here rather than an empty
        // list.
        JsonFile jsonFile = getJsonFileByFileId(fileId);
        if (jsonFile == null) {
            return null;
        }

        // 测试目录下的图片和字符串不能在预览上使用
        if ((type == DynamicDataType.ICON_RESOURCE_NAMES || type == DynamicDataType.STRING_RESOURCE_NAMES) &&
            ResourceUtils.isInOhosTestPsiElement(jsonFile)) {
            // An empty list, not null, is returned for these two types when the file lies under a
            // test source tree.
            return new ArrayList<>();
        }

        // Files outside any module return null; dynamic data is always computed per module.
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(jsonFile);
        if (module == null) {
            return null;
        }

        // value is passed through unchanged; how it is used depends on the handler chosen for the
        // type.
        return DynamicDataOptContext.apply(type, module, value);
    }
}
