/*
 * Shared base for handlers that answer web UI queries by reading and editing a JSON string
 * resource file through the IDE's PSI tree. A file is found by its local path and must hold a root
 * object with a "string" array, whose entries are objects carrying "name" and "value" properties;
 * lookups match an entry by its unquoted "name". Edits run inside write command actions, which is
 * what permits PSI changes and groups them as one undoable command, while navigation is deferred
 * to the UI thread. Results are integer codes, 0 for success and 2 when a file or entry cannot be
 * found, or a JSON response carrying the same "errorCode" key.
 */
package com.huawei.deveco.res.stringeditor.cef;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.utils.MyJsonPsiUtil;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonRecursiveElementVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * the base handler for Cef messages received from JS(Web UI)
 */
public abstract class BaseCefHandler {
  private static final Logger LOGGER = LogLabelUtil.getLogger(BaseCefHandler.class);

  /**
   * the onQuery method
   *
   * @param data query data
   * @param callback query result callback
   */
  public abstract void onQuery(@NotNull String data, @NotNull CefQueryCallback callback);

  /**
   * Returns 2 only when no file exists at filePath, otherwise 0 at once; the search runs later, so
   * 0 does not mean a matching property was found or opened.
   */
  protected int gotoDeclaration(@NotNull Project project, @NotNull String key, @NotNull String filePath) {
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath);
    if (virtualFile == null) {
      return 2;
    }

