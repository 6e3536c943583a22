/*
 * Builds a search box for a template market: a text field with an optional recent-search popup
 * menu and an optional filter button that opens toggle options. Entered text goes into a history
 * model that keeps the newest entry first, skips duplicates ignoring case and is capped in size.
 * When a property key is set, the history is saved as one newline-joined string through
 * PropertiesComponent, and reset() loads it back. Search listeners get the whole text 500 ms after
 * the last edit. Checking a filter option records it in a field that all option actions share and
 * passes it, or null when unchecked, to the consumer set by addFilterBtn.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.market.ui.icon.TemplatesMarketIconPair;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.DataManager;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextBorder;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextFieldUI;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CheckedActionGroup;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.components.fields.ExtendableTextComponent;
import com.intellij.ui.popup.PopupFactoryImpl;
import com.intellij.ui.popup.list.ListPopupImpl;
import com.intellij.ui.popup.list.PopupListElementRenderer;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.Alarm;
import com.intellij.util.Consumer;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索模板面板
 *
 */
public class SearchTemplatesPanel extends JPanel {
    /**
     * Used only to warn when the document text cannot be read.
     */
    private static final Logger LOGGER = Logger.getInstance(SearchTemplatesPanel.class);
    private static final long serialVersionUID = -785231235608089436L;
    /**
     * Unscaled pixels; JBUIScale scales the value before it is stored as a client property.
     */
    private static final int SEARCH_GAP = 6;
    /**
     * Every text getter and setter of the panel goes through this field.
     */
    protected final JBTextField textField;
    private final MyModel myModel;
    /**
     * Stays null unless the history popup is enabled, so the methods that show or rebuild the menu
     * check for null first.
     */
    private JPopupMenu nativeSearchPopup;
    /**
     * Label of the single disabled item shown when the history is empty; it is set only together
     * with the popup.
     */
    private String noItemsText;
    /**
     * Key under which the history is saved; null turns off saving and makes reset() do nothing.
     */
    private String historyPropertyName;
    private Consumer<TemplateFilteringOption> filterBtnListener;
    /**
     * Last option that was checked, shared by all option actions, so at most one of them reports
     * itself selected.
     */
    private TemplateFilteringOption templateFilteringOption;
    /**
     * Offset from the text field where Alt+Down opens the popup; PopupMenu.show replaces it with
     * the coordinates of each show, so the next Alt+Down reuses the last position.
     */
    private int xAxes = 9;
    private int yAxes = 25;

    /**
     * 默认空参构造
     */
    public SearchTemplatesPanel() {
        // No history popup, no saved history and no filter button.
        this(false, null, false);
    }

    /**
     * 是否展示filter
     *
     * @param shouldShowFilterBtn
     */
    public SearchTemplatesPanel(boolean shouldShowFilterBtn) {
        this(false, null, shouldShowFilterBtn);
    }

    /**
     * @param shouldEnableHistoryPopup
     * @param historyPropertyName
     * @param shouldShowFilterBtn
     */
    public SearchTemplatesPanel(boolean shouldEnableHistoryPopup, String historyPropertyName, boolean shouldShowFilterBtn) {
        super(new BorderLayout());
        // Created before setHistoryPropertyName below, because that call loads history into the
        // model and the model's change event calls updateMenu.
        myModel = new MyModel();
        textField = getAndInitTextField(shouldShowFilterBtn);

        add(textField, BorderLayout.CENTER);

        // Starts gray; the focus listener switches to the normal foreground on focus and back to
        // gray on focus loss when the text is empty.
        textField.setForeground(JBColor.GRAY);
        textField.setText("");

        // Loads saved history while nativeSearchPopup is still null, so updateMenu does nothing at
        // this point; the explicit updateMenu below builds the menu once the popup exists.
        setHistoryPropertyName(historyPropertyName);
        if (shouldEnableHistoryPopup) {
            nativeSearchPopup = new PopupMenu();
            noItemsText = ProjectMgmtBundle.message("market.no.recent.searches.tips");
            updateMenu();
            // Stores the popup under the search field's find-popup client property, where the text
            // field UI can read it.
            textField.putClientProperty("JTextField.Search.FindPopup", nativeSearchPopup);
        }

        // Escape clearing is registered only inside a running application and only when
        // ActionManager is available.
        if (toClearTextOnEscape()) {
            ActionManager actionManager = ActionManager.getInstance();
            if (actionManager != null) {
                EmptyAction.registerWithShortcutSet("TextComponent.ClearAction", CommonShortcuts.ESCAPE, this);
            }
        }

        // Adds Alt+Down and Alt+Up to open and close the history popup.
        addTextFieldListener();
    }

