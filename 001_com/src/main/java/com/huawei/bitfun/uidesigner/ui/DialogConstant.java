/*
 * Holds fixed numbers and English strings for the visual designer's dialogs and editor. Layout
 * sizes sit at the top level, and nested classes group editor error messages, conversion prompts
 * and results, template keys and event names, and a sketch import message. Nothing is computed and
 * each value is a compile-time constant. Java copies such constants into the code that uses them
 * when it is compiled, so a changed value needs those users rebuilt.
 */
package com.huawei.bitfun.uidesigner.ui;

/**
 * dialog constant
 *
 */
public class DialogConstant {
    /**
     * MARGIN 20
     */
    public static final int MARGIN_20 = 20;
    /**
     * Ten-pixel margin, half of MARGIN_20.
     */
    public static final int MARGIN_10 = 10;

    /**
     * panel width
     */
    public static final int PANEL_WIDTH = 980;

    /**
     * panel height
     */
    public static final int PANEL_HEIGHT = 627;

    /**
     * Private, so the class only serves as a holder of constants and cannot be instantiated from
     * outside.
     */
    private DialogConstant() {
    }

    /**
     * Messages shown when the visual editor cannot open a file. The first four name the cause,
     * while the device and runtime messages state which targets are allowed.
     */
    public static class EditorErrorTips {
        public static final String REOPEN_VISUAL_FILE = "Please reopen this file when the project indexing finished";
        public static final String ORIGIN_FILE_NOT_FOUND = "Can not find original ArkTS/js file for this visualFile, "
            + "please check ArkTS/js file directory, or establish a visualFile by rightClick on ArkTS/js directory";
        public static final String VISUAL_FILE_DAMAGED = "Visual file damaged due to illegal json string, "
            + "please check and fix it";
        public static final String SDK_VERSION_NOT_SUPPORTED =
                "The current SDK version doesn't support SuperVisual, please upgrade SDK version first";
        public static final String NO_DEVICES = "No devices found in configuration file";

        /**
         * The ArkTS and JavaScript variants carry the same text, as do the three runtime messages
         * below. Because they are separate constants, each can be reworded alone without touching
         * the others.
         */
        public static final String OHOS_ETS_DEVICE_NOT_SUPPORTED =
                "Only default and tablet is supported.";
        public static final String OHOS_JS_DEVICE_NOT_SUPPORTED =
                "Only default and tablet is supported.";
        public static final String OHOS_ETS_NOT_SUPPORTED_RUNTIME_OS =
            "Only phone and tablet is supported.";

        public static final String OHOS_JS_NOT_SUPPORTED_RUNTIME_OS =
            "Only phone and tablet is supported.";

        public static final String HOS_DEVICE_NOT_SUPPORTED =
            "Only phone and tablet is supported.";

        /**
         * Wrapped in HTML tags so a Swing label renders the two file names in bold. The tags only
         * take effect where the text is rendered as HTML.
         */
        public static final String CHECK_CONFIG = "<HTML>Please check <B>config.json</B>"
            + " or <B>module.json5</B> file.</HTML>";
    }

    /**
     * Dialog titles, prompts and result messages for converting a visual file, in three forms:
     * FORM for HML, CSS and JSON, FA for HML and CSS, and ETS for ArkTS.
     */
    public static class Tips {
        public static final String TITLE_FORM = "Convert to HML CSS and JSON files";
        public static final String TITLE_FA = "Convert to HML and CSS files";
        public static final String TITLE_ETS = "Convert to ArkTS files";
        public static final String MAIN_LABEL_FORM = "Do you want to convert visual file to HML CSS and JSON files ?";
        public static final String MAIN_LABEL_FA = "Do you want to convert visual file to HML and CSS files ?";
        public static final String MAIN_LABEL_ETS = "Do you want to convert visual file to ArkTS files ?";
        public static final String SUB_LABEL =
            "The file can not be restored to visual file after successful conversion";
        public static final String COMPONENT_CONVERT_LABEL =
            "After the conversion, this custom component cannot be used by other components.";
        public static final String ADVISOR_LABEL =
            "You can give the suggestion so that we can improve the SuperVisual plugin";
        /**
         * HTML that underlines and colours the text, so a Swing label shows it like a link.
         */
        public static final String FEEDBACK_LABEL = "<HTML><U><SPAN STYLE=\"COLOR:#1091F2\">Feed Back</SPAN></U></HTML>";
        public static final String CONVERT_SUCCESS_FORM = "Convert visual to HML CSS and JSON files successfully";
        public static final String CONVERT_SUCCESS_FA = "Convert visual to HML and CSS files successfully";
        public static final String CONVERT_SUCCESS_ETS = "Convert visual to ArkTS files successfully";
        public static final String CONVERT_FAIL_ETS = "File writing failed, please check the target ETS file format";
        public static final String COMPATIBILITY_WARNING_MESSAGE =
            "Using the SDK of the current version may cause unexpected errors.";
        public static final String COMPATIBILITY_WARNING_TITLE = "Please Upgrade the Sdk Version";
        public static final String COMPATIBILITY_WARNING =
            "Warning: Downgrade or Upgrade may cause compatibility problems !";
    }

    /**
     * Dialog titles, data keys with the DTO_ prefix, event names with the EVENT_ prefix, directory
     * names and a few fixed values. Each one is a bare string with no separators or paths.
     */
    public static class TemplateConstant {
        public static final String NEW_VISUAL_PAGE_TITLE = "New Visual Page";
        public static final String NEW_VISUAL_COMP_TITLE = "New Visual Component";
        public static final String DTO_FA_MODE = "faMode";
        public static final String DTO_STAGE_MODE = "stageMode";
        public static final String DTO_EXIST_NAMES = "existNames";
        public static final String DTO_UI_SYNTAX = "uiSyntax";
        public static final String ROOT_FONT_SIZE = "fontSize";
        public static final String DTO_API_TYPE = "apiType";
        public static final String ALL_TAGS = "allTags";
        /**
         * Single directory names, written without separators.
         */
        public static final String SRC_PATH = "src";
        public static final String MAIN_PATH = "main";
        public static final String PAGES_PATH = "pages";
        public static final String SUPER_VISUAL_DIR = "supervisual";
        public static final String EVENT_FINISH_CREATE_PAGE = "FinishCreatePage";
        public static final String EVENT_CANCEL_DIALOG = "CancelDialog";
        public static final String EVENT_CREATE_VISUAL = "CreateVisual";
        public static final String EVENT_CREATE_COMP = "CreateComp";
        public static final String EVENT_FINISH_CREATE_COMP = "FinishCreateComp";
        public static final String EVENT_HELP_HANDLER = "HelpHandler";
        public static final String EVENT_CONVERT_SKETCH = "ConvertSketch";
        public static final String DTO_MODULE_TYPE = "moduleType";
        public static final String VISUAL_LIBRARY = "Visual Library";
        public static final String UI_SYNTAX_ETS = "eTS";
        public static final String MODULE_TYPE_HAR = "har";
        public static final String EVENT_NEW_VISUAL_LIBRARY = "CreateVisualLibrary";
        public static final String EVENT_FINISH_CREATE_VISUAL_LIBRARY = "FinishCreateVisualLibrary";
    }

    public static class Sketch {
        public static final String SKETCH_FILE_ILLEGAL = "Sketch file illegal or sketch file is damaged";
    }

}
