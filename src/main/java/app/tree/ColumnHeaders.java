package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

class ColumnHeaders {

    final ReportBuilder3 owner;
    private final List<String> headers;
    private final BitSet selected;

    private String[] labels;

    private String[] suffixes;

    ColumnHeaders(ReportBuilder3 context) {
        this.owner = context;
        selected = new BitSet();
        headers = new ArrayList<>();

        headers.add(Localizer.localize(strings[3]));
        headers.add(Localizer.localize(strings[2]));

        if (ReportBuilder3.getMode(context) == DisplayMode.ALL) {
            headers.add(Localizer.localizeDefault(strings[5]));
        } else {
            headers.add(Localizer.localize(strings[0]));
        }

        for (Column column : context.model.getPhases()) {
            headers.add(column.getLabel());
        }

        for (int i = 0; i < headers.size(); i++) {
            selected.set(i);
        }

        labels = new String[]{ strings[4], strings[1] };
        suffixes = new String[]{ "", "" };
    }

    boolean isSelected(int index) {
        return selected.get(index);
    }

    int selectedCount() {
        return selected.cardinality();
    }

    String getLabel(int index) {
        try {
            return labels[index];
        } catch (Exception exception) {
            if (labels != null && labels.length > 0) {
                return labels[labels.length - 1];
            }

            return "";
        }
    }

    String getSuffix(int index) {
        try {
            return suffixes[index];
        } catch (Exception exception) {
            if (suffixes != null && suffixes.length > 0) {
                return suffixes[suffixes.length - 1];
            }

            return "";
        }
    }

    public String getHeader(int index) {
        try {
            return headers.get(index);
        } catch (Exception exception) {
            return headers.get(headers.size() - 1);
        }
    }

    ReportCell createRow(int depth, Node2 node, Evaluator evaluator) {
        return new ReportCell(owner, depth, node, evaluator);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int stringsCount = 0;

        // Each packed source is a run of length-prefixed segments; the first segment's length is given here
        String[] encryptedStrings = { "", "" };
        char[] firstLengths = { '\u0003', '\u0002' };
        int[] passKeys = { 52, 124 };
        int[] keys = new int[]{ 124, 80, 93, 86, 87, 78, 34 };

        for (int pass = 0; pass < encryptedStrings.length; pass++) {
            String encryptedString = encryptedStrings[pass];
            int length = encryptedString.length();
            char segmentLength = firstLengths[pass];
            int position = -1;

            while (length > 0) {
                position++;
                char[] chars = encryptedString.substring(position, position + segmentLength).toCharArray();

                int k = 0;
                do {
                    chars[k] ^= keys[k % keys.length] ^ passKeys[pass];
                    k++;
                } while (k < chars.length);

                decoded[stringsCount++] = new String(chars).intern();

                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = encryptedString.charAt(position);
            }
        }

        strings = decoded;
    }

}
