/*
 * Shows one tab that holds a list of system images beside a preview pane, and reports the chosen
 * image to registered listeners. The list is filled by SystemImageListModel, filtered by the
 * current device's type through refreshImages. A click in the list goes to onSystemImageSelected,
 * which updates the preview, keeps the image only if it is not REMOTE, and passes the kept value
 * (possibly null) to every listener. selectDefaultImage keeps the stored image if its path is
 * still listed, otherwise it falls back to the first listed image.
 */
package com.huawei.tools.idea.ux;

import com.google.common.collect.Lists;
import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.tools.idea.hvdmanager.SystemImageList;
import com.huawei.tools.idea.hvdmanager.hardware.DeviceType;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Panel for choosing the system image of a virtual device
 */
public class ChooseImagePanel extends JPanel implements Disposable {
    private static final long serialVersionUID = -38827408554694L;
    /**
     * Each listener receives the stored image, which is null when nothing is selected or a remote
     * image was clicked.
     */
    private final List<Consumer<SystemImage>> imageListeners;
    private JPanel contentPanel;

    private SystemImageList imageList;
    private SystemImagePreview imagePreview;
    private JBTabbedPane tabPanel;

    /**
     * Built over imageList, so it can only be created after setupUI has made that list.
     */
    private final SystemImageListModel listModel;

    /**
     * Set the hardware device and refresh the images for it.
     *
     * @param device device
     */
    public void setDevice(@Nullable Device device) {
        // Only the list contents change here; the stored selection is re-checked separately by
        // selectDefaultImage.
        this.device = device;
        refreshImages();
    }

    @Nullable
    private Device device;

    /**
     * Last accepted image; onSystemImageSelected never stores a REMOTE one, but the constructor
     * and selectDefaultImage store images without that status check.
     */
    @Nullable
    private SystemImage systemImage;

    /**
     * Construct a ChooseImagePanel.
     *
     * @param device Hardware device
     * @param image Base images
     */
    public ChooseImagePanel(@Nullable Device device, @Nullable SystemImage image) {
        super(new BorderLayout());
        // Must run first: it creates tabPanel, imageList and imagePreview, which initPanel and the
        // list model rely on.
        setupUI();
        imageListeners = Lists.newArrayListWithExpectedSize(1);
        initPanel();
        this.systemImage = image;
        this.device = device;
        listModel = new SystemImageListModel(imageList);
        refreshImages();

        if (imageList != null) {
            imageList.setModel(listModel);
            imageList.addSelectionListener(this::onSystemImageSelected);
            imageList.setBorder(BorderFactory.createLineBorder(JBColor.lightGray));
        }
        add(contentPanel);
    }

    private void initPanel() {
        if (tabPanel != null) {
            // Every tab switch re-runs previewCurrentTab so the list and explanation match the
            // visible tab.
            tabPanel.addChangeListener(changeEvent -> previewCurrentTab());

            // Replaces the title that setupUI read straight from the resource bundle, using the
            // same key through HvdBundle.
            tabPanel.setTitleAt(0, HvdBundle.message("system.image.tab.recommended"));
        }
    }

    private void createUIComponents() {
        imagePreview = new SystemImagePreview();
    }

    private void onSystemImageSelected(@Nullable SystemImage systemImage) {
        // The preview shows whatever was clicked, even a remote image that is not stored below.
        imagePreview.setImage(systemImage);

        // A remote image counts as no selection, so clicking one sends null to listeners and the
        // wizard model.
        if (systemImage == null || systemImage.getImageStatus() == SystemImage.SystemImageStatus.REMOTE) {
            this.systemImage = null;
        } else {
            this.systemImage = systemImage;
        }

        for (Consumer<SystemImage> listener : imageListeners) {
            listener.consume(this.systemImage);
        }
    }

    /**
     * Get the default select image when param image or param device change.
     */
    public void selectDefaultImage() {
        // This local list shadows the field of the same name; this.imageList below is the
        // on-screen list.
        List<SystemImage> imageList = listModel.getItems();
        Set<String> imagePathSet = imageList.stream().map(SystemImage::getPath).collect(Collectors.toSet());

        // If current selected is not valid.
        // Or current selected is not in list,select the first image.
        if (systemImage == null || !imagePathSet.contains(systemImage.getPath())) {
            if (imageList.isEmpty()) {
                return;
            }
            systemImage = imageList.get(0);
        }

        if (this.imageList != null) {
            this.imageList.setSelectedImage(systemImage);
        }
        if (tabPanel != null) {
            tabPanel.setSelectedIndex(0);
        }
    }

