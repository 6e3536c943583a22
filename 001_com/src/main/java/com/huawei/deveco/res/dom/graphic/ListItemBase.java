/*
 * Shared base for animation and state list items; declares no members.
 */
package com.huawei.deveco.res.dom.graphic;

public interface ListItemBase extends GraphicDomElement {
}
