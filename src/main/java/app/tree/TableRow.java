package app.tree;

/**
 * Represents a single row in a reference table.
 *
 * <p>Each row encodes a field by {@code (name, fieldName, flag, count)}. The
 * field value itself is not stored here; it is resolved on demand from a
 * session.
 */
public class TableRow {

    /** Name of the topic that owns this field. */
    final String name;
    /** Name of the field within the topic. */
    final String fieldName;
    /** Flag character, stored in upper case. */
    final char flag;
    /** Numeric count value. */
    final int count;

    /**
     * Constructs an immutable table row.
     *
     * @param name        topic name
     * @param fieldName  item name
     * @param flag        flag character
     * @param count       integer count value
     */
    TableRow(String name, String fieldName, char flag, int count) {
        this.name = name;
        this.fieldName = fieldName;
        this.flag = Character.toUpperCase(flag);
        this.count = count;
    }

    /**
     * Resolves the topic this row refers to from the given session.
     *
     * @param session Session to look the topic up in
     * @return the matching topic, or null if not found
     */
    public Topic resolveSection(Session session) {
        return session.lookupEntry(name);
    }

    /**
     * Resolves the field node from the session.
     *
     * @param session Session to look the topic up in
     * @return the node for this field, or null if the topic is not found
     */
    public Node3 resolveItem(Session session) {
        Topic topicStruct = resolveSection(session);
        if (topicStruct == null) {
            return null;
        }
        Node3 item = topicStruct.getEntry(fieldName);
        return item;
    }

    /**
     * Returns the flag character.
     *
     * @return uppercase flag character
     */
    public char getFlag() {
        return flag;
    }

    /**
     * Returns the numeric count value.
     *
     * @return the count value
     */
    public int getCount() {
        return count;
    }

}
