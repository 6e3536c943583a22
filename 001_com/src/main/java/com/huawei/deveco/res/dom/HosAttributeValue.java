package com.huawei.deveco.res.dom;

import com.intellij.util.xml.GenericAttributeValue;

/**
 * The value of an attribute of a legacy resource XML element.
 *
 * @param <T> the converted value
 */
public interface HosAttributeValue<T> extends GenericAttributeValue<T> {
}
