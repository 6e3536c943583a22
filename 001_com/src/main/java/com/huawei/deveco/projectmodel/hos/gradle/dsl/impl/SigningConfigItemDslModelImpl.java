/*
 * Wraps one named signing-config block of a build script as an editable model. Each accessor asks
 * the inherited block-model helpers for the property stored under a fixed key, so reads and edits
 * go straight to the wrapped element. Keys holding paths use the file-typed helper, the two
 * passwords use the password helper, and the rest are plain properties. Renaming edits the block's
 * name element in place and flags the element as modified.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;

import org.jetbrains.annotations.NotNull;

public final class SigningConfigItemDslModelImpl extends GradleDslBlockModel implements SigningConfigItemDslModel {
    /**
     * The same element handed to the base class, kept here so name and rename can reach its name
     * element directly.
     */
    private final GradlePropertiesDslElement myDslElement;


    public SigningConfigItemDslModelImpl(@NotNull GradlePropertiesDslElement holder) {
        super(holder);
        myDslElement = holder;
    }

    @Override
    public String name() {
        return myDslElement.getName();
    }

    @Override
    public void rename(@NotNull String name) {
        myDslElement.getNameElement().rename(name);
        // Flags the element as changed after its name element is renamed in place.
        myDslElement.setModified();
    }

    @Override
    public ResolvedPropertyModel storeFile() {
        // storeFile, profile and certpath are read as file-typed properties, unlike keyAlias and
        // signAlg.
        return getFileModelForProperty("storeFile");
    }

    @Override
    public PasswordPropertyModel storePassword() {
        // Both passwords go through the password helper, so callers get a PasswordPropertyModel
        // rather than a plain resolved property.
        return getPasswordModelForProperty("storePassword");
    }

    @Override
    public ResolvedPropertyModel keyAlias() {
        return getModelForProperty("keyAlias");
    }

    @Override
    public PasswordPropertyModel keyPassword() {
        return getPasswordModelForProperty("keyPassword");
    }

    @Override
    public ResolvedPropertyModel signAlg() {
        return getModelForProperty("signAlg");
    }

    @Override
    public ResolvedPropertyModel profile() {
        return getFileModelForProperty("profile");
    }

    @Override
    public ResolvedPropertyModel certpath() {
        return getFileModelForProperty("certpath");
    }

    @Override
    public SigningConfigItemDslModel copy() {
        // The new model wraps the very same element, so edits made through the copy change this
        // block too.
        return new SigningConfigItemDslModelImpl(myDslElement);
    }

}
