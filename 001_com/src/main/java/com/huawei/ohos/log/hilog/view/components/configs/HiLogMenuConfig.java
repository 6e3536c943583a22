/*
 * Builds the top-level Swing menus for a HiLog content page from configuration objects. The
 * private constructor gets the page's container, creates one shared listener, and fills an ordered
 * list of MenuItemCfg entries. Each entry and its child entries are filled from MenuItemProperty
 * constants through the two builders. createMenuList then turns every entry into a JMenu with
 * JMenuItem children and attaches the stored listeners. The configuration list is filled once and
 * read on each call, so repeated calls give distinct Swing components that share the same listener
 * instances.
 */
package com.huawei.ohos.log.hilog.view.components.configs;

import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentMenuBar;
import com.huawei.ohos.log.view.interfaces.ISplitContainer;
import com.huawei.ohos.log.view.listeners.ConsoleSettingListener;
import com.huawei.ohos.log.view.listeners.ContentPageNewListener;
import com.huawei.ohos.log.view.listeners.CustomFilterSettingListener;
import com.huawei.ohos.log.view.listeners.HelpOpenListener;
import com.huawei.ohos.log.view.listeners.SplitModeChangedListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jetbrains.annotations.NotNull;

/**
 * HiLog全局菜单的配置类。
 * <p>
 * 使用时，只需要调用 HiLogMenuConfig.create() 方法即可生成默认的菜单配置，再由 createMenuList() 生成菜单列表。
 * </p><p>
 * <code>
 *     HiLogMenuConfig.create(contentPage).createMenuList();
 * </code></p>
 */
public final class HiLogMenuConfig {

    /**
     * 菜单父容器对象
     */
    private IContentContainer container = null;

    /**
     * 各一级菜单共用的监听器
     */
    private ContentPageNewListener mouseMoveListener;

    /**
     * 菜单项的配置列表
     */
    private List<MenuItemCfg> itemCfgList = new ArrayList<>();

    /**
     * 创建一个HiLog标准菜单配置的实例。
     *
     * @param parent 菜单条所在的父窗口。
     * @return 菜单配置类的实例。
     */
    public static HiLogMenuConfig create(@NotNull IContentMenuBar parent) {
        // The parent is used only to obtain its related container and is not kept.
        return new HiLogMenuConfig(parent);
    }

    /**
     * 私有构造函数
     */
    private HiLogMenuConfig(IContentMenuBar parent) {
        // The container must be resolved before init(), because the View and Settings steps test
        // its type and read its project.
        container = parent.getRelatedContainer();
        // One instance serves as the mouse-motion listener of every top-level menu and as the
        // mouse listener of the New menu, so any state inside it is shared across those menus.
        mouseMoveListener = new ContentPageNewListener(container);
        init();
    }

    /**
     * 根据配置列表创建菜单列表。
     *
     * @return 返回新生成的菜单列表对象
     */
    public List<JMenu> createMenuList() {
        List<JMenu> list = new ArrayList<>();
        // The result follows the order of itemCfgList, which is New, View, Settings as added by
        // initDefault; each call creates fresh JMenu objects.
        itemCfgList.forEach(cfg -> list.add(createJMenu(cfg)));
        return list;
    }

    /**
     * 初始化菜单项
     */
    private void init() {
        initDefault();
    }

    private void initDefault() {
        // The call order here fixes the order of the menus that createMenuList returns.
        initNew();
        initView();
        initSettings();
    }

    private void initNew() {
        MenuItemCfg item = createMenuItemCfg(MenuItemProperty.MENU_NEW);
        // Only the New menu gets a mouse listener, so ContentPageNewListener has to fit both this
        // setter and the mouse-motion setter below.
        item.setMenuListener(mouseMoveListener);
        item.setMouseMotionListener(mouseMoveListener);
        itemCfgList.add(item);
    }

    private void initView() {
        MenuItemCfg item = createMenuItemCfg(MenuItemProperty.MENU_VIEW);
        item.setMouseMotionListener(mouseMoveListener);
        // When the container cannot split, the View menu is still added, but its JMenu has no
        // child items.
        if (container instanceof ISplitContainer) {
            ISplitContainer splitContainer = (ISplitContainer) container;
            MenuItemCfg.SubItemCfg subItem = createMenuSubItemCfg(MenuItemProperty.MENU_ITEM_VIEW_H);
            // Each item carries its own listener bound to a fixed split mode, HORIZONTAL here and
            // VERTICAL below.
            subItem.setMenuItemListener(new SplitModeChangedListener(splitContainer, ISplitContainer.SplitMode.HORIZONTAL));
            item.addSubItem(subItem);

            subItem = createMenuSubItemCfg(MenuItemProperty.MENU_ITEM_VIEW_V);
            subItem.setMenuItemListener(new SplitModeChangedListener(splitContainer, ISplitContainer.SplitMode.VERTICAL));
            item.addSubItem(subItem);
        }
        itemCfgList.add(item);
    }

