/*
 * DOM interface for one state list item, styled by "StateElementItem".
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;

@Styleable("StateElementItem")
public interface StateElementListItem extends ListItemBase {
}
