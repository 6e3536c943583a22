/*
 * Connects an XML layout previewer's inspector with the IDE editor, working against one entry XML
 * file held as shared state that updatePreviewFile can swap. getUserTree turns the entry file's
 * tag tree into JSON nodes with "$type" and "$children", and splices in the layout that an include
 * tag names. Elements are matched across the two sides by dash-separated index paths such as
 * "0-1-2". calElementFilePathAndLine builds such a path from an editor element by depth-first
 * search. getSelectedElementInXml turns a path back into a tag, and highlighting, attribute
 * editing and file-path lookup all go through it.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.inspector.CommonEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.huawei.deveco.previewer.ohos.inspector.entity.AttributeInfo;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * xml inspector event handler.
 */
public class XmlEventHandler extends CommonEventHandler {
    private static final Logger LOG = Logger.getInstance(XmlEventHandler.class);
    private static final String COMMAND_ARG_ATTRIBUTES = "attributes";
    private static final String COMMAND_ARG_INDEX = "index";
    private static final String COMMAND_ARG_OPEN_FILE = "isNeedOpenFile";
    private static final String INCLUDE_TAG_NAME = "include";
    private static final String TOKEN_DOLLAR = "$";
    /**
     * Joins the positions in an index path; listToString adds one after every part, so paths end
     * with a trailing "-".
     */
    private static final String XML_ELEMENT_INDEX_SEPARATOR = "-";
    /**
     * First part of every index path, standing for the document's root tag;
     * getSelectedElementInXml rejects paths that start with anything else.
     */
    private static final String XML_ELEMENT_INDEX_PREFIX = "0";
    private static final String CHILDREN_FIELD = "$children";
    private static final String TYPE_FIELD = "$type";
    private static final String TYPE_FIELD_ROOT = "root";
    private static final String LAYOUT_ATTRIBUTE = "ohos:layout";
    private static final String LAYOUT_PREFIX = "$layout:";
    private static final String INCLUDE_TAG = "include";
    private static final String FILTER_TAG = "xmlns:ohos";
    private static final String XML_FILE_SUFFIX = ".xml";
    private static final String RESOURCES_DIRECTORY_NAME = "resources";
    /**
     * Filled once in the static block at the end of the class; isSupportableType checks against
     * it.
     */
    private static final List<String> UNSUPPORTABLE_TYPE = new ArrayList<>();
    private final Project project;
    /**
     * Not final: updatePreviewFile can replace it. Tree building, include-layout lookup, index
     * resolution and the file-type check all read it.
     */
    private PsiFile inspectorEntryFile;
    private JSONObject lastSelectedElement;

    public XmlEventHandler(Project project, PsiFile entryFile) {
        super(project);
        this.project = project;
        this.inspectorEntryFile = entryFile;
    }

    /**
     * Only paths starting with "resources" are handled; any other non-null path leaves the entry
     * file unchanged.
     */
    public void updatePreviewFile(String path) {
        if (path == null) {
            return;
        }
        if (path.startsWith(RESOURCES_DIRECTORY_NAME)) {
            String previousPath = inspectorEntryFile.getVirtualFile().getCanonicalPath();
            if (previousPath == null) {
                return;
            }
            // Keeps the current entry path up to the first "resources" and appends the new
            // relative path. For example, "/p/src/main/resources/base/layout/a.xml" with
            // "resources/base/layout/b.xml" gives "/p/src/main/resources/base/layout/b.xml".
            Path currentPath = Path.of(previousPath.substring(0, previousPath.indexOf(RESOURCES_DIRECTORY_NAME)),
                path);
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(currentPath.toString());
            if (virtualFile == null) {
                return;
            }
            Computable<PsiFile> computable = () -> PsiManager.getInstance(this.project).findFile(virtualFile);
            // If the file is found on disk but PSI lookup yields null, the entry file becomes
            // null, and later calls guard against that.
            this.inspectorEntryFile = ApplicationManager.getApplication().runReadAction(computable);
        }
    }

