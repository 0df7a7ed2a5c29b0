package app.tree;

import java.util.HashMap;
import java.util.Map;

/** Holds the state of each journal entry, with a saved copy that can be restored. */
public class ItemStateMap {

  private final Dimensions source;
  private final Map<Alias, Effect> current = new HashMap<>();
  private final Map<Alias, Effect> saved = new HashMap<>();

  /** Create an empty instance. */
  public ItemStateMap(Dimensions source) {
    super();
    this.source = source;
  }

  /**
   * save and restore each replace the whole map, so restore discards every state set after the
   * last save.
   */
  public void save() {
    saved.clear();
    saved.putAll(current);
  }

  public void restore() {
    current.clear();
    current.putAll(saved);
  }

  public Effect getState(Alias entry) {
    if (entry == null) return null;
    return current.get(entry);
  }

  /**
   * Null, NONE and UNKNOWN are never stored; they clear the entry, so getState returns null for
   * them.
   */
  public void setState(Alias entry, Effect value) {
    current.remove(entry);
    if (entry == null) return;
    if (value == null) return;
    if (value == Effect.NONE) return;
    if (value == Effect.UNKNOWN) return;
    current.put(entry, value);
  }
}
