/*
 * Handles mouse presses on a list of Node3 rows by selecting the row under the pointer and showing
 * a context menu that is built once and then reused. A left press selects the row and tells the
 * owner about the chosen node. It stops there when Node3.getSelectionFlags() yields null;
 * otherwise it goes on to the popup check like any other press. The popup holds two PopupCommand
 * items and a submenu, which MenuPopulator refills for the row and the owner's session each time
 * it is shown.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class PopupListHandler extends MouseAdapter {
   /**
    * Rows are read from the model at the index the list reports, so the list and model must
    * describe the same rows in the same order.
    */
   private final JList<Node3> list;
   private final DefaultListModel<Node3> model;
   /**
    * Created on the first popup together with the submenu, so later presses reuse the same menu
    * items.
    */
   private JPopupMenu popupMenu;
   private JMenu menu;
   final Refreshable owner;

   PopupListHandler(Refreshable owner, JList list, DefaultListModel model) {
      this.owner = owner;
      this.list = list;
      this.model = model;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      // Read before any selection change; only whether it is null matters, and only for a left
      // press.
      int[] flags = Node3.getSelectionFlags();
      if (SwingUtilities.isLeftMouseButton(event)) {
         this.selectRowAt(event);
         if (flags == null) {
            return;
         }
      }

      // Right presses, and left presses with non-null flags, reach this check; the menu appears
      // only when the gate allows the first table entry.
      if (RegionGate.isAllowed(strings[0])) {
         this.showPopup(event);
      }

   }

   private void selectRowAt(MouseEvent event) {
      // locationToIndex gives -1 for an empty list, and setSelectedIndex(-1) then clears the
      // selection.
      int index = this.list.locationToIndex(event.getPoint());
      this.list.setSelectedIndex(index);
      // The owner is notified only for a real row, so an empty list never reaches elementAt.
      if (index >= 0) {
         Node3 node = this.model.elementAt(index);
         Refreshable.notifySelected(this.owner, node);
      }
   }

   private void showPopup(MouseEvent event) {
      if (this.popupMenu == null) {
         this.popupMenu = new JPopupMenu();
         this.popupMenu.add(new PopupCommand(this, 0));
         this.popupMenu.add(new PopupCommand(this, 1));
         this.menu = new JMenu(strings[1]);
         this.popupMenu.add(this.menu);
      }

      try {
         int index = this.list.locationToIndex(event.getPoint());
         this.list.setSelectedIndex(index);
         Node3 node = this.model.elementAt(index);
         // The submenu is rebuilt for the node just selected, so its contents follow the row under
         // the pointer and not the previous one.
         MenuPopulator.populate(this.menu, node, Refreshable.getOwnerSession(this.owner));
      } catch (Exception ignored) {
         // no row under the pointer; the menu is shown without refreshing the submenu
      }

      this.popupMenu.show(Refreshable.getOwnerComponent(this.owner), event.getX(), event.getY());
   }

   /**
    * Package-level accessor for the handler's list.
    */
   static JList listOf(PopupListHandler handler) {
      return handler.list;
   }

   private static final String[] strings;

   // decodes the string table with a rotating mask
   static {
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\f';
      int position = -1;

      if (dataLength == 0) strings = decoded; else
      outer:
      while (true) {
         position++;
         // Each chunk starts just after the length character read for it; the first begins at
         // offset 0 because position starts at -1.
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int charCount = chars.length;
         int index = 0;
         int key = 91;
         int state;
         if (charCount <= 1) {
            state = 0;
         } else {
            state = 1;
         }

         while (true) {
            if (state == 0) {
               int slot = index;
               while (true) {
                  char original = chars[slot];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 41;
                        break;
                     case 1:
                        mask = 56;
                        break;
                     case 2:
                        mask = 47;
                        break;
                     case 3:
                        mask = 116;
                        break;
                     case 4:
                        mask = 83;
                        break;
                     case 5:
                        mask = 64;
                        break;
                     default:
                        mask = 30;
                        break;
                  }

                  // Each character is XORed with the fixed key combined with a mask that cycles
                  // through seven values by character position.
                  chars[slot] = (char) (original ^ (key ^ mask));
                  index++;
                  if (key != 0) {
                     break;
                  }

                  slot = key;
               }

               state = 1;
               continue;
            }

            if (charCount <= index) {
               decoded[count++] = new String(chars).intern();
               // The character after a finished chunk gives the next chunk's length; once position
               // passes the end of the data, the table is published.
               if ((position += chunkLength) < dataLength) {
                  chunkLength = data.charAt(position);
                  break;
               }

               strings = decoded;
               break outer;
            }

            state = 0;
         }
      }
   }
}
