/*
 * Base DOM file description that ties a root element class and root tag name to a set of resource
 * folder types. isMyFile accepts an XML file when HosResourceUtil reports it belongs to any one of
 * those types; the module argument is ignored. Subclasses pick the types through either
 * constructor, and the single-type constructor wraps its value in a one-element set.
 */
package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for dom file description
 *
 * @param <T> Resource Type
 **/
public abstract class HosResourceDomFileDescription<T extends DomElement> extends DomFileDescription<T> {
    private final EnumSet<ResourceFolderType> myResourceType;

    /**
     * constructor
     *
     * @param rootElementClass RootElementClass
     * @param rootTagName rootTagName
     * @param resourceTypes resourceTypes
     */
    public HosResourceDomFileDescription(Class<T> rootElementClass, String rootTagName,
                                         @NotNull EnumSet<ResourceFolderType> resourceTypes) {
        super(rootElementClass, rootTagName);
        // Copying keeps later changes to the caller's set from changing which files match.
        myResourceType = EnumSet.copyOf(resourceTypes);
    }

    public HosResourceDomFileDescription(Class<T> rootElementClass, String rootTagName,
                                         @NotNull ResourceFolderType resourceType) {
        this(rootElementClass, rootTagName, EnumSet.of(resourceType));
    }

    @Override
    public boolean isMyFile(@NotNull XmlFile file, @Nullable Module module) {
        // Stops at the first matching folder type; an empty set matches no file.
        for (ResourceFolderType folderType : myResourceType) {
            if (HosResourceUtil.isResourceOfType(file, folderType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored set itself, so changes made by a caller change what isMyFile accepts.
     */
    public EnumSet<ResourceFolderType> getResourceType() {
        return myResourceType;
    }
}
