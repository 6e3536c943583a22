/*
 * Shows recent projects as a wrapping gallery of cards, each with a name, a date, a path, a device
 * image and a delete icon that appears while the card is selected. The renderer builds a fresh
 * panel for every cell and, while doing so, stores the card and delete-icon rectangles in shared
 * fields. The mouse listeners offset those cell-relative rectangles by each cell's origin to
 * hit-test the pointer. Hovering selects a card; a click on the delete icon drops the project, a
 * plain click reopens it, and a right click records the index and opens a popup whose actions read
 * that index. The list handed to setModel(List) is kept and edited in place whenever an entry is
 * removed.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.intellij.ide.DataManager;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.ide.ReopenProjectAction;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBTextArea;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * recent project gallery
 *
 */
public class RecentProjectGallery extends JBList {
    private static final long serialVersionUID = 1717828868020002405L;

    /**
     * Side length of a square card, in unscaled pixels; the name width, path width and pane size
     * are all derived from it.
     */
    private static final int IMAGE_SIZE = 172;

    /**
     * Thickness of the rounded selection border, also subtracted twice from the width allowed for
     * the project name.
     */
    private static final int BORDER_THICKNESS = 2;

    /**
     * Extra unscaled width given to each card's pane beyond the card, leaving room for the delete
     * icon that overhangs the right edge.
     */
    private static final int CARD_GAP = 8;

    // Bounds of the card image within a cell.
    private Rectangle cardBounds = new Rectangle();

    // Bounds of the delete icon within a cell.
    private Rectangle cancelBounds = new Rectangle();

    /**
     * The list behind the current model, kept so removals can edit it and then rebuild the model
     * from it.
     */
    private List<AnAction> myReopenActions;

    private final RecentProjectActionGroup myRecentProjectActionGroup = new RecentProjectActionGroup();

    /**
     * Index under the pointer at the last right click, read by the popup actions; it stays -1
     * until the first right click.
     */
    private int selectedIndex = -1;

    /**
     * Order matters: the model and renderer are set first, then the popup group is filled, then
     * the mouse listeners are attached.
     */
    public RecentProjectGallery() {
        init();
        installPopupActions();
        installListeners();
    }

    private void init() {
        setModel(JBList.createDefaultListModel(new Object[0]));
        setCellRenderer(new RecentProjectCellRender());
        // HORIZONTAL_WRAP with a visible row count of -1 lets the cards flow left to right and
        // wrap by the list's width, not a fixed row count.
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        setLayout(flowLayout);
        setVisibleRowCount(-1);
        setEmptyText(ProjectMgmtBundle.message("welcome.no.recent.project"));
        getAccessibleContext().setAccessibleName(ProjectMgmtBundle.message("welcome.recent.project.gallery"
                + ".accessible.name"));
    }

    private void installPopupActions() {
        // Open the selected item.
        myRecentProjectActionGroup.add(
            new RecentProjectGallery.OpenSelectedProjectAction(ProjectMgmtBundle.message("welcome.open.selected"
                + ".project")));

        // Copy path of selected item.
        myRecentProjectActionGroup.add(
            new RecentProjectGallery.CopyProjectPathAction(ProjectMgmtBundle.message("welcome.copy.selected"
                + ".project.path")));
        myRecentProjectActionGroup.add(new Separator());

        // Remove selected items.
        myRecentProjectActionGroup.add(
            new RecentProjectGallery.RemoveSelectedProjectAction(ProjectMgmtBundle.message(
                "welcome.remove.selected.project")));

    }

    private void installListeners() {
        addMouseListener(getMouseListener());
        addMouseMotionListener(getMouseMotionListener());
    }

    @NotNull
    private MouseAdapter getMouseMotionListener() {
        return new MouseMotionAdapter();
    }

