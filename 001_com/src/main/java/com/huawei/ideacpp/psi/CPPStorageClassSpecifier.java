/*
 * Marks a storage class specifier and also inherits StorageClassSpecifierTokenTypes.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;

public interface CPPStorageClassSpecifier extends CPPPsiElement, StorageClassSpecifierTokenTypes {
}