    /**
     * Get user component tree from xml.
     * Sample:
     * {
     *      "$type": "root",
     *      "$children": [
     *           {
     *              "id": "mainRow",
     *              "height": "60vp",
     *              "width": "100%",
     *              "alignItems": "item_align_girth_center",
     *              "align": "align_left",
     *              "$type": "Row"
     *           },
     *           {
     *              "background_element": "ic_public_border",
     *              "height": "60vp",
     *              "width": "98%"
     *           }
     *      ]
     * }
     */
    public JSONObject getUserTree() {
        // Returns an empty object when the entry file is not XML, so callers always get a non-null
        // result.
        if (this.inspectorEntryFile == null || !(this.inspectorEntryFile instanceof XmlFile)) {
            return new JSONObject();
        }
        Computable<XmlTag> computable = () -> ((XmlFile) this.inspectorEntryFile).getRootTag();
        XmlTag rootTag = ApplicationManager.getApplication().runReadAction(computable);
        if (rootTag == null) {
            return new JSONObject();
        }

        JSONObject tree = new JSONObject();
        tree.put(TYPE_FIELD, TYPE_FIELD_ROOT);
        JSONArray array = new JSONArray();

        JSONObject object = getTag(rootTag);
        // The root tag's "xmlns:ohos" declaration is stored under its local name "ohos"; this
        // drops it so it is not shown as a component attribute.
        object.remove(FILTER_TAG.substring(FILTER_TAG.indexOf(':') + 1));
        array.add(object);
        tree.put(CHILDREN_FIELD, array);
        return tree;
    }

    /**
     * Recursively converts one tag and its subtags. Each attribute becomes a key under its local
     * name, "$type" is the tag name, and "$children" appears only when there are subtags.
     */
    private JSONObject getTag(XmlTag xmlTag) {
        JSONObject tagObject = new JSONObject();
        if (xmlTag == null) {
            return tagObject;
        }
        String tagName = xmlTag.getName();
        // An include whose ohos:layout starts with "$layout:" is replaced by the root node of the
        // referenced layout. The include's own attributes are then laid over it, overwriting keys
        // with the same name, and "$type" and "$children" come from the included root. An include
        // without such a value becomes a bare attribute map with no "$type".
        if (INCLUDE_TAG.equals(tagName)) {
            XmlAttribute attribute = xmlTag.getAttribute(LAYOUT_ATTRIBUTE);
            String layoutName = Optional.ofNullable(attribute)
                .map(XmlAttribute::getValue)
                .orElse(null);
            if (layoutName != null && layoutName.startsWith(LAYOUT_PREFIX)) {
                // A name whose file cannot be found yields an empty node rather than falling back
                // to the include's attributes.
                if (invalidLayoutName(layoutName)) {
                    return tagObject;
                }
                // Stores the name only so getLayOutElement can read it back; the object is then
                // replaced by the included root.
                tagObject.put(LAYOUT_ATTRIBUTE, layoutName);
                tagObject = getLayOutElement(tagObject);
                if (tagObject.isEmpty()) {
                    return tagObject;
                }
            }
        }
        Computable<XmlAttribute[]> xmlAttributeComputable = xmlTag::getAttributes;
        XmlAttribute[] attributes = ApplicationManager.getApplication().runReadAction(xmlAttributeComputable);
        for (XmlAttribute attribute : attributes) {
            Computable<String> computable = attribute::getValue;
            String attributeValue = ApplicationManager.getApplication().runReadAction(computable);
            tagObject.put(attribute.getLocalName(), attributeValue);
        }
        // Returns before adding "$type" and walking subtags, so an include contributes no "$type"
        // of its own and none of its nested tags.
        if (INCLUDE_TAG.equals(tagName)) {
            return tagObject;
        }
        tagObject.put(TYPE_FIELD, xmlTag.getName());

        JSONArray children = new JSONArray();
        Computable<XmlTag[]> computable = xmlTag::getSubTags;
        for (XmlTag tag : ApplicationManager.getApplication().runReadAction(computable)) {
            children.add(getTag(tag));
        }

        if (!children.isEmpty()) {
            tagObject.put(CHILDREN_FIELD, children);
        }

        return tagObject;
    }

