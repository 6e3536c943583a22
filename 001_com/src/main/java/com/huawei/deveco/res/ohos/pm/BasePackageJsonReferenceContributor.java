/*
 * Registers a dependency-path reference provider on both the "dependencies" and the
 * "devDependencies" patterns, built by the pattern factory that a subclass passes to the
 * constructor.
 */
package com.huawei.deveco.res.ohos.pm;

import com.google.common.collect.Lists;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * register reference providers for the dependency paths of a package file, subclasses supply the pattern factory
 *
 */
public abstract class BasePackageJsonReferenceContributor extends PsiReferenceContributor {
    private final BasePackageJsonPatternFactory factory;

    public BasePackageJsonReferenceContributor(BasePackageJsonPatternFactory factory) {
        this.factory = factory;
    }

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        List<PsiElementPattern.Capture<? extends PsiElement>> classCaptures = Lists.newArrayList();
        classCaptures.add(factory.createDependenciesPathCapture());
        classCaptures.add(factory.createDevDependenciesPathCapture());
        // Each of the two patterns gets its own new provider instance, so the provider holds no
        // state shared between them.
        classCaptures.forEach(capture -> registrar
                .registerReferenceProvider(capture, new PackageJsonDependenciesPathReferenceProvider()));
    }
}
