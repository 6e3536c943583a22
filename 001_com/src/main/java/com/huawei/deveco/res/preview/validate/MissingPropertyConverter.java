/*
 * Handles JSON schema compliance highlights that report missing required properties, splitting one
 * highlight into one ReportedValidation per named property. Each entry's path is the highlight's
 * JSON path plus "/" and the property name, and its message reads "property 'x' is required".
 * Names are parsed from the description text after the singular or plural prefix. When the JSON
 * path cannot be computed, nothing is reported for the highlight.
 */
package com.huawei.deveco.res.preview.validate;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Missing Property Converter
 */
public class MissingPropertyConverter extends AbstractValidationConverter {

    private static final Logger LOGGER = LogLabelUtil.getLogger(MissingPropertyConverter.class);
    /**
     * Only highlights from this inspection tool id qualify; Objects.equals also makes a null tool
     * id a non-match.
     */
    private static final String JSON_SCHEMA_INSPECTION_TOOL_ID = "JsonSchemaCompliance";
    private static final String MISSING_REQUIRED_PROPERTIES_PREFIX = "Missing required properties";
    private static final String MISSING_REQUIRED_PROPERTY_PREFIX = "Missing required property";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public MissingPropertyConverter(PsiFile myFile) {
        super(myFile);
    }

    @Override
    public boolean isAcceptable(HighlightInfo highlightInfo) {
        String description = highlightInfo.getDescription();
        // Both conditions are needed, since other schema messages from the same tool go to the
        // common converter instead.
        return Objects.equals(highlightInfo.getInspectionToolId(), JSON_SCHEMA_INSPECTION_TOOL_ID)
            && (description.startsWith(MISSING_REQUIRED_PROPERTIES_PREFIX)
            || description.startsWith(MISSING_REQUIRED_PROPERTY_PREFIX));
    }

    @NotNull
    @Override
    public List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String tooltipId) {
        String description = highlightInfo.getDescription();
        String[] missingRequiredProperties = getMissingRequiredProperties(description);
        // The array is empty only when neither prefix matches; a matched prefix always yields at
        // least one entry, because split returns one element even for empty text.
        if (missingRequiredProperties.length > 0) {
            List<ReportedValidation> reportedValidations
                = convertMissingPropertyValidation(missingRequiredProperties, highlightInfo, tooltipId);
            // Null means the JSON path was empty, and every property of this highlight is then
            // dropped rather than reported without a path.
            if (reportedValidations == null) {
                LOGGER.warn("unable to get validation for missing property");
                return Collections.emptyList();
            }
            return reportedValidations;
        }
        return Collections.emptyList();
    }

    @Nullable
    private List<ReportedValidation> convertMissingPropertyValidation(String[] missingRequiredProperties,
                                                                     HighlightInfo highlightInfo, String tooltipId) {
        String jsonPath = getJsonPath(highlightInfo);
        if (jsonPath.length() == 0) {
            LOGGER.warn("failed to calculate json path");
            return null;
        }
        List<ReportedValidation> reportedValidations = new LinkedList<>();
        for (String missingRequiredProperty : missingRequiredProperties) {
            // For example a highlight path of "/a" and property name yields "/a/name".
            String path = jsonPath + "/" + missingRequiredProperty;
            ReportedValidation reportedValidation = new ReportedValidation(highlightInfo.getSeverity()
                .getName(), path, String.format(Locale.ENGLISH, "property '%s' is required",
                missingRequiredProperty), tooltipId);
            reportedValidations.add(reportedValidation);
        }
        return reportedValidations;
    }

    @NotNull
    private String[] getMissingRequiredProperties(String description) {
        String missingRequiredProperties;
        if (description.startsWith(MISSING_REQUIRED_PROPERTIES_PREFIX)) {
            // For "Missing required properties 'a', 'b'" this leaves " 'a', 'b'".
            missingRequiredProperties = StringUtils.substring(description,
                MISSING_REQUIRED_PROPERTIES_PREFIX.length());
        } else if (description.startsWith(MISSING_REQUIRED_PROPERTY_PREFIX)) {
            missingRequiredProperties = StringUtils.substring(description,
                MISSING_REQUIRED_PROPERTY_PREFIX.length());
        } else {
            return EMPTY_STRING_ARRAY;
        }
        // Continuing the example, splitting on commas gives " 'a'" and " 'b'".
        String[] properties = missingRequiredProperties.split(",");
        for (int i = 0; i < properties.length; i++) {
            // Dropping two leading characters, a space and a quote, plus the trailing quote turns
            // " 'a'" into "a"; this assumes every item has that shape, and StringUtils.substring
            // clamps out-of-range indices instead of throwing.
            properties[i] = StringUtils.substring(properties[i], 2, properties[i].length() - 1);
        }
        return properties;
    }
}
