/*
 * Supplies the page list for an ability's "pages" field to the base pages provider. Only modules
 * whose API type is "faMode" get any pages. The provider reads the ability name from the
 * surrounding PSI, looks for the first JS component with that name and returns that component's
 * pages.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * BuildProfileAbilitiesPagesProvider
 * Provides auto completion for the "pages" field inside 'abilities' field.
 *
 */
public class BuildProfileAbilitiesPagesProvider extends BuildProfilePagesProvider {
    @Override
    protected List<String> getPagesList(@NotNull OhosModuleModel ohosModuleModel,
        @NotNull PsiElement psiElement) {
        // The literal is on the left, so a null API type also lands here and yields an empty list.
        if (!"faMode".equals(ohosModuleModel.getApiType())) {
            return new ArrayList<>();
        }
        return getJsPages(ohosModuleModel, psiElement);
    }

    private List<String> getJsPages(OhosModuleModel ohosModuleModel, PsiElement psiElement) {
        String name = ProfileUtils.getAbilitiesName(psiElement);
        // A null component list, no component with a matching name, or a null page list from the
        // match each end in an empty list. If several components share the name, only the first
        // one counts.
        return Optional.ofNullable(ohosModuleModel.getOhosJsComponent())
            .orElse(new ArrayList<>()).stream()
            .filter(ohosJsComponent -> isCurrentJsComponent(ohosJsComponent, name))
            .findFirst()
            .map(OhosJsComponent::getPages)
            .orElse(new ArrayList<>());
    }

    private boolean isCurrentJsComponent(OhosJsComponent ohosJsComponent, String name) {
        // An empty or null ability name matches no component, so no pages are offered.
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        return StringUtil.equals(ohosJsComponent.getName(), name);
    }
}
