/*
 * Merges the hit maps that several engines returned for one search into one page of hits. Each
 * engine's hits become one or two EngineInfo deques, split at a configured score boundary when the
 * engine has two sort priorities, and the deques are ordered by priority index. A page is filled
 * by giving each deque a share of the limit and passing any shortfall on to the deques after it.
 * Keys already taken are skipped. Earlier pages are drained first, so the deques and the set of
 * taken keys carry state from page to page.
 */
package com.huawei.bitfun.search.engine.mix;

import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.collector.SearchCollector;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.req.SearchReq;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.response.SearchResponse;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 默认搜索结果聚合类
 *
 */
@ThreadSafe
public class DefaultSearchMixStrategy extends AbstractSearchMixStrategy {

    /**
     * Read once at class load; each successful engine name must have an entry here, since
     * organizeEngineInformation reads it without a check.
     */
    private static final Map<String, EngineConfig> ENGINES_CONFIG = EngineSettings.INSTANCE.getEngineConfigs();

    /**
     * The engine whose EngineInfo also receives the remainder of limit divided by the engine count
     * in calculateSize.
     */
    private static final String MAJOR_ENGINE = EngineSettings.INSTANCE.getMajorEngine();

    @Override
    protected MixResult doMix(Collector<?, ?> collector) {
        // Only a SearchCollector supplies the success results and search context used below, so
        // any other collector is rejected.
        Objects.requireNonNull(collector, "collector must not be null.");
        if (!(collector instanceof SearchCollector)) {
            throw ExceptionHelper.createBitFunException("collector must be SearchCollector");
        }
        SearchCollector searchCollector = (SearchCollector) collector;

        // 1 对每个引擎内的不同索引的结果按分值输出（对于一些包含多个分片的索引）
        sortMultiIndexResultsForAllEngine(searchCollector.getSuccessResults(), searchCollector.getSearchContext());

        // 获取各个引擎结果并排序，两个索引按分数排好序，比较逻辑都存放在各个EngineInfo对象内部，以便于后续比较
        List<EngineInfo> engineInfoList = organizeEngineInformation(searchCollector);
        // Ascending by priority index; the sort is stable, so deques with equal index keep the
        // map's iteration order and get their shares in that order.
        Collections.sort(engineInfoList);
        SearchReq searchReq = searchCollector.getSearchContext().getSearchReq();

        // 构造结果集
        MixResult mixResult = new MixResult();
        // 如果需要总数、则从所有引擎结果中统计不同索引名+id的总数

        if (Boolean.TRUE.equals(searchReq.getNeedTotal())) {
            // Counts distinct keys over every engine's full hit map, so the total also includes
            // hits outside the page and null-score hits that the two-index split drops.
            Set<String> allIndexNameAndIds = new HashSet<>();
            searchCollector.getSuccessResults()
                    .forEach((s, searchResponse) -> allIndexNameAndIds.addAll(searchResponse.getHitsData().keySet()));
            mixResult.setTotal(allIndexNameAndIds.size());
        }

        // Polls the deques, so the EngineInfo list is used up here and cannot be paged a second
        // time.
        List<Map.Entry<String, OneHit>> showHitsData = getAcquireOffsetData(engineInfoList, searchCollector);
        if (CollectionUtils.isEmpty(showHitsData)) {
            mixResult.setMixDataList(new ArrayList<>());
            return mixResult;
        }

        // 最终返回结果
        mixResult.setMixDataList(showHitsData.stream().map(entry -> entry.getValue().getHit()).collect(Collectors.toList()));
        return mixResult;
    }

    /**
     * 按引擎结果比例取数
     *
     * @param engineInfoList 各个引擎信息
     * @param searchCollector 合并收集器
     * @return 请求偏移页对应的结果
     */
    private List<Map.Entry<String, OneHit>> getAcquireOffsetData(List<EngineInfo> engineInfoList, SearchCollector searchCollector) {
        List<Map.Entry<String, OneHit>> showHitsData = new LinkedList<>();
        // Shared by every pass, so keys taken for earlier pages count as duplicates later and no
        // hit shows up on two pages.
        Set<String> indexNameAndIds = new HashSet<>();
        SearchReq searchReq = searchCollector.getSearchContext().getSearchReq();

        // Offset is a page number, not a hit count. For offset 2 and limit 10, three pages of up
        // to 10 are taken and only the third is kept.
        for (int i = 0; i <= searchReq.getOffset(); i++) {
            List<Map.Entry<String, OneHit>> eachOffsetData =
                    getLimitDataOnEachEngine(engineInfoList, searchReq.getLimit(), searchCollector.getSuccessResults().size(), indexNameAndIds);
            if (i != searchReq.getOffset()) {
                // After pass i at least limit*(i+1) distinct keys must be taken; with limit 10 and
                // offset 1, fewer than 10 after the first pass returns the still-empty list.
                if (indexNameAndIds.size() < searchReq.getLimit() * (i + 1)) {
                    return showHitsData;
                }
                continue;
            }
            showHitsData = eachOffsetData;
        }

        return showHitsData;
    }

