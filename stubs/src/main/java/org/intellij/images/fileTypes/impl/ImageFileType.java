// Stand-in for the Images plug-in's file type of image files (binary, no language).
package org.intellij.images.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

/**
 * A single shared binary file type for images, named Image, defaulting to png.
 */
public final class ImageFileType implements FileType {
    public static final ImageFileType INSTANCE = new ImageFileType();

    private ImageFileType() {
    }

    @Override
    public String getName() {
        return "Image";
    }

    @Override
    public String getDescription() {
        return "Image";
    }

    @Override
    public String getDefaultExtension() {
        return "png";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public boolean isBinary() {
        return true;
    }
}
