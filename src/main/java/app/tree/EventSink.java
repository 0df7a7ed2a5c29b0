/*
 * Tracks nested entries on a stack of frames whose paths chain names with dots: setName("a") then
 * setName("b") gives ".a.b", and endEvent pops back one level. Values put while a frame is open go
 * to that frame; values put with no frame open go to the top-level map that finish returns.
 */
package app.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the events of a DocumentParser: the path of the entry being read (".a.b"), its values,
 * and the values read outside any entry, which make the result.
 */
public class EventSink {

    private static final class Frame {
        final String path;
        final Map<String, String> values = new HashMap<>();

        Frame(String path) {
            this.path = path;
        }
    }

    private final Deque<Frame> frames = new ArrayDeque<>();
    private final Map<String, String> topValues = new HashMap<>();

    public void setName(String name) {
        String parent = frames.isEmpty() ? "" : frames.peek().path;
        frames.push(new Frame(parent + "." + name));
    }

    public String getName() {
        return frames.isEmpty() ? "" : frames.peek().path;
    }

    /** @return the path of the enclosing entry */
    public String getPrefix() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        // ".a.b" gives ".a"; ".a" has its dot at 0 and gives "", as does an empty stack.
        return dot <= 0 ? "" : name.substring(0, dot);
    }

    public void put(String key, String value) {
        if (frames.isEmpty()) {
            topValues.put(key, value);
        } else {
            frames.peek().values.put(key, value);
        }
    }

    public void endEvent() {
        if (!frames.isEmpty()) {
            frames.pop();
        }
    }

    /** @return the values read outside any entry, or the fallback when there are none */
    public Object finish(Object fallback) {
        // Open frames are discarded; an empty top-level map yields the fallback instead.
        frames.clear();
        return topValues.isEmpty() ? fallback : topValues;
    }
}
