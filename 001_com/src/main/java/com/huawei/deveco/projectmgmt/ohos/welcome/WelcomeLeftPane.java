/*
 * Builds the left column of a welcome dialog as a Swing panel: a logo and name at the top, a
 * column of clickable links made from the children of a registered action group in the middle, and
 * a footer of error, notification, configure and help links. Instances come only from createPane,
 * which runs init to assemble the three regions and then create a balloon layout over the given
 * root pane. Footer links open popups built from action groups whose items are rewrapped without
 * icons. Component listeners on the error and events indicators switch configure/help between text
 * and icon-only forms, and each quick-start row gets a hover highlight from paired mouse
 * listeners.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.diagnostic.IdeMessagePanel;
import com.intellij.diagnostic.MessagePool;
import com.intellij.ide.DataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeBalloonLayoutImpl;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;
import com.intellij.ui.BalloonLayout;
import com.intellij.ui.ClickListener;
import com.intellij.ui.JBColor;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.AnActionLink;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.ui.popup.PopupFactoryImpl;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Left pane of the welcome dialog with the logo, quick start actions and bottom links
 */
public class WelcomeLeftPane implements Disposable {
    /**
     * Action id of the group whose children become the quick-start links; when it is not
     * registered as an ActionGroup the middle region stays an empty panel.
     */
    private static final String WELCOME_QUICK_START = "Ohos.WelcomeScreen.QuickStart";
    private static final String LOGO_NAME = "DevEco Studio";

    /**
     * Shared by createLogoPanel, which sets icon and text, and refreshComponentSize, which sets
     * border and font.
     */
    private final JLabel myIconLabel = new JLabel();
    private final JLabel myNameLabel = new JLabel();
    /**
     * Returned by getComponent; set to null by dispose, so getComponent afterwards returns null.
     */
    private JPanel myRootPane = new JPanel(new BorderLayout());
    /**
     * Created at the end of init, exposed through getBalloonLayout and released in dispose.
     */
    private WelcomeBalloonLayoutImpl myBalloonLayout;
    /**
     * Filled by initActionPanel with one link per quick-start action that is visible and has text,
     * so refreshComponentSize can restyle them later; set to null by dispose.
     */
    private List<AnActionLink> myAnActionLinks = new ArrayList<>();
    /**
     * Row panels paired one-to-one with myAnActionLinks, in the same order.
     */
    private List<JPanel> myAnActionLinkPanels = new ArrayList<>();

    /**
     * Private so every instance goes through createPane, which runs init.
     */
    private WelcomeLeftPane() {
    }

    /**
     * refreshComponentSize runs before createActionPanel, so at that point both lists are empty
     * and only the two labels are styled. The links instead get their 16pt font and their rows a
     * 20px left inset in initActionPanel. A later call to refreshComponentSize changes that inset
     * to 15px.
     */
    private void init(JRootPane rootPane) {
        myRootPane.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
        refreshComponentSize();
        myRootPane.add(createLogoPanel(), BorderLayout.NORTH);
        myRootPane.add(createActionPanel(), BorderLayout.CENTER);
        myRootPane.add(createSouthPanel(), BorderLayout.SOUTH);
        // Created after the panels, anchored to the dialog's root pane with 8px insets on every
        // side.
        myBalloonLayout = new WelcomeBalloonLayoutImpl(rootPane, JBUI.insets(8));
    }

    /**
     * refresh Component's Size
     */
    public void refreshComponentSize() {
        // refresh icon configs
        myIconLabel.setBorder(JBUI.Borders.emptyTop(30));

        // refresh text configs
        myNameLabel.setFont(JBFont.create(new Font("HuaweiSansLight", Font.PLAIN, 13)));
        // Empty bottom border of 35px separates the product name from the quick-start links below
        // it.
        myNameLabel.setBorder(JBUI.Borders.emptyBottom(35));
        // Only works while the lists are non-null, which holds from construction until dispose.
        for (AnActionLink anActionLink : myAnActionLinks) {
            anActionLink.setFont(JBFont.create(new Font("HuaweiSansLight", Font.PLAIN, 16)));
        }

        // refresh ActionLinkPanels config
        for (JPanel myAnActionLinkPanel : myAnActionLinkPanels) {
            // Applies 15px on the left, unlike the 20px given when the rows are first built.
            myAnActionLinkPanel.setBorder(JBUI.Borders.empty(5, 15, 5, 0));
        }
    }

