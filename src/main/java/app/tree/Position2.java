/*
 * Defines the abstract base for positions that serve as a `Candidate`; every query method is left
 * to subclasses, apart from a shared match test and two factory methods. `fromTrade` builds a
 * `TradePosition` from a `Key` and `fromSchedule` builds a `SimulatedPosition` from an
 * `ItemBinding`, and each returns null when the source has nothing to hold. `matches` compares a
 * position's principal sheet, address and key name against given identifiers. A static block fills
 * the `tag` used when `fromTrade` logs.
 */
package app.tree;

import java.util.List;

public abstract class Position2
  implements Candidate
{
  /**
   * Assigned once by the static block below and passed to the logger by `fromTrade`.
   */
  private static final String tag;

  @Override
  public abstract Cell getPrincipal();

  @Override
  public abstract CellValue getInterestType();

  @Override
  public abstract double getValue(Column column);

  @Override
  public abstract int getCount();

  @Override
  public abstract Scale getScale(Column column);

  @Override
  public abstract Amount getRate(Column column);

  @Override
  public abstract Amount getShiftedRate(Column column);

  @Override
  public abstract RatingLevel getAmount(Column column);

  @Override
  public abstract TreeNode3 getModel();

  @Override
  public abstract ControlFlowGuard getMarket();

  @Override
  public abstract Account getCurveSet();

  @Override
  public abstract EditModel getSurface();

  @Override
  public abstract NamedItem getKey();

  @Override
  public abstract Alias getDetail(Column column);

  @Override
  public abstract Scale getDefaultScale();

  @Override
  public abstract Amount getBaseRate();

  @Override
  public abstract RatingLevel getBaseAmount();

  @Override
  public abstract Amount getShiftedBaseRate();

  @Override
  public abstract void setOverrides(Object overrides);

  /**
   * Each check runs only when its argument is non-null: a null principal skips both the sheet and
   * address checks, and a null key skips the name check, so `matches(null, null, …)` is always
   * true. Otherwise every present field must equal its identifier exactly.
   */
  boolean matches(Key principal, NamedItem key, String sheetId, String address, String nodeName) {
    if (principal != null && !principal.getSheet().getNodeName().equals(sheetId)) {
      return false;
    } else if (principal != null && !principal.getAddress().getKey().equals(address)) {
      return false;
    } else if (key != null && !key.getPrimaryName().equals(nodeName)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns null when the principal has no value for the key. A principal that carries a formula
   * is still accepted, but it is logged first.
   */
  public static Position2 fromTrade(Key principal, NamedItem key) {
    if (principal.getValue(key) == null) {
      return null;
    } else {
      if (principal.getFormula() != null) {
        Logger.log(tag, principal);
      }

      return new TradePosition(principal, key);
    }
  }
  /**
   * A level of zero or below yields null, so only keys with a positive level become simulated
   * positions.
   */
  public static Position2 fromSchedule(ItemBinding binding, NamedItem key, List<Column> scenarios) {
    if (binding.getLevel(key) <= 0) {
      return null;
    } else {
      return new SimulatedPosition(binding, key, scenarios);
    }
  }

  // Decodes the log tag.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int limit = length;
    int seed = 94;
    int state;
    if (length == 1) {
      state = 0;
    } else {
      state = 1;
    }
    // Alternates between state 1, which ends the loop and interns `chars` into `tag` once `index`
    // reaches `limit`, and state 0, which transforms one character.
    while (true) {
      if (state == 0) {
        int mask = seed;
        int position = index;
        while (true) {
          char current = chars[position];
          int key;
          switch (index % 7) {
            case 0:
              key = 10;
              break;
            case 1:
              key = 76;
              break;
            case 2:
              key = 43;
              break;
            case 3:
              key = 121;
              break;
            case 4:
              key = 100;
              break;
            case 5:
              key = 14;
              break;
            default:
              key = 112;
              break;
          }
          // Each character is XORed with the seed combined with a key picked by index modulo 7.
          // Because the seed is nonzero, the inner loop stops after one character per pass.
          chars[position] = (char) (current ^ (mask ^ key));
          index++;
          if (seed != 0) {
            break;
          }
          mask = seed;
          position = seed;
        }
        state = 1;
        continue;
      }
      if (limit <= index) {
        tag = new String(chars).intern();
        break;
      }
      state = 0;
    }
  }
}
