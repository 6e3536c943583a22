/*
 * Marks a loadable resource repository as the HAR kind, adding no members.
 */
package com.huawei.deveco.res.rrm.base;

public interface HarResourceRepository extends LoadableResourceRepository {
}