    /**
     * Reads the first entry of the layout tree's "$children", which getLayoutTree fills with the
     * included file's root node. Returns an empty object when the file or its root tag is missing,
     * or when the entry cannot be cast to a JSON object.
     */
    private JSONObject getLayOutElement(JSONObject tagObject) {
        JSONObject tmpObject = new JSONObject();
        try {
            JSONArray array = getLayoutTree(tagObject.getString(LAYOUT_ATTRIBUTE)).getJSONArray(CHILDREN_FIELD);
            if (array != null && array.size() > 0) {
                tmpObject = array.getJSONObject(0);
            }
            if (tmpObject != null) {
                return tmpObject;
            }
        } catch (ClassCastException e) {
            LOG.warn("JSONObject parsing error." + e.getMessage());
            return tmpObject;
        }
        return new JSONObject();
    }

    /**
     * Builds a one-child tree with getTag, so includes inside the included layout are expanded
     * too, each resolved against the entry file's directory.
     */
    private JSONObject getLayoutTree(String layoutName) {
        JSONObject tree = new JSONObject();
        VirtualFile virtualFile = layoutName == null ? null : findLayoutFile(layoutName);
        if (virtualFile == null) {
            return tree;
        }
        Computable<XmlTag> computable = () -> {
            PsiFile psiFile = PsiManager.getInstance(this.project).findFile(virtualFile);
            return psiFile instanceof XmlFile ? ((XmlFile) psiFile).getRootTag() : null;
        };
        XmlTag rootTag = ApplicationManager.getApplication().runReadAction(computable);
        if (rootTag == null) {
            return tree;
        }
        JSONArray array = new JSONArray();
        array.add(getTag(rootTag));
        tree.put(CHILDREN_FIELD, array);
        return tree;
    }

    /**
     * Check if layout is invalid.
     *
     * @param layoutName the layout name to be checked.
     * @return whether the layout is invalid.
     */
    private boolean invalidLayoutName(String layoutName) {
        // A missing parent directory counts as invalid, because findLayoutFile resolves names
        // relative to that directory.
        if (this.inspectorEntryFile.getParent() == null) {
            return true;
        }
        VirtualFile virtualFile = findLayoutFile(layoutName);
        if (virtualFile == null) {
            LOG.warn("Layout name in include tag is wrong.");
            return true;
        }
        return false;
    }

    private VirtualFile findLayoutFile(String layoutName) {
        PsiDirectory parent = this.inspectorEntryFile.getParent();
        if (parent == null) {
            return null;
        }
        // Builds "<entry dir>/<name>.xml" after removing "$layout:"; for example,
        // "$layout:title_bar" becomes ".../title_bar.xml" beside the entry file.
        String includeFile = String.join("/", parent.getVirtualFile().getCanonicalPath(),
            (layoutName.replace(LAYOUT_PREFIX, "").concat(XML_FILE_SUFFIX)));
        return LocalFileSystem.getInstance().findFileByPath(includeFile);
    }

    @Override
    public Optional<PsiElement> getSelectedElementAtCaret(PsiElement psiElement) {
        PsiElement selectedPsiElement = psiElement;
        while (selectedPsiElement != null && !(selectedPsiElement instanceof XmlTag)) {
            selectedPsiElement = selectedPsiElement.getParent();
        }
        return Optional.ofNullable(selectedPsiElement);
    }

    @Override
    public void highlightComponent(JSONObject jsonObject) {
        // The request must carry both "index" and "isNeedOpenFile"; if either is missing, nothing
        // is highlighted and no attributes are sent.
        if (jsonObject == null) {
            return;
        }
        this.lastSelectedElement = jsonObject;
        String index = jsonObject.getString(COMMAND_ARG_INDEX);
        Boolean isNeedOpenFile = jsonObject.getBoolean(COMMAND_ARG_OPEN_FILE);
        if (index == null || isNeedOpenFile == null) {
            return;
        }
        Optional<XmlTag> element = getSelectedElementInXml(index, isNeedOpenFile);
        // When the index cannot be resolved, the attribute panel is still updated, with every
        // attribute marked uneditable.
        if (element.isEmpty()) {
            if (isNeedOpenFile) {
                LOG.info("Cannot open the file caused by the invalid file path.");
            }
            sendAllAttributesUnEditable();
            return;
        }
        XmlTag xmlTag = element.get();
        // Attribute info is sent before the tag is highlighted in the editor.
        findAttributesInfo(xmlTag);
        highLightElement(xmlTag, isNeedOpenFile);
    }