    /**
     * 新增lsn
     */
    private void addTextFieldListener() {
        // 将方向下键绑定事件
        textField.registerKeyboardAction(evt -> {
            // 如果当前面板已展开则不再进行伸展
            if (nativeSearchPopup == null || nativeSearchPopup.isVisible()) {
                // The popup is missing or already open, so there is nothing to show.
                return;
            }
            // Both bindings use WHEN_IN_FOCUSED_WINDOW, so they fire whenever the field's window
            // has focus, not only when the field does. The current text is recorded first so it
            // appears at the top of the rebuilt menu.
            addCurrentTextToHistory();
            updateMenu();
            updateUI();
            // Uses the position from the last show, which starts at (9, 25).
            nativeSearchPopup.show(textField, xAxes, yAxes);
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // 使用键盘上键收缩已经展开的菜单项
        textField.registerKeyboardAction(evt -> {
            // Alt+Up only hides a visible popup and does nothing otherwise.
            if (nativeSearchPopup == null || !nativeSearchPopup.isVisible()) {
                return;
            }
            nativeSearchPopup.setVisible(false);
        }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * 可过滤的模板条件
     */
    public enum TemplateFilteringOption {
        /**
         * 模板更新
         */
        NEEDUPDATE,
        /**
         * 模板下载
         */
        DOWNLOADED,

        /**
         * 内置模板
         */
        BUNDLE
    }

    /**
     * Creates the search field, wires the focus and Enter listeners, and sets the search variant
     * and gap. The cancel action empties the text, which also reaches any document listeners. With
     * the filter button enabled, it adds one toggle per filter option in declaration order and
     * puts an extension icon in the field that opens those toggles below the field, aligned to its
     * right edge. The variant is set to null and back to "search" after the extension is added, so
     * the field fires property changes for the variant again. A gray hint is shown while the field
     * is empty.
     */
    private JBTextField getAndInitTextField(boolean shouldShowFilterBtn) {
        JBTextField jbTextField = new TextField();
        jbTextField.setColumns(15);
        addTextListener(jbTextField);
        jbTextField.putClientProperty("JTextField.variant", "search");
        jbTextField.putClientProperty("JTextField.Search.Gap", JBUIScale.scale(SEARCH_GAP));

        ActionListener listener = evt -> jbTextField.setText("");
        jbTextField.putClientProperty("JTextField.Search.CancelAction", listener);
        if (shouldShowFilterBtn) {
            DefaultActionGroup optionGroup = new DefaultActionGroup();
            // 创建筛选条件的弹窗
            for (TemplateFilteringOption option : TemplateFilteringOption.values()) {
                optionGroup.add(new TemplateFilteringOptionAction(option, getOptionName(option)));
            }

            // 搜索框后的筛选按钮图标
            Icon filterIcon = UIUtil.isUnderDarcula() ? Icons.TEMPLATES_FILTER_ICON_DARK : Icons.TEMPLATES_FILTER_ICON_LIGHT;

            // 设置搜索框后的筛选按钮
            jbTextField.putClientProperty("search.extension", ExtendableTextComponent.Extension.create(filterIcon, filterIcon, ProjectMgmtBundle.message("market.search.options"), () -> showRightBottomPopup(jbTextField, optionGroup)));
            jbTextField.putClientProperty("JTextField.variant", null);
            jbTextField.putClientProperty("JTextField.variant", "search");
        }

        jbTextField.getEmptyText().appendText(ProjectMgmtBundle.message("template.search.default.text"), new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.namedColor("Label.infoForeground", new JBColor(Gray._120, Gray._135))));
        return jbTextField;
    }

    /**
     * 获取过滤条件的显示名称
     *
     * @param option 过滤条件
     */
    private String getOptionName(TemplateFilteringOption option) {
        // Maps each option to its localized label; any constant not matched falls back to its enum
        // name.
        if (option == TemplateFilteringOption.NEEDUPDATE) {
            return ProjectMgmtBundle.message("market.update.available");
        }
        if (option == TemplateFilteringOption.DOWNLOADED) {
            return ProjectMgmtBundle.message("market.downloaded");
        }
        if (option == TemplateFilteringOption.BUNDLE) {
            return ProjectMgmtBundle.message("market.bundle");
        }
        return option.name();
    }

    /**
     * Copies the options into a CheckedActionGroup, the marker for groups whose items show a
     * checked state, and shows them in an untitled action-group popup with a custom list renderer.
     * Listeners are attached before show so that beforeShown can place the popup below the
     * component with the right edges aligned, and so the popup follows the window when it moves or
     * resizes.
     */
    private void showRightBottomPopup(@NotNull Component component, @NotNull ActionGroup group) {
        DefaultActionGroup actions = new GroupByActionGroup();
        actions.addAll(group);
        DataContext context = DataManager.getInstance().getDataContext(component);

        JBPopup popup = new PopupFactoryImpl.ActionGroupPopup(null, actions, context, false, false, false, true, null, -1, null, null) {
            @Override
            protected ListCellRenderer<?> getListElementRenderer() {
                return getPopupListElementRenderer(this);
            }
        };

        addListener(popup, component);
        popup.show(component);
    }


    /**
     * 过滤条件弹窗的各选项
     */
    private class TemplateFilteringOptionAction extends ToggleAction implements DumbAware {

        /**
         * Filter option that this toggle stands for.
         */
        private final TemplateFilteringOption option;

        /**
         * Flag for this action only; it stays true after another option is checked, but isSelected
         * then returns false because the shared field no longer matches. For example, check
         * DOWNLOADED and then BUNDLE: DOWNLOADED still has its flag set but shows as unchecked.
         */
        private boolean hasOption;

        private TemplateFilteringOptionAction(@NotNull TemplateFilteringOption option, String optionName) {
            super(optionName);
            this.option = option;
        }

        @Override
        public boolean isSelected(@NotNull AnActionEvent event) {
            if (option != templateFilteringOption) {
                return false;
            }

            return hasOption;
        }

        @Override
        public void setSelected(@NotNull AnActionEvent event, boolean hasOption) {
            // Unchecking leaves the shared option unchanged; the false flag alone makes this
            // action report unselected.
            if (hasOption) {
                templateFilteringOption = option;
            }

            this.hasOption = hasOption;
            if (filterBtnListener == null) {
                return;
            }

            // The consumer gets the option when it is checked and null when it is unchecked,
            // meaning no filter.
            if (hasOption) {
                filterBtnListener.consume(option);
            } else {
                filterBtnListener.consume(null);
            }
        }
    }

    /**
     * 添加lsn
     *
     * @param popup
     * @param component
     */
    private void addListener(JBPopup popup, Component component) {
        // Only a JComponent has a root pane to find the window from.
        if (!(component instanceof JComponent)) {
            return;
        }
        // The parent of the root pane is the enclosing window, whose moves and resizes must move
        // the popup with it.
        Container container = ((JComponent) component).getRootPane().getParent();
        if (container == null) {
            return;
        }
        ComponentAdapter listener;
        // Kept in a local variable so onClosed can remove it again; otherwise every opening of the
        // popup would leave another listener on the window.
        container.addComponentListener(listener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                // A resize can shift the component's screen position, so it is handled like a
                // move.
                componentMoved(event);
            }

            @Override
            public void componentMoved(ComponentEvent event) {
                // Events that arrive while the popup is hidden are ignored.
                if (!popup.isVisible()) {
                    return;
                }

                // Re-anchors the popup under the component and then packs it to its preferred
                // size.
                setPopupLocation(popup, component);
                popup.pack(true, true);
            }
        });

        popup.addListener(new JBPopupListener() {
            @Override
            public void beforeShown(@NotNull LightweightWindowEvent event) {
                // Places the popup before it appears, which overrides the default location used by
                // show(component).
                setPopupLocation(popup, component);
            }

            @Override
            public void onClosed(@NotNull LightweightWindowEvent event) {
                // Detaches the window listener when the popup closes.
                container.removeComponentListener(listener);
            }
        });
    }

    /**
     * Aligns the popup's right edge with the component's right edge and puts its top at the
     * component's bottom. Example: a component at (100, 200) that is 300 wide and 30 high, with a
     * popup 120 wide, gives the location (280, 230).
     */
    private void setPopupLocation(JBPopup popup, Component component) {
        Point location = component.getLocationOnScreen();
        Dimension size = popup.getSize();
        popup.setLocation(new Point(location.x + component.getWidth() - size.width, location.y + component.getHeight()));
    }

    /**
     * 重绘
     *
     * @param aPopup
     * @return
     */
    private static PopupListElementRenderer<?> getPopupListElementRenderer(ListPopupImpl aPopup) {
        // Renderer for the filter popup: separators use the caption-only component below, and each
        // item gets the list cell's vertical padding with 5 horizontally.
        return new PopupListElementRenderer<Object>(aPopup) {

            @Override
            protected SeparatorWithText createSeparator() {
                return getSeparatorWithText();
            }

            @Override
            protected void setSeparatorFont(Font font) {
                mySeparatorComponent.setFont(font);
            }

            @Override
            protected Border getDefaultItemComponentBorder() {
                return new EmptyBorder(JBInsets.create(UIUtil.getListCellVPadding(), 5));
            }
        };
    }

    private static SeparatorWithText getSeparatorWithText() {
        // Separator with a black caption aligned to the left.
        return new SeparatorWithText() {
            private static final long serialVersionUID = 3483725630289261374L;

            {
                setTextForeground(JBColor.BLACK);
                setCaptionCentered(false);
            }

            // Left empty so no line is drawn and only the caption shows.
            @Override
            protected void paintLine(Graphics graphics, int xAxis, int yAxis, int width) {
            }
        };
    }

    /**
     * Empty subclass whose only purpose is to carry the CheckedActionGroup marker.
     */
    private static class GroupByActionGroup extends DefaultActionGroup implements CheckedActionGroup {
    }

    private void addTextListener(JBTextField textField) {
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent event) {
                // Any focus loss records the current text in the history.
                onFocusLost();
                if (!(event.getSource() instanceof JTextField)) {
                    return;
                }
                JTextField source = (JTextField) event.getSource();
                String text = source.getText();
                // Only an empty field goes back to gray; text that was entered keeps the normal
                // color.
                if ("".equals(text)) {
                    source.setForeground(JBColor.GRAY);
                }
            }

            @Override
            public void focusGained(FocusEvent event) {
                if (!(event.getSource() instanceof JTextField)) {
                    return;
                }
                JTextField source = (JTextField) event.getSource();
                source.setForeground(JBColor.foreground());
            }
        });
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                super.keyTyped(event);
                // Pressing Enter also records the current text.
                if (event.getKeyChar() == '\n') {
                    addCurrentTextToHistory();
                }
            }
        });
    }

    /**
     * True only when an application instance exists.
     */
    private boolean toClearTextOnEscape() {
        return ApplicationManager.getApplication() != null;
    }

    private void onFocusLost() {
        addCurrentTextToHistory();
    }

    /**
     * Rebuilds the whole menu from the model. An empty history gives one disabled placeholder
     * item; otherwise a header comes first, followed by at most myHistorySize entries, because
     * getSize is capped.
     */
    private void updateMenu() {
        if (nativeSearchPopup != null) {
            nativeSearchPopup.removeAll();
            final int itemsCount = myModel.getSize();
            if (itemsCount == 0) {
                addMenuItem(noItemsText, false);
            } else {
                nativeSearchPopup.add(createMenuHeadPanel());
                for (int i = 0; i < itemsCount; i++) {
                    String item = myModel.getElementAt(i);
                    addMenuItem(item, true);
                }
            }
        }
    }

    /**
     * 检索历史
     *
     * @return
     */
    private JPanel createMenuHeadPanel() {
        // Header with a title and a reset icon. A click clears the model, whose change event
        // rebuilds the menu with the placeholder, and then refreshes the popup. The saved property
        // is not rewritten here; it only changes on the next successful addCurrentTextToHistory.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(JBUI.Borders.empty(0, 10, 2, 10));
        JLabel leftLabel = new JLabel(ProjectMgmtBundle.message("market.historical.records"));
        panel.add(leftLabel, BorderLayout.WEST);
        JLabel rightLabel = new JLabel(TemplatesMarketIconPair.ICON_RESET_DEFAULT.getIcon());
        rightLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                setEmptyHistory();
                nativeSearchPopup.updateUI();
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                // Hover and exit swap the reset icon between its two states.
                rightLabel.setIcon(TemplatesMarketIconPair.ICON_RESET_HOVER.getIcon());
            }

            @Override
            public void mouseExited(MouseEvent event) {
                rightLabel.setIcon(TemplatesMarketIconPair.ICON_RESET_DEFAULT.getIcon());
            }
        });
        panel.add(rightLabel, BorderLayout.EAST);
        return panel;
    }

    private void addMenuItem(final String item, boolean isEnabled) {
        if (nativeSearchPopup != null) {
            final JMenuItem currentMenuItem = new JBMenuItem(item);
            // Each item takes the panel's current size as its preferred size, so the menu matches
            // the search box.
            currentMenuItem.setPreferredSize(getSize());
            // Used for the placeholder, which cannot be chosen.
            if (!isEnabled) {
                currentMenuItem.setEnabled(false);
            }
            nativeSearchPopup.add(currentMenuItem);
            // Choosing an entry puts it in the field and moves it to the front of the history,
            // unless it is already first.
            currentMenuItem.addActionListener(event -> {
                //  put the result in the textfield.
                textField.setText(item);
                addCurrentTextToHistory();
            });
        }
    }

    /**
     * Only stores the consumer; whether the button exists is decided by the constructor flag, and
     * null stops notifications.
     */
    public void addFilterBtn(Consumer<TemplateFilteringOption> filterBtnListener) {
        this.filterBtnListener = filterBtnListener;
    }

    /**
     * 添加文档监听
     *
     * @param listener 文档监听回调
     */
    public void addDocumentListener(DocumentListener listener) {
        getTextEditor().getDocument().addDocumentListener(listener);
    }

    /**
     * 添加检索文本的监听器
     *
     * @param listener lsn
     */
    public void addSearchTextListener(Consumer<String> listener) {
        // Each call adds a separate listener with its own timer, so listeners added this way
        // debounce independently.
        addDocumentListener(new SearchTextListener(listener));
    }

    private class SearchTextListener implements DocumentListener {
        private static final int DELAY_MILLIS = 500;
        /**
         * Holds at most one pending callback, because each edit cancels the previous one before
         * scheduling.
         */
        private final Alarm searchUpdateAlarm = new Alarm();
        private Consumer<String> listener;

        public SearchTextListener(Consumer<String> listener) {
            this.listener = listener;
        }

        /**
         * Reads the live document when the timer fires, so the listener gets the text as it is
         * then, not as it was at the edit.
         */
        private void update(DocumentEvent event) {
            if (event == null) {
                return;
            }
            Document document = event.getDocument();
            if (document == null) {
                return;
            }
            try {
                String text = document.getText(0, document.getLength());
                if (listener != null) {
                    listener.consume(text);
                }
            } catch (BadLocationException e) {
                // The exception is logged and the listener is not called.
                LOGGER.warn("search text error");
            }
        }

        @Override
        public void insertUpdate(DocumentEvent event) {
            // Debounce: typing "abc" with under 500 ms between keys gives one callback with "abc"
            // 500 ms after the last key.
            searchUpdateAlarm.cancelAllRequests();
            // Runs under the modality of the editor, so the callback can also run while a dialog
            // containing the field is open.
            searchUpdateAlarm.addRequest(() -> update(event), DELAY_MILLIS, ModalityState.stateForComponent(getTextEditor()));
        }

        @Override
        public void removeUpdate(DocumentEvent event) {
            // Removals and attribute changes share the same debounce.
            insertUpdate(event);
        }

        @Override
        public void changedUpdate(DocumentEvent event) {
            insertUpdate(event);
        }

    }

    /**
     * 移除文档监听
     *
     * @param listener 文档监听回调
     */
    public void removeDocumentListener(DocumentListener listener) {
        getTextEditor().getDocument().removeDocumentListener(listener);
    }

    /**
     * 添加键盘监听
     *
     * @param listener 键盘监听回调
     */
    public void addKeyboardListener(KeyListener listener) {
        getTextEditor().addKeyListener(listener);
    }

    /**
     * 设置检索历史
     *
     * @param aHistory history list
     */
    public void setHistory(List<String> aHistory) {
        // Replaces the list with a copy and rebuilds the menu without saving. A longer list is
        // kept whole, but getSize, getHistory and the menu only see the first myHistorySize
        // entries.
        myModel.setItems(aHistory);
    }

    /**
     * 设置检索文本
     *
     * @param text 检索字段
     */
    public void setText(String text) {
        // Changing the text notifies document listeners, including the debounced search listeners.
        getTextEditor().setText(text);
    }

    /**
     * 重置检索字段
     */
    public void resetText() {
        getTextEditor().setText("");
    }

    /**
     * 获取检索字段
     *
     * @return 检索字段
     */
    public String getText() {
        return getTextEditor().getText();
    }

    /**
     * Appends the current text to the history.
     * And also persists (if needed)!
     */
    public void addCurrentTextToHistory() {
        // Saves only when the model actually changed and a key is set; the newline join matches
        // the split in reset().
        if (myModel.addElement(getText())) {
            if (historyPropertyName != null) {
                PropertiesComponent.getInstance().setValue(historyPropertyName, StringUtil.join(getHistory(), String.valueOf('\n')));
            }
        }
    }

    /**
     * 获取检索历史
     *
     * @return list < string> 检索历史
     */
    public List<String> getHistory() {
        // Returns a new list holding only the visible, capped part of the history.
        final int itemsCount = myModel.getSize();
        List<String> history = new ArrayList<>(itemsCount);
        for (int i = 0; i < itemsCount; i++) {
            history.add(myModel.getElementAt(i));
        }
        return history;
    }

    public void selectText() {
        getTextEditor().selectAll();
    }

    public JBTextField getTextEditor() {
        return textField;
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus requests for the panel go to the text field.
        return textField.requestFocusInWindow();
    }

    @Override
    public void requestFocus() {
        // Waits until pending focus changes have finished, then forces focus to the field; nothing
        // happens when no focus manager is available.
        IdeFocusManager ideFocusManager = IdeFocusManager.getGlobalInstance();
        if (ideFocusManager != null) {
            ideFocusManager.doWhenFocusSettlesDown(() -> ideFocusManager.requestFocus(getTextEditor(), true));
        }
    }

    /**
     * Stores the key, exposes it as a client property of the field, then loads the saved history
     * through reset().
     */
    private void setHistoryPropertyName(String historyPropertyName) {
        this.historyPropertyName = historyPropertyName;
        textField.putClientProperty("JTextField.Search.InplaceHistory", historyPropertyName);
        reset();
    }

    /**
     * resets the history if history field is set.
     */
    public void reset() {
        // Without a key there is nothing to load, so the model and the text are left as they are.
        if (historyPropertyName == null) {
            return;
        }
        final PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
        String history = propertiesComponent.getValue(historyPropertyName);
        if (history != null) {
            // Splits the saved string on newlines and drops empty pieces, so "a\n\nb" gives [a,
            // b].
            String[] items = history.split("\n");
            ArrayList<String> result = new ArrayList<>();
            for (String item : items) {
                if (item != null && item.length() > 0) {
                    result.add(item);
                }
            }
            setHistory(result);
        } else {
            // A missing value clears the history.
            setEmptyHistory();
        }
        // Empties the field, which also notifies document listeners.
        setSelectedItem("");
    }

    /**
     * resets the history list to an empty one
     */
    protected void setEmptyHistory() {
        // Clears the model only; the saved value is not touched.
        setHistory(new ArrayList<>());
    }

    /**
     * Sets the field text; the model's own selected item is not changed.
     */
    public void setSelectedItem(String item) {
        getTextEditor().setText(item);
    }

    public int getSelectedIndex() {
        // Looks in the full list with a case-sensitive match and returns -1 when the text is
        // absent, even though addElement ignores case.
        return myModel.myFullList.indexOf(getText());
    }

    /**
     * 检索历史弹出菜单
     */
    private class PopupMenu extends JPopupMenu {
        private static final long serialVersionUID = -93456786345686489L;

        @Override
        public void show(Component invoker, int mX, int mY) {
            // Each show records the current text and rebuilds the menu first, so the newest entry
            // is always listed.
            addCurrentTextToHistory();
            updateMenu();
            updateUI();
            super.show(invoker, mX, mY);
            // Remembers where the popup was shown, for later Alt+Down presses.
            if (mX != xAxes) {
                xAxes = mX;
            }
            if (mY != yAxes) {
                yAxes = mY;
            }
        }
    }

    /**
     * Maintains the history list
     */
    private class MyModel extends AbstractListModel<String> {
        private static final long serialVersionUID = 29543497945643L;
        /**
         * All entries, newest first; it can hold more than myHistorySize entries when it was set
         * through setItems.
         */
        private List<String> myFullList = new ArrayList<>();
        /**
         * Selection kept in the model, separate from the text field.
         */
        private String mySelectedItem;
        /**
         * Cap on visible entries, 5 by default; setHistorySize accepts only positive values.
         */
        private int myHistorySize = 5;

        @Override
        public int getSize() {
            return Math.min(myHistorySize, myFullList.size());
        }

        @Override
        public String getElementAt(int index) {
            // An index out of range returns an empty string instead of throwing.
            if (index < 0 || myFullList.size() <= index) {
                return "";
            }
            return myFullList.get(index);
        }

        /**
         * Trims the text and rejects empty results. A match that ignores case at index 0 changes
         * nothing and returns false, so nothing is saved. A match further down is moved to the
         * front, replaced by the new spelling. A new item added while the list is full drops the
         * last entry first. Example: [b, a, c, d, e] plus " A " gives [A, b, c, d, e], and adding
         * "f" then gives [f, A, b, c, d].
         */
        public boolean addElement(String item) {
            String newItem = item.trim();
            if (newItem.isEmpty()) {
                return false;
            }
            int length = myFullList.size();
            int index = -1;
            for (int i = 0; i < length; i++) {
                if (StringUtil.equalsIgnoreCase(myFullList.get(i), newItem)) {
                    index = i;
                    break;
                }
            }
            if (index == 0) {
                return false;
            }
            if (index > 0) {
                myFullList.remove(index);
            } else if (length >= myHistorySize) {
                myFullList.remove(myFullList.size() - 1);
            }
            insertElementAt(newItem, 0);
            return true;
        }

        public void insertElementAt(String item, int index) {
            myFullList.add(index, item);
            // The change event also rebuilds the popup menu.
            fireContentsChanged();
        }

        public String getSelectedItem() {
            return mySelectedItem;
        }

        public void setSelectedItem(String item) {
            mySelectedItem = item;
        }

        public void fireContentsChanged() {
            updateMenu();
            // Indices -1 and -1 signal that the contents changed without naming a range.
            fireContentsChanged(this, -1, -1);
        }

        public void setItems(List<String> list) {
            // Copies the list, so later changes to the caller's list do not affect the history.
            myFullList = new ArrayList<>(list);
            fireContentsChanged();
        }

        public void setHistorySize(int size) {
            if (size > 0) {
                myHistorySize = size;
            }
        }
    }

    private static class TextField extends JBTextField {

        private static final long serialVersionUID = -2435453623165474373L;

        @Override
        protected void processMouseEvent(MouseEvent event) {
            TextUI ui = getUI();
            // A UI that implements Condition can claim a mouse event; when it returns true, the
            // field's own mouse handling is skipped.
            if (ui instanceof Condition && ((Condition) ui).value(event)) {
                return;
            }
            super.processMouseEvent(event);
        }

        @Override
        public void setUI(TextUI ui) {
            // On macOS the Darcula text field UI replaces whatever UI is passed in; other systems
            // use the given UI.
            if (customSetupUIAndTextField(textUi -> super.setUI(textUi))) {
                return;
            }
            super.setUI(ui);
        }

        @Override
        protected Rectangle getEmptyTextComponentBounds(Rectangle bounds) {
            // An optional integer gap narrows the hint text on both sides: a gap of 4 turns x=0,
            // width=100 into x=4, width=92. Values that are not integers are ignored.
            Object gapEmptyText = getClientProperty("JTextField.Search.GapEmptyText");
            if (gapEmptyText != null) {
                if (gapEmptyText instanceof Integer) {
                    Integer gapText = (Integer) gapEmptyText;
                    bounds.x += gapText;
                    bounds.width -= 2 * gapText;
                }
            }
            return bounds;
        }

        private boolean customSetupUIAndTextField(Consumer<? super TextUI> uiConsumer) {
            if (SystemInfo.isMac) {
                ComponentUI ui = DarculaTextFieldUI.createUI(this);
                // The Darcula border comes with the Darcula UI on macOS.
                setBorder(new DarculaTextBorder());
                if (ui instanceof TextUI) {
                    uiConsumer.consume((TextUI) ui);
                }
                // Made non-opaque so the parent shows through.
                setOpaque(false);
                return true;
            }
            return false;
        }
    }
}
