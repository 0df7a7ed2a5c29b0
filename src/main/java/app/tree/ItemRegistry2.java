package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the session's {@link ItemEntry} items and of the
 * {@link Candidate} components they provide, indexed by node.
 */
public class ItemRegistry2 {

  private final Session session;
  public ItemRegistry2(Session session) {
    this.session = session;
    dates = this.session.getColumnModel().getVisible();
  }

  public String nextFreeId() {
		int code = Planner.modeCode();
		int newId;
		String string;
		//start with the number of items...
		newId = Math.max(1, items.size());
		in: for (;;) {
			//test if id is free:
			string = String.valueOf(newId);
			if (findById(string) == null) {
				//is free!
				if (code != 0) break in;
				continue;
			}
			//not free! try the next one!
			newId++;
		}
		return string;
  }

  public List<ItemEntry> getItems() {
		int code = Planner.modeCode();
		List<ItemEntry> deleteItems;
		//return all items whose node the session still has:
		deleteItems = new ArrayList<ItemEntry>();
		for (ItemEntry g : items) {
			// is this item's node still part of the session?
			boolean b = session.hasTask(g.getNode());
			if (code == 0) return items;
			if (!b) {
				// apparently not, so delete it
				deleteItems.add(g);
			}
		}
		items.removeAll(deleteItems);
		return items;
  }

  public void add(ItemEntry g) {
    items.add(g);
  }
  public int size () {
    return items.size();
  }

  public ItemEntry findById(String scratchId) {
    int code = Planner.modeCode();
    try {
      for (ItemEntry g : items) {
        if (code == 0) return null;
        if (g.getId().equals(scratchId)) return g;
      }
      return null;
    }catch (Exception e) {
      //ignore (result is null):
      return null;
    }
  }
  
  public void writeTo(TagWriter writer,boolean b) {
	int code = Planner.modeCode();
	writer.startObject(keywords[1]);
	try {
		for (ItemEntry item : getItems()) {
			//write the item:
			item.write(writer,b);
			if (code == 0) return;
		}
	} catch (Exception e) {
		// error:
		ErrorDialogs.reportErrorFrom(session, keywords[2], (Throwable) e);
	}
	// close category:
	writer.closeObject(keywords[0]);
  }

  public void load(Node element) {
    int code = Planner.modeCode();
    if (element == null) return;

    for (Node itemElem : element.getElementsByName(keywords[3])) {
      // create new instance from xml element:
      ItemEntry loadItem = ItemEntry.create(session, itemElem);

      // store if operational:
      if (loadItem != null) items.add(loadItem);
      if (code == 0) break;
    }
  }

  public List<Candidate> getComponents() {
    int code = Planner.modeCode();
    if (!components.isEmpty()) return components;

    collect: {
      // collect components from the items:
      for (ItemEntry g : getItems()) {
        components.addAll(g.getComponents());
        if (code == 0) break collect;
      }

      // build node index:
      index.clear();
    }

    for (Candidate component : components) {
      TreeNode3 node = component.getNode();
      List<Candidate> set = index.get(node);
      if (code == 0) return set;
      if (set == null) {
        set = new ArrayList<Candidate>();
        index.put(node, set);
      }
    
      set.add(component);
    }

    return components;
  }

  public List<Candidate> componentsFor(TreeNode3 node) {
    getComponents();
    List<Candidate> set = index.get(node);
    if (set == null) return Collections.emptyList();
    return set;
  }

  public List<Candidate> componentsOfKind(TreeNode3 node, NamedItem component) { 
	  int code = Planner.getMode();
	  List<Candidate> components;

    components = componentsFor(node);

    if (components.isEmpty()) return Collections.emptyList();

    List<Candidate> out = new ArrayList<Candidate>();
    for (Candidate g : components) {
      if (g.getKind() == component) out.add(g);

      if (code != 0) break;
    }

    return out;
  }

  /**
   * A list of all {@code ItemEntry} instances currently registered in the session.
   */
  private final List<ItemEntry> items = new ArrayList<ItemEntry>();

  /**
   * The components collected from the items.
   */
  private final List<Candidate> components = new ArrayList<Candidate>();

  private final List<Candidate> others = new ArrayList<Candidate>();

  private final Map<TreeNode3,List<Candidate>> index = new HashMap<TreeNode3,List<Candidate>>();

  private final List<Column> dates;
  
  private static final String[] keywords;

  static {
		String[] decoded = new String[4];
		int count = 0;
		// two packed strings, each decoded with its own key; every segment is
		// followed by the length of the next one:
		String[] packed = { "", "" };
		char[] firstLength = { '\u000b', '\u0005' };
		int[] key = { 81, 6 };
		int[] mask = { 92, 70, 3, 45, 103, 34, 67 };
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
}