    @Override
    public void editCode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String index = jsonObject.getString(COMMAND_ARG_INDEX);
        ArrayList<JSONObject> attributes = new ArrayList<>();
        try {
            if (JSON.parseArray(jsonObject.get(COMMAND_ARG_ATTRIBUTES).toString(), JSONObject.class)
                instanceof ArrayList) {
                attributes = (ArrayList<JSONObject>) JSON.parseArray(
                    jsonObject.get(COMMAND_ARG_ATTRIBUTES).toString(), JSONObject.class);
            }
        } catch (JSONException e) {
            LOG.warn("Got exception when parsing attributes, exception: " + e.getMessage());
        }
        // Resolves with file opening enabled, so the edit can go ahead even when the entry file is
        // not the one currently shown.
        Optional<XmlTag> element = getSelectedElementInXml(index, true);
        if (element.isEmpty()) {
            return;
        }
        // The operator is built over the entry file, while the tag may come from the editor's
        // file; getSelectedElementInXml only keeps the editor's file when it is equivalent to the
        // entry file.
        XmlFileOperator xmlFileParser = new XmlFileOperator(this.project, this.inspectorEntryFile);
        xmlFileParser.editAttribute(element.get(), attributes);
    }

    /**
     * Reads the selected editor on the event dispatch thread and blocks until done; the atomic
     * reference carries the result out of the lambda.
     */
    private Editor getSelectedTextEditor() {
        AtomicReference<Editor> editor = new AtomicReference<>();
        ApplicationManager.getApplication().invokeAndWait(() -> {
            editor.set(FileEditorManager.getInstance(project).getSelectedTextEditor());
        });
        return editor.get();
    }

    /**
     * get the element of selected element in Xml.
     *
     * @param index the selected element index.
     * @param isOpenFile whether to open the inspector file.
     * @return the corresponding XmlTag element or empty.
     */
    private Optional<XmlTag> getSelectedElementInXml(String index, boolean isOpenFile) {
        // Uses the focused editor's file when it is the same as the entry file. Otherwise it falls
        // back to finding the entry file by path, opening it if isOpenFile is set.
        Editor editor = getSelectedTextEditor();
        Optional<PsiFile> psiFile = ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) () -> {
            return getCurrentPsiFile(editor);
        });
        if (psiFile.isEmpty() || !isInspectorFile(psiFile.get())) {
            psiFile = Optional.ofNullable(this.inspectorEntryFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .flatMap(f -> findAndOpenInspectorFile(f, isOpenFile));
            if (psiFile.isEmpty()) {
                return Optional.empty();
            }
        }
        XmlFileOperator xmlFileParser = new XmlFileOperator(this.project, psiFile.get());
        // For example, "0-2-1-" splits to ["0","2","1"], since Java drops trailing empty parts.
        // The search then starts at position 1, so "0" matches the root tag, and then child 2 and
        // its child 1 are taken.
        String[] indexList = index.split(XML_ELEMENT_INDEX_SEPARATOR);
        if (indexList.length > 0 && XML_ELEMENT_INDEX_PREFIX.equals(indexList[0])) {
            return ApplicationManager.getApplication()
                .runReadAction((Computable<Optional<XmlTag>>) ()
                    -> xmlFileParser.findElementByIndex(xmlFileParser.getRootTag(),
                    1, indexList));
        }
        return Optional.empty();
    }

    private boolean isInspectorFile(PsiFile psiFile) {
        return PsiManager.getInstance(project).areElementsEquivalent(psiFile, this.inspectorEntryFile);
    }

    /**
     * Get index of selected element in TextEditor.
     *
     * @param psiFile the xml file.
     * @param selectedElement the element in current editor.
     * @return current element index.
     */
    @Override
    public String calElementFilePathAndLine(PsiFile psiFile, PsiElement selectedElement) {
        // Needs a selected editor with a PSI file, but computes the index from the psiFile
        // argument, not from the editor's file.
        Editor editor = getSelectedTextEditor();
        Optional<PsiFile> psiFileOptional = ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>) () -> {
            return getCurrentPsiFile(editor);
        });
        if (psiFileOptional.isEmpty()) {
            return "";
        }

        // Starts the search at the document's top-level tag, so the root's index is "0".
        Optional<PsiElement> psiElementOptional = getXmlRootChildElement(psiFile);
        if (psiElementOptional.isEmpty()) {
            return "";
        }
        PsiElement rootElement = psiElementOptional.get();
        // calculate index in xml file
        return calIndexOfElement(rootElement, selectedElement);
    }

    @Override
    public boolean isMultiElementsInSameLine(PsiFile psiFile, PsiElement psiElement, int nums) {
        return false;
    }

    private Optional<PsiFile> getCurrentPsiFile(Editor editor) {
        if (editor == null) {
            LOG.warn("No text editor selected");
            return Optional.empty();
        }
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (psiFile == null) {
            LOG.warn("Cannot get current PsiFile");
            return Optional.empty();
        }
        return Optional.of(psiFile);
    }

    /**
     * The file's first child holds the document parts; this scans its children in sibling order
     * and returns the first XmlTag, skipping prolog, comments and whitespace.
     */
    private Optional<PsiElement> getXmlRootChildElement(PsiFile psiFile) {
        PsiElement rootElement = psiFile.getFirstChild();
        if (rootElement == null) {
            return Optional.empty();
        }
        rootElement = rootElement.getFirstChild();
        do {
            if (!(rootElement instanceof PsiWhiteSpace) && rootElement instanceof XmlTag) {
                return Optional.of(rootElement);
            }
            rootElement = rootElement.getNextSibling();
        } while (rootElement != null);
        return Optional.empty();
    }

    /**
     * Start to get index.
     *
     * @param rootElement the root element in XmlFile.
     * @param targetElement the target element.
     * @return element index.
     */
    private String calIndexOfElement(@NotNull PsiElement rootElement, @NotNull PsiElement targetElement) {
        // Seeds the path with "0" for the root; deepFirstSearch appends child positions below it.
        List<String> index = new ArrayList<>();
        index.add(XML_ELEMENT_INDEX_PREFIX);
        return deepFirstSearch(rootElement, targetElement, index);
    }

    /**
     * Recursive function to get element's index of an element in current editor.
     *
     * @param root the root element in xml. such as RelativeLayout.
     * @param target the target element, the selected element in current editor.
     * @param index record index of each node.
     * @return index of current element in xml nodes.
     */
    private String deepFirstSearch(@NotNull PsiElement root, @NotNull PsiElement target,
                                   @NotNull List<String> index) {
        // For/if/else type does not support.
        if (!isSupportableType(root)) {
            LOG.warn("Contains for/if/else node, fail to find correct element.");
            return "";
        }
        // Prunes branches that start after the target, because a tag's children cannot start
        // before the tag itself.
        if (root.getTextOffset() > target.getTextOffset()) {
            return "";
        }
        // A match needs an identical text range, so the target must be an XmlTag's own element,
        // not a token inside it.
        if (root.getTextRange().equals(target.getTextRange())) {
            return listToString(index);
        }
        // Counts only XmlTag children, so text, whitespace and attribute elements do not shift
        // positions. For example, the second child tag of the root gives "0-1-".
        int countChild = 0;
        List<String> updateIndex = new ArrayList<>(index);
        for (int i = 0; i < root.getChildren().length; i++) {
            PsiElement element = root.getChildren()[i];
            if (element instanceof XmlTag) {
                updateIndex.add(String.valueOf(countChild));
                String result = deepFirstSearch(element, target, updateIndex);
                if (!"".equals(result)) {
                    return result;
                }
                // Removes the failed branch's position before trying the next sibling, so the
                // shared path list only ever holds the current route.
                updateIndex.remove(updateIndex.size() - 1);
                countChild++;
            }
        }
        return "";
    }

    private boolean isSupportableType(@NotNull PsiElement rootElement) {
        // Elements with no children are always accepted.
        if (rootElement.getChildren().length == 0) {
            return true;
        }
        PsiElement element = rootElement.getFirstChild();
        // Looks two levels down into each child of the element's first child, and rejects the
        // element when that text is one of the listed keywords.
        for (PsiElement child : element.getChildren()) {
            if (child.getFirstChild() != null && child.getFirstChild().getFirstChild() != null) {
                String nodeType = child.getFirstChild().getFirstChild().getText();
                if (UNSUPPORTABLE_TYPE.contains(nodeType)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends a separator after every part, giving "0-1-" for ["0","1"].
     */
    private String listToString(@NotNull List<String> list) {
        StringBuilder result = new StringBuilder();
        for (String listString : list) {
            result.append(listString);
            result.append(XML_ELEMENT_INDEX_SEPARATOR);
        }
        return result.toString();
    }

    @Override
    public ArrayList<AttributeInfo> getAttributeInfo(@NotNull PsiElement psiElement) {
        ArrayList<AttributeInfo> result = new ArrayList<>();

        if (!(psiElement instanceof XmlTag)) {
            return result;
        }
        XmlTag xmlTag = (XmlTag) psiElement;

        // Filter include element.
        if (INCLUDE_TAG_NAME.equals(xmlTag.getName())) {
            this.sendAllAttributesUnEditable();
            return result;
        }

        XmlAttribute[] attributes = xmlTag.getAttributes();
        for (XmlAttribute attribute : attributes) {
            // Values starting with "$" are marked uneditable; a null value counts as editable.
            boolean isEditable = !Optional.ofNullable(attribute.getValue())
                .map(v -> v.startsWith(TOKEN_DOLLAR))
                .orElse(false);
            result.add(new AttributeInfo(attribute.getLocalName(), attribute.getValue(), isEditable));
        }
        return result;
    }

    @Override
    public String getInspectorFilePath(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        String index = jsonObject.getString(COMMAND_ARG_INDEX);
        Boolean isNeedOpenFile = jsonObject.getBoolean(COMMAND_ARG_OPEN_FILE);
        // Returns "" unless both arguments are present and the index resolves to a tag.
        if (index == null || isNeedOpenFile == null) {
            return "";
        }
        Optional<XmlTag> element = getSelectedElementInXml(index, isNeedOpenFile);
        if (element.isEmpty()) {
            return "";
        }
        // Returns the entry file's path even when the tag was found through the editor's file; the
        // two are equivalent at that point.
        return this.inspectorEntryFile.getVirtualFile().getCanonicalPath();
    }

    @Override
    public void sendInspectorSdkPaths() {}

    @Override
    public CommonInspectorProvider.InspectorFileType fileTypeInInspector(String filePath) {
        if (filePath == null) {
            return CommonInspectorProvider.InspectorFileType.NOT_PREVIEW_FILE;
        }
        Path currentFile = Path.of(filePath);
        if (this.inspectorEntryFile == null) {
            return CommonInspectorProvider.InspectorFileType.NOT_PREVIEW_FILE;
        }
        // Only an exact canonical-path match with the entry file counts as inside the preview
        // page; any other file, including a file that the entry includes, is NOT_PREVIEW_FILE.
        if (Path.of(this.inspectorEntryFile.getVirtualFile().getCanonicalPath()).equals(currentFile)) {
            return CommonInspectorProvider.InspectorFileType.INSIDE_PREVIEW_PAGE;
        }
        return CommonInspectorProvider.InspectorFileType.NOT_PREVIEW_FILE;
    }

    @Override
    public Optional<ComponentDescriptor> convertComponentObject(JSONObject jsonObject) {
        // Always empty: XML nodes are not turned into component descriptors.
        return Optional.empty();
    }

    static {
        // Keywords whose presence, as matched by isSupportableType, makes index calculation return
        // "".
        UNSUPPORTABLE_TYPE.add("if");
        UNSUPPORTABLE_TYPE.add("elif");
        UNSUPPORTABLE_TYPE.add("else");
        UNSUPPORTABLE_TYPE.add("show");
        UNSUPPORTABLE_TYPE.add("for");
    }
}
