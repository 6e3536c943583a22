/*
 * Adds a module-level step to package renames of the module package value in config.json. Its
 * rename hook stores the new package name for the module and then refreshes the module's resource
 * table class.
 */
package com.huawei.deveco.res.reference.clazz;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

/**
 * Package rename refactor function of the module package in config.json file.
 */
class JsonModulePackageReferenceProvider extends JsonBasePackageReferenceProvider {
    @Override
    public void beforeRenameElementEnd(Module module, PsiElement psiElement) {
        // Quotes are stripped so the service receives the bare package name.
        String newText = psiElement.getText().replace("\"", "");
        HarmonyProjectService.getInstance(module.getProject()).setModulePackage(module, newText);
        // The refresh runs after the new package is stored.
        ResourceTableClassService.getInstance(module.getProject()).refresh(module);
    }
}
