package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RuleStore {
    private final Session owner;
    private final TagRegistry2 defaultGroup;
    private final Map<Topic, TagRegistry2> groups;
    private static final String[] strings;

    public RuleStore(Session session) {
        this.owner = session;
        this.defaultGroup = new TagRegistry2(session);
        this.groups = new HashMap<>();
    }

    public void add(Filter t) {
        defaultGroup.register(t);
    }

    public void add(Topic b, Filter t) {
        if (b == null) {
            add(t);
            return;
        }

        TagRegistry2 r = groups.get(b);
        if (r == null) {
            r = new TagRegistry2(owner);
            groups.put(b, r);
        }

        r.register(t);
    }

    public Collection<Filter> getDefaultItems() {
        return defaultGroup.getActiveTags();
    }

    public Collection<Filter> getItems(Topic b) {
        TagRegistry2 registry = groups.get(b);

        if (registry == null) {
            return Collections.emptyList();
        }

        return registry.getActiveTags();
    }

    public Filter find(String name) {
        return defaultGroup.findTag(name);
    }

    public Filter find(Topic b, String name) {
        if (b == null) {
            return find(name);
        }

        TagRegistry2 registry = groups.get(b);

        if (registry == null) {
            return null;
        }

        return registry.findTag(name);
    }

    public Collection<Topic> getKeys() {
        return groups.keySet();
    }

    public void write(TagWriter writer) {
        writer.startObject(strings[7]);
        int[] flags = ControlFlow.flags();

        Collection<Filter> defaults = this.getDefaultItems();
        if (!defaults.isEmpty()) {
            writer.startObject(strings[2]);
            for (Filter b : defaults) {
                b.save(writer);
                if (flags != null) {
                    break;
                }
            }
            // left open when the loop was cut short
            if (flags == null) {
                writer.closeObject(strings[2]);
            }
        }

        for (Map.Entry<Topic, TagRegistry2> entry : groups.entrySet()) {
            Topic b = entry.getKey();
            Collection<Filter> data = entry.getValue().getActiveTags();

            writer.startObject(strings[11]);
            writer.writeAttribute(strings[4], b.getName());
            if (flags != null) {
                return;
            }
            for (Filter tema : data) {
                tema.save(writer);
            }
            writer.closeObject(strings[11]);
        }

        writer.closeObject(strings[7]);
    }

    public void read(Node data) {
        int[] flags = ControlFlow.flags();
        Node r = data.findElement(strings[9]);
        if (r == null) return;

        Iterable<Node> items;
        Node b = r.findElement(strings[0]);
        if (b != null) {
            items = b.getElementsByName(strings[8]);
            for (Node ano : items) {
                String s = ano.getAttribute(strings[1]);
                if (s != null && (s.length() != 0 || flags != null)) {
                    Filter t = new Filter(s, owner);
                    add(t);
                    t.load(ano);
                    if (flags != null) break;
                }
            }
        }
        items = r.getElementsByName(strings[6]);

        for (Node ano : items) {
            String name = ano.getAttributeOrDefault(strings[3], "");

            Topic topic = owner.lookupEntry(name);
            if (topic == null && flags == null) continue;

            items = ano.getElementsByName(strings[5]);
            for (Node ava : items) {
                String s = ava.getAttribute(strings[10]);
                if (s == null || (s.length() == 0 && flags == null)) continue;

                Filter t = new Filter(s, owner);
                add(topic, t);
                t.load(ava);
                if (flags != null) break;
            }
            if (flags != null) return;
        }
    }

    static {
        String[] decoded = new String[12];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = '\n';
        int index = -1;
        outer:
        while (sourceLength > 0) {
            int key = 95;
            index++;
            String chunk = source.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 62;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < charCount);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            continue outer;
                        }
                        // switch to the second source
                        source = "";
                        sourceLength = source.length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 56;
                index++;
                chunk = source.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
