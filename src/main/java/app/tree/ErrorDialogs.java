package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

public class ErrorDialogs {
   private static String errorTitle = null;
   private static String infoTitle = null;
   private static String applicationName;
   private static final Set<Object>[] recentMessages;
   private static int recentIndex;
   private static Object[] confirmOptions;
   private static String confirmText;
   private static final String[] stringTable;

   public ErrorDialogs() {
   }

   public static void applyDialogDefaults() {
      JOptionPane.setDefaultLocale(Translations.getLocale());
      putDefault(stringTable[12], stringTable[34]);
      putDefault(stringTable[8], Messages.lookup(stringTable[6]));
      putDefault(stringTable[27], Messages.lookup(stringTable[17]));
      putDefault(stringTable[29], Messages.lookup(stringTable[7]));
   }

   // a hidden (null) key sets nothing
   private static void putDefault(String key, Object value) {
      if (key != null) {
         UIManager.put(key, value);
      }
   }

   private static String getErrorTitle() {
      if (errorTitle == null) {
         errorTitle = Messages.lookup(stringTable[5]);
      }

      return errorTitle;
   }

   private static String getInfoTitle() {
      if (infoTitle == null) {
         infoTitle = Messages.lookup(stringTable[13]);
      }

      return infoTitle;
   }

   public static void setApplicationName(String name) {
      if (name != null && !RegionGate.isAllowed(stringTable[9])) {
         applicationName = name;
      }
   }

   public static String getApplicationName() {
      return applicationName;
   }

   private static void showLeveledMessageOnScreen(GraphicsConfiguration config, String title, String message, int messageType) {
      showLeveledMessage(Messages.parentOf(config), title, message, messageType);
   }

   private static void showLeveledMessage(Component parent, String title, String message, int messageType) {
      if (message == null) {
         message = stringTable[15];
      }

      ConfigNode sink = AppLogger.getRemoteSink();
      if (sink != null) {
         sink.setPair(stringTable[23], title, message);
      } else if (!AppEdition.isFlagged()) {
         String prefix = "";
         LogLevel logLevel = LogLevel.INFO;
         if (messageType == 0) {
            prefix = Messages.lookup(stringTable[5]);
            logLevel = LogLevel.ERROR;
         }

         if (messageType == 2) {
            prefix = Messages.lookup(stringTable[28]);
            logLevel = LogLevel.WARNING;
         }

         if (messageType == 1) {
            prefix = Messages.lookup(stringTable[26]);
            logLevel = LogLevel.INFO;
         }

         if (AppLogger.isConsoleOnly() || AppLogger.hasWriter()) {
            System.out.println(title);
            System.out.println(prefix + stringTable[22] + message);
            System.out.println();
         } else if (GraphicsEnvironment.isHeadless()) {
            AppLogger.logNewline(logLevel);
            AppLogger.logLine(logLevel, title);
            AppLogger.logLine(logLevel, message);
            AppLogger.logNewline(logLevel);
         } else {
            Object messageToShow = message;
            if (message != null && message.length() > 50) {
               JTextArea textArea = new JTextArea(message);
               textArea.setColumns(60);
               textArea.setLineWrap(true);
               textArea.setWrapStyleWord(true);
               textArea.setSize(textArea.getPreferredSize().width, 1);
               textArea.setEditable(false);
               messageToShow = textArea;
            }

            applyDialogDefaults();
            JOptionPane.showMessageDialog(parent, messageToShow, title, messageType, AppEdition.getIcon());
         }
      }
   }

   public static void reportError(String title, Throwable t) {
      reportErrorOn((Component)null, title, t);
   }

   public static void reportErrorWithContext(Throwable t, Object... args) {
      String context;
      try {
         context = args[0].toString();
      } catch (Exception ex) {
         context = getErrorTitle();
      }

      String point = buildErrorText(context, t);
      ErrorLog.record(t, context, point, args);
      showLeveledMessage((Component)null, context, ErrorLog.lastMessage(), 0);
   }

   public static void reportErrorFrom(Session session, String title, Throwable t) {
      if (title == null) {
         title = getErrorTitle();
      }

      String message = buildErrorText(title, t);
      Window w = WindowFinder.findWindow(session);
      ErrorLog.record(t, title, message, session);
      showLeveledMessage(w, title, ErrorLog.lastMessage(), 0);
   }

   public static void reportErrorOn(Component parent, String title, Throwable t) {
      if (title == null) {
         title = getErrorTitle();
      }

      String message = buildErrorText(title, t);
      ErrorLog.record(t, title, message);
      showLeveledMessage(parent, title, ErrorLog.lastMessage(), 0);
   }

   public static void reportErrorOnScreen(GraphicsConfiguration config, String title, Throwable t) {
      if (title == null) {
         title = getErrorTitle();
      }

      String message = buildErrorText(title, t);
      ErrorLog.record(t, title, message);
      showLeveledMessageOnScreen(config, title, ErrorLog.lastMessage(), 0);
   }

   private static String buildErrorText(String title, Throwable t) {
      if (!(t instanceof Exception)) {
         Logger.logClass(stringTable[16], t.getClass());
      }

      if (RegionGate.isAllowed(stringTable[20])) {
         t.printStackTrace();
      }

      return describeThrowable(t);
   }

