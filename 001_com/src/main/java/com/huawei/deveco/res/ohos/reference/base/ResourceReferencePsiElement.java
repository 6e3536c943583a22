package com.huawei.deveco.res.ohos.reference.base;

import com.huawei.deveco.res.ohos.reference.handler.ResourceReferencePsiConverter;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a reference to a ohos resource. Instances of this class can be inserted into
 * refactorings (such as rename) for finding usages of a resource.
 *
 */
public class ResourceReferencePsiElement extends FakePsiElement {
    private static final long serialVersionUID = -4402503338023414752L;
    /**
     * Both keys are prefixed with this class's canonical name, so they cannot collide with
     * user-data keys that other classes create with the same suffix.
     */
    public static final Key<SearchScope> RESOURCE_CONTEXT_SCOPE =
        Key.create(ResourceReferencePsiElement.class.getCanonicalName() + ".scope");
    public static final Key<PsiElement> RESOURCE_CONTEXT_ELEMENT =
        Key.create(ResourceReferencePsiElement.class.getCanonicalName() + ".element");
    private final ResourceReference resourceReference;
    private final PsiManager psiManager;
    private final PsiElement originElement;
    private final boolean isWritable;
    /**
     * Only withPrefixNameElement sets this. It affects only getName and getPresentableText, never
     * equals or hashCode.
     */
    private boolean isResourceNameWithPrefix = false;

    /**
     * Create a non-writable {@link ResourceReferencePsiElement} for the {@link ResourceReference}.
     *
     * @param resourceReference the resourceReference instance
     * @param psiManager        the psiManager instance
     * @param originElement     origin element which caller provide, it not just a fix {@link PsiElement}
     */
    public ResourceReferencePsiElement(ResourceReference resourceReference,
                                       PsiManager psiManager, @Nullable PsiElement originElement) {
        this(resourceReference, psiManager, originElement,false);
    }

    /**
     * Create a {@link ResourceReferencePsiElement} for a specific {@link ResourceReference}.
     *
     * @param resourceReference the resourceReference instance
     * @param psiManager        the psiManager instance
     * @param originElement     origin element which caller provide, it not just a fix {@link PsiElement}
     * @param isWritable        a flag marked whether it is writable element
     */
    public ResourceReferencePsiElement(ResourceReference resourceReference,
                                       PsiManager psiManager, @Nullable PsiElement originElement,
                                       boolean isWritable) {
        this.resourceReference = resourceReference;
        this.psiManager = psiManager;
        this.originElement = originElement;
        this.isWritable = isWritable;
    }

    /**
     * To create a new {@link ResourceReferencePsiElement} which resource name is with prefix
     *
     * @param element A {@link ResourceReferencePsiElement} for resource
     * @return A new {@link ResourceReferencePsiElement} for resource with prefix
     */
    public static ResourceReferencePsiElement withPrefixNameElement(ResourceReferencePsiElement element) {
        // The copy uses the non-writable constructor and copies no user data, unlike
        // toWritableResourceReferencePsiElement.
        ResourceReferencePsiElement withPrefixNameElement = new ResourceReferencePsiElement(
            element.resourceReference, element.getManager(), element.originElement);
        withPrefixNameElement.isResourceNameWithPrefix = true;
        return withPrefixNameElement;
    }

    /**
     * To get parent elements
     *
     * @return return null
     */
    @Override
    public PsiElement getParent() {
        // This element sits outside any PSI tree, so it has no parent and no containing file.
        // isValid is always true whatever originElement's state is.
        return null;
    }

    /**
     * Obtain an psiManager of the resource
     *
     * @return The psiManager of the resource
     */
    @Override
    public PsiManager getManager() {
        return psiManager;
    }

    /**
     * Checks whether the current element is available.
     *
     * @return Whether the current element is valid
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * isWritable
     *
     * @return isWritable
     */
    @Override
    public boolean isWritable() {
        return isWritable;
    }

    /**
     * Obtain the containingFile of the resource reference
     *
     * @return The containingFile of the resource reference
     */
    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public String getName() {
        // With display name D and resource name N this returns "D_N". Otherwise it returns N
        // alone.
        if (isResourceNameWithPrefix) {
            return this.resourceReference.getType().getDisplayName() + "_" + this.resourceReference.getName();
        } else {
            return resourceReference.getName();
        }
    }


    /**
     * Check if it is equivalent to the reference of another psi element
     *
     * @param another Other psi elements
     * @return Whether or not they are equivalent
     */
    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // The argument is first converted, so a resource file or another element carrying an equal
        // ResourceReference counts as equivalent. An unconvertible element becomes null, which
        // gives false.
        return equals(ResourceReferencePsiConverter.toElement(another));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // The exact class must match, so a subclass instance never equals this class.
        if (object == null || getClass() != object.getClass()) return false;
        ResourceReferencePsiElement that = (ResourceReferencePsiElement) object;
        // Only the reference is compared. Writability, the prefix flag, the origin element and the
        // manager are ignored, so a writable copy equals its source. hashCode hashes the same
        // single field.
        return Objects.equals(resourceReference, that.resourceReference);
    }


    /**
     * Returns a writable ResourceReferencePsiElement for this one. This needs only involve a single level cloning
     * (i.e. cloning the ResourceReferencePsiElement itself) since the nested data structures in ResourceReference do
     * not need to change for the scope of writing back a new resource reference name.
     *
     * @return an equivalent ResourceReferencePsiElement that is writable
     */
    public ResourceReferencePsiElement toWritableResourceReferencePsiElement() {
        ResourceReferencePsiElement copy =
            new ResourceReferencePsiElement(resourceReference, psiManager, originElement, true);
        // This carries over only data stored with putCopyableUserData. Plain user data is not
        // copied.
        copyCopyableDataTo(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceReference);
    }

    public ResourceReference getResourceReference() {
        return resourceReference;
    }

    @Nullable
    @NonNls
    @Override
    public String getPresentableText() {
        // The name comes from getName, so a prefixed element shows "$T:D_N" for type name T.
        return "$" + resourceReference.getType().getName() + ":" + getName();
    }

    public PsiElement getOriginElement() {
        return originElement;
    }
}