    private void previewCurrentTab() {
        if (tabPanel == null) {
            return;
        }

        int currentIndex = tabPanel.getSelectedIndex();
        // Only the first tab is handled; any other index changes nothing.
        if (currentIndex == 0) {
            if (imageList != null) {
                imageList.makeListCurrent();
            }
            // A Wear device gets the wear explanation; a null device or any other type gets the
            // x86 one.
            if (device != null && DeviceType.WEAR.getValue().equals(device.getDeviceType())) {
                imagePreview.showExplanationForRecommended(SystemImagePreview.ImageRecommendation.RECOMMENDATION_WEAR);
            } else {
                imagePreview.showExplanationForRecommended(SystemImagePreview.ImageRecommendation.RECOMMENDATION_X86);
            }
        }
    }

    /**
     * A null listener is ignored; a new listener is called at once with the current value, which
     * may be null.
     */
    public void addSystemImageListener(Consumer<SystemImage> systemImageSelectedListener) {
        if (systemImageSelectedListener != null) {
            imageListeners.add(systemImageSelectedListener);
            systemImageSelectedListener.consume(systemImage);
        }
    }

    @Override
    public void dispose() {
        // Only the listener list is released; later selections notify nobody.
        imageListeners.clear();
    }

    @Nullable
    public SystemImage getSystemImage() {
        return systemImage;
    }

    /**
     * Refresh images by device and its type
     */
    public void refreshImages() {
        if (device == null) {
            // Without a device an empty type string is passed to the model.
            listModel.refreshImages("");
        } else {
            listModel.refreshImages(device.getDeviceType());
        }
    }

    /**
     * Check it is installed image
     *
     * @param image image
     * @return check result
     */
    public boolean checkInstalledImage(ObservableValue<SystemImage> image) {
        // Returns false when the list is empty or the value is missing; otherwise true only for
        // LOCAL status. It does not check that the image is in the list.
        if (listModel == null
            || CollectionUtils.isEmpty(listModel.getItems())
            || image == null
            || image.isEmpty()) {
            return false;
        }
        return image.get().getImageStatus() == SystemImage.SystemImageStatus.LOCAL;
    }

    private void setupUI() {
        createUIComponents();
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));
        tabPanel = new JBTabbedPane();
        // Keeps the current family and style (-1) but asks for size 16; a null result leaves the
        // tab font unchanged.
        Font tabPanelFont = this.findFont(null, -1, 16, tabPanel.getFont());
        if (tabPanelFont != null) {
            tabPanel.setFont(tabPanelFont);
        }
        tabPanel.setTabComponentInsets(new Insets(5, 0, 5, 0));
        contentPanel.add(tabPanel, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The tab takes the recommended title from the bundle here; initPanel later sets it again.
        tabPanel.addTab(
            ResourceBundle.getBundle("messages/HvdBundle").getString("system.image.tab.recommended"),
            null,
            panel1,
            null);
        imageList = new SystemImageList();
        // The list sits in column 0, fills both directions and may grow, with a minimum width of
        // 300.
        panel1.add(imageList,
            new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                    | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                new Dimension(300, -1), null, null));
        // The preview sits in column 1 with preferred and maximum width 300, so extra width goes
        // to the list.
        panel1.add(imagePreview.$$$getRootComponent$$$(),
            new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_EAST,
                GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(300, -1), new Dimension(300, -1)));
    }

    /**
     * Root component of this panel's content
     *
     * @return content panel
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    private Font findFont(String fontName, int style, int size, Font currentFont) {
        // Without a current font there is nothing to base the result on, so null is returned.
        if (currentFont == null) {
            return null;
        }

        String effectiveFontName = fontName == null ? currentFont.getName() : fontName;
        // Falls back to the current font's name when the test font cannot draw the letter 'a' or
        // the digit '1'.
        if (!new Font(fontName, Font.PLAIN, 10).canDisplay('a') || !new Font(fontName, Font.PLAIN, 10).canDisplay('1')) {
            effectiveFontName = currentFont.getName();
        }
        // A negative style or size means keep the current font's value; the call above passes -1
        // for style, so style is kept.
        Font testFont = new Font(effectiveFontName, style >= 0 ? style : currentFont.getStyle(),
            size >= 0 ? size : currentFont.getSize());

        Font finalFont;
        // On macOS the font is built directly; elsewhere StyleContext.getFont supplies it.
        if (System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")) {
            finalFont = new Font(testFont.getFamily(), testFont.getStyle(), testFont.getSize());
        } else {
            finalFont = new StyleContext()
                .getFont(testFont.getFamily(), testFont.getStyle(), testFont.getSize());
        }

        // The result is wrapped as a FontUIResource, which marks it as a look-and-feel value that
        // Swing may replace when the look and feel is reinstalled.
        if (finalFont instanceof FontUIResource) {
            return finalFont;
        }
        return new FontUIResource(finalFont);
    }
}