    /**
     * 获取每个引擎limit大小数据
     *
     * @param engineInfoList 引擎信息
     * @param getSize get大小
     * @param engineSize 引擎个数
     * @param indexNameAndIds set
     * @return 结果
     */
    private List<Map.Entry<String, OneHit>> getLimitDataOnEachEngine(List<EngineInfo> engineInfoList, int getSize, int engineSize,
                                                                     Set<String> indexNameAndIds) {
        List<Map.Entry<String, OneHit>> hitsData = new ArrayList<>();
        // A mutable count shared with collectDataSingleEngine that holds the hits still owed, so a
        // dry deque's shortfall adds to the next quota.
        AtomicInteger atomicInteger = new AtomicInteger(0);

        for (EngineInfo engineInfo : engineInfoList) {
            if (hitsData.size() >= getSize) {
                return hitsData;
            }
            // 计算每次需要get的数量
            atomicInteger.set(engineInfo.calculateSize(getSize, engineSize) + atomicInteger.get());
            // Quota is this deque's share plus what earlier deques failed to supply. With shares
            // 4, 3, 3 and a first deque of only 1 hit, the second deque is asked for 3 + 3 = 6.
            collectDataSingleEngine(atomicInteger, engineInfo.getHitsDataDeque(), indexNameAndIds, hitsData);
        }

        // Hits still owed after the first sweep are asked again from the earlier deques in the
        // same order; the last deque in the list is not revisited.
        if (atomicInteger.get() != 0) {
            // 如果有未能取满数据的引擎，需要再从未全部取完的引擎补充数据
            for (int i = 0; i < engineInfoList.size() - 1; i++) {
                EngineInfo engineInfo = engineInfoList.get(i);
                collectDataSingleEngine(atomicInteger, engineInfo.getHitsDataDeque(), indexNameAndIds, hitsData);
            }
        }

        return hitsData;
    }

    /**
     * 组装各个引擎的结果信息
     *
     * @param searchCollector 搜索收集器
     * @return 引擎信息列表
     */
    private List<EngineInfo> organizeEngineInformation(SearchCollector searchCollector) {
        List<EngineInfo> engineInfoList = new ArrayList<>();

        for (String engine : searchCollector.getSuccessResults().keySet()) {
            SearchResponse searchResponse = searchCollector.getSuccessResults().get(engine);
            // 引擎的排序优先级索引
            List<Integer> engineIndexes = ENGINES_CONFIG.get(engine).getEngineSortPriority().getIndexes();
            ArrayDeque<Map.Entry<String, OneHit>> hitDataDeque = new ArrayDeque<>(searchResponse.getHitsData().entrySet());

            // One configured priority gives a single deque of all hits, two split the hits at the
            // score boundary, and any other count fails.
            switch (engineIndexes.size()) {
                case 1:
                    // 只有按一个索引排序、直接放入即可。
                    EngineInfo engineInfo = buildEngineInfo(engine, engineIndexes, hitDataDeque, false);
                    engineInfoList.add(engineInfo);
                    break;
                case 2:
                    // 按两个索引进行排序
                    double scoreBoundary = ENGINES_CONFIG.get(engine).getEngineSortPriority().getScoreBoundary();
                    ArrayDeque<Map.Entry<String, OneHit>> firstScoreResult = getScoreResults(hitDataDeque,
                            hit -> hit.getValue().getScore() != null && hit.getValue().getScore() > scoreBoundary);
                    // Hits above the boundary take the smaller index. Null scores pass neither
                    // filter and join neither deque. Both filters read the deque without polling
                    // it, so each keeps its order.
                    EngineInfo firstEngineInfo = buildEngineInfo(engine, engineIndexes, firstScoreResult, false);
                    engineInfoList.add(firstEngineInfo);

                    // 构造第二个索引结果集
                    ArrayDeque<Map.Entry<String, OneHit>> secondScoreResult = getScoreResults(hitDataDeque,
                            hit -> hit.getValue().getScore() != null && hit.getValue().getScore() <= scoreBoundary);
                    // Hits at or below the boundary are flagged as min, so they take the larger
                    // index and the smaller half of the share.
                    EngineInfo secondEngineInfo = buildEngineInfo(engine, engineIndexes, secondScoreResult, true);
                    engineInfoList.add(secondEngineInfo);
                    break;
                default:
                    throw ExceptionHelper.createBitFunException("engine sort index not set.");
            }
        }

        return engineInfoList;
    }

