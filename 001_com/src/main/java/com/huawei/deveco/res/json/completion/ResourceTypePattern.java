/*
 * Matches a resource type name string and, on success, records in the processing context which
 * ResourceType completion should list. getResourceTypePattern narrows the shared base instance to
 * seven type names. accepts runs the inherited conditions and, when they pass, stores the type,
 * with array types replaced by their element type. ResourceItemProvider reads the stored value
 * back through RESOURCE_TYPE_KEY.
 */
package com.huawei.deveco.res.json.completion;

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

/**
 * ResourceType pattern
 */
public final class ResourceTypePattern extends ObjectPattern<String, ResourceTypePattern> {
    /**
     * Context key under which accepts stores the matched type, named after the ResourceType class.
     */
    public static final Key<ResourceType> RESOURCE_TYPE_KEY = Key.create(ResourceType.class.getName());
    /**
     * Maps an array type to its element type, so a string array value refers to string resources
     * and an int array value to integer resources. Types without an entry map to themselves.
     */
    private static final Map<ResourceType, ResourceType> RESOURCE_TYPE_MAPPING = new HashMap<>();
    private static final ResourceTypePattern INSTANCE = new ResourceTypePattern();
    static {
        RESOURCE_TYPE_MAPPING.put(ResourceType.STRARRAY, ResourceType.STRING);
        RESOURCE_TYPE_MAPPING.put(ResourceType.INTARRAY, ResourceType.INTEGER);
    }

    private ResourceTypePattern() {
        // The base condition accepts any String, and its description text is "string()".
        super(new InitialPatternCondition<>(String.class) {
            @Override
            public boolean accepts(@Nullable Object it, ProcessingContext context) {
                return it instanceof String;
            }

            @Override
            public void append(@NotNull @NonNls StringBuilder result, String indent) {
                result.append("string()");
            }
        });
    }

    public static ResourceTypePattern getResourceTypePattern() {
        // The set is rebuilt on each call; oneOf restricts matches to exactly these names.
        Set<String> resourceTypeNames = Stream.of(
                ResourceType.STRING, ResourceType.COLOR, ResourceType.INTEGER, ResourceType.STRARRAY, ResourceType.INTARRAY,
                ResourceType.BOOLEAN, ResourceType.FLOAT
        ).map(ResourceType::getName).collect(Collectors.toSet());
        return INSTANCE.oneOf(resourceTypeNames);
    }

    @Override
    public boolean accepts(@Nullable Object of, ProcessingContext context) {
        boolean hasMatched = super.accepts(of, context);
        // The type is stored only after a successful match, only when fromTypeName resolves the
        // string, and never for THEME; for STRARRAY the stored value is STRING.
        if (hasMatched && of instanceof String) {
            ResourceType resourceType = ResourceType.fromTypeName((String) of);
            if (resourceType != null && resourceType != ResourceType.THEME) {
                context.put(RESOURCE_TYPE_KEY, RESOURCE_TYPE_MAPPING.getOrDefault(resourceType, resourceType));
            }
        }
        return hasMatched;
    }
}
