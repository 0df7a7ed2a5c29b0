package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Imports entries from a configuration file into a {@link ProfileStore}.
 */
@SuppressWarnings("all")
public class XmlImporter {
    private final ProfileStore listener;

    /**
     * @param listener the destination model for parsed data
     */
    public XmlImporter(ProfileStore listener) {
        this.listener = listener;
    }

    /**
     * Read and import a configuration file.
     *
     * @param file the file to read
     */
    public void importFile(File file) {
        try {
            IniSection parser = IniParser.parseFileAuto(file);
            IniSection root = parser.findElement(XmlImporter.strings[13]);
            if (root == null) return;
            processRoot(file, root);
        } catch (IOException ex) {
            ErrorDialogs.reportException(XmlImporter.strings[1], ex);
        } catch (ParseException2 ex) {
            ErrorDialogs.reportException(XmlImporter.strings[17], ex);
        } catch (Exception ex) {
            ErrorDialogs.reportError(XmlImporter.strings[17], ex);
        }
    }

    /**
     * Walk the top-level configuration node and dispatch child nodes.
     *
     * @param file the source file (used to resolve relative import paths)
     * @param root the root configuration node
     */
    public void processRoot(File file, Node root) {
        Localizer[] localizers = Localizers.getAll();
        if (root == null) return;
        root.removeAttributes("");
        String defaultDir = file.getName();
        root.removeChildrenExcept(defaultDir,
                XmlImporter.strings[16],
                XmlImporter.strings[0],
                XmlImporter.strings[9],
                XmlImporter.strings[7],
                XmlImporter.strings[14]);
        Iterator<Node> recIt = root.childNodes().iterator();
        while (recIt.hasNext()) {
            Node rec = recIt.next();

            if (rec.getNodeName().equalsIgnoreCase(XmlImporter.strings[11])) {
                AccessFilter filter = new AccessFilter(rec);
                listener.getFilters().add(filter);
            } else if (rec.getNodeName().equalsIgnoreCase(XmlImporter.strings[4])) {
                if (!rec.getBoolean(XmlImporter.strings[6], false) || localizers != null) {
                    String layersStr = rec.getAttribute("");
                    Iterator<Ability> layerIt = (parseLayerList(layersStr).iterator());
                    while (layerIt.hasNext()) {
                        Ability ab = layerIt.next();
                        processLayer(ab, rec);
                        if (localizers != null) break;
                        if (localizers != null) break;
                    }
                    if (localizers != null) continue;
                }
            } else if (rec.getNodeName().equalsIgnoreCase(XmlImporter.strings[8])) {
                String pathName = rec.getValue();
                File pathFile = new File(pathName);
                if (!pathFile.isAbsolute()) {
                    File containerFile = new File(file.getParent(), pathName);
                    pathFile = containerFile;
                }
                listener.addFile(pathFile);
                if (localizers != null) continue;
            } else if (rec.getNodeName().equalsIgnoreCase(XmlImporter.strings[2])) {
                if (rec.hasAttribute("")) {
                    Iterator<String> abilIt = Splitter.split(rec.getAttribute("")).iterator();
                    while (abilIt.hasNext()) {
                        String attrString = abilIt.next();
                        Ability ab = AttributeParser.parseAbility(attrString);
                        listener.addAbility(ab);
                        if (localizers != null) break;
                        if (localizers != null) break;
                    }
                    if (localizers == null) continue;
                }
                // Without the attribute value, all entries are cleared.
                listener.clearAll();
                if (localizers != null) AppLogger.logObjectLine(LogLevel.ERROR, rec);
            } else {
                AppLogger.logObjectLine(LogLevel.ERROR, rec);
            }

            if (localizers != null) break;
        }
    }

    /**
     * Process a single layer node: iterate its matching sub-nodes and
     * register them as items in the ability store.
     *
     * @param ab    the parsed ability for this layer
     * @param layer the layer node
     */
    public void processLayer(Ability ab, Node layer) {
        Localizer[] localizers = Localizers.getAll();
        listener.startAbility(ab);

        Iterator<Node> matIt = layer.getElementsByName(XmlImporter.strings[10]).iterator();
        while (matIt.hasNext()) {
            Node material = matIt.next();

            double scale = material.getDouble("", 0.0);
            String alias = material.getAttribute("");
            Alias hint = Alias.resolve(alias);

            String overrideStr = material.getAttribute("");
            Iterator<Account> acctIt = parseOverrideList(overrideStr).iterator();

            while (acctIt.hasNext()) {
                Account acct = acctIt.next();
                boolean xflag = material.getBoolean(XmlImporter.strings[12], false);

                int[] values = new int[LookupRegistry.size()];
                Arrays.fill(values, -1);

                Iterator<Node> oridIt = material.getElementsByName(XmlImporter.strings[5])
                        .iterator();
                if (localizers != null) break;
                while (oridIt.hasNext()) {
                    Node override = oridIt.next();
                    readOverride(values, override);
                    if (localizers != null) break;
                    if (localizers != null) continue;
                }
                listener.addEntry(ab, acct, scale, hint, values, xflag);

                if (localizers != null) continue;
                if (localizers != null) break;
            }

            if (localizers != null) return;
        }
    }

    /**
     * Read a single override sub-node into the values array.
     *
     * @param values    output: indexed weight values
     * @param component the override node
     */
    public static void readOverride(int[] values, Node component) {
        if (!component.hasAttribute("")
                || !component.hasAttribute(XmlImporter.strings[15])) {
            return;
        }
        String path = component.getAttribute("");
        NamedItem t = AttributeParser.parseColumn(path);
        if (t == null) return;
        float percent = component.getFloat(XmlImporter.strings[3], -1.0f);
        values[t.getIndex()] = (percent < 0) ? -1 : Math.round(100f * percent);
    }

    // ---- Private helpers ----

    private List<Ability> parseLayerList(String attrValue) {
        Localizer[] localizers = Localizers.getAll();
        List<Ability> result = new ArrayList<Ability>();
        Iterator<String> itr = Splitter.split(attrValue).iterator();
        while (itr.hasNext()) {
            String item = itr.next();
            String s = item.trim();
            if (s.length() == 0 && localizers == null) continue;
            Ability l = AttributeParser.parseAbility(s);
            if (l != null)
                result.add(l);
            if (localizers != null) break;
        }
        return result;
    }

    private List<Account> parseOverrideList(String attrValue) {
        Localizer[] localizers = Localizers.getAll();
        List<Account> result = new ArrayList<Account>();
        Iterator<String> itr = Splitter.split(attrValue).iterator();
        while (itr.hasNext()) {
            String item = itr.next();
            String s = item.trim();
            if (s.length() == 0 && localizers == null) continue;
            Account att = Catalog.lookup(s);
            if (att != null)
                result.add(att);
            if (localizers != null) break;
        }
        return result;
    }

    // ---- String constants ----
    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int base = 95;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Each following chunk's length is stored right after the previous chunk
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) break;
            // The second packed string is decoded with its own base value
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            base = 72;
            secondPart = true;
        }
        strings = decoded;
    }
}
