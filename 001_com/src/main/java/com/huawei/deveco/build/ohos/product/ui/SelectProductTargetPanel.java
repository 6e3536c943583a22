/*
 * Builds a Swing panel that lets the user pick the project's current product and a build target
 * for every non-HAR module, then stores the choice and starts a project sync. The constructor
 * reads the project model once, fills the product combo box with the current product first, shows
 * its bundle name and signing config, and calls drawTargetPanelView to build one label and combo
 * box per module. targetComboBoxMap links each shown module to its combo box; it is rebuilt on
 * every redraw, and the Apply handler walks it to store each selected target. Apply is enabled
 * only while the selected product or some target differs from the stored values, tracked through
 * applyButtonFlagByProduct and a listener on each target combo box.
 */
package com.huawei.deveco.build.ohos.product.ui;

import com.google.common.base.Strings;
import com.huawei.deveco.build.ohos.OhosURLBundle;
import com.huawei.deveco.build.ohos.product.utils.CommonUtils;
import com.huawei.deveco.build.ohos.product.utils.JComboBoxRenderer;
import com.huawei.deveco.build.ohos.product.utils.StyleUtils;
import com.huawei.deveco.build.ohos.sync.util.OhosBuildSyncUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.JBColor;
import com.intellij.ui.TitledSeparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.Nullable;

/**
 * UI class of select product target
 *
 */
public class SelectProductTargetPanel extends JPanel {
    private static final Logger LOG = Logger.getInstance(SelectProductTargetPanel.class);

    private static final long serialVersionUID = 1655938219186222247L;

    /**
     * Current project
     */
    private Project project;

    /**
     * The form components below are created and laid out by $$$setupUI$$$, which the constructor
     * calls before it touches any of them.
     */
    private JPanel mainPanel;
    private JPanel productInfoPanel;
    private JPanel targetTitlePanel;
    private JPanel targetPanel;
    private JComboBox<String> productComboBox;
    private JButton cancelButton;
    private JButton applyButton;
    /**
     * Foreground saved when the pointer enters the info label and restored when it leaves; null
     * until the first entry.
     */
    private Color preColor = null;
    /**
     * Link parsed from the message bundle on each click of the info label and then opened in the
     * browser.
     */
    private URL labelURL = null;

    /**
     * Stored target name that counts as unchanged when a module's combo box shows
     * NO_TARGET_TO_APPLY; see addComboBoxListener.
     */
    private static final String DEFAULT_TARGET_NAME = "default";

    /**
     * Sole entry of a module's combo box when the module is not part of the chosen product; such
     * combo boxes are disabled.
     */
    private static final String NO_TARGET_TO_APPLY = "No target to apply";

    /**
     * First entry of the product combo box when there is no current product or it has no name;
     * choosing it disables Apply.
     */
    private static final String NO_PRODUCT = "No Product";

    private static final String URL_INFO = "Get more information about product and target";

    /**
     * Longest text the bundle name and signing config labels show before labelShow shortens it.
     */
    private static final int LABEL_TEXT_MAX_LENGTH = 25;

    /**
     * flag whether the current product in ComboBox is different from current product of project
     */
    private boolean applyButtonFlagByProduct = false;
    private JLabel bundleNameLabel;
    private JLabel signLabel;
    private JLabel infoLabel;
    /**
     * Link color of the info label, set in the constructor and applied again on each hover.
     */
    private com.intellij.ui.JBColor infoLabelColor;
    private JScrollPane targetScrollPanel;
    private JPanel targetSelectPanel;
    private JLabel moduleNameLabel;
    private JLabel moduleTargetLabel;

    /**
     * Maps each module shown in the target list to its combo box. It is created only after a
     * project and an OhosProjectModel are found, cleared and refilled by drawTargetPanelView, and
     * read by the Apply handler and by addComboBoxListener.
     */
    private Map<ModuleModel, JComboBox<String>> targetComboBoxMap;

