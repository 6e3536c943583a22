/*
 * Supplies fresh model processes; a state calls it lazily when it holds none.
 */
package com.huawei.deveco.common.model;

public interface ModelProcessFactory<I, O, T extends Model> {
    ModelProcess<I, O, T> newModelProcess();
}
