/*
 * Adds a root tag check to the folder-type check, so a file must both sit in the configured
 * resource folder and have a root tag named exactly myRootTagName.
 */
package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * class of DomFileDescription for SingleRootResourceDomFileDescription
 *
 * @param <T> HosResource
 **/
public abstract class SingleRootResourceDomFileDescription<T extends DomElement>
        extends HosResourceDomFileDescription<T> {
    public SingleRootResourceDomFileDescription(Class<T> rootElementClass, String rootTagName,
                                                @NotNull ResourceFolderType resourceType) {
        super(rootElementClass, rootTagName, resourceType);
    }

    @Override
    public boolean acceptsOtherRootTagNames() {
        return false;
    }

    @Override
    public boolean isMyFile(@NotNull XmlFile file, @Nullable Module module) {
        final XmlTag rootTag = file.getRootTag();
        // The folder check runs first, and a file with no root tag is rejected. For example, a
        // matching folder file with root "shape" fails when myRootTagName is "vector".
        return super.isMyFile(file, module) && rootTag != null && myRootTagName.equals(rootTag.getName());
    }
}
