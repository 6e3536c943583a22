/*
 * Matches a JSON string that names one of the supported resource types and stores that type in the
 * processing context, where ResourceItemProvider reads it. String-array and integer-array types
 * are stored as their element types, string and integer, so completion inside an array offers
 * single values. A single instance holds the base condition; getResourceTypePattern adds to it the
 * list of accepted type names.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.util.Key;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.ObjectPattern;
import com.intellij.util.ProcessingContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceTypePattern extends ObjectPattern<String, ResourceTypePattern>  {
    /**
     * Keyed by the ResourceType class name; the same key object is shared by the pattern that
     * writes it and the provider that reads it.
     */
    public static final Key<ResourceType> RESOURCE_TYPE_KEY = Key.create(ResourceType.class.getName());

    /**
     * Maps an array type to the type of its items; types missing from this map are stored
     * unchanged by accepts.
     */
    private static final Map<ResourceType, ResourceType> RESOURCE_TYPE_MAPPING = new HashMap<>();
    static {
        RESOURCE_TYPE_MAPPING.put(ResourceType.STRARRAY, ResourceType.STRING);
        RESOURCE_TYPE_MAPPING.put(ResourceType.INTARRAY, ResourceType.INTEGER);
    }
    private static final ResourceTypePattern INSTANCE = new ResourceTypePattern();

    private ResourceTypePattern() {
        // The base condition only checks that the value is a String, so no non-string value
        // reaches the type lookup in accepts.
        super(new InitialPatternCondition<>(String.class) {
            @Override
            public boolean accepts(@Nullable Object o, ProcessingContext context) {
                return o instanceof String;
            }

            @Override
            public void append(@NotNull @NonNls StringBuilder builder, String indent) {
                builder.append("string()");
            }
        });
    }

    public static ResourceTypePattern getResourceTypePattern() {
        // The accepted set is built again on each call. It holds seven types and leaves THEME out,
        // because theme values are completed by their own providers.
        Set<String> resourceTypeNames = Stream.of(ResourceType.STRING,
                        ResourceType.COLOR,
                        ResourceType.INTEGER,
                        ResourceType.STRARRAY,
                        ResourceType.INTARRAY,
                        ResourceType.BOOLEAN,
                        ResourceType.FLOAT)
                .map(ResourceType::getName).collect(Collectors.toSet());
        return INSTANCE.oneOf(resourceTypeNames);
    }

    @Override
    public boolean accepts(@Nullable Object o, ProcessingContext context) {
        // The oneOf names are checked by super.accepts, so the context is only written for a value
        // that is in the allowed set.
        boolean accepts = super.accepts(o, context);
        if (accepts && o instanceof String) {
            ResourceType resourceType = ResourceType.fromTypeName((String) o);
            // When fromTypeName knows no type, nothing is stored, so the completion provider later
            // finds no type and offers nothing.
            if (resourceType != null && resourceType != ResourceType.THEME) {
                context.put(RESOURCE_TYPE_KEY, RESOURCE_TYPE_MAPPING.getOrDefault(resourceType, resourceType));
            }
        }
        return accepts;
    }
}
