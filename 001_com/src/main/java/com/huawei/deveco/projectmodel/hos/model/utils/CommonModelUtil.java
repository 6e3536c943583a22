/*
 * Turns signing-config entries read through a GradleFileFacade into OhosSigningConfig objects,
 * indexes such objects by name, and parses version strings into Integer values.
 * getOhosSigningConfigList builds the list that getSigningConfigMap can take as input, and both
 * drop entries whose name is null or empty. The class keeps no state beyond its string constants,
 * so its methods can be called in any order.
 */
package com.huawei.deveco.projectmodel.hos.model.utils;

import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosMaterial;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CommonModelUtil {
    /**
     * UI语法类型文件名称
     */
    public static final String UI_SYNTAX_JAVA = "java";
    public static final String UI_SYNTAX_JS = "js";
    public static final String UI_SYNTAX_ETS = "ets";
    public static final String DECLARATIVE = "declarative";
    public static final String KEY_FORM = "form";

    /**
     * Returns null instead of throwing for null, empty or non-numeric input: "8" gives 8, while
     * "8a" or " 8" makes parseInt throw and gives null. Callers must check for null before
     * unboxing the result.
     */
    public static Integer parserInteger(String version) {
        if (StringUtil.isEmpty(version)) {
            return null;
        }

        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 获取ohosSigningConfig列表
     *
     * @param buildGradleFacade 对dsl进行Facade封装提供的接口
     * @return ohos格式的signingConfig列表
     */
    public static List<OhosSigningConfig> getOhosSigningConfigList(@NotNull GradleFileFacade buildGradleFacade) {
        List<SigningConfigItemDslModel> signingConfigDslList = buildGradleFacade.getSigningConfigList();

        List<OhosSigningConfig> signingConfigList = new ArrayList<>();
        for (SigningConfigItemDslModel signingConfigItemDslModel : signingConfigDslList) {
            // 无name跳过
            String name = signingConfigItemDslModel.name();
            if (StringUtil.isEmpty(name)) {
                continue;
            }

            // 创建SigningConfig
            OhosSigningConfig ohosSigningConfig = new OhosSigningConfig();

            // 设置name和material
            ohosSigningConfig.setName(name);
            OhosMaterial ohosMaterial = new OhosMaterial();
            // Each material field copies valueAsString of the matching DSL property, so the
            // material holds the raw strings as written, with no checks on them.
            ohosMaterial.setStoreFile(signingConfigItemDslModel.storeFile().valueAsString());
            ohosMaterial.setStorePassword(signingConfigItemDslModel.storePassword().valueAsString());
            ohosMaterial.setKeyAlias(signingConfigItemDslModel.keyAlias().valueAsString());
            ohosMaterial.setKeyPassword(signingConfigItemDslModel.keyPassword().valueAsString());
            ohosMaterial.setSignAlg(signingConfigItemDslModel.signAlg().valueAsString());
            ohosMaterial.setProfile(signingConfigItemDslModel.profile().valueAsString());
            ohosMaterial.setCertpath(signingConfigItemDslModel.certpath().valueAsString());
            ohosSigningConfig.setMaterial(ohosMaterial);

            // 添加到SigningConfig列表中
            signingConfigList.add(ohosSigningConfig);
        }
        // Entries keep the facade's order, minus the unnamed ones; an empty DSL list gives an
        // empty list, not null.
        return signingConfigList;
    }

    /**
     * 把signingConfig列表转为signingConfig的map，key为name，value为signingConfig
     *
     * @param signingConfigList signingConfig列表
     * @return signingConfig的map，key为name，value为signingConfig
     */
    public static Map<String, OhosSigningConfig> getSigningConfigMap(List<OhosSigningConfig> signingConfigList) {
        // A HashMap does not keep the list order. If two configs share a name, the later one
        // overwrites the earlier, so two entries named "debug" leave only the second. A null list
        // throws NullPointerException when the loop starts.
        Map<String, OhosSigningConfig> signingConfigMap = new HashMap<>();
        for (OhosSigningConfig signingConfig : signingConfigList) {
            String name = signingConfig.getName();
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            signingConfigMap.put(name, signingConfig);
        }
        return signingConfigMap;
    }
}
