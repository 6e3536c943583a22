/*
 * Supplies the page names offered under targets[].source.pages. Modules whose API type is
 * "stageMode" get the model's page list, and every other API type gets an empty list.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @description 用于为build-profile中的json文件下的"source"属性下的"pages"属性提供补全提示及补全
 */
public class BuildProfileSourcesPagesProvider extends BuildProfilePagesProvider {

    @Override
    protected List<String> getPagesList(@NotNull OhosModuleModel ohosModuleModel, @NotNull PsiElement psiElement) {
        if (!"stageMode".equals(ohosModuleModel.getApiType())) {
            return new ArrayList<>();
        }
        return ohosModuleModel.getPagesList();
    }
}
