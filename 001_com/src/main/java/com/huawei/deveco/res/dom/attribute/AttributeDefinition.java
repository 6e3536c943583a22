package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An attribute the SDK's attribute files declare: its formats, the values of an enum or bit
 * attribute with their descriptions, whether it is required or deprecated, and its description
 * (per styleable it is declared in).
 */
public class AttributeDefinition {
    private final ResourceReference myResourceReference;

    private final Set<AttributeFormat> myFormats = EnumSet.noneOf(AttributeFormat.class);

    private final Map<ResourceReference, String> myDescriptions = new HashMap<>();

    private String myGlobalDescription;

    private Map<String, Integer> myValueMappings = Collections.emptyMap();

    private Map<String, String> myValueDescriptions = Collections.emptyMap();

    private Map<String, Boolean> myValueDeprecated = Collections.emptyMap();

    private boolean myRequired;

    private boolean myDeprecated;

    /**
     * An attribute of the namespace.
     *
     * @param namespace the namespace
     * @param name the attribute's name
     * @param formats its formats, or null for none yet
     */
    public AttributeDefinition(@NotNull ResourceNamespace namespace, @NotNull String name,
        @Nullable Set<AttributeFormat> formats) {
        myResourceReference = ResourceReference.attr(namespace, name);
        if (formats != null) {
            myFormats.addAll(formats);
        }
    }

    @NotNull
    public ResourceReference getResourceReference() {
        return myResourceReference;
    }

    @NotNull
    public String getName() {
        return myResourceReference.getName();
    }

    @NotNull
    public Set<AttributeFormat> getFormats() {
        return Collections.unmodifiableSet(myFormats);
    }

    public void addFormats(@NotNull Set<AttributeFormat> formats) {
        myFormats.addAll(formats);
    }

    /**
     * Sets the description the attribute has in a styleable (or everywhere, for null).
     *
     * @param description the description
     * @param parentStyleable the styleable, or null
     */
    public void setDescription(@NotNull String description, @Nullable ResourceReference parentStyleable) {
        if (parentStyleable == null) {
            myGlobalDescription = description;
        } else {
            myDescriptions.put(parentStyleable, description);
        }
    }

    /**
     * The description the attribute has in the styleable, else its description everywhere.
     *
     * @param parentStyleable the styleable, or null
     * @return the description, or null
     */
    @Nullable
    public String getDescription(@Nullable ResourceReference parentStyleable) {
        String description = parentStyleable == null ? null : myDescriptions.get(parentStyleable);
        if (description == null) {
            description = myGlobalDescription;
        }
        if (description == null && !myDescriptions.isEmpty()) {
            description = myDescriptions.values().iterator().next();
        }
        return description;
    }

    public void setValueMappings(@NotNull Map<String, Integer> valueMappings) {
        myValueMappings = valueMappings;
    }

    /**
     * The values an enum or bit attribute takes.
     *
     * @return the values
     */
    @NotNull
    public String[] getValues() {
        return myValueMappings.keySet().toArray(new String[0]);
    }

    public void setValueDescriptions(@NotNull Map<String, String> valueDescriptions) {
        myValueDescriptions = valueDescriptions;
    }

    @Nullable
    public String getValueDescription(@NotNull String value) {
        return myValueDescriptions.get(value);
    }

    public void setValueDeprecated(@NotNull Map<String, Boolean> valueDeprecated) {
        myValueDeprecated = valueDeprecated;
    }

    public boolean isValueDeprecated(@NotNull String value) {
        return Boolean.TRUE.equals(myValueDeprecated.get(value));
    }

    public boolean getRequired() {
        return myRequired;
    }

    public void setRequired(boolean required) {
        myRequired = required;
    }

    public boolean isDeprecated() {
        return myDeprecated;
    }

    public void setDeprecated(boolean deprecated) {
        myDeprecated = deprecated;
    }
}
