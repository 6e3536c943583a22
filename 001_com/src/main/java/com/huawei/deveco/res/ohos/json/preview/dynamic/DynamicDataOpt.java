package com.huawei.deveco.res.ohos.json.preview.dynamic;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Dynamic Data operation interface.
 *
 */
public interface DynamicDataOpt {
    /**
     * dynamic need value.
     *
     * @param module module
     * @param dataString dataString
     * @return List<String> value
     */
    List<String> handle(@NotNull ModuleModel module, String dataString);
}
