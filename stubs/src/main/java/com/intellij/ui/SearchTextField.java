// Stand-in for the host's search field: a panel holding a text field (its editor); listeners of its text, and
// onFieldCleared when the text is cleared (no history popup here).
package com.intellij.ui;

import com.intellij.ui.components.JBTextField;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchTextField extends JPanel {
  private final JBTextField myTextField = new JBTextField();

  public SearchTextField(boolean historyPopupEnabled) {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
    myTextField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent event) {
        if (myTextField.getText().isEmpty()) {
          onFieldCleared();
        }
      }
    });
  }

  public JBTextField getTextEditor() {
    return myTextField;
  }

  public void addDocumentListener(DocumentListener listener) {
    myTextField.getDocument().addDocumentListener(listener);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  protected void onFieldCleared() {
  }
}
