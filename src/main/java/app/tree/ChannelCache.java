/*
 * Holds a channel's links in a private list that callers read only through an unmodifiable view.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The links of one channel of a session, which SlotEntry follows for a lineage. No code of the program adds
 * a link, so the list stays empty; a change of a binding of the channel drops what it holds.
 */
public class ChannelCache {
    private final List<ChannelLink> channels = new ArrayList<ChannelLink>();

    public List<ChannelLink> getChannels() {
        // The view reflects the live list, so a later invalidate also empties views that callers
        // already hold.
        return Collections.unmodifiableList(channels);
    }

    /** Drops the links, as a binding of the channel changed. */
    public void invalidate() {
        channels.clear();
    }
}
