/*
 * Applies attribute edits, which arrive as JSON name/value pairs, to tags of an XML layout file
 * open in the IDE. It can also locate the tag to edit from a path of child positions.
 * findElementByIndex walks from a given tag down to the target. editAttribute then deletes, adds
 * or replaces each attribute under the "ohos:" prefix and saves all documents at the end. Reads of
 * the PSI tree run in read actions. Every text change runs in a write command and commits the
 * document, so the PSI seen by the next attribute matches the text.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.LineSeparator;

import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class XmlFileOperator {
    private static final Logger LOG = Logger.getInstance(XmlFileOperator.class);

    private static final String XML_INDENT_4 = "    ";

    private static final String SINGLE_BLANK = " ";

    private static final String ARG_NAME = "name";

    private static final String ARG_VALUE = "value";

    private static final String LINE_SEPARATOR = LineSeparator.LF.getSeparatorString();

    /**
     * Namespace prefix set to "ohos:" in the constructor and prepended to each attribute name
     * looked up or inserted, so the JSON names arrive without it.
     */
    private final String uselessPrefix;

    private final Project project;

    /**
     * Stays null when the constructor receives a PsiFile that is not an XmlFile.
     */
    private XmlFile myFile;

    public XmlFileOperator(@NotNull final Project project, PsiFile file) {
        uselessPrefix = "ohos:";
        this.project = project;
        if (file instanceof XmlFile) {
            myFile = (XmlFile) file;
        }
    }

    public XmlTag getRootTag() {
        return myFile.getRootTag();
    }

    /**
     * Walks down the tag tree following the child positions given in indexList, starting at position index.
     */
    public Optional<XmlTag> findElementByIndex(XmlTag xmlTag, final int index, String[] indexList) {
        // An index past the end of the path, or a null tag, ends the search with nothing found.
        if (index > indexList.length || xmlTag == null) {
            return Optional.empty();
        }
        // All positions have been consumed, so this tag is the target.
        if (index == indexList.length) {
            return Optional.of(xmlTag);
        }
        int targetIndex;
        try {
            targetIndex = Integer.parseInt(indexList[index]);
        } catch (NumberFormatException e) {
            LOG.warn("Parse element index error, failed to find correct element.");
            return Optional.empty();
        }
        int indexCount = 0;
        // Counts sub tags to reach the one at targetIndex, and only that child is recursed into.
        // If it yields nothing, the loop keeps counting and ends at the warning below. A negative
        // or too-large index never matches.
        for (XmlTag child : xmlTag.getSubTags()) {
            if (indexCount == targetIndex) {
                Optional<XmlTag> result = findElementByIndex(child, index + 1, indexList);
                if (result.isPresent()) {
                    return result;
                }
            }
            indexCount++;
        }
        // A tag with no sub tags ends the walk early and returns itself, so a path deeper than the
        // tree yields the deepest reachable tag. For example, path ["1","0"], where child 1 is a
        // leaf, returns that leaf.
        if (indexCount == 0) {
            return Optional.of(xmlTag);
        }
        LOG.warn("Failed to locate selected element in the editor.");
        return Optional.empty();
    }

    public void editAttribute(XmlTag xmlTag, ArrayList<JSONObject> attributes) {
        for (JSONObject attribute : attributes) {
            // Entries missing either key are skipped.
            if (attribute.getString(ARG_NAME) == null || attribute.getString(ARG_VALUE) == null) {
                continue;
            }
            String name = attribute.getString(ARG_NAME);
            String value = attribute.getString(ARG_VALUE);
            // Looks up the prefixed name, so name "text" becomes "ohos:text".
            XmlAttribute xmlAttribute =
                ApplicationManager.getApplication().runReadAction((Computable<XmlAttribute>) () ->{
                    return xmlTag.getAttribute(uselessPrefix + name);
            });
            // An empty value means removal. deleteAttribute ignores a null attribute, so deleting
            // one that does not exist does nothing.
            if ("".equals(value)) {
                deleteAttribute(xmlAttribute);
                continue;
            }
            if (xmlAttribute == null) {
                addAttribute(xmlTag, name, value);
            } else {
                replaceValueInAttribute(xmlAttribute, value);
            }
        }
        // Saves once after the loop, on the event dispatch thread, so all edits are written to
        // disk together.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            FileDocumentManager.getInstance().saveAllDocuments();
        });
    }

    private void deleteAttribute(XmlAttribute xmlAttribute) {
        if (xmlAttribute == null) {
            return;
        }
        int startOffset = xmlAttribute.getTextRange().getStartOffset();
        int endOffset = xmlAttribute.getTextRange().getEndOffset();

        // Extends the range back over the whitespace before the attribute, so its separating
        // newline and indent are removed too rather than leaving a blank gap.
        if (xmlAttribute.getPrevSibling() != null && xmlAttribute.getPrevSibling() instanceof PsiWhiteSpace) {
            PsiElement whiteSpace = xmlAttribute.getPrevSibling();
            startOffset = whiteSpace.getTextOffset();
        }
        PsiFile file = ApplicationManager.getApplication()
            .runReadAction((Computable<PsiFile>) xmlAttribute::getContainingFile);
        deleteAttributeByTextOffset(xmlAttribute.getProject(), file, startOffset, endOffset);
    }

    private void deleteAttributeByTextOffset(Project project, PsiFile file, int startOffset, int endOffset) {
        // Document changes run on the event dispatch thread inside a write command. The commit
        // afterwards brings the PSI in line with the text so later lookups see the deletion.
        // Nothing happens if the file has no document.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            final Document document = PsiDocumentManager.getInstance(project).getDocument(file);
            if (document != null) {
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    document.deleteString(startOffset, endOffset);
                    PsiDocumentManager.getInstance(project).commitDocument(document);
                });
            }
        });
    }

    private void replaceValueInAttribute(XmlAttribute xmlAttribute, String value) {
        Document document =
            ApplicationManager.getApplication().runReadAction(
                (Computable<Document>) () -> PsiDocumentManager.getInstance(project).getDocument(
                    xmlAttribute.getContainingFile()));
        WriteCommandAction.runWriteCommandAction(xmlAttribute.getProject(), () -> {
            // Replaces the value through the PSI rather than by offsets, keeping the existing full
            // name (with its prefix) and the attribute's position.
            xmlAttribute.getParent().setAttribute(xmlAttribute.getName(), value);
            PsiDocumentManager.getInstance(project).commitDocument(document);
        });
    }

    private boolean isXMLEngTagElement(PsiElement element) {
        if (!(element instanceof XmlToken xmlToken)) {
            return false;
        }
        // True for the '>' or '/>' token that closes a start tag.
        return xmlToken.getTokenType().equals(XmlTokenType.XML_TAG_END) || xmlToken.getTokenType()
            .equals(XmlTokenType.XML_EMPTY_ELEMENT_END);
    }

    private void addAttribute(XmlTag xmlTag, String attribute, String value) {
        PsiElement[] attributes = ApplicationManager.getApplication()
            .runReadAction((Computable<XmlAttribute[]>) xmlTag::getAttributes);
        int offset;
        // If the tag has attributes, the new text goes right after the last one; otherwise it goes
        // just before the tag's closing '>' or '/>'. A tag without such a token gets nothing
        // inserted.
        if (attributes.length != 0) {
            PsiElement element = attributes[attributes.length - 1];
            offset = element.getTextOffset() + element.getTextLength();
        } else {
            PsiElement element = xmlTag.getFirstChild();
            while (element != null && !isXMLEngTagElement(element)) {
                element = element.getNextSibling();
            }
            if (element == null) {
                return;
            }
            offset = element.getTextOffset();
        }
        int insertOffset = offset;

        Document document =
            ApplicationManager.getApplication().runReadAction(
                (Computable<Document>) () -> PsiDocumentManager.getInstance(project).getDocument(
                    xmlTag.getContainingFile()));
        StringBuilder preFix = new StringBuilder();
        // The indent is the column of the tag's start on its line plus four spaces. A tag at
        // column 8 gives 12 spaces, so the new attribute sits one level inside the tag.
        int lineStartOffset = document.getLineStartOffset(document.getLineNumber(xmlTag.getTextOffset()));
        int tagOffset = xmlTag.getTextOffset() - lineStartOffset;
        preFix.append(SINGLE_BLANK.repeat(Math.max(0, tagOffset)));
        preFix.append(XML_INDENT_4);

        WriteCommandAction.runWriteCommandAction(xmlTag.getProject(), () -> {
            // The inserted text is a newline, the indent, the prefix, the name and the value with
            // XML entities escaped. For example, name "text" with value "a<b" becomes
            // ohos:text="a&lt;b".
            document.insertString(insertOffset,
                LINE_SEPARATOR + preFix + uselessPrefix + attribute + "=\"" + StringUtil.escapeXmlEntities(value)
                    + "\"");
            PsiDocumentManager.getInstance(project).commitDocument(document);
        });
    }
}
