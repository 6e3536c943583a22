package com.huawei.bitfun.search.common.utils;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks of requests and settings: each one that fails throws a ValidateFailedException with the
 * caller's message.
 */
public final class CheckerUtils {
    private static final String ID = "_id";

    private static final String ID_REGEXP = "^[_a-z0-9A-Z]{1,128}$";

    private static final String FIELD_NAME_REGEXP = "^[a-zA-Z][-_a-zA-Z0-9]{0,19}$";

    private CheckerUtils() {
    }

    private static void check(boolean valid, String message) {
        if (!valid) {
            throw ExceptionHelper.createValidateFailedException(message);
        }
    }

    public static void checkPatternMatcher(String regex, String value, String message) {
        check(Objects.nonNull(value) && Pattern.matches(regex, value), message);
    }

    public static void checkRange(int value, int min, int max, String message) {
        check(value >= min && value <= max, message);
    }

    /**
     * A blank value passes unless it is required; any other must be an integer in [min, max].
     */
    public static void checkStringToInteger(String value, int min, int max, boolean required, String message) {
        if (StringUtils.isBlank(value)) {
            check(!required, message);
            return;
        }
        try {
            checkRange(Integer.parseInt(value.trim()), min, max, message);
        } catch (NumberFormatException exception) {
            check(false, message);
        }
    }

    public static void checkLength(String value, int min, int max, String message) {
        check(StringUtils.isNotBlank(value) && value.length() >= min && value.length() <= max, message);
    }

    public static void checkPathExists(String path, String message) {
        check(StringUtils.isNotBlank(path) && new File(path).exists(), message);
    }

    public static void checkCollectionNotEmpty(Collection<?> collection, String message) {
        check(Objects.nonNull(collection) && !collection.isEmpty(), message);
    }

    public static void checkCollectionSize(Collection<?> collection, int min, int max, String message) {
        check(Objects.nonNull(collection) && collection.size() >= min && collection.size() <= max, message);
    }

    public static void checkMapNotEmpty(Map<?, ?> map, String message) {
        check(Objects.nonNull(map) && !map.isEmpty(), message);
    }

    public static void checkMapSize(Map<?, ?> map, int min, int max, String message) {
        check(Objects.nonNull(map) && map.size() >= min && map.size() <= max, message);
    }

    /**
     * The key's value must be one of the values; an absent key passes unless it is required.
     */
    public static void checkMapKeyAndValue(Map<String, String> map, String key, boolean required, String message,
            String[] values) {
        if (!map.containsKey(key)) {
            check(!required, message);
            return;
        }
        check(Arrays.asList(values).contains(map.get(key)), message);
    }

    /**
     * Every document has an _id of 1 to 128 letters, digits or underscores.
     */
    public static void checkDocumentIdFormat(List<Map<String, Object>> documents, String message) {
        for (Map<String, Object> document : documents) {
            Object id = document.get(ID);
            check(id instanceof String && Pattern.matches(ID_REGEXP, (String) id), message);
        }
    }

    /**
     * Field names are 1 to 20 letters, digits, underscores or hyphens, starting with a letter;
     * _id is allowed only where the caller allows it.
     */
    public static void checkFieldNameFormat(Collection<String> fieldNames, String message, boolean idAllowed) {
        for (String fieldName : fieldNames) {
            if (idAllowed && ID.equals(fieldName)) {
                continue;
            }
            check(Objects.nonNull(fieldName) && Pattern.matches(FIELD_NAME_REGEXP, fieldName), message);
        }
    }
}
