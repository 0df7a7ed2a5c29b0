/*
 * Opens a workbook zip and reads its shared-string table first. It then parses each worksheet
 * part, in numeric sheet order, into a block of rows and cells. Cell text comes from inline
 * strings, shared-string indexes, booleans or raw values, and empty cells are not stored. Both
 * static entry points do the same work and return a reader whose block list is filled once.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a spreadsheet workbook (Office Open XML: a zip of XML parts) into {@link Block}s, one per sheet,
 * each row holding the text of its cells.
 */
public class DocumentReader {

    /**
     * Only parts named sheetN.xml directly under xl/worksheets match, and the captured number
     * orders the sheets.
     */
    private static final Pattern SHEET_ENTRY = Pattern.compile("xl/worksheets/sheet(\\d+)\\.xml");

    private final List<Block> blocks = new ArrayList<>();

    private DocumentReader() {
    }

    public static DocumentReader read(File file) throws IOException {
        return parse(file);
    }

    public static DocumentReader parse(File file) throws IOException {
        DocumentReader reader = new DocumentReader();
        try (ZipFile zip = new ZipFile(file)) {
            List<String> shared = readSharedStrings(zip);
            // Keying the TreeMap by sheet number puts sheet10 after sheet2, which plain name order
            // would not.
            TreeMap<Integer, ZipEntry> sheets = new TreeMap<>();
            zip.stream().forEach(entry -> {
                Matcher m = SHEET_ENTRY.matcher(entry.getName());
                if (m.matches())
                    sheets.put(Integer.valueOf(m.group(1)), entry);
            });
            for (ZipEntry entry : sheets.values())
                reader.blocks.add(readSheet(zip, entry, shared));
        }
        return reader;
    }

    public List<Block> getBlocks() {
        // Returns the internal mutable list, not a copy.
        return blocks;
    }

    private static Document load(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded and any DOCTYPE is refused, so a part with a
            // document type declaration fails to load.
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(entry.getName(), e);
        }
    }

    private static List<String> readSharedStrings(ZipFile zip) throws IOException {
        List<String> shared = new ArrayList<>();
        ZipEntry entry = zip.getEntry("xl/sharedStrings.xml");
        // A workbook without shared strings gets an empty table, and every "s" cell then yields no
        // value.
        if (entry == null)
            return shared;
        NodeList items = load(zip, entry).getElementsByTagName("si");
        for (int i = 0; i < items.getLength(); i++)
            shared.add(text((Element) items.item(i)));
        return shared;
    }

    private static Block readSheet(ZipFile zip, ZipEntry entry, List<String> shared) throws IOException {
        Block block = new Block();
        NodeList rows = load(zip, entry).getElementsByTagName("row");
        int rowIndex = -1;
        for (int i = 0; i < rows.getLength(); i++) {
            Element rowElement = (Element) rows.item(i);
            String r = rowElement.getAttribute("r");
            // The r attribute is 1-based, so r="5" gives index 4; a row without r follows the
            // previous one, and the first such row is index 0.
            rowIndex = r.isEmpty() ? rowIndex + 1 : Integer.parseInt(r) - 1;
            Row row = block.row(rowIndex);
            NodeList cells = rowElement.getElementsByTagName("c");
            // Column counting restarts in each row.
            int column = -1;
            for (int j = 0; j < cells.getLength(); j++) {
                Element cell = (Element) cells.item(j);
                String ref = cell.getAttribute("r");
                // A cell without a reference takes the column after the previous cell.
                column = ref.isEmpty() ? column + 1 : columnOf(ref);
                String value = cellValue(cell, shared);
                // Cells with a null or empty value are not stored and stay absent from the row.
                if (value != null && !value.isEmpty())
                    row.setCell(column, value);
            }
        }
        return block;
    }

    private static String cellValue(Element cell, List<String> shared) {
        String type = cell.getAttribute("t");
        if ("inlineStr".equals(type)) {
            NodeList is = cell.getElementsByTagName("is");
            // An inline string takes the text of its first is element, or null when there is none.
            return is.getLength() == 0 ? null : text((Element) is.item(0));
        }
        NodeList v = cell.getElementsByTagName("v");
        if (v.getLength() == 0)
            return null;
        String value = v.item(0).getTextContent();
        if ("s".equals(type)) {
            int index = Integer.parseInt(value.trim());
            // A shared index out of range gives null rather than failing.
            return index >= 0 && index < shared.size() ? shared.get(index) : null;
        }
        if ("b".equals(type))
            return "1".equals(value.trim()) ? "TRUE" : "FALSE";
        // Any other cell type is returned as the raw text of its v element.
        return value;
    }

    /** The text of all text runs under the element, without phonetic runs. */
    private static String text(Element element) {
        StringBuilder sb = new StringBuilder();
        NodeList runs = element.getElementsByTagName("t");
        for (int i = 0; i < runs.getLength(); i++) {
            org.w3c.dom.Node run = runs.item(i);
            // Runs inside rPh elements are skipped, so only the displayed text is joined.
            if (run.getParentNode() != null && "rPh".equals(run.getParentNode().getNodeName()))
                continue;
            sb.append(run.getTextContent());
        }
        return sb.toString();
    }

    /** The column index (0 based) of a cell reference such as "AB12". */
    private static int columnOf(String ref) {
        int column = 0;
        // Letters are read as base-26 digits with A=1, and the first non-letter stops the loop:
        // for AB12, A gives 1, then B gives 1*26+2 = 28, and subtracting 1 gives 27.
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++)
            column = column * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        return column - 1;
    }
}