    // Navigation opens an editor, so it is queued on the UI thread and runs once no modal dialog
    // is showing.
    ApplicationManager.getApplication()
        .invokeLater(new Runnable() {
          @Override
          public void run() {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null) {
              return;
            }

            // The visitor walks every property at any depth, not just entries of the "string"
            // array, so any "name" property whose value equals key triggers navigation, once per
            // match.
            psiFile.accept(new JsonRecursiveElementVisitor() {
              @Override
              public void visitProperty(@NotNull JsonProperty property) {
                // Calling super first keeps the recursion going into nested objects and arrays.
                super.visitProperty(property);
                String name = StringUtil.unquoteString(property.getName());
                if (!"name".equals(name)) {
                  return;
                }

                JsonValue value = property.getValue();
                if (value == null) {
                  return;
                }

                // A string literal's text includes its quotes, which are stripped before
                // comparing; non-string values are compared by their raw text.
                String nameValue = StringUtil.unquoteString(value.getText());
                if (nameValue.equals(key)) {
                  NavigationUtil.openFileWithPsiElement(property, true, true);
                }
              }
            });

          }
        }, ModalityState.NON_MODAL);
    return 0;
  }

  /**
   * Looks up the entry by the item's file path and original name and removes it inside a write
   * command; returns 2 when the file, the "string" array or the entry is missing, else 0, and only
   * the first entry with that name is removed.
   */
  protected int deleteStringItem(@NotNull Project project, @NotNull StringItem stringItem) {
    return WriteCommandAction.runWriteCommandAction(project, (Computable<Integer>) () -> {
      JsonObject jsonObject = findStringItemByName(project, stringItem.getFilePath(), stringItem.getOriginName());
      if (jsonObject == null) {
        return 2;
      }

      MyJsonPsiUtil.removeArrayItem(jsonObject);
      return 0;
    });
  }

  /**
   * Chains file lookup, array lookup and name search; any missing link yields null.
   */
  @Nullable
  protected JsonObject findStringItemByName(Project project, String filepath, String name) {
    JsonFile jsonFile = getJsonFileByFilePath(project, filepath);
    if (jsonFile == null) {
      return null;
    }

    JsonArray stringArray = getStringArray(jsonFile);
    if (stringArray == null) {
      return null;
    }

    return findObjByNameInArray(stringArray, name);
  }

  @Nullable
  protected JsonFile getJsonFileByFilePath(Project project, String filepath) {
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filepath);
    if (virtualFile == null) {
      return null;
    }

    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
    if (psiFile == null) {
      return null;
    }
    // A file that exists but is not parsed as JSON also yields null.
    if (!(psiFile instanceof JsonFile)) {
      return null;
    }

    return (JsonFile) psiFile;
  }

  /**
   * Linear scan returning the first object entry whose unquoted "name" equals name; non-object
   * entries and entries without a "name" are skipped, and a null name never matches.
   */
  @Nullable
  protected JsonObject findObjByNameInArray(@NotNull JsonArray stringArray, String name) {
    for (JsonValue jsonValue : stringArray.getValueList()) {
      if (jsonValue instanceof JsonObject) {
        JsonObject tmpObj = (JsonObject) jsonValue;
        String stringName = getPropertyAsString(tmpObj, "name");
        if (stringName != null && stringName.equals(name)) {
          return tmpObj;
        }
      }
    }
    return null;
  }

  @Nullable
  protected JsonArray getStringArray(@NotNull PsiFile psiFile) {
    JsonObject rootObject = getRootObject(psiFile);
    if (rootObject == null) {
      return null;
    }

    return gegPropertyAsJsonArray(rootObject, "string");
  }

  /**
   * Only the file's first PSI child is checked, so null is returned when that child is not an
   * object, even if an object follows it.
   */
  @Nullable
  protected JsonObject getRootObject(@NotNull PsiFile psiFile) {
    PsiElement firstChild = psiFile.getFirstChild();
    return firstChild instanceof JsonObject ? (JsonObject) firstChild :  null;
  }

  /**
   * Adds, deletes or updates one entry by original name: for "title" absent with value "Hi" a new
   * entry is added ("add"); for "title" present with value "" or null it is removed ("delete");
   * with value "Hello" its value is replaced ("update"). Returns errorCode 2 when filePath is
   * null, the name is empty, or the file or array is missing.
   */
  protected JSONObject updateStringItem(@NotNull Project project, @NotNull StringItem stringItem, String filePath) {
    JSONObject errorResp = new JSONObject();
    errorResp.put("errorCode", 2);
    if (filePath == null) {
      LOGGER.info("did not found file to add string in");
      return errorResp;
    }

    if (StringUtil.isEmpty(stringItem.getOriginName())) {
      LOGGER.info("string name should not be null or empty");
      return errorResp;
    }
    // Set before the write so the success response's stringItem reports the file it went into; it
    // stays set even if a later step returns the error.
    stringItem.setFilePath(filePath);

    // The lambda's return value becomes the method's result, so every branch inside must return a
    // response.
    return WriteCommandAction.runWriteCommandAction(project, (Computable<JSONObject>) () -> {
      JsonFile jsonFile = getJsonFileByFilePath(project, filePath);
      if (jsonFile == null) {
        return errorResp;
      }

      JsonArray stringArray = getStringArray(jsonFile);
      if (stringArray == null) {
        return errorResp;
      }

      JSONObject successResp = new JSONObject();
      successResp.put("errorCode", 0);
      successResp.put("stringItem", stringItem);
      JsonObject jsonObject = findObjByNameInArray(stringArray, stringItem.getOriginName());
      if (jsonObject == null) {
        // A null value on a new entry is written as an empty string, so the delete-on-empty rule
        // below applies only to entries that already exist.
        String newStr = stringItem.getValue() != null ? stringItem.getValue() : "";
        addNewString(project, stringArray, stringItem.getOriginName(), newStr);
        successResp.put("action", "add");
        return successResp;
      }

      String value = stringItem.getValue();
      if (value == null || value.isEmpty()) {
        MyJsonPsiUtil.removeArrayItem(jsonObject);
        successResp.put("action", "delete");
        return successResp;
      } else {
        updateStringValue(project, jsonObject, value);
        successResp.put("action", "update");
        return successResp;
      }
    });
  }

  /**
   * Builds {"name": ..., "value": ...}; createStringLiteral produces a quoted, escaped literal and
   * getText gives its source text, which is what createProperty takes as the value. Both
   * properties are appended, so name comes before value.
   */
  private void addNewString(@NotNull Project project, @NotNull JsonArray stringArray,
                            @NotNull String name, @NotNull String value) {
    JsonElementGenerator generator = new JsonElementGenerator(project);
    JsonObject newStringValue = generator.createObject("");

    JsonProperty nameProperty = generator.createProperty("name",
        generator.createStringLiteral(name).getText());
    JsonProperty valueProperty = generator.createProperty("value",
        generator.createStringLiteral(value).getText());
    JsonPsiUtil.addProperty(newStringValue, nameProperty, false);
    JsonPsiUtil.addProperty(newStringValue, valueProperty, false);

    MyJsonPsiUtil.addArrayItem(stringArray, newStringValue);
  }

  /**
   * Entries with no "value" property are left as they are, although the caller still reports
   * "update".
   */
  private void updateStringValue(@NotNull Project project, @NotNull JsonObject jsonObject, String newValue) {
    JsonProperty oldValue = jsonObject.findProperty("value");
    if (oldValue == null) {
      return;
    }

    JsonValue oldValueLiteral = oldValue.getValue();
    // Only the outer quotes are removed here, so a stored value written with escape sequences can
    // compare unequal to the same content and be rewritten; an equal value skips the PSI change
    // entirely.
    if (oldValueLiteral != null && StringUtil.unquoteString(oldValueLiteral.getText()).equals(newValue)) {
      return;
    }

    JsonElementGenerator generator = new JsonElementGenerator(project);
    JsonProperty newValueProperty = generator.createProperty("value",
        generator.createStringLiteral(newValue).getText());

    // The whole property is replaced, not just its literal, so the key and value are regenerated
    // together.
    oldValue.replace(newValueProperty);
  }

  @Nullable
  private String getPropertyAsString(@NotNull JsonObject jsonObject, @NotNull String propertyName) {
    JsonProperty property = jsonObject.findProperty(propertyName);
    // Returns the unquoted text of the property's value, or null when the property or its value is
    // absent.
    if (property == null || property.getValue() == null) {
      return null;
    }

    JsonValue value = property.getValue();
    return value != null ? StringUtil.unquoteString(value.getText()) : null;
  }

  @Nullable
  private JsonArray gegPropertyAsJsonArray(@NotNull JsonObject jsonObject, @NotNull String propertyName) {
    JsonProperty property = jsonObject.findProperty(propertyName);
    if (property == null || property.getValue() == null || !(property.getValue() instanceof JsonArray)) {
      return null;
    }

    return (JsonArray) property.getValue();
  }
}
