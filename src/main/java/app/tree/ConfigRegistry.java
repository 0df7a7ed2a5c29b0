/*
 * Keeps one process-wide map of merged ConfigSections, filled from a registry file that lists
 * config documents. load checks the file and its suffix, and parseFile walks the registry's
 * context and entry elements. For each entry it builds an alias table with readAliases and
 * splitHeader, opens the referenced document through ConfigFile.open, and hands it to register.
 * register copies each section's names, targets, lists and level maps into the shared map. The
 * static getters answer lookups from that map, and because it only grows, loading several files
 * merges their contents.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigRegistry {

    /**
     * Ignores null silently and shows a message for a missing, non-file or unreadable path. It
     * parses only files whose name ends with the registry suffix, compared with case kept as is,
     * whereas ConfigFile.open lower-cases the name first.
     */
    public static void load(File file) {
        if (file == null)
            return;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            ErrorDialogs.showFileMessage(keyNames[0], file);
            return;
        }
        String name = file.getName();
        if (keyNames[8] != null && name.endsWith(keyNames[8])) {
            parseFile(file);
        }
    }

    /**
     * An exception anywhere in the walk stops the remaining entries and is reported by type.
     * Entries registered before it stay registered.
     */
    private static void parseFile(File file) {
        int[] sentinel = Node3.getSentinel();
        try {
            Node rootNode = ConfigLoader.loadFile(file);
            if (rootNode == null)
                return;

            List<Node> contextNodes = rootNode.getElementsByName(keyNames[7]);
            for (Node contextNode : contextNodes) {
                if (sentinel != null)
                    break;
                for (Node configNode : contextNode.getElementsByName(keyNames[4])) {
                    // Entries flagged with the skip attribute are passed over; the flag defaults
                    // to false when absent. Entries without an id or a path are passed over too.
                    boolean skip = configNode.getBoolean(keyNames[6], false);
                    if (sentinel != null)
                        continue;
                    if (skip && sentinel == null)
                        continue;
                    String id = getChildText(configNode, keyNames[9]);
                    if (id == null)
                        continue;
                    if (id.isEmpty() && sentinel == null)
                        continue;
                    String label = getChildText(configNode, keyNames[2]);
                    if (label == null) {
                        label = "";
                    }
                    Table<String, String[]> aliases = readAliases(configNode);
                    String relativePath = getChildText(configNode, keyNames[1]);
                    if (relativePath == null)
                        continue;
                    if (relativePath.isEmpty() && sentinel == null)
                        continue;
                    // The path is resolved against the registry file's own directory, not the
                    // working directory.
                    File targetFile = new File(file.getParentFile(), relativePath);
                    // open returns null for an unreadable target, and register then does nothing,
                    // so that entry adds no sections and the walk goes on.
                    ConfigFile configFile = ConfigFile.open(targetFile, aliases);
                    register(id, label, configFile);
                    if (sentinel != null) {
                        break;
                    }
                }
                if (sentinel != null) {
                    return;
                }
            }
        } catch (IOException e) {
            ErrorDialogs.reportException(keyNames[4], e);
        } catch (ParseException2 e) {
            ErrorDialogs.reportError(keyNames[4], e);
        } catch (Exception e) {
            ErrorDialogs.reportError(keyNames[4], (Throwable) e);
        }
    }

    /**
     * Builds the alias table for one entry: each alias element names the alias in an attribute and
     * holds "[name] target" text. An alias with a missing or empty attribute, or whose text lacks
     * either part, is dropped.
     */
    private static Table<String, String[]> readAliases(Node parent) {
        Table<String, String[]> aliases = new Table<>();
        int[] sentinel = Node3.getSentinel();
        for (Node aliasNode : parent.getElementsByName(keyNames[5])) {
            String alias = aliasNode.getAttribute(keyNames[3]);
            if (alias == null)
                continue;
            if (alias.isEmpty() && sentinel == null)
                continue;
            String[] headers = splitHeader(aliasNode.getValue());
            if (!headers[0].isEmpty() && !headers[1].isEmpty()) {
                aliases.put(alias, headers);
            }
            if (sentinel != null) {
                break;
            }
        }
        return aliases;
    }

    private static String getChildText(Node node, String key) {
        return node.findElement(key).getValue();
    }

    /**
     * Splits "[name] target" into {name, target}. Example: "  [Alpha]  Beta " trims to "[Alpha]
     * Beta", with ']' at index 6, giving {"Alpha","Beta"}. Text without a leading '[' gives {"",
     * text}. Empty text throws at charAt and leaves {"", ""}, while a missing ']' throws at
     * substring and leaves {"", text}. readAliases discards all these cases, since one part is
     * empty.
     */
    private static String[] splitHeader(String header) {
        header = header.trim();
        String[] parts = new String[2];
        parts[0] = "";
        parts[1] = header;
        try {
            if (header.charAt(0) != '[')
                return parts;
            int i = header.indexOf(']');
            parts[0] = header.substring(1, i).trim();
            parts[1] = header.substring(i + 1).trim();
        } catch (Exception e) {
        }
        return parts;
    }

    /**
     * Shared by every caller for the whole run; register is its only writer.
     */
    private static final Map<String, ConfigSection> sections;

    /**
     * Merges through ConfigSection.addAll, so a name already present (compared ignoring case)
     * keeps its first target and gains the new items. A name whose list is empty in the file adds
     * nothing, not even the name itself.
     */
    public static void register(String id, String label, ConfigFile file) {
        int[] sentinel = Node3.getSentinel();
        if (file == null)
            return;
        for (String section : file.getSectionNames()) {
            ConfigSection bag = sections.get(section);
            if (bag == null) {
                bag = new ConfigSection();
                sections.put(section, bag);
            }
            for (String key : file.getKeys(section)) {
                bag.addAll(key, file.getValue(section, key), file.getListItems(section, key),
                        file.getMappings(section, key));
                if (sentinel != null)
                    break;
            }
            if (sentinel != null)
                break;
        }
    }

    /**
     * Any failure, including an unknown section, yields an empty list; otherwise the section's
     * live names list is returned.
     */
    public static List<String> getKeys(String section) {
        try {
            return sections.get(section).getNames();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Null or empty arguments and unknown sections all give "" rather than null.
     */
    public static String getValue(String section, String key) {
        try {
            if (section == null || section.isEmpty())
                return "";
            if (key == null || key.isEmpty())
                return "";
            return sections.get(section).getTarget(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static List<String> getValues(String section, String key) {
        try {
            if (section == null || section.isEmpty())
                return Collections.emptyList();
            // An empty key lists the section's names instead of one name's items.
            if (key == null || key.isEmpty())
                return getKeys(section);
            return sections.get(section).getListItems(key);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static boolean hasSection(String section) {
        ConfigSection bag = sections.get(section);
        return bag != null;
    }

    /**
     * Returns null for an unknown section, unlike the other getters.
     */
    public static ConfigSection getSection(String section) {
        return sections.get(section);
    }

    /**
     * Registry element and attribute names plus message texts, read by index above and filled once
     * at class load together with sections.
     */
    private static final String[] keyNames;

    static {
        // decodes the packed string table, block by block
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int pos = -1;
        int key = 79;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 4;
            pos = -1;
            key = 98;
            lastBlock = true;
        }
        keyNames = decoded;
        sections = new HashMap<>();
    }

}
