package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFiledDefinitionStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFieldDefinitionElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFieldDefinition extends JavaScriptNamedElement {

  @NotNull
  JavaScriptClassElementName getClassElementName();

  @Nullable
  JavaScriptInitializer getInitializer();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();
}
