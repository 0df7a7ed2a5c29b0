package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TableReport {
   private final Window window;
   private final Session session;
   private final Cache source;
   private final List<Ability> columns;
   private int totalCount;
   private String title;
   private List<ReportRow> rows;
   private String sectionTitle;
   private String summary;
   private MouseEvent lastEvent;

   TableReport(Window window, Cache source, int kind) {
      this.window = window;
      Messages[] localizers = ActionArrays.getLocalizers();
      this.source = source;
      this.session = source.owner;
      this.columns = Session2.getPrimaryStore().getAllNodes();
      this.title = "";
      this.summary = "";
      this.sectionTitle = "";

      selection: {
         if (kind == 0) {
            this.title = Messages.translate(strings[14]);
            this.rows = this.buildGroupRows();
            this.sectionTitle = strings[20];
            if (localizers == null) {
               break selection;
            }
         }

         if (kind == 1) {
            this.title = Messages.translate(strings[15]);
            this.rows = this.buildDirectRows();
            this.sectionTitle = strings[16];
            if (localizers == null) {
               break selection;
            }
         }

         if (kind == 2) {
            this.title = Messages.translate(strings[5]);
            this.rows = this.buildTypedRows();
            this.sectionTitle = strings[17];
         }
      }

      if (this.rows == null) {
         this.summary = "";
         if (localizers != null) {
            this.summary = this.buildReport(this.rows, this.sectionTitle);
         }
      } else {
         this.summary = this.buildReport(this.rows, this.sectionTitle);
      }

      ErrorDialogs.showScrollableDialog(window, this.title, this.summary, new TableReportHandler(this));
   }

   private List<ReportRow> buildGroupRows() {
      Messages[] localizers = ActionArrays.getLocalizers();
      ArrayList result = new ArrayList();
      Iterator groups = this.source.getGroups().iterator();

      while (groups.hasNext()) {
         Folder folder = (Folder) groups.next();
         ReportRow row = new ReportRow(this, folder.getName());
         Iterator nodes = folder.getNodes().iterator();

         while (true) {
            if (nodes.hasNext()) {
               this.accumulate(row, (TreeNode3) nodes.next());
               if (localizers != null) {
                  break;
               }
               continue;
            }

            result.add(row);
            break;
         }

         if (localizers != null) {
            break;
         }
      }

      return result;
   }

   private List<ReportRow> buildDirectRows() {
      Messages[] localizers = ActionArrays.getLocalizers();
      ArrayList result = new ArrayList();
      Iterator entries = this.source.owner.getSourceRegistry().getAllNodes().iterator();

      while (entries.hasNext()) {
         AuditDetail entry = (AuditDetail) entries.next();
         ReportRow row = new ReportRow(this, entry.getIndentedText());
         Iterator items = this.source.getAllItems().iterator();

         while (true) {
            if (items.hasNext()) {
               TreeNode3 item = (TreeNode3) items.next();
               boolean disabled = item.isDisabled2();
               if (localizers != null) {
                  break;
               }

               // disabled items and items with children are not counted directly
               if (disabled || item.hasChildren()) {
                  continue;
               }

               if (item.getTarget() == entry) {
                  this.accumulate(row, item);
               }
               continue;
            }

            result.add(row);
            break;
         }

         if (localizers != null) {
            break;
         }
      }

      return result;
   }

   private List<ReportRow> buildTypedRows() {
      Messages[] localizers = ActionArrays.getLocalizers();
      ArrayList result = new ArrayList();
      Iterator tags = this.source.owner.getConfigStore().getTags().iterator();

      while (tags.hasNext()) {
         Tag tag = (Tag) tags.next();
         ReportRow row = new ReportRow(this, tag.getName());
         Iterator items = this.source.getAllItems().iterator();

         while (true) {
            if (items.hasNext()) {
               TreeNode3 item = (TreeNode3) items.next();
               boolean disabled = item.isDisabled2();
               if (localizers != null) {
                  break;
               }

               // disabled items and items with children are not counted directly
               if (disabled || item.hasChildren()) {
                  continue;
               }

               if (item.getLinkSet().contains(tag)) {
                  this.accumulate(row, item);
               }
               continue;
            }

            result.add(row);
            break;
         }

         if (localizers != null) {
            break;
         }
      }

      return result;
   }

   private String buildReport(List<ReportRow> rows, String heading) {
      Messages[] localizers = ActionArrays.getLocalizers();
      int[] totals = new int[this.columns.size()];
      Iterator rowIterator = rows.iterator();

      sum:
      while (rowIterator.hasNext()) {
         ReportRow row = (ReportRow) rowIterator.next();
         for (Ability column : this.columns) {
            int index = this.columns.indexOf(column);
            totals[index] += row.counts[index];
            if (localizers != null) {
               continue sum;
            }
         }

         if (localizers != null) {
            break;
         }
      }

      StringBuilder builder = new StringBuilder();
      builder.append(strings[9]).append(strings[3]);
      this.appendText(builder, Messages.translate(heading));
      Iterator columnIterator = this.columns.iterator();

      headers:
      while (true) {
         while (columnIterator.hasNext()) {
            Ability column = (Ability) columnIterator.next();
            this.appendText(builder, column.getShortLabel());
            if (localizers != null) {
               break headers;
            }

            if (localizers == null) {
               continue;
            }
            break headers;
         }

         this.appendText(builder, Messages.translate(strings[10]));
         break;
      }

      Iterator rowCursor = rows.iterator();
      Iterator totalCursor;

      while (true) {
         if (rowCursor.hasNext()) {
            ReportRow row = (ReportRow) rowCursor.next();
            builder.append(strings[12]);
            this.appendText(builder, row.getDisplayText());
            totalCursor = this.columns.iterator();
            if (localizers != null) {
               break;
            }

            while (totalCursor.hasNext()) {
               Ability column = (Ability) totalCursor.next();
               builder.append(strings[6]).append(row.counts[this.columns.indexOf(column)]).append(strings[0]);
            }

            builder.append(strings[11]).append(row.unmatched).append(strings[1]);
            continue;
         }

         builder.append(strings[12]);
         this.appendText(builder, Messages.localize(strings[8], TextStyle.Upper));
         totalCursor = this.columns.iterator();
         break;
      }

      while (totalCursor.hasNext()) {
         Ability column = (Ability) totalCursor.next();
         this.appendInt(builder, totals[this.columns.indexOf(column)]);
         if (localizers != null) {
            return builder.toString();
         }
      }

      this.appendInt(builder, this.totalCount);
      builder.append(strings[13]);
      return builder.toString();
   }

   private void appendText(StringBuilder builder, String text) {
      builder.append(strings[18]).append(text).append(strings[7]);
   }

   private void appendInt(StringBuilder builder, int value) {
      builder.append(strings[2]).append(value).append(strings[1]);
   }

   private void accumulate(ReportRow row, TreeNode3 node) {
      Messages[] localizers = ActionArrays.getLocalizers();
      if (node.hasChildren()) {
         Iterator children = node.getChildren().iterator();
         while (children.hasNext()) {
            this.accumulate(row, (TreeNode3) children.next());
            if (localizers != null) {
               return;
            }
         }

         if (localizers == null) {
            return;
         }
      }

      NodeStore flags = node.getFlags();
      Iterator columnIterator = this.columns.iterator();

      while (true) {
         if (columnIterator.hasNext()) {
            Ability column = (Ability) columnIterator.next();
            if (localizers != null) {
               break;
            }

            if (flags.covers(column)) {
               row.addHit(column);
            }
            continue;
         }

         ++row.unmatched;
         break;
      }

      ++this.totalCount;
   }

   private void emitRows(ReportOutput output) {
      Messages[] localizers = ActionArrays.getLocalizers();
      if (this.rows != null && !this.rows.isEmpty()) {
         int[] totals = new int[this.columns.size()];
         Iterator rowIterator = this.rows.iterator();
         Iterator columnIterator;

         while (true) {
            if (rowIterator.hasNext()) {
               ReportRow row = (ReportRow) rowIterator.next();
               columnIterator = this.columns.iterator();
               if (localizers != null) {
                  break;
               }

               while (columnIterator.hasNext()) {
                  Ability column = (Ability) columnIterator.next();
                  int index = this.columns.indexOf(column);
                  totals[index] += row.counts[index];
               }
               continue;
            }

            output.writeText(this.sectionTitle);
            columnIterator = this.columns.iterator();
            break;
         }

         header:
         while (true) {
            while (columnIterator.hasNext()) {
               Ability column = (Ability) columnIterator.next();
               output.writeText(column.getShortLabel());
               if (localizers != null) {
                  break header;
               }

               if (localizers == null) {
                  continue;
               }
               break header;
            }

            output.writeText(Messages.translate(strings[8]));
            output.endRow();
            break;
         }

         Iterator rowCursor = this.rows.iterator();
         Iterator totalCursor;

         while (true) {
            if (rowCursor.hasNext()) {
               ReportRow row = (ReportRow) rowCursor.next();
               output.writeText(row.getLabel());
               totalCursor = this.columns.iterator();
               if (localizers != null) {
                  break;
               }

               while (totalCursor.hasNext()) {
                  Ability column = (Ability) totalCursor.next();
                  output.writeNumber(row.counts[this.columns.indexOf(column)]);
               }

               output.writeNumber(row.unmatched);
               output.endRow();
               continue;
            }

            output.writeText(Messages.localize(strings[8], TextStyle.Upper));
            totalCursor = this.columns.iterator();
            break;
         }

         while (totalCursor.hasNext()) {
            Ability column = (Ability) totalCursor.next();
            output.writeNumber(totals[this.columns.indexOf(column)]);
            if (localizers != null) {
               return;
            }
         }

         output.writeNumber(this.totalCount);
         output.endRow();
      }
   }

   private void exportToFile(GraphicsConfiguration configuration) {
      PrintWriter writer = null;

      try {
         File file = this.session.getLoaderSource().resolveFile(this.session, strings[19], configuration);
         if (file == null) {
            return;
         }

         FileOutputStream stream = new FileOutputStream(file);
         OutputStreamWriter streamWriter = new OutputStreamWriter(stream, strings[4]);
         writer = new PrintWriter(streamWriter);
         HtmlWriter document = new HtmlWriter(writer);
         document.writeHeader(this.title);
         document.writeIndexed(1, this.title);
         document.writeText(this.session.toString());
         document.beginBody();
         document.writeRaw(this.summary);
         document.writeEnd();
      } catch (Exception e) {
         ErrorDialogs.reportExceptionFrom(this.session, this.title, e);
      } finally {
         if (writer != null) {
            writer.close();
         }
      }
   }

   private void setLastEvent(MouseEvent event) {
      this.lastEvent = event;
   }

   private MouseEvent getLastEvent() {
      return this.lastEvent;
   }

   static List columnsOf(TableReport report) {
      return report.columns;
   }

   static void rememberEvent(TableReport report, MouseEvent event) {
      report.setLastEvent(event);
   }

   static Session sessionOf(TableReport report) {
      return report.session;
   }

   static MouseEvent lastEventOf(TableReport report) {
      return report.getLastEvent();
   }

   static void writeRows(TableReport report, ReportOutput output) {
      report.emitRows(output);
   }

   static Window windowOf(TableReport report) {
      return report.window;
   }

   static String titleOf(TableReport report) {
      return report.title;
   }

   static void exportFor(TableReport report, GraphicsConfiguration configuration) {
      report.exportToFile(configuration);
   }

   private static final String[] strings;

   // decodes the string table in two segments with rotating masks
   static {
      String[] decoded = new String[21];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0005';
      int position = -1;

      if (dataLength == 0) strings = decoded; else
      outer:
      while (true) {
         int key = 11;
         position++;
         String chunk = data.substring(position, position + chunkLength);
         int segment = -1;

         while (true) {
            int currentSegment = segment;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentKey = key;
            int state;
            if (charCount <= 1) {
               state = 0;
            } else {
               state = 1;
            }

            while (true) {
               if (state != 0) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (currentSegment) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < dataLength) {
                              chunkLength = data.charAt(position);
                              break;
                           }

                           strings = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < dataLength) {
                              chunkLength = data.charAt(position);
                              continue outer;
                           }

                           data = "";
                           dataLength = "".length();
                           chunkLength = '\n';
                           position = -1;
                           break;
                     }

                     key = 40;
                     position++;
                     chunk = data.substring(position, position + chunkLength);
                     segment = 0;
                     break;
                  }

                  state = 0;
                  continue;
               }

               int slot = index;
               while (true) {
                  char original = chars[slot];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 38;
                        break;
                     case 1:
                        mask = 58;
                        break;
                     case 2:
                        mask = 36;
                        break;
                     case 3:
                        mask = 31;
                        break;
                     case 4:
                        mask = 70;
                        break;
                     case 5:
                        mask = 56;
                        break;
                     default:
                        mask = 33;
                        break;
                  }

                  chars[slot] = (char) (original ^ (currentKey ^ mask));
                  index++;
                  if (currentKey != 0) {
                     state = 1;
                     break;
                  }

                  slot = currentKey;
               }
            }
         }
      }
   }
}
