package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Ohos test app resource repository
 */
public class OhosTestAppResourceRepository extends MultiResourceRepository {
    /**
     * 构造函数
     *
     * @param module         module
     * @param localResources Local resource repository
     */
    protected OhosTestAppResourceRepository(@NotNull ModuleModel module, @NotNull List<LocalResourceRepository> localResources) {
        super();
        // The given local repositories are the only children; the other two child lists are empty.
        setChildren(localResources, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * 新建OhosTestAppResourceRepository对象
     *
     * @param module module
     * @param moduleTestResources module test resource repository
     * @return OhosTestAppResourceRepository
     */
    static OhosTestAppResourceRepository create(@NotNull ModuleModel module, LocalResourceRepository moduleTestResources) {
        // The module test repository is the single child of the new repository.
        return new OhosTestAppResourceRepository(module, Collections.singletonList(moduleTestResources));
    }
}
