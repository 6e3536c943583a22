// Stand-in for the Android plug-in's settings of a debugger in a run configuration: the module debugged (by name),
// checked before a run and kept in the configuration's XML.
package com.android.tools.idea.run.editor;

import com.android.tools.idea.run.ValidationError;
import com.intellij.execution.Executor;
import com.intellij.openapi.util.JDOMExternalizable;
import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidDebuggerState implements JDOMExternalizable {
  private static final String DEBUGGEE_MODULE = "DEBUGGEE_MODULE";

  @Nullable private String myDebuggeeModule;

  @Nullable
  public String getDebuggeeModule() {
    return myDebuggeeModule;
  }

  public void setDebuggeeModule(@Nullable String debuggeeModule) {
    myDebuggeeModule = debuggeeModule;
  }

  public void setDebuggeeModule(@NotNull com.intellij.openapi.module.Module debuggeeModule) {
    myDebuggeeModule = debuggeeModule.getName();
  }

  @NotNull
  public List<ValidationError> validate(@NotNull AndroidFacet facet, @Nullable Executor executor) {
    return new ArrayList<>();
  }

  @Override
  public void readExternal(Element element) {
    myDebuggeeModule = element.getAttributeValue(DEBUGGEE_MODULE);
  }

  @Override
  public void writeExternal(Element element) {
    if (myDebuggeeModule != null) {
      element.setAttribute(DEBUGGEE_MODULE, myDebuggeeModule);
    }
  }
}