    private class MouseMotionAdapter extends MouseAdapter {
        @Override
        public void mouseMoved(MouseEvent event) {
            super.mouseMoved(event);
            // cardBounds and cancelBounds come from the last renderer built; every card has the
            // same geometry, so one pair fits all cells. Before any cell is painted they are empty
            // rectangles that contain no point.
            for (int i = 0; i < getModel().getSize(); i++) {
                Rectangle bounds = getCellBounds(i, i);
                Rectangle myCancelBounds =
                    new Rectangle(bounds.x + cancelBounds.x, bounds.y + cancelBounds.y, cancelBounds.width,
                        cancelBounds.height);
                Rectangle myImageBounds =
                    new Rectangle(bounds.x + cardBounds.x, bounds.y + cardBounds.y, cardBounds.width,
                        cardBounds.height);
                // The first card whose image or delete icon holds the pointer becomes the
                // selection, which drives the highlight, the tooltip and the popup group's
                // visibility.
                if (myImageBounds.contains(event.getPoint()) || myCancelBounds.contains(event.getPoint())) {
                    setSelectedIndex(i);
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    return;
                }
            }
            // Pointing at the gaps between cards drops the selection, so no card stays
            // highlighted.
            setCursor(Cursor.getDefaultCursor());
            clearSelection();
            setFocusable(false);
        }
    }

    @NotNull
    private MouseAdapter getMouseListener() {
        return new MouseListenerAdapter();
    }

    private class MouseListenerAdapter extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            for (int i = 0; i < getModel().getSize(); i++) {
                Rectangle bounds = getCellBounds(i, i);
                Rectangle myCancelBounds =
                    new Rectangle(bounds.x + cancelBounds.x, bounds.y + cancelBounds.y, cancelBounds.width,
                        cancelBounds.height);
                Rectangle myImageBounds =
                    new Rectangle(bounds.x + cardBounds.x, bounds.y + cardBounds.y, cardBounds.width,
                        cardBounds.height);
                // The delete icon overlaps the card's top-right corner, so it is tested before the
                // card; a click there removes the project instead of opening it.
                if (myCancelBounds.contains(event.getPoint())) {
                    cancelBoundsAction(i);
                    return;
                }
                if (myImageBounds.contains(event.getPoint())) {
                    imageBoundsAction(event, i);
                    return;
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent event) {
            // Leaving the list also clears the selection, so the popup actions rely on
            // selectedIndex instead of the live selection.
            super.mouseExited(event);
            clearSelection();
            setFocusable(false);
        }
    }

    private void imageBoundsAction(MouseEvent event, int index) {
        // In AWT, isMetaDown is true for a right-button click, so this branch shows the context
        // menu at the pointer.
        if (event.isMetaDown()) {
            selectedIndex = index;
            int eventX = event.getX();
            int eventY = event.getY();
            ActionGroup group = myRecentProjectActionGroup;
            if (group != null) {
                ActionManager.getInstance().createActionPopupMenu(ActionPlaces.WELCOME_SCREEN, group).getComponent()
                    .show(this, eventX, eventY);
            }
        } else {
            // A plain click acts on the hovered entry, which mouseMoved has already selected.
            Object object = getSelectedValue();
            if (object instanceof ReopenProjectAction) {
                ReopenProjectAction action = (ReopenProjectAction) object;

                DataContext context = DataManager.getInstance().getDataContext(event.getComponent());
                // The template presentation is cloned so that changes made through this event do
                // not touch the action's shared template.
                Presentation presentation = action.getTemplatePresentation().clone();
                AnActionEvent actionEvent =
                    AnActionEvent.createFromInputEvent(event, ActionPlaces.WELCOME_SCREEN, presentation, context);
                // deleteOldIdeaCaches is run on the project path before the project is reopened.
                CommonProjectUtil.deleteOldIdeaCaches(action.getProjectPath());
                excuteAction(action, actionEvent);
            }
        }
    }

    private void excuteAction(ReopenProjectAction action, AnActionEvent actionEvent) {
        action.actionPerformed(actionEvent);
        // If the action reports itself removed after running, the path is also dropped from the
        // recent-projects manager and from the gallery.
        if (action.isRemoved()) {
            RecentProjectsManager.getInstance().removePath(action.getProjectPath());
            myReopenActions.remove(action);
            setModel(myReopenActions);
        }
    }

