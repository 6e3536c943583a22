/*
 * Shows a JSON editor prefilled with a sample invoke request. When OK is pressed, it parses that
 * text into InvokeToJson and validates the query string, HTTP method, base64 flag and path. It
 * then converts the result to an InvokeProperty, closes itself and opens the invoke form with that
 * property. A JSON or parameter error is only logged, and the dialog stays open so the text can be
 * corrected.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.exception.ParamException;
import com.huawei.deveco.projectmgmt.agc.model.InvokeInput;
import com.huawei.deveco.projectmgmt.agc.model.InvokeProperty;
import com.huawei.deveco.projectmgmt.agc.model.InvokeToJson;
import com.huawei.deveco.projectmgmt.agc.util.DialogUtils;
import com.huawei.deveco.projectmgmt.agc.util.InvokeRegexUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.EditorTextField;

import java.awt.Dimension;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * invoke import dialog page controller
 */
public class InvokeImportDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(InvokeImportDialog.class);
    /**
     * The base64 flag is compared by its string form, so both a JSON boolean and the strings
     * "true" or "false" are accepted.
     */
    private static final String BOOLEAN_TRUE_STRING = "true";
    private static final String BOOLEAN_FALSE_STRING = "false";

    private Project project;
    private InvokeInput input;
    private EditorTextField jsonEditorText;

    private InvokeProperty invokeProperty;

    /**
     * constructor
     *
     * @param project     current project info
     * @param input       input info
     * @param title       dialog title
     * @param invokeProperty input info
     */
    public InvokeImportDialog(Project project, InvokeInput input, String title, InvokeProperty invokeProperty) {
        super(true);
        // The fields are assigned before init(), because init() builds the center panel, and that
        // panel needs project.
        this.project = project;
        this.input = input;
        this.invokeProperty = invokeProperty;
        setTitle(title);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        // Sample request: body is a JSON string holding escaped JSON, and queryStringParameters is
        // an empty string, which the query check skips.
        jsonEditorText = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project, JsonUtil.parseJSONString(
                "{  \"headers\": {    \"content-type\": \"application/json\"  },  \"httpMethod\": \"POST\",  "
                        + "\"isBase64Encoded\": false,  \"path\": \"\",  \"body\": \"{\\\"a\\\":\\\"b\\\"}\",  "
                        + "\"queryStringParameters\": \"\"}"));
        jsonEditorText.setPreferredSize(new Dimension(474, 200));
        panel.add(jsonEditorText);
        return panel;
    }

    @Nullable
    @Override
    protected JComponent createSouthPanel() {
        JPanel panel = new JPanel();
        final JButton button = new JButton("OK");
        button.addActionListener(e -> {
            // parse invoke info from json text
            try {
                invokeProperty = getInvokeProperty();
                // Exit code 0 is DialogWrapper's OK code. The dialog closes before the form opens,
                // so the form replaces it.
                close(0);
                DialogUtils.showInvokeForm(project, input, "invoke function", invokeProperty);
            } catch (JSONException jsonException) {
                LOG.error("Invoke input is not json.", jsonException);
            } catch (ParamException paramException) {
                LOG.error(paramException);
            }
        });
        panel.add(button);
        return panel;
    }

    private InvokeProperty getInvokeProperty() throws ParamException {
        // Empty text gives null, and that null is still passed on to showInvokeForm.
        if (StringUtils.isEmpty(jsonEditorText.getText())) {
            return null;
        }
        InvokeToJson invokeToJson = JSONObject.parseObject(jsonEditorText.getText(), InvokeToJson.class);
        if (invokeToJson == null) {
            return null;
        }
        // Checks run in this order: query string, then method (an empty method defaults to POST),
        // then base64 flag, then path on the converted property.
        checkQueryParameters(invokeToJson.getQueryStringParameters());
        if (StringUtils.isEmpty(invokeToJson.getHttpMethod())) {
            invokeToJson.setHttpMethod("POST");
        } else {
            checkHttPMethod(invokeToJson.getHttpMethod());
        }
        checkBase64(invokeToJson.getIsBase64Encoded());
        InvokeProperty returnProperty = new InvokeProperty(invokeToJson);
        checkInput(returnProperty);
        return returnProperty;
    }

    private void checkBase64(Object base64) throws ParamException {
        // && binds tighter than ||, so this throws when the flag is null or is neither "true" nor
        // "false"; for example "yes" throws and Boolean.FALSE passes.
        if (base64 == null ||
                !Objects.equals(BOOLEAN_TRUE_STRING, base64.toString()) &&
                        !Objects.equals(BOOLEAN_FALSE_STRING, base64.toString())) {
            throw new ParamException("isBase64Encoded is a invalid input");
        }
    }

    private void checkHttPMethod(String method) throws ParamException {
        // The match is case-sensitive, so "post" is rejected. The accepted set matches the methods
        // offered in the form's combo box.
        if (!Objects.equals("POST", method) && !Objects.equals("DELETE", method) && !Objects.equals("GET", method)
                && !Objects.equals("PUT", method)) {
            throw new ParamException("http method is a invalid input");
        }
    }

    private void checkQueryParameters(String queryParameters) throws ParamException {
        // A null or empty value is allowed; any other value must match the query pattern.
        if (!StringUtils.isEmpty(queryParameters) && !InvokeRegexUtil.isQueryPattern(queryParameters)) {
            throw new ParamException("queryStringParameters is a invalid input");
        }
    }

    private void checkInput(InvokeProperty checkProperty) throws ParamException {
        String path = checkProperty.getPath();
        // This is the same path rule the invoke form applies, so imported and typed paths are held
        // to one check.
        if (!StringUtils.isEmpty(path) && InvokeRegexUtil.existsSpecialSymbols(path)) {
            throw new ParamException("Input has a special symbol");
        }
    }

}
