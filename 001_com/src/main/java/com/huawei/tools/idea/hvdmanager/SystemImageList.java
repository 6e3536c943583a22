package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.table.TableView;
import com.intellij.util.Consumer;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nullable;

/**
 * The system images a virtual device can be made of, one a row; its listeners get the image the user selects.
 */
public class SystemImageList extends JPanel {
    private static final long serialVersionUID = -2231878306373962577L;

    private final TableView<SystemImage> table = new TableView<>();

    private final List<Consumer<SystemImage>> selectionListeners = new ArrayList<>();

    public SystemImageList() {
        super(new BorderLayout());
        table.setName("SystemImageList");
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(event -> {
            if (!event.getValueIsAdjusting()) {
                SystemImage selected = table.getSelectedObject();
                selectionListeners.forEach(listener -> listener.consume(selected));
            }
        });
        add(ScrollPaneFactory.createScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Show the images of this model.
     *
     * @param model the images
     */
    public void setModel(ListTableModel<SystemImage> model) {
        table.setModelAndUpdateColumns(model);
    }

    public void addSelectionListener(Consumer<SystemImage> listener) {
        selectionListeners.add(listener);
    }

    /**
     * Select the row of an image (the one of the same path and API), none when null or not listed.
     *
     * @param image system image
     */
    public void setSelectedImage(@Nullable SystemImage image) {
        for (SystemImage item : table.getItems()) {
            if (image != null && item.getPath().equals(image.getPath())
                && item.getHarmonyApi().equals(image.getHarmonyApi())) {
                table.setSelection(Collections.singletonList(item));
                return;
            }
        }
        table.clearSelection();
    }

    @Nullable
    public SystemImage getSelectedImage() {
        return table.getSelectedObject();
    }

    /**
     * Make this list the one its tab shows: its listeners get its selected image again.
     */
    public void makeListCurrent() {
        SystemImage selected = table.getSelectedObject();
        selectionListeners.forEach(listener -> listener.consume(selected));
    }
}
