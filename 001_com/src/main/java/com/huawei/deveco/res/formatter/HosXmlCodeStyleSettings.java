package com.huawei.deveco.res.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.xml.XmlTag;

/**
 * Xml code format style setting.
 */
public final class HosXmlCodeStyleSettings {
    /**
     * layout formatting settings.
     */
    public static final LayoutSettings LAYOUT_SETTINGS = new LayoutSettings();
    /**
     * other formatting settings and non-layout.xml.
     */
    public static final OtherSettings OTHER_SETTINGS = new OtherSettings();

    /**
     * Only the two static settings instances are used, and no instance of this class is made.
     */
    private HosXmlCodeStyleSettings() {
    }

    /**
     * code format config.
     */
    public static class MySettings {
        /**
         * attribute wrapping.
         */
        public int wrapAttributes;

        /**
         * line break should be inserted before the first attribute.
         */
        public boolean shouldInsertBeforeFirstAttributes;

        /**
         * line break should be inserted before namespace declaration.
         */
        public boolean shouldInsertBeforeNamespaceDeclare;

        /**
         * line break should be inserted after the last attribute.
         */
        public boolean shouldInsertAfterLastAttribute;

        /**
         * create xml policy.
         *
         * @param settings code style settings
         * @param model    code format model
         * @return xml policy
         */
        public XmlPolicy createXmlPolicy(CodeStyleSettings settings, FormattingDocumentModel model) {
            // Passes this settings object, so the policy reads whichever subclass's field values
            // were set.
            return new HosXmlPolicy(settings, MySettings.this, model);
        }
    }

    /**
     * layout code format config.
     */
    public static class LayoutSettings extends MySettings {
        /**
         * Returned for every tag by the layout policy, whatever tag is passed.
         */
        public static final boolean SHOULD_INSERT_BLANK_LINE_BEFORE_TAG = true;

        public LayoutSettings() {
            // Layout files wrap every attribute and break before the first attribute and namespace
            // declarations, but not after the last attribute.
            wrapAttributes = CommonCodeStyleSettings.WRAP_ALWAYS;
            shouldInsertBeforeFirstAttributes = true;
            shouldInsertBeforeNamespaceDeclare = true;
            shouldInsertAfterLastAttribute = false;
        }

        @Override
        public XmlPolicy createXmlPolicy(CodeStyleSettings settings, FormattingDocumentModel model) {
            // The empty anonymous body adds nothing beyond ForMatHosXmlPolicy.
            return new ForMatHosXmlPolicy(settings, LayoutSettings.this, model) {
            };
        }

        private static class ForMatHosXmlPolicy extends HosXmlPolicy {
            public ForMatHosXmlPolicy(CodeStyleSettings settings, MySettings myCustomSettings,
                                      FormattingDocumentModel documentModel) {
                super(settings, myCustomSettings, documentModel);
            }

            @Override
            public boolean insertLineBreakBeforeTag(XmlTag xmlTag) {
                return SHOULD_INSERT_BLANK_LINE_BEFORE_TAG;
            }

            @Override
            public boolean insertLineBreakAfterTagBegin(XmlTag tag) {
                // Always breaks after a tag's opening, regardless of the tag.
                return true;
            }
        }
    }

    /**
     * other code format config.
     */
    public static class OtherSettings extends MySettings {
        /**
         * The namespace and last-attribute flags are not set here and keep the field default
         * false.
         */
        public OtherSettings() {
            wrapAttributes = CommonCodeStyleSettings.WRAP_ALWAYS;
            shouldInsertBeforeFirstAttributes = true;
        }
    }
}
