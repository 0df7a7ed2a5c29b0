package app.tree;

import java.util.List;

import javax.swing.Icon;

/**
 * Wrapper for a {@link app.tree.Node3} used with a new Caption.
 *
 * @see app.tree.MapNode
 */
public class FormattedReference extends Node3 {

  private final Node3 wrapped;
  private String label;
  private int depth;
  private static final String[] STRINGS;

  // Decodes the class's string table.
  static {
    String[] decoded = new String[9];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u0002';
    int offset = -1;
    outer: while (true) {
      int mask = 13;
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
                  chunkLength = '\u0014';
                  offset = -1;
                  break;
              }
              mask = 76;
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
                salt = 99;
                break;
              case 1:
                salt = 91;
                break;
              case 2:
                salt = 24;
                break;
              case 3:
                salt = 119;
                break;
              case 4:
                salt = 109;
                break;
              case 5:
                salt = 96;
                break;
              default:
                salt = 102;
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

  public FormattedReference(final String caption, final Node3 wrapped) {
    this.wrapped = wrapped;
    wrapped.setParent(this);
  }
  public void assign(final String caption, final MapNode newParent) {
    setParent(newParent);
    depth = newParent == null ? 1 : newParent.getDepth() + 1;
    this.label = caption;
  }
  @Override
  public MapNode resolveTarget() {
    return wrapped instanceof MapNode ? (MapNode) wrapped : null;
  }
  @Override
  public Item getExtra() {
    return wrapped == null ? null : wrapped.getExtra();
  }
  @Override
  public Priority getMode() {
    return wrapped.getMode();
  }
  @Override
  ItemSet getPosition() {
    return wrapped.getPosition();
  }
  @Override
  public ItemSet getLocation() {
    return wrapped.getLocation();
  }
  @Override
  public String getLabel() {
    return getWrapped().getLabel();
  }
  @Override
  public String getText() {
    return label == null || label.length() <= 0 ? getWrapped().getText() : label;
  }
  @Override
  public double measure(final AuditDetail context, final Column column) {
    return getWrapped().measure(context, column);
  }
  @Override
  public void render(final AuditDetail context, final Column column, final ApiLevel level,
                     final CostNode scorer) {
    getWrapped().render(context, column, level, scorer);
  }
  @Override
  public boolean isLocked() {
    return wrapped.isLocked();
  }
  @Override
  public int getCount() {
    return wrapped.getCount();
  }
  @Override
  public int getDepth() {
    return depth;
  }
  @Override
  public void setCaption(final String caption) { }
  @Override
  public void setIndex(final int index) { }
  @Override
  public boolean isEmpty() {
    return wrapped.isEmpty();
  }
  @Override
  public List<Node3> getChildren() {
    return wrapped.getChildren();
  }
  @Override
  public List<Node3> findChildren(final boolean recursive, final boolean includeSelf,
                          final boolean includeHidden,
                          final boolean onlyTopic) {
    return wrapped.findChildren(recursive, includeSelf, includeHidden, onlyTopic);
  }
  @Override
  public void collect(final AttributeSet attributes) {
    wrapped.collect(attributes);
  }
  @Override
  public void process(final Attribute attribute) {
    wrapped.process(attribute);
  }
  @Override
  public AttributeSet getState() {
    return wrapped.getState();
  }
  @Override
  public Mode2 getDirection() {
    return wrapped.getDirection();
  }
  @Override
  public boolean isRoot() {
    return wrapped.isRoot();
  }
  @Override
  public boolean isValid() {
    final Node3 target = getWrapped();
    if (target != null)
      return target.isValid();
    return false;
  }
  @Override
  public boolean isEnabled() {
    return wrapped.isEnabled();
  }
  @Override
  public boolean accepts(final AuditDetail treeNode) {
    return wrapped.accepts(treeNode);
  }
  @Override
  public double computeScore(final CostNode scorer, final Column column, final Column level) {
    return wrapped.computeScore(scorer, column, level);
  }
  @Override
  public Cell4 evaluate(final CostNode scorer, final Column column) {
    return getWrapped().evaluate(scorer, column);
  }
  @Override
  public Cell4 evaluateAt(final AuditDetail context, final Column column,
                         final CostNode scorer) {
    return getWrapped().evaluateAt(context, column, scorer);
  }
  @Override
  public String getDisplayName() {
    return wrapped.getDisplayName();
  }
  @Override
  public boolean contains(final AuditDetail model) {
    return wrapped.contains(model);
  }
  @Override
  public TagSet lookup(final AuditDetail model) {
    return wrapped.lookup(model);
  }
  @Override
  public void attach(final AuditDetail model, final TagSet element) {
    wrapped.attach(model, element);
  }
  @Override
  public void refresh() { }
  @Override
  public void detach(final AuditDetail model) {
    wrapped.detach(model);
  }
  @Override
  public void swapWith(final Node3 newOwner) {
    getContainer().addChild(wrapped, newOwner);
  }
  @Override
  public double scale(final double base, final Query query) {
    return getWrapped().scale(base, query);
  }
  @Override
  public NodeCondition getBounds() {
    return getWrapped().getBounds();
  }
  @Override
  public boolean matches(final Account account) {
    return getWrapped().matches(account);
  }
  @Override
  public boolean isFixed() {
    return wrapped.isFixed();
  }
  @Override
  public Icon getIcon() {
    return wrapped.getIcon();
  }
  @Override
  public void clearState() {
    Logger.log(STRINGS[6]);
  }
  @Override
  public void validate() {
    Logger.log(STRINGS[2]);
  }
  @Override
  protected void handle(final ItemSet rule) {
    Logger.log(STRINGS[1]);
  }
  @Override
  public void layout(final CostNode scorer, final Column column, final boolean mirror,
                     final boolean compress) {
    getWrapped().layout(scorer, column, mirror, compress);
  }
  @Override
  public void setLinkType(final NodeKind linkType) {
    Logger.log(STRINGS[7], linkType);
  }
  @Override
  public NodeKind getLinkType() {
    return NodeKind.VRerefence;
  }
  @Override
  public Topic getContainer() {
    return this.resolveTarget().getContainer();
  }
  @Override
  public String toString() {
    final int[] flags = Node3.getFlags();
    if (label != null) {
      final StringBuilder sb = new StringBuilder();
      if (Session2.isAllowed(STRINGS[5]))
        sb.append(STRINGS[8]);
      if (label != null) {
        final String link = formatText(label, wrapped.getText());
        sb.append('[').append(wrapped.getLabel()).append(STRINGS[0]).append(link);
      }
      else {
        sb.append(wrapped.toString());
        if (flags != null) {
          final String link = formatText(label, wrapped.getText());
          sb.append('[').append(wrapped.getLabel()).append(STRINGS[0]).append(link);
        }
      }
      return sb.toString();
    }
    else
    if (Session2.isAllowed(STRINGS[3]))
      return STRINGS[4] + wrapped.toString();
    return wrapped.toString();
  }
  // Expands $F(...) and $C(...) tokens; a backslash skips the character after it.
  private String formatText(String txt, final String defCaption) {
    final int[] flags = Node3.getFlags();
    boolean normal = true;
    for (int i = 0; i < txt.length(); ) {
      final char c = txt.charAt(i++);
      if (flags != null) {
        normal = c != '\0';
        break;
      }
      if (c == '\\')
        i++;
      if (c == '$')
        normal = false;
    }
    if (!normal) {
      final StringBuilder sb = new StringBuilder();
      try {
        for (int i = 0; i < txt.length(); ) {
          final char c = txt.charAt(i++);
          if (flags != null)
            break;
          if (c == '\\')
            i++;
          else if (c == '$') {
            i = appendToken(sb, txt, i, defCaption);
          }
          else {
            sb.append(c);
          }
        }
      } catch (final Exception e) {
        Logger.log(e);
      }
      txt = sb.toString();
    }
    return txt;
  }
  private int appendToken(final StringBuilder sb, final String txt, int i, final String defCaption) {
    final int[] flags = Node3.getFlags();
    final char type = txt.charAt(i++);
    final char start = txt.charAt(i++);
    if (start != '(') {
      sb.append('$').append(type).append(start);
    }
    else {
      String key = "";
      do {
        final char c = txt.charAt(i++);
        if (c == ')')
          break; 
        key += c;
      } while (flags == null);
      if (type == 'F') {
        final Ability t = Session2.getPrimaryStore().findNode(key);
        sb.append(t == null ? key : t.getFullName());
      }
      else
      if (type == 'C' && key.length() == 0) {
        sb.append(defCaption);
        if (flags == null)
          return i; 
      }
      if (type == 'C') {
        final Node3 f = getContainer().getOrCreateEntry(key);
        sb.append(f == null ? key : f.getText());
      }
    }
    return i;
  }
  @Override
  public void bind(final VisibilityTracker tracker, final AuditDetail model,
                   final boolean standalone) {
    getWrapped().bind(tracker, model, standalone);
  }
  @Override
  public void bindProperty(final TagWriter writer, final String key) { }
  @Override
  public void unbindProperty(final TagWriter writer, final String key) { }
  Node3 getWrapped() {
    return wrapped;
  }
  public Node3 getSource() {
    return wrapped;
  }
  @Override
  public void visit(final Curve visitor) {
  }
}
