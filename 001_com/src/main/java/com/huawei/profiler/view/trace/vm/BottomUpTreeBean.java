/*
 * Builds a bottom-up call tree from a function call stack. The public constructor creates a root
 * whose children group every non-empty function name found anywhere under the given function, and
 * each deeper level groups the callers of its parent's recorded calls. Each node keeps two
 * index-aligned lists: paths holds the call reached at this level, and leaves holds the
 * first-level call it came from. Levels below the root's grandchildren are built lazily by
 * onExpansion, which also recomputes their times for the last range given to updateTimesRecursive.
 * Times are kept in nanoseconds and reported in microseconds or as percentages of that range.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.IFunc;
import com.huawei.profiler.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 自下而上调用树节点
 */
public class BottomUpTreeBean implements ITreeBean<BottomUpTreeBean> {
    /**
     * 当前方法名称
     */
    private final String id;

    /**
     * 监听的方法
     */
    private final List<IFunc<?>> leaves = new ArrayList<>();

    /**
     * 调用的方法路径
     */
    private final List<IFunc<?>> paths = new ArrayList<>();

    /**
     * 参考时间范围开始
     */
    private long refRangeStart = 0L;

    /**
     * 参考时间范围结束
     */
    private long refRangeEnd = 0L;

    /**
     * 是否已获取过子节点
     */
    private boolean isChildrenBuilt = false;

    /**
     * 调用者
     */
    private final List<BottomUpTreeBean> children = new ArrayList<>();

    /**
     * 当前方法自身等待时间
     */
    private long selfTimeNS = 0L;

    /**
     * 当前方法总等待时间
     */
    private long totalTimeNS = 0L;

    /**
     * 当前方法是否在选中方法中包含
     */
    private int containType = ITreeBean.ContainType.NORMAL;

    /**
     * 构造自下而上树节点
     *
     * @param depth0Func 一级方法
     */
    public BottomUpTreeBean(IFunc<?> depth0Func) {
        // The root has no paths or leaves, so its own times stay 0; marking it built lets
        // updateTimesRecursive descend into the children that traverse adds.
        this("root");
        isChildrenBuilt = true;
        traverse(depth0Func, new HashMap<>());
        // Each first-level node groups its callers right away, so the root's grandchildren exist
        // before any expansion.
        for (BottomUpTreeBean child : getChildren()) {
            child.buildChildren();
        }
    }

    /**
     * 构造自下而上树节点
     *
     * @param id 方法名称
     */
    private BottomUpTreeBean(String id) {
        this.id = id;
    }

    /**
     * 遍历方法栈，生成方法调用树
     *
     * @param currentNode 当前遍历方法
     * @param nodeMap     已生成树节点
     */
    private void traverse(IFunc<?> currentNode, Map<String, BottomUpTreeBean> nodeMap) {
        String name = currentNode.getFuncName();
        // Calls with an empty name are not grouped, but their children are still walked.
        if (!name.isEmpty()) {
            BottomUpTreeBean bean = nodeMap.get(name);
            // A name seen again anywhere in the stack, at any depth, merges into the same node; a
            // function called from two places yields one node with two leaves.
            if (bean == null) {
                bean = new BottomUpTreeBean(name);
                nodeMap.put(name, bean);
                children.add(bean);
            }
            // At the first level the call is both the leaf and the current path entry, which
            // starts the two lists aligned.
            bean.leaves.add(currentNode);
            bean.paths.add(currentNode);
        }
        currentNode.getChildren().forEach(it -> traverse(it, nodeMap));
    }

    /**
     * 构建子节点
     */
    private void buildChildren() {
        if (isChildrenBuilt) {
            // 如果已经构建，跳过此次构建
            return;
        }
        Map<String, BottomUpTreeBean> allChildren = new HashMap<>();
        for (int i = 0; i < this.paths.size(); i++) {
            // Index i pairs each path entry with the leaf it descends from; stepping to the parent
            // moves one caller further up while the leaf stays the same.
            IFunc<?> caller = this.paths.get(i).getParent();
            // A call with no parent is the top of its stack and adds no caller node.
            if (caller != null) {
                String callerId = caller.getFuncName();
                BottomUpTreeBean childNode = allChildren.get(callerId);
                if (childNode == null) {
                    childNode = new BottomUpTreeBean(callerId);
                    allChildren.put(callerId, childNode);
                    children.add(childNode);
                }
                childNode.paths.add(caller);
                childNode.leaves.add(this.leaves.get(i));
            }
        }
        isChildrenBuilt = true;
    }

