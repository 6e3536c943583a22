/*
 * Represents one resource item that is backed by a PSI file, which it tracks through smart
 * pointers so that the file and tag can be found again after edits. Items are built only through
 * forFile. When that call comes from a PSI listener, the pointers are created later on a pooled
 * thread inside a read action. Until then, getPsiFile and getTag read the held
 * AsyncInitializationData under its monitor. getSourceFile, getSource and getConfiguration all
 * start from getPsiFile. If no source file was set, getSourceFile builds one from the name of the
 * file's parent folder.
 */
package com.huawei.deveco.res.ohos.common.item;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.ResourceValueImpl;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.ohos.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlTag;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A PSI based resource item.
 * The PsiFile and XmlTag of the item are kept as smart pointers. When the item is created from a PSI listener,
 * the pointers are created asynchronously on a pooled thread, and the PsiFile is held in a temporary
 * AsyncInitializationData until then.
 */
public final class PsiHosResourceItem implements HosResourceItem {
    private static final Logger LOG = LogLabelUtil.getLogger(PsiHosResourceItem.class);

    @NotNull
    private final String myDisplayName;
    @NotNull
    private final String myOriginalName;
    @NotNull
    private final ResourceType myType;
    private final String myValue;
    @Nullable
    private final WeakReference<XmlTag> myOriginalTag;
    @NotNull
    private final ResourceFolderRepository myOwner;
    @Nullable
    private ResourceValue myResourceValue;
    @Nullable
    private PsiHosResourceFile mySourceFile;

    @Nullable
    private SmartPsiElementPointer<PsiFile> myFilePointer;
    @Nullable
    private SmartPsiElementPointer<XmlTag> myTagPointer;
    /**
     * Temporary storage used for PSI items created within a PSI listener; the smart pointers are then
     * initialized asynchronously.
     */
    @Nullable
    private volatile AsyncInitializationData myAsyncInitData;
    private final Object lock = new Object();
    private final boolean isFileBased;

    private PsiHosResourceItem(
            @NotNull String originalName,
            String value,
            @NotNull ResourceType type,
            @NotNull ResourceFolderRepository owner,
            @NotNull PsiFile file,
            boolean isCalledFromPsiListener,
            boolean isFileBased) {
        myOriginalName = originalName;
        myType = type;
        // Joins the type's display name and the original name with an underscore; a type shown as
        // "t" and the name "a" give "t_a".
        myDisplayName = String.format(Locale.ENGLISH, "%s_%s", myType.getDisplayName(), myOriginalName);
        myValue = value;
        // Always null here, so wasTag matches only against the tag returned by getTag.
        myOriginalTag = null;
        myOwner = owner;
        this.isFileBased = isFileBased;

        SmartPointerManager smartPointerManager = SmartPointerManager.getInstance(file.getProject());
        if (isCalledFromPsiListener) {
            // The tag is passed as null, so the pointer task never creates a tag pointer for these
            // items.
            AsyncInitializationData asyncInitData = new AsyncInitializationData(file, null);
            // Published before the task is scheduled, so readers see the pending data from the
            // start and fall back to the held PsiFile.
            myAsyncInitData = asyncInitData;
            Application app = ApplicationManager.getApplication();
            app.executeOnPooledThread(
                () -> app.runReadAction(
                    (Runnable)() -> {
                        try {
                            SmartPsiElementPointer<PsiFile> filePointer = smartPointerManager.createSmartPsiElementPointer(asyncInitData.psiFile);
                            SmartPsiElementPointer<XmlTag> tagPointer = asyncInitData.xmlTag == null ? null : smartPointerManager
                                    .createSmartPsiElementPointer(asyncInitData.xmlTag, asyncInitData.psiFile);
                            // Locks the same monitor that getPsiFile and getTag take while
                            // initialization is pending, so they never see only one of the two
                            // pointers set.
                            synchronized (asyncInitData) {
                                myFilePointer = filePointer;
                                myTagPointer = tagPointer;
                            }
                        } catch (PsiInvalidElementAccessException e) { // psi file invalid
                            // The pointers stay null, so once the pending data is cleared below,
                            // getPsiFile returns null for this item.
                            LOG.error("PsiInvalidElementAccessException");
                        }
                        // Cleared whether or not pointer creation succeeded; from then on, readers
                        // take the path without a lock.
                        myAsyncInitData = null;
                    }));
        } else {
            // Outside a listener, the pointer is created at once and no pending data is kept.
            myFilePointer = smartPointerManager.createSmartPsiElementPointer(file);
            myTagPointer = null;
        }
    }

    @NotNull
    public static PsiHosResourceItem forFile(
            @NotNull String originalName,
            String value,
            @NotNull ResourceType type,
            @NotNull ResourceFolderRepository owner,
            @NotNull PsiFile file,
            boolean isCalledFromPsiListener,
            boolean isFileBased) {
        return new PsiHosResourceItem(originalName, value, type, owner, file, isCalledFromPsiListener, isFileBased);
    }

    /**
     * Turns a missing or invalidated PSI element into null, so callers check only one case.
     */
    private static <E extends PsiElement> E validElementOrNull(@Nullable E element) {
        return element == null || !element.isValid() ? null : element;
    }

    // Implements HosResourceItem
    @Override
    @NotNull
    public String getDisplayName() {
        return myDisplayName;
    }