    /**
     * Constructor
     *
     * @param project the project
     */
    public SelectProductTargetPanel(Project project) {
        this.project = project;
        // Builds every component first, so all component fields are set even if the constructor
        // stops at one of the checks below.
        $$$setupUI$$$();

        // Without a project or an OhosProjectModel the constructor stops here: no items are added,
        // no listeners are attached and mainPanel is never added to this panel.
        if (project == null) {
            return;
        }

        // Get projectModel
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return;
        }
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        // Must exist before drawTargetPanelView runs below, since that method clears and fills it.
        targetComboBoxMap = new HashMap<>(16);

        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        List<OhosProduct> productList = ohosProjectModel.getProductList();
        // The stored current product decides the first combo entry and the initial label texts; it
        // may be null.
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // The project-level bundle name is the fallback; a non-empty bundle name on the current
        // product overrides it below.
        String signingConfig = "";
        String bundleName = "";
        if (!Strings.isNullOrEmpty(ohosProjectModel.getBundleName())) {
            bundleName = ohosProjectModel.getBundleName();
        }
        if (currentProduct != null) {
            if (!Strings.isNullOrEmpty(currentProduct.getBundleName())) {
                bundleName = currentProduct.getBundleName();
            }
            signingConfig = currentProduct.getSigningConfig();
            // The current product goes in first, and adding the first item to an empty combo box
            // selects it, so it starts selected. Other products follow in list order, skipping the
            // one with the same name. Example: products [a, b, c] with current b give b, a, c.
            productComboBox.addItem(currentProduct.getName() == null ? NO_PRODUCT : currentProduct.getName());
            for (OhosProduct ohosProduct : productList) {
                if (!ohosProduct.getName().equals(currentProduct.getName())) {
                    productComboBox.addItem(ohosProduct.getName());
                }
            }
        } else {
            // With no current product the placeholder leads and stays selected, and every product
            // follows it.
            productComboBox.addItem(NO_PRODUCT);
            for (OhosProduct ohosProduct : productList) {
                productComboBox.addItem(ohosProduct.getName());
            }
        }

        CommonUtils.setListRender(productComboBox, 2);
        productComboBox.setPreferredSize(new Dimension(140, 30));
        productComboBox.setRenderer(new JComboBoxRenderer());

        // JBColor takes the light-theme value first and the dark-theme value second.
        com.intellij.ui.JBColor lightColor = new com.intellij.ui.JBColor(0x2470B3, 0x589DF6);
        infoLabelColor = lightColor;
        infoLabel.setText(URL_INFO);
        infoLabel.setForeground(infoLabelColor);
        // The info label now opens its link on click and is underlined while hovered.
        addUrlLinkListener(infoLabel);
        // Replaces the empty titled border that $$$setupUI$$$ put on this panel.
        productInfoPanel.setBorder(BorderFactory.createEmptyBorder());

        bundleNameLabel.setText(bundleName);
        // labelShow reads the text just set, so setText must come first; long values are cut and
        // the full value goes to the tooltip.
        labelShow(bundleNameLabel, "...", LABEL_TEXT_MAX_LENGTH);
        signLabel.setText(signingConfig);
        labelShow(signLabel, "...", LABEL_TEXT_MAX_LENGTH);

        // Builds the module rows for the current product; modules outside it get only
        // NO_TARGET_TO_APPLY.
        drawTargetPanelView(currentProduct);

        // Apply starts disabled because the shown selection matches the stored state; the combo
        // box listeners enable it on a change. The background from $$$setupUI$$$ is cleared and
        // the colors are passed as client properties instead.
        applyButton.setEnabled(false);
        applyButton.setBackground(null);
        applyButton.putClientProperty("JButton.backgroundColor", new com.intellij.ui.JBColor(0x4E8AC9, 0x365880));
        applyButton.putClientProperty("JButton.textColor", Color.WHITE);

        // Set the font size of the mainPanel
        mainPanel.setFont(StyleUtils.PLAIN12FONT);
        add(mainPanel);