    /**
     * Icon goes in NORTH and the name label in CENTER; the panel is non-opaque so the root
     * background shows through.
     */
    private JPanel createLogoPanel() {
        JPanel logoPanel = new JPanel(new BorderLayout());
        myIconLabel.setIcon(IconLoader.findIcon("/icons/welcome/logo.svg"));
        myIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoPanel.add(myIconLabel, BorderLayout.NORTH);
        myNameLabel.setText(LOGO_NAME);
        myNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoPanel.add(myNameLabel);
        logoPanel.setOpaque(false);
        return logoPanel;
    }

    /**
     * When the group is missing, the returned panel keeps its default layout and opacity.
     */
    private JPanel createActionPanel() {
        JPanel myActionPanel = new JPanel();
        final ActionManager actionManager = ActionManager.getInstance();
        final AnAction anAction = actionManager.getAction(WELCOME_QUICK_START);
        if (!(anAction instanceof ActionGroup)) {
            return myActionPanel;
        }
        // Children are requested with a null event, so groups that need event context may return
        // fewer entries.
        List<AnAction> actionList = Arrays.asList(((ActionGroup) anAction).getChildren(null));
        BoxLayout layout = new BoxLayout(myActionPanel, BoxLayout.Y_AXIS);
        myActionPanel.setLayout(layout);
        myActionPanel.setOpaque(false);
        initActionPanel(actionList, myActionPanel);
        // Putting the BoxLayout column in NORTH of a BorderLayout keeps it at its preferred height
        // at the top instead of stretching over the whole center region.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(myActionPanel, BorderLayout.NORTH);
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Each action is updated against an event with place "WelcomeScreen" and the column's data
     * context, and the resulting presentation decides whether a row is made. Invisible actions and
     * actions with empty text get no row.
     */
    private void initActionPanel(Collection<AnAction> actionList, JPanel myActionPanel) {
        for (AnAction action : actionList) {
            final AnActionEvent event =
                AnActionEvent.createFromAnAction(
                    action,
                    null,
                    "WelcomeScreen",
                    DataManager.getInstance().getDataContext(myActionPanel));
            action.update(event);
            Presentation presentation = event.getPresentation();
            if (!presentation.isVisible()) {
                continue;
            }
            String text = presentation.getText();
            if (StringUtil.isEmpty(text)) {
                continue;
            }
            // Trailing dots are swapped for bundle text: "Open..." becomes "Open" followed by the
            // message for "welcome.endsWith.project".
            if (text.endsWith("...")) {
                text = text.substring(0, text.length() - 3) + ProjectMgmtBundle.message("welcome.endsWith.project");
            }
            // The updateUI override installs BasicButtonUI, including when Swing calls updateUI
            // again on a look-and-feel change, so the link keeps plain button painting.
            AnActionLink button =
                new AnActionLink(text, action) {
                    @Override
                    public void updateUI() {
                        setUI(new BasicButtonUI());
                    }
                };

            button.setBorder(JBUI.Borders.empty());
            button.setFocusable(false);
            button.setFont(JBFont.create(new Font("HuaweiSansLight", Font.PLAIN, 16)));
            button.setOpaque(false);
            // Registered so refreshComponentSize can reapply the font later.
            myAnActionLinks.add(button);
            JAnActionLinkPanel jAnActionLinkPanel = new JAnActionLinkPanel(button);
            // The row, not the link, carries the hover background and the hand cursor over its
            // padding.
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            panel.add(jAnActionLinkPanel);
            panel.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
            panel.setBorder(JBUI.Borders.empty(5, 20, 5, 0));
            myAnActionLinkPanels.add(panel);
            // Both row and link need listeners because Swing sends mouseExited to the row when the
            // pointer moves onto the link. The link's own mouseEntered then reapplies the
            // highlight, and moving back onto the padding fires the row's mouseEntered again.
            panel.addMouseListener(getCardPanelMouseAdapter(button, panel));
            button.addMouseListener(getCardLinkMouseAdapter(button, panel));
            myActionPanel.add(panel);
        }
    }

    /**
     * Covers hover only; clicks on the link reach its action directly.
     */
    @NotNull
    private MouseAdapter getCardLinkMouseAdapter(AnActionLink button, JPanel panel) {
        return new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                panel.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
                button.setForeground(DevEcoWelcomeDialog.LEFT_LINK_FONT_COLOR);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                panel.setBackground(getSelectedColor());
                button.setForeground(getLinkFontColor());
            }
        };
    }

    /**
     * mouseClicked forwards to button.doClick, so a click on the row's padding runs the same
     * action as a click on the link text.
     */
    @NotNull
    private MouseAdapter getCardPanelMouseAdapter(AnActionLink button, JPanel panel) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                button.doClick();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                panel.setBackground(getSelectedColor());
                button.setForeground(getLinkFontColor());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                panel.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
                button.setForeground(DevEcoWelcomeDialog.LEFT_LINK_FONT_COLOR);
            }
        };
    }

    /**
     * Six components share one centered FlowLayout with scaled gaps of 15px horizontal and 5px
     * vertical. Configure and help each exist twice, as a text link and as an icon-only link, and
     * exactly one form of each is visible. For example, with no error indicator and no
     * notifications, the text links show and the icon links hide.
     */
    private JPanel createSouthPanel() {
        JPanel boxTemp = new JPanel();
        boxTemp.setLayout(new FlowLayout(FlowLayout.CENTER, JBUIScale.scale(15), JBUIScale.scale(5)));
        boxTemp.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
        Icon iconConfiguration = IconLoader.findIcon("/icons/welcome/configure.svg");
        Icon iconHelp = IconLoader.findIcon("/icons/welcome/help.svg");
        JComponent errorLinks = createErrorsLink();
        JComponent eventsLink = createEventsLink();
        JComponent configureLink =
            createAnActionLink(
                ProjectMgmtBundle.message("welcome.configure"), "WelcomeScreen.Configure", null);
        JComponent helpLink =
            createAnActionLink(
                ProjectMgmtBundle.message("welcome.get.help"), "WelcomeScreen.Documentation", null);
        JComponent configureIconLink = createAnActionLink("", "WelcomeScreen.Configure", iconConfiguration);
        JComponent helpIconLink = createAnActionLink("", "WelcomeScreen.Documentation", iconHelp);
        boxTemp.add(errorLinks);
        boxTemp.add(eventsLink);
        boxTemp.add(configureLink);
        boxTemp.add(helpLink);
        boxTemp.add(configureIconLink);
        boxTemp.add(helpIconLink);
        // Sets the initial forms only; later visibility changes are handled by the listeners added
        // below.
        if (errorLinks.isVisible() || eventsLink.isVisible()) {
            configureLink.setVisible(false);
            helpLink.setVisible(false);
            configureIconLink.setVisible(true);
            helpIconLink.setVisible(true);
        } else {
            configureLink.setVisible(true);
            helpLink.setVisible(true);
            configureIconLink.setVisible(false);
            helpIconLink.setVisible(false);
        }

        JPanel mySouthPanel = new JPanel(new BorderLayout());
        mySouthPanel.setBorder(JBUI.Borders.empty(10, 0));
        mySouthPanel.add(boxTemp);
        // Each indicator's listener is given the other indicator as linkToCheck, so hiding one
        // restores the text links only when the other is not showing.
        errorLinks.addComponentListener(
            getLinkListener(eventsLink, configureLink, helpLink, configureIconLink, helpIconLink));
        eventsLink.addComponentListener(
            getLinkListener(errorLinks, configureLink, helpLink, configureIconLink, helpIconLink));
        mySouthPanel.setOpaque(false);
        mySouthPanel.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
        return mySouthPanel;
    }

    /**
     * componentShown always switches to the icon forms. componentHidden switches back to text only
     * when linkToCheck is not showing, and isShowing also requires it to sit in a displayed
     * hierarchy. Resize and move events are ignored.
     */
    @NotNull
    private ComponentListener getLinkListener(
        JComponent linkToCheck,
        JComponent configureLink,
        JComponent helpLink,
        JComponent configureIconLink,
        JComponent helpIconLink) {
        return new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
                configureLink.setVisible(false);
                helpLink.setVisible(false);
                configureIconLink.setVisible(true);
                helpIconLink.setVisible(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                if (linkToCheck.isShowing()) {
                    configureLink.setVisible(false);
                    helpLink.setVisible(false);
                    configureIconLink.setVisible(true);
                    helpIconLink.setVisible(true);
                } else {
                    configureLink.setVisible(true);
                    helpLink.setVisible(true);
                    configureIconLink.setVisible(false);
                    helpIconLink.setVisible(false);
                }
            }
        };
    }

    private JComponent createErrorsLink() {
        // The message panel has a null frame and reads the shared MessagePool; registering it with
        // this pane ties its disposal to the pane's disposal through Disposer.
        IdeMessagePanel panel = new IdeMessagePanel(null, MessagePool.getInstance());
        panel.setOpaque(false);
        panel.setBorder(JBUI.Borders.empty(0, 5));
        Disposer.register(this, panel);
        return panel;
    }

    /**
     * Icon-only notifications link, wrapped in a panel that starts hidden. Clicking it opens the
     * welcome frame's balloon popup, anchoring the layout to this panel only when no location
     * component is set yet.
     */
    private JComponent createEventsLink() {
        Ref<AnActionLink> ref = new Ref<>();
        Icon iconEvents = IconLoader.findIcon("/icons/welcome/events.svg");
        JPanel panel = new JPanel(new BorderLayout());
        JComponent jComponent =
            createAnActionLink(
                "",
                iconEvents,
                ref,
                new AnAction() {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent event) {
                        BalloonLayout balloonLayout = WelcomeFrame.getInstance().getBalloonLayout();
                        if (balloonLayout instanceof WelcomeBalloonLayoutImpl) {
                            WelcomeBalloonLayoutImpl welcomeBalloonLayout = (WelcomeBalloonLayoutImpl) balloonLayout;
                            if (welcomeBalloonLayout.getLocationComponent() == null) {
                                welcomeBalloonLayout.setLocationComponent(panel);
                            }
                            welcomeBalloonLayout.showPopup();
                        }
                    }
                });
        panel.setBackground(DevEcoWelcomeDialog.LEFT_BACKGROUND_COLOR);
        panel.add(jComponent, BorderLayout.CENTER);
        panel.setVisible(false);
        // The connection is tied to this pane's lifetime. Each notification batch shows the panel
        // when non-empty and hides it when empty, and those changes fire componentShown and
        // componentHidden for the listeners installed in createSouthPanel.
        ApplicationManager.getApplication()
            .getMessageBus()
            .connect(this)
            .subscribe(
                WelcomeBalloonLayoutImpl.BALLOON_NOTIFICATION_TOPIC,
                (WelcomeBalloonLayoutImpl.BalloonNotificationListener)
                    notifications -> panel.setVisible(!notifications.isEmpty()));
        return panel;
    }

    /**
     * The link is stored in ref before returning so its action can read it when performed. Center
     * alignment is set after wrapping, overriding the right alignment that JAnActionLinkPanel
     * applies.
     */
    private JComponent createAnActionLink(String text, Icon icon, Ref<AnActionLink> ref, AnAction anAction) {
        AnActionLink linkComponent = new AnActionLink(text, anAction);
        linkComponent.setIcon(icon);
        ref.set(linkComponent);
        linkComponent.setFocusable(false);
        JAnActionLinkPanel panelLinkPanel = new JAnActionLinkPanel(linkComponent);
        panelLinkPanel.setBorder(JBUI.Borders.empty(0, 5));
        linkComponent.setHorizontalAlignment(SwingConstants.CENTER);
        linkComponent.setOpaque(false);
        return panelLinkPanel;
    }

    /**
     * Blank text takes the icon-only path through getSouthPanelAction. Otherwise a text link is
     * built with an arrow label on its east side. Text equal to the "welcome.get.help" message is
     * replaced by the "welcome.help" message before display.
     */
    private JComponent createAnActionLink(String text, String link, Icon icon) {
        Ref<AnActionLink> ref = new Ref<>(null);
        if (StringUtils.isBlank(text)) {
            final AnAction anAction = getSouthPanelAction(link, ref);
            return createAnActionLink(text, icon, ref, anAction);
        }
        final JLabel jLabel = new JLabel();
        final AnAction anAction = getSouthLinkAction(link, ref, jLabel);
        String southText = text;
        if (ProjectMgmtBundle.message("welcome.get.help").equals(southText)) {
            southText = ProjectMgmtBundle.message("welcome.help");
        }
        AnActionLink linkComponent =
            new AnActionLink(southText, anAction) {
                @Override
                public void updateUI() {
                    setUI(new BasicButtonUI());
                }
            };
        linkComponent.setOpaque(false);
        linkComponent.setIcon(icon);
        linkComponent.setBorder(JBUI.Borders.empty());
        // Filled before the link is returned, since the action dereferences ref.get() when it
        // runs.
        ref.set(linkComponent);
        linkComponent.setFocusable(false);
        jLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Makes a click on the arrow label behave like a click on the link.
        new ClickListener() {
            @Override
            public boolean onClick(@NotNull MouseEvent event, int clickCount) {
                Objects.requireNonNull(event, "event should not be null");
                linkComponent.doClick();
                return true;
            }
        }.installOn(jLabel);
        jLabel.setBorder(JBUI.Borders.empty(0, 4, 0, 10));
        // The arrow starts pointing down; getSouthLinkAction swaps it up while the popup is open
        // and back down when it closes.
        Icon iconArrowDown = IconLoader.findIcon("/icons/welcome/input_arrow down.svg");
        jLabel.setIcon(iconArrowDown);
        jLabel.setVerticalAlignment(SwingConstants.CENTER);
        jLabel.setHorizontalAlignment(SwingConstants.LEFT);
        JAnActionLinkPanel panelLinkPanel = new JAnActionLinkPanel(linkComponent);

        panelLinkPanel.add(jLabel, BorderLayout.EAST);
        panelLinkPanel.setBorder(JBUI.Borders.empty(5, 4, 5, 0));
        return panelLinkPanel;
    }

    @NotNull
    private AnAction getSouthLinkAction(String link, Ref<AnActionLink> ref, JLabel jLabel) {
        return new AnAction() {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                Objects.requireNonNull(event, "event should not be null");
                PopupFactoryImpl.ActionGroupPopup groupPopup = getGroupPopup(event, link);
                // No popup can be made when the id is not a group; the click then does nothing.
                if (groupPopup == null) {
                    return;
                }

                Icon iconArrowUp = IconLoader.findIcon("/icons/welcome/input_arrow up.svg");
                jLabel.setIcon(iconArrowUp);
                groupPopup.addListener(
                    new JBPopupListener() {
                        @Override
                        public void onClosed(@NotNull LightweightWindowEvent event) {
                            Icon iconArrowDown = IconLoader.findIcon("/icons/welcome/input_arrow down.svg");
                            jLabel.setIcon(iconArrowDown);
                        }
                    });

                AnActionLink anActionLink = ref.get();
                int position = -UIUtil.getListCellHPadding() - UIUtil.getListViewportPadding().left + 7;
                if (anActionLink.getIcon() != null) {
                    position += anActionLink.getIcon().getIconWidth() + anActionLink.getIconTextGap();
                }
                groupPopup.show(new RelativePoint(anActionLink, new Point(position, anActionLink.getHeight() + 1)));
            }
        };
    }

    /**
     * Same placement as getSouthLinkAction but with +2 in x and height + 5 in y, and no arrow icon
     * to update.
     */
    private AnAction getSouthPanelAction(String link, Ref<AnActionLink> ref) {
        return new AnAction() {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                Objects.requireNonNull(event, "event should not be null");
                PopupFactoryImpl.ActionGroupPopup groupPopup = getGroupPopup(event, link);
                if (groupPopup == null) {
                    return;
                }

                AnActionLink anActionLink = ref.get();
                int position = -UIUtil.getListCellHPadding() - UIUtil.getListViewportPadding().left + 2;
                if (anActionLink.getIcon() != null) {
                    position += anActionLink.getIcon().getIconWidth() + anActionLink.getIconTextGap();
                }
                groupPopup.show(new RelativePoint(anActionLink, new Point(position, anActionLink.getHeight() + 5)));
            }
        };
    }

    @Nullable
    private PopupFactoryImpl.ActionGroupPopup getGroupPopup(@NotNull AnActionEvent event, String link) {
        AnAction action = ActionManager.getInstance().getAction(link);
        if (!(action instanceof ActionGroup)) {
            return null;
        }

        ListPopup listPopup =
            JBPopupFactory.getInstance()
                .createActionGroupPopup(
                    null,
                    new IconsFreeActionGroup((ActionGroup) action),
                    event.getDataContext(),
                    JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
                    false,
                    "WelcomeScreen");
        if (!(listPopup instanceof PopupFactoryImpl.ActionGroupPopup)) {
            return null;
        }

        return (PopupFactoryImpl.ActionGroupPopup) listPopup;
    }

    /**
     * Set by init, so it is non-null for every instance returned by createPane until dispose.
     */
    BalloonLayout getBalloonLayout() {
        return myBalloonLayout;
    }

    /**
     * getComponent
     *
     * @return JPanel
     */
    public JPanel getComponent() {
        return myRootPane;
    }

    private Color getSelectedColor() {
        // A new JBColor is made on each call; the first color is used in light themes and the
        // second in dark ones.
        return new JBColor(new Color(0x2675BF), new Color(0x4B6EAF));
    }

    private Color getLinkFontColor() {
        // Hover text color: white in light themes and a light gray in dark ones.
        return new JBColor(new Color(0xFFFFFF), new Color(0xBBBBBB));
    }

    /**
     * createPane
     *
     * @param rootPane rootPane
     * @return WelcomeLeftPane
     */
    public static WelcomeLeftPane createPane(JRootPane rootPane) {
        WelcomeLeftPane welcomeLeftPane = new WelcomeLeftPane();
        welcomeLeftPane.init(rootPane);
        return welcomeLeftPane;
    }

    /**
     * Disposes the balloon layout and clears the UI references. The error panel and message-bus
     * connection are registered with this pane and are released by Disposer when the pane is
     * disposed through it.
     */
    @Override
    public void dispose() {
        Disposer.dispose(this.myBalloonLayout);
        this.myRootPane.removeAll();
        this.myRootPane = null;
        this.myAnActionLinkPanels = null;
        this.myAnActionLinks = null;
    }

    /**
     * Transparent panel wrapping an action link
     */
    protected static class JAnActionLinkPanel extends JPanel {
        private static final long serialVersionUID = 5598315580796357684L;
        @NotNull
        private final AnActionLink myAnActionLink;

        /**
         * JAnActionLinkPanel
         *
         * @param anActionLink anActionLink
         */
        public JAnActionLinkPanel(@NotNull AnActionLink anActionLink) {
            super(new BorderLayout());
            // Rejects null up front, since the link is also the source of the accessible context.
            Objects.requireNonNull(anActionLink, "anActionLink should not be null");
            this.myAnActionLink = anActionLink;
            // Callers may override this after wrapping, as the icon-only createAnActionLink does
            // with CENTER.
            myAnActionLink.setHorizontalAlignment(SwingConstants.RIGHT);
            if (ProjectMgmtBundle.message("welcome.help").equals(anActionLink.getText())) {
                this.setBorder(JBUI.Borders.emptyRight(23));
            }
            add(this.myAnActionLink);
            // Makes the wrapper non-opaque so the parent's background shows behind the link.
            NonOpaquePanel.setTransparent(this);
        }

        /**
         * Built lazily once and cached in the inherited accessibleContext field; it delegates to
         * the link's own context.
         */
        @Override
        public AccessibleContext getAccessibleContext() {
            if (accessibleContext == null) {
                accessibleContext = new AccessibleJAnActionLinkPanel(myAnActionLink.getAccessibleContext());
            }
            return accessibleContext;
        }

        /**
         * Accessible context exposing the panel as a push button
         */
        protected class AccessibleJAnActionLinkPanel extends AccessibleContextDelegate {
            /**
             * AccessibleJAnActionLinkPanel
             *
             * @param accessibleContext delegate
             */
            public AccessibleJAnActionLinkPanel(AccessibleContext accessibleContext) {
                super(accessibleContext);
            }

            /**
             * Reports the wrapper's parent, so assistive tools see the link in the wrapper's place
             * in the hierarchy.
             */
            @Override
            public Container getDelegateParent() {
                return JAnActionLinkPanel.this.getParent();
            }

            @Override
            public AccessibleRole getAccessibleRole() {
                return AccessibleRole.PUSH_BUTTON;
            }
        }
    }

    /**
     * Copies a group's text and description with a null icon. getChildren rewraps every child on
     * each call, turning subgroups into new IconsFreeActionGroups and leaf actions into delegates,
     * so the returned objects differ between calls.
     */
    private static class IconsFreeActionGroup extends ActionGroup {
        private final ActionGroup myGroup;

        IconsFreeActionGroup(ActionGroup group) {
            super(group.getTemplatePresentation().getText(), group.getTemplatePresentation().getDescription(), null);
            this.myGroup = group;
        }

        @Override
        public boolean isPopup() {
            return this.myGroup.isPopup();
        }

        @Override
        public AnAction[] getChildren(@Nullable AnActionEvent e) {
            // The event is passed through unchanged; the result keeps the same length and order as
            // the wrapped group's children.
            AnAction[] children = this.myGroup.getChildren(e);
            AnAction[] result = new AnAction[children.length];

            for (int i = 0; i < children.length; i++) {
                result[i] = this.patch(children[i]);
            }

            return result;
        }

        /**
         * Leaf delegates forward actionPerformed, update and isDumbAware to the wrapped child and
         * take its template text and description.
         */
        private AnAction patch(final AnAction child) {
            if (child instanceof ActionGroup) {
                return new IconsFreeActionGroup((ActionGroup) child);
            } else {
                Presentation presentation = child.getTemplatePresentation();
                return new AnAction(presentation.getText(), presentation.getDescription(), null) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        child.actionPerformed(e);
                    }

                    @Override
                    public void update(@NotNull AnActionEvent event) {
                        Objects.requireNonNull(event, "event should not be null");
                        // The child's update runs first, so its visibility, enablement and text
                        // apply; clearing the icon afterwards keeps that update from restoring it.
                        child.update(event);
                        event.getPresentation().setIcon(null);
                    }

                    @Override
                    public boolean isDumbAware() {
                        // Forwarded so availability during indexing matches the wrapped child.
                        return child.isDumbAware();
                    }
                };
            }
        }
    }
}
