package com.huawei.bitfun.search.engine.mix;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 聚合结果DTO
 *
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MixResult {

    /**
     * 物料总数，根据请求是否需要总数返回
     */
    private Integer total;

    /**
     * 聚合后分页集合
     */
    private List<Object> mixDataList;
}