        // Stores the selected product first, then each module's selected string from its combo box
        // as that module's current target, then requests a MODIFY_PRODUCT sync and closes the
        // window. The sync request comes after both the product and the targets are stored.
        applyButton.addActionListener(e -> {
            String selectedProductName = (String) productComboBox.getSelectedItem();
            ProductManager.getInstance().setCurrentProduct(ohosProjectModel, selectedProductName);
            targetComboBoxMap.forEach((key, value) -> TargetManager.getInstance()
                .setCurrentTarget(key, (String) value.getSelectedItem()));
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.MODIFY_PRODUCT);
            closePanel(e);
        });

        // Cancel closes the window without storing anything.
        cancelButton.addActionListener(this::closePanel);

        // The tooltip text is set when the pointer first enters the target list.
        targetPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseMoved(e);
                targetPanel.setToolTipText("You can switch the target of the module for development based on "
                    + "the requirements of different HAP.");
            }
        });

        // Refreshes the labels and module rows for the chosen product. Example: stored product b,
        // user picks a: the labels show a's bundle name (or the project's when a has none) and a's
        // signing config, the rows are rebuilt for a, and Apply is enabled; picking b again
        // rebuilds b's rows and disables Apply.
        productComboBox.addActionListener(e -> {
            String selectedProductName = (String) productComboBox.getSelectedItem();
            OhosProduct selectedProduct = getProductByName(ohosProjectModel, selectedProductName);
            OhosProduct curProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);

            // The placeholder leaves the labels and rows as they were and disables Apply;
            // getProductByName above finds no product for it.
            if (NO_PRODUCT.equals(selectedProductName)) {
                applyButtonFlagByProduct = false;
                applyButton.setEnabled(false);
                return;
            }
            String productBundleName = selectedProduct.getBundleName();

            // An empty product bundle name falls back to the project's bundle name, as in the
            // constructor.
            String realBundleName = Strings.isNullOrEmpty(productBundleName) ? ohosProjectModel.getBundleName()
                : productBundleName;
            bundleNameLabel.setText(realBundleName);
            labelShow(bundleNameLabel, "...", LABEL_TEXT_MAX_LENGTH);
            signLabel.setText(selectedProduct.getSigningConfig());
            labelShow(signLabel, "...", LABEL_TEXT_MAX_LENGTH);

            drawTargetPanelView(selectedProduct);
            // updateUI resets the panel's UI delegate, which revalidates and repaints it so the
            // rebuilt rows show.
            targetSelectPanel.updateUI();

            // Apply is wanted when there is no stored product or the names differ.
            // drawTargetPanelView has just reset every target combo box to its stored target, so
            // only the product decides Apply here.
            applyButtonFlagByProduct = (null == curProduct || !Objects.equals(selectedProductName, curProduct.getName()));
            applyButton.setEnabled(applyButtonFlagByProduct);
        });
    }

    /**
     * drawTargetPanelView
     *
     * @param currentProduct the product to be set
     */
    public void drawTargetPanelView(@Nullable OhosProduct currentProduct) {
        // Rebuilds the module rows from scratch: removes the old rows, clears targetComboBoxMap,
        // then lists every non-HAR module of the project model. Modules whose name is in the given
        // product's module set get that product's target names for the module, sorted; the rest
        // get only NO_TARGET_TO_APPLY, so a null product gives every module the placeholder.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (Objects.isNull(projectModel)) {
            LOG.warn("Failed to draw TargetPanelView, since projectModel is null.");
            return;
        }
        targetSelectPanel.setBorder(BorderFactory.createEtchedBorder());
        // The count is read once and index 0 is removed each time, because every removal shifts
        // the later components down by one.
        int count = targetPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            targetPanel.remove(0);
        }
        // Old combo boxes are dropped so the Apply handler and the target listeners see only the
        // rows built below.
        targetComboBoxMap.clear();

        targetTitlePanel.setPreferredSize(new Dimension(350, 25));
        targetTitlePanel.setBackground(new JBColor(0xFFFFFF, 0x45484A));
        targetPanel.setBackground(new com.intellij.ui.JBColor(0xFFFFFF, 0x3C3F41));
        targetPanel.setOpaque(false);
        targetScrollPanel.setAutoscrolls(true);
        targetScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        Set<ModuleModel> currentProductModuleSet = (currentProduct == null) ? new HashSet<>()
            : currentProduct.getModuleSet();
        // Membership is tested by module name, not by ModuleModel identity.
        Set<String> moduleNameSet = new HashSet<>();
        for (ModuleModel moduleModel : currentProductModuleSet) {
            String moduleName = moduleModel.getModuleName();
            moduleNameSet.add(moduleName);
        }

        List<ModuleModel> moduleList = new ArrayList<>();
        List<String[]> targetsList = new ArrayList<>();
        for (ModuleModel moduleModel : moduleModelList) {
            // HAR modules get no row at all.
            if (moduleModel.getModuleType().equals(ModuleType.HAR.toString())) {
                continue;
            }
            moduleList.add(moduleModel);
            if (moduleNameSet.contains(moduleModel.getModuleName())) {
                List<String> targetNameList = OhosBuildSyncUtil.getTargetNameList(currentProduct, moduleModel);
                String[] targetsNames = targetNameList.toArray(new String[0]);
                // A Collator for Locale.UK orders names by language rules rather than raw char
                // codes, so 'beta' sorts before 'Gamma', while raw codes would put 'Gamma' first.
                Arrays.sort(targetsNames, (firstTarget, secondTarget) -> Collator.getInstance(Locale.UK)
                    .compare(firstTarget, secondTarget));
                // targetsList stays index-aligned with moduleList; the loop below reads both
                // entries with i / 2.
                targetsList.add(targetsNames);
            } else {
                targetsList.add(new String[]{NO_TARGET_TO_APPLY});
            }
        }

        // Add component
        GridLayout gridLayout = new GridLayout(moduleList.size() * 2, 2);
        GridBagConstraints gridBagConstraintsComponent = new GridBagConstraints();
        gridBagConstraintsComponent.gridheight = 1;
        gridBagConstraintsComponent.gridwidth = 1;
        gridBagConstraintsComponent.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsComponent.gridx = GridBagConstraints.RELATIVE;

        // The grid has two rows per module and two columns: one row of label and combo box, then
        // one row of two separators. Example: three modules give a 6 x 2 grid.
        targetPanel.setLayout(gridLayout);

        // Each module gets 30 pixels of height and the scroll pane shows at most 90, so with four
        // or more modules the list scrolls. Example: two modules give a 60-pixel view; five give
        // 150 pixels of content inside a 90-pixel view.
        int panelHeight = 30 * moduleList.size();
        targetPanel.setBorder(BorderFactory.createEmptyBorder());
        targetPanel.setPreferredSize(new Dimension(200, panelHeight));
        targetScrollPanel.setBorder(BorderFactory.createEmptyBorder());
        targetScrollPanel.setPreferredSize(new Dimension(380, Math.min(panelHeight, 90)));

        Color commonBackground = new com.intellij.ui.JBColor(0xFFFFFF, 0x3C3F41);
        targetSelectPanel.setBackground(commonBackground);

        targetTitlePanel.setBorder(BorderFactory.createLineBorder(new JBColor(0xF2F2F2, 0x45484A)));
        // Even i builds the label and combo box of module i / 2; odd i adds two separators that
        // fill both cells of the next grid row. Example: i = 0 and 1 cover module 0, i = 2 and 3
        // cover module 1.
        for (int i = 0; i < moduleList.size() * 2; i++) {
            if (i % 2 == 0) {
                String moduleName = moduleList.get(i / 2).getModuleName();
                // This local hides the moduleNameLabel field, which stays the header label; the
                // leading space pads the name away from the edge.
                JLabel moduleNameLabel = new JLabel(" " + moduleName);

                // Use the plain 12 font for the module label
                moduleNameLabel.setFont(StyleUtils.PLAIN12FONT);
                moduleNameLabel.setOpaque(true);
                moduleNameLabel.setBackground(commonBackground);
                moduleNameLabel.setToolTipText(moduleName);
                targetPanel.add(moduleNameLabel);

                JComboBox<String> targetComboBox = new ComboBox<>(targetsList.get(i / 2));
                targetComboBox.setBorder(BorderFactory.createEmptyBorder());
                targetPanel.add(targetComboBox, gridBagConstraintsComponent);
                targetComboBoxMap.put(moduleList.get(i / 2), targetComboBox);
                // setSelectedItem picks the stored target only if its name is in the list;
                // otherwise the first entry stays selected.
                OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleList.get(i / 2));
                if (currentTarget != null) {
                    targetComboBox.setSelectedItem(currentTarget.getName());
                }
                // A module outside the product has only the placeholder, so its combo box is
                // disabled.
                if (Objects.equals(targetComboBox.getSelectedItem(), NO_TARGET_TO_APPLY)) {
                    targetComboBox.setEnabled(false);
                }
                // The listener is attached after the initial selection is set, so that selection
                // does not run it.
                addComboBoxListener(targetComboBox);
            } else {
                Color separatorBackground = new com.intellij.ui.JBColor(0xFFFFFF, 0x3C3F41);
                Color separatorColor = new com.intellij.ui.JBColor(0xCDCDCD, 0x515151);
                targetPanel.add(generateSeparator(separatorBackground, separatorColor));
                targetPanel.add(generateSeparator(separatorBackground, separatorColor));
            }
        }
    }

    /**
     * Creates an untitled TitledSeparator whose own area and line both paint opaquely in the given
     * colors. Each call returns a new instance, because a Swing component can sit in only one
     * parent.
     */
    private static TitledSeparator generateSeparator(Color background, Color separatorColor) {
        TitledSeparator titledSeparator = new TitledSeparator();
        titledSeparator.setOpaque(true);
        titledSeparator.setBackground(background);
        titledSeparator.getSeparator().setOpaque(true);
        titledSeparator.getSeparator().setBackground(separatorColor);
        return titledSeparator;
    }

    /**
     * Cuts text longer than limitLength to its first limitLength - 1 characters plus the suffix,
     * and puts the full text in the tooltip. Example: 30 characters with limit 25 show the first
     * 24 plus '...'; 25 or fewer stay unchanged. The label's text must be non-null.
     */
    private static void labelShow(JLabel jLabel, String suffix, int limitLength) {
        String originalText = jLabel.getText();
        String simplifiedText = originalText.length() > limitLength
            ? originalText.substring(0, limitLength - 1) + suffix
            : originalText;
        jLabel.setText(simplifiedText);
        jLabel.setToolTipText(originalText);
    }

    /**
     * Enables Apply on a target change. If the product already differs, Apply is enabled at once.
     * Otherwise every row is scanned and Apply is enabled at the first one whose selection differs
     * from the module's stored target; rows whose module has no stored target are skipped. If no
     * row differs, Apply is disabled. Example: stored 'default', selection 'debug' enables;
     * choosing 'default' again disables it when no other row differs.
     */
    private void addComboBoxListener(JComboBox<String> comboBox) {
        comboBox.addActionListener(e -> {
            if (applyButtonFlagByProduct) {
                applyButton.setEnabled(true);
                return;
            }
            for (Map.Entry<ModuleModel, JComboBox<String>> entry : targetComboBoxMap.entrySet()) {
                OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(entry.getKey());
                JComboBox<String> currentComboBox = entry.getValue();
                if (currentTarget == null || !(currentComboBox.getSelectedItem() instanceof String)) {
                    continue;
                }
                String selected = (String) currentComboBox.getSelectedItem();
                if (Objects.equals(selected, NO_TARGET_TO_APPLY)) {
                    // The placeholder counts as unchanged only when the stored target is named
                    // default; any other stored name counts as a change.
                    if (!Objects.equals(DEFAULT_TARGET_NAME, currentTarget.getName())) {
                        applyButton.setEnabled(true);
                        return;
                    }
                } else if (!Objects.equals(selected, currentTarget.getName())) {
                    applyButton.setEnabled(true);
                    return;
                }
            }
            applyButton.setEnabled(false);
        });
    }

    /**
     * Close the window
     *
     * @param e the actionEvent in the SelectProductTargetPanel.class
     */
    public void closePanel(ActionEvent e) {
        // Disposes the window that contains the event source, so the same method serves Apply and
        // Cancel; the source must be a JComponent placed in a window.
        JComponent jComponent = (JComponent) e.getSource();
        Window jPanelWindow = SwingUtilities.getWindowAncestor(jComponent);
        jPanelWindow.dispose();
    }

    /**
     * Get product by name
     *
     * @param ohosProjectModel the project
     * @param productName      the product name
     * @return The product with the specified name
     */
    public static OhosProduct getProductByName(OhosProjectModel ohosProjectModel, String productName) {
        // Returns any product whose name equals productName, or null when none matches, as for
        // NO_PRODUCT. Every product in the list needs a non-null name, since equals is called on
        // it.
        List<OhosProduct> productList = ohosProjectModel.getProductList();
        return productList.stream()
            .filter(ohosProduct -> ohosProduct.getName().equals(productName))
            .findAny()
            .orElse(null);
    }

    /**
     * Add the URL linking event in the label
     *
     * @param urlLabel a jlabel
     */
    public void addUrlLinkListener(JLabel urlLabel) {
        // Makes the label act as a link: a click opens the address under the bundle key
        // ohos.product.info.url in the system browser, and hovering shows the hand cursor and an
        // HTML underline.
        urlLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // The link is read from the bundle on every click rather than stored once.
                String link = OhosURLBundle.message("ohos.product.info.url");
                try {
                    labelURL = new URL(link);
                } catch (MalformedURLException malformedURLException) {
                    LOG.error("Failed to create the URL.");
                }
                try {
                    // Desktop.browse hands the URI to the system's default browser; I/O and URI
                    // errors are logged together with the link.
                    Desktop.getDesktop().browse(labelURL.toURI());
                } catch (IOException | URISyntaxException ioException) {
                    LOG.error("Failed to open the website. URL: " + link);
                }
            }


            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                urlLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // preColor is set on entry, so it is null only before the first hover.
                if (preColor != null) {
                    urlLabel.setForeground(preColor);
                }
                // Plain HTML text drops the underline added on entry.
                urlLabel.setText("<html>" + URL_INFO + "<html>");
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                urlLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                urlLabel.setForeground(infoLabelColor);
                // preColor takes the color just set, so leaving the label restores infoLabelColor.
                preColor = urlLabel.getForeground();
                urlLabel.setText("<html><u>" + URL_INFO + "<u><html>");
            }
        });
    }

    /**
     * Builds the form components and their layout
     */
    private void $$$setupUI$$$() {
        // Creates every form component and lays mainPanel out as a six-row, three-column grid: the
        // product selector and info link, the Product Info separator, the bundle name and signing
        // config rows, the Target Select separator, the header plus the scrollable target list,
        // and the Cancel and Apply row. The constructor later changes texts, colors, borders and
        // targetPanel's layout.
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // GridConstraints takes row, column, row span, column span, anchor, fill, horizontal and
        // vertical size policy, then minimum, preferred and maximum sizes.
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        // Bold 14 point in the label's current font family; when $$$getFont$$$ returns null the
        // label keeps its default font.
        Font label1Font = this.$$$getFont$$$(null, Font.BOLD, 14, label1.getFont());
        if (label1Font != null) label1.setFont(label1Font);
        label1.setText("Product:");
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        productComboBox = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        productComboBox.setModel(defaultComboBoxModel1);
        panel2.add(productComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        infoLabel = new JLabel();
        Font infoLabelFont = this.$$$getFont$$$(null, -1, 12, infoLabel.getFont());
        if (infoLabelFont != null) infoLabel.setFont(infoLabelFont);
        infoLabel.setText("Label");
        panel1.add(infoLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final TitledSeparator titledSeparator1 = new TitledSeparator();
        Font titledSeparator1Font = this.$$$getFont$$$(null, Font.BOLD, 14, titledSeparator1.getFont());
        if (titledSeparator1Font != null) titledSeparator1.setFont(titledSeparator1Font);
        titledSeparator1.setText("Product Info");
        Font titledSeparator1TitleFont = this.$$$getFont$$$(null, Font.BOLD, 14, titledSeparator1.getTitleFont());
        if (titledSeparator1TitleFont != null) titledSeparator1.setTitleFont(titledSeparator1TitleFont);
        mainPanel.add(titledSeparator1, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        productInfoPanel = new JPanel();
        productInfoPanel.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(productInfoPanel, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The constructor replaces this titled border with an empty one.
        productInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label2 = new JLabel();
        Font label2Font = this.$$$getFont$$$(null, -1, 12, label2.getFont());
        if (label2Font != null) label2.setFont(label2Font);
        label2.setText("         BundleName:");
        productInfoPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(79, 17), null));
        bundleNameLabel = new JLabel();
        Font bundleNameLabelFont = this.$$$getFont$$$(null, -1, 12, bundleNameLabel.getFont());
        if (bundleNameLabelFont != null) bundleNameLabel.setFont(bundleNameLabelFont);
        bundleNameLabel.setText("");
        productInfoPanel.add(bundleNameLabel, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        Font label3Font = this.$$$getFont$$$(null, -1, 12, label3.getFont());
        if (label3Font != null) label3.setFont(label3Font);
        label3.setText("         SigningConfig:");
        productInfoPanel.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(79, 17), null));
        signLabel = new JLabel();
        Font signLabelFont = this.$$$getFont$$$(null, -1, 12, signLabel.getFont());
        if (signLabelFont != null) signLabel.setFont(signLabelFont);
        signLabel.setText("");
        productInfoPanel.add(signLabel, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final TitledSeparator titledSeparator2 = new TitledSeparator();
        Font titledSeparator2Font = this.$$$getFont$$$(null, Font.BOLD, 14, titledSeparator2.getFont());
        if (titledSeparator2Font != null) titledSeparator2.setFont(titledSeparator2Font);
        titledSeparator2.setText("Target Select");
        Font titledSeparator2TitleFont = this.$$$getFont$$$(null, Font.BOLD, 14, titledSeparator2.getTitleFont());
        if (titledSeparator2TitleFont != null) titledSeparator2.setTitleFont(titledSeparator2TitleFont);
        mainPanel.add(titledSeparator2, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        targetSelectPanel = new JPanel();
        targetSelectPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(targetSelectPanel, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        targetTitlePanel = new JPanel();
        targetTitlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        targetSelectPanel.add(targetTitlePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        moduleNameLabel = new JLabel();
        moduleNameLabel.setText("Module Name");
        targetTitlePanel.add(moduleNameLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        moduleTargetLabel = new JLabel();
        moduleTargetLabel.setText("Module Target");
        targetTitlePanel.add(moduleTargetLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        targetScrollPanel = new JScrollPane();
        targetSelectPanel.add(targetScrollPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null));
        targetPanel = new JPanel();
        // drawTargetPanelView replaces this layout with a GridLayout sized to the module count.
        targetPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        targetPanel.setPreferredSize(new Dimension(-1, -1));
        // The scroll pane shows targetPanel, so the module rows scroll inside it.
        targetScrollPanel.setViewportView(targetPanel);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, -1, false, false));
        panel3.setVerifyInputWhenFocusTarget(true);
        panel3.setVisible(true);
        mainPanel.add(panel3, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_EAST,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        cancelButton = new JButton();
        cancelButton.setEnabled(true);
        cancelButton.setFocusPainted(false);
        Font cancelButtonFont = this.$$$getFont$$$(null, -1, 12, cancelButton.getFont());
        if (cancelButtonFont != null) cancelButton.setFont(cancelButtonFont);
        cancelButton.setText("Cancel");
        cancelButton.setVisible(true);
        // The trailing 1 is the indent argument of GridConstraints.
        panel3.add(cancelButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        // The background and enabled state set here are overridden by the constructor, which
        // clears the background and disables the button.
        applyButton = new JButton();
        applyButton.setAutoscrolls(false);
        applyButton.setBackground(new Color(-12828863));
        applyButton.setDoubleBuffered(false);
        applyButton.setEnabled(true);
        applyButton.setFocusCycleRoot(false);
        applyButton.setFocusPainted(false);
        applyButton.setFocusTraversalPolicyProvider(false);
        applyButton.setFocusable(false);
        Font applyButtonFont = this.$$$getFont$$$(null, -1, 12, applyButton.getFont());
        if (applyButtonFont != null) applyButton.setFont(applyButtonFont);
        applyButton.setHideActionText(false);
        applyButton.setSelected(true);
        applyButton.setText("Apply");
        applyButton.setVisible(true);
        panel3.add(applyButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    }

    /**
     * Return the java.awt.Container
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns mainPanel, the form root that the constructor also adds to this panel.
        return mainPanel;
    }

    /**
     * Derives a font from currentFont: a null currentFont gives null; a requested name is used
     * only if that font can display 'a' and '1', otherwise the current name is kept; a negative
     * style or size keeps the current one. Example: (null, Font.BOLD, 14, f) gives f's font name
     * in bold at 14 points.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        // On macOS the font is rebuilt directly from family, style and size; elsewhere
        // StyleContext supplies it.
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // Wrapping in FontUIResource marks the font as supplied by the look and feel, so a later
        // look-and-feel update may replace it.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

}
