package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FieldScanner
{
    private final ReportContext host;
    private ListWriter2 session;
    private static final String[] lookupStrings;

    // Decodes the lookup strings: two length-prefixed blocks, each chunk XOR-ed with a key and a 7-entry mask table
    static {
        String[] result = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkSize = '\b';
        int pos = -1;
        int key = 81;
        boolean secondBlock = false;
        while (dataLength > 0) {
            pos++;
            String chunk = data.substring(pos, pos + chunkSize);
            char[] chars = chunk.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            result[count++] = new String(chars).intern();
            pos += chunkSize;
            if (pos < dataLength) {
                chunkSize = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkSize = '\u0002';
            pos = -1;
            key = 34;
            secondBlock = true;
        }
        lookupStrings = result;
    }

    public static void execute(ReportContext host)
    {
        if (Compat.check(7)) {
            return;
        }
        new FieldScanner(host).process();
    }

    private FieldScanner(ReportContext host)
    {
        this.host = host;
    }

    private void process()
    {
        IniSection section = host.getConfig();
        String excludedAttributes = null;
        if (section != null) {
            excludedAttributes = section.getAttribute(lookupStrings[0]);
        }
        if ((excludedAttributes == null) || (excludedAttributes.length() == 0)) {
            excludedAttributes = lookupStrings[4];
        }
        List fields = Splitter.split(excludedAttributes.toLowerCase());
        ColumnSet columnSet = new ColumnSet();
        columnSet.setHeaderSpec(new ColumnSpec(TextStyle2.BOLD));
        columnSet.setRowSpec(new ColumnSpec(TextStyle2.PLAIN));
        session = new ListWriter2(host);
        session.reset();
        session.start();
        submitTerms(columnSet, fields);
        RecordSource source = new RecordSource(host);
        List profileNodes = source.getProfiles();
        Iterator prfos = profileNodes.iterator();
        while (prfos.hasNext()) {
            ProfileNode profile = (ProfileNode)prfos.next();
            submitValues(fields, profile);
        }
        session.finish();
        session.reset();
    }

    private void submitTerms(ColumnSet columnSet, List<String> fields)
    {
        List labels = new ArrayList();
        Iterator runner = fields.iterator();
        while (runner.hasNext()) {
            String expr = (String)runner.next();
            labels.add(ConfigReader.resolveAlias(expr));
        }
        session.write(columnSet, labels);
    }

    private void submitValues(List<String> fields, ProfileNode profile)
    {
        TreeNode6 emptyCell = new TreeNode6(TextStyle2.PLAIN, "");

        List columns = new ArrayList();
        Iterator runner = fields.iterator();
        while (runner.hasNext()) {
            String field = (String)runner.next();
            String value = resolveField(field, profile);
            if (value == null) {
                columns.add(emptyCell);
                continue;
            }
            TreeNode6 textCell = new TreeNode6(new TextStyle2(TextStyle2.PLAIN), value);
            columns.add(textCell);
        }
        session.writeRow(columns);
    }

    private String resolveField(String field, ProfileNode profile)
    {
        String result = null;
        switch (field.hashCode()) {
            case 3355:
                if (field.equals(lookupStrings[13]))
                    result = profile.getUniqueId();
            break;
            case 109757538:
                if (field.equals(lookupStrings[7]))
                    result = ProfileNode.formatDuration(profile.getStartTime());
            break;
            case 100571:
                if (field.equals(lookupStrings[5]))
                    result = ProfileNode.formatDuration(profile.getEndTime());
            break;
            case -1326197564:
                if (field.equals(lookupStrings[14]))
                    result = profile.getParentScope().getName();
            break;
            case -976812331:
                if (field.equals(lookupStrings[10])) {
                    List children = profile.getChildren();
                    result = joinAttributes(children);
                }
                break;
            case -1724546052:
                if (field.equals(lookupStrings[2]))
                    result = profile.getNotes();
            break;
            case -896505829:
                if (field.equals(lookupStrings[1])) {
                    TagSet tags = profile.getSubtree();
                    result = joinElements(tags);
                }
                break;
            case -1983070683:
                if (field.equals(lookupStrings[6]))
                    result = profile.getDescription();
            break;
            case -892481550:
                if (field.equals(lookupStrings[12]))
                    result = profile.getStatus().toString();
            break;
            case 950398559:
                if (field.equals(lookupStrings[11]))
                    result = profile.getLabel();
            break;
        }

        return result;
    }

    private String joinAttributes(List<Node2> hierarchy)
    {
        if ((hierarchy == null) || (hierarchy.isEmpty())) {
            return null;
        }
        Iterator runner = hierarchy.iterator();
        StringBuilder result = new StringBuilder();
        while (runner.hasNext()) {
            Node2 ruleTerm = (Node2)runner.next();
            String ruleString = ruleTerm.getName();
            MapNode extraTerm = ruleTerm.getFeature();
            if (extraTerm != null) {
                ruleString = String.format(lookupStrings[3], new Object[] { extraTerm.getModel().getName(), extraTerm.getName() });
            }
            if (result.length() > 0) {
                result.append(lookupStrings[8]);
            }
            result.append(ruleString);
        }

        return result.toString();
    }

    private String joinElements(TagSet hierarchy)
    {
        if ((hierarchy == null) || (hierarchy.isEmpty())) {
            return null;
        }
        Iterator runner = hierarchy.iterator();
        StringBuilder result = new StringBuilder();
        while (runner.hasNext()) {
            Tag tag = (Tag)runner.next();
            if (result.length() > 0) {
                result.append(lookupStrings[9]);
            }
            result.append(tag.getName());
        }
        return result.toString();
    }
}
