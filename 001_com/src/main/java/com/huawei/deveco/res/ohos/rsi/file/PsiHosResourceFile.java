/*
 * Holds the resource items parsed from one PSI file, indexed by each item's key so that several
 * items may share a key. The constructor records the file, folder type and configuration, and
 * reads the file name once. It then passes each given item through addItem, which points the item
 * back at this source before storing it. Iteration walks every stored item, grouped by key.
 */
package com.huawei.deveco.res.ohos.rsi.file;

import com.google.common.collect.ArrayListMultimap;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.ohos.rsi.source.HosResourceItemSource;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * The resource source file provider of PSI mode
 */
public class PsiHosResourceFile extends HosResourceItemSource<PsiHosResourceItem> {
    /**
     * A duplicate key keeps every item in insertion order within that key; keys are hashed, so the
     * order of key groups is not the insertion order.
     */
    private final ArrayListMultimap<String, PsiHosResourceItem> items = ArrayListMultimap.create();

    private PsiFile psiFile;
    @NotNull
    private final String name;

    public PsiHosResourceFile(PsiFile file, Iterable<PsiHosResourceItem> psiResourceItems,
        ResourceFolderType type, @NotNull RepositoryConfiguration configuration) {
        super(file.getVirtualFile(), configuration);
        psiFile = file;
        folderType = type;
        this.configuration = configuration;
        // The name is read once here, so getName keeps returning this value even if the PSI file
        // is later renamed.
        name = psiFile.getName();
        // Runs last, after every field is set, because addItem hands this object to each item as
        // its source file.
        init(psiResourceItems);
    }

    private void init(Iterable<PsiHosResourceItem> psiResourceItems) {
        psiResourceItems.forEach(this::addItem);
    }

    @Override
    public void addItem(PsiHosResourceItem item) {
        // The back-reference is set before storing; adding the same item twice stores it twice.
        item.setSourceFile(this);
        items.put(item.getKey(), item);
    }

    @Override
    @NotNull
    public Iterator<PsiHosResourceItem> iterator() {
        return items.values().iterator();
    }

    /**
     * get current PsiFile
     *
     * @return psi file
     */
    public PsiFile getPsiFile() {
        return psiFile;
    }

    @Override
    public VirtualFile getVirtualFile() {
        // Reads through the PSI file on each call rather than returning the field set by the
        // superclass constructor.
        return psiFile.getVirtualFile();
    }

    @NotNull
    public final String getName() {
        return name;
    }
}
