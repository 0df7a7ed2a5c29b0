package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class TemplateProcessor {
   private static List<String> ignoredTags;
   Session source;
   File inputFile;
   File outputFile;
   Map<String, String> variables = new HashMap<>();
   private int depth = 0;
   private HandlerRegistry handlers = new HandlerRegistry();
   private ChartImageExporter state;
   private static final String[] strings;

   static {
      // Decodes the string table: two blocks of length-prefixed chunks, each xor-masked with its own key.
      String[] decoded = new String[213];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\r';
      int position = -1;
      int key = 77;
      boolean secondBlock = false;

      while (dataLength > 0) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 14;
                  break;
               case 1:
                  mask = 4;
                  break;
               case 2:
                  mask = 91;
                  break;
               case 3:
                  mask = 54;
                  break;
               case 4:
                  mask = 26;
                  break;
               case 5:
                  mask = 53;
                  break;
               default:
                  mask = 18;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (secondBlock) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = '\n';
         position = -1;
         key = 97;
         secondBlock = true;
      }

      strings = decoded;
      ignoredTags = new ArrayList<>();
      ignoredTags.add(strings[75]);
      ignoredTags.add(strings[211]);
      ignoredTags.add(strings[105]);
      ignoredTags.add(strings[95]);
      ignoredTags.add(strings[44]);
      ignoredTags.add(strings[1]);
      ignoredTags.add(strings[101]);
      ignoredTags.add(strings[45]);
      ignoredTags.add(strings[103]);
      ignoredTags.add(strings[158]);
      ignoredTags.add(strings[208]);
      ignoredTags.add(strings[202]);
      ignoredTags.add(strings[96]);
      ignoredTags.add(strings[124]);
      ignoredTags.add(strings[186]);
      ignoredTags.add(strings[93]);
      ignoredTags.add(strings[182]);
      ignoredTags.add(strings[108]);
      ignoredTags.add(strings[11]);
      ignoredTags.add(strings[162]);
      ignoredTags.add(strings[143]);
      ignoredTags.add(strings[26]);
      ignoredTags.add(strings[50]);
      ignoredTags.add(strings[116]);
      ignoredTags.add(strings[107]);
      ignoredTags.add(strings[68]);
      ignoredTags.add(strings[10]);
      ignoredTags.add(strings[209]);
      ignoredTags.add(strings[106]);
      ignoredTags.add(strings[18]);
      ignoredTags.add(strings[154]);
      ignoredTags.add(strings[73]);
      ignoredTags.add(strings[168]);
      ignoredTags.add(strings[178]);
      ignoredTags.add(strings[113]);
      ignoredTags.add(strings[51]);
      ignoredTags.add(strings[102]);
      ignoredTags.add(strings[155]);
      ignoredTags.add(strings[89]);
      ignoredTags.add(strings[192]);
      ignoredTags.add(strings[141]);
      ignoredTags.add(strings[146]);
      ignoredTags.add(strings[126]);
      ignoredTags.add(strings[58]);
      ignoredTags.add(strings[55]);
   }

   TemplateProcessor(Session source, File inputFile, File outputFile) {
      this.source = source;
      this.inputFile = inputFile;
      this.outputFile = outputFile;
      this.variables.put(strings[17], source.toString());
      this.variables.put(strings[40], source.getName2());
      this.variables.put(strings[148], source.getLabel());
      this.variables.put(strings[81], source.getUserName());
      this.variables.put(strings[157], strings[190] == null ? null : String.format(strings[190], Registry2.getUser(), Registry2.getServer()));
      this.variables.put(strings[164], Registry2.getUser());
      this.variables.put(strings[174], Registry2.getServer());
      String title = source.getTitle();
      this.variables.put(strings[133], title);
      this.variables.put(strings[188], source.getModeController().getCurrentMode());
      this.variables.put(strings[70], new Date().toString());
   }

   private String substituteVariables(String text) {
      int flag = ReportContext.getParseFlag();

      try {
         while (true) {
            int start = text.indexOf(strings[27]);
            if (start < 0 && flag == 0) {
               return text;
            }

            int end = text.indexOf(strings[128], start + 2);
            String name = text.substring(start + 2, end);
            String value = this.variables.get(name);
            if (value == null) {
               value = name;
            }

            text = String.format(strings[161], text.substring(0, start), value, text.substring(end + 2));
         }
      } catch (Exception e) {
         return text;
      }
   }

   private Node resolveNode(Node node) {
      int flag = ReportContext.getDispatchFlag();

      try {
         IniText textNode = (IniText)node;
         return new IniText(this.substituteVariables(textNode.getValue()));
      } catch (Exception e) {
         try {
            IniSection source = (IniSection)node;
            IniSection copy = new IniSection(source.getNodeName());
            Iterator iterator = source.getAttributes().entrySet().iterator();

            while (true) {
               if (!iterator.hasNext()) {
                  iterator = source.getChildren().iterator();
                  break;
               }

               Map.Entry entry = (Map.Entry)iterator.next();
               copy.putAttribute((String)entry.getKey(), this.substituteVariables((String)entry.getValue()));
               if (flag == 0) {
                  break;
               }
            }

            while (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               if (flag == 0) {
                  return copy;
               }

               copy.appendChild(this.resolveNode(child));
            }

            return copy;
         } catch (Exception e1) {
            return node;
         }
      }
   }

   void processChildren(ReportContext parent, Node node) throws Exception {
      int flag = ReportContext.getDispatchFlag();
      ReportContext context = parent;

      try {
         context = new ReportContext(parent, (IniSection)node);
      } catch (Exception e) {
      }

      for (Node child : node.childNodes()) {
         this.processNode(context, this.resolveNode(child));
         if (flag == 0) {
            break;
         }
      }
   }

   private void processNode(ReportContext context, Node node) throws CryptoException {
      int flag = ReportContext.getDispatchFlag();
      if (node instanceof IniText) {
         context.writeText(node.getValue());
         return;
      }

      IniSection section = (IniSection)node;
      this.applyAttributes(section);
      String tag = section.getNodeName().toLowerCase();
      ReportWriter4.collectIgnored(context, section.getAttributes());
      if (!ignoredTags.contains(tag)) {
         this.logNode(section);
      }

      ReportContext sectionContext = new ReportContext(context, section);

      // Dispatch on the first letter of the tag; cases that fall through continue in the next letter's handlers.
      switch (tag.charAt(0)) {
         case 'a':
            if (tag.equals(strings[100])) {
               new ChartWriter(sectionContext).write();
               return;
            }

            if (tag.equals(strings[152])) {
               ColumnWriter.write(sectionContext);
               return;
            }

            if ((strings[38] != null && tag.startsWith(strings[38]))) {
               ReportWriter5.writeReport(sectionContext);
               return;
            }

            if (tag.equals(strings[2])) {
               context.appendText(section.getValue());
               return;
            }

            if ((strings[82] != null && tag.startsWith(strings[82]))) {
               BlockWriter.write(sectionContext);
               return;
            }

            if ((strings[45] != null && tag.startsWith(strings[45]))) {
               LinkWriter.write(sectionContext);
               return;
            }

            if ((strings[109] != null && tag.startsWith(strings[109]))) {
               CommandRouter.dispatch(context, section);
               return;
            }
            break;
         case 'b':
            if (flag != 0) {
               break;
            }
         case 'c':
            if (tag.equals(strings[60])) {
               ReportWriter.write(sectionContext);
               return;
            }

            if (tag.equals(strings[41])) {
               context.commentText(section.getValue());
               return;
            }

            if ((strings[151] != null && tag.startsWith(strings[151]))) {
               return;
            }

            if (tag.equals(strings[127])) {
               ReportWriter3.handleRequest(sectionContext);
               return;
            }

            if (tag.equals(strings[24])) {
               context.titleText(section.getValue());
               return;
            }

            if ((strings[139] != null && tag.startsWith(strings[139]))) {
               new CellDescriber(sectionContext).run();
               return;
            }

            if (tag.equals(strings[185])) {
               context.noteText(section.getValue());
               return;
            }

            if (tag.equals(strings[21])) {
               context.footerText(section.getValue());
               return;
            }

            if (tag.equals(strings[69])) {
               this.begin();
               return;
            }
            break;
         case 'd':
            if (tag.equals(strings[186])) {
               this.emitDate(section);
               return;
            }

            if (tag.equals(strings[150])) {
               this.storeVariable(section);
               return;
            }

            if (tag.equals(strings[39])) {
               new ChartWriter(sectionContext).writeStart();
               return;
            }

            if (tag.equals(strings[7])) {
               this.finish();
               return;
            }

            if (tag.equals(strings[25])) {
               this.finish();
               return;
            }

            if (tag.equals(strings[98])) {
               context.insertText(section.getValue());
               return;
            }

            if ((strings[197] != null && tag.startsWith(strings[197]))) {
               FieldScanner.execute(sectionContext);
               return;
            }

            if (tag.equals(strings[144])) {
               context.headerText(section.getValue());
               return;
            }

            if (tag.equals(strings[36]) || (strings[49] != null && tag.startsWith(strings[49]))) {
               PagePainter.write(sectionContext);
               return;
            }

            if (!(strings[74] != null && tag.startsWith(strings[74]))) {
               break;
            }

            DependencyReporter pageWriter = new DependencyReporter(sectionContext);
            if (tag.equals(strings[111])) {
               pageWriter.writeTitle();
               return;
            }

            if (tag.equals(strings[110])) {
               pageWriter.writeItems();
               return;
            }

            if (tag.equals(strings[30])) {
               pageWriter.writeTree();
               return;
            }

            if (tag.equals(strings[29])) {
               pageWriter.writeDescriptions();
               return;
            }

            if (tag.equals(strings[129])) {
               pageWriter.writeDetails();
               return;
            }

            if (tag.equals(strings[80])) {
               pageWriter.writeUsages();
               return;
            }

            if (flag != 0) {
               break;
            }
         case 'e':
            if ((strings[145] != null && tag.startsWith(strings[145]))) {
               Tracer tracer = Tracer.create(sectionContext);
               if (tracer == null) {
                  return;
               }

               if (tag.equals(strings[205])) {
                  tracer.write();
                  return;
               }
               break;
            }

            if ((strings[194] != null && tag.startsWith(strings[194]))) {
               TreeExporter2 exporter = TreeExporter2.create(sectionContext);
               if (exporter == null) {
                  return;
               }

               if (tag.equals(strings[122])) {
                  exporter.exportSummary();
                  return;
               }

               if (tag.equals(strings[204])) {
                  exporter.exportTable();
                  return;
               }

               if (tag.equals(strings[28])) {
                  exporter.export();
                  return;
               }

               if (tag.equals(strings[183])) {
                  exporter.exportGrid();
                  return;
               }

               if (tag.equals(strings[160])) {
                  exporter.writeAttributes();
                  return;
               }

               if (tag.equals(strings[54])) {
                  exporter.exportTable();
                  return;
               }
               break;
            }

            if ((strings[85] != null && tag.startsWith(strings[85]))) {
               TooltipBuilder.write(sectionContext);
               return;
            }
            break;
         case 'f':
            if (tag.equals(strings[79])) {
               RecordSource records = new RecordSource(sectionContext);
               for (ProfileNode item : records.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(records.getSource(), item);
                  itemContext.setFlags(records.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[176])) {
               SourceImpl sources = new SourceImpl(sectionContext);
               for (Asset item : sources.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(sources.getSource(), item);
                  itemContext.setFlags(sources.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[42])) {
               AssetScanner assets = new AssetScanner(sectionContext);
               for (Asset item : assets.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(assets.getSource(), item);
                  itemContext.setFlags(assets.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[120])) {
               ChainScanner chains = new ChainScanner(sectionContext);
               for (Node3 item : chains.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(chains.getSource(), item.getTarget());
                  itemContext.setFlags(chains.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[61])) {
               TaskScanner tasks = new TaskScanner(sectionContext);
               for (Task item : tasks.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(tasks.getSource(), item);
                  itemContext.setFlags(tasks.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[123])) {
               ElementScanner elements = new ElementScanner(sectionContext);
               for (Element item : elements.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(elements.getSource(), item);
                  itemContext.setFlags(elements.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[147])) {
               Node child = section.getFirstChild();
               while (child != null) {
                  this.processNode(context, child);
                  child = child.getNextSibling();
                  if (flag == 0) {
                     break;
                  }
               }
               return;
            }

            if (tag.equals(strings[92])) {
               ListScanner topics = new ListScanner(sectionContext);
               for (Topic item : topics.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(topics.getSource(), item);
                  itemContext.setFlags(topics.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[181])) {
               GroupScanner groups = new GroupScanner(sectionContext);
               for (Group item : groups.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(groups.getSource(), item);
                  itemContext.setFlags(groups.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[114])) {
               EntryLoader loader = EntryLoader.createFiltered(sectionContext);
               for (Object item : loader.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(loader.getSource(), (Item)item);
                  itemContext.setFlags(loader.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[33])) {
               EntryLoader loader = EntryLoader.createExpanded(sectionContext);
               for (Object item : loader.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(loader.getSource(), (Item)item);
                  itemContext.setFlags(loader.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[142])) {
               EntryLoader loader = EntryLoader.create(sectionContext);
               for (Object item : loader.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(loader.getSource(), (Item)item);
                  itemContext.setFlags(loader.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[23])) {
               OptionScanner options = new OptionScanner(sectionContext);
               for (Option item : options.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(options.getSource(), item);
                  itemContext.setFlags(options.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[83])) {
               LabelWriter labels = new LabelWriter(sectionContext);
               for (Tag item : labels.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(labels.getSource(), item);
                  itemContext.setFlags(labels.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[12])) {
               PageBuilder pages = new PageBuilder(sectionContext);
               for (Page item : pages.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(pages.getSource(), item);
                  itemContext.setFlags(pages.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[3])) {
               HintWriter hints = new HintWriter(sectionContext);
               for (Alias item : hints.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(hints.getSource(), item);
                  itemContext.setFlags(hints.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[84])) {
               BoardWriter boards = new BoardWriter(sectionContext);
               for (Account item : boards.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(boards.getSource(), item);
                  itemContext.setFlags(boards.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }

            if (tag.equals(strings[20])) {
               SlotWriter slots = new SlotWriter(sectionContext);
               for (SlotEntry item : slots.getAssets()) {
                  ReportContext itemContext = new ReportContext(sectionContext);
                  itemContext.bind(slots.getSource(), item);
                  itemContext.setFlags(slots.getFilters());
                  Node child = section.getFirstChild();
                  if (child == null && flag == 0) {
                     return;
                  }

                  while (child != null) {
                     this.processNode(itemContext, child);
                     child = child.getNextSibling();
                     if (flag == 0) {
                        break;
                     }
                  }
               }
               return;
            }
            break;
         case 'g':
            if (!tag.equals(strings[207])) {
               break;
            }

            if (node.hasAttribute(strings[167])) {
               this.state = ChartImageExporter.fromSettings(sectionContext);
               if (flag != 0) {
                  return;
               }
            }

            this.state = ChartImageExporter.exportChart(sectionContext, this.collectSections(sectionContext));
            return;
         case 'h':
            if (tag.equals(strings[159])) {
               new BoxWriter(sectionContext).write();
               return;
            }
            break;
         case 'i':
            if (flag != 0) {
               break;
            }
         case 'j':
            if (flag != 0) {
               break;
            }
         case 'k':
            if (flag != 0) {
               break;
            }
         case 'l':
            if (tag.equals(strings[86])) {
               context.quoteText(section.getValue());
               return;
            }

            if (tag.equals(strings[115])) {
               if (this.state == null) {
                  return;
               }

               this.state.writeSeries();
               return;
            }

            if (tag.equals(strings[137])) {
               new OutputWriter(sectionContext).run();
               return;
            }
            break;
         case 'm':
            if (tag.equals(strings[116])) {
               this.emit(this.variables.get(strings[116]));
               return;
            }

            if (tag.equals(strings[156])) {
               this.close2();
               return;
            }

            if ((strings[68] != null && tag.startsWith(strings[68]))) {
               new IncludeWriter(sectionContext, this.variables).write();
               return;
            }
            break;
         case 'n':
            if (tag.equals(strings[76])) {
               this.flush();
               return;
            }
            break;
         case 'o':
            if (flag != 0) {
               break;
            }
         case 'p':
            if (tag.equals(strings[191])) {
               this.flush();
               return;
            }

            if (tag.equals(strings[131])) {
               this.logMessage(section.getValue());
               return;
            }

            if (tag.equals(strings[16])) {
               Node macro = this.handlers.lookup(section);
               if (macro == null) {
                  AppLogger.log(LogLevel.ERROR, section);
                  return;
               }

               Map parameters = new HashMap<>(section.getAttributes());
               parameters.remove(strings[180]);
               Node child = macro.getFirstChild();

               while (child != null) {
                  this.processNode(sectionContext, child.withAttributes(parameters));
                  child = child.getNextSibling();
                  if (flag == 0) {
                     break;
                  }
               }
               return;
            }

            if (tag.equals(strings[94])) {
               this.handlers.register(section, this.inputFile);
               return;
            }

            if (tag.equals(strings[97])) {
               context.labelText(section.getValue());
               return;
            }

            if (tag.equals(strings[35]) || (strings[9] != null && tag.startsWith(strings[9]))) {
               MarkerWriter.write(sectionContext);
               return;
            }

            if ((strings[91] != null && tag.startsWith(strings[91]))) {
               MenuWriter menuWriter = new MenuWriter(sectionContext);
               if (tag.equals(strings[64])) {
                  menuWriter.writeStart();
                  return;
               }

               if (tag.equals(strings[22])) {
                  menuWriter.writeBody();
                  return;
               }

               if (tag.equals(strings[198])) {
                  menuWriter.write();
                  return;
               }

               if (tag.equals(strings[171])) {
                  menuWriter.writeEnd();
                  return;
               }
            }

            if ((strings[125] != null && tag.startsWith(strings[125]))) {
               InitialScanRunner initialRunner = new InitialScanRunner(sectionContext);
               if (tag.equals(strings[196])) {
                  initialRunner.runPhaseOne();
                  return;
               }

               if (tag.equals(strings[179])) {
                  initialRunner.runPhaseTwo();
                  return;
               }

               if (tag.equals(strings[163])) {
                  initialRunner.runPhaseThree();
                  return;
               }
               break;
            }

            if ((strings[71] != null && tag.startsWith(strings[71]))) {
               DeferredScanRunner deferredRunner = new DeferredScanRunner(sectionContext);
               if (tag.equals(strings[170])) {
                  deferredRunner.runPhaseOne();
                  return;
               }

               if (tag.equals(strings[212])) {
                  deferredRunner.runPhaseTwo();
                  return;
               }

               if (tag.equals(strings[203])) {
                  deferredRunner.runPhaseThree();
                  return;
               }
            }
            break;
         case 'q':
            if (flag != 0) {
               break;
            }
         case 'r':
            if (tag.equals(strings[117])) {
               this.handleInclude(section);
               return;
            }

            if (!(strings[43] != null && tag.startsWith(strings[43]))) {
               break;
            }

            if (tag.equals(strings[118])) {
               HeaderWriter.write(sectionContext);
               return;
            }

            if (tag.equals(strings[5])) {
               HeaderWriter.write(sectionContext);
               return;
            }

            if (tag.equals(strings[8])) {
               new NoteWriter(sectionContext).write();
               return;
            }

            if (tag.equals(strings[210])) {
               new NoteWriter(sectionContext).writeStart();
               return;
            }

            NoteWriter2 noteWriter = new NoteWriter2(sectionContext);
            if (tag.equals(strings[118])) {
               noteWriter.writeFirst();
               return;
            }

            if (tag.equals(strings[15])) {
               noteWriter.writeFor(null);
               return;
            }

            if ((strings[87] != null && tag.startsWith(strings[87]))) {
               noteWriter.writeBody();
               return;
            }

            if (tag.equals(strings[99])) {
               noteWriter.writeSummary();
               return;
            }

            if (tag.equals(strings[13])) {
               noteWriter.write();
               return;
            }

            if (tag.equals(strings[62])) {
               noteWriter.writeList();
               return;
            }

            if ((strings[77] != null && tag.startsWith(strings[77]))) {
               noteWriter.writeRest();
               return;
            }
            break;
         case 's':
            if ((strings[138] != null && tag.startsWith(strings[138]))) {
               TreeReport treeReport = new TreeReport(sectionContext, Registry2.getRootCatalog());
               if (tag.equals(strings[153])) {
                  treeReport.writeTrees();
                  return;
               }

               if (tag.equals(strings[121])) {
                  treeReport.writeDetailed();
                  return;
               }

               if (tag.equals(strings[63])) {
                  treeReport.writeColumns();
                  return;
               }

               if (tag.equals(strings[66])) {
                  treeReport.emitSelection();
                  return;
               }
               break;
            }

            if ((strings[177] != null && tag.startsWith(strings[177]))) {
               ValueFormatter.writeValue(sectionContext);
               return;
            }

            if (tag.equals(strings[132])) {
               EventLog.record(strings[201], (Object)tag);
               return;
            }

            if ((strings[119] != null && tag.startsWith(strings[119]))) {
               if (AppEdition.isSupported()) {
                  new OptionalWriter(sectionContext).write();
               }

               return;
            }

            if ((strings[14] != null && tag.startsWith(strings[14]))) {
               new NodeReader(context, node).write();
               return;
            }

            if (tag.equals(strings[52])) {
               context.suffixText(section.getValue());
               return;
            }

            if ((strings[199] != null && tag.startsWith(strings[199]))) {
               if (AppEdition.isSupported()) {
                  ExtraWriter2.write(sectionContext);
               }

               return;
            }

            if ((strings[4] != null && tag.startsWith(strings[4]))) {
               ReportWriter4.generate(sectionContext);
               return;
            }

            if (tag.equals(strings[67])) {
               context.captionText(section.getValue());
               return;
            }

            if (tag.equals(strings[31]) || (strings[189] != null && tag.startsWith(strings[189]))) {
               ItemSummarizer.summarize(sectionContext);
               return;
            }

            if ((strings[47] != null && tag.startsWith(strings[47]))) {
               ListWriter listWriter = new ListWriter(sectionContext);
               if (tag.equals(strings[135])) {
                  listWriter.writeStart();
                  return;
               }

               if (tag.equals(strings[37])) {
                  listWriter.writeBody();
                  return;
               }

               if (tag.equals(strings[56])) {
                  listWriter.write();
                  return;
               }

               if (tag.equals(strings[34])) {
                  listWriter.writeEnd();
                  return;
               }
            }

            if (tag.equals(strings[59])) {
               this.reset();
               return;
            }

            if ((strings[184] != null && tag.startsWith(strings[184]))) {
               StyleWriter.write(sectionContext);
               return;
            }

            if (tag.equals(strings[134])) {
               new InspectionRunner(sectionContext, Registry2.getRootCatalog()).write();
               return;
            }
            break;
         case 't':
            if (tag.equals(strings[57])) {
               DataExporter.export(sectionContext, this.collectSections(sectionContext));
               return;
            }

            if (tag.equals(strings[72])) {
               this.emit(section.getValue());
               return;
            }

            if (tag.equals(strings[169])) {
               context.replaceText(section.getValue());
               return;
            }

            if ((strings[88] != null && tag.startsWith(strings[88]))) {
               TableFormatter tableFormatter = new TableFormatter(sectionContext);
               if (tag.equals(strings[206])) {
                  tableFormatter.writeTitle();
                  return;
               }

               if (tag.equals(strings[0])) {
                  tableFormatter.writeAll();
                  return;
               }
               break;
            }

            if ((strings[46] != null && tag.startsWith(strings[46]))) {
               SelectionCopier.copy(sectionContext);
               return;
            }

            if ((strings[112] != null && tag.startsWith(strings[112]))) {
               MapWriter2.write(sectionContext);
               return;
            }
            break;
         case 'u':
            if (flag != 0) {
               break;
            }
         case 'v':
            if (!tag.equals(strings[53])) {
               break;
            }

            this.depth = section.getInt(strings[48], this.depth);
            return;
         case 'w':
            if (flag != 0) {
               break;
            }
         case 'x':
            if (flag != 0) {
               break;
            }
         case 'y':
            if (flag != 0) {
               break;
            }
         case 'z':
            if (tag.equals(strings[175])) {
               context.prefixText(section.getValue());
               return;
            }

            if (tag.equals(strings[130]) || (strings[136] != null && tag.startsWith(strings[136]))) {
               ItemReporter.report(sectionContext);
               return;
            }

            if ((strings[104] != null && tag.startsWith(strings[104]))) {
               BookmarkWriter bookmarkWriter = new BookmarkWriter(sectionContext);
               if (tag.equals(strings[195])) {
                  bookmarkWriter.writeStart();
                  return;
               }

               if (tag.equals(strings[149])) {
                  bookmarkWriter.writeBody();
                  return;
               }

               if (tag.equals(strings[65])) {
                  bookmarkWriter.write();
                  return;
               }

               if (tag.equals(strings[140])) {
                  bookmarkWriter.writeEnd();
                  return;
               }
            }
            break;
         default:
            break;
      }

      String message = Messages.format(strings[193], section.toString());
      AppLogger.log(LogLevel.ERROR, message);
   }

   private void applyAttributes(IniSection section) {
      int flag = ReportContext.getParseFlag();

      try {
         String name = section.getNodeName();
         int start = name.indexOf(strings[6]) + 2;
         if (start < 2) {
            return;
         }

         int end = name.indexOf(strings[90], start);
         if (end < 0) {
            end = name.length();
         }

         String spec = this.variables.get(name.substring(start, end));
         if (spec == null || spec.isEmpty()) {
            return;
         }

         String attrName = "";
         String attrValue = null;

         // Parses name=value pairs where the value is enclosed in quotes or brackets; names without a value become flags.
         // Reading past the end of the spec ends the parse.
         try {
            int position = 0;
            char ch = spec.charAt(position++);

            parse:
            while (true) {
               afterEquals: {
                  afterName: {
                     afterLeading: {
                        if (Character.isWhitespace(ch)) {
                           ch = spec.charAt(position++);
                           if (flag != 0) {
                              break afterLeading;
                           }

                           continue;
                        }

                        while (this.isNameChar(ch)) {
                           attrName = attrName + ch;
                           ch = spec.charAt(position++);
                           if (flag != 0) {
                              break afterName;
                           }
                        }
                     }

                     while (Character.isWhitespace(ch)) {
                        ch = spec.charAt(position++);
                        if (flag != 0) {
                           break afterEquals;
                        }
                     }
                  }

                  if (ch != '=') {
                     section.setAttributeName(attrName);
                     attrName = String.valueOf(ch);
                     ch = spec.charAt(position++);
                     if (flag == 0) {
                        continue;
                     }
                  }
               }

               ch = spec.charAt(position++);

               while (true) {
                  if (Character.isWhitespace(ch)) {
                     ch = spec.charAt(position++);
                     if (flag != 0) {
                        break;
                     }

                     continue;
                  }

                  char closing = this.matchingBracket(ch);
                  if (closing == '\u0000' && flag == 0) {
                     break parse;
                  }

                  attrValue = "";
                  char valueChar = spec.charAt(position++);

                  while (true) {
                     if (valueChar != closing) {
                        attrValue = attrValue + valueChar;
                        valueChar = spec.charAt(position++);
                        if (flag != 0) {
                           break;
                        }

                        continue;
                     }

                     if (!section.hasAttribute(attrName)) {
                        section.putAttribute(attrName, attrValue);
                     }

                     attrName = "";
                     break;
                  }

                  attrValue = null;
                  ch = spec.charAt(position++);
                  if (flag != 0) {
                     break parse;
                  }

                  break;
               }
            }
         } catch (StringIndexOutOfBoundsException e) {
         }

         if (attrName.length() <= 0) {
            return;
         }

         if (attrValue == null) {
            section.setAttributeName(attrName);
            if (flag == 0) {
               return;
            }
         }

         if (!section.hasAttribute(attrName)) {
            section.putAttribute(attrName, attrValue);
         }
      } catch (Exception e) {
         AppLogger.log(LogLevel.ERROR, section);
      }
   }

   private char matchingBracket(char ch) {
      if (ch == '"' || ch == '\'' || ch == '$') {
         return ch;
      } else if (ch == '(') {
         return ')';
      } else if (ch == '[') {
         return ']';
      } else if (ch == '{') {
         return '}';
      } else {
         return ch == '<' ? '>' : '\u0000';
      }
   }

   private boolean isNameChar(char ch) {
      if (Character.isLetterOrDigit(ch)) {
         return true;
      }

      if (ch == '-' || ch == '_') {
         return true;
      }

      return ch == '.' || ch == ':';
   }

   void logNode(IniSection section) {
      int flag = ReportContext.getDispatchFlag();
      if (this.depth <= 0) {
         return;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(section.getNodeName());
      Iterator iterator = section.getAttributes().entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         String value = (String)entry.getValue();
         builder.append(' ').append(key).append(strings[165]).append(value).append(')');
         if (flag == 0) {
            break;
         }
      }

      String text = builder.toString();
      int limit = 90;
      if (text.length() < limit) {
         AppLogger.log(LogLevel.INFO, text);
      }

      if (text.length() >= limit || flag == 0) {
         AppLogger.logFormatted(LogLevel.INFO, strings[166], new Object[]{text.substring(0, limit)});
      }

      if (this.depth < 2) {
         return;
      }

      AppLogger.log(LogLevel.INFO, section);
   }

   private List<DataSeries> collectSections(ReportContext context) {
      IniSection section = context.getSection();
      List<DataSeries> series = new ArrayList<>();
      int flag = ReportContext.getParseFlag();
      Node child = section.getFirstChild();

      while (child != null) {
         if (child.isElement() || flag != 0) {
            if (child.getNodeName().toLowerCase().startsWith(strings[200])) {
               DataSeries entry = DataSeries.create(new ReportContext(context, (IniSection)child));
               if (entry != null) {
                  series.add(entry);
               }
            }
         }

         child = child.getNextSibling();
         if (flag != 0) {
            break;
         }
      }

      return series;
   }

   private void handleInclude(IniSection section) {
      this.handleSection(section, section.getAttributeOrDefault(strings[32], (String)null));
   }

   private void handleSection(IniSection section, String name) {
      if (name == null || name.length() <= 0) {
         AppLogger.log(LogLevel.ERROR, section);
         return;
      }

      String value = this.variables.get(name);
      if (value == null) {
         value = this.variables.get(name.substring(strings[172].length()));
      }

      if (value == null) {
         AppLogger.log(LogLevel.ERROR, section);
         return;
      }

      this.emit(value);
   }

   private void emitDate(IniSection section) {
      int flag = ReportContext.getParseFlag();
      String format = section.getAttributeOrDefault(strings[187], (String)null);
      if (format == null) {
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(System.currentTimeMillis());
         int day = calendar.get(Calendar.DAY_OF_MONTH);
         int month = calendar.get(Calendar.MONTH) + 1;
         int year = calendar.get(Calendar.YEAR);
         this.emit(String.format(strings[78], Integer.valueOf(day), Integer.valueOf(month), Integer.valueOf(year)));
         if (flag == 0) {
            return;
         }
      }

      this.emit(String.format(format, new Date()));
   }

   private void storeVariable(IniSection section) {
      String name = section.getAttributeOrDefault(strings[19], (String)null);
      if (name == null || name.length() == 0) {
         name = section.getAttributeOrDefault(strings[173], (String)null);
      }

      if (name == null || name.length() <= 0) {
         return;
      }

      String value = section.getValue();
      this.variables.put(name, value);
   }

   abstract void emit(String text);

   abstract void logMessage(String text);

   abstract void flush();

   abstract void finish();

   abstract void reset();

   abstract void close2();

   abstract void begin();
}
