/*
 * Shows an archive's contents as a multi-column tree and passes tree selections to a listener. The
 * constructor builds the UI with a loading placeholder as root, then attaches two asynchronous
 * callbacks to the file parser, dispatched through EdtExecutor. One installs the constructed tree
 * as the model root; the other re-sorts nodes by download size once sizes are known. After
 * clearArchive sets the disposed flag, every callback body returns without touching the tree.
 * refreshTree reloads the model while keeping the current selection and without firing selection
 * events.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.google.common.primitives.Longs;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.HapInfo;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.ui.ColumnTreeBuilder;
import com.huawei.deveco.build.ohos.artifact.analyzer.ui.NameRenderer;
import com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers.ApiTypeRenderer;
import com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers.MinApiRenderer;
import com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers.SizeRenderer;
import com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers.TargetApiRenderer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.LoadingNode;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosArtifactAnalyzerViewPanel implements TreeSelectionListener {
    private static final Logger logger = Logger.getInstance(OhosArtifactAnalyzerViewPanel.class);
    private JPanel myContainer;
    private JComponent myColumnTreePane;
    private Tree myTree;
    /**
     * Replaced by a fresh model on every setRootNode call, so never cache it outside this class.
     */
    private DefaultTreeModel myTreeModel;
    /**
     * Stays null until setListener is called, and valueChanged ignores events until then.
     */
    private Listener myListener;
    private final FileParser myFileParser;
    /**
     * Set only by clearArchive and never reset, so results that arrive later cannot repopulate a
     * cleared panel.
     */
    private boolean myArchiveDisposed = false;

    public OhosArtifactAnalyzerViewPanel(FileParser fileParser) {
        myFileParser = fileParser;

        // The UI must exist before any callback is registered, because the callbacks use myTree
        // and myTreeModel. createUIComponents also reads myFileParser, so the assignment above has
        // to come first.
        setupUI();
        // Only onSuccess is overridden here, so a failed size computation is silently ignored by
        // the adapter's no-op onFailure.
        extracted(fileParser);
        Futures.addCallback(fileParser.constructTreeStructure(), new FutureCallBackAdapter<ArchiveNode>() {
            @Override
            public void onSuccess(ArchiveNode result) {
                if (myArchiveDisposed) {
                    return;
                }
                // The new root is installed first, then refreshTree clears the busy indicator and
                // reloads the model.
                setRootNode(result);
                refreshTree();
            }

            @Override
            public void onFailure(@NotNull Throwable t) {
                if (myArchiveDisposed) {
                    return;
                }
                logger.warn("Failed to construct archive tree", t);
                // On failure only the busy indicator is cleared, and the tree keeps showing its
                // loading placeholder.
                myTree.setPaintBusy(false);
            }
        }, EdtExecutor.INSTANCE);

        myContainer.setBorder(IdeBorderFactory.createBorder(8));
    }

    private void extracted(FileParser fileParser) {
        Futures.addCallback(fileParser.updateTreeWithDownloadSizes(), new FutureCallBackAdapter<ArchiveNode>() {
            @Override
            public void onSuccess(ArchiveNode result) {
                if (myArchiveDisposed) {
                    return;
                }
                // The comparator compares o2 before o1, which gives descending order: download
                // sizes 10 and 30 are ordered 30, then 10.
                ArchiveTreeUtils.sort(result, (o1, o2) -> Longs.compare(o2.getArchiveData().getDownloadFileSize(),
                        o1.getArchiveData().getDownloadFileSize()));
                // The returned nodes are sorted in place, and the current model is then reloaded
                // to show the new order.
                refreshTree();
            }
        }, EdtExecutor.INSTANCE);
    }

    public void clearArchive() {
        // The flag is set before cancelling, so a callback that completes during cancellation
        // still returns early.
        myArchiveDisposed = true;
        myFileParser.cancelAll();
        // A null root leaves the tree empty.
        setRootNode(null);
    }

    public void setListener(Listener listener) {
        myListener = listener;
    }

    private void refreshTree() {
        myTree.setPaintBusy(false);
        // The listener is detached during the reload so that reload and the selection restore do
        // not notify myListener.
        myTree.removeTreeSelectionListener(OhosArtifactAnalyzerViewPanel.this);
        // The paths are saved before reload and restored afterwards as the same TreePath objects.
        TreePath[] selected = myTree.getSelectionPaths();
        myTreeModel.reload();
        myTree.setSelectionPaths(selected);
        myTree.addTreeSelectionListener(OhosArtifactAnalyzerViewPanel.this);
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        if (myListener == null) {
            return;
        }
        Object object = event.getSource();
        Tree tree;
        if (object instanceof Tree) {
            tree = (Tree) object;
        } else {
            // Only a Tree is accepted as the event source; any other source throws instead of
            // being ignored.
            throw new ClassCastException("cannot cast to Tree");
        }
        TreePath[] paths = tree.getSelectionPaths();
        ArchiveTreeNode[] components;
        if (paths == null) {
            // No selection is reported to the listener as null.
            components = null;
        } else {
            components = new ArchiveTreeNode[paths.length];
            for (int i = 0; i < paths.length; i++) {
                if (!(paths[i].getLastPathComponent() instanceof ArchiveTreeNode)) {
                    // If any selected node is not an ArchiveTreeNode, such as the loading
                    // placeholder, the listener gets null for the whole selection rather than a
                    // partial array.
                    myListener.selectionChanged(null);
                    return;
                }
                components[i] = (ArchiveTreeNode) paths[i].getLastPathComponent();
            }
        }
        myListener.selectionChanged(components);
    }

    private void createUIComponents() {
        // The tree starts with a visible loading root and busy painting until the construction
        // callback replaces the root.
        myTreeModel = new DefaultTreeModel(new LoadingNode());
        myTree = new Tree(myTreeModel);
        myTree.setShowsRootHandles(true);
        myTree.setRootVisible(true);
        myTree.setPaintBusy(true);

        // Speed search matches each node on its archive path string; nodes that are not archive
        // nodes return null and are never matched.
        TreeSpeedSearch treeSpeedSearch = new TreeSpeedSearch(myTree, element -> {
            Object lastPathComponent = element.getLastPathComponent();
            if (!(lastPathComponent instanceof ArchiveTreeNode)) {
                return null;
            }
            ArchiveTreeNode archiveTreeNode = (ArchiveTreeNode) lastPathComponent;
            return archiveTreeNode.getArchiveData().getPath().toString();
        }, true);
        // Columns appear in insertion order: name, then the optional app API columns, then raw
        // size and download size.
        ColumnTreeBuilder myColumnTree = new ColumnTreeBuilder(myTree);
        myColumnTree
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("File Name").setPreferredWidth(400)
                        .setHeaderAlignment(SwingConstants.LEADING).setRenderer(new NameRenderer(treeSpeedSearch)));

        // The three API columns are added only when the parser is an AppFileParser, using its map
        // of HAP info.
        if (myFileParser instanceof AppFileParser) {
            addAppExtendColumn(myColumnTree, ((AppFileParser) myFileParser).getHapInfosInApp());
        }

        myColumnTree.addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Raw File Size").setPreferredWidth(50)
                .setHeaderAlignment(SwingConstants.RIGHT).setRenderer(new SizeRenderer(false)))
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Download Size").setPreferredWidth(50)
                        .setHeaderAlignment(SwingConstants.RIGHT).setRenderer(new SizeRenderer(true)));

        myColumnTreePane = myColumnTree.build();
        // This is the single place the listener is attached at setup; refreshTree only detaches it
        // and attaches it again.
        myTree.addTreeSelectionListener(this);
    }

    private void setRootNode(ArchiveNode rootNode) {
        myTreeModel = new DefaultTreeModel(rootNode);
        // Once a real root is set, the root row is hidden and only its children are shown.
        myTree.setRootVisible(false);
        myTree.setModel(myTreeModel);
    }

    public JPanel getContainer() {
        return myContainer;
    }

    public Tree getContentTree() {
        return myTree;
    }

    private void addAppExtendColumn(ColumnTreeBuilder columnTreeBuilder, Map<String, HapInfo> hapInfos) {
        // A null builder adds no columns.
        if (columnTreeBuilder == null) {
            return;
        }
        columnTreeBuilder
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("ApiType").setPreferredWidth(50)
                        .setHeaderAlignment(SwingConstants.RIGHT).setRenderer(new ApiTypeRenderer(hapInfos)))
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Target Api").setPreferredWidth(50)
                        .setHeaderAlignment(SwingConstants.RIGHT).setRenderer(new TargetApiRenderer(hapInfos)))
                .addColumn(new ColumnTreeBuilder.ColumnBuilder().setName("Min Api").setPreferredWidth(50)
                        .setHeaderAlignment(SwingConstants.RIGHT).setRenderer(new MinApiRenderer(hapInfos)));
    }

    private void setupUI() {
        createUIComponents();
        myContainer = new JPanel();
        // A one-row, two-column grid with zero insets; the tree pane spans both columns and fills
        // the space in both directions.
        myContainer.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myContainer.add(myColumnTreePane, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent getRootComponent() {
        return myContainer;
    }

    public interface Listener {
        /**
         * Receives the selected archive nodes, or null when there is no usable selection.
         */
        void selectionChanged(@Nullable ArchiveTreeNode[] archiveTreeNode);
    }

    /**
     * Empty implementations of both callbacks, so callers override only the ones they need.
     */
    public static class FutureCallBackAdapter<V> implements FutureCallback<V> {

        @Override
        public void onSuccess(V result) {
        }

        @Override
        public void onFailure(@NotNull Throwable t) {
        }
    }
}
