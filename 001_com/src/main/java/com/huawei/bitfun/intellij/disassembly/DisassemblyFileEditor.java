/*
 * Text editor for a DisassemblyVirtualFile that decorates each instruction line with block inlays:
 * a clickable source-line label and a symbol label above it, plus "load more" buttons at the edges
 * of blocks that can grow. A top bar holds two checkboxes, persisted through PersistenceUtils,
 * that switch the source and symbol labels on and off. Whenever the file's content changes or a
 * checkbox flips, updateInlays discards every block inlay and rebuilds all of them from the file's
 * current blocks. Around such changes, saveScrollPosition records the address at the top of the
 * view and the next resumeScrollPosition scrolls back to it and forgets it, so the reader keeps
 * their place even though lines and inlay heights shift.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.intellij.utils.PersistenceUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.Disposable;
import com.intellij.codeInsight.hints.FactoryInlayHintsCollector;
import com.intellij.codeInsight.hints.InlayHintsSink;
import com.intellij.codeInsight.hints.InlayPresentationFactory;
import com.intellij.codeInsight.hints.presentation.InlayPresentation;
import com.intellij.codeInsight.hints.presentation.PresentationFactory;
import com.intellij.codeInsight.hints.presentation.PresentationRenderer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.eclipse.lsp4j.debug.DisassembledInstruction;
import org.eclipse.lsp4j.debug.Source;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblyFileEditor extends PsiAwareTextEditorImpl {
    private static final String SHOW_SOURCE_PERSIST_KEY = "SHOW_SOURCE_PERSIST_KEY";

    private static final String SHOW_SYMBOL_PERSIST_KEY = "SHOW_SYMBOL_PERSIST_KEY";

    private final Disposable callbackDisposable;
    private final DisassemblyVirtualFile disassemblyFile;

    private final DisassemblyFileEditorTopBar topBar = new DisassemblyFileEditorTopBar();

    private PresentationFactory presentationFactory;

    /**
     * Address of the top visible line captured before a change; null means nothing to restore, and
     * each resumeScrollPosition consumes it once.
     */
    private String shouldResumePositionAddress = null;

    public DisassemblyFileEditor(@NotNull Project project,
                                 @NotNull VirtualFile file,
                                 @NotNull TextEditorProvider provider) {
        super(project, file, provider);
        // The checkbox states must be set before any inlay build, because the inlay builders read
        // isSelected on each run.
        addCustomTopBarInEditor();

        disassemblyFile = (DisassemblyVirtualFile) CodeCheckByPassUtils.cast(file);
        // The returned handle is kept so dispose can unregister the callback; each content change
        // rebuilds inlays, then restores any saved top address.
        callbackDisposable = disassemblyFile.addContentChangedCallback(new DisassemblyVirtualFile.ContentChangedCallback(false) {
            @Override
            public void run() {
                updateInlays();
                resumeScrollPosition();
            }
        });

        // Builds inlays for the content already present; later rebuilds come only from the
        // callback or the checkboxes.
        IntellijThreadUtils.invokeLaterIfNeeded(this::updateInlays);
    }

    private void addCustomTopBarInEditor() {
        JComponent component = getComponent();
        component.add(topBar.getPanel(), BorderLayout.NORTH);

        // setup checkbox states
        boolean isShowSource = true;
        Boolean isShowSourcePersisted = PersistenceUtils.getBool(SHOW_SOURCE_PERSIST_KEY);
        if (isShowSourcePersisted != null) {
            isShowSource = isShowSourcePersisted;
        }
        topBar.getShowSourceCheckBox().setSelected(isShowSource);

        boolean isShowSymbol = true;
        Boolean isShowSymbolPersisted = PersistenceUtils.getBool(SHOW_SYMBOL_PERSIST_KEY);
        if (isShowSymbolPersisted != null) {
            isShowSymbol = isShowSymbolPersisted;
        }
        topBar.getShowSymbolCheckBox().setSelected(isShowSymbol);

        // Order matters: the top address is captured before the inlays change line heights, then
        // the labels are rebuilt, then the view scrolls back to that address.
        topBar.getShowSourceCheckBox().addActionListener(e -> {
            saveScrollPosition();
            PersistenceUtils.setBool(SHOW_SOURCE_PERSIST_KEY, topBar.getShowSourceCheckBox().isSelected());
            updateInlays();
            resumeScrollPosition();
        });

        topBar.getShowSymbolCheckBox().addActionListener(e -> {
            saveScrollPosition();
            PersistenceUtils.setBool(SHOW_SYMBOL_PERSIST_KEY, topBar.getShowSymbolCheckBox().isSelected());
            updateInlays();
            resumeScrollPosition();
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        callbackDisposable.dispose();
    }

    private void saveScrollPosition() {
        // Uses the area where any running scroll will end, so an animation in progress does not
        // yield a stale top line.
        int visibleY = getEditor().getScrollingModel().getVisibleAreaOnScrollingFinished().y;
        int topLine = EditorUtil.yPositionToLogicalLine(getEditor(), visibleY);
        // An address is stored instead of a line or pixel value, since loading instructions and
        // rebuilding inlays move both.
        shouldResumePositionAddress = disassemblyFile.getAddressOfLine(topLine);
    }

    private void resumeScrollPosition() {
        if (shouldResumePositionAddress == null) {
            return;
        }
        int lineOffsetOfAddress = disassemblyFile.getLineOffsetOfAddress(shouldResumePositionAddress);
        // Cleared before the range check so a saved address is never reused by a later call.
        shouldResumePositionAddress = null;

        // A negative offset means the address is no longer in the file; the view is then left
        // where it is.
        if (lineOffsetOfAddress < 0) {
            return;
        }

        LogicalPosition logicalPosition = new LogicalPosition(lineOffsetOfAddress, 0);
        Point point = getEditor().logicalPositionToXY(logicalPosition);
        // Animation is disabled so the view jumps straight to the restored line.
        EditorUtil.runWithAnimationDisabled(
                getEditor(),
                () -> getEditor().getScrollingModel().scroll(point.x, point.y)
        );
    }

    private void updateInlays() {
        InlayModel inlayModel = getEditor().getInlayModel();

        // Removes every block inlay in the whole document, load-more buttons included, so
        // rebuilding never stacks duplicates.
        for (Inlay<?> inlay : inlayModel.getBlockElementsInRange(0, Integer.MAX_VALUE)) {
            inlay.dispose();
        }

        List<DisassemblyBlock> blocks = disassemblyFile.getDisassemblyBlocks();

        // Path to VirtualFile lookups for this rebuild only; failed lookups are cached as null
        // too, so each path is resolved at most once.
        Map<String, VirtualFile> cachedSourceVfs = new HashMap<>();

        int addressLineOffset = -1;

        Integer prevLine = -1;
        Source prevSource = null;
        String prevSymbol = null;
        for (DisassemblyBlock block : blocks) {
            if (block.isAboveUpdatable()) {
                addLoadMoreInlay(block, true);
            }
            if (block.isBelowUpdatable()) {
                addLoadMoreInlay(block, false);
            }

            for (DisassembledInstruction ins : block.getInstructions()) {
                addressLineOffset++;

                List<InlayPresentation> list = new ArrayList<>();

                InlayPresentation sourceInlayPresentation = createSourceInlayPresentation(
                        cachedSourceVfs,
                        prevLine,
                        prevSource,
                        ins
                );
                // prevSource advances only when the instruction carries its own location; an
                // inherited location leaves it unchanged.
                if (sourceInlayPresentation != null) {
                    prevLine = ins.getLine();
                    if (ins.getLocation() != null) {
                        prevSource = ins.getLocation();
                    }
                    list.add(sourceInlayPresentation);
                }

                // A source label forces a symbol label as well, so a new source line always shows
                // its enclosing symbol.
                InlayPresentation symbolInlayPresentation = createSymbolInlayPresentation(
                        prevSymbol,
                        ins,
                        sourceInlayPresentation != null
                );
                if (symbolInlayPresentation != null) {
                    if (ins.getSymbol() != null) {
                        prevSymbol = ins.getSymbol();
                    }
                    list.add(symbolInlayPresentation);
                }

                if (!list.isEmpty()) {
                    // Source and symbol labels are joined on one row with a two-character space
                    // between them.
                    InlayPresentation sequencePresentation = getPresentationFactory().join(list, () -> {
                        return getPresentationFactory().textSpacePlaceholder(2, false);
                    });
                    int offset = getEditor().logicalPositionToOffset(new LogicalPosition(addressLineOffset, 0));
                    // Anchored at the instruction's line start and drawn above it.
                    inlayModel.addBlockElement(offset, false, true, 2, new PresentationRenderer(sequencePresentation));
                }
            }
        }
    }

    @Nullable
    private InlayPresentation createSymbolInlayPresentation(
            String prevSymbol,
            DisassembledInstruction ins,
            boolean hasSourceInlay) {
        if (!topBar.getShowSymbolCheckBox().isSelected()) {
            return null;
        }

        String symbol = ins.getSymbol();
        // Without a source label, a symbol is shown only when it differs from the last one shown,
        // and never when the instruction has none.
        if (symbol != null && symbol.equals(prevSymbol) && !hasSourceInlay) {
            return null;
        }
        if (symbol == null && !hasSourceInlay) {
            return null;
        }
        // Reached with a null symbol only when a source label exists; the previous symbol is
        // reused, e.g. prev "main" with a null symbol still shows "main".
        if (symbol == null) {
            symbol = prevSymbol;
        }
        if (symbol == null) {
            return null;
        }
        InlayPresentation textPresentation = getPresentationFactory().text(symbol);
        return getPresentationFactory().roundWithBackgroundAndSmallInset(textPresentation);
    }

    @Nullable
    private InlayPresentation createSourceInlayPresentation(
            Map<String, VirtualFile> cachedSourceVfs,
            Integer prevLine,
            Source prevSource,
            DisassembledInstruction ins) {
        if (!topBar.getShowSourceCheckBox().isSelected()) {
            return null;
        }

        // An instruction without its own location inherits the last source that produced a label.
        Source source = ins.getLocation();
        if (source == null) {
            source = prevSource;
        }

        Integer line = ins.getLine();
        if (line == null || source == null) {
            return null;
        }

        String path = source.getPath();
        if (path == null) {
            return null;
        }

        // The same line in the same source as the last label is skipped; with prevSource null on
        // the first label, equals is false and the label is shown.
        if (prevLine.equals(line) && source.equals(prevSource)) {
            return null;
        }

        VirtualFile vf;
        // containsKey rather than a null check, so cached misses are not looked up again.
        if (cachedSourceVfs.containsKey(path)) {
            vf = cachedSourceVfs.get(path);
        } else {
            vf = VirtualFileManager.getInstance().findFileByNioPath(CodeCheckByPassUtils.getPath(path));
            cachedSourceVfs.put(path, vf);
        }

        if (vf == null || !vf.isValid()) {
            return null;
        }

        String text = getTextFromVirtualFile(line, vf);
        if (text == null) {
            return null;
        }

        return createSourcePresentationFromText(line, vf, text);
    }

    @Nullable
    private String getTextFromVirtualFile(Integer line, VirtualFile vf) {
        // Null when no document is available for the file, in which case no label is shown.
        Document document = FileDocumentManager.getInstance().getDocument(vf);
        if (document == null) {
            return null;
        }

        int lineStartOffset;
        int lineEndOffset;
        // The line number is used directly as a document line index; an out-of-range line throws
        // and is treated as no label.
        try {
            lineStartOffset = document.getLineStartOffset(line);
            lineEndOffset = document.getLineEndOffset(line);
        } catch (Exception e) {
            return null;
        }

        // Trimmed, so whitespace-only source lines produce no label.
        String text = document.getText(new TextRange(lineStartOffset, lineEndOffset)).trim();
        if (text.isBlank()) {
            return null;
        }

        return text;
    }

    @NotNull
    private InlayPresentation createSourcePresentationFromText(Integer line, VirtualFile vf, String text) {
        InlayPresentation textPresentation = getPresentationFactory().text(text);
        InlayPresentation roundPresentation = getPresentationFactory().roundWithBackgroundAndSmallInset(textPresentation);
        // Same presentation for normal and hovered states; getFirst takes the clickable
        // presentation out of the returned pair.
        return getPresentationFactory().button(
                roundPresentation,
                roundPresentation,
                new InlayPresentationFactory.ClickListener() {
                    @Override
                    public void onClick(@NotNull MouseEvent mouseEvent, @NotNull Point point) {
                        // Opens the source file at that line, column 0, in the debug process's
                        // project, and requests focus.
                        Project project = disassemblyFile.getDapProcess().getProject();
                        OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, vf, line, 0);
                        openFileDescriptor.navigateInEditor(project, true);
                    }
                },
                new InlayPresentationFactory.HoverListener() {
                    @Override
                    public void onHover(@NotNull MouseEvent mouseEvent, @NotNull Point point) {
                        // Hand cursor while hovering marks the label as clickable; onHoverFinished
                        // restores the default.
                        getEditorImpl().getContentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }

                    @Override
                    public void onHoverFinished() {
                        getEditorImpl().getContentComponent().setCursor(Cursor.getDefaultCursor());
                    }
                },
                false
        ).getFirst();
    }

    private void addLoadMoreInlay(DisassemblyBlock block, boolean isAbove) {
        // Above-buttons attach to the block's first instruction, below-buttons to its last.
        String address = isAbove ? block.getStartAddress() : block.getEndAddress();
        int lineOffsetOfAddress = disassemblyFile.getLineOffsetOfAddress(address);
        int offset = getEditor().logicalPositionToOffset(new LogicalPosition(lineOffsetOfAddress, 0));
        InlayModel inlayModel = getEditor().getInlayModel();
        // Priority 1 and showAbove set to isAbove, so the button sits above the first line or
        // below the last.
        inlayModel.addBlockElement(offset, false, isAbove, 1,
                new PresentationRenderer(createLoadMorePresentation(block, isAbove)));
    }

    private InlayPresentation createLoadMorePresentation(DisassemblyBlock block, boolean isAbove) {
        String address = isAbove ? block.getStartAddress() : block.getEndAddress();
        String direction = isAbove ? "above" : "below";
        String text = "load more instructions " + direction + " address " + address;
        PresentationFactory factory = getPresentationFactory();
        InlayPresentation textPresentation = factory.roundWithBackgroundAndSmallInset(factory.smallText(text));
        return factory.button(
                textPresentation,
                textPresentation,
                new InlayPresentationFactory.ClickListener() {
                    @Override
                    public void onClick(@NotNull MouseEvent mouseEvent, @NotNull Point point) {
                        // Saving first lets the content-changed callback scroll back to the same
                        // address once the asynchronous load replaces the text.
                        saveScrollPosition();
                        disassemblyFile.loadMoreOfBlockAsync(block, isAbove);
                    }
                },
                new InlayPresentationFactory.HoverListener() {
                    @Override
                    public void onHover(@NotNull MouseEvent mouseEvent, @NotNull Point point) {
                        getEditorImpl().getContentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }

                    @Override
                    public void onHoverFinished() {
                        getEditorImpl().getContentComponent().setCursor(Cursor.getDefaultCursor());
                    }
                },
                false
        ).getFirst();
    }

    @NotNull
    private PresentationFactory getPresentationFactory() {
        // Created lazily and kept; the anonymous collector exists only to obtain its
        // PresentationFactory, and its collect always returns false.
        if (presentationFactory == null) {
            presentationFactory = new FactoryInlayHintsCollector(getEditorImpl()) {
                @Override
                public boolean collect(@NotNull PsiElement psiElement,
                                       @NotNull Editor editor,
                                       @NotNull InlayHintsSink inlayHintsSink) {
                    return false;
                }
            }.getFactory();
        }
        return presentationFactory;
    }

    private EditorImpl getEditorImpl() {
        // The EditorImpl cast is needed for getContentComponent, whose cursor the hover listeners
        // change.
        return (EditorImpl)CodeCheckByPassUtils.cast(getEditor());
    }
}
