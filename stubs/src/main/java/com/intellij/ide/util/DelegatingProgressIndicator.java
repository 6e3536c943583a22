// Stand-in for the host's progress indicator that hands the text and progress it is given on to another one (when
// there is one) and keeps them itself.
package com.intellij.ide.util;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorBase;

public class DelegatingProgressIndicator extends AbstractProgressIndicatorBase {
  private final ProgressIndicator myDelegate;

  public DelegatingProgressIndicator(ProgressIndicator delegate) {
    myDelegate = delegate;
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    if (myDelegate != null) {
      myDelegate.setText(text);
    }
  }

  @Override
  public void setText2(String text) {
    super.setText2(text);
    if (myDelegate != null) {
      myDelegate.setText2(text);
    }
  }

  @Override
  public void setFraction(double fraction) {
    super.setFraction(fraction);
    if (myDelegate != null) {
      myDelegate.setFraction(fraction);
    }
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
    super.setIndeterminate(indeterminate);
    if (myDelegate != null) {
      myDelegate.setIndeterminate(indeterminate);
    }
  }
}
