/*
 * Serves the form-based config.json editor with schema text and option lists for a file registered
 * under an integer id. loadJsonSchema finds the file info in the inherited fileIdMap and takes the
 * two schema providers from project user data. It prefers the rich provider over the lite one and
 * reads the chosen schema document's text inside a read action. Failures come back as a
 * JsonSchemaRsp with a numeric code, or as null when the schema file has no document.
 * loadDynamicData finds the file's module and delegates to DynamicDataOptContext. A holder class
 * creates the single instance lazily.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.json.preview.dynamic.DynamicDataOptContext;
import com.huawei.deveco.res.json.schema.HarmonyConfigSchemaProvider;
import com.huawei.deveco.res.json.schema.HarmonyJsonSchemaProviderFactory;
import com.huawei.deveco.res.preview.BaseConfigJsonFormService;
import com.huawei.deveco.res.preview.ConfigFileInfo;
import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.preview.comm.protocol.JsonSchemaRsp;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HosConfigJsonFormServiceImpl
 * 提供默认编辑模式下的HosConfigJson服务
 */
public class HosConfigJsonFormServiceImpl extends BaseConfigJsonFormService {
    private static final Logger LOG = Logger.getInstance(HosConfigJsonFormServiceImpl.class);

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private HosConfigJsonFormServiceImpl() {
    }

    /**
     * getInstance
     *
     * @return HosConfigJsonFormServiceImpl
     */
    public static HosConfigJsonFormServiceImpl getInstance() {
        // The instance is created when SingletonHolder is first loaded, and class initialization
        // guarantees one instance even under concurrent first calls.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加载与文件关联的json schema文件
     *
     * @param fileId 文件关联Id
     * @return json schema内容或加载失败
     */
    @Override
    @Nullable
    public JsonSchemaRsp loadJsonSchema(int fileId) {
        // An id with no registered file info gives code 2.
        ConfigFileInfo configFileInfo = fileIdMap.get(fileId);
        if (configFileInfo == null) {
            return new JsonSchemaRsp(2);
        }
        Project project = configFileInfo.getProject();
        VirtualFile configFile = configFileInfo.getConfigFile();
        HarmonyConfigSchemaProvider liteSchemaProvider = project.getUserData(HarmonyJsonSchemaProviderFactory.LITE_CONFIG_SCHEMA_PROVIDER_KEY);
        HarmonyConfigSchemaProvider richSchemaProvider = project.getUserData(HarmonyJsonSchemaProviderFactory.RICH_CONFIG_SCHEMA_PROVIDER_KEY);
        // Both providers must be present; if either is missing the result is code 1, even if the
        // other could have served the file.
        if (liteSchemaProvider == null || richSchemaProvider == null) {
            LOG.warn("failed to find json schema provider");
            return new JsonSchemaRsp(1);
        }
        VirtualFile schemaFile;
        String schemaType;
        // The rich provider is checked first, so a file that both providers accept gets the rich
        // schema and the type label "rich".
        if (richSchemaProvider.isAvailable(configFile)) {
            schemaFile = richSchemaProvider.getSchemaFile();
            schemaType = "rich";
        } else if (liteSchemaProvider.isAvailable(configFile)) {
            schemaFile = liteSchemaProvider.getSchemaFile();
            schemaType = "lite";
        } else {
            // Neither provider accepts the file: code 1, the same code as missing providers but
            // with a different log message.
            LOG.warn(String.format(Locale.ENGLISH, "file %s is not a config json file", configFile.getName()));
            return new JsonSchemaRsp(1);
        }
        // A provider without a schema file gives code 8.
        if (schemaFile == null) {
            LOG.warn("schema file not exists");
            return new JsonSchemaRsp(8);
        }

        // Document access runs inside a read action; a schema file with no document returns null
        // rather than a coded response, so callers must handle both null and the codes.
        return ReadAction.compute(() -> {
            Document document = FileDocumentManager.getInstance().getDocument(schemaFile);
            if (document == null) {
                return null;
            }
            // Code 0 carries the full schema text and the "rich" or "lite" label chosen above.
            return new JsonSchemaRsp(0, document.getText(), schemaType);
        });
    }

    /**
     * 加载选项列表
     *
     * @param fileId 文件关联Id
     * @param type   动态数据资源类型
     * @param args   可选参数，与动态数据资源类型相关
     * @return 选项列表
     */
    @Override
    @Nullable
    public List<String> loadDynamicData(int fileId, @NotNull DynamicDataType type, String args) {
        JsonFile psiFile = getJsonFileByFileId(fileId);
        if (psiFile == null) {
            // A file that cannot be found, or one outside any module, gives null rather than an
            // empty list.
            return null;
        }
        Module module = ModuleUtil.findModuleForFile(psiFile);
        if (module == null) {
            return null;
        }
        // DynamicDataOptContext builds the options from the data type, the module and the optional
        // args.
        return DynamicDataOptContext.apply(type, module, args);
    }

    /**
     * SingletonHolder
     */
    private static class SingletonHolder {
        private static final HosConfigJsonFormServiceImpl INSTANCE = new HosConfigJsonFormServiceImpl();
    }
}