    /**
     * 更新当前节点时间
     *
     * @param startNS 数据开始时间
     * @param endNS   数据结束时间
     */
    private void updateMyTimes(long startNS, long endNS) {
        refRangeStart = startNS;
        refRangeEnd = endNS;
        selfTimeNS = 0L;
        totalTimeNS = 0L;
        // Maps each leaf's top-level ancestor to the leaf with the latest end time seen so far for
        // that stack; a leaf ending no later than the stored one adds nothing to the total time.
        Map<IFunc<?>, IFunc<?>> lastFuncMap = new HashMap<>();
        for (IFunc<?> it : this.leaves) {
            IFunc<?> root = it;
            while (root.getParent() != null) {
                root = root.getParent();
            }

            IFunc<?> lastFunc = lastFuncMap.get(root);
            // Example: leaves in order A 0–10, B 2–5 and C 20–30 under one root, range 0–100: B is
            // skipped, C replaces A and adds A's 10, and C's 10 is added after the loop, giving
            // 20.
            if (lastFunc == null || it.getEndTime() > lastFunc.getEndTime()) {
                if (lastFunc != null) {
                    totalTimeNS += TimeUtils.getNanoIntersection(startNS, endNS, lastFunc.getStartTime(),
                            lastFunc.getEndTime());
                }
                lastFuncMap.put(root, it);
            }
            // Self time is the leaf's overlap with the range minus each direct child's overlap;
            // range 0–100, leaf 10–60 and children 20–30 and 40–45 give 50−10−5 = 35 ns.
            selfTimeNS += TimeUtils.getNanoIntersection(startNS, endNS, it.getStartTime(), it.getEndTime());
            for (IFunc<?> child : it.getChildren()) {
                selfTimeNS -= TimeUtils.getNanoIntersection(startNS, endNS, child.getStartTime(), child.getEndTime());
            }
        }
        // The last stored leaf of each stack has not been counted yet, so it is added here.
        for (IFunc<?> lastFunc : lastFuncMap.values()) {
            totalTimeNS +=
                    TimeUtils.getNanoIntersection(startNS, endNS, lastFunc.getStartTime(), lastFunc.getEndTime());
        }
    }

    /**
     * 更新所有子节点
     *
     * @param startNS 数据开始时间
     * @param endNS   数据结束时间
     */
    public void updateTimesRecursive(long startNS, long endNS) {
        updateMyTimes(startNS, endNS);
        // Unbuilt nodes stop the recursion, so only built levels are recomputed.
        if (isChildrenBuilt) {
            children.forEach(it -> it.updateTimesRecursive(startNS, endNS));
        }
    }

    /**
     * 获取自下而上树子节点
     *
     * @return 子节点
     */
    @Override
    public List<BottomUpTreeBean> getChildren() {
        return children;
    }

    /**
     * 获取当前节点自身等待时间
     *
     * @return 当前节点自身等待时间
     */
    @Override
    public long getSelfNum() {
        return TimeUnit.NANOSECONDS.toMicros(selfTimeNS);
    }

    /**
     * 获取总时间
     *
     * @return 总时间
     */
    @Override
    public long getTotalNum() {
        return TimeUnit.NANOSECONDS.toMicros(totalTimeNS);
    }

    /**
     * 获取方法名称
     *
     * @return 方法名称
     */
    @Override
    public String getName() {
        return id;
    }

    /**
     * 获取总时间百分比
     *
     * @return 总时间百分比
     */
    @Override
    public double getTotalPercentNum() {
        // A 25,000 ns total over a 100,000 ns range gives 25.0; before any time update both values
        // are 0, and the double division yields NaN.
        return totalTimeNS * 1.0 / getRefRangeNS() * 100.0;
    }

    /**
     * 获取自身等待时间百分比
     *
     * @return 自身等待时间百分比
     */
    @Override
    public double getSelfPercentNum() {
        return selfTimeNS * 1.0 / getRefRangeNS() * 100.0;
    }

    /**
     * 获取子方法调用时间
     *
     * @return 子方法调用时间
     */
    @Override
    public long getChildrenNum() {
        return TimeUnit.NANOSECONDS.toMicros(totalTimeNS - selfTimeNS);
    }

    /**
     * 获取子方法调用时间百分比
     *
     * @return 子方法调用时间百分比
     */
    @Override
    public double getChildrenPercentNum() {
        return (totalTimeNS - selfTimeNS) * 1.0 / getRefRangeNS() * 100.0;
    }

    /**
     * 设置当前方法与被选中方法关系
     *
     * @param containType 当前方法与被选中方法关系
     */
    @Override
    public void setContainType(int containType) {
        this.containType = containType;
    }

    /**
     * 获取当前方法与被选中方法关系
     *
     * @return 当前方法与被选中方法关系
     */
    @Override
    public int getContainType() {
        return containType;
    }

    /**
     * 描述：toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * 展开树节点
     *
     * @return 是否成功
     */
    @Override
    public boolean onExpansion() {
        // Expanding builds each child's own children and refreshes their times for this node's
        // range, so the next level is ready before it is shown.
        getChildren().forEach(it -> {
            it.buildChildren();
            it.updateTimesRecursive(refRangeStart, refRangeEnd);
        });
        return true;
    }

    /**
     * 获取参考时间长度
     *
     * @return 参考时间长度
     */
    private long getRefRangeNS() {
        return refRangeEnd - refRangeStart;
    }
}
