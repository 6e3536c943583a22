package com.huawei.deveco.res.common.item;

import com.google.common.base.MoreObjects;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlTag;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource item of a legacy module read from the PSI of its file: a whole file (a layout, a graphic, a media file),
 * an entry of an element file, or an id declared by a layout tag. The file and the tag are kept as smart pointers.
 */
public final class PsiHosResourceItem implements HosResourceItem {
    @NotNull
    private final String myOriginalName;

    @NotNull
    private final ResourceType myType;

    @NotNull
    private final ResourceFolderRepository myOwner;

    private final boolean isFileBased;

    @Nullable
    private String myValue;

    @Nullable
    private PsiHosResourceFile mySourceFile;

    @NotNull
    private final SmartPsiElementPointer<PsiFile> myFilePointer;

    @Nullable
    private final SmartPsiElementPointer<XmlTag> myTagPointer;

    private PsiHosResourceItem(@NotNull String originalName, @Nullable String value, @NotNull ResourceType type,
        @NotNull ResourceFolderRepository owner, @NotNull PsiFile file, @Nullable XmlTag tag, boolean isFileBased) {
        myOriginalName = originalName;
        myValue = value;
        myType = type;
        myOwner = owner;
        this.isFileBased = isFileBased;
        SmartPointerManager pointers = SmartPointerManager.getInstance(file.getProject());
        myFilePointer = pointers.createSmartPsiElementPointer(file);
        myTagPointer = tag == null ? null : pointers.createSmartPsiElementPointer(tag, file);
    }

    /**
     * An item of a file: the file itself, or an entry of an element file.
     *
     * @param originalName the resource name
     * @param value its value (for a file resource, its name)
     * @param type the resource type
     * @param owner the repository of the resource folder
     * @param file the file
     * @param isFileBased whether the file is the resource
     * @return the item
     */
    @NotNull
    public static PsiHosResourceItem forFile(@NotNull String originalName, @Nullable String value,
        @NotNull ResourceType type, @NotNull ResourceFolderRepository owner, @NotNull PsiFile file,
        boolean isFileBased) {
        return new PsiHosResourceItem(originalName, value, type, owner, file, null, isFileBased);
    }

    /**
     * An item declared by a tag, e.g. the id a layout tag declares with {@code ohos:id="$+id:name"}.
     *
     * @param originalName the resource name
     * @param type the resource type
     * @param owner the repository of the resource folder
     * @param tag the tag
     * @return the item
     */
    @NotNull
    public static PsiHosResourceItem forXmlTag(@NotNull String originalName, @NotNull ResourceType type,
        @NotNull ResourceFolderRepository owner, @NotNull XmlTag tag) {
        return new PsiHosResourceItem(originalName, originalName, type, owner, tag.getContainingFile(), tag, false);
    }

    private static <E extends PsiElement> E validElementOrNull(@Nullable E element) {
        return element == null || !element.isValid() ? null : element;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return String.format(Locale.ENGLISH, "%s_%s", myType.getDisplayName(), myOriginalName);
    }

    @Override
    @NotNull
    public String getOriginalName() {
        return myOriginalName;
    }

    @Override
    @NotNull
    public ResourceType getType() {
        return myType;
    }

    @Override
    @NotNull
    public String getKey() {
        return myType.getName() + "/" + getDisplayName();
    }

    @Override
    @Nullable
    public PathString getSource() {
        PsiFile file = getPsiFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        return virtualFile == null ? null : new PathString(VfsUtilCore.virtualToIoFile(virtualFile));
    }

    @Override
    public boolean isFileBased() {
        return isFileBased;
    }

    @Override
    @NotNull
    public ResourceFolderRepository getRepository() {
        return myOwner;
    }

    @Override
    @NotNull
    public ResourceValue getResourceValue() {
        return new ResourceValueImpl(myType, myOriginalName, myValue);
    }

    /**
     * Reads the value again from the item's tag (the text of an id's tag does not change it).
     *
     * @return whether the value changed
     */
    public boolean recomputeValue() {
        XmlTag tag = getTag();
        if (tag == null || myType == ResourceType.ID) {
            return false;
        }
        String value = tag.getValue().getTrimmedText();
        boolean isChanged = !value.equals(myValue);
        myValue = value;
        return isChanged;
    }

    @Nullable
    public PsiHosResourceFile getSourceFile() {
        return mySourceFile;
    }

    public void setSourceFile(@Nullable PsiHosResourceFile sourceFile) {
        mySourceFile = sourceFile;
    }

    @Nullable
    public PsiFile getPsiFile() {
        return validElementOrNull(myFilePointer.getElement());
    }

    @Nullable
    public XmlTag getTag() {
        return myTagPointer == null ? null : validElementOrNull(myTagPointer.getElement());
    }

    /**
     * Whether the item was declared by the given tag.
     *
     * @param tag a tag
     * @return true for the item's own tag
     */
    public boolean wasTag(@NotNull XmlTag tag) {
        return tag == getTag();
    }

    @Override
    @NotNull
    public FolderProperty getConfiguration() {
        PsiHosResourceFile sourceFile = mySourceFile;
        return sourceFile == null ? new FolderProperty() : sourceFile.getFolderConfiguration();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", getDisplayName()).add("type", myType).toString();
    }
}
