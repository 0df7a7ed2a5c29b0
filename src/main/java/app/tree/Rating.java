/*
 * Holds a numeric rating value with a level derived from it, plus a signed modifier that reduces
 * the value before the level is set. The factories compute the value from either a source formula
 * or a node's scale. They divide it by 1.6 or 1.4 depending on the modifier's sign, then set the
 * level to round(value / 1.1) clamped to 1..10, while NONE and the shared ZERO stay at level 0.
 * The level then drives the colour band, the API tier with per-column clamping, and a cached text
 * label.
 */
package app.tree;

import java.awt.Color;

public class Rating {

    private final static String[] strings;

    private static final Color colorLow;
    private static final Color colorMidLow;
    private static final Color colorMid;
    private static final Color colorMidHigh;
    private static final Color colorHigh;

    private double value;
    private int level;
    private final int modifier;
    /**
     * Label built lazily by toString. The copy constructor does not copy it, so each copy builds
     * its own.
     */
    private String text;

    /**
     * Shared level-0 instance, created on first use by createScaled for counts below 1.
     */
    private static Rating ZERO;

    /** The rating of something that is not rated at all. */
    public static final Rating NONE = new Rating(0, 0);

    /**
     * Copies value, level and modifier so that callers such as larger never hand out the argument
     * instance.
     */
    public Rating(Rating r) {
        this.modifier = r.modifier;
        this.value = r.value;
        this.level = r.level;
    }

    private Rating(int value, int level) {
        this.modifier = 0;
        this.value = value;
        this.level = level;
    }

    public static Rating create(Source source, int rm1, double count, int modifier) {
        return new Rating(source, rm1, count, modifier);
    }

