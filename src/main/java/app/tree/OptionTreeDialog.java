/*
 * Shows a modal OK/Cancel dialog holding a tree of check boxes: two filter options, then one box
 * per tag in the owner's tag registry, then one box per name in the root catalog, each pre-checked
 * from the ItemFilter. The constructor builds the tree, blocks on the dialog and records whether
 * OK was pressed. CheckBoxTreeCellRenderer draws the boxes, and OptionTreeSelectionListener
 * toggles a box when its row is clicked. Right after the boxes are built, their states are
 * snapshotted; hasChanges compares the current states against that snapshot. applyChanges pushes
 * the selections back to the filter, but only after a confirmed dialog.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class OptionTreeDialog {
   private final SearchNode settings;
   private final ItemFilter model;
   /**
    * Fixed once in the constructor; closing the window or pressing Cancel both leave it false.
    */
   private final boolean confirmed;
   /**
    * Stays null when the tag section is not shown; applyChanges, snapshotStates and hasChanges all
    * check for null before use.
    */
   private Map<Tag,JCheckBox> typeBoxes;
   /**
    * Stays null when the root catalog has no names, and is null-checked everywhere it is read.
    */
   private Map<String,JCheckBox> tagBoxes;
   private JCheckBox firstOptionBox;
   private JCheckBox secondOptionBox;
   private JTree tree;
   /**
    * Keyed by box identity; every box created in buildPanel is recorded, so isChanged always finds
    * an entry.
    */
   private Map<Object,Boolean> initialStates;
   private static final String[] STRINGS;

   public OptionTreeDialog(String title, SearchNode settings, ItemFilter model, GraphicsConfiguration gc) {
      this.settings = settings;
      this.model = model;
      JPanel panel = this.buildPanel();
      FormScrollPane field = new FormScrollPane(this, panel, panel);
      // Option type 2 is OK_CANCEL_OPTION and message type -1 is PLAIN_MESSAGE; the call blocks
      // until the user answers, and a result of 0 (OK_OPTION) means confirmed.
      int option = JOptionPane.showConfirmDialog(Messages.getDialogParent(gc), field, title, 2, -1);
      this.confirmed = option == 0;
   }

   private JPanel buildPanel() {
      // FlowLayout alignment 0 is LEFT, so the tree sits at the panel's left edge.
      JPanel panel = new JPanel(new FlowLayout(0));
      panel.setBackground(Color.WHITE);
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.getString(STRINGS[5]));
      DefaultMutableTreeNode optionsNode = new DefaultMutableTreeNode(Messages.getString(STRINGS[0]));
      rootNode.add(optionsNode);
      this.firstOptionBox = new JCheckBox(Messages.getString(STRINGS[1]));
      this.firstOptionBox.setBackground(Color.WHITE);
      this.firstOptionBox.setSelected(this.model.getIncludeAncestors());
      // The leaf's user object is the check box itself, which lets the renderer draw it and the
      // selection listener toggle it.
      optionsNode.add(new DefaultMutableTreeNode(this.firstOptionBox));
      this.secondOptionBox = new JCheckBox(Messages.getString(STRINGS[4]));
      this.secondOptionBox.setBackground(Color.WHITE);
      this.secondOptionBox.setSelected(this.model.getIncludeDescendants());
      optionsNode.add(new DefaultMutableTreeNode(this.secondOptionBox));
      TagRegistry tagSet = this.settings.getOwner().getTagRegistry();
      // The tag section is added only when the edition supports it and the registry has at least
      // one tag.
      if(AppEdition.isSupported() && tagSet.size() > 0) {
         DefaultMutableTreeNode typesNode = new DefaultMutableTreeNode(Messages.getString(STRINGS[3]));
         rootNode.add(typesNode);
         this.typeBoxes = new HashMap();
         Iterator typeIterator = tagSet.getTags().iterator();

         while(typeIterator.hasNext()) {
            Tag type = (Tag)typeIterator.next();
            JCheckBox box = new JCheckBox(type.toString());
            this.typeBoxes.put(type, box);
            box.setBackground(Color.WHITE);
            // A tag starts checked when the filter already holds it.
            box.setSelected(this.model.hasItem(type));
            typesNode.add(new DefaultMutableTreeNode(box));
         }
      }

      Collection names = Session2.getRootCatalog().getNames();
      // With an empty catalog, no names node is added.
      if(names.size() > 0) {
         DefaultMutableTreeNode namesNode = new DefaultMutableTreeNode(Messages.getString(STRINGS[2]));
         rootNode.add(namesNode);
         this.tagBoxes = new HashMap();
         Iterator nameIterator = names.iterator();

         while(nameIterator.hasNext()) {
            String name = (String)nameIterator.next();
            JCheckBox nameBox = new JCheckBox(name);
            this.tagBoxes.put(name, nameBox);
            nameBox.setBackground(Color.WHITE);
            nameBox.setSelected(this.model.hasName(name));
            namesNode.add(new DefaultMutableTreeNode(nameBox));
         }
      }

      // Must run after every box exists and has its initial state, so that hasChanges reports only
      // the user's edits.
      this.snapshotStates();
      this.tree = new JTree(rootNode);
      this.tree.setCellRenderer(new CheckBoxTreeCellRenderer());
      this.tree.addTreeSelectionListener(new OptionTreeSelectionListener(this, (FormScrollPane)null));
      this.tree.addTreeWillExpandListener(new AlwaysExpandListener());
      // JTree expands all parents of a path before collapsing it, so collapsing every leaf leaves
      // each section node open and every box visible.
      this.collapseLeaves(rootNode);
      panel.add(this.tree);
      return panel;
   }

   /**
    * Walks the whole tree in preorder; only leaves are passed to collapsePath.
    */
   private void collapseLeaves(DefaultMutableTreeNode root) {
      Enumeration nodes = root.preorderEnumeration();

      while(nodes.hasMoreElements()) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
         if(node.isLeaf()) {
            TreePath path = new TreePath(node.getPath());
            this.tree.collapsePath(path);
         }
      }

   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   /**
    * Does nothing unless OK was pressed. The order is fixed: execute, then the two options, then
    * one addItem per checked tag and one addName per checked name, then refresh. An unchecked box
    * causes no call at all.
    */
   public void applyChanges() {
      if(this.confirmed) {
         this.model.execute();
         this.model.setOptions(this.firstOptionBox.isSelected(), this.secondOptionBox.isSelected());
         if(this.typeBoxes != null) {
            // HashMap iteration order is unspecified, so tags and names are added in no set order.
            Iterator typeIterator = this.typeBoxes.keySet().iterator();

            while(typeIterator.hasNext()) {
               Tag type = (Tag)typeIterator.next();
               if(this.typeBoxes.get(type).isSelected()) {
                  this.model.addItem(type);
               }
            }
         }

         if(this.tagBoxes != null) {
            Iterator nameIterator = this.tagBoxes.keySet().iterator();

            while(nameIterator.hasNext()) {
               String name = (String)nameIterator.next();
               JCheckBox nameBox = this.tagBoxes.get(name);
               if(nameBox.isSelected()) {
                  this.model.addName(name);
               }
            }
         }

         this.model.refresh();
      }
   }

   private void snapshotStates() {
      this.initialStates = new HashMap();
      this.initialStates.put(this.firstOptionBox, Boolean.valueOf(this.firstOptionBox.isSelected()));
      this.initialStates.put(this.secondOptionBox, Boolean.valueOf(this.secondOptionBox.isSelected()));
      if(this.typeBoxes != null) {
         Iterator typeBoxIterator = this.typeBoxes.values().iterator();

         while(typeBoxIterator.hasNext()) {
            JCheckBox box = (JCheckBox)typeBoxIterator.next();
            this.initialStates.put(box, Boolean.valueOf(box.isSelected()));
         }
      }

      if(this.tagBoxes != null) {
         Iterator nameBoxIterator = this.tagBoxes.values().iterator();

         while(nameBoxIterator.hasNext()) {
            JCheckBox checkbox = (JCheckBox)nameBoxIterator.next();
            this.initialStates.put(checkbox, Boolean.valueOf(checkbox.isSelected()));
         }
      }

   }

   /**
    * Checks the two option boxes first, then the tag boxes, then the name boxes, and stops at the
    * first difference it finds.
    */
   public boolean hasChanges() {
      if(this.isChanged(this.firstOptionBox)) {
         return true;
      } else if(this.isChanged(this.secondOptionBox)) {
         return true;
      } else if(this.typeBoxes != null && this.anyChanged(this.typeBoxes.values())) {
         return true;
      } else {
         return this.tagBoxes != null && this.anyChanged(this.tagBoxes.values());
      }
   }

   private boolean anyChanged(Collection<JCheckBox> collection) {
      Iterator boxIterator = collection.iterator();

      while(boxIterator.hasNext()) {
         JCheckBox box = (JCheckBox)boxIterator.next();
         if(this.isChanged(box)) {
            return true;
         }
      }

      return false;
   }

   private boolean isChanged(JCheckBox checkbox) {
      // Compares against the snapshot only, so a box that is checked and then unchecked again
      // counts as unchanged.
      return checkbox.isSelected() != ((Boolean)this.initialStates.get(checkbox)).booleanValue();
   }

   /**
    * Static accessor that lets OptionTreeSelectionListener reach the private tree to clear the
    * selection and repaint.
    */
   static JTree getTree(OptionTreeDialog dialog) {
      return dialog.tree;
   }

   // Decodes the class's string table.
   static {
      // Six slots, filled in order as chunks are decoded; the indices are used in buildPanel as
      // message keys.
      String[] decoded = new String[6];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\r';
      int offset = -1;

      if (dataLength == 0) STRINGS = decoded; else
      outer:
      while(true) {
         int seed = 107;
         ++offset;
         // Each chunk's length comes from the character just before it in data, and the chunk is
         // then transformed in place before it is stored in the next slot.
         String chunk = data.substring(offset, offset + chunkLength);
         int stage = -1;

         while(true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            int limit = chars.length;
            int chunkSeed = seed;
            boolean checkEnd = chars.length > 1;

            while(true) {
               if(checkEnd) {
                  if(limit <= index) {
                     String value = new String(chars).intern();
                     switch(stage) {
                     case 0:
                        decoded[count++] = value;
                        if((offset += chunkLength) < dataLength) {
                           chunkLength = data.charAt(offset);
                           break;
                        }

                        STRINGS = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if((offset += chunkLength) < dataLength) {
                           chunkLength = data.charAt(offset);
                           continue outer;
                        }

                        data = "";
                        dataLength = "".length();
                        chunkLength = '\f';
                        offset = -1;
                     }

                     seed = 27;
                     ++offset;
                     chunk = data.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }

                  checkEnd = false;
                  continue;
               }

               int position = index;

               while(true) {
                  int mask;
                  // The mask cycles through seven values by character position, and each character
                  // is XORed with the current seed combined with that mask.
                  switch(index % 7) {
                  case 0:
                     mask = 113;
                     break;
                  case 1:
                     mask = 40;
                     break;
                  case 2:
                     mask = 68;
                     break;
                  case 3:
                     mask = 67;
                     break;
                  case 4:
                     mask = 43;
                     break;
                  case 5:
                     mask = 18;
                     break;
                  default:
                     mask = 127;
                  }

                  chars[position] = (char)(chars[position] ^ (chunkSeed ^ mask));
                  ++index;
                  if(chunkSeed != 0) {
                     checkEnd = true;
                     break;
                  }

                  position = chunkSeed;
               }
            }
         }
      }
   }
}
