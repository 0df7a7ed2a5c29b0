/*
 * Writes a report on a chosen group of sources into a file through TagWriter. export builds the
 * group from sources that carry a looked-up ability and falls back to the registry root, while
 * exportSingle uses one node. Both go through exportWithConfirm, which shows the summary in an
 * OK/Cancel dialog, logs the selected names, asks the session's loader for a target file and
 * writes to it. The file holds a header field, then one record per selected task row with its
 * amounts, then per-entry totals and the combined device level, then metadata with categories and
 * summary properties. Tag names and labels come from the static strings table by position.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter2 {

    private final Session project;
    private final SummaryBuilder summary;
    private final Map<String, String> properties = new HashMap<>();

    /**
     * This is the halfway point between the L4 and L3 weights; lowMidpoint below is the same for
     * L3 and L2.
     */
    public static final float highMidpoint =
        (ApiLevel.L4.getWeight() + ApiLevel.L3.getWeight()) / 2f;

    public static final float lowMidpoint =
        (ApiLevel.L3.getWeight() + ApiLevel.L2.getWeight()) / 2f;

    private static final String[] strings;
    private static final DecimalFormat numberFormat;

    static {
        // Decodes the packed string table: two packed parts, each made of length-prefixed segments.
        String[] values = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 2;
        int position = -1;
        int key = 55;
        boolean secondPart = false;
        // Each pass decodes one segment. position first moves past the length character, the
        // segment is XORed with key and a seven-step mask, and the character after the segment
        // gives the next segment's length. When a part runs out, the loop switches once to the
        // second part with its own starting length and key, then stops.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[i] ^= key ^ mask;
                i++;
            } while (i < chars.length);
            // Slots fill in decoding order, so each index used elsewhere refers to a fixed segment
            // position.
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 4;
            position = -1;
            key = 48;
            secondPart = true;
        }
        strings = values;
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        // The English number instance keeps its default pattern when slot 18 was not filled.
        if (strings[18] != null) numberFormat.applyPattern(strings[18]);
    }

    public static void export(Session session, GraphicsConfiguration configuration) {
        Messages[] decoderTable = Names.getDecoderTable();
        List sources = new ArrayList<>();
        // If no ability is found, no source is added here and the root fallback below is used.
        Ability ability = Session2.getSecondaryStore().findNode(strings[12]);
        if (ability != null)
            for (AuditDetail source : session.getSourceList()) {
                if (source.getAttributes().contains(ability)) {
                    sources.add(source);
                }
                if (decoderTable != null)
                    break;
            }
        Group group = new Group(session.getSourceRegistry(), null);
        // An empty selection still exports: the registry root is added as the only member.
        if (sources.isEmpty()) {
            sources.add(session.getSourceRegistry().getRoot());
        }
        for (AuditDetail source : (List<AuditDetail>) sources) {
            group.setMember(source, true);
            if (decoderTable != null)
                break;
        }
        new ReportExporter2(session).exportWithConfirm(group, configuration);
        // After the export, a fresh four-slot table replaces the decoder table whenever
        // Messages.isActive() is non-zero.
        if (Messages.isActive() != 0)
            Names.setDecoderTable(new Messages[4]);
    }

    public static void exportSingle(AuditDetail node, GraphicsConfiguration configuration) {
        // The session is taken from the node's owner, so the node must have one.
        Session session = node.owner;
        Group group = new Group(session.getSourceRegistry(), null);
        group.setMember(node, true);
        new ReportExporter2(session).exportWithConfirm(group, configuration);
    }

    private ReportExporter2(Session session) {
        this.project = session;
        this.summary = new SummaryBuilder(session);
    }

    private void exportWithConfirm(Group group, GraphicsConfiguration configuration) {
        if (group == null) {
            return;
        }
        // Option type 2 is OK_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE. Any answer
        // other than 0 (OK_OPTION), including closing the dialog, returns before anything is
        // logged or written.
        if (JOptionPane.showConfirmDialog(Messages.parentFor(configuration), this.summary.getText(),
                strings[33], 2, 3, AppEdition.getIcon()) != 0) {
            return;
        }
        // Logging happens before the file is chosen, so a cancelled file choice still leaves the
        // log line.
        logSelectedItems(group);
        chooseFileAndWrite(group, configuration);
    }

    private void chooseFileAndWrite(Group group, GraphicsConfiguration configuration) {
        try {
            Document2 loader = this.project.getLoaderSource();
            File file = loader.resolveFile(this.project, strings[10], configuration);
            if (file != null) {
                writeFile(file, group);
            }
        } catch (IOException e) {
            ErrorDialogs.reportExceptionFrom(this.project, strings[21], e);
        } catch (Exception e) {
            ErrorDialogs.reportError(strings[21], e);
        }
    }

    private void logSelectedItems(Group group) {
        Messages[] decoderTable = Names.getDecoderTable();
        StringBuilder sb = new StringBuilder();
        // Names follow source-list order and are joined by the strings[3] separator, so selecting
        // A and C out of A, B, C gives A, separator, C.
        for (AuditDetail source : this.project.getSourceList()) {
            if (decoderTable != null)
                return;
            if (group.contains(source)) {
                if (sb.length() > 0) {
                    sb.append(strings[3]);
                }
                sb.append(source.getName());
            }
            if (decoderTable != null)
                break;
        }
        AppLogger.logLine(LogLevel.INFO, strings[22] + sb);
    }

    private void writeFile(File file, Group group) {
        TagWriter writer = null;
        try {
            // Order matters here: the header field, the records and then the metadata all nest
            // inside the object opened here and closed by closeObject.
            writer = new TagWriter(file, strings[1], this.project);
            writer.startObject(strings[2]);
            writer.writeField(strings[0], strings[19]);
            writeRecords(writer, group);
            writeMetadata(writer, group);
            writer.closeObject(strings[9]);
            // The success message names the absolute path and is shown only when every write step
            // returned without an exception.
            ErrorDialogs.showInfoMessageFrom(this.project, strings[20], file.getAbsolutePath());
        } catch (IOException e) {
            ErrorDialogs.reportExceptionFrom(this.project, strings[21], e);
        } catch (Exception e) {
            ErrorDialogs.reportError(strings[21], e);
        } finally {
            // If the TagWriter constructor threw, writer is still null, and the exception from
            // close is swallowed by the empty catch.
            try {
                writer.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void writeRecords(TagWriter writer, Group group) {
        List entries = LookupRegistry.getEntries();
        Messages[] decoderTable = Names.getDecoderTable();

        // Totals are indexed by entry.getIndex(), so every entry's index must be below
        // entries.size(). Each slot starts at Amount.ZERO and is merged only with amounts from
        // selected rows.
        Amount[] totals = new Amount[entries.size()];
        Arrays.fill(totals, Amount.ZERO);
        for (TreeNode3 row : this.project.getTaskQueue().getAllItems()) {
            boolean selected = group.contains(row.getTarget());
            if (selected || decoderTable != null) {
                writer.startObject(strings[31]);
                writer.writeField(strings[24], row.getIconKey());
                writer.writeField(strings[36], row.getNodeName());
                writer.writeObject(strings[30], row.getKey());
                for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext(); ) {
                    NamedItem entry = (NamedItem) entryIterator.next();
                    Amount amount = row.getAmountFor(entry);
                    // Empty amounts produce no sub-object and leave the totals unchanged.
                    if (Amount.isEmpty(amount) && decoderTable == null)
                        continue;
                    int index = entry.getIndex();
                    totals[index] = Amount.merge(this.project, totals[index], amount);
                    writer.startObject(strings[25]);
                    writer.writeField(strings[28], entry.getShortName());
                    // When strings[27] is set, it is used as a regular expression and every match
                    // is removed from the amount text.
                    String text = (strings[27] == null ? amount.toString() : amount.toString().replaceAll(strings[27], "")).replaceAll("", "");

                    writer.writeField(strings[5], text);
                    writer.endObject();
                    if (decoderTable != null)
                        break;
                }
                writer.endObject();
                if (decoderTable != null)
                    break;
            }
        }
        // The totals object stays open until the final endObject below, so the device-level object
        // is written inside it.
        writer.startObject(strings[7]);
        for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext(); ) {
            NamedItem entry = (NamedItem) entryIterator.next();
            Amount total = totals[entry.getIndex()];
            // Entries whose merged total is empty are left out of the totals section.
            if (Amount.isEmpty(total) && decoderTable == null)
                continue;
            writer.startObject(strings[26]);
            writer.writeField(strings[6], entry.getShortName());
            String text = (strings[13] == null ? total.toString() : total.toString().replaceAll(strings[13], "")).replaceAll("", "");

            writer.writeField(strings[16], text);
            writer.endObject();
            if (decoderTable != null)
                break;
        }
        // The tally starts at VOID and folds in the level of each selected source with
        // DeviceLevel.combine, in source-list order.
        DeviceLevel tally = DeviceLevel.VOID;
        for (AuditDetail source : this.project.getSourceList()) {
            if (decoderTable != null)
                return;
            if (group.contains(source)) {
                tally = DeviceLevel.combine(tally, source.getLevel());
            }
            if (decoderTable != null)
                break;
        }
        writer.startObject(strings[32]);
        writer.writeObject(strings[34], tally);
        writer.endObject();
        writer.endObject();
    }

    private void writeMetadata(TagWriter writer, Group group) {
        writer.startObject(strings[35]);
        writer.writeObject(strings[8], 2);
        writer.writeObject(strings[23], this.summary.getColumn());
        Messages[] decoderTable = Names.getDecoderTable();
        writer.appendString(strings[29], Compat.currentDate());
        writer.appendString(strings[15], Topic.findLatestMatch());
        writeCategories(writer, this.summary.getColumn(), group);
        // The properties map is an instance field, so repeated calls overwrite the same three keys
        // rather than add new ones. Because it is a HashMap, the order in which the properties are
        // written is not fixed.
        this.properties.put(strings[11], this.summary.getTitle());
        this.properties.put(strings[37], this.summary.getFooter());
        this.properties.put(strings[14], this.summary.getVersion());
        for (String key : this.properties.keySet()) {
            String value = this.properties.get(key);
            if (decoderTable != null)
                return;
            // Null or empty summary values are skipped, so a missing footer writes no entry.
            if ((value == null) || (value.isEmpty()))
                continue;
            writer.appendString(key, value);
            if (decoderTable != null)
                break;
        }
        writer.endObject();
    }

    private void writeCategories(TagWriter writer, Column column, Group group) {
        Messages[] decoderTable = Names.getDecoderTable();
        Map categories = Messages.getCategoryMap();
        // A TreeSet sorts the category names, so categories are written in name order whatever the
        // map's own iteration order.
        TreeSet sortedNames = new TreeSet(categories.keySet());
        for (Iterator nameIterator = sortedNames.iterator(); nameIterator.hasNext(); ) {
            String name = (String) nameIterator.next();
            String topicKey = (String) categories.get(name);
            Topic topic = Topic.find(topicKey);
            if ((topic == null) && (decoderTable == null))
                continue;
            // Only the topic's selectable items are collected, and writeNode writes a node only
            // when its key is in this set.
            Set selectableKeys = new HashSet<>();
            for (Iterator itemIterator = topic.getAllItems().iterator(); itemIterator.hasNext(); ) {
                Node3 item = (Node3) itemIterator.next();
                boolean selectable = item.isSelectable();
                if (decoderTable != null)
                    break;
                if (selectable) {
                    selectableKeys.add(item.getKey());
                }
            }
            Topic entryTopic = this.project.lookupEntry(topicKey);
            // The composite node is built from the session's entry for this topic key together
            // with the group.
            writeCategory(writer, column, name, new CompositeNode(this.project, entryTopic, group), selectableKeys);
            if (decoderTable != null)
                break;
        }
    }

    private void writeCategory(TagWriter writer, Column column, String name, CompositeNode compositeNode,
                               Set<String> selectableKeys) {
        // The root has a null element, so writeNode writes nothing for it and only walks into the
        // items added below.
        TreeNode7 root = new TreeNode7(null);
        Messages[] decoderTable = Names.getDecoderTable();
        Iterator itemIterator = compositeNode.getSourceNode().getItems().iterator();
        while (itemIterator.hasNext()) {
            Node3 item = (Node3) itemIterator.next();
            root.addChild(item);
            if (decoderTable != null)
                return;
        }
        writeNode(writer, name, column, root, compositeNode, selectableKeys);
    }

    private void writeNode(TagWriter writer, String name, Column column, TreeNode7 treeNode,
                           CompositeNode compositeNode, Set<String> selectableKeys) {
        Messages[] decoderTable = Names.getDecoderTable();
        MapNode element = treeNode.getElement();
        // Nodes are written depth-first, each parent before its children, and each as an object
        // named after the category holding its key, percent and note text.
        if ((element != null) && (selectableKeys.contains(element.getKey()))) {
            Cell4 cell = compositeNode.buildSummary((Node3) element, column);
            writer.startObject(name);
            writer.writeField(strings[17], element.getKey());
            int percent = toPercent(cell);
            writer.writeObject(strings[4], percent);
            writer.putText(extractNote(cell));
            writer.endObject();
        }
        for (TreeNode7 child : treeNode.getChildren()) {
            writeNode(writer, name, column, child, compositeNode, selectableKeys);
            if (decoderTable != null)
                break;
        }
    }

    private int toPercent(Cell4 cell) {
        try {
            double value;
            // The secondary cell is used only when the primary is blank. The value is scaled by
            // 100 and rounded, so 0.456 becomes 46.
            if (Cell3.isBlank(cell.getPrimary())) {
                value = cell.getSecondary().getValue();
                if (value >= 0.0D) {
                    return (int) Math.round(value * 100.0D);
                }
            } else {
                value = cell.getPrimary().getValue();
                if (value >= 0.0D) {
                    return (int) Math.round(value * 100.0D);
                }
            }
        } catch (Exception ignored) {
        }
        // Negative values, and any exception such as one from a null cell, give -1.
        return -1;
    }

    private String extractNote(Cell4 cell) {
        try {
            // A non-null primary text is returned even when it is empty. The secondary text is
            // used only when the primary text is null, and only if it is non-empty.
            String text = cell.getPrimary().getText();
            if (text != null) {
                return text;
            }
            Cell3 secondary = cell.getSecondary();
            if (secondary == null) {
                return "";
            }
            text = secondary.getText();
            return (text == null) || (text.isEmpty()) ? "" : text;
        } catch (Exception ignored) {
        }
        // Any exception, such as one from a null primary cell, yields an empty note.
        return "";
    }
}
