/*
 * Loads the API model settings once from the bundled YAML resource named by CONFIG_FILE and
 * exposes them as one shared instance. Each ApiModel entry carries the file names of a graph ONNX
 * file, a decoder ONNX file, a BPE JSON file and three vocabulary text files, and always reports
 * the API model type.
 */
package com.huawei.deveco.pacore.config;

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

public class ApiModelConfig extends ModelConfig<ApiModelConfig.ApiModel> {
    private static final Logger log = Logger.getInstance(ApiModelConfig.class);
    private static final String CONFIG_FILE = "completeConfig/apiModelConfig.yaml";

    private ApiModelConfig() {
    }

    @Override
    public List<ApiModel> getModelList() {
        return super.getModelList();
    }

    @Override
    public void setModelList(List<ApiModel> modelList) {
        super.setModelList(modelList);
    }

    /**
     * The holder class initialises on the first call, so the YAML is read only once. If reading
     * yields an empty Optional, this returns null on that call and on every later call, so callers
     * must check for null.
     */
    public static synchronized ApiModelConfig get() {
        return ConfigBuilder.CONFIG;
    }

    private static class ConfigBuilder {
        private static final ApiModelConfig CONFIG;

        static {
            log.info("start init ApiModelConfig.");
            Optional<ApiModelConfig> instance = YamlUtils.INSTANCE.readResourceFile(CONFIG_FILE, ApiModelConfig.class);
            CONFIG = instance.orElse(null);
        }
    }

    @Getter
    @Setter
    @EqualsAndHashCode(callSuper = true)
    public static class ApiModel extends Model {
        private String graphOnnxName;
        private String decoderOnnxName;
        private String bpeJsonName;
        private String inputVocabularyTxtName;
        private String outputVocabularyTxtName;
        private String variableNameVocabularyTxtName;

        @Override
        public ModelType getModelType() {
            return ModelType.API;
        }
    }
}
