/*
 * Parses the vector drawable text into a DOM, rebuilds it element by element in a new document
 * under the ohos namespace, writes that document indented as UTF-8 to the target file, and then
 * refreshes the IDE's view of the file. transformXml drives the whole path and calls convert once
 * on the root element, which recurses down the tree. Nothing is shared between calls, so each
 * conversion stands alone.
 */
package com.huawei.svgtoxml.actions;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Turns the vector drawable that Svg2Vector writes into a vector graphic resource of a module: the attributes move to
 * the ohos namespace and sizes in dp become vp.
 */
public final class XmlUtil {
    private static final Logger LOG = Logger.getInstance(XmlUtil.class);

    private static final String OHOS_NS = "http://schemas.huawei.com/res/ohos";

    private XmlUtil() {
    }

    /**
     * Writes the converted graphic to the XML file; nothing is written when the drawable can't be read.
     *
     * @param vectorXml the vector drawable's text
     * @param xmlFile the file to write
     */
    public static void transformXml(String vectorXml, File xmlFile) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Secure processing makes the JAXP parser enforce its processing limits while it reads
            // the drawable text.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Document source = factory.newDocumentBuilder().parse(new InputSource(new StringReader(vectorXml)));
            // A second builder from the same factory yields an empty document, so the result is
            // built apart from the parsed source.
            Document target = factory.newDocumentBuilder().newDocument();
            Element root = convert(source.getDocumentElement(), target);
            // The ohos declaration is put on the root only, after conversion, because convert
            // drops every xmlns attribute of the source; all the ohos: prefixes below rely on it.
            root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:ohos", OHOS_NS);
            target.appendChild(root);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
            // This Apache xslt output key sets four spaces per nesting level; INDENT alone does
            // not fix the width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(new DOMSource(target), new StreamResult(xmlFile));
            // Refreshing the virtual file system lets the IDE see the newly written file; the
            // returned file is not used.
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(xmlFile);
        } catch (ParserConfigurationException | SAXException | IOException | TransformerException e) {
            // Failures are logged, not thrown, so the caller can't tell whether the file was
            // written.
            LOG.warn("Failed to convert the vector drawable: " + e.getMessage());
        }
    }

    /**
     * The tag name is copied as it stands, prefix included, and only element children are
     * followed, so text and comment nodes are dropped.
     */
    private static Element convert(Element element, Document target) {
        Element result = target.createElement(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            // Source namespace declarations such as xmlns:android are skipped, since the root gets
            // only the ohos one.
            if (attribute.getName().startsWith("xmlns")) {
                continue;
            }
            // The factory is not set namespace-aware, so getLocalName can be null and the
            // qualified name is used instead.
            String name = attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getName();
            // The prefix is stripped: "android:pathData" gives "pathData"; with no colon, indexOf
            // is -1 and substring(0) keeps the whole name.
            name = name.substring(name.indexOf(':') + 1);
            // For example, "24dp" becomes "24vp" and "1.5dp" becomes "1.5vp", but "-2dp" or "24dp
            // " stay as they are, because the pattern needs only digits and dots up to the end.
            result.setAttributeNS(OHOS_NS, "ohos:" + name, attribute.getValue().replaceAll("^([\\d.]+)dp$", "$1vp"));
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                result.appendChild(convert((Element) children.item(i), target));
            }
        }
        return result;
    }
}
