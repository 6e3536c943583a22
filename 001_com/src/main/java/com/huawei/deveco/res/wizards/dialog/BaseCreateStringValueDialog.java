/*
 * JCEF dialog for a new string value. It loads the newString page and keeps the string name, value
 * and source set from the JSON the page sends back, for use by subclasses.
 */
package com.huawei.deveco.res.wizards.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class BaseCreateStringValueDialog extends JcefDialog {
    private static final int WIDTH = 580;

    private static final int HEIGHT = 320;

    private static final float MAX_SHRINK_RATIO = 0.8f;

    protected String mStringName = null;

    protected String mStringValue = null;

    protected String mSourceSet = null;

    public BaseCreateStringValueDialog(@NotNull Project project) {
        super(project);
        setTitle("New String Value");
        setPreferredSize(WIDTH, HEIGHT);
        // Minimum size is 80% of preferred: 464 by 256.
        setMinimumSize((int) (WIDTH * MAX_SHRINK_RATIO), (int) (HEIGHT * MAX_SHRINK_RATIO));
        loadUrl("newString");
    }

    @Override
    protected boolean readData(@NotNull String data) {
        try {
            // If parsing fails, it returns false and leaves all three fields unchanged. A missing
            // key sets that field to null.
            JSONObject jsonObject = JSONObject.parseObject(data);
            mStringName = jsonObject.getString("stringName");
            mStringValue = jsonObject.getString("stringValue");
            mSourceSet = jsonObject.getString("sourceSet");
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
