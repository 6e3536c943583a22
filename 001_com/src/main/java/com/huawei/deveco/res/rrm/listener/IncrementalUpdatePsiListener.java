/*
 * Keeps a resource folder repository in step with PSI edits to resource files. Each add, remove or
 * replace event is first filtered to relevant files whose scan is not already pending, then routed
 * by folder type. Element folders and most structural edits schedule a rescan of the file. XML
 * edits in id-generating folders try incremental updates of ID items and data binding, and text
 * edits inside value items recompute just that item. A flag set by the add, remove and replace
 * callbacks and cleared in beforeChildrenChange lets childrenChanged tell apart events that follow
 * one of those callbacks; ID map edits are serialized on a private lock.
 */
package com.huawei.deveco.res.rrm.listener;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.RelevantFileUtil;
import com.huawei.deveco.res.utils.ResourceUrl;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlProcessingInstruction;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IncrementalUpdatePsiListener extends PsiTreeChangeAdapter {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(IncrementalUpdatePsiListener.class));

    @NotNull
    private final ResourceFolderRepository myRepository;

    /**
     * Serializes the multi-step ID map edits in both handleIdsChange variants, so removing,
     * adding, committing and invalidating caches run as one unit against each other within this
     * listener.
     */
    private final Object itemMapLock = new Object();

    /**
     * Set true on entry by childAdded and childReplaced, and by childRemoved only when it reaches
     * its end; cleared by beforeChildrenChange and read by childrenChanged.
     */
    private boolean isAddOrReplaceOrRemove;

    public IncrementalUpdatePsiListener(@NotNull ResourceFolderRepository repository) {
        myRepository = repository;
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        // Set before any filtering, so even an ignored file marks the following childrenChanged as
        // coming after a specific callback.
        isAddOrReplaceOrRemove = true;
        final PsiFile psiFile = event.getFile();
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            return;
        }
        // A pending scan will reread the whole file, so incremental handling here would be
        // redundant.
        if (myRepository.isScanPending(psiFile)) {
            return;
        }
        final ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(psiFile);
        if (folderType != null && myRepository.isResourceFile(psiFile.getVirtualFile())) {
            // Element folders are always rescanned, while XML files in id-generating folders go
            // through the incremental ID path.
            if (folderType == ResourceFolderType.ELEMENT) {
                myRepository.scheduleScan(psiFile, folderType);
            } else if (FolderTypeRelationship.isIdGeneratingFolderType(folderType)
                && psiFile.getFileType() == XmlFileType.INSTANCE) {
                handleIdsAdded(event, psiFile, folderType);
            } else {
                LOG.info("Ignore the add action");
            }
        }
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        final PsiFile psiFile = event.getFile();

        if (psiFile != null && RelevantFileUtil.isRelevantFile(psiFile)) {
            if (myRepository.isScanPending(psiFile)) {
                return;
            }
            final ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(psiFile);
            if (folderType != null && myRepository.isResourceFile(psiFile.getVirtualFile())) {
                // scheduleScanFile returns true only for comment edits in non-element folders;
                // returning here skips setting the flag below.
                if (scheduleScanFile(event, psiFile, folderType)) { return; }
            } else if (folderType != null && FolderTypeRelationship.isIdGeneratingFolderType(folderType)
                && psiFile.getFileType() == XmlFileType.INSTANCE) {
                // Reached when the file is not a resource file of this repository but lies in an
                // id-generating folder and is XML.
                myRepository.scheduleScan(psiFile, folderType);
            } else {
                LOG.info("Ignore the remove action");
            }
        }
        isAddOrReplaceOrRemove = true;
    }

    /**
     * Chooses the reaction to a removal in a resource file and returns true only when the parent
     * or child is a comment in a non-element folder, which the caller treats as nothing to do.
     * Removals in element folders and other non-text removals schedule a rescan, while text
     * removals recompute the enclosing value item.
     */
    private boolean scheduleScanFile(@NotNull PsiTreeChangeEvent event, final PsiFile psiFile, final ResourceFolderType folderType) {
        final PsiElement child = event.getChild();
        final PsiElement parent = event.getParent();

        if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(psiFile, folderType);
        } else if (parent instanceof XmlText) {
            // Text was removed from inside an XmlText, so the tag owning that text holds the value
            // to recompute.
            final XmlTag parentTag = ((XmlText)parent).getParentTag();
            handleValueXmlTextEdit(parentTag, psiFile);
        } else if (child instanceof XmlText) {
            // A whole XmlText was removed, so the event parent is itself the owning tag.
            handleValueXmlTextEdit(parent, psiFile);
        } else if (!(parent instanceof XmlComment) && !(child instanceof XmlComment)) {
            myRepository.scheduleScan(psiFile, folderType);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts a data binding rescan only for a tag whose local name is in TAGS_DATA_BINDING, or for
     * an attribute named in ATTRS_DATA_BINDING whose parent tag is such a tag; anything else
     * returns without effect.
     */
    private void handleDataBindingChange(@NotNull final PsiFile psiFile, final PsiElement psiElement) {
        if (psiElement instanceof XmlTag) {
            final XmlTag tag = (XmlTag)psiElement;
            if (!ArrayUtil.contains(tag.getLocalName(), HarmonyConstants.TAGS_DATA_BINDING.toArray(new String[0]))) {
                return;
            }
            handleDataBindingChange(psiFile);
        } if (psiElement instanceof XmlAttribute) {
            final XmlAttribute attribute = (XmlAttribute)psiElement;
            if (!HarmonyConstants.ATTRS_DATA_BINDING.contains(attribute.getLocalName())
                    || !HarmonyConstants.TAGS_DATA_BINDING.contains(attribute.getParent().getLocalName())) {
                return;
            }
            handleDataBindingChange(psiFile);
        }
    }

    /**
     * Only PSI-backed sources are rescanned; files with no source or a non-PSI source are ignored.
     */
    private void handleDataBindingChange(@NotNull final PsiFile psiFile) {
        final HosResourceItemSource<? extends HosResourceItem> res = myRepository.mySources.get(psiFile.getVirtualFile());
        if (res != null) {
            PsiHosResourceFile psiResFile;
            if (!(res instanceof PsiHosResourceFile)) {
                return;
            }
            psiResFile = (PsiHosResourceFile)res;
            // If the stored PsiFile is no longer valid, the source is rebound to the current
            // PsiFile so the scan reads live PSI.
            if (!psiResFile.getPsiFile().isValid()) {
                psiResFile.setPsiFile(psiFile, null);
            }
            // Bumping the modification count first means scanDataBinding receives the new count.
            myRepository.setModificationChange();
            myRepository.scanDataBinding(psiResFile, myRepository.getModificationCount());
        }
    }

    /**
     * Rebuilds the ID items a tag contributes: drops the tag's existing ID items, collects fresh
     * ones from addIds into a new map and list, commits the map, and records each item on the file
     * source. Returns false for a non-PSI source so the caller can fall back to a rescan.
     */
    private boolean handleIdsChange(@NotNull HosResourceItemSource<? extends HosResourceItem> res, @NotNull XmlTag xmlTag) {
        if (!(res instanceof PsiHosResourceFile)) {
            return false;
        }
        final PsiHosResourceFile psiResFile = (PsiHosResourceFile)res;
        synchronized (itemMapLock) {
            myRepository.removeItemsForTag(psiResFile, xmlTag, ResourceType.ID);
            final Map<ResourceType, ListMultimap<String, HosResourceItem>> map = new HashMap<ResourceType, ListMultimap<String, HosResourceItem>>();
            final ArrayList<PsiHosResourceItem> added = new ArrayList<PsiHosResourceItem>();
            myRepository.addIds(map, added, xmlTag, true);
            myRepository.commitToRepository(map);
            added.forEach(f -> psiResFile.addItem(f));
            myRepository.setModificationChange();
            // Cached ID lookups in parent repositories would otherwise still reflect the old IDs.
            myRepository.invalidateParentCaches(myRepository, ResourceType.ID);
        }
        return true;
    }

    /**
     * Adds the single ID an attribute defines; returns early when the attribute yields no ID or
     * when convertToPsiIfNeeded returns true.
     */
    private void handleIdsChange(XmlAttribute attribute, final PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        final PsiHosResourceItem newIdResource = myRepository.createIdFromAttribute(attribute, true);
        if (newIdResource == null || myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
            return;
        }
        PsiHosResourceFile psiResFile;
        synchronized(itemMapLock) {
            // The source is looked up inside the lock so the check, the addItem call and the map
            // insertion see the same state.
            final HosResourceItemSource<? extends HosResourceItem> res = myRepository.mySources.get(psiFile.getVirtualFile());
            if (!(res instanceof PsiHosResourceFile)) {
                return;
            }
            psiResFile = (PsiHosResourceFile)res;
            psiResFile.addItem(newIdResource);
            // The ID map is keyed by the item's display name.
            myRepository.getOrCreateMap(ResourceType.ID).put(newIdResource.getDisplayName(), newIdResource);
            myRepository.setModificationChange();
            myRepository.invalidateParentCaches(myRepository, ResourceType.ID);
        }
    }

    /**
     * Only values starting with "$+id:" on either side can change IDs; for example "$+id:a"
     * replaced by "$+id:b" parses to different URLs and updates the tag's IDs, while edits where
     * neither side starts that way only bump the modification count.
     */
    private void handleIdsChange(String oldText, String newText, final PsiFile psiFile, @NotNull final ResourceFolderType folderType, @NotNull final XmlTag xmlTag) {
        if (oldText.startsWith("$+id:") || newText.startsWith("$+id:")) {
            final ResourceUrl oldResourceUrl = ResourceUrl.parse(oldText);
            final ResourceUrl newResourceUrl = ResourceUrl.parse(newText);
            // An unchanged ID, for example the same URL re-entered, needs no work; Objects.equals
            // also treats two null results as equal.
            if (Objects.equals(oldResourceUrl, newResourceUrl)) {
                return;
            }
            final HosResourceItemSource<? extends HosResourceItem> res = myRepository.mySources.get(psiFile.getVirtualFile());
            if (res != null && handleIdsChange(res, xmlTag)) {
                return;
            }
            // Falls back to a rescan when the file has no source or handleIdsChange rejected a
            // non-PSI source.
            myRepository.scheduleScan(psiFile, folderType);
        } else {
            myRepository.setModificationChange();
        }
    }

    /**
     * Handles an add in an id-generating XML file. Comments, edits inside text and added non-blank
     * text are ignored; blank text passes this filter but is neither a tag nor an attribute, so it
     * matches no branch below.
     */
    private void handleIdsAdded(@NotNull PsiTreeChangeEvent event, final PsiFile psiFile, @NotNull final ResourceFolderType folderType) {
        final PsiElement child = event.getChild();
        final PsiElement parent = event.getParent();

        if (parent instanceof XmlComment || child instanceof XmlComment || parent instanceof XmlText
                || (child instanceof XmlText && !child.getText().trim().isEmpty())) {
            return;
        }

        if (parent instanceof XmlElement && child instanceof XmlElement) {
            if (child instanceof XmlTag) {
                if (myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
                    return;
                }
                final HosResourceItemSource<? extends HosResourceItem> res = myRepository.mySources.get(psiFile.getVirtualFile());
                if (res == null) {
                    return;
                }
                // A new tag may carry ID attributes, so its IDs are rebuilt before the data
                // binding check; the boolean result is not used here.
                handleIdsChange(res, (XmlTag)child);
                handleDataBindingChange(psiFile, child);
            } else if (child instanceof XmlAttribute || parent instanceof XmlAttribute) {
                // Either a whole attribute was added, or something was added inside one.
                final XmlAttribute attribute = parent instanceof XmlAttribute ? (XmlAttribute)parent : (XmlAttribute)child;
                handleIdsChange(attribute, psiFile, folderType);
                handleDataBindingChange(psiFile, attribute);
            }
        }
    }

    /**
     * Handles a replace in an id-generating XML file. Text and comment replacements rescan at
     * once, and element replacements go to handleXmlElementAction. A rescan is scheduled whenever
     * that call returns false, including after its incremental work.
     */
    private void handleIdsReplace(@NotNull PsiTreeChangeEvent event, final PsiFile psiFile, @NotNull final ResourceFolderType folderType) {
        final PsiElement parent = event.getParent();
        final PsiElement child = event.getChild();
        if (parent instanceof XmlText || child instanceof XmlText || parent instanceof XmlComment || child instanceof XmlComment) {
            myRepository.scheduleScan(psiFile, folderType);
            return;
        }
        if (parent instanceof XmlElement && child instanceof XmlElement) {
            if(handleXmlElementAction(event, psiFile, folderType, parent, child)) { return; }
        }
        myRepository.scheduleScan(psiFile, folderType);
    }

    /**
     * Returns true when the caller must not schedule a rescan: when old and new child are the same
     * element, which schedules one here, when the value sits in a processing instruction, or when
     * the expected tag ancestor is missing.
     */
    private boolean handleXmlElementAction(@NotNull PsiTreeChangeEvent event, final PsiFile psiFile, @NotNull final ResourceFolderType folderType, final PsiElement parent,
        final PsiElement child) {
        final PsiElement oldChild = event.getOldChild();
        final PsiElement newChild = event.getNewChild();
        // With identical old and new children there is nothing to diff, so the file is rescanned.
        if (event.getOldChild() == event.getNewChild()) {
            myRepository.scheduleScan(psiFile, folderType);
            return true;
        }
        // whole attribute value replaced
        if (child instanceof XmlAttributeValue) {
            if ((oldChild instanceof  XmlAttributeValue) && newChild instanceof XmlAttributeValue) {
                final String oldText = ((XmlAttributeValue)oldChild).getValue().trim();
                final String newText = ((XmlAttributeValue)newChild).getValue().trim();
                // The value's parent is the attribute, and the attribute's parent should be the
                // tag.
                final PsiElement grandParent = parent.getParent();
                if (!(grandParent instanceof XmlTag)) {
                    return true;
                }
                handleIdsChange(oldText, newText, psiFile, folderType, (XmlTag)grandParent);
            }
        } else if (parent instanceof XmlAttributeValue) {
            final PsiElement grandParent = parent.getParent();
            // Values inside processing instructions are skipped, with no rescan.
            if (grandParent instanceof XmlProcessingInstruction) {
                return true;
            }
            // Only part of a value was replaced, so the chain runs value, attribute, tag.
            final String oldText = StringUtil.notNullize(oldChild.getText()).trim();
            final String newText = StringUtil.notNullize(newChild.getText()).trim();
            PsiElement threeParent = grandParent.getParent();
            if (!(threeParent instanceof XmlTag)) {
                return true;
            }
            handleIdsChange(oldText, newText, psiFile, folderType, (XmlTag)threeParent);
            handleDataBindingChange(psiFile, grandParent);
        } else {
            LOG.info("Ignore the replace action");
        }
        return false;
    }

    /**
     * Walks up from the given tag to the nearest item element, skipping ancestors that are not
     * items; if none is found the loop ends without effect, and on a match the item is recomputed
     * once.
     */
    private void handleValueXmlTextEdit(@Nullable PsiElement parent, @NotNull PsiFile psiFile) {
        if (!(parent instanceof XmlTag)) {
            return;
        }
        XmlTag parentTag = (XmlTag)parent;
        while (parentTag != null) {
            if (!ResourceFolderRepository.isItemElement(parentTag)) {
                parentTag = parentTag.getParentTag();
                continue;
            }
            final ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(psiFile);
            if (folderType == null) {
                return;
            }
            if (myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
                return;
            }
            handlePsiHosResItem(psiFile, parentTag);
            break;
        }
    }

    /**
     * The boolean returned by recomputeValue decides whether the modification count is bumped.
     */
    private void handlePsiHosResItem(@NotNull PsiFile psiFile, XmlTag parentTag) {
        final HosResourceItem item = myRepository.findValueResourceItem(parentTag, psiFile);
        if (item instanceof PsiHosResourceItem) {
            boolean isCleared = ((PsiHosResourceItem)item).recomputeValue();

            if (isCleared) {
                myRepository.setModificationChange();
            }
        }
    }

    /**
     * Id-generating XML files take the incremental replace path, and element folders always
     * rescan. Other known folder types only bump the modification count for non-comment XML
     * element edits, with no rescan. Unlike the add and remove paths, there is no isResourceFile
     * check here.
     */
    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        final PsiFile psiFile = event.getFile();
        isAddOrReplaceOrRemove = true;
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            return;
        }

        if (!myRepository.isScanPending(psiFile)) {
            ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(psiFile);
            if (folderType != null && FolderTypeRelationship.isIdGeneratingFolderType(folderType)
                && psiFile.getFileType() == XmlFileType.INSTANCE) {
                handleIdsReplace(event, psiFile, folderType);
            } else if (folderType == ResourceFolderType.ELEMENT) {
                myRepository.scheduleScan(psiFile, folderType);
            } else if (folderType != null) {
                PsiElement parent = event.getParent();
                if (!(parent instanceof XmlElement)) {
                    return;
                }
                if (parent instanceof XmlComment) {
                    return; // comment changes
                }
                myRepository.setModificationChange();
            } else {
                LOG.info("Ignore the replace action");
            }
        }
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        // Resetting the flag here lets childrenChanged know whether a specific add, remove or
        // replace callback ran since this point.
        isAddOrReplaceOrRemove = false;
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        // With no specific callback in between, generic changes are dropped and other changes are
        // logged and still processed below.
        if (!isAddOrReplaceOrRemove) {
            if (event instanceof PsiTreeChangeEventImpl && ((PsiTreeChangeEventImpl)event).isGenericChange()) {
                return;
            }
            LOG.info("Ignore the change action");
        } else {
            // After a specific callback, only events whose parent is also their child go on to a
            // rescan.
            if (event.getParent() != event.getChild()) {
                return;
            }
        }
        // A parent whose only child is whitespace signals a whitespace-only edit, which needs no
        // rescan.
        if (event.getParent() != null && event.getParent().getChildren().length == 1 && event.getParent().getChildren()[0] instanceof PsiWhiteSpace) { return; }

        final PsiFile psiFile = event.getFile();
        // other ops are inter file and we skip them
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            // The throwable exists only to capture the current stack for the debug log.
            final Throwable throwable = new Throwable();
            throwable.fillInStackTrace();
            LOG.debug("Received unexpected childrenChanged event for inter-file operations", throwable);
            return;
        }
        final VirtualFile file = psiFile.getVirtualFile();
        if (file == null) {
            return;
        }

        ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(psiFile);
        // Any remaining change in a resource file of this repository leads to a rescan of that
        // file.
        if (folderType != null && myRepository.isResourceFile(psiFile.getVirtualFile())) {
            myRepository.scheduleScan(psiFile, folderType);
        }
    }
}
