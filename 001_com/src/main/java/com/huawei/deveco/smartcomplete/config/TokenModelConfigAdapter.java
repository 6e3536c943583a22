/*
 * Supplies the token configuration and model class to the generic ModelConfigAdapter and builds
 * full paths to a model's three files. Each path joins the folder from getModelUnzipFolderPath
 * with the configured file name using the platform separator. When the online configuration cannot
 * be fetched, it posts RetryTokenFlow, which SmartCompleteListener handles by restarting the
 * model.
 */
package com.huawei.deveco.smartcomplete.config;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.ModelConfigAdapter;
import com.huawei.deveco.smartcomplete.config.TokenModelConfig.TokenModel;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

/**
 * token补全模型配置管理。
 */
public class TokenModelConfigAdapter extends ModelConfigAdapter<TokenModel> {
    private final static Logger log = Logger.getInstance(TokenModelConfigAdapter.class);

    @Override
    public TokenModelConfig getConfig() {
        // Returns null when the YAML resource could not be loaded.
        return TokenModelConfig.get();
    }

    @Override
    public Class<TokenModel> getModelClass() {
        return TokenModelConfig.TokenModel.class;
    }

    /**
     * 返回模型主文件全路径。
     *
     * @param model 模型
     * @return 模型主文件全路径，模型为空时返回空字符串
     */
    public String getModelOnnxFullPath(TokenModel model) {
        // A null model gives an empty path instead of throwing; the other two path methods follow
        // the same rule.
        if (model == null) {
            return "";
        }
        // Example on Unix: folder "/m/token" and name "model.onnx" give "/m/token/model.onnx".
        return String.join(File.separator, getModelUnzipFolderPath(model), model.getModelOnnxName());
    }

    /**
     * 返回模型初始化文件全路径。
     *
     * @param model 模型
     * @return 模型初始化文件全路径，模型为空时返回空字符串
     */
    public String getModelInitOnnxFullPath(TokenModel model) {
        if (model == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(model), model.getModelInitOnnxName());
    }

    /**
     * 返回模型配置文件全路径。
     *
     * @param model 模型
     * @return 模型配置文件全路径，模型为空时返回空字符串
     */
    public String getBpeJsonFullPath(TokenModel model) {
        if (model == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(model), model.getBpeJsonName());
    }

    @Override
    public void runGetOnlineConfigFailedAction() {
        EventCenter.INSTANCE.post(new ProjectEvents.RetryTokenFlow());
    }
}
