/*
 * Holds the three fixed diagnostic categories, each a shared DiagCategory built from a dotted key,
 * used as grouping keys when tasks are registered.
 */
package com.huawei.deveco.doctor.core.constant;

import com.huawei.deveco.doctor.core.domain.DiagCategory;

public final class DiagCategories {

    public static final DiagCategory COMPUTER_CONFIG = new DiagCategory("doctor.diag.category.computer");

    public static final DiagCategory NETWORK_CONFIG = new DiagCategory("doctor.diag.category.network");

    public static final DiagCategory BASIC_DEV_CONFIG = new DiagCategory("doctor.diag.category.dev");

}
