/*
 * Wraps a template file with an optional topic and derives a display label and a lower-case kind
 * from the file name.
 */
package app.tree;

import java.io.File;

/** A template recently exported through: its file, its label (the file's name) and kind (its extension). */
class RecentEntry {
    final File file;
    final String label;
    private final Topic topic;

    RecentEntry(File file) {
        this(file, null);
    }

    RecentEntry(File file, Topic topic) {
        this.file = file;
        this.topic = topic;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is cut: "report.tmpl.xml" gives "report.tmpl"; a name whose only
        // dot leads, like ".cfg", keeps its whole name.
        this.label = dot > 0 ? name.substring(0, dot) : name;
    }

    /** The topic the template is about, or null for one that fits every document. */
    Topic getTopic() {
        return topic;
    }

    @Override
    public boolean equals(Object other) {
        // Entries are equal by file alone, the topic ignored, so the same file with another topic
        // counts as a duplicate in a list.
        return other instanceof RecentEntry && ((RecentEntry) other).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    String getKind() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // e.g. "Report.XML" gives "xml"; a name with no extension gives an empty kind.
        return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
    }
}
