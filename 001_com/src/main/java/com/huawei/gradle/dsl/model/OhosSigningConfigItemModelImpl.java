/*
 * Model for one named signing config entry, exposing its settings by DSL name. storeFile, profile
 * and certpath are read as file properties, storePassword and keyPassword as password properties,
 * and keyAlias and signAlg as plain properties. The class keeps its own typed reference to the
 * element so it can read the name and rename the entry. copy builds a second model over the same
 * element, so edits through either one change the same DSL entry.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;

import org.jetbrains.annotations.NotNull;

/**
 * The implementation of the
 * {@link OhosSigningConfigItemModel} interface.
 */
public final class OhosSigningConfigItemModelImpl extends GradleDslBlockModel implements OhosSigningConfigItemModel {
    /**
     * Held as a GradlePropertiesDslElement so name() and rename() can reach the name element
     * directly.
     */
    private final GradlePropertiesDslElement myDslElement;

    public OhosSigningConfigItemModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
        super(dslElement);
        myDslElement = dslElement;
    }

    @Override
    @NotNull
    public String name() {
        return myDslElement.getName();
    }

    @Override
    public void rename(@NotNull String newName) {
        myDslElement.getNameElement().rename(newName);
        // Marking the element modified lets the rename be picked up when pending changes are
        // applied.
        myDslElement.setModified();
    }

    @Override
    @NotNull
    public ResolvedPropertyModel storeFile() {
        return getFileModelForProperty("storeFile");
    }

    @Override
    @NotNull
    public PasswordPropertyModel storePassword() {
        return getPasswordModelForProperty("storePassword");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel keyAlias() {
        return getModelForProperty("keyAlias");
    }

    @Override
    @NotNull
    public PasswordPropertyModel keyPassword() {
        return getPasswordModelForProperty("keyPassword");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel signAlg() {
        return getModelForProperty("signAlg");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel profile() {
        return getFileModelForProperty("profile");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel certpath() {
        return getFileModelForProperty("certpath");
    }

    @Override
    public OhosSigningConfigItemModel copy() {
        // The new model shares the same element rather than duplicating it, so it is not an
        // independent entry.
        return new OhosSigningConfigItemModelImpl(this.myDslElement);
    }
}
