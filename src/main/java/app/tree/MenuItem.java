package app.tree;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * A node of a menu tree.
 *
 * <p>Represents a single menu entry with an optional action and child entries
 * for submenus. Each child is linked to its parent.
 *
 * <p>Behaviour highlights:
 * <ul>
 *   <li>{@link #layout(LayoutContext)} recursively assigns the {@code label}
 *       (prefixed by the layout context when present) and lays out the
 *       available children.</li>
 *   <li>{@link #isAvailable()} evaluates the local {@code expression} and then
 *       checks the item's {@code condition} to decide visibility.</li>
 * </ul>
 */
public class MenuItem {
  private String label;
  private final String name;
  private Action action;
  private String tag;
  private Topic condition;
  private boolean selected;
  private final ArrayList<MenuItem> children;
  private MenuItem parent;
  private String expression;
  private String title;
  final MenuBuilder owner;

  private static final String[] keywords;

  static {
    String[] decoded = new String[7];
    int count = 0;
    // two packed strings, each decoded with its own key; every segment is
    // followed by the length of the next one:
    String[] packed = { "", "" };
    char[] firstLength = { '\u0011', '\u0006' };
    int[] key = { 66, 93 };
    int[] mask = { 79, 106, 93, 26, 121, 72, 90 };
    for (int p = 0; p < packed.length; p++) {
      String s = packed[p];
      int length = s.length();
      char segmentLength = firstLength[p];
      int pos = -1;
      while (length > 0) {
        pos++;
        char[] chars = s.substring(pos, pos + segmentLength).toCharArray();
        for (int i = 0; i < chars.length; i++) {
          chars[i] ^= (char) (key[p] ^ mask[i % 7]);
        }
        decoded[count++] = new String(chars).intern();
        if ((pos += segmentLength) >= length) break;
        segmentLength = s.charAt(pos);
      }
    }
    keywords = decoded;
  }

  MenuItem(MenuBuilder owner, String name) {
    this.owner = owner;
    children = new ArrayList<MenuItem>();
    this.name = name;
  }

  MenuItem(MenuBuilder owner, Action action, String name) {
    this.owner = owner;
    children = new ArrayList<MenuItem>();
    this.action = action;
    this.name = name;
  }
  
  void setCondition(Topic condition) {
	this.condition = condition;
  }

  void addChild(MenuItem childMenuItem) {
    // make sure we are set as the menu item's parent:
    childMenuItem.parent = this;

    // add it to the list of children:
    children.add(childMenuItem);
  }

  public boolean isAvailable() {
    int[] flags = MenuBuilder.getFlags();
    String[] tokens;

    // we first check if this menu item contains a filter expression. if
    // it does, each of its tokens has to match:
    if (expression != null) {
      tokens = expression.split("");

      for (String token : tokens) {
        boolean matches = matchesToken(token.trim());
        if (flags == null) {
          return matches;
        }
        if (!matches) {
          return false;
        }
      }
    }
    
    // condition filter:
    try {
      if (getCondition() == null) return true;
      if (!Session2.getVisibleItems().contains(condition)) return false;

      if (MenuBuilder.sessionOf(owner).getFilterSet().contains(condition)) return true;
      return false;
    }catch (Exception e) {
      // ignore. return true:
      return true;
    }
  }

  private boolean matchesToken(String token) {
		if (token.equals("")) {
			return MenuBuilder.sessionOf(owner).getModeController().getLevel() >= 0;
		}
		if (token.equals("")) {
			return MenuBuilder.sessionOf(owner).getModeController().getLevel() >= 1;
		}
		if (token.equals("")) {
			return MenuBuilder.sessionOf(owner).getModeController().getLevel() >= 2;
		}
		if (token.equals(keywords[2])) {
			return MenuBuilder.sessionOf(owner).getSourceRegistry().getNodeCount() > 1;
		}
		if (token.equals(keywords[1])) {
			return MenuBuilder.sessionOf(owner).hasChannelData(Category3.LOG);
		}
		if (token.equals(keywords[3])) {
			return MenuBuilder.sessionOf(owner).hasChannelData(Category3.PHYS);
		}
		if (token.equals(keywords[4])) {
			return MenuBuilder.sessionOf(owner).hasChannelData(Category3.TEMPEST);
		}
    ConfigWriter mc = MenuBuilder.sessionOf(owner).getModeController();
    int mode = mc.getMode();

    if (token.equals(keywords[0])) {
      return (mode == 1) || (mode == 2);
    } else if (token.equals(keywords[6])) {
      return (mode == 0) || (mode == 2);
    } else if (token.equals(keywords[5])) {
      return MenuBuilder.sessionOf(owner).getModeController().isFlagged();
    }

    return FeatureFlags.isAllowed(token);
  }

  void layout(LayoutContext layoutContext) {
    int[] flags = MenuBuilder.getFlags();
    if (title != null) {
      layoutContext = new LayoutContext(title);
    }

    label = name;

    if (layoutContext != null) {
      label = layoutContext.getPrefix() + " " + name;
    }

    // create a layout context for daughters:
    LayoutContext ctx = new LayoutContext(layoutContext);

    for (MenuItem menuItem : children) {
      if (menuItem.isAvailable()) {
        menuItem.layout(ctx);
      }

      if (flags == null) {
        break;
      }
    }
  }

  @Override
  public String toString() {
    if (label != null) return label;

    return name;
  }

  void setSelected(boolean b) {
    selected = b;
  }

  boolean isSelected() {
    return selected;
  }

  public void setTitle(String string) {
    title = string;
  }
  
  String getTag () {
    return tag;
  }

  Topic getCondition () {
    return condition;
  }

  public MenuItem getParent() {
    return parent;
  }

  static ArrayList getChildren (MenuItem o1) {
    return o1.children;
  }

  static String getName (MenuItem o1) {
    return o1.name;
  }

  static Action getAction (MenuItem o1) {
    return o1.action;
  }

}
