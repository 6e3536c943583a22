/*
 * Drives a template list panel with a search box, a filter button, a scrollable cell list and a
 * details area, in two modes: market mode when the instance is a MarketplaceUIProvider, and a
 * local mode with filtering and update detection otherwise. Searches run on a pooled thread, one
 * at a time under a lock, and fetch templates through the subclass's abstract getters; the list is
 * then rebuilt on the UI thread with invokeLater. Cells and detail panels are cached by category
 * id and reused across reloads, and scrolling near the bottom fetches further pages into the
 * current CellManager. In local mode a separate pass asks the remote loader for newer versions,
 * records them in an update map, and reapplies the current filter to the visibility of each cached
 * cell.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;
import com.huawei.deveco.projectmgmt.ohos.market.loader.LocalTemplateLoader;
import com.huawei.deveco.projectmgmt.ohos.market.loader.MarketTemplateImpl;
import com.huawei.deveco.projectmgmt.ohos.market.loader.RemoteTemplateLoader;
import com.huawei.deveco.projectmgmt.ohos.market.task.DownloadProgress;
import com.huawei.deveco.projectmgmt.ohos.market.ui.SearchTemplatesPanel.TemplateFilteringOption;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.JBUI;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 *  模板面板的UI基类
 */
public abstract class BasicUIProvider implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(BasicUIProvider.class);

    /**
     * Keys of templates already present locally, formed by joining template name and project type;
     * rebuilt by updateDownloadedTemplateSet and checked when cells are created.
     */
    protected final Set<String> downLoadedTemplateSet = new HashSet<>();

    protected final LocalTemplateLoader localTemplateLoader;

    protected final RemoteTemplateLoader remoteTemplateLoader;

    /**
     * Holds the cells of the initial full load; searchCellManager below holds the cells of text or
     * filter searches and is cleared before each one.
     */
    protected final CellManager originCellManger = new CellManager();

    protected final CellManager searchCellManager = new CellManager();

    /**
     * One cell per category id, shared by every load, so a template keeps a single cell and its
     * listeners are attached only once.
     */
    protected final Map<String, TemplateCell> templateCellMap = new ConcurrentHashMap<>();

    protected final JPanel cellListPanel;

    /**
     * Last selected cell, unselected before another is selected; null until the first selection.
     */
    protected TemplateCell oldSelectedTemplateCell;

    protected final MarketSearchPanel searchTextField;

    /**
     * Current filter; null means no filtering, which also makes getTemplatesList use
     * getAllTemplates.
     */
    protected TemplateFilteringOption filteringOption;

    /**
     * Bound to this provider as its parent disposable, and also disconnected explicitly in
     * dispose.
     */
    protected final MessageBusConnection connect;

    private final BasicLayoutPanel basicLayoutPanel;

    /**
     * Detail panels built lazily by category id, so each template's details are created, and in
     * market mode fetched, only once.
     */
    private final Map<String, TemplateDetails> templateDetailsMap = new ConcurrentHashMap<>();

    private final JScrollBar verticalScrollBar;

    /**
     * Makes concurrent searchTemplates calls from pooled threads update filteringOption and the
     * history text one at a time.
     */
    private final Object lock = new Object();

    /**
     * Local mode only: the listed cells by category id, which the filter and update passes walk to
     * set visibility.
     */
    private final Map<String, TemplateCell> templatesFilteringCache = new HashMap<>();

    /**
     * Maps a category id to a newer remote template and is filled by setUpdateInfo; this class
     * only adds entries and never removes them.
     */
    private Map<String, MarketTemplate> updateInfoAllMap = new ConcurrentHashMap<>();

    /**
     * The one scroll listener currently registered, kept so it can be removed before a new one is
     * added.
     */
    private AdjustmentListener scrollListener;

    public BasicUIProvider() {
        // 进度条
        DownloadProgress progress = new DownloadProgress();
        localTemplateLoader = LocalTemplateLoader.getInstance();
        remoteTemplateLoader = new RemoteTemplateLoader(progress);
        basicLayoutPanel = new BasicLayoutPanel();

        //搜索文本以及下拉框面板
        searchTextField = new MarketSearchPanel(!isMarket());
        // Typing reuses the current filter, while the filter button supplies a new one; both end
        // in searchTemplates, which moves the work to a pooled thread.
        searchTextField.addSearchTextListener((searchText) -> searchTemplates(filteringOption));
        searchTextField.addFilterBtn((options) -> searchTemplates(options));
        basicLayoutPanel.addSearchTextField(searchTextField);

        // 模板列表面板
        cellListPanel = new JPanel(new VerticalFlowLayout(0, 0));
        cellListPanel.setOpaque(false);
        // 20 and 31 are the Swing ScrollPaneConstants for a vertical bar shown as needed and no
        // horizontal bar.
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(cellListPanel, 20, 31);
        scrollPane.setBorder(JBUI.Borders.empty());
        // Kept for the paging listener and for scrolling back to the top on default selection.
        verticalScrollBar = scrollPane.getVerticalScrollBar();
        basicLayoutPanel.addTemplateListPanel(scrollPane);
        // Passing this ties the connection's lifetime to the provider's disposal.
        connect = ApplicationManager.getApplication().getMessageBus().connect(this);
    }

    /**
     * 获取模板
     *
     * @param searchText 搜索的文本
     * @return Search searchTemplateResult
     */
    abstract SearchTemplateResultDto getAllTemplates(@NotNull String searchText);

    /**
     * 获取模板
     *
     * @param pageNumber 获取目标page
     * @param searchText 控件输入框文本
     * @return Search searchTemplateResult
     */
    abstract SearchTemplateResultDto getTargetPageTemplates(int pageNumber, String searchText);

    /**
     * 模板列表cell中的btn监听
     *
     * @param templateCell templateCell
     */
    abstract void templateCellAddBtnListener(TemplateCell templateCell);

    /**
     * 加载所有模板
     */
    public final void loadAllTemplate() {
        // The fetch inside loadTemplate runs on the calling thread; only the UI updates are queued
        // with invokeLater.
        String text = searchTextField.getText();
        loadTemplate(text, originCellManger, false);
        // Local mode also starts the update check, which later reapplies filter visibility to the
        // loaded cells.
        if (!isMarket()) {
            refreshUpdateTemplates();
        }
    }

    public final JPanel getRootPanel() {
        return basicLayoutPanel.getRootPanel();
    }

    @Override
    public void dispose() {
        // Disposer disposes the layout panel together with any children registered under it.
        Disposer.dispose(basicLayoutPanel);
        connect.disconnect();
        downLoadedTemplateSet.clear();
    }

    /**
     * cell公共退出事件，仅重新绘制当前cell，不计算滚动条变化
     *
     * @param templateCell 离开cell
     */
    protected final void templateCellCommonExitEvent(TemplateCell templateCell) {
        // Leaving a selected cell keeps its selected look; only unselected cells drop the hover
        // style.
        if (templateCell.isSelected()) {
            return;
        }
        updateTemplateCellUnSelectUI(templateCell);
    }

    /**
     * cell公共进入事件，未选中时显示悬停样式
     *
     * @param templateCell 经过的cell
     */
    protected final void templateCellCommonEnterEvent(TemplateCell templateCell) {
        if (templateCell.isSelected()) {
            return;
        }
        updateTemplateCellHoverUI(templateCell);
    }

    /**
     * cell公共mouse click事件，选中当前cell并取消之前选中的cell
     *
     * @param templateCell templateCell
     */
    protected final void templateCellCommonClickEvent(TemplateCell templateCell) {
        // Clicking the already selected cell does nothing, so its details are not shown again.
        if (templateCell.isSelected()) {
            return;
        }
        // 如果之前没有点击过，选中当前cell直接返回
        if (oldSelectedTemplateCell == null) {
            selectTemplateCell(templateCell);
            return;
        }
        // The previous selection is cleared before the new one is set, so at most one cell looks
        // selected.
        updateTemplateCellUnSelectUI(oldSelectedTemplateCell);
        selectTemplateCell(templateCell);
    }

    /**
     * 显示没有详情时的panel，一般是没有数据的时候
     */
    protected final void showNoDataDetailsPanel() {
        basicLayoutPanel.showNoDataDetailsPanel();
    }

    /**
     * 无数据时显示的排版
     *
     * @param key 无数据提示类型
     */
    protected final void showNoDataListPanel(String key) {
        basicLayoutPanel.showNoDataListPanel(key);
    }

    /**
     * 只展示cell排版，隐藏warning等排版
     */
    protected void showListPanel() {
        basicLayoutPanel.showListPanel();
    }

    /**
     * 选中cell并显示其详情
     *
     * @param templateCell 选中的cell
     */
    protected void selectTemplateCell(TemplateCell templateCell) {
        // oldSelectedTemplateCell must point at this cell before the next click, which unselects
        // it; details are shown last.
        updateTemplateCellSelectUI(templateCell);
        oldSelectedTemplateCell = templateCell;
        displayTemplateDetails(templateCell);
    }

    /**
     * Used by the initial load and by searches; cellManager receives the new cells and isSearch
     * decides whether existing rows are removed first.
     */
    private void loadTemplate(String searchText, CellManager cellManager, boolean isSearch) {
        // A null text skips the whole load, so the loading indicator and the list stay as they
        // are.
        if (searchText == null) {
            return;
        }
        // Only the indicator change is queued; the fetch itself runs on the calling thread, which
        // is a pooled thread for searches.
        ApplicationManager.getApplication().invokeLater(this::listPanelStartLoading, ModalityState.stateForComponent(basicLayoutPanel.getRootPanel()));
        SearchTemplateResultDto templatesList = getTemplatesList(searchText);
        // Rebuilding the list, stopping the indicator and, in local mode, setting up selection and
        // paging all run in one UI task, so they see the same cells.
        ApplicationManager.getApplication().invokeLater(() -> {
            refreshListPanel(templatesList, cellManager, isSearch);
            listPanelStopLoading();
            refreshUpdateInfo(cellManager);
        }, ModalityState.stateForComponent(basicLayoutPanel.getRootPanel()));
    }

    private SearchTemplateResultDto getTemplatesList(String searchText) {
        // Local mode with a filter fetches page 0 and keeps templates until enough of them match;
        // with no filter, or in market mode, the subclass result of getAllTemplates is returned as
        // it is.
        if (!isMarket() && filteringOption != null) {
            List<MarketTemplate> queryList = getTargetPageTemplates(0, searchText).getTemplates();

            // 构建返回DTO
            SearchTemplateResultDto resultDto = new SearchTemplateResultDto();
            // Records whether a search text was given, which picks the no-data message later.
            resultDto.setIsExecuteSearch(StringUtils.isNotEmpty(searchText));
            if (queryList == null) {
                return resultDto;
            }

            // 设置DTO中模板列表,符合筛选条件的模板超过20个时停止
            int countTemplates = 0;
            for (MarketTemplate marketTemplate : queryList) {
                // Every template is added, matching or not; changeStatusByOption hides the ones
                // that do not match.
                resultDto.getTemplates().add(marketTemplate);
                // 判断条件是否符合筛选条件，统计数量以限制加载过多
                boolean isDownloaded = filteringOption == TemplateFilteringOption.DOWNLOADED && !marketTemplate.isBundleTemplate();
                boolean isBundle = filteringOption == TemplateFilteringOption.BUNDLE && marketTemplate.isBundleTemplate();
                // NEEDUPDATE counts only templates already recorded in updateInfoAllMap, so
                // nothing counts before the update check has filled it.
                boolean isNeedupdate = filteringOption == TemplateFilteringOption.NEEDUPDATE && updateInfoAllMap.get(marketTemplate.getCategoryId()) != null;
                if (isDownloaded || isBundle || isNeedupdate) {
                    ++countTemplates;
                }
                // The break comes after the 21st match has been added, so at most 21 matching
                // templates are kept. Example: with BUNDLE and 30 bundled templates in the list,
                // templates are added until the 21st bundled one, then the loop stops.
                if (countTemplates > 20) {
                    break;
                }
            }

            return resultDto;
        }

        return getAllTemplates(searchText);
    }

    /**
     * 按文本搜索模板并刷新列表，文本为空时使用空字符串
     *
     * @param searchText 文本框搜索的文本
     */
    private void searchTemplate(String searchText) {
        // loadTemplate returns at once for null text, so without this conversion the search would
        // not refresh the list.
        String text = searchText;
        if (text == null) {
            text = "";
        }
        // Cleared before the reload so the search manager holds only the cells of this search.
        searchCellManager.clear();
        if (!isMarket()) {
            // Queued on the UI thread before the list refresh, so it applies the new filter to the
            // cells that are in the cache now.
            ApplicationManager.getApplication().invokeLater(() -> {
                templatesFilteringCache.values().forEach(this::changeTemplateStatus);
                cellListPanel.updateUI();
            }, ModalityState.stateForComponent(basicLayoutPanel.getRootPanel()));
        }
        // isSearch true makes refreshListPanel remove all current rows before adding the results.
        loadTemplate(text, searchCellManager, true);
    }

    /**
     * 更新模板状态按需显示列表
     *
     * @param templateCell 模板组件
     */
    private void changeTemplateStatus(TemplateCell templateCell) {
        // Read before updateTemplateInfo, so changeStatusByOption judges the bundle flag on the
        // template the cell had on entry.
        MarketTemplate marketTemplate = templateCell.getMarketTemplate();
        MarketTemplate updateTemplate = updateInfoAllMap.get(templateCell.getCategoryId());
        // The cell is refreshed only when a newer version is recorded for the same category id.
        // Example: recorded 1.2.0 against a cell at 1.1.9 compares positive and updates the cell;
        // an equal version leaves it alone.
        if (updateTemplate != null && updateTemplate.getCategoryId().equals(marketTemplate.getCategoryId())
                && versionCompare(updateTemplate.getVersion(), marketTemplate.getVersion()) > 0) {
            templateCell.updateTemplateInfo(updateTemplate);
        }

        // 根据option条件和bundle/update条件设置当前模板的状态
        changeStatusByOption(templateCell, marketTemplate);
    }

    /**
     * 根据Option判据修改模板当前状态
     *
     * @param templateCell   模板组件
     * @param marketTemplate 对应模板
     */
    private void changeStatusByOption(TemplateCell templateCell, MarketTemplate marketTemplate) {
        // 显示已经下载的所有模板
        if (filteringOption == TemplateFilteringOption.DOWNLOADED) {
            // Downloaded means any template that is not bundled, so bundled ones are hidden.
            templateCell.getRootPanel().setVisible(!marketTemplate.isBundleTemplate());
            return;
        }

        // 显示预装内容
        if (filteringOption == TemplateFilteringOption.BUNDLE) {
            templateCell.getRootPanel().setVisible(marketTemplate.isBundleTemplate());
            return;
        }

        // 显示可更新的模板
        if (filteringOption == TemplateFilteringOption.NEEDUPDATE) {
            // Uses the cell's own canUpdate rather than reading updateInfoAllMap.
            templateCell.getRootPanel().setVisible(templateCell.canUpdate());
            return;
        }

        // 默认设置为可见
        templateCell.getRootPanel().setVisible(true);
    }

    /**
     * 当面板为本地工程面板时，显示列表、注册滚动监听并设置默认选中项
     *
     * @param cellManager cell list
     */
    private void refreshUpdateInfo(CellManager cellManager) {
        // Market mode sets selection and paging in setCellManager instead.
        if (isMarket()) {
            return;
        }

        showListPanel();
        // Registered before the default selection; it replaces any earlier listener, so paging
        // feeds this cellManager.
        scrollBarAdjustmentListener(cellManager);
        setDefaultSelect(cellManager);
    }

    /**
     * 模板列表的过滤查找
     *
     * @param option 过滤条件
     */
    private void searchTemplates(TemplateFilteringOption option) {
        // Runs on a pooled thread because the search blocks on fetching; the lock inside orders
        // concurrent requests.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            searchTemplates(option, searchTextField);
        });
    }

    /**
     * 构建搜索筛选任务并更新搜索模板列表
     *
     * @param option                过滤条件
     * @param searchTemplatesPanel  搜索面板
     */
    private void searchTemplates(TemplateFilteringOption option, MarketSearchPanel searchTemplatesPanel) {
        synchronized (lock) {
            String text = searchTemplatesPanel.getText();
            // Nothing to do when there is neither text nor a filter.
            if (text == null && option == null) {
                return;
            }

            // 查询文本与筛选条件均未变化时直接返回
            String historySearchText = searchTemplatesPanel.getHistorySearchText();
            // Skipped only when the text is non-null, equals the last searched text, and the
            // filter is the same constant; a null text with a filter always searches.
            if ((text != null && text.equals(historySearchText)) && option == filteringOption) {
                return;
            }
            // Set before searching because getTemplatesList, createTemplateCell and the visibility
            // pass all read it.
            filteringOption = option;

            // 执行搜索并记录历史查询文本
            searchTemplate(text);
            // Stored only after searchTemplate returns, so a search that throws leaves the
            // previous history text in place.
            searchTemplatesPanel.setHistorySearchText(text);
        }
    }

    /**
     * cellList中刷新展示
     *
     * @param resultDto   获取到的模板列表
     * @param cellManager 模板列表cell游标管理器
     * @param isSearch    控制是否清除模板列表内容
     */
    private void refreshListPanel(SearchTemplateResultDto resultDto, CellManager cellManager, boolean isSearch) {
        // Rows are removed only for searches, but the filtering cache is always emptied and then
        // rebuilt from the cells added below.
        clearCellListPanel(isSearch);
        List<MarketTemplate> templates = resultDto.getTemplates();
        if (templates.isEmpty()) {
            showNoDataPanel(resultDto);
            return;
        }

        for (MarketTemplate marketTemplate : templates) {
            // May return an existing cell for the category id, so a component already built
            // earlier is added to the panel again.
            TemplateCell templateCell = createTemplateCell(marketTemplate);
            cellManager.addCell(templateCell);
            cellListPanel.add(templateCell.getRootPanel());
            if (!isMarket()) {
                templatesFilteringCache.put(marketTemplate.getCategoryId(), templateCell);
            }
            // Each listed cell starts unselected; this does not reset oldSelectedTemplateCell.
            updateTemplateCellUnSelectUI(templateCell);
        }

        // 仅在市场列表搜索下更新cellmanager的内容
        if (isMarket()) {
            // Local mode leaves selection and paging to refreshUpdateInfo, which runs after this
            // in the same UI task.
            setCellManager(cellManager, resultDto);
        }
    }

    /**
     * 仅在市场列表搜索下更新cellmanager的内容
     *
     * @param cellManager 模板列表cell游标管理器
     * @param resultDto   获取到的模板列表
     */
    private void setCellManager(CellManager cellManager, SearchTemplateResultDto resultDto) {
        // If every cell was hidden, for example because all were already downloaded in market
        // mode, no cell is visible and the no-data view is shown.
        TemplateCell templateCell = cellManager.getFirstVisibleCell();
        if (templateCell == null) {
            showNoDataPanel(resultDto);
            return;
        }

        showListPanel();
        // Selects the first visible cell as the default; the display call after it reuses the
        // cached details panel.
        templateCellCommonClickEvent(templateCell);
        displayTemplateDetails(templateCell);
        scrollBarAdjustmentListener(cellManager);
    }

    /**
     * 清除原来的cellListPanel内容
     *
     * @param isSearch 是否为搜索列表面板
     */
    protected void clearCellListPanel(boolean isSearch) {
        // 搜索时清空整个列表面板
        if (isSearch) {
            // updateUI makes Swing lay out and repaint the now empty panel.
            cellListPanel.removeAll();
            cellListPanel.updateUI();
        }
        templatesFilteringCache.clear();
    }

    /**
     * 无数据panel展示显示
     *
     * @param resultDto 模板列表
     */
    private void showNoDataPanel(SearchTemplateResultDto resultDto) {
        // The details area is always reset to its empty view first.
        showNoDataDetailsPanel();
        // 网络错误panel
        if (isMarket() && resultDto.isNetworkError()) {
            // Market network errors come first; the message key differs only by whether a search
            // text was given.
            showNoDataListPanel(resultDto.isExecuteSearch() ? "networkErrorSearch" : "networkError");
            return;
        }

        // 搜索加载无数据panel
        if (isMarket() && templateCellMap.isEmpty()) {
            // An empty templateCellMap means this provider has never created a cell; without a
            // search that shows the coming-soon message, otherwise nothing found. Local mode
            // always shows nothing found.
            showNoDataListPanel(resultDto.isExecuteSearch() ? "nothingFound" : "comingSoon");

            // 模板文件过滤面板/装载模板面板无数据Panel
        } else {
            showNoDataListPanel("nothingFound");
        }
    }

    /**
     * 创建模板List的cell
     *
     * @param marketTemplate 模板数据
     * @return cell
     */
    protected TemplateCell createTemplateCell(MarketTemplate marketTemplate) {
        // computeIfAbsent builds and wires a cell only the first time a category id appears; later
        // calls return that cell with its original template.
        TemplateCell templateCell = templateCellMap.computeIfAbsent(marketTemplate.getCategoryId(), (key) -> {
            TemplateCell cell = new TemplateCell(marketTemplate, isMarket());
            templateCellListAddListener(cell);
            return cell;
        });
        // 已下载的模板在市场中隐藏，可更新筛选下隐藏不可更新的模板
        if (downLoadedTemplateSet.contains(marketTemplate.getTemplateName() + marketTemplate.getProjectType())) {
            // && binds tighter than ||, so the cell is hidden in market mode, or in local mode
            // only under NEEDUPDATE when it cannot update. A hidden cell is not made visible again
            // here.
            if (isMarket() || filteringOption == TemplateFilteringOption.NEEDUPDATE && !templateCell.canUpdate()) {
                templateCell.setCellUnVisible();
            }
        }
        return templateCell;
    }

    /**
     * 更新已下载模板
     */
    protected void updateDownloadedTemplateSet() {
        // 设置已下载的模板
        downLoadedTemplateSet.clear();
        // Keys use the same name plus project type form that createTemplateCell checks.
        downLoadedTemplateSet
                .addAll(TemplateDataManager.getInstance().getMarketTemplate(null).stream()
                        .map((ele) -> ele.getTemplateName() + ele.getProjectType()).collect(Collectors.toSet()));
    }

    private boolean isMarket() {
        // Mode comes from the runtime class, so it is already correct inside the constructor.
        return this instanceof MarketplaceUIProvider;
    }

    /**
     * 显示详情面板
     *
     * @param templateCell 选择cell模板
     */
    private void displayTemplateDetails(TemplateCell templateCell) {
        String categoryId = templateCell.getCategoryId();
        TemplateDetails templateDetails;
        // Details are created once per category id and reused on every later selection.
        if (templateDetailsMap.containsKey(categoryId)) {
            templateDetails = templateDetailsMap.get(categoryId);
        } else {
            templateDetails = createTemplateDetails(templateCell);
            templateDetailsMap.put(categoryId, templateDetails);
        }
        showTemplateDetailsPanel(templateDetails.getRootPanel(), categoryId);
    }

    /**
     * 创建详情面板
     *
     * @param templateCell 模板cell
     * @return 详情面板
     */
    private TemplateDetails createTemplateDetails(TemplateCell templateCell) {
        // Local mode returns the panel with only the data the cell already has.
        TemplateDetails details = new TemplateDetails(templateCell, this);
        if (!isMarket()) {
            return details;
        }
        // Market mode returns at once and fills in the release time from a background detail
        // fetch, so the panel can show before it arrives; a null result leaves it unset.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            MarketTemplate marketTemplate = remoteTemplateLoader.loadDetail(templateCell.getCategoryId());
            if (marketTemplate == null) {
                return;
            }
            String releaseTime = MarketUtil.getReleaseTime(marketTemplate.getReleaseTime());
            details.setReleaseTime(releaseTime);
            MarketTemplate cellMarketTemplate = templateCell.getMarketTemplate();
            // The formatted time is also copied onto the cell's template, but only when that
            // template is a MarketTemplateImpl.
            if (cellMarketTemplate instanceof MarketTemplateImpl) {
                ((MarketTemplateImpl) cellMarketTemplate).setReleaseTime(releaseTime);
            }
        });
        return details;
    }

    private void showTemplateDetailsPanel(JComponent component, String categoryId) {
        basicLayoutPanel.showTemplateDetailsPanel(component, categoryId);
    }

    private void listPanelStartLoading() {
        basicLayoutPanel.listPanelStartLoading();
    }

    private void listPanelStopLoading() {
        basicLayoutPanel.listPanelStopLoading();
    }

    /**
     * 注册cellList滚动条改变监听事件，当滚动条滚到底时添加更多数据
     *
     * @param cellManager cell游标
     */
    private void scrollBarAdjustmentListener(CellManager cellManager) {
        // Furthest bottom position that has triggered a load for this registration; it starts at
        // zero and only rises.
        AtomicInteger barLength = new AtomicInteger();
        // Only one listener stays registered, so after a new search, paging no longer feeds the
        // previous cellManager.
        if (scrollListener != null) {
            verticalScrollBar.removeAdjustmentListener(scrollListener);
        }
        scrollListener = event -> {
            // Events are ignored until the view is within 200 pixels of the end.
            if (verticalScrollBar.getValue() + verticalScrollBar.getVisibleAmount() + 200 < verticalScrollBar.getMaximum()) {
                return;
            }

            Adjustable adjustable = event.getAdjustable();
            if (!(adjustable instanceof JScrollBar)) {
                return;
            }
            JScrollBar scrollBar = (JScrollBar) adjustable;
            int extent = scrollBar.getModel().getExtent();
            // Loads only when the view bottom is short of the maximum and past the last trigger
            // point. Example: maximum 1000, extent 300 and value 500 give 500+300+200 = 1000, so
            // the first test passes; the bottom at 800 is below 1000 and above 0, so barLength
            // becomes 800 and a page loads. Scrolling back to 480 fails the first test.
            if (!((scrollBar.getValue() + extent) < scrollBar.getMaximum()) || !((scrollBar.getValue() + extent) > barLength.get())) {
                return;
            }
            barLength.set(scrollBar.getValue() + extent);
            addTemplateCell(cellManager);
        };
        verticalScrollBar.addAdjustmentListener(scrollListener);
    }

    /**
     * 在cellList滚动条滚到底时添加更多的模板
     *
     * @param cellManager cell游标
     */
    private void addTemplateCell(CellManager cellManager) {
        // An empty manager gives no position to continue paging from.
        if (cellManager.getCellSize() < 1) {
            return;
        }

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // 分别统计ohos提供的模板与其余模板的数量，取较大者计算页数
            Set<TemplateCell> templateSet = cellManager.getCellList().stream().filter((ele) -> "ohos".equals(ele.getMarketTemplate().getProviderId()))
                    .collect(Collectors.toSet());
            // Pages hold 20; the larger of the count of cells whose provider id is ohos and the
            // count of all other cells sets the page number.
            int maxPageNum = Math.max(templateSet.size(), cellManager.getCellSize() - templateSet.size());

            // 根据页数计算展示页码
            int pageNum;
            // Example: 40 cells give page 3, 45 give page 4 and 20 give page 2; a partly filled
            // last page moves one page further.
            if (maxPageNum % 20 == 0) {
                pageNum = (maxPageNum / 20) + 1;
            } else {
                pageNum = (maxPageNum / 20) + 2;
            }
            String searchText = searchTextField.getText();
            // Fetched on the pooled thread with the current search text; a null list adds nothing.
            List<MarketTemplate> queryList = getTargetPageTemplates(pageNum, searchText).getTemplates();
            if (queryList == null) {
                return;
            }
            // Cells are created and added on the UI thread; createTemplateCell may return a cell
            // already listed, and the two checks skip it.
            ApplicationManager.getApplication().invokeLater(() -> queryList.stream().map(this::createTemplateCell).forEach((cell) -> {
                if (cellManager.isContainsCell(cell) || cellManager.isContainsId(cell.getCategoryId())) {
                    return;
                }

                cellManager.addCell(cell);
                cellListPanel.add(cell.getRootPanel());
                // Local mode caches the new cell and applies the filter and update state at once,
                // because passes already run did not cover the added rows.
                if (!isMarket()) {
                    templatesFilteringCache.put(cell.getCategoryId(), cell);
                    changeTemplateStatus(cell);
                }
            }), ModalityState.stateForComponent(basicLayoutPanel.getRootPanel()));
        });
    }

    /**
     * 获取可更新模板信息并刷新模板状态
     */
    public void refreshUpdateTemplates() {
        // Page 0 with empty text serves as the local template list for the update check.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            List<MarketTemplate> queryList = getTargetPageTemplates(0, "").getTemplates();
            if (CollectionUtils.isNotEmpty(queryList)) {
                setUpdateInfo(queryList);
            }
            // Runs even when no templates came back, so visibility is reapplied with whatever
            // updateInfoAllMap already holds.
            ApplicationManager.getApplication().invokeLater(() -> {
                templatesFilteringCache.values().forEach(this::changeTemplateStatus);
                cellListPanel.updateUI();
            }, ModalityState.stateForComponent(basicLayoutPanel.getRootPanel()));
        });
    }

    /**
     * 获取更新map
     *
     * @param localTemplateList 本地模板列表
     */
    private void setUpdateInfo(List<MarketTemplate> localTemplateList) {
        if (localTemplateList == null) {
            return;
        }
        // When two templates share a category id, the first is kept and a warning is logged.
        Map<String, MarketTemplate> localTemplateMap = localTemplateList.stream().collect(
                Collectors.toMap(MarketTemplate::getCategoryId, marketTemplate -> marketTemplate,
                        (marketTemplate1, marketTemplate2) -> {
                            if (marketTemplate1.getCategoryId().equals(marketTemplate2.getCategoryId())) {
                                LOGGER.warn(String.format(Locale.ROOT, "template (%s) and template (%s) hava the same categoryId",
                                        marketTemplate1.getTemplateName(), marketTemplate2.getTemplateName()));
                            }
                            return marketTemplate1;
                        })
        );
        // 拿可更新的模板
        Map<String, MarketTemplate> updatableMarketTemplateMap = remoteTemplateLoader.loadUpdateInfo(new ArrayList<>(localTemplateMap.keySet()));
        for (Map.Entry<String, MarketTemplate> entry : updatableMarketTemplateMap.entrySet()) {
            String categoryId = entry.getKey();
            MarketTemplate remoteMarketTemplate = entry.getValue();
            MarketTemplate localMarketTemplate = localTemplateMap.get(categoryId);
            // Only strictly newer remote versions are recorded. Example: remote 2.0 against local
            // 1.9 has equal segment lengths, then '2' sorts after '1', giving 1.
            if (versionCompare(remoteMarketTemplate.getVersion(), localMarketTemplate.getVersion()) > 0) {
                // 设置本地模板的预装状态信息
                remoteMarketTemplate.setBundleTemplate(localMarketTemplate.isBundleTemplate());
                // Stored with the local bundle flag, so the bundle filter still classifies the
                // updated template.
                updateInfoAllMap.put(categoryId, remoteMarketTemplate);
            }
        }
    }

    // 默认选中第一个符合筛选条件的模板
    private void setDefaultSelect(CellManager cellManager) {
        // Sorted first, so the default is the first match in CellManager's order.
        cellManager.sortCell();
        TemplateCell templateCell = cellManager.getCellList().stream().filter(ele -> {
            // With no filter the first cell is chosen; otherwise the match rules mirror
            // changeStatusByOption.
            if (filteringOption == null) {
                return true;
            }
            if (filteringOption == TemplateFilteringOption.DOWNLOADED && (!ele.getMarketTemplate().isBundleTemplate())) {
                return true;
            }
            if (filteringOption == TemplateFilteringOption.BUNDLE && ele.getMarketTemplate().isBundleTemplate()) {
                return true;
            }
            return filteringOption == TemplateFilteringOption.NEEDUPDATE && ele.canUpdate();
        }).findFirst().orElse(null);
        // If no cell matches, both the list and the details show their empty views.
        if (templateCell == null) {
            showNoDataDetailsPanel();
            showNoDataListPanel("nothingFound");
            return;
        }
        templateCellCommonClickEvent(templateCell);
        displayTemplateDetails(templateCell);
        // Scrolls back to the top so the default selection is in view and paging measures from the
        // top again.
        verticalScrollBar.setValue(0);
        cellListPanel.updateUI();
    }

    /**
     * 为每个模板cell面板设置监听，控制鼠标操作时的各自组建样式
     *
     * @param templateCell 模板面板
     */
    private void templateCellListAddListener(TemplateCell templateCell) {
        // Attached once per cell, when createTemplateCell first builds it.
        templateCell.addCommonMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                templateCellCommonEnterEvent(templateCell);
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                templateCellCommonClickEvent(templateCell);
                if (isMarket()) {
                    return;
                }
                // Local mode re-renders the details HTML on every click, including clicks on the
                // cell that is already selected.
                TemplateDetails templateDetails = templateCell.getTemplateDetails();
                if (templateDetails != null) {
                    templateDetails.refreshHtml();
                }
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                templateCellCommonExitEvent(templateCell);
            }
        });
        // The subclass wires the cell's button after the common mouse handling.
        templateCellAddBtnListener(templateCell);
    }

    /**
     * 鼠标移走去掉 模板选的颜色
     *
     * @param currentSelectTemplate 选中项
     */
    protected void updateTemplateCellUnSelectUI(TemplateCell currentSelectTemplate) {
        // Each state change is followed by updateColor so that the new state is painted.
        currentSelectTemplate.unSelectTemplate();
        currentSelectTemplate.updateColor();
    }

    private void updateTemplateCellHoverUI(TemplateCell currentSelectTemplate) {
        currentSelectTemplate.hoverTemplate();
        currentSelectTemplate.updateColor();
    }

    /**
     * 点选满足项
     *
     * @param marketTemplateCell 选中项
     */
    private void updateTemplateCellSelectUI(TemplateCell marketTemplateCell) {
        marketTemplateCell.selectTemplate();
        marketTemplateCell.updateColor();
    }

    /**
     * 从过滤缓存中移除模板，可更新筛选下隐藏该模板并刷新列表
     *
     * @param templateCell 模板cell
     */
    protected void refreshDownloadedList(TemplateCell templateCell) {
        if (templateCell == null) {
            return;
        }
        // Taking it out of the cache keeps later filter passes from changing its visibility.
        templatesFilteringCache.remove(templateCell.getCategoryId());
        // Only the update filter hides the row here; other filters leave it as it is.
        if (filteringOption == TemplateFilteringOption.NEEDUPDATE) {
            templateCell.setCellUnVisible();
            showNoDataDetailsPanel();
            // Counts visible rows; when none remain, the list shows nothing found.
            if (Arrays.stream(cellListPanel.getComponents()).filter(Component::isVisible).count() < 1) {
                showNoDataListPanel("nothingFound");
            }
            cellListPanel.updateUI();
        }
    }

    /**
     * 版本比较
     *
     * @param version1 templateVersion
     * @param version2 localVersion
     * @return compare int
     */
    public static int versionCompare(String version1, String version2) {
        // A blank version on either side counts as equal, so no update is detected.
        if (StringUtils.isBlank(version1) || StringUtils.isBlank(version2)) {
            return 0;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            String v1 = versionArr1[i];
            String v2 = versionArr2[i];
            // Segments compare by length first, so a longer digit string ranks higher, then
            // lexicographically. Example: '1.10.0' against '1.9.3' gives 2 - 1 = 1 at the second
            // segment.
            diff = v1.length() - v2.length();
            if (diff == 0) {
                diff = v1.compareTo(v2);
            }
            if (diff != 0) {
                break;
            }
        }
        // When all shared segments match, the version with more segments is greater: '1.2' against
        // '1.2.0' gives 2 - 3 = -1. The result is a raw difference, not limited to -1, 0 or 1.
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }
}
