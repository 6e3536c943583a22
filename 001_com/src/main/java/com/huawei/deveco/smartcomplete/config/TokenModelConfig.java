/*
 * Loads the token model configuration once from a YAML resource file and exposes it through a
 * lazily initialized holder. Each TokenModel entry adds the file names of its BPE JSON, main ONNX
 * and init ONNX files, which TokenModelConfigAdapter joins to the model's unzip folder to build
 * full paths.
 */
package com.huawei.deveco.smartcomplete.config;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelConfig;
import com.huawei.deveco.common.model.ModelType;
import com.huawei.deveco.common.utils.YamlUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * token补全配置。
 */
public class TokenModelConfig extends ModelConfig<TokenModelConfig.TokenModel> {
    private final static Logger log = Logger.getInstance(TokenModelConfig.class);
    private static final String CONFIG_FILE = "completeConfig/tokenModelConfig.yaml";

    private TokenModelConfig() {
    }

    @Override
    public List<TokenModel> getModelList() {
        return super.getModelList();
    }

    @Override
    public void setModelList(List<TokenModel> modelList) {
        super.setModelList(modelList);
    }

    /**
     * 读取本地YAML形式的模型配置文件，保存在内存中。
     */
    private static class ConfigBuilder {
        private final static TokenModelConfig CONFIG;

        static {
            log.info("start init TokenModelConfig.");
            Optional<TokenModelConfig> instance =
                YamlUtils.INSTANCE.readResourceFile(CONFIG_FILE, TokenModelConfig.class);
            // If the resource cannot be read, CONFIG stays null and every get() returns null for
            // the rest of the run.
            CONFIG = instance.orElse(null);
        }
    }

    /**
     * 获取实例。
     *
     * @return 模型配置管理对象
     */
    public static synchronized TokenModelConfig get() {
        return ConfigBuilder.CONFIG;
    }

    /**
     * token模型配置数据
     **/
    @Getter
    @Setter
    @EqualsAndHashCode(callSuper = true)
    public static class TokenModel extends Model {
        private String bpeJsonName;
        private String modelOnnxName;
        private String modelInitOnnxName;

        @Override
        public ModelType getModelType() {
            // Fixed to TOKEN for every entry, whatever the YAML contains.
            return ModelType.TOKEN;
        }
    }
}