    private void cancelBoundsAction(int index) {
        // The entry is read from the selection but removed by index; both refer to the same card
        // because hovering the delete icon selected index i.
        Object object = getSelectedValue();
        if (object instanceof ReopenProjectAction) {
            ReopenProjectAction action = (ReopenProjectAction) object;
            RecentProjectsManager.getInstance().removePath(action.getProjectPath());
            // This edits the list passed to setModel in place; the model is then rebuilt from it.
            myReopenActions.remove(index);
            setModel(myReopenActions);
        }
    }

    /**
     * get tooltiptext
     *
     * @param event event
     * @return path of the selected project, or an empty string
     */
    public String getToolTipText(MouseEvent event) {
        // The selection follows the hovered card, so this returns that card's path in the
        // platform's separator style, or an empty string when nothing is hovered.
        Object object = getSelectedValue();
        if (object instanceof ReopenProjectAction) {
            ReopenProjectAction action = (ReopenProjectAction) object;
            return FileUtil.toSystemDependentName(action.getProjectPath());
        }
        return "";
    }

    /**
     * set model
     *
     * @param actions actions
     */
    public void setModel(List<AnAction> actions) {
        // The reference is stored before the model is replaced, so later removals edit this same
        // list.
        myReopenActions = actions;
        setModel(JBList.createDefaultListModel(actions));
    }

