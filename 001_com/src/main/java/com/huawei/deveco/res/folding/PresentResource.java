package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource reference that folds to the resource's value: the resource (type and display name, such as
 * "String_app_name"), the repository it is looked up in and the folding region (of the referencing element, which
 * callers also pass).
 */
public final class PresentResource {
    /**
     * No resource: the reference does not fold.
     */
    public static final PresentResource NONE = new PresentResource(null, "", null, null, null);

    private final ResourceType myType;

    private final String myName;

    private final LocalResourceRepository myRepository;

    private final FoldingDescriptor myDescriptor;

    public PresentResource(@Nullable ResourceType type, @NotNull String name,
        @Nullable LocalResourceRepository repository, @Nullable FoldingDescriptor descriptor,
        @Nullable PsiElement element) {
        myType = type;
        myName = name;
        myRepository = repository;
        myDescriptor = descriptor;
    }

    @Nullable
    public FoldingDescriptor getDescriptor() {
        return myDescriptor;
    }

    /**
     * The value the reference folds to: the value of the first declaration of the resource, quoted for a string.
     *
     * @return the value, or null when no resource of that name is declared
     */
    @Nullable
    public String getResolvedString() {
        if (myType == null || myRepository == null) {
            return null;
        }
        List<HosResourceItem> items = myRepository.getResources(myType, myName);
        if (items.isEmpty() || items.get(0).getResourceValue() == null) {
            return null;
        }
        String value = items.get(0).getResourceValue().getValue();
        if (value == null) {
            return null;
        }
        return myType == ResourceType.STRING ? "\"" + value + "\"" : value;
    }
}
