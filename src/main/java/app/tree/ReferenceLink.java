package app.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ReferenceLink extends Node3 {

  private final Topic container;
  private final String key;
  private MapNode target;
  private boolean optional;
  private static final String[] STRINGS;

  // Decodes the class's string table.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u0014';
    int offset = -1;
    outer: while (true) {
      int mask = 51;
      offset++;
      String chunk = source.substring(offset, Math.min(offset + chunkLength, sourceLength));
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int savedMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int maskValue = mask;
        int decoding;
        if (charCount == 1) {
          decoding = 0;
        } else {
          decoding = 1;
        }
        while (true) {
          if (decoding != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = maskValue;
            limit = limitCopy;
            if (limitCopy <= index) {
              String value = new String(buffer).intern();
              int remaining = limit;
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    break;
                  }
                  STRINGS = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    continue outer;
                  }
                  source = "";
                  sourceLength = "".length();
                  chunkLength = '\u0004';
                  offset = -1;
                  break;
              }
              mask = 61;
              offset++;
              chunk = source.substring(offset, Math.min(offset + chunkLength, sourceLength));
              mode = 0;
              break;
            }
            decoding = 0;
            continue;
          }
          int xorMask = maskValue;
          char[] work = buffer;
          int position = index;
          while (true) {
            char[] output = work;
            int outputIndex = position;
            int currentMask = xorMask;
            char original = work[position];
            int salt;
            switch (index % 7) {
              case 0:
                salt = 125;
                break;
              case 1:
                salt = 8;
                break;
              case 2:
                salt = 72;
                break;
              case 3:
                salt = 90;
                break;
              case 4:
                salt = 104;
                break;
              case 5:
                salt = 8;
                break;
              default:
                salt = 2;
                break;
            }
            output[outputIndex] = (char) (original ^ (currentMask ^ salt));
            index++;
            if (maskValue != 0) {
              decoding = 1;
              break;
            }
            xorMask = maskValue;
            work = buffer;
            position = maskValue;
          }
        }
      }
    }
  }
  
  void setOptional(final boolean bl) {
    optional = bl;
  }
  public boolean getOptional() {
    return optional;
  }

  static public ReferenceLink create(final Topic container, final Node xmlCommand) {
    String ref = xmlCommand.getAttributeOrDefault("", (String) null);
    if (ref == null) {
      ref = xmlCommand.getAttributeOrDefault(STRINGS[3], (String) null);
    }
    if (ref == null) {
      AppLogger.logObjectLine(LogLevel.ERROR, xmlCommand);
      return null;
    } else {
      final ReferenceLink fr = new ReferenceLink(container, ref);
      fr.setOptional(xmlCommand.getBoolean(STRINGS[4]));
      return fr;
    }
  }
  ReferenceLink(final Topic container, final String key) {
    this.container = container;
    this.key = key;
    container.addLink(this);
  }

  @Override
  public MapNode resolveTarget() {
    if (target == null) {
      final Node3 f = container.getEntry(key);
      if (f != null) target = f.resolveTarget();
    }
    return target;
  }
  @Override
  public void setCaption(final String caption) { }
  @Override
  public String getDisplayName() {
    return resolveTarget() == null ? key : resolveTarget().getDisplayName();
  }
  @Override
  public String getLabel() {
    return resolveTarget() == null ? key : resolveTarget().getLabel();
  }
  @Override
  public void refresh() {
    if (resolveTarget() != null) resolveTarget().refresh();
  }
  @Override
  public String getText() {
    return resolveTarget() == null ? key : resolveTarget().getText();
  }
  @Override
  public double measure(final AuditDetail context, final Column column) {
    return resolveTarget() == null ? -2.0 : resolveTarget().measure(context, column);
  }
  @Override
  public void render(final AuditDetail context, final Column column, final ApiLevel level,
                     final CostNode scorer) {
  }
  @Override
  public boolean isLeaf() {
    return true;
  }
  @Override
  public int getDepth() {
    return getParent().getDepth() + 1;
  }
  @Override
  public void setIndex(final int index) { }
  @Override
  public Item getExtra() {
    return null;
  }
  @Override
  public boolean isEmpty() {
    return resolveTarget() == null ? false : resolveTarget().isEmpty();
  }
  @Override
  public List<Node3> getChildren() {
    return resolveTarget() == null ? Collections.emptyList() : resolveTarget().getChildren();
  }
  @Override
  public List<Node3> findChildren(final boolean recursive, final boolean includeSelf,
                          final boolean includeHidden,
                          final boolean onlyTopic) {
    return resolveTarget() == null ? Collections.emptyList() : resolveTarget().findChildren(recursive, includeSelf, includeHidden, onlyTopic);
  }
  @Override
  public void visit(final Curve visitor) {
  }
  @Override
  public void collect(final AttributeSet attributes) {
    if (resolveTarget() == null) return;
    resolveTarget().collect(attributes);
  }
  @Override
  public void process(final Attribute attribute) {
    if (resolveTarget() == null) return;
    resolveTarget().process(attribute);
  }
  @Override
  public AttributeSet getState() {
    return resolveTarget() == null ? new AttributeSet() : resolveTarget().getState();
  }
  @Override
  public Mode2 getDirection() {
    return resolveTarget() == null ? Mode2.PREV : resolveTarget().getDirection();
  }
  @Override
  public boolean isValid() {
    return resolveTarget() == null ? false : resolveTarget().isValid();
  }
  @Override
  public boolean accepts(final AuditDetail treeNode) {
    if (resolveTarget() == null) return false;
    return resolveTarget().accepts(treeNode);
  }
  @Override
  public double computeScore(final CostNode scorer, final Column column, final Column level) {
    return resolveTarget() == null ? -2.0 : scorer.computeScore(resolveTarget(), column, level);
  }
  @Override
  public Cell4 evaluate(final CostNode scorer, final Column column) {
    return resolveTarget() == null ? Cell4.NONE : resolveTarget().evaluate(scorer, column);
  }
  @Override
  public Cell4 evaluateAt(final AuditDetail context, final Column column,
                         final CostNode scorer) {
    return resolveTarget() == null ? Cell4.NONE : resolveTarget().evaluateAt(context, column, scorer);
  }
  @Override
  public NodeCondition getBounds() {
    return resolveTarget() == null ? null : resolveTarget().getBounds();
  }
  @Override
  public boolean matches(final Account account) {
    return resolveTarget() == null ? false : resolveTarget().matches(account);
  }
  @Override
  public double scale(final double base, final Query query) {
    return resolveTarget() == null ? 0 : resolveTarget().scale(base, query);
  }
  @Override
  public Icon getIcon() {
    return IconRegistry.getLinkIcon();
  }
  @Override
  public void validate() { }
  @Override
  public void clearState() { }
  @Override
  public void update(final SearchNode search, final Column column, final ApiLevel level) { }
  @Override
  protected void handle(final ItemSet rule) { }
  @Override
  public void layout(final CostNode scorer, final Column column, final boolean mirror,
                     final boolean compress) { }
  @Override
  ItemSet getPosition() {
    return resolveTarget() == null ? new ItemSet() : resolveTarget().getPosition();
  }
  @Override
  public ItemSet getLocation() {
    return resolveTarget() == null ? new ItemSet() : resolveTarget().getLocation();
  }
  @Override
  public void setLinkType(final NodeKind linkType) {
    Logger.log(STRINGS[2], linkType);
  }
  @Override
  public NodeKind getLinkType() {
    return NodeKind.ControlLink;
  }
  @Override
  public Topic getContainer() {
    return container;
  }
  @Override
  public String toString() {
    if (resolveTarget() == null)
      return key;
    if (Session2.isAllowed(STRINGS[0])) {
      return STRINGS[1] + resolveTarget().toString();
    }
    return resolveTarget().toString();
  }
  @Override
  public void attach(final AuditDetail model, final TagSet element) { }
  @Override
  public TagSet lookup(final AuditDetail model) {
    return resolveTarget() == null ? null : resolveTarget().lookup(model);
  }
  @Override
  public boolean equals(final Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    final ReferenceLink f = (ReferenceLink) object;
    if (key == null) return f.key == null;
    return key.equals(f.key);
  }
  @Override
  public int hashCode() {
    return key != null ? key.hashCode() : 0;
  }
  @Override
  public void bind(final VisibilityTracker tracker, final AuditDetail model,
                   final boolean standalone) {
  }
  @Override
  public void bindProperty(final TagWriter writer, final String key) { }
  @Override
  public void unbindProperty(final TagWriter writer, final String key) { }
  String getKey() {
    return key;
  }
}