    private void initSettings() {
        MenuItemCfg item = createMenuItemCfg(MenuItemProperty.MENU_SETTINGS);
        item.setMouseMotionListener(mouseMoveListener);
        MenuItemCfg.SubItemCfg subItem = createMenuSubItemCfg(MenuItemProperty.MENU_ITEM_SET_COLOR);
        // The enum tooltip, here "Console Colors", is passed as the listener's second argument, so
        // editing that tooltip changes what the listener receives.
        subItem.setMenuItemListener(new ConsoleSettingListener(
                container.getProject(), MenuItemProperty.MENU_ITEM_SET_COLOR.getTooltip()));
        item.addSubItem(subItem);

        subItem = createMenuSubItemCfg(MenuItemProperty.MENU_ITEM_SET_BUFFER);
        subItem.setMenuItemListener(new ConsoleSettingListener(
                container.getProject(), MenuItemProperty.MENU_ITEM_SET_BUFFER.getTooltip()));
        item.addSubItem(subItem);

        subItem = createMenuSubItemCfg(MenuItemProperty.MENU_ITEM_SET_FILER);
        // The filter item gets the whole container rather than only its project.
        subItem.setMenuItemListener(new CustomFilterSettingListener(container));
        item.addSubItem(subItem);

        itemCfgList.add(item);
    }

    private void initHelp() {
        MenuItemCfg item = createMenuItemCfg(MenuItemProperty.MENU_HELP);
        item.setMenuListener(new HelpOpenListener());
        itemCfgList.add(item);
    }

    private MenuItemCfg createMenuItemCfg(MenuItemProperty property) {
        // Icons are read by role from the property and passed in the builder's
        // selected-then-unselected order, which differs from the enum constructor's order.
        return new MenuItemCfgBuilder(
                property.getName(), property.getText(), property.getTooltip(),
                property.getSelectedIcon(), property.getUnselectedIcon()
        ).create();
    }

    private MenuItemCfg.SubItemCfg createMenuSubItemCfg(MenuItemProperty property) {
        return new MenuSubItemCfgBuilder(
                property.getName(), property.getText(), property.getTooltip(),
                property.getSelectedIcon(), property.getUnselectedIcon()
        ).create();
    }

    private JMenu createJMenu(MenuItemCfg itemCfg) {
        // The unselected icon becomes the normal icon, and the selected icon is the one Swing
        // shows while the menu is selected.
        JMenu menu = new JMenu(itemCfg.text);
        menu.setName(itemCfg.name);
        menu.setToolTipText(itemCfg.tooltip);
        menu.setIcon(itemCfg.unselectedIcon);
        menu.setSelectedIcon(itemCfg.selectedIcon);
        // Listeners are optional, and null means none is attached; View and Settings, for example,
        // have no menu listener.
        if (itemCfg.getMenuListener() != null) {
            menu.addMouseListener(itemCfg.getMenuListener());
        }
        if (itemCfg.getMouseMotionListener() != null) {
            menu.addMouseMotionListener(itemCfg.getMouseMotionListener());
        }
        // The index stays below getSubItemCount, so getSubItemAt never returns null here.
        for (int i = 0; i < itemCfg.getSubItemCount(); ++i) {
            menu.add(createJMenuItem(itemCfg.getSubItemAt(i)));
        }
        return menu;
    }

    private JMenuItem createJMenuItem(MenuItemCfg.SubItemCfg subItemCfg) {
        // The action listener added below fires when the user chooses the item.
        JMenuItem menuItem = new JMenuItem(subItemCfg.text);
        menuItem.setName(subItemCfg.name);
        menuItem.setIcon(subItemCfg.unselectedIcon);
        menuItem.setSelectedIcon(subItemCfg.selectedIcon);
        if (subItemCfg.getMenuItemListener() != null) {
            menuItem.addActionListener(subItemCfg.getMenuItemListener());
        }
        return menuItem;
    }
}
