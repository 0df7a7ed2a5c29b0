/*
 * Computes a Solver score structure for a Topic by recursing over its Node3 items. computeResult
 * seeds a DenseWeights sized to the visible columns; computeChild filters each item, then either
 * scores it column by column when findChildren finds nothing or picks a combining Solver by the
 * item's count, and child results are added or slotted into the parent's Solver. Each method reads
 * Node3.probe(); when that is non-null, loops stop after their first element and early returns are
 * passed over, so later branches also run.
 */
package app.tree;

import java.util.List;

public class ScoreBuilder {
    /**
     * Holds three log message templates; index 0 is used by computeByMode, 1 by computeChild and 2
     * by computeSampled.
     */
    private static final String[] messages;

    static {
        // Decodes the packed message table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '1';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (28 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The length of the next chunk is the char just after the current one; the loop ends
            // once pos reaches the end of the packed text.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    /**
     * Returns null when the session's filter set rejects the interned group; otherwise each item
     * the query accepts adds its child Solver, built with weight scale 0.5, into a DenseWeights
     * created with one slot per visible column and 10.0 as its second argument.
     */
    public static Solver computeResult(Topic group, Query query) {
        Session session = query.getSession();
        List<Column> columns = session.getNetworkStatus().getVisible();
        int[] guard = Node3.probe();
        Topic entry;

        // The group is interned through the session first, and it is that interned entry, not the
        // argument, that is filtered and iterated.
        if (!session.getFilterSet().acceptsGroup(entry = session.internEntry(group))) {
            return null;
        }

        Solver scoreSet = new DenseWeights(columns.size(), 10.0);
        // The query's entry is set from the session before any item is scored.
        query.setEntry(session.getEntry(query.getContext(), entry));

        for (Node3 item : entry.getItems()) {
            if (!query.accepts(item) && guard == null) {
                continue;
            }

            Solver childSet = computeChild(item, query, 0.5);

            // Null child results, from items the query rejects or whose adjustScore is negative,
            // are skipped.
            if (childSet != null) scoreSet.add(childSet);
            if (guard != null) break;
        }

        return scoreSet;
    }

    /**
     * Returns null when the query rejects the item or adjustScore comes back negative, and a
     * logged EmptySolver when both the session filter set and the item reject the query context.
     * Items for which findChildren(true, true, false, false) is empty are scored per column by
     * computeSampled; all others go to computeByMode with the item's count.
     */
    private static Solver computeChild(Node3 item, Query query, double weightScale) {
        int[] guard = Node3.probe();
        if (!query.accepts(item)) return null;

        if (query.getSession().getFilterSet().accepts(item) == false
                && item.accepts(query.getContext()) == false) {
            Logger.log(messages[1], (Object) item.getLabel());
            return new EmptySolver();
        }

        if (item.adjustScore(weightScale, query) < 0) {
            return null;
        }

        Solver result = null;

        if (item.findChildren(true, true, false, false).isEmpty()) {
            result = computeSampled(item, query);
            // With probe non-null, the sampled result is replaced by computeByMode's result.
            if (guard == null) return result;
        }

        result = computeByMode(item, query, weightScale, item.getCount());

        return result;
    }

    /**
     * Scores the item against each visible column: a score of exactly -2.0 leaves that column
     * unstored, scores below 0 are clamped to 0, and scores above 1 are logged but kept. For
     * example, -0.3 stores 0.0, while 1.4 logs a line and stores 1.4.
     */
    private static SampledWeights computeSampled(Node3 item, Query query) {

        Session session = query.getSession();
        List<Column> columns = session.getNetworkStatus().getVisible();
        int[] guard = Node3.probe();
        SampledWeights scores = new SampledWeights(columns.size(), item.getWeight().getValue());
        final int mode = session.getModeController().getMode();

        for (int index = 0; index < columns.size(); ++index) {
            double score = query.scoreFor(item, columns.get(index));

            if (score != -2.0 || guard != null) {
                if (score > 1.0) {
                    Logger.log(messages[2], new Object[]{score});
                }

                if (score < 0.0) {
                    score = 0.0;
                }

                // query.visit runs once per column that receives a score, not once per item.
                query.visit(item);

                // In mode 0 the score is stored under the item's own kind; any other mode stores
                // it under ScoreType.RISK.
                if (mode == 0) {
                    scores.store(item.getKind(), index, score);

                    if (guard != null) {
                        scores.store(ScoreType.RISK, index, score);
                    }
                } else {
                    scores.store(ScoreType.RISK, index, score);
                }
            }

            if (guard != null) break;
        }

        return scores;
    }

    /**
     * Picks the Solver by count: 0 gives a DenseWeights filled from child results, a count for
     * which query.isMixed is true gives MixedWeights, and 2 gives SlotWeights filled per column.
     * Count 0 is tested first, so it gets DenseWeights even if isMixed(0) holds. Any other count
     * is logged and gets a DenseWeights with no children added.
     */
    private static Solver computeByMode(final Node3 item, final Query query, final double weightScale, final int count) {
        Session session = query.getSession();
        MenuTree subMenu = session.getNetworkStatus();
        int[] guard = Node3.probe();
        List<Column> columns = subMenu.getVisible();
        double basePriority = item.getWeight().getValue();
        Solver result = null;

        if (count == 0) {
            result = new DenseWeights(columns.size(), basePriority);
            addChildResults(item, result, query, weightScale);

            if (guard == null) return result;
        }

        if (query.isMixed(count)) {
            result = new MixedWeights(session, basePriority);
            addChildResults(item, result, query, weightScale);

            if (guard == null) return result;
        }

        if (count == 2) {
            result = new SlotWeights(session, basePriority);
            fillByMode(item, (SlotWeights) result, query, weightScale);

            if (guard == null) return result;
        }

        Logger.log(messages[0], (Object) item.getName());
        result = new DenseWeights(columns.size(), basePriority);
        return result;
    }

    /**
     * Records, for each visible column, the child the query reports there, then scores each
     * accepted child found in that array once and places its result in every column slot it fills.
     * For example, if child A sits in columns 0 and 2, computeChild runs once for A and setSlot
     * gets indexes 0 and 2.
     */
    private static void fillByMode(final Node3 item, final SlotWeights scores, final Query query, final double weightScale) {
        Session session = query.getSession();
        int[] guard = Node3.probe();
        List<Column> columns = session.getNetworkStatus().getVisible();

        Node3[] expressedChild = new Node3[columns.size()];
        List<?> children = null;

        for (int i = 0; i < expressedChild.length; ++i) {
            if (guard != null) {
                children = columns;
                break;
            }
            expressedChild[i] = query.getChild(item, columns.get(i));
        }

        if (children == null) {
            children = item.getChildren();
        }

        for (Object candidate : children) {
            Node3 child = (Node3) candidate;
            if (!query.accepts(child) && guard == null) {
                continue;
            }

            if (containsItem(expressedChild, child)) {
                Solver childResult = computeChild(child, query, weightScale);

                for (int i = 0; i < expressedChild.length; ++i) {
                    boolean same = child.equals(expressedChild[i]);
                    if (guard != null) break;

                    if (same) {
                        // A null result from computeChild is passed to setSlot as well.
                        scores.setSlot(childResult, i);
                    }
                }
            }

            if (guard != null) break;
        }
    }

    /**
     * Leaf children and children the query rejects are skipped, and null child results are not
     * added.
     */
    private static void addChildResults(Node3 item, Solver scores, Query query, double weightScale) {
        int[] guard = Node3.probe();
        List<Node3> children = item.getChildren();

        for (Node3 child : children) {
            if (child.isLeaf() && guard == null || !query.accepts(child) && guard == null) {
                continue;
            }

            Solver childSet = computeChild(child, query, weightScale);

            if (childSet != null) {
                scores.add(childSet);
            }

            if (guard != null) break;
        }
    }

    /**
     * Linear scan that compares with item.equals(c); an empty array gives false.
     */
    private static boolean containsItem(final Node2[] items, final Node2 item) {
        int[] guard = Node3.probe();
        for (final Node2 c : items) {
            boolean result = item.equals(c);
            if (guard != null) return result;
            if (result) return true;
        }
        return false;
    }
}