    public double getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Only the first call builds the label: the level, then a marker for a positive modifier
        // or a different one for a negative modifier. Later calls return the cached text.
        int g = SearchNode.getGuardState();
        if (text == null) {
            text = String.valueOf(level);
            if (hasPositiveModifier()) {
                text += strings[2];
                if (g == 0)
                    return text;
            }
            if (hasNegativeModifier())
                text += strings[5];
        }
        return text;
    }

    public Color getColor() {
        // Bands are 0–1, 2–3, 4–5, 6–7 and 8 or above. For example, level 5 gets colorMid.
        if (level < 2)
            return colorLow;
        if (level < 4)
            return colorMidLow;
        if (level < 6)
            return colorMid;
        if (level < 8)
            return colorMidHigh;
        return colorHigh;
    }

    // Decodes the obfuscated string table: length-prefixed chunks, XOR-masked.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 3;
        int pos = -1;
        int seed = 57;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            pos = -1;
            seed = 37;
            secondPart = true;
        }
        strings = decoded;
        colorLow = RatingLevel.backgroundColor(0);
        colorMidLow = RatingLevel.backgroundColor(2);
        colorMid = RatingLevel.backgroundColor(3);
        colorMidHigh = RatingLevel.backgroundColor(4);
        colorHigh = RatingLevel.backgroundColor(5);
    }

    /**
     * Example with rm1 0, count 1 and modifier 0: value is 10/2 + 5 = 10, and level is round(10 /
     * 1.1) = round(9.09) = 9.
     */
    private Rating(Source source, int rm1, double count, int modifier) {
        int g = SearchNode.guardSentinel();
        this.modifier = modifier;
        this.value = 10.0f / (2 - rm1) + 5 * count;
        int i = 0;
        // This loop applies negative-modifier divisions and then resets i so the positive loop
        // below starts from zero. Because the modifier has only one sign, at most one loop
        // divides. When g is zero, each loop stops after one division.
        while (true) {
            if (i < -this.modifier) {
                value /= 1.6;
                i++;
                if (g == 0)
                    break;
                continue;
            }
            i = 0;
            break;
        }
        while (true) {
            if (i < this.modifier) {
                value /= 1.4;
                i++;
                if (g == 0)
                    break;
                continue;
            }
            // Math.round gives a long, and the clamp keeps the level in 1..10 for finite values.
            // For example, value 0.3 rounds to 0 and is raised to 1.
            this.level = (int)Math.max(1, Math.min(Math.round(value / 1.1f), 10));
            break;
        }
        // Because of the clamp, this warns only when the level is exactly 10.
        if (level >= 10) {
            Logger.warn(strings[10], value);
        }
    }

    public static Rating createScaled(Node3 node, double count, int modifier) {
        // Counts below 1 skip the scale formula and return the one shared level-0 instance, so
        // callers must not expect a fresh object here.
        if (count < 1) {
            if (ZERO == null)
                ZERO = new Rating(0, 0);
            return ZERO;
        }

        return new Rating(node, count, modifier);
    }

    private Rating(Node3 node, double count, int modifier){
        int g = SearchNode.guardSentinel();
        this.modifier = modifier;
        // Example: scale 330 and count 1 give 1.1, and 1.1 / 1.1 = 1, so level 1. With modifier
        // -1, the value drops to 0.6875, which rounds to 1 and stays at level 1.
        this.value = node.getScale() * count / 300;
        int i = 0;
        while (true) {
            if (i < -this.modifier) {
                value /= 1.6;
                i++;
                if (g == 0)
                    break;
                continue;
            }
            i = 0;
            break;
        }
        while (true) {
            if (i < this.modifier) {
                value /= 1.4;
                i++;
                if (g == 0)
                    break;
                continue;
            }
            this.level = (int)Math.max(1, Math.min(Math.round(value / 1.1f), 10));
            break;
        }

        if (level >= 10) {
            Logger.warn(strings[1], value);
        }
    }

    /**
     * Returns null only when both inputs are null. Otherwise it returns a copy of the larger
     * value, and on a tie it copies rating1.
     */
    public static Rating larger(Rating rating0, Rating rating1) {
        if (rating0 == null && rating1 == null) {
            return null;
        }

        if (rating0 == null) {
            return new Rating(rating1);
        }

        if (rating1 == null) {
            return new Rating(rating0);
        }

        if (rating0.value > rating1.value)
            return new Rating(rating0);
        else
            return new Rating(rating1);
    }

    /** A rating at level 0: nothing covers the rated item, so it is left out of the scores. */
    public boolean isFlagged() {
        return level == 0;
    }

    public boolean hasPositiveModifier() {
        return modifier > 0;
    }

    public boolean hasNegativeModifier() {
        return modifier < 0;
    }

    public ApiLevel getTier() {
        // Thresholds map levels 8–10 to L5, 6–7 to L4, 3–5 to L3, 1–2 to L2 and 0 to ANY.
        if (level > 7) {
            return ApiLevel.L5;
        }
        if (level > 5) {
            return ApiLevel.L4;
        }
        if (level > 2) {
            return ApiLevel.L3;
        }
        if (level > 0) {
            return ApiLevel.L2;
        }
        return ApiLevel.ANY;
    }

    public ApiLevel resolveTier(Ruleset ruleset, Column column, ApiLevel propertyTier) {
        // Uses the same level thresholds as getTier, and the chosen tier is then adjusted per
        // column by resolve.
        int g = SearchNode.guardSentinel();
        ApiLevel tier;
        if (level > 7) {
            tier = ApiLevel.L5;
            if (g != 0)
                return resolve(ruleset, column, tier, propertyTier);
        }
        if (level > 5) {
            tier = ApiLevel.L4;
            if (g != 0)
                return resolve(ruleset, column, tier, propertyTier);
        }
        if (level > 2) {
            tier = ApiLevel.L3;
            if (g != 0)
                return resolve(ruleset, column, tier, propertyTier);
        }
        if (level > 0) {
            tier = ApiLevel.L2;
            if (g != 0)
                return resolve(ruleset, column, tier, propertyTier);
        }
        return ApiLevel.ANY;
    }

    private ApiLevel resolve(Ruleset ruleset, Column column, ApiLevel tier, ApiLevel propertyTier) {
        // Unrated columns keep the level-based tier. For rated columns the tag checks run in
        // order, and the first matching tag decides the result.
        if (!column.isRated())
            return tier;

        // This tag returns the property's tier only under the ENS_2022 ruleset. Under other
        // rulesets it falls through to the later checks.
        if (column.hasTag(strings[9]) && ruleset == Ruleset.ENS_2022)
            return propertyTier;

        if (column.hasTag(strings[6]))
            return tier;

        if (column.hasTag(strings[8]))
            return clamp(tier, ApiLevel.ANY, propertyTier);

        if (column.hasTag(strings[3]))
            return clamp(tier, ApiLevel.L2, ApiLevel.L4);

        if (column.hasTag(strings[4]))
            return clamp(tier, ApiLevel.L2, ApiLevel.L4);

        if (column.hasTag(strings[0]))
            return clamp(tier, ApiLevel.L2, ApiLevel.L4);

        if (column.hasTag(strings[7]))
            return clamp(tier, ApiLevel.L3, ApiLevel.L4);

        return tier;
    }

    /**
     * Relies on ApiLevel's declaration order through compareTo. For example, clamp(L5, L2, L4)
     * gives L4 and clamp(ANY, L2, L4) gives L2.
     */
    private ApiLevel clamp(ApiLevel tier, ApiLevel t1, ApiLevel t2) {
        if (tier.compareTo(t1) < 0)
            return t1;
        if (tier.compareTo(t2) > 0)
            return t2;
        return tier;
    }

    /**
     * Delegates to ItemText. The rating's own state is not part of the text.
     */
    public String describe(Item item, Session session) {
        return ItemText.describeEffects(item, session);
    }

    public String describe(MapNode mapNode, Session session) {
        return ItemText.describeEffects(mapNode, session);
    }

    public void applyLoss(Double loss) {
        if (loss == null)
            return;

        // For a loss between 0 and 1, the logarithm is zero or negative, so subtracting it raises
        // the value. For example, loss 0.9 gives log10(0.1) = -1, so the value grows by 1 before
        // the level is recomputed with the same rounding and clamp.
        final double exponent = Math.log10(1 - loss.doubleValue());
        this.value -= exponent;
        this.level = (int)Math.max(1, Math.min(Math.round(value / 1.1f), 10));
    }
}
