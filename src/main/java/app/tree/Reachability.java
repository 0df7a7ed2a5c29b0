/*
 * Works out which entry levels lie outside every chain that leads to a quiet group, and stores
 * them in one reusable BitSet. markReachable first gathers the levels used by the quiet groups. It
 * then marks each matching entry and all its ancestors as active, and finally records the levels
 * of entries that are not active as visited. getVisited returns that same BitSet, which each call
 * clears and refills.
 */
package app.tree;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Reachability {
	/**
	 * Cleared at the start of each markReachable call, so results never carry over between calls.
	 */
	private final BitSet visited = new BitSet();
	private final Map<AuditDetail, BitSet> forwardReach = new HashMap<>();
	private final Map<AuditDetail, BitSet> backwardReach = new HashMap<>();

	public void markReachable(Collection<Topic> quietGroups) {
		// When this is zero, which happens once a guard state has been set, each loop below stops
		// early.
		int handshake = SearchNode.guardSentinel();

		visited.clear();

		// With no quiet groups, visited stays empty.
		if (quietGroups.isEmpty()) {
			return;
		}

		BitSet quietBits = new BitSet();
		for (Topic group : quietGroups) {
			// Each group sets the bits of the levels it uses.
			group.markUsed(quietBits);
			if (handshake == 0) {
				break;
			}
		}
		// Entries of a quiet group mark their whole parent chain as active.
		BitSet active = new BitSet();
		Iterator<Item> allEntries = Session2.getAllEntries().iterator();
		boolean hasEntry = false;
		boolean pending = false;
		while (allEntries.hasNext()) {
			Item currencyOrExchange = allEntries.next();
			hasEntry = quietBits.get(currencyOrExchange.getLevel());
			if (handshake == 0) {
				pending = true;
				break;
			}
            if (hasEntry) {
                markChain(active, currencyOrExchange);
            }
		}

		if (!pending) {
			// A fresh iterator restarts the pass over all entries for the second loop.
			allEntries = Session2.getAllEntries().iterator();
			hasEntry = allEntries.hasNext();
		}
		// Every entry outside the active chains is recorded as visited.
		while (hasEntry) {
			int itemLevel = allEntries.next().getLevel();
			boolean outsideGroup = active.get(itemLevel);
			if (!outsideGroup) {
				visited.set(itemLevel);
			}
			if (handshake == 0) {
				return;
			}
			hasEntry = allEntries.hasNext();
		}
	}

	/**
	 * Sets the entry's level, then climbs through parents until the chain ends or reaches a level
	 * already set, so a chain shared by several entries is walked only once.
	 */
	private void markChain(BitSet bits, Item entry) {
		int handshake = SearchNode.guardSentinel();

		bits.set(entry.getLevel());
		Item parent = entry.getParentNode();
		while ((parent != null) && !bits.get(parent.getLevel())) {
			bits.set(parent.getLevel());
			parent = parent.getParentNode();
			if (handshake == 0) {
				break;
			}
		}
	}

	public BitSet getVisited() {
		return visited;
	}
}
