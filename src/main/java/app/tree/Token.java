package app.tree;

/**
 * A token of JSON-like text: a bracket, a separator or a scalar value.
 */
public class Token {

    static final int OBJECT_START = 0;
    static final int OBJECT_END = 1;
    static final int ENTRY_SEPARATOR = 2;
    static final int KEY_SEPARATOR = 3;
    static final int ARRAY_START = 4;
    static final int ARRAY_END = 5;
    static final int STRING = 6;
    static final int VALUE = 7;

    final int type;
    private final Object value;

    Token(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public boolean isScalar() {
        return type == STRING || type == VALUE;
    }

    public boolean isKey() {
        return type == STRING;
    }

    public boolean isObjectStart() {
        return type == OBJECT_START;
    }

    public boolean isObjectEnd() {
        return type == OBJECT_END;
    }

    public boolean isArrayStart() {
        return type == ARRAY_START;
    }

    public boolean isArrayEnd() {
        return type == ARRAY_END;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
