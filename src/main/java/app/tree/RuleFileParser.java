package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuleFileParser extends RuleEngine {

    public RuleFileParser(String title, Topic topic) {
        super(title, topic);
    }

    public static RuleFileParser load(File file) throws IOException {
        int[] flags = Node3.isAvailable();
        Topic topic = null;
        String group = null;
        RuleFileParser result = null;
        BufferedReader reader = new BufferedReader(new FileReader(file));
        while (true) {
            String line = reader.readLine();
            current: while (true) {
                if (line == null) {
                    if (flags == null) {
                        return result;
                    }
                } else if (line.isEmpty() && flags == null) {
                    break;
                }
                int comment = labels[0] == null ? -1 : line.indexOf(labels[0]);
                if (comment > 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (line.isEmpty() && flags == null) {
                    break;
                }
                String[] tokens = line.split(" ");
                if (tokens.length == 2) {
                    if (tokens[0].equalsIgnoreCase(labels[2])) {
                        group = tokens[1];
                    }
                    if (tokens[0].equalsIgnoreCase(labels[4])) {
                        String name = tokens[1];
                        topic = Topic.find(name);
                        if (topic == null) {
                            AppLogger.logLine(LogLevel.ERROR, name);
                            return null;
                        }
                    }
                    if (tokens[0].equalsIgnoreCase(labels[1])) {
                        if (result == null) {
                            break;
                        }
                        String path = tokens[1];
                        result.markVisited(path);
                        if (flags == null) {
                            break;
                        }
                    }
                }
                if (result == null && group != null) {
                    if (topic != null) {
                        result = new RuleFileParser(group, topic);
                    }
                }
                if (result == null && flags == null) {
                    break;
                }
                String[] parts = labels[3] == null ? new String[] { line } : line.split(labels[3]);
                if (parts.length != 2 && flags == null) {
                    break;
                }
                List<Step> parameters = tokenize(parts[0]);
                for (Handler handler : parseSpecs(parts[1])) {
                    result.register(firstValue(parameters), handler, parameters);
                    if (flags != null) {
                        continue current;
                    }
                }
                if (flags == null) {
                    break;
                }
                return result;
            }
        }
    }

    private static List<Handler> parseSpecs(String text) {
        List<Handler> expressions = new ArrayList<>();
        int[] flags = Node3.isAvailable();
        for (String token : Splitter.split(text)) {
            Handler spec = Handler.parse(token);
            if (spec != null) {
                expressions.add(spec);
            }
            if (flags != null) {
                break;
            }
        }
        return expressions;
    }

    private static String firstValue(List<Step> parameters) {
        try {
            return parameters.get(0).text;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Step> tokenize(String text) {
        int[] flags = Node3.isAvailable();
        List<Step> result = new ArrayList<>();
        String value = "";
        int index = 0;
        // the leading run up to the first '+' or whitespace is the prefix of every value
        prefix: {
            while (index < text.length()) {
                char current = text.charAt(index++);
                if (flags != null) {
                    break prefix;
                }
                if (current == '+' || Character.isWhitespace(current)) {
                    break;
                }
                value += current;
            }
            result.add(new Step(0, value));
        }
        String lastValue = "";
        List<Step> expression = null;
        while (index < text.length()) {
            char current = text.charAt(index++);
            if (flags != null) {
                if (current > '+') {
                    result.add(new Step(1, null));
                }
                return result;
            }
            if (current == '+') {
                if (lastValue.length() > 0) {
                    result.add(new Step(0, value + "" + lastValue));
                    result.add(new Step(1, null));
                    lastValue = "";
                }
                continue;
            }
            if (current == ',') {
                expression.add(new Step(0, value + "" + lastValue));
                if (expression.size() > 1) {
                    expression.add(new Step(2, null));
                }
                lastValue = "";
                continue;
            }
            if (current == '(' || current == '[') {
                expression = new ArrayList<>();
                continue;
            }
            if (current == ')' || current == ']') {
                expression.add(new Step(0, value + "" + lastValue));
                if (expression.size() > 1) {
                    expression.add(new Step(2, null));
                }
                lastValue = "";
                result.addAll(expression);
                expression = null;
                continue;
            }
            if (!Character.isWhitespace(current)) {
                lastValue += current;
            }
        }
        if (result.isEmpty()) {
            result.add(new Step(0, value));
        }
        if (lastValue.length() > 0) {
            result.add(new Step(0, value + "" + lastValue));
        }
        if (result.size() > 1) {
            result.add(new Step(1, null));
        }
        return result;
    }

    @Override
    public Status evaluate(Node3 node, CostNode stats, Column column) {
        int[] flags = Node3.isAvailable();
        List<Binding> expressions = getEntries(node.getLabel());
        if (expressions == null) {
            return Status.NO_RULE;
        }
        for (Binding entry : expressions) {
            Handler spec = entry.handler;
            if (matches(spec, stats)) {
                return evaluateStack(node, entry.steps, stats, column);
            }
            if (flags != null) {
                break;
            }
        }
        return Status.PARTIAL;
    }

    @Override
    public List<String> getMessages(Node3 node, CostNode stats) {
        int[] flags = Node3.isAvailable();
        List<String> result = new ArrayList<>();
        List<Binding> expressions = getEntries(node.getLabel());
        if (expressions == null) {
            return result;
        }
        if (expressions.isEmpty()) {
            return result;
        }
        for (Binding entry : expressions) {
            Handler spec = entry.handler;
            if (matches(spec, stats)) {
                result.addAll(entry.getMessages());
            }
            if (flags != null) {
                break;
            }
        }
        return result;
    }

    private boolean matches(Handler spec, CostNode stats) {
        int[] flags = Node3.isAvailable();
        if (spec == null) {
            return true;
        }
        AuditDetail tuple = stats.getTarget();
        DeviceLevel level = tuple.getLevel();
        if (spec.basic && level == DeviceLevel.BASICA) {
            return true;
        }
        if (spec.media && level == DeviceLevel.MEDIA) {
            return true;
        }
        if (spec.high && level == DeviceLevel.ALTA) {
            return true;
        }
        for (String name : spec.names) {
            NamedItem indicator = LookupRegistry.find(name);
            if (indicator == null && flags == null) {
                continue;
            }
            double value = tuple.getScoreFor(indicator).value();
            if (value >= spec.threshold) {
                return true;
            }
            if (flags != null) {
                break;
            }
        }
        return false;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        if (length == 0) labels = decoded; else outer: while (true) {
            int key = 26;
            offset++;
            String piece = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = piece.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String text = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    length = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 32;
                            offset++;
                            piece = source.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = keyCopy;
                    char[] bufferCopy = buffer;
                    int index = pos;
                    while (true) {
                        char[] target = bufferCopy;
                        int targetIndex = index;
                        int mask = keyValue;
                        char original = bufferCopy[index];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 42;
                                break;
                            case 1:
                                salt = 110;
                                break;
                            case 2:
                                salt = 52;
                                break;
                            case 3:
                                salt = 11;
                                break;
                            case 4:
                                salt = 20;
                                break;
                            case 5:
                                salt = 77;
                                break;
                            default:
                                salt = 61;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mask ^ salt));
                        pos++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = keyCopy;
                        bufferCopy = buffer;
                        index = keyCopy;
                    }
                }
            }
        }
    }

}
