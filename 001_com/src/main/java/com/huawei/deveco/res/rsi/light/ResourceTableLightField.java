package com.huawei.deveco.res.rsi.light;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightFieldBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A field of a generated ResourceTable class: {@code public static final int TYPE_NAME}, e.g. String_app_name for the
 * string resource app_name, with the resource's id as its value.
 */
public class ResourceTableLightField extends LightFieldBuilder {
    private final int myId;

    /**
     * A field of a ResourceTable class.
     *
     * @param name the field's name (the resource type's display name, '_', the resource name)
     * @param context the ResourceTable class
     * @param type the field's type
     * @param id the resource id
     */
    public ResourceTableLightField(@NotNull String name, @NotNull PsiClass context, @NotNull PsiType type, int id) {
        super(name, type, context);
        myId = id;
        setContainingClass(context);
        setModifiers(PsiModifier.PUBLIC, PsiModifier.STATIC, PsiModifier.FINAL);
    }

    public int getId() {
        return myId;
    }

    /**
     * The key of the resource in the repositories: the field's whole name, type prefix included (String_app_name).
     *
     * @return the resource's key
     */
    @NotNull
    public String getResourceName() {
        return getName();
    }

    /**
     * The type of the resource, from the field name's prefix.
     *
     * @return the type, or null when the prefix names none
     */
    @Nullable
    public ResourceType getResourceType() {
        String name = getName();
        int index = name.indexOf('_');
        if (index < 0) {
            return null;
        }
        String prefix = name.substring(0, index);
        for (ResourceType type : ResourceType.values()) {
            if (type.getDisplayName().equals(prefix)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The name of the resource, after the type's prefix.
     *
     * @return the resource name
     */
    @NotNull
    public String getOriginalResourceName() {
        String name = getName();
        return name.substring(name.indexOf('_') + 1);
    }
}
