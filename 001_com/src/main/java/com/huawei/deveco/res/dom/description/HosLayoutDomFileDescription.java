/*
 * Describes layout DOM files whose root element extends LayoutElement. The inherited isMyFile
 * accepts a file found in a layout, media or profile resource folder.
 */
package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.layout.LayoutElement;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

/**
 * Class to describe layout dom file.
 *
 * @param <T> HosResource class.
 */
public class HosLayoutDomFileDescription<T extends LayoutElement> extends HosResourceDomFileDescription<T> {
    public HosLayoutDomFileDescription(@NotNull Class<T> rootElementClass, @NotNull String rootTagName) {
        super(rootElementClass, rootTagName, EnumSet.of(ResourceFolderType.LAYOUT,
                ResourceFolderType.MEDIA,
                ResourceFolderType.PROFILE));
    }
}
