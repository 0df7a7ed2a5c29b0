package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The links of one channel of a session, kept until a binding of that channel changes. */
public class ChannelCache {
    private final List<ChannelLink> channels = new ArrayList<ChannelLink>();

    public List<ChannelLink> getChannels() {
        return Collections.unmodifiableList(channels);
    }

    /** drops the links; they are added again when the channel is rebuilt */
    public void invalidate() {
        channels.clear();
    }
}
