package app.tree;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NoticeManager {
   private static Map<String, String> notices;
   private final Session host;
   private Set<String> dismissed;
   private Map<String, Long> lastShown;
   private static final long COOLDOWN_MS = 5L * 60L * 1000L;
   private static final String[] strings;

   // Decodes the string table in chunks
   static {
      String[] decoded = new String[17];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\b';
      int offset = -1;

      if (sourceLength == 0) { strings = decoded; notices = new HashMap<>(); } else
      decoding:
      while (true) {
         int seed = 96;
         ++offset;
         String chunk = source.substring(offset, offset + chunkLength);
         int pass = -1;

         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentSeed = seed;
            boolean checkDone = charCount > 1;

            while (true) {
               if (checkDone) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (currentPass) {
                     case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                           chunkLength = source.charAt(offset);
                           break;
                        }

                        strings = decoded;
                        notices = new HashMap<>();
                        break decoding;
                     default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                           chunkLength = source.charAt(offset);
                           continue decoding;
                        }

                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0007';
                        offset = -1;
                        break;
                     }

                     seed = 35;
                     ++offset;
                     chunk = source.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }

                  checkDone = false;
                  continue;
               }

               int mask = currentSeed;
               int target = index;

               while (true) {
                  char original = chars[target];
                  int key;
                  switch (index % 7) {
                  case 0:
                     key = 32;
                     break;
                  case 1:
                     key = 119;
                     break;
                  case 2:
                     key = 8;
                     break;
                  case 3:
                     key = 63;
                     break;
                  case 4:
                     key = 126;
                     break;
                  case 5:
                     key = 52;
                     break;
                  default:
                     key = 59;
                  }

                  chars[target] = (char) (original ^ (mask ^ key));
                  ++index;
                  if (currentSeed != 0) {
                     checkDone = true;
                     break;
                  }

                  mask = currentSeed;
                  target = currentSeed;
               }
            }
         }
      }
   }

   public NoticeManager(Session host) {
      this.dismissed = new HashSet<>();
      this.lastShown = new HashMap<>();
      this.host = host;
   }

   public static void loadNotices(Node root) {
      int state = Emitter.getState();
      if (root == null) {
         return;
      }

      Node container = root.findElement(strings[0]);
      if (container == null) {
         return;
      }

      for (Node element : container.getElementsByName(strings[15])) {
         String id = element.getAttributeOrDefault("", (String) null);
         String text = element.getValue();
         if (id != null && !notices.containsKey(id)) {
            notices.put(id, text);
         }

         if (state != 0) {
            break;
         }
      }
   }

   public int count() {
      return notices.size();
   }

   private boolean isDismissed(String id) {
      return notices.containsKey(id) && this.dismissed.contains(id);
   }

   public void show(String id) {
      this.showIfDue(id, (String) null);
   }

   public void showIfDue(String id, String suffix) {
      String text = notices.get(id);
      if (text != null) {
         if (!this.dismissed.contains(id)) {
            long now = System.currentTimeMillis();
            if (this.lastShown.get(id) == null || !(now - this.lastShown.get(id) < COOLDOWN_MS)) {
               this.lastShown.put(id, now);
               text = suffix != null ? text + suffix : text;
               if (!AppLogger.isConsoleOnly() && !AppLogger.hasWriter()) {
                  this.showDialog(id, text);
               }
            }
         }
      }
   }

   private void showDialog(String id, String text) {
      JPanel panel = new JPanel(new BorderLayout());
      JEditorPane pane = new JEditorPane(strings[9], String.format(strings[12], text));
      pane.setEditable(false);
      JScrollPane scrollPane = new JScrollPane(pane);
      scrollPane.setPreferredSize(Strings.preferredSize(WindowFinder.findWindow(this.host), 33));
      panel.add(scrollPane, strings[7]);
      JCheckBox dismissBox = new JCheckBox(Translations.translate(strings[3]));
      panel.add(dismissBox, strings[5]);
      Window window = WindowFinder.findWindow(this.host);
      JOptionPane.showMessageDialog(window, panel, this.host.toString(), 2, null);
      if (dismissBox.isSelected()) {
         this.dismissed.add(id);
      }

      SwingUtilities.invokeLater(() -> {
         if (window != null) {
            window.repaint();
         }
      });
   }

   public void showPending() {
      int stateMask = Emitter.stateMask();
      if (this.isDismissed("")) {
         return;
      }

      this.host.getTaskQueue().reset();
      ArrayList<TreeNode3> pending = new ArrayList<>();
      Iterator nodes = this.host.getTaskQueue().getAllItems().iterator();

      boolean skip;
      while (true) {
         if (nodes.hasNext()) {
            TreeNode3 node = (TreeNode3) nodes.next();
            skip = node.isDisabled2();
            if (stateMask == 0) {
               break;
            }

            if (skip || node.hasChildren()) {
               continue;
            }

            if (!node.isHidden()) {
               pending.add(node);
            }

            continue;
         }

         skip = pending.isEmpty();
         break;
      }

      if (skip) {
         return;
      }

      warnings:
      {
         if (this.count() == 0) {
            AppLogger.logFormatted(LogLevel.WARNING, strings[4], Messages.get(strings[6]), Messages.get(strings[13]));
            for (TreeNode3 node : pending) {
               AppLogger.logFormatted(LogLevel.WARNING, strings[10], node);
               if (stateMask == 0) {
                  break warnings;
               }
            }
         }

         if (AppEdition.isFlagged()) {
            return;
         }
      }

      if (this.isDismissed("")) {
         return;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(':').append(strings[1]);
      for (TreeNode3 node : pending) {
         builder.append(strings[8]).append(node);
         if (stateMask == 0) {
            return;
         }
      }

      builder.append(strings[16]);
      this.showIfDue("", builder.toString());
   }

   public static void checkCompatibility(Session session) {
      int stateMask = Emitter.stateMask();
      NamedItem attribute = AttributeParser.parse(strings[11]);
      if (attribute == null) {
         return;
      }

      Ability primary = Session2.getPrimaryStore().findNode(strings[14]);
      Ability secondary = Session2.getPrimaryStore().findNode(strings[2]);
      if (primary == null && secondary == null) {
         return;
      }

      boolean anyScored = false;
      Iterator sources = session.getSourceList().iterator();
      while (sources.hasNext()) {
         AuditDetail source = (AuditDetail) sources.next();
         if (stateMask == 0) {
            break;
         }

         anyScored |= source.getScore(attribute) > 0.0D;
      }

      if (!anyScored) {
         return;
      }

      for (TreeNode3 node : session.getTaskQueue().getAllItems()) {
         if (stateMask == 0) {
            return;
         }

         if (!node.isEnabled()) {
            continue;
         }

         Set members = node.getFlags().getMembers();
         if (members.contains(primary)) {
            return;
         }

         if (members.contains(secondary)) {
            return;
         }
      }

      session.getNoticeManager().show("");
   }

   public static void initialize(Session session) {
   }

   public static void load(File file) throws IOException, ParseException2 {
      Node root = ConfigLoader.loadFile(file);
      loadNotices(root);
   }
}