    class RecentProjectCellRender implements ListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean hasCellFocus) {
            // Entries that are not reopen actions, such as group or separator actions, get no
            // component.
            if (!(value instanceof ReopenProjectAction)) {
                return null;
            }
            // A new panel is built for every cell and every repaint, so the selection look is
            // applied to that fresh instance.
            TextAndImageCellRenderer renderer = new TextAndImageCellRenderer((ReopenProjectAction) value);
            renderer.updateAppearance(isSelected);
            return renderer.getComponent();
        }
    }

    private class RecentProjectActionGroup extends DefaultActionGroup implements DumbAware {
        /**
         * update popup menu
         *
         * @param event event
         */
        @Override
        public void update(@NotNull AnActionEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            super.update(event);
            // The whole popup is hidden when nothing is selected, for example after the pointer
            // has left every card.
            event.getPresentation().setEnabledAndVisible(!isSelectionEmpty());
        }
    }

    private class OpenSelectedProjectAction extends AnAction {
        /**
         * Constructor.
         *
         * @param text text
         */
        public OpenSelectedProjectAction(@Nls @Nullable String text) {
            super(text);
        }

        /**
         * actionPerformed
         *
         * @param event event
         */
        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            // selectedIndex is the card that was right-clicked, recorded in imageBoundsAction
            // before the menu opened.
            Object action = getModel().getElementAt(selectedIndex);
            if (action instanceof ReopenProjectAction) {
                CommonProjectUtil.deleteOldIdeaCaches(((ReopenProjectAction) action).getProjectPath());
                ((ReopenProjectAction) action).actionPerformed(event);
            }
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            // Open is enabled only when the entry is a reopen action whose project path still
            // exists on disk.
            Object action = getModel().getElementAt(selectedIndex);
            event.getPresentation()
                .setEnabled(
                    action instanceof ReopenProjectAction && new File(((ReopenProjectAction) action).getProjectPath())
                        .exists());
        }

    }

    private class CopyProjectPathAction extends AnAction {
        /**
         * Constructor.
         *
         * @param text text
         */
        public CopyProjectPathAction(@Nls @Nullable String text) {
            super(text);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            Object action = getModel().getElementAt(selectedIndex);
            StringBuilder stringBuilder = new StringBuilder();
            if (action instanceof ReopenProjectAction) {
                // The path is copied in the platform's separator style; for any other entry an
                // empty string is placed on the clipboard.
                stringBuilder.append(FileUtil.toSystemDependentName(((ReopenProjectAction) action).getProjectPath()));
            }
            CopyPasteManager.getInstance().setContents(new StringSelection(stringBuilder.toString()));
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            Object action = getModel().getElementAt(selectedIndex);
            event.getPresentation()
                .setEnabled(
                    action instanceof ReopenProjectAction && new File(((ReopenProjectAction) action).getProjectPath())
                        .exists());
        }
    }

    private class RemoveSelectedProjectAction extends AnAction {
        /**
         * Constructor.
         *
         * @param text text
         */
        public RemoveSelectedProjectAction(@Nls @Nullable String text) {
            super(text);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            // Removal is by element, not index, then the model is rebuilt so the card disappears.
            Object action = getModel().getElementAt(selectedIndex);
            if (action instanceof ReopenProjectAction) {
                RecentProjectsManager.getInstance().removePath(((ReopenProjectAction) action).getProjectPath());
                myReopenActions.remove(action);
                setModel(myReopenActions);
            }
        }
    }

    private class TextAndImageCellRenderer {
        // normal states.
        private final Icon deviceIcon;

        // selection state.
        private final Icon clickedDeviceIcon;

        // Panel.
        private final JPanel myPanel = new JPanel();

        // Device image.
        private JLabel myImageLabel;

        // Background image.
        private JLabel myBackgroundLabel;

        // Delete icon.
        private JLabel myCancelLabel;

        /**
         * ANDing an RGB value with this mask keeps the red, green and blue bytes and sets alpha to
         * 0x80, about half opaque, when read with hasAlpha true.
         */
        private static final int PATH_LABEL_ALPHA = 0x80ffffff;

        TextAndImageCellRenderer(ReopenProjectAction action) {
            myPanel.setOpaque(false);
            myPanel.setAlignmentX(0.5f);
            myPanel.setLayout(new BorderLayout());
            // Item file path.
            String projectPath = action.getProjectPath();

            // Both icon variants are loaded up front so updateAppearance can switch between them
            // without loading again.
            deviceIcon = getProjectIcon(false);
            clickedDeviceIcon = getProjectIcon(true);

            SimpleDateFormat dateFormat;
            String dateString;
            File file = new File(projectPath);
            // A directory shows its last-modified time as an eight-digit year-month-day followed
            // by hours and minutes; any other path, including a missing one, shows a bundle
            // message.
            if (file.isDirectory()) {
                dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm");
                dateString = dateFormat.format(new Date(file.lastModified()));
            } else {
                dateString = ProjectMgmtBundle.message("welcome.file.deleted");
            }
            // initPanel must run after initPanelImage because it reads the delete icon's height
            // and positions the labels created there.
            initPanelProjectName(action);
            initPanelDateLabel(dateString);
            initPanelImage();
            initPanel(projectPath);
        }

        private void initPanel(String projectPath) {
            // Item file path.
            JBTextArea pathLabel = new JBTextArea();
            // The path area is 51 units tall and overlays the bottom of the card, which leaves
            // room for two wrapped lines of 12-point text.
            int pathHeight = 51;
            pathLabel.setPreferredSize(JBUI.size(IMAGE_SIZE, pathHeight));
            pathLabel.setFont(JBFont.create(new Font("HuaweiSansLight", Font.PLAIN, 12)));
            pathLabel.setOpaque(true);
            pathLabel.setEditable(false);
            pathLabel.setLineWrap(true);
            pathLabel.setWrapStyleWord(false);
            pathLabel.setBorder(JBUI.Borders.empty(4));
            pathLabel.setBackground(
                new JBColor(new Color(JBColor.white.getRGB() & PATH_LABEL_ALPHA, true),
                    new Color(JBColor.background().getRGB() & PATH_LABEL_ALPHA, true)));

            // getSimplifiedPath trims the text to about two lines of the area's width.
            pathLabel.setText(getSimplifiedPath(projectPath, pathLabel));

            JLayeredPane pane = new JLayeredPane();
            // Overlay display settings.
            pane.setOpaque(false);
            int cancelIconSize = myCancelLabel.getIcon().getIconHeight();
            // distance from the device map to the top left corner.
            int outer = cancelIconSize * 3 / 10;
            pane.setPreferredSize(JBUI.size(IMAGE_SIZE + CARD_GAP, IMAGE_SIZE + outer));
            pane.add(pathLabel, 4);
            pane.add(myCancelLabel, 3);
            pane.add(myBackgroundLabel, 2);
            pane.add(myImageLabel, 1);
            // This overwrites the gallery-level field that the mouse listeners use for
            // hit-testing, in scaled pixels relative to the cell.
            cardBounds = new Rectangle(0, JBUI.scale(outer), JBUI.scale(IMAGE_SIZE), JBUI.scale(IMAGE_SIZE));
            myBackgroundLabel.setBounds(cardBounds);
            myImageLabel.setBounds(cardBounds);

            // The path area's top is at outer + 172 - 51, so its bottom edge lines up with the
            // bottom of the card.
            pathLabel.setBounds(0, JBUI.scale(outer + IMAGE_SIZE - pathHeight), JBUI.scale(IMAGE_SIZE),
                JBUI.scale(pathHeight));

            // The delete icon's rectangle is likewise written to the shared field for hit-testing
            // clicks.
            cancelBounds = new Rectangle(JBUI.scale(IMAGE_SIZE + outer - cancelIconSize), 0, JBUI.scale(cancelIconSize),
                JBUI.scale(cancelIconSize));
            myCancelLabel.setBounds(cancelBounds);

            myPanel.add(pane, BorderLayout.NORTH);
        }

        private void initPanelImage() {
            myBackgroundLabel = new JLabel();
            myBackgroundLabel.setIcon(IconLoader.findIcon("/icons/welcome/mockups.png"));
            myBackgroundLabel.setHorizontalAlignment(SwingConstants.CENTER);
            myImageLabel = new JLabel();
            myImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            myImageLabel.setOpaque(false);
            myImageLabel.setIcon(deviceIcon);
            myCancelLabel = new JLabel();
            myCancelLabel.setIcon(IconLoader.findIcon("/icons/welcome/cardDele.svg"));
        }

        private void initPanelDateLabel(String dateString) {
            JLabel dateLabel = new JLabel(dateString, SwingConstants.CENTER);
            dateLabel.setBorder(JBUI.Borders.empty(1, 1, 1, 9));
            dateLabel.setFont(JBFont.create(JBFont.create(
                new Font("HuaweiSansLight", Font.PLAIN, 14))));
            myPanel.add(dateLabel, BorderLayout.SOUTH);
        }

        private void initPanelProjectName(ReopenProjectAction action) {
            JLabel projectName = new JLabel();
            projectName.setBorder(JBUI.Borders.empty(1, 1, 1, 9));
            projectName
                    .setFont(JBFont.create(JBFont.create(
                        new Font("HuaweiSansLight", Font.PLAIN, 14))));
            projectName.setHorizontalAlignment(SwingConstants.CENTER);
            String name = action.getProjectName();
            projectName.setText(
                simplifiedProjectName(name, projectName.getFontMetrics(projectName.getFont()),
                    JBUI.scale(IMAGE_SIZE - 2 * BORDER_THICKNESS)));
            myPanel.add(projectName, BorderLayout.CENTER);
        }

        /**
         * update display status.
         *
         * @param isSelected isSelected
         *
         */
        public void updateAppearance(boolean isSelected) {
            // Only the selected card shows the delete icon, the clicked icon variant and the
            // rounded border with thickness 2 and arc 8.
            myCancelLabel.setVisible(isSelected);
            myImageLabel.setIcon(isSelected ? clickedDeviceIcon : deviceIcon);
            myBackgroundLabel.setBorder(isSelected ? new SoftBorder(new Color(0x76FF), BORDER_THICKNESS, 8) : null);
        }

        private String simplifiedProjectName(String name, FontMetrics metrics, int width) {
            int right = name.length();

            // Names narrower than the limit are returned unchanged; otherwise one character at a
            // time is dropped from the end and "..." is appended.
            if (metrics.stringWidth(name) < width) {
                return name;
            }
            String fullName = name + "...";
            while (metrics.stringWidth(fullName) > width) {
                --right;
                // When even "..." alone is too wide, the loop runs past zero characters and
                // returns an empty string.
                if (right < 0) {
                    return "";
                }
                // Each pass keeps the first right characters of the previous result, which are
                // still the name's prefix; for "MyApplication" the first pass yields
                // "MyApplicatio...".
                fullName = fullName.substring(0, right) + "...";
            }
            return fullName;
        }

        public Component getComponent() {
            return myPanel;
        }
    }

    private String getSimplifiedPath(String projectPath, JBTextArea pathLabel) {
        // The path is converted to platform separators and shown relative to the user home
        // directory where it lies inside it.
        String fullText =
            FileUtil.getLocationRelativeToUserHome(PathUtil.toSystemDependentName(projectPath), false);
        FontMetrics fontMetrics = pathLabel.getFontMetrics(pathLabel.getFont());
        // The budget is two lines of the area's inner width; with 4-pixel insets on each side at
        // scale 1 that is (172 - 4 - 4 - 4) * 2 = 320 pixels.
        int maxWidth = (IMAGE_SIZE - 4 - pathLabel.getInsets().left - pathLabel.getInsets().right) * 2;
        if (fontMetrics.stringWidth(fullText) > maxWidth) {
            return simplifyPath(fullText, maxWidth, fontMetrics);
        }
        return fullText;
    }

    private String simplifyPath(String fullText, int maxWidth, FontMetrics fm) {
        int left = 1;
        int right = 1;
        int center = fullText.length() / 2;
        // Characters are cut from the middle; for a 40-character text, center is 20 and the first
        // try drops indexes 19 and 20 and puts "..." in their place.
        String str = fullText.substring(0, center - left) + "..." + fullText.substring(center + right);
        while (fm.stringWidth(str) > maxWidth) {
            // The cut grows alternately, first one more character on the left, then one more on
            // the right, keeping the ellipsis near the middle.
            if (left == right) {
                ++left;
            } else {
                ++right;
            }
            // When either side would run out of characters, an empty string is returned instead of
            // a partial path.
            if (((center - left) < 0) || ((center + right) >= fullText.length())) {
                return "";
            }
            str = fullText.substring(0, center - left) + "..." + fullText.substring(center + right);
        }
        return str;
    }

    private Icon getProjectIcon(boolean isClicked) {
        String iconPath = "/icons/welcome/icon_harmony";
        if (isClicked) {
            // The selected state uses the "_click" variant of the same SVG icon.
            iconPath += "_click";
        }
        iconPath += ".svg";
        return IconLoader.findIcon(iconPath);
    }

    /**
     * Soft border.
     */
    public static class SoftBorder extends LineBorder {
        /**
         * Serial Version UID.
         */
        private static final long serialVersionUID = 2281680132845936047L;

        private final int arc;

        /**
         * Construct Soft Border.
         *
         * @param color color
         * @param thickness thickness
         * @param arc arc size of the rounded corners
         */
        public SoftBorder(Color color, int thickness, int arc) {
            super(color, thickness);
            this.arc = arc;

        }

        @Override
        public void paintBorder(Component component, Graphics graphics, int startX, int startY, int width,
            int height) {
            // Only Graphics2D targets are painted; with any other Graphics nothing is drawn.
            if (graphics instanceof Graphics2D) {
                Graphics2D graphics2D = (Graphics2D) graphics;
                graphics2D.setColor(lineColor);

                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                int offs = thickness;
                // size is twice the thickness, since the inner shape is inset by the thickness on
                // both sides; for thickness 2 it starts 2 pixels in and is 4 pixels smaller.
                int size = offs << 1;

                Shape outer = new RoundRectangle2D.Float(startX, startY, width, height, arc, arc);
                Shape inner =
                    new RoundRectangle2D.Float(startX + offs, startY + offs, width - size, height - size, arc, arc);

                // Even-odd winding makes the area inside both rounded rectangles count as outside,
                // so filling the path paints only the ring between them.
                Path2D path2D = new Path2D.Float(Path2D.WIND_EVEN_ODD);
                path2D.append(outer, false);
                path2D.append(inner, false);

                Color oldColor = graphics2D.getColor();
                graphics2D.fill(path2D);
                graphics2D.setColor(oldColor);
            }
        }
    }
}
