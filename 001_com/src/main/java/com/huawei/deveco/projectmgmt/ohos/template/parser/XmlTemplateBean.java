/*
 * Maps a <template> XML element onto fields through JAXB annotations. Plain attributes bind
 * directly. The category, formfactor, globals and execute elements and the <thumbs> list bind to
 * small nested classes, whose attribute or text the getters unwrap. Getters for single nested
 * elements return null or "" when the element is absent, and getThumb chooses among thumbs by id.
 */
package com.huawei.deveco.projectmgmt.ohos.template.parser;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * 工程模板数据封装类
 *
 */
@XmlRootElement(name = "template")
public class XmlTemplateBean {
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String description;
    @XmlAttribute
    private String templateType;
    @XmlAttribute
    private String supportDevice;
    @XmlAttribute
    private String jsDevice;
    @XmlAttribute
    private String etsDevice;
    @XmlAttribute
    private String javaDevice;
    @XmlAttribute
    private String supportMode;
    @XmlAttribute
    private String functionType;
    @XmlAttribute
    private String supportSystem;
    @XmlAttribute
    private String customApplication;
    /**
     * category and formfactor are child elements that carry a value attribute; their getters
     * return null when the element is missing.
     */
    @XmlElement(name = "category", type = Category.class)
    private Category category;
    @XmlElement(name = "formfactor", type = FormFactor.class)
    private FormFactor formfactor;
    /**
     * Thumbs sit inside a <thumbs> wrapper element, and each <thumb> supplies an id attribute plus
     * its text content.
     */
    @XmlElementWrapper(name = "thumbs")
    @XmlElement(name = "thumb", type = Thumb.class)
    private List<Thumb> thumbs;
    @XmlElement(name = "globals", type = Globals.class)
    private Globals globals;
    @XmlElement(name = "execute", type = Execute.class)
    private Execute execute;

    private static class Category {
        @XmlAttribute
        private String value;

        public String getValue() {
            return value;
        }
    }

    private static class FormFactor {
        @XmlAttribute
        private String value;

        public String getValue() {
            return value;
        }
    }

    private static class Thumb {
        @XmlAttribute
        private String id;
        @XmlValue
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    private static class Globals {
        @XmlAttribute
        private String file;

        public String getFile() {
            return file;
        }
    }

    private static class Execute {
        @XmlAttribute
        private String file;

        public String getFile() {
            return file;
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getSupportDevice() {
        return supportDevice;
    }

    public String getJsDevice() {
        return jsDevice;
    }

    public String getEtsDevice() {
        return etsDevice;
    }

    public String getJavaDevice() {
        return javaDevice;
    }

    public String getSupportMode() {
        return supportMode;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getSupportSystem() {
        return supportSystem;
    }

    public String getCustomApplication() {
        return customApplication;
    }

    public String getCategory() {
        return category == null ? null : category.getValue();
    }

    public String getFormfactor() {
        return formfactor == null ? null : formfactor.getValue();
    }

    /**
     * get thumb
     *
     * @param isDark whether to pick the dark thumb instead of the light one
     * @return String
     */
    public String getThumb(boolean isDark) {
        // A missing <thumbs> wrapper gives "", the same result as finding no matching thumb.
        if (thumbs == null) {
            return "";
        }
        String idSuffix = isDark ? "dark" : "light";
        for (Thumb thumb : thumbs) {
            String id = thumb.getId();
            // Matching is a substring test on the id, and the first match in document order wins.
            // With ids "icon_light" and "icon_dark", isDark true returns the second value. Thumbs
            // without an id are skipped.
            if (id != null && id.contains(idSuffix)) {
                return thumb.getValue();
            }
        }
        return "";
    }

    public String getGlobalsFile() {
        // A missing <globals> element gives "", but an element present without a file attribute
        // gives null, so callers may see either.
        return globals == null ? "" : globals.getFile();
    }

    public String getRecipeFile() {
        // Follows the same rule as getGlobalsFile, applied to the <execute> element and its file
        // attribute.
        return execute == null ? "" : execute.getFile();
    }

}
