/*
 * Wraps one resource reference as a fake PSI element so that find usages and rename treat every
 * form of that resource as a single target. The static create method turns an incoming element
 * into a reference through toReference. toReference tries, in order, ResourceTable fields, the two
 * element-entry wrappers, id wrappers, and files or string literals, which may first be unwrapped.
 * For a JSON literal that is not a reference, it falls back to declaredName. Equality rests only
 * on the reference, so the renamed and writable copies still match the original. isEquivalentTo
 * lets plain PSI elements match after create converts them.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.ResourceWrapperBase;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource of a module (legacy, or OpenHarmony for its element entries) as one element, whatever stands for it: a
 * ResourceTable field, a reference {@code $string:app_name} in JSON or XML, the entry that declares it in an element
 * file, or its file. Find usages and rename work on it; its name is the resource's name, or the field's name
 * ({@link #withPrefixNameElement}) or the id's declaration ({@link #withIdDefinitionElement}) where the usages are
 * searched by that text.
 */
public class ResourceReferencePsiElement extends FakePsiElement {
    /**
     * Each key's name is this class's canonical name plus a suffix, which keeps it apart from keys
     * that other classes create.
     */
    public static final Key<SearchScope> RESOURCE_CONTEXT_SCOPE =
        Key.create(ResourceReferencePsiElement.class.getCanonicalName() + ".scope");

    public static final Key<PsiElement> RESOURCE_CONTEXT_ELEMENT =
        Key.create(ResourceReferencePsiElement.class.getCanonicalName() + ".element");

    /**
     * This is the only field that equals and hashCode look at.
     */
    private final ResourceReference resourceReference;

    private final PsiManager psiManager;

    /**
     * This is the element that create was given, or null. Every copy made below carries it over
     * unchanged.
     */
    private final PsiElement originElement;

    /**
     * The three-argument constructor sets this to false. Only
     * toWritableResourceReferencePsiElement builds a copy with true, and the named copies keep
     * whatever their source had.
     */
    private final boolean isWritable;

    /**
     * This field is not final because withPrefixNameElement and withIdDefinitionElement overwrite
     * it after construction. getName returns it.
     */
    private String searchName;

    public ResourceReferencePsiElement(@NotNull ResourceReference resourceReference, @NotNull PsiManager psiManager,
        @Nullable PsiElement originElement) {
        this(resourceReference, psiManager, originElement, false);
    }

    public ResourceReferencePsiElement(@NotNull ResourceReference resourceReference, @NotNull PsiManager psiManager,
        @Nullable PsiElement originElement, boolean isWritable) {
        this.resourceReference = resourceReference;
        this.psiManager = psiManager;
        this.originElement = originElement;
        this.isWritable = isWritable;
        // The search name starts as the bare resource name, such as app_name, until a named copy
        // replaces it.
        searchName = resourceReference.getName();
    }

    /**
     * The resource an element stands for, or null when it stands for none.
     *
     * @param element an element
     * @return the resource's element
     */
    @Nullable
    public static ResourceReferencePsiElement create(@Nullable PsiElement element) {
        // A null argument casts to null, and an existing element is returned as it is rather than
        // wrapped again, so calling create on its own result changes nothing.
        if (element == null || element instanceof ResourceReferencePsiElement) {
            return (ResourceReferencePsiElement) element;
        }
        ResourceReference reference = toReference(element);
        return reference == null ? null : new ResourceReferencePsiElement(reference, element.getManager(), element);
    }

