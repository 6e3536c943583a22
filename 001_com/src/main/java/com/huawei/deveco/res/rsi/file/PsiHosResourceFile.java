/*
 * Holds the resource items parsed from one PSI file, with data-binding info attached to it. Items
 * are stored by key in a multimap, so several items can share a key. Each added item is pointed
 * back at this source through setSourceFile, and removing an item clears that link. The PSI file
 * and configuration can be replaced later, but the name stays the one read at construction.
 */
package com.huawei.deveco.res.rsi.file;

import com.google.common.collect.ArrayListMultimap;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * {@link PsiFile} 资源单元的源。
 */
public class PsiHosResourceFile extends HosResourceItemSource<PsiHosResourceItem> {
    /**
     * ArrayListMultimap keeps insertion order within each key and allows the same key/value pair
     * twice. remove(key, value) then drops only one occurrence.
     */
    private final ArrayListMultimap<String, PsiHosResourceItem> items =
        ArrayListMultimap.create();
    private PsiFile psiFile;
    private HosLayoutDataBindInfo dataBindingInfo = null;
    @NotNull
    private final String name;

    /**
     * 构造 PsiHosResourceFile.
     */
    public PsiHosResourceFile(PsiFile psiFile, Iterable<PsiHosResourceItem> items,
                              ResourceFolderType resourceFolderType,
                              @NotNull
                                  RepositoryConfiguration configuration) {
        // The base class receives the virtual file of the first PSI file, but getVirtualFile below
        // always reads it from the current psiFile.
        super(psiFile.getVirtualFile(), configuration);

        this.psiFile = psiFile;
        // At construction the folder type comes from the caller, while setPsiFile works it out
        // from the file itself.
        this.folderType = resourceFolderType;
        this.configuration = configuration;
        this.name = this.psiFile.getName();
        // init runs last because addItem passes this object to each item, so the fields must
        // already be set.
        init(items);
    }

    private void init(Iterable<PsiHosResourceItem> psiResourceItems) {
        psiResourceItems.forEach(this::addItem);
    }

    @Override
    public void addItem(PsiHosResourceItem item) {
        item.setSourceFile(this);
        items.put(item.getKey(), item);
    }

    public void removeItem(PsiHosResourceItem item) {
        // The entry is looked up under the item's current key, so only an entry stored under that
        // key is removed. The back-link is cleared either way.
        items.remove(item.getKey(), item);
        item.setSourceFile(null);
    }

    public HosLayoutDataBindInfo getDataBindingInfo() {
        return dataBindingInfo;
    }

    public void setDataBindingInfo(HosLayoutDataBindInfo dataBindingInfo) {
        this.dataBindingInfo = dataBindingInfo;
    }

    @NotNull
    @Override
    public Iterator<PsiHosResourceItem> iterator() {
        return items.values().iterator();
    }

    public PsiFile getPsiFile() {
        return psiFile;
    }

    @Override
    public VirtualFile getVirtualFile() {
        // Follows later setPsiFile calls, unlike the virtual file given to the base constructor.
        return psiFile.getVirtualFile();
    }

    public void setPsiFile(PsiFile filePsi, RepositoryConfiguration configuration) {
        this.psiFile = filePsi;
        // Reads the psiFile field that the previous line just assigned, so the folder type comes
        // from the new file; these two lines must stay in this order.
        this.folderType = HosResFolderTypeUtil.getFolderType(psiFile);
        this.configuration = configuration;
    }

    @NotNull
    public final String getName() {
        return name;
    }
}