   public static void showErrorMessage(String title, String message) {
      showErrorMessageOn((Component)null, title, message);
   }

   public static void showErrorMessageFrom(Session session, String title, String message) {
      Window w = WindowFinder.findWindow(session);
      showErrorMessageOn(w, title, message);
   }

   public static void showErrorMessageOn(Component parent, String title, String message) {
      if (title == null) {
         title = getErrorTitle();
      }

      ErrorLog.record(null, title, message);
      showLeveledMessage(parent, title, ErrorLog.lastMessage(), 0);
   }

   public static void reportException(String title, Exception e) {
      reportExceptionOn((Component)null, title, e);
   }

   public static void reportExceptionFrom(Session session, String title, Exception e) {
      Window w = WindowFinder.findWindow(session);
      reportExceptionOn(w, title, e);
   }

   public static void reportExceptionOnScreen(GraphicsConfiguration config, String title, Exception e) {
      reportExceptionOn(Messages.parentOf(config), title, e);
   }

   public static void reportExceptionOn(Component parent, String title, Exception e) {
      if (e instanceof RuntimeException && !(e instanceof DateTimeParseException)) {
         reportError(title, e);
      } else {
         if (RegionGate.isAllowed(stringTable[18])) {
            e.printStackTrace();
         }

         if (title == null) {
            title = getErrorTitle();
         }

         String message = describeThrowable(e);
         AppLogger.logFormatted(LogLevel.ERROR, stringTable[19], title, message);
         showLeveledMessage(parent, title, message, 0);
      }
   }

   public static void showInfoMessage(String title, String message) {
      showInfoMessageOn((Component)null, title, message);
   }

   public static void showInfoMessageFrom(Session session, String title, String message) {
      showLeveledMessage(WindowFinder.findWindow(session), title, message, 1);
   }

   public static void showInfoMessageOnScreen(GraphicsConfiguration config, String title, String message) {
      showLeveledMessage(Messages.parentOf(config), title, message, 1);
   }

   public static void showInfoMessageOn(Component parent, String title, String message) {
      if (title == null) {
         title = getInfoTitle();
      }

      AppLogger.logFormatted(LogLevel.INFO, stringTable[1], title, message);
      showLeveledMessage(parent, title, message, 1);
   }

   private static String describeThrowable(Throwable t) {
      if (t instanceof IOException) {
         return describeIoException(t);
      }

      String message = t.getMessage();
      if (message != null && message.length() > 0) {
         return message;
      }

      return t.toString();
   }

   private static String describeIoException(Throwable t) {
      try {
         String simpleName = t.getClass().getSimpleName();
         String message = t.getMessage();
         if (message == null || message.length() == 0) {
            return simpleName;
         }

         return String.format(stringTable[11], simpleName, message);
      } catch (Exception ex) {
         return t.toString();
      }
   }

   // Returns true unless the first option was chosen.
   public static boolean confirmYesNo(Component parent, String title) {
      if (AppEdition.isUnattended()) {
         return false;
      }

      if (GraphicsEnvironment.isHeadless()) {
         return true;
      }

      if (confirmOptions == null) {
         confirmOptions = new String[]{Messages.lookup(stringTable[25]), Messages.lookup(stringTable[2])};
      }

      String question = Messages.lookup(stringTable[10]);
      applyDialogDefaults();
      return JOptionPane.showOptionDialog(parent, question, title, 2, 3, AppEdition.getIcon(), confirmOptions, confirmOptions[1]) != 0;
   }

   public static int askYesNoCancel(String title, GraphicsConfiguration config) {
      if (AppEdition.isUnattended()) {
         return 1;
      }

      if (GraphicsEnvironment.isHeadless()) {
         return 0;
      }

      if (confirmText == null) {
         confirmText = Messages.lookup(stringTable[3]);
      }

      applyDialogDefaults();
      return JOptionPane.showConfirmDialog(Messages.parentOf(config), confirmText, title, 1, 3, AppEdition.getIcon());
   }

   public static void showErrorDialog(String title, String message) {
      showErrorDialogOn((Component)null, title, message);
   }

   public static void showErrorDialogWithSource(String title, Session session, String message) {
      showErrorDialogFrom(session, title, message);
   }

   public static void showErrorDialogFrom(Session session, String title, String message) {
      Window w = WindowFinder.findWindow(session);
      showErrorDialogOn(w, title, message);
   }

   public static void showErrorDialogOnScreen(GraphicsConfiguration config, String title, String message) {
      showErrorDialogOn(Messages.parentOf(config), title, message);
   }

   public static void showErrorDialogOn(Component parent, String title, String message) {
      if (title == null) {
         title = getErrorTitle();
      }

      AppLogger.logFormatted(LogLevel.ERROR, stringTable[30], title, message);
      showLeveledMessage(parent, title, message, 0);
   }

   public static boolean warnUnlessSuppressed(Session session, Object error) {
      Window w = WindowFinder.findWindow(session);
      return warnUnlessSuppressedOn(w, error);
   }