    @Nullable
    private static ResourceReference toReference(@NotNull PsiElement element) {
        // A field named String_app_name gives the type whose display name is String and the name
        // app_name. If the prefix matches no type, the result is null.
        if (element instanceof ResourceTableLightField) {
            ResourceTableLightField field = (ResourceTableLightField) element;
            ResourceType type = field.getResourceType();
            return type == null ? null : reference(type, field.getOriginalResourceName());
        }
        if (element instanceof ElementResourceWrapper) {
            ElementResourceWrapper wrapper = (ElementResourceWrapper) element;
            return reference(wrapper.getInfo().getResourceItem().getType(), wrapper.getName());
        }
        // These OpenHarmony wrappers come from another package, which is why the class is spelled
        // out in full. Their type comes from the wrapped item, the same way as for legacy entries.
        if (element instanceof com.huawei.deveco.res.ohos.common.item.wrapper.ElementResourceWrapper) {
            // an entry of an OpenHarmony module's element file, as the references of its module resolve to it
            com.huawei.deveco.res.ohos.common.item.wrapper.ElementResourceWrapper wrapper =
                (com.huawei.deveco.res.ohos.common.item.wrapper.ElementResourceWrapper) element;
            return reference(wrapper.getInfo().getResourceItem().getType(), wrapper.getName());
        }
        if (element instanceof IdResourceWrapper) {
            String value = ((IdResourceWrapper) element).getValue();
            // trimStart removes NEW_ID_PREFIX only when the value begins with it. Any other value
            // is used whole as the id name.
            return reference(ResourceType.ID, StringUtil.trimStart(value, HarmonyConstants.NEW_ID_PREFIX));
        }
        // Other wrappers are unwrapped first, so the file and literal checks below see the element
        // they stand for.
        PsiElement target = element instanceof ResourceWrapperBase
            ? ((ResourceWrapperBase) element).getWrappedElement() : element;
        if (target instanceof PsiFile) {
            return fileReference((PsiFile) target);
        }
        if (target instanceof JsonStringLiteral || target instanceof XmlAttributeValue) {
            String text = target instanceof JsonStringLiteral
                ? ((JsonStringLiteral) target).getValue() : ((XmlAttributeValue) target).getValue();
            // A declaration such as $+id:title is rewritten as $id:title, so declarations parse
            // just like references to the same id.
            ResourceValueRef ref = ResourceValueRef.parse(text.replace("$+id:", "$id:"), false, true, true);
            // The parse counts only when it yields a type. Otherwise a JSON literal may still be
            // an entry's declared name, and an XML value gives null.
            if (ref != null && ref.getType() != null) {
                return reference(ref.getType(), ref.getResourceName());
            }
            return target instanceof JsonStringLiteral ? declaredName((JsonStringLiteral) target) : null;
        }
        return null;
    }

    /**
     * The resource an entry of an element file declares, where the literal is its "name" value.
     */
    @Nullable
    private static ResourceReference declaredName(@NotNull JsonStringLiteral literal) {
        PsiFile file = literal.getContainingFile();
        // The literal must sit in an element-folder file and be the value, not the key, of a
        // property called name.
        if (file == null || HosResFolderTypeUtil.getFolderType(file) != ResourceFolderType.ELEMENT
            || !(literal.getParent() instanceof JsonProperty)
            || !"name".equals(((JsonProperty) literal.getParent()).getName())
            || ((JsonProperty) literal.getParent()).getValue() != literal) {
            return null;
        }
        // The path walked up is literal, property, object, array. In
        // {"string":[{"name":"app_name"}]}, the array's property "string" supplies the type and
        // the literal supplies app_name.
        PsiElement array = literal.getParent().getParent() instanceof JsonObject
            ? literal.getParent().getParent().getParent() : null;
        if (!(array instanceof JsonArray) || !(array.getParent() instanceof JsonProperty)) {
            return null;
        }
        ResourceType type = ResourceType.fromTypeName(((JsonProperty) array.getParent()).getName());
        return type == null ? null : reference(type, literal.getValue());
    }

    @Nullable
    private static ResourceReference fileReference(@NotNull PsiFile file) {
        // A file with no virtual file gets no folder type and so yields null. Element files are
        // skipped because their entries, not the file itself, are the resources.
        ResourceFolderType folderType = file.getVirtualFile() == null ? null : HosResFolderTypeUtil.getFolderType(file);
        if (folderType == null || folderType == ResourceFolderType.ELEMENT) {
            return null;
        }
        ResourceType type = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
        // trimExtensions drops the extension, so icon.png in a folder that maps to a resource type
        // gives the name icon.
        return type == null ? null : reference(type, StringUtil.trimExtensions(file.getName()));
    }

