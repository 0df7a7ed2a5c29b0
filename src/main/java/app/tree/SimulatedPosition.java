/*
 * Models a position derived from an `ItemBinding` and a key, valued across a list of scenario
 * columns. The constructor fixes the base rate, rating level and shifted rate. Per-scenario arrays
 * are filled lazily by `ensureComputed` on the first per-column query, using solver weights and
 * the curve's accrual. `reset` clears the computed flag, so the next query recomputes. An override
 * index installed by `setOverrides` takes precedence in every getter that consults it.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimulatedPosition
  extends Position2
{
  /**
   * Filled by the static block. Entries are used by the logging calls, `toString` and the error
   * dialog.
   */
  private static final String[] messages;
  private final ItemBinding source;
  private final List<Column> scenarios;
  private final Scale scale;
  private final NamedItem key2;
  private final Session baseCurve;
  private final Amount baseRate;
  /**
   * Left null when the computed rate is zero, because the constructor returns before setting it.
   */
  private RatingLevel baseAmount;
  /**
   * Stays null for a zero rate, and also in single mode when the mode code is nonzero.
   */
  private Amount shiftedRate;
  /**
   * Guards `ensureComputed` so the arrays are filled once; `reset` clears it.
   */
  private boolean computed;
  private double[] weights;
  private Amount[] rates;
  private RatingLevel[] amounts;
  private Amount[] shiftedRates;
  /**
   * When a slot exists for a column, the getters return the slot's values instead of the computed
   * ones.
   */
  private SlotIndex overrides;

  // Decodes the message table.
  static {
    String[] decoded = new String[10];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u001c';
    int offset = -1;
    outer:
    while (true) {
      if (sourceLength == 0) { messages = decoded; break; }
      int seed = 58;
      offset++;
      // Each chunk is read from just after its length character, which is why `offset` is advanced
      // by one before the substring.
      String chunk = source.substring(offset, offset + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        int currentSeed = seed;
        int state;
        if (charCount <= 1) {
          state = 0;
        } else {
          state = 1;
        }
        while (true) {
          if (state != 0) {
            if (limit <= index) {
              String value = new String(chars).intern();
              // In the first mode each decoded chunk is stored and the next length character is
              // read. When the source runs out, the loop switches to a second source with seed 27,
              // and mode 0 then publishes the table after its last chunk.
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    break;
                  }
                  messages = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    continue outer;
                  }
                  source = "";
                  sourceLength = "".length();
                  chunkLength = '\u0013';
                  offset = -1;
                  break;
              }
              seed = 27;
              offset++;
              chunk = source.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            state = 0;
            continue;
          }
          int mask = currentSeed;
          int position = index;
          while (true) {
            char current = chars[position];
            int key;
            switch (index % 7) {
              case 0:
                key = 51;
                break;
              case 1:
                key = 9;
                break;
              case 2:
                key = 56;
                break;
              case 3:
                key = 77;
                break;
              case 4:
                key = 43;
                break;
              case 5:
                key = 122;
                break;
              default:
                key = 66;
                break;
            }
            // Applies the same XOR scheme as `Position2`, with its own key table indexed by
            // position modulo 7.
            chars[position] = (char) (current ^ (mask ^ key));
            index++;
            if (currentSeed != 0) {
              state = 1;
              break;
            }
            mask = currentSeed;
            position = currentSeed;
          }
        }
      }
    }
  }

  SimulatedPosition(ItemBinding source, NamedItem key, List<Column> scenarios) {
    super();
    // The mode code is read once and controls whether the single-mode path still computes a
    // shifted rate.
    int mode = Planner.modeCode();
    this.source = source;
    this.scenarios = scenarios;
    TreeNode3 model = source.getKind();
    this.baseCurve = model.project;
    this.key2 = key;
    this.scale = Scale.forValue(source.getWeight());
    double rate = model.getAmountFor(key).getValue();
    // The rate is the level taken as a percentage of the model's amount. For example, level 50
    // with amount 4.0 gives 2.0.
    rate = source.getLevel(key) * rate / 100.0;
    this.baseRate = Amount.of(this.baseCurve, rate);
    // A zero rate stops here, leaving `baseAmount` and `shiftedRate` null; `baseRate` is already
    // set.
    if (rate == 0.0D) {
      return;
    }

    this.baseAmount = RatingLevel.fromScore(rate, this.scale);
    if (this.baseCurve.isSingleMode()) {
      this.shiftedRate = null;
      if (mode != 0) {
        return;
      }
    }

    // The shifted rate scales the base rate, so 2.0 with a scale value of 1.5 gives 3.0.
    this.shiftedRate = Amount.of(this.baseCurve, rate * this.scale.getValue());
  }

  private void ensureComputed() {
    // The mode code is read on every call, even when the result is already computed.
    int mode = Planner.getMode();
    if (this.computed) {
      return;
    }

    // The flag is set before any work, so if a later step throws, later calls return without
    // retrying until `reset`.
    this.computed = true;
    Logger.log(messages[5]);
    Accrual accrual = this.baseCurve.getDisplayManager();
    int size = this.scenarios.size();
    Solver solver = Solver.create(new Query(this, null));
    // Arrays are reallocated only when missing or when the scenario count has changed. In single
    // mode `shiftedRates` exists only for a nonzero mode code; otherwise `amounts` is not
    // allocated.
    if (this.weights == null || this.weights.length != size) {
      this.weights = new double[size];
      this.rates = new Amount[size];
      if (this.baseCurve.isSingleMode()) {
        this.amounts = new RatingLevel[size];
        if (mode != 0) {
          this.shiftedRates = new Amount[size];
        }
      } else {
        this.shiftedRates = new Amount[size];
      }
    }

    // Prefilling with base values means scenarios with zero weight, or those skipped by the early
    // break, report the base figures.
    Arrays.fill(this.rates, this.baseRate);
    if (this.baseCurve.isSingleMode()) {
      Arrays.fill(this.amounts, this.baseAmount);
      if (mode != 0) {
        Arrays.fill(this.shiftedRates, this.shiftedRate);
      }
    } else {
      Arrays.fill(this.shiftedRates, this.shiftedRate);
    }

    for (int index = 0; index < this.scenarios.size(); ++index) {
      // The value is clamped to at least zero, so the range log fires only for values above 1.
      double value = Math.max(0.0D, solver.valueAt(index));
      if (value < 0.0D || value > 1.0D) {
        Logger.log(messages[6], index, value);
      }

      double rate = this.baseRate.getValue();
      double weight = Math.max(0.0D, solver.weightAt(index));
      if (weight < 0.0D || weight > 1.0D) {
        Logger.log(messages[1], index, weight);
      }

      this.weights[index] = weight;
      // A zero weight leaves the base rate in both `rates[index]` and the local `rate` used below.
      if (weight > 0.0D) {
        rate = accrual.apply(rate, weight);
        this.rates[index] = Amount.of(this.baseCurve, rate);
      }

      if (this.baseCurve.isSingleMode()) {
        this.amounts[index] = RatingLevel.fromScore(rate, this.scale);
        // A shifted rate is stored only when the scenario's level exceeds the base level and the
        // mode code is nonzero; otherwise the prefilled value stays.
        if (this.baseAmount != null && this.amounts[index].getLevel() > this.baseAmount.getLevel()) {
          Logger.log(messages[4]);
          if (mode != 0) {
            rate *= this.scale.getValue();
            this.shiftedRates[index] = Amount.of(this.baseCurve, rate);
          }
        }
      } else {
        rate *= this.scale.getValue();
        this.shiftedRates[index] = Amount.of(this.baseCurve, rate);
      }

      // With a nonzero mode code only scenario 0 is computed.
      if (mode != 0) {
        break;
      }
    }

  }

  @Override
  public Cell getPrincipal() {
    return Cell.of(this.source.getLevel(this.key2));
  }

  @Override
  public CellValue getInterestType() {
    return CellValue.of(this.source.getLevel(this.key2));
  }

  /**
   * Triggers the lazy computation; the column index must lie within the scenario list.
   */
  @Override
  public double getValue(Column scenario) {
    this.ensureComputed();
    return this.weights[scenario.getIndex()];
  }

  @Override
  public int getCount() {
    this.ensureComputed();
    // Equals the scenario count once computed.
    return this.rates.length;
  }

  @Override
  public Scale getScale(Column scenario) {
    return this.overrides != null && this.overrides.slotFor(scenario) != null ? this.overrides.slotFor(scenario).target : this.scale;
  }

  /**
   * Priority order is an override slot, then the computed scenario value, then the base rate for a
   * null or `DEFAULT` column.
   */
  @Override
  public Amount getRate(Column column) {
    if (this.overrides != null && this.overrides.slotFor(column) != null) {
      return this.overrides.slotFor(column).minValue;
    } else if (column != null && column != Column.DEFAULT) {
      this.ensureComputed();
      return this.rates[column.getIndex()];
    } else {
      return this.baseRate;
    }
  }

  /**
   * Any exception, including one from the override lookup (rethrown unchanged by `wrap`), falls
   * back to the base shifted rate.
   */
  @Override
  public Amount getShiftedRate(Column column) {
    try {
      try {
        if (this.overrides != null && this.overrides.slotFor(column) != null) {
          return this.overrides.slotFor(column).minValue;
        }
      } catch (Exception exception) {
        throw wrap(exception);
      }

      if (column == null || column == Column.DEFAULT) {
        return this.shiftedRate;
      }

      this.ensureComputed();
      return this.shiftedRates[column.getIndex()];
    } catch (Exception exception) {
      return this.shiftedRate;
    }
  }

  @Override
  public RatingLevel getAmount(Column column) {
    if (this.overrides != null && this.overrides.slotFor(column) != null) {
      return this.overrides.slotFor(column).weight;
    } else if (column != null && column != Column.DEFAULT) {
      this.ensureComputed();
      return this.amounts[column.getIndex()];
    } else {
      return this.baseAmount;
    }
  }

  @Override
  public TreeNode3 getModel() {
    return this.source.getKind();
  }

  @Override
  public ControlFlowGuard getMarket() {
    return this.source.getItem();
  }

  @Override
  public Account getCurveSet() {
    return this.source.getItem().getAccount();
  }

  @Override
  public EditModel getSurface() {
    return null;
  }

  @Override
  public NamedItem getKey() {
    return this.key2;
  }

  @Override
  public Alias getDetail(Column column) {
    return null;
  }

  @Override
  public Scale getDefaultScale() {
    return this.overrides != null && this.overrides.slotFor(Column.DEFAULT) != null ? this.overrides.slotFor(Column.DEFAULT).target : this.scale;
  }

  @Override
  public Amount getBaseRate() {
    if (this.overrides != null && this.overrides.slotFor(Column.DEFAULT) != null) {
      return this.overrides.slotFor(Column.DEFAULT).minValue;
    } else {
      // Falls back to `Amount.EMPTY` when no base rate is set.
      return this.baseRate == null ? Amount.EMPTY : this.baseRate;
    }
  }

  @Override
  public RatingLevel getBaseAmount() {
    return this.overrides != null && this.overrides.slotFor(Column.DEFAULT) != null ? this.overrides.slotFor(Column.DEFAULT).weight : this.baseAmount;
  }

  @Override
  public Amount getShiftedBaseRate() {
    // Reads the slot's `maxValue` and falls back to `Amount.EMPTY` when no shifted rate is set.
    return this.overrides != null && this.overrides.slotFor(Column.DEFAULT) != null ? this.overrides.slotFor(Column.DEFAULT).maxValue : (this.shiftedRate == null ? Amount.EMPTY : this.shiftedRate);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(messages[8]);
    // Joins the model name, item display name and key name with message separators; the key part
    // is omitted when the key is null.
    builder.append(this.getModel().getNodeName()).append(messages[3]);
    builder.append(this.source.getItem().getDisplayName()).append(messages[7]);
    if (this.key2 != null) {
      builder.append(this.key2.getDisplayName());
    }
    return builder.toString();
  }

  @Override
  public Key getOwner() {
    return null;
  }

  @Override
  public void setOverrides(Object overrides) {
    try {
      // A failed cast shows an error dialog and keeps the previous overrides.
      this.overrides = (SlotIndex) overrides;
    } catch (Exception exception) {
      ErrorDialogs.showErrorMessage(messages[2], messages[9]);
    }
  }

  @Override
  public void reset() {
    // Only the flag is cleared; the arrays are kept, and the next computation reuses them unless
    // the scenario count changed.
    this.computed = false;
  }

  @Override
  public void rejectListener(Node2 listener) {
    // Logs a warning; no listener is stored, matching the empty list below.
    Logger.warn(messages[0]);
  }

  @Override
  public List<Node2> getListeners() {
    return Collections.emptyList();
  }

  private static Exception wrap(Exception exception) {
    return exception;
  }
}