   private static boolean warnUnlessSuppressedOn(Component parent, Object error) {
      String title = Messages.lookup(stringTable[14]);
      AppLogger.logFormatted(LogLevel.WARNING, stringTable[31], title, error.toString());
      if (isRecentlyShown(error)) {
         return false;
      } else {
         if (!AppEdition.isFlagged()) {
            showLeveledMessage(parent, title, error.toString(), 2);
         }

         return false;
      }
   }

   // Remembers messages in rotating buckets so repeated warnings are shown only once.
   private static boolean isRecentlyShown(Object message) {
      for (Set<Object> messages : recentMessages) {
         if (messages.contains(message)) {
            return true;
         }
      }

      if (!recentMessages[recentIndex].add(message)) {
         return false;
      } else if (recentMessages[recentIndex].size() < 10) {
         return false;
      } else {
         recentIndex = (recentIndex + 1) % recentMessages.length;
         recentMessages[recentIndex].clear();
         return false;
      }
   }

   public static void showWarningMessage(Component parent, Object error, String title) {
      ConfigNode sink = AppLogger.getRemoteSink();
      if (sink != null) {
         sink.setPair(stringTable[21], error.toString(), title);
      } else if (GraphicsEnvironment.isHeadless()) {
         AppLogger.logLine(LogLevel.WARNING, error.toString() + stringTable[32] + title);
      } else {
         applyDialogDefaults();
         JOptionPane.showMessageDialog(parent, title, error.toString(), 2);
      }
   }

   public static void showScrollableDialog(Window owner, String title, String contents, MouseListener mouseListener) {
      ConfigNode sink = AppLogger.getRemoteSink();
      if (sink != null) {
         sink.setPair(stringTable[13], title, contents);
      } else {
         JDialog dialog = new JDialog(owner, title);
         Container contentPane = dialog.getContentPane();
         JLabel label = new JLabel(contents, 0);
         if (mouseListener != null) {
            label.addMouseListener(mouseListener);
         }

         contentPane.add(new JScrollPane(label));
         String[] table = stringTable;
         JButton dismissButton = new JButton(table[33]);
         dismissButton.addActionListener(new DialogCloser(dialog));
         contentPane.add(dismissButton, table[24]);
         dialog.pack();
         Dimension contentSize = Strings.sizeOf(dialog);
         dialog.setSize(Math.min(contentSize.width, dialog.getWidth()), Math.min(contentSize.height, dialog.getHeight()));
         Strings.positionWindow(dialog);
         dialog.setVisible(true);
      }
   }

   public static int showFallbackDialog(Component parent, String message, String title, int type, int options, Icon icon) {
      if (AppLogger.isConsoleOnly()) {
         System.out.println(title);
         System.out.println(message);
         System.out.println();
         return 0;
      } else {
         AppLogger.logNewline(LogLevel.INFO);
         AppLogger.logLine(LogLevel.INFO, title);
         AppLogger.logLine(LogLevel.INFO, message);
         AppLogger.logNewline(LogLevel.INFO);
         return 0;
      }
   }

   public static String buildTitle(String base, String title) {
      return joinWithApplicationName(base, title);
   }

   public static String joinWithApplicationName(String first, String second) {
      return first + stringTable[4] + second + getApplicationName();
   }

   public static void showFileMessage(String title, File file) {
      String[] table = stringTable;
      showErrorDialog(title + table[22] + Messages.lookup(table[0]), file.getAbsolutePath());
   }

   private static void onCancel(boolean[] result, JDialog dialog, ActionEvent event) {
      result[0] = false;
      dialog.setVisible(false);
      dialog.dispose();
   }

   private static void onConfirm(boolean[] result, JDialog dialog, ActionEvent event) {
      result[0] = true;
      dialog.setVisible(false);
      dialog.dispose();
   }

   private static void onHyperlink(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         FileLauncher.open(event.getURL().toString());
      }

   }

   private static Exception passThrough(Exception e) {
      return e;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         // Decodes the string table from two chunked blobs.
         String[] decoded = new String[35];
         int count = 0;
         String blob = "";
         int blobLength = "".length();
         char chunkLength = '\n';
         int position = -1;
         int seed = 18;
         boolean secondBlob = false;

         while (blobLength > 0) {
            ++position;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
               int key;
               switch (index % 7) {
                  case 0:
                     key = 40;
                     break;
                  case 1:
                     key = 73;
                     break;
                  case 2:
                     key = 54;
                     break;
                  case 3:
                     key = 36;
                     break;
                  case 4:
                     key = 25;
                     break;
                  case 5:
                     key = 3;
                     break;
                  default:
                     key = 104;
                     break;
               }

               chars[index] = (char) (chars[index] ^ (seed ^ key));
               ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
               chunkLength = blob.charAt(position);
               continue;
            }

            if (secondBlob) {
               break;
            }

            blob = "";
            blobLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            seed = 46;
            secondBlob = true;
         }

         stringTable = decoded;
         applicationName = "";
         recentIndex = 0;
         recentMessages = new Set[10];

         for (int i = 0; i < recentMessages.length; ++i) {
            recentMessages[i] = new HashSet<>();
         }

      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }
}
