/*
 * Ties one place node and one account to a sorted list of dates, and converts that link to and
 * from tagged elements. read requires the expected element name and parsable place and account
 * attributes, then reads epoch-day numbers; write emits the reverse once both are set. parseDates
 * turns typed text into sorted dates, or into null after reporting the first bad one.
 */
package app.tree;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DateRecord {

    private final List<LocalDate> dates = new ArrayList<>();
    private final Session context;
    private Account sf;
    private TreeNode3 ft;

    public DateRecord(Session context) {
        this.context = context;
    }

    public TreeNode3 getPlace() {
        return ft;
    }

    public Account getCategory() {
        return sf;
    }

    /**
     * Null is ignored, so a place cannot be cleared once set; setCategory behaves the same way.
     */
    public void setPlace(TreeNode3 ft) {
        if (ft != null) this.ft = ft;
    }

    public void setCategory(Account sf) {
        if (sf != null) this.sf = sf;
    }

    public static DateRecord read(Node node, Session context) {
        if (!(labels[2]).equals(node.getNodeName())) return null;

        DateRecord newRecord = new DateRecord(context);

        try {
            String str = node.getAttribute(labels[1]);
            // A missing or unparsable place or account makes read return null, never a partial
            // record.
            if (str == null) return null;

            TreeNode3 ft = AttributeParser.parseNode(context, str);
            if (ft == null) return null;
            newRecord.setPlace(ft);

            str = node.getAttribute(labels[3]);
            if (str == null) return null;

            Account sf = AttributeParser.parseAccount(str);
            if (sf == null) return null;
            newRecord.setCategory(sf);

            str = node.getAttribute(labels[4]);
            // A missing or empty dates attribute still gives a valid record with no dates.
            if (str == null || str.isEmpty()) return newRecord;

            for (String day : Splitter.splitWords(str)) {
                try {
                    // Each token counts days from 1970-01-01, so 0 gives 1970-01-01 and 31 gives
                    // 1970-02-01; the inner catch skips a bad token without failing the record.
                    long days = Long.parseLong(day);
                    LocalDate ld = LocalDate.ofEpochDay(days);
                    newRecord.getDates().add(ld);
                } catch (Exception e) {
                }
            }
            Collections.sort(newRecord.getDates());
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
        return newRecord;
    }

    public void write(TagWriter writer, boolean encrypt) {
        if (ft == null || sf == null) {
            return;
        }

        writer.startObject(labels[0]);
        writer.writeAttribute(labels[5], ft.formatName(encrypt));
        writer.writeAttribute(labels[6], sf.toKey());

        StringBuilder sb = new StringBuilder();
        // Dates are written as epoch days, each followed by a space, so 1970-01-03 and 1970-01-05
        // give "2 4 ".
        for (LocalDate ld : dates) {
            sb.append(ld.toEpochDay()).append(" ");
        }
        writer.writeAttribute(labels[7], sb.toString());
        writer.closeObject(labels[2]);
    }

    /**
     * Returns the live list, so changes a caller makes appear in the next write.
     */
    public List<LocalDate> getDates() {
        return dates;
    }

    public static ArrayList<LocalDate> parseDates(Session context, String datesStr) {
        ArrayList<LocalDate> dates;

        dates = new ArrayList<>();
        boolean succeeded = true;
        DateTimeFormatter formatter = Messages.dateFormatter;
        // The first token that the shared formatter rejects is reported, ends the loop and turns
        // the result into null, so callers never get a partial list; empty input gives an empty
        // list.
        for (String dateStr : tokenize(datesStr)) {
            LocalDate ld = null;
            try {
                ld = LocalDate.parse(dateStr, formatter);
            } catch (Exception e) {
                ErrorDialogs.reportExceptionFrom(context, Messages.dateParseErrorText(), e);
                succeeded = false;
            }
            if (!succeeded) {
                break;
            }
            dates.add(ld);
        }
        if (succeeded) {
            Collections.sort(dates);
        } else {
            dates = null;
        }
        return dates;
    }

    private static ArrayList<String> tokenize(String datesAndSeps) {

        ArrayList<String> dates = new ArrayList<>();

        String nextDate = "";
        // Digits and dots build a token and any other char ends one, so "1.2.2020, 3.4.2020" gives
        // two tokens, and runs of separators add nothing.
        for (char c : datesAndSeps.toCharArray()) {
            boolean isDigit = Character.isDigit(c);
            if (isDigit || c == '.') {
                nextDate += c;
            } else {
                if (nextDate.length() > 0) {
                    dates.add(nextDate);
                    nextDate = "";
                }
            }
        }
        if (nextDate.length() > 0) {
            dates.add(nextDate);
        }
        return dates;
    }

    private static final String[] labels;

    static {
        var parts = new String[8];
        // The second call starts filling at the index the first call returned, so both data
        // strings share one eight-slot array.
        int count = unpack("", 8, 26, parts, 0);
        unpack("", 6, 74, parts, count);
        labels = parts;
    }

    // Decodes the chunks of data into target from index on; each further chunk is preceded by its length
    private static int unpack(String data, int chunkSize, int key, String[] target, int index) {
        // Starting at -1 lets the increment below land on the first chunk and later step past the
        // length char: with a first size of 3, chars 0 to 2 form the chunk, char 3 holds the next
        // size and that chunk starts at 4.
        int offset = -1;
        while (true) { if (data.isEmpty()) return index;
            offset++;
            char[] chars = data.substring(offset, offset + chunkSize).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 47; break;
                    case 1: mask = 48; break;
                    case 2: mask = 112; break;
                    case 3: mask = 10; break;
                    case 4: mask = 65; break;
                    case 5: mask = 65; break;
                    default: mask = 5; break;
                }
                chars[j] ^= key ^ mask;
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            offset += chunkSize;
            if (offset >= data.length()) {
                return index;
            }
            chunkSize = data.charAt(offset);
        }
    }
}
