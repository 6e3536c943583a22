/*
 * Builds the Swing menu bar for one content container. The private constructor, reached through
 * create, stores the container and project and then fills the bar from the menu list that
 * HiLogMenuConfig builds for this bar. It also keeps the menu whose name matches
 * MenuItemProperty.MENU_NEW, so that enableNew can toggle it later. On macOS, each paint
 * re-installs the basic UI delegates on the bar and on each of its menus after painting.
 */
package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.SystemUtil;
import com.huawei.ohos.log.hilog.view.components.configs.HiLogMenuConfig;
import com.huawei.ohos.log.hilog.view.components.configs.MenuItemProperty;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentElement;
import com.huawei.ohos.log.view.interfaces.IContentMenuBar;
import com.intellij.openapi.project.Project;

import java.awt.Graphics;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.plaf.basic.BasicMenuBarUI;
import javax.swing.plaf.basic.BasicMenuUI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu bar of a HiLog content container
 */
public class HiLogMenuBar extends JMenuBar implements IContentMenuBar {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogMenuBar.class);

    private Project project = null;
    private IContentContainer contentContainer = null;
    /**
     * Null until init finds the menu named by MENU_NEW, and it stays null if no menu in the list
     * has that name, in which case enableNew does nothing.
     */
    private JMenu newMenu = null;

    /**
     * constructor
     *
     * @param contentContainer IContentContainer
     * @param project Project
     */
    private HiLogMenuBar(@NotNull IContentContainer contentContainer, @NotNull Project project) {
        this.contentContainer = contentContainer;
        this.project = project;
        // init runs last, so the bar is handed to HiLogMenuConfig.create with its container and
        // project already set.
        init();
    }

    /**
     * create menu bar
     *
     * @param container IContentContainer
     * @param project Project
     * @return HiLogMenuBar
     */
    public static HiLogMenuBar create(@NotNull IContentContainer container, @NotNull Project project) {
        return new HiLogMenuBar(container, project);
    }

    /**
     * get Element Type
     *
     * @return Type
     */
    @Override
    public IContentElement.Type getElementType() {
        return IContentElement.Type.MENU_BAR;
    }

    /**
     * get project
     *
     * @return Related project
     */
    @Override
    public Project getProject() {
        return project;
    }

    /**
     * get the related container
     *
     * @return IContentContainer related IContentContainer
     */
    @Override
    public IContentContainer getRelatedContainer() {
        return contentContainer;
    }

    /**
     * enable New Menu
     *
     * @param isEnabled boolean
     */
    @Override
    public void enableNew(boolean isEnabled) {
        if (newMenu != null) {
            newMenu.setEnabled(isEnabled);
        }
    }

    /**
     * dispose
     */
    @Override
    public void dispose() {
        // Only the project reference is cleared; the container and the menus stay attached.
        project = null;
    }

    /**
     * paint
     * @param graphics Graphics
     */
    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        // The UI delegates are swapped after this paint pass, so on macOS they are replaced again
        // on every repaint; on other systems setThisUI does nothing.
        setThisUI();
    }

    /**
     * init
     */
    private void init() {
        List<JMenu> menuList = HiLogMenuConfig.create(this).createMenuList();
        // Menus are added in the order the config returns them, which is their left-to-right order
        // on the bar.
        menuList.forEach(menu -> add(menu));
        // The match is against each menu's component name, not its visible label text.
        newMenu = findMenu(MenuItemProperty.MENU_NEW.getName(), menuList);
    }

    /**
     * set this UI
     */
    private void setThisUI() {
        if (SystemUtil.isMac()) {
            setUI(new BasicMenuBarUI());
            // The menu count is read once, before the first iteration.
            for (int i = 0, count = this.getMenuCount(); i < count; i++) {
                this.getMenu(i).setUI(new BasicMenuUI());
            }
        }
    }

    /**
     * find menu
     *
     * @param menuId String
     * @param menuList List<JMenu>
     * @return JMenu
     */
    @Nullable
    private final JMenu findMenu(String menuId, List<JMenu> menuList) {
        // Linear scan that returns the first menu with an equal name, or null when none matches.
        for (JMenu menu : menuList) {
            if (menu.getName().equals(menuId)) {
                return menu;
            }
        }
        return null;
    }
}
