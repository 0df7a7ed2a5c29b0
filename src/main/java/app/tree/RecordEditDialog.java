package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class RecordEditDialog {
   private final JDialog dialog;
   private final DialogCallback callback;
   private final Session store;
   private final Folder folder;
   private final Set<Tag> selectedTypes;
   private JTextField typesField;
   private final JTextField nameField;
   private final JTextField valueField;
   private final JTextArea notesArea;
   private boolean modified = false;
   private final String title;
   private final boolean readOnly;
   private static final String[] STRINGS;

   public RecordEditDialog(Session store, Folder folder, DialogCallback callback, Window parent, String titlePrefix, GraphicsConfiguration gc) {
      this.store = store;
      this.callback = callback;
      this.readOnly = !folder.canEdit();
      this.folder = folder;
      String name = folder.getName();
      this.title = ErrorDialogs.buildTitle(titlePrefix, Messages.getString(STRINGS[3]));
      this.dialog = new JDialog(parent, this.title);
      this.dialog.setDefaultCloseOperation(0);
      this.dialog.addWindowListener(new DialogWindowListener(this, null));
      Container container = this.dialog.getContentPane();
      JPanel fieldPanel = new JPanel(new FormGridLayout(2, 2));
      container.add(new JScrollPane(fieldPanel), STRINGS[9]);
      DirtyTrackingListener changeListener = new DirtyTrackingListener(this, (TypesFieldMouseListener)null);
      this.nameField = new JTextField(name, 20);
      this.nameField.setEditable(!this.readOnly);
      this.nameField.getDocument().addDocumentListener(changeListener);
      fieldPanel.add(this.wrapField(STRINGS[7], this.nameField));
      this.valueField = new JTextField(folder.getLabel(), 30);
      this.valueField.setEditable(!this.readOnly);
      this.valueField.getDocument().addDocumentListener(changeListener);
      fieldPanel.add(this.wrapField(STRINGS[0], this.valueField));
      this.selectedTypes = new HashSet(folder.getStyles().getTagSet());
      this.typesField = new JTextField(TagSet.describe(store, this.selectedTypes), 30);
      this.typesField.setEditable(false);
      if(!this.readOnly) {
         this.typesField.setBackground(Color.WHITE);
      }

      this.typesField.addMouseListener(new TypesFieldMouseListener(this, store));
      if(AppEdition.isSupported()) {
         fieldPanel.add(this.wrapField(STRINGS[2], this.typesField));
      }

      this.notesArea = new JTextArea(folder.getComment(), 5, 70);
      this.notesArea.setLineWrap(true);
      this.notesArea.setWrapStyleWord(true);
      this.notesArea.setEditable(!this.readOnly);
      this.notesArea.setDragEnabled(!this.readOnly);
      this.notesArea.addMouseListener(new TextSelectionMouseListener(this.notesArea, this.readOnly));
      this.notesArea.getDocument().addDocumentListener(changeListener);
      fieldPanel.add(this.wrapField(STRINGS[1], new JScrollPane(this.notesArea)));
      JToolBar btnBar = new JToolBar();
      btnBar.setFloatable(false);
      btnBar.add(Box.createHorizontalGlue());
      btnBar.add(new OkAction(this));
      btnBar.add(ButtonFactory.create(STRINGS[8]));
      if(!this.readOnly) {
         btnBar.add(new CancelAction(this));
      }

      container.add(btnBar, STRINGS[4]);
      this.dialog.pack();
      Strings.positionWindow(this.dialog);
      this.dialog.setVisible(true);
   }

   private JComponent wrapField(String localeKey, JComponent inner) {
      JPanel wrapper = new JPanel();
      wrapper.add(inner);
      wrapper.setBorder(new TitledBorder(this.localize(localeKey)));
      wrapper.setMaximumSize(wrapper.getPreferredSize());
      wrapper.setAlignmentX(0.0F);
      return wrapper;
   }

   private void save() {
      if(this.readOnly) {
         this.dialog.dispose();
         if(this.callback != null) {
            this.callback.onResult(0);
         }

      } else {
         String trimmedName = this.nameField.getText().trim();
         if(trimmedName.length() == 0) {
            ErrorDialogs.showErrorDialogWithSource(this.title, this.store, this.localize(STRINGS[5]));
         } else {
            Folder existing = this.store.getTaskQueue().findGroup(trimmedName);
            if(existing != null && existing != this.folder) {
               ErrorDialogs.showErrorDialogWithSource(this.title, this.store, Messages.format(STRINGS[6], trimmedName));
            } else {
               this.folder.setName(trimmedName);
               this.folder.setLabel(this.valueField.getText().trim());
               this.folder.setComment(this.notesArea.getText().trim());
               this.folder.setStyles(this.selectedTypes);
               this.store.fireChanged();
               this.dialog.dispose();
               if(this.callback != null) {
                  this.callback.onResult(0);
               }

            }
         }
      }
   }

   private void cancel() {
      this.dialog.dispose();
      if(this.callback != null) {
         this.callback.onResult(1);
      }

   }

   private String localize(String key) {
      return Messages.getString(key);
   }

   private boolean hasChanges() {
      if(!this.readOnly) {
         if(this.modified) {
            return true;
         } else {
            return !this.selectedTypes.equals(this.folder.getStyles().getTagSet());
         }
      } else {
         return false;
      }
   }

   private void markModified() {
      this.modified = true;
   }

   static JTextField getNameField(RecordEditDialog dialog) {
      return dialog.nameField;
   }

   static Set getSelectedTypes(RecordEditDialog dialog) {
      return dialog.selectedTypes;
   }

   static boolean isReadOnly(RecordEditDialog dialog) {
      return dialog.readOnly;
   }

   static JTextField getTypesField(RecordEditDialog dialog) {
      return dialog.typesField;
   }

   static void performSave(RecordEditDialog dialog) {
      dialog.save();
   }

   static boolean checkChanges(RecordEditDialog dialog) {
      return dialog.hasChanges();
   }

   static JDialog getDialog(RecordEditDialog dialog) {
      return dialog.dialog;
   }

   static void performCancel(RecordEditDialog dialog) {
      dialog.cancel();
   }

   static String getTitle(RecordEditDialog dialog) {
      return dialog.title;
   }

   static void notifyModified(RecordEditDialog dialog) {
      dialog.markModified();
   }

   // Decodes the class's string table.
   static {
      String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0004';
      int offset = -1;

      if (dataLength == 0) STRINGS = decoded; else
      outer:
      while (true) {
         int seed = 62;
         ++offset;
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
                        chunkLength = '\n';
                        offset = -1;
                     }

                     seed = 97;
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
                  switch(index % 7) {
                  case 0:
                     mask = 14;
                     break;
                  case 1:
                     mask = 65;
                     break;
                  case 2:
                     mask = 62;
                     break;
                  case 3:
                     mask = 119;
                     break;
                  case 4:
                     mask = 7;
                     break;
                  case 5:
                     mask = 4;
                     break;
                  default:
                     mask = 117;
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
