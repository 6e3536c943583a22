/*
 * Shared checks and path helpers for template parsers. isValidMetaData rejects metadata that lacks
 * a required field, and getImagePath finds image files relative to the directory that holds the
 * metadata file, using getTemplateRoot to locate that directory.
 */
package com.huawei.deveco.projectmgmt.ohos.template.parser;

import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * AbstractTemplateParser
 *
 */
public abstract class AbstractTemplateParser implements TemplateParser {
    private static final Logger LOGGER = Logger.getInstance(AbstractTemplateParser.class);

    /**
     * isValidMetaData
     *
     * @param metaData metaData
     * @return metaData is valid or invalid
     */
    protected boolean isValidMetaData(TemplateMetaData metaData) {
        // Checks run in a fixed order and stop at the first empty field, so each call logs at most
        // one warning. Null and "" both count as empty. The log text uses the JSON key names
        // globalsFile and recipeFile, which feed the parameter and command files.
        if (StringUtil.isEmpty(metaData.getId())) {
            LOGGER.warn("metaData: id is empty");
            return false;
        }
        if (StringUtil.isEmpty(metaData.getCategory())) {
            LOGGER.warn("metaData: category is empty");
            return false;
        }
        if (StringUtil.isEmpty(metaData.getParameterFile())) {
            LOGGER.warn("metaData: globalsFile is empty");
            return false;
        }
        if (StringUtil.isEmpty(metaData.getCommandFile())) {
            LOGGER.warn("metaData: recipeFile is empty");
            return false;
        }
        return true;
    }

    /**
     * getTemplateRoot
     *
     * @param metaFile metaFile
     * @return meta data file root path
     * @throws IOException exception
     */
    protected Path getTemplateRoot(File metaFile) throws IOException {
        Path path = metaFile.toPath();
        Path parent = path.getParent();
        // A metadata path with no directory part, such as a bare "template.json", has no parent,
        // so callers get an IOException rather than a null root.
        if (parent == null) {
            throw new IOException("metaFile does not have a parent file");
        }
        return parent;
    }

    /**
     * getImagePath
     *
     * @param relativePath relativePath
     * @param metaFile metaFile
     * @return the absolute path of the relative path
     * @throws IOException exception
     */
    protected String getImagePath(String relativePath, File metaFile) throws IOException {
        if (StringUtil.isEmpty(relativePath)) {
            return "";
        }
        // Example: root /t with "img/../icon.png" normalizes to /t/icon.png. Under Path.resolve,
        // an absolute relativePath replaces the root.
        Path imagePath = getTemplateRoot(metaFile).resolve(relativePath).normalize();
        // A file that does not exist yields "" just like empty input, so callers see a single "no
        // image" value.
        if (Files.notExists(imagePath)) {
            return "";
        }
        return imagePath.toString();
    }

}