    /**
     * Sorts the passed list in place ascending, then takes its only index, or the smaller index
     * for the above-boundary deque and the larger for the min one. For indexes [5, 2], those are 2
     * and 5.
     */
    private EngineInfo buildEngineInfo(String engine, List<Integer> engineIndexes,
                                       ArrayDeque<Map.Entry<String, OneHit>> hitsDataDeque, boolean isMinEngine) {
        Collections.sort(engineIndexes);
        // 只有一个索引时直接取该索引。
        // 如果不是，则需要判定是minEngine，如果是则取engineIndexes的第二个元素给，如果不是则取第一个元素。
        int index = engineIndexes.size() == 1 ? engineIndexes.get(0) : (isMinEngine ? engineIndexes.get(1) : engineIndexes.get(0));
        // doubleIndex is set on both halves of a two-index engine, so calculateSize splits that
        // engine's share between them.
        return EngineInfo.builder()
                .isMinEngine(isMinEngine)
                .isMajorEngine(Objects.equals(engine, MAJOR_ENGINE))
                .doubleIndex(engineIndexes.size() != 1)
                .index(index)
                .hitsDataDeque(hitsDataDeque)
                .build();
    }

    /**
     * 所有引擎调用按分值进行多索引聚合
     *
     * @param successResults 原始聚合结果
     * @param searchContext 上下文
     */
    private void sortMultiIndexResultsForAllEngine(Map<String, SearchResponse> successResults, SearchContext searchContext) {
        // 搜索的索引名
        List<String> indexNames = CommonUtils.getIndexNames(searchContext);
        for (Map.Entry<String, SearchResponse> engineAndResponse : successResults.entrySet()) {
            // 单个搜索结果
            SearchResponse searchResponse = engineAndResponse.getValue();
            // 索引和解析后的物料信息
            Map<String, OneHit> hitsData = searchResponse.getHitsData();
            // A null or empty map has nothing to reorder, and with only one index name searched
            // the hit map keeps its existing order.
            if (MapUtils.isEmpty(hitsData) || indexNames.size() == 1) {
                continue;
            }
            // 按分值降序排序后的物料信息
            Map<String, OneHit> sortedHitsData = hitsData.entrySet()
                    .stream()
                    .sorted(Map.Entry.comparingByValue(
                            Comparator.comparing(OneHit::getScore, Comparator.nullsLast(Comparator.reverseOrder()))))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                            (oldVal, newVal) -> oldVal, LinkedHashMap::new));
            // Replaced by a LinkedHashMap in descending score order with nulls last, so the deques
            // poll the highest scores first; keys are unique, so the merge function never runs.
            searchResponse.setHitsData(sortedHitsData);
        }
    }

    /**
     * 单个引擎get大小个数据
     *
     * @param atomicInteger get数量
     * @param hitsDataDeque 结果
     * @param indexNameAndIds set去重，防止跨引擎数据重复
     * @param hitsData 本次get结果
     */
    private void collectDataSingleEngine(AtomicInteger atomicInteger, Deque<Map.Entry<String, OneHit>> hitsDataDeque,
                                         Set<String> indexNameAndIds, List<Map.Entry<String, OneHit>> hitsData) {
        // The loop bound is fixed on entry, while the shared counter drops by one per accepted hit
        // and ends at what this deque could not supply.
        int requireCount = atomicInteger.get();
        for (int i = 0; i < requireCount; i++) {
            Map.Entry<String, OneHit> hitData = hitsDataDeque.poll();

            if (Objects.isNull(hitData)) {
                // 返回null代表deque中没有元素，直接返回即可
                break;
            }

            // A key already taken, on this page or an earlier one, uses no quota; stepping i back
            // makes the loop poll another hit.
            if (!indexNameAndIds.add(hitData.getKey())) {
                i--;
            } else {
                atomicInteger.decrementAndGet();
                hitsData.add(hitData);
            }
        }
    }

    /**
     * 提取双引擎分数结果
     *
     * @param hitDataDeque 结果
     * @param splitPredicate 取结果方式
     * @return 分好的deque
     */
    private ArrayDeque<Map.Entry<String, OneHit>> getScoreResults(ArrayDeque<Map.Entry<String, OneHit>> hitDataDeque,
                                                                  Predicate<Map.Entry<String, OneHit>> splitPredicate) {
        return hitDataDeque.stream()
                .filter(splitPredicate)
                .collect(Collectors.toCollection(ArrayDeque::new));
    }
}