    @NotNull
    private static ResourceReference reference(@NotNull ResourceType type, @NotNull String name) {
        // Every reference built here uses the HARMONYOS namespace, so two sources that yield the
        // same type and name produce references with equal fields.
        return new ResourceReference(ResourceNamespace.HARMONYOS, type, name);
    }

    /**
     * The same resource, named as its ResourceTable field (String_app_name), so that Java usages are found by it.
     *
     * @param element the resource's element
     * @return the element named so
     */
    @NotNull
    public static ResourceReferencePsiElement withPrefixNameElement(@NotNull ResourceReferencePsiElement element) {
        // Only searchName differs from the source, so the copy still equals the original.
        ResourceReferencePsiElement named = new ResourceReferencePsiElement(element.resourceReference,
            element.psiManager, element.originElement, element.isWritable);
        named.searchName = element.resourceReference.getType().getDisplayName() + "_"
            + element.resourceReference.getName();
        return named;
    }

    /**
     * The same id, named as its declaration ($+id:name), so that the layouts declaring it are found by it.
     *
     * @param element the id's element
     * @return the element named so
     */
    @NotNull
    public static ResourceReferencePsiElement withIdDefinitionElement(@NotNull ResourceReferencePsiElement element) {
        ResourceReferencePsiElement named = new ResourceReferencePsiElement(element.resourceReference,
            element.psiManager, element.originElement, element.isWritable);
        // The name becomes NEW_ID_PREFIX followed by the id name. getPresentableText is unaffected
        // because it reads the reference, not searchName.
        named.searchName = HarmonyConstants.NEW_ID_PREFIX + element.resourceReference.getName();
        return named;
    }

    /**
     * A copy that rename may change.
     *
     * @return the writable copy
     */
    @NotNull
    public ResourceReferencePsiElement toWritableResourceReferencePsiElement() {
        // The writable copy goes through the constructor, which resets searchName to the plain
        // resource name, so a prefixed or id-declaration name is not kept.
        ResourceReferencePsiElement copy = new ResourceReferencePsiElement(resourceReference, psiManager,
            originElement, true);
        // copyCopyableDataTo carries the copyable user data over to the copy. Plain user data is
        // not copied.
        copyCopyableDataTo(copy);
        return copy;
    }

    @NotNull
    public ResourceReference getResourceReference() {
        return resourceReference;
    }

    @Nullable
    public PsiElement getOriginElement() {
        return originElement;
    }

    @Override
    public PsiElement getParent() {
        // The element has no parent and no file; it stands outside every PSI tree.
        return null;
    }

    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public PsiManager getManager() {
        return psiManager;
    }

    @Override
    public boolean isValid() {
        // The element reports itself valid without checking whether originElement is still valid.
        return true;
    }

    @Override
    public boolean isWritable() {
        return isWritable;
    }

    @Override
    public String getName() {
        // This may differ from getPresentableText once a named copy has replaced searchName.
        return searchName;
    }

    @Override
    @Nullable
    public String getPresentableText() {
        // This uses the type's name rather than its display name, giving forms such as
        // $string:app_name.
        return "$" + resourceReference.getType().getName() + ":" + resourceReference.getName();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Any other element is converted through create before the comparison, and one that stands
        // for no resource compares as null and does not match. Elements of this class are compared
        // directly.
        return equals(another) || (another != null && !(another instanceof ResourceReferencePsiElement)
            && equals(create(another)));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Equality requires the exact class, so an instance of a subclass never equals an instance
        // of this class.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        // searchName, originElement and isWritable are ignored here, which keeps this comparison
        // consistent with hashCode.
        return Objects.equals(resourceReference, ((ResourceReferencePsiElement) object).resourceReference);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceReference);
    }
}
