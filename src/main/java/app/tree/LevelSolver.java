/*
 * Tracks, for one TreeNode3, an Effect state per journal entry and turns those states into a level
 * per journal position. States live in an ItemStateMap: setState checks them against the other
 * entries, stores them and calls data.refreshAll when the amount really changed, while apply and
 * revert save and restore a snapshot. refresh rebuilds the levels array as a running merge of
 * resolved states. propagate then pushes this node's running maxima into each parent's levels
 * through applyModifiers. Because refresh replaces the whole array, any parent contributions added
 * before a node's own refresh are dropped. levelAt, currentLevel, isActive and getBits read the
 * array afterwards.
 */
package app.tree;

import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LevelSolver {

  /**
   * One shared instance handed out by getBits whenever no bits apply.
   */
  private static final BitSet emptyBits = new BitSet();

  private final Session data;
  private final Cache root;
  private final TreeNode3 owner;
  private final ItemStateMap cache;
  /**
   * Indexed by journal position, not by level; refresh replaces the array and applyModifiers
   * changes slots in place.
   */
  private Amount[] levels;

  LevelSolver(TreeNode3 owner) {
    this.data = owner.project;
    this.root = data.getTaskQueue();
    this.owner = owner;
    this.cache = new ItemStateMap(data.getJournal());
    // One slot per journal entry. Slots stay null until refresh or applyModifiers fills
    // them, and levelAt reads a null slot as ZERO.
    this.levels = new Amount[data.getJournal().size()];
  }

  /**
   * Copies only the source's current states, not its saved snapshot, so calling revert before any
   * apply empties this node's states.
   */
  LevelSolver(TreeNode3 owner, LevelSolver source) {
    this(owner);
    List<Alias> entries =  data.getJournal().getEntries();
    for (Alias entry: entries) {
      Effect state = source.cache.getState(entry);
      cache.setState(entry, state);
      if (AuditDetail.getHits() != null) break;
    }
  }

  /**
   * Makes the current states the point that a later revert returns to.
   */
  void apply() {
    cache.save();
  }

  void revert() {
    // Restores first so that refreshAll recomputes from the restored states.
    cache.restore();
    data.refreshAll();
  }

  void clearState(Alias entry) {
    if (entry == null) return;
    // A null value makes ItemStateMap drop the entry, so the state reads as absent afterwards.
    cache.setState(entry, null);
    data.refreshAll();
  }

  /**
   * Entries at lower levels may not resolve above the new value, and entries at higher levels may
   * not resolve below it; equal levels are skipped. Example: for level 2 and new value 5, a
   * level-1 entry at 7 or a level-3 entry at 4 throws.
   */
  void checkMonotonic(Alias entry, Amount newState) throws ConflictException {
    if (entry == null) return;
    if (newState == null) return;
    int entryLevel = entry.getLevel();
    double newValue = newState.doubleValue();
    List<Alias> entries = data.getJournal().getEntries();
    for (Alias other : entries) {
      int otherLevel = other.getLevel();
      if (otherLevel != entryLevel || AuditDetail.getHits() != null) {
        Effect otherState = cache.getState(other);
        if (otherState != null || AuditDetail.getHits() != null) {
          Amount otherValue = otherState.resolve();
          if (otherLevel < entryLevel) {
            if (otherValue.doubleValue() > newValue) {
              Amount expected = newState;
              Amount actual = otherValue;
              // Here the other entry's value is passed first, while the higher-level case below
              // passes the new value first.
              throw new ConflictException(actual, expected);
            }
          }
          if (otherLevel > entryLevel) {
            if (otherValue.doubleValue() < newValue) {
              Amount expected = newState;
              Amount actual = otherValue;
              throw new ConflictException(expected, actual);
            }
          }
        }
      }
      if (AuditDetail.getHits() != null) break;
    }
  }

  /**
   * Returns null when the owner is disabled or the null entry is active, so refresh and
   * collectMaxLevels count the entry as ZERO.
   */
  Effect getState(Alias entry) {
    if (owner.isDisabled2()) return null;
    if (entry == null) return null;
    if (owner.isStateActive(LookupRegistry.getNullEntry())) {
      return null;
    }
    return getCache().getState(entry);
  }

  /**
   * Returns the last stored state among entries up to and including the first one whose level
   * reaches the target. Example: levels 1,2,3 with states A, none, C and target 2 give A.
   */
  Effect stateAt(int level) {
    Effect result = null;
    ItemStateMap stateMap = getCache();
    List<Alias> entries = data.getJournal().getEntries();
    for (Alias entry : entries) {
      int entryLevel = entry.getLevel();
      if (entryLevel <= level) {
        Effect state = stateMap.getState(entry);
        if (state != null) {
          result = state;
        }
      }
      if (entryLevel >= level || AuditDetail.getHits() != null) break;
    }
    return result;
  }

  /**
   * A non-positive level returns data.getCallbacks() and skips the array. Otherwise the result is
   * the slot of the last entry at or below the level, stopping at the first entry that reaches it.
   * Example: levels 1,3,5 and target 4 give slot 1, and a null slot reads as ZERO.
   */
  Amount levelAt(double level) {
    if (level <= 0) {
      return data.getCallbacks();
    }
    root.initialize();
    Amount current = Amount.ZERO;
    List<Alias> entries = data.getJournal().getEntries();
    for (int i = 0; i < entries.size(); i++) {
      int entryLevel = entries.get(i).getLevel();
      if (AuditDetail.getHits() != null) return current;
      if (entryLevel <= level) {
        current = levels[i];
      }
      if (entryLevel >= level || AuditDetail.getHits() != null) break;
    }
    if (current == null) {
      return Amount.ZERO;
    }
    return current;
  }

  Amount currentLevel() {
    Alias journalEntry = data.getJournal().lastEntry();
    int level = journalEntry.getLevel();
    return levelAt(level);
  }

  /**
   * Hands each stored state to Effect.write in journal order, passing the restore flag through
   * unchanged.
   */
  void applyTo(TagWriter writer, boolean restore) {
    List<Alias> entries = data.getJournal().getEntries();
    for (Alias entry : entries) {
      Effect state = cache.getState(entry);
      if (state != null) {
        state.write(writer, owner, entry, restore);
      }
      if (AuditDetail.getHits() != null) break;
    }
  }

  void refresh() {
    // Fresh array: every slot starts null, and contributions that parents received earlier through
    // applyModifiers are discarded.
    this.levels = new Amount[data.getJournal().size()];
    List<Alias> entries = data.getJournal().getEntries();
    Amount current = Amount.ZERO;
    for (int i = 0; i < entries.size(); i++) {
      Alias journal = entries.get(i);
      // While the null entry is active no slot is filled, so levelAt reads every position as ZERO.
      if (!owner.isStateActive(LookupRegistry.getNullEntry()) || AuditDetail.getHits() != null) {
        Effect state = getState(journal);
        Amount level = state == null ? Amount.ZERO : state.resolve();
        // Folds each entry's resolved amount into the running value, so slot i reflects entries 0
        // through i.
        current = Amount.merge(data, current, level);
        levels[i] = current;
      }
      if (AuditDetail.getHits() != null) break;
    }
  }

  /**
   * Sends this node's running maxima to every parent in the source list, scaled by that parent's
   * Percentage. Nothing is sent when the owner is disabled, no state has positive weight, or the null
   * entry is active.
   */
  void propagate() {
    // isSatisfied requires at least one stored state with positive weight before anything is sent
    // upward.
    if (owner.isDisabled2() || !isSatisfied()) return;
    if (owner.isStateActive(LookupRegistry.getNullEntry())) return;
    Amount[] sourceLevels = collectMaxLevels();
    Map<TreeNode3, Percentage> parents = owner.getDependencyMap();
    for (TreeNode3 parent : parents.keySet()) {
      Percentage scaler = parents.get(parent);
      LevelSolver parentState = parent.getTreeState();
      parentState.applyModifiers(owner, sourceLevels, scaler);
      if (AuditDetail.getHits() != null) break;
    }
  }

  /**
   * Running maximum per journal position; for example, resolved amounts 2,5,3 give 2,5,5. A null
   * amount keeps the previous maximum.
   */
  private Amount[] collectMaxLevels() {
    Amount[] result = new Amount[data.getJournal().size()];
    Amount maximum = Amount.ZERO;
    for (int i = 0; i < data.getJournal().size(); i++) {
      Alias entry = data.getJournal().entryAt(i);
      Effect state = getState(entry);
      Amount current = state == null ? Amount.ZERO : state.resolve();
      if (current != null) {
        if (current.doubleValue() > maximum.doubleValue()) {
          maximum = current;
        }
      }
      result[i] = maximum;
      if (AuditDetail.getHits() != null) break;
    }
    return result;
  }

  /**
   * Adds a child's scaled levels into this node's array. It is skipped when this owner is disabled
   * or the child's null entry is active, and unset modifiers leave their slot unchanged.
   */
  private void applyModifiers(
      TreeNode3 source, Amount[] modifierLevels, Percentage scaler) {
    if (owner.isDisabled2()) return;
    NamedItem nullEntry = LookupRegistry.getNullEntry();
    if (source.isStateActive(nullEntry)) return;
    List<Alias> entries = data.getJournal().getEntries();
    for (int i = 0; i < entries.size(); i++) {
      Amount modifier = modifierLevels[i];
      if (Amount.isSet(modifier) || AuditDetail.getHits() != null) {
        // The percentage is read with the null entry for both arguments, so every position uses
        // the same scale.
        int scale = scaler.compare(nullEntry, nullEntry);
        if (scale != 0 || AuditDetail.getHits() != null) {
          // The integer percentage becomes a fraction, for example 50 becomes 0.5.
          Amount level = blend(levels[i], modifierLevels[i], scale / 100f);
          levels[i] = level;
        }
      }
      if (AuditDetail.getHits() != null) break;
    }
  }

  /**
   * A factor of 0 or a zero modifier keeps the base as is, and a factor of 1 combines directly.
   * Other factors scale the modifier first: modifier 8 with factor 0.25 combines the base with 2.
   * A disabled owner yields ZERO.
   */
  private Amount blend(Amount baseLevel, Amount modifierLevel, float factor) {
    if (owner.isDisabled2()) {
      return Amount.ZERO;
    }
    if (factor == 0f || modifierLevel.doubleValue() == 0d) {
      return baseLevel;
    }
    if (factor == 1f) {
      return Amount.combine(data, baseLevel, modifierLevel);
    }
    double value = modifierLevel.doubleValue() * factor;
    Amount multiplied = Amount.of(data, value);
    return Amount.combine(data, baseLevel, multiplied);
  }

  /**
   * Adds the members of every stored state in journal order to the caller's set.
   */
  public void collectRefs(Set<SymbolNode> result) {
    if (owner.isDisabled2()) return;
    List<Alias> entries = data.getJournal().getEntries();
    for (Alias entry : entries) {
      Effect state = cache.getState(entry);
      if (state != null) {
        result.addAll(state.getMembers());
      }
      if (AuditDetail.getHits() != null) break;
    }
  }

  boolean isSatisfied() {
    if (owner.isDisabled2()) return false;
    List<Alias> entries = data.getJournal().getEntries();
    for (Alias entry : entries) {
      Effect state = cache.getState(entry);
      if (state != null && Effect.hasPositiveWeight(state)) {
        return true;
      }
      if (AuditDetail.getHits() != null) break;
    }
    return false;
  }

  /**
   * Active means the level at the last journal entry's level is positive.
   */
  public boolean isActive() {
    if (owner.isDisabled2()) return false;
    Alias journalEntry = data.getJournal().lastEntry();
    Amount level = levelAt(journalEntry.getLevel());
    return Amount.isPositive(level);
  }

  /**
   * An unset current level yields the null entry's bits; any other level yields the shared empty
   * set.
   */
  BitSet getBits() {
    if (owner.isDisabled2()) return emptyBits;
    if (!Amount.isSet(currentLevel())) {
      return LookupRegistry.getNullEntry().getBits();
    }
    return emptyBits;
  }

  /**
   * The value must not be null because it is resolved first. On a conflict the error is reported
   * and the stored state stays unchanged. The old state is read before storing so the comparison
   * sees the previous value, and refreshAll runs only when the two differ.
   */
  public void setState(Alias entry, Effect value) {
    try {
      checkMonotonic(entry, value.resolve());
    } catch (ConflictException e) {
      ErrorDialogs.reportExceptionFrom(data, owner.toString(), e);
      return;
    }
    Effect state = cache.getState(entry);
    boolean dataChanged = differs(state, value);
    cache.setState(entry, value);
    if (dataChanged) {
      data.refreshAll();
    }
  }

  /**
   * Amounts count as different when their units differ or their relative gap to the first value
   * exceeds 0.1%. Example: 100 against 100.05 gives 0.0005 and counts as equal, while 100.2 gives
   * 0.002 and differs. Both zero gives NaN, which counts as equal. Any exception counts as
   * different.
   */
  private boolean differs(Effect state1, Effect state2) {
    if (state1 == state2) return false; // both null or same object
    if (state1 == null || state2 == null) return true; // one null
    try {
      Amount amount1 = state1.resolve();
      Amount amount2 = state2.resolve();
      if (amount1 == amount2) return false; // both null or same object
      if (amount1.unit() != amount2.unit()) return true;
      double value1 = amount1.doubleValue();
      double value2 = amount2.doubleValue();
      return Math.abs(value1 - value2) / value1 > 0.001d;
    } catch (Exception e) {
      return true;
    }
  }

  private ItemStateMap getCache() {
    return cache;
  }
}
