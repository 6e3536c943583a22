package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptClassElement extends JavaScriptPsiElement {
}