    @Override
    public String getOriginalName() {
        return myOriginalName;
    }

    @Override
    @NotNull
    public String getKey() {
        // Uses the type's name rather than its display name; for the example above the key is the
        // type name, then "/", then "t_a".
        return myType.getName() + "/" + myDisplayName;
    }

    @Nullable
    @Override
    public PathString getSource() {
        PsiFile file = getPsiFile();
        if (file == null) {
            return null;
        }
        VirtualFile vFile = file.getVirtualFile();
        // Yields null when the PSI file has no virtual file, as well as when the file is gone.
        return vFile == null ? null : new PathString(VfsUtilCore.virtualToIoFile(vFile));
    }

    @NotNull
    @Override
    public ResourceValue getResourceValue() {
        // Builds a new value from the original name on every call and overwrites the cached field
        // each time.
        myResourceValue = new ResourceValueImpl(myType, myOriginalName, myValue);
        return myResourceValue;
    }

    @NotNull
    @Override
    public ResourceType getType() {
        return myType;
    }

    /**
     * Returns the resource file of this item; if none was set, one is built from the psi file and its folder.
     */
    @Nullable
    public PsiHosResourceFile getSourceFile() {
        // A file given through setSourceFile takes precedence. A built file is not stored, so each
        // later call builds a fresh one that lists only this item.
        if (mySourceFile != null) {
            return mySourceFile;
        }
        PsiFile parentPsiFile = getPsiFile();
        if (parentPsiFile == null) {
            return null;
        }
        PsiDirectory directory = parentPsiFile.getParent();
        if (directory == null) {
            return null;
        }
        String folderName = directory.getName();
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(folderName);

        // Returns null when the folder name is not a known resource folder type.
        if (folderType == null) {
            return null;
        }

        FolderProperty config = FolderProperty.getConfigForFolder(folderName);
        // Returns null when no folder configuration can be derived from the folder name.
        if (config == null) {
            return null;
        }
        return new PsiHosResourceFile(parentPsiFile, ImmutableList.of(this),
                folderType, new RepositoryConfiguration(myOwner, config));
    }

    /**
     * Sets the resource file of this resource item.
     */
    public void setSourceFile(@Nullable PsiHosResourceFile sourceFile) {
        this.mySourceFile = sourceFile;
    }

    @Nullable
    public PsiFile getPsiFile() {
        // Reading the volatile field once keeps the null check and the lock on the same object,
        // even if the pointer task clears the field in between.
        AsyncInitializationData asyncInitData = myAsyncInitData; // Take a snapshot of the field to avoid races.
        if (asyncInitData == null) {
            SmartPsiElementPointer<PsiFile> filePointer = myFilePointer;
            return validElementOrNull(filePointer == null ? null : filePointer.getElement());
        }
        synchronized (asyncInitData) {
            SmartPsiElementPointer<PsiFile> filePointer = myFilePointer;
            // While pointer creation is pending, the PsiFile held at construction is returned,
            // still subject to the validity check.
            return validElementOrNull(filePointer != null ? filePointer.getElement() : asyncInitData.psiFile);
        }
    }

    public boolean wasTag(@NotNull XmlTag tag) {
        // Compares by identity against the remembered tag and the current tag from getTag.
        return (myOriginalTag != null && tag == myOriginalTag.get()) || tag == getTag();
    }

    @Nullable
    public XmlTag getTag() {
        AsyncInitializationData asyncInitData = myAsyncInitData; // Take a snapshot of the field to avoid races.
        if (asyncInitData == null) {
            SmartPsiElementPointer<XmlTag> tagPointer = myTagPointer;
            return validElementOrNull(tagPointer == null ? null : tagPointer.getElement());
        }
        synchronized (asyncInitData) {
            SmartPsiElementPointer<XmlTag> tagPointer = myTagPointer;
            return validElementOrNull(tagPointer != null ? tagPointer.getElement() : asyncInitData.xmlTag);
        }
    }

    @NotNull
    @Override
    public ResourceFolderRepository getRepository() {
        return myOwner;
    }

    @Override
    public boolean isFileBased() {
        return isFileBased;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is identity, so hashing by display name stays consistent: equal items are the
        // same object.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return myDisplayName.hashCode();
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this)
                .add("name", myDisplayName)
                .add("type", myType);
        return helper.toString();
    }

    @Override
    @NotNull
    public FolderProperty getConfiguration() {
        PsiHosResourceFile sourceFile = getSourceFile();
        if (sourceFile == null) {
            LOG.warn("getConfiguration called on a PsiResourceItem with no source");
            // Returns an empty configuration instead of null to keep the non-null contract when no
            // source file can be found.
            return new FolderProperty();
        }
        return sourceFile.getFolderConfiguration();
    }

    /**
     * Holds the PsiFile and the optional XML tag of an item until its smart pointers are created asynchronously.
     */
    private final static class AsyncInitializationData {
        @NotNull
        final PsiFile psiFile;

        /**
         * {@link XmlTag} associated with this, may be not provided
         */
        @Nullable
        final XmlTag xmlTag;

        private AsyncInitializationData(@NotNull PsiFile file, @Nullable XmlTag tag) {
            psiFile = file;
            xmlTag = tag;
        }
    }
}
