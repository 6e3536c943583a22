package com.huawei.deveco.projectmgmt.ohos.template.parser;

import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * TemplateParser
 *
 */
public interface TemplateParser {
    /**
     * parse
     *
     * @param metaFile metaFile
     * @param providerId providerId
     * @return TemplateMetaData
     */
    Optional<TemplateMetaData> parse(File metaFile, @NotNull String providerId);
}
