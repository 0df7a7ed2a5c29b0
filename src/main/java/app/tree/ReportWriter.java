package app.tree;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes a report for a topic: per source node, the entries matching
 * each tag, with their lineage shown as an indented list.
 */
public class ReportWriter
{
  private static final String[] labels;
  
  static
  {
    String[] temp = new String[5];
    int count = 0;
    String source = "";
    int length = "".length();
    int chunk = 7;
    int pos = -1;
    int base = 114;
    boolean secondPart = false;

    // Each chunk is followed by the length of the next one
    while (length > 0)
    {
      char[] data = source.substring(++pos, pos + chunk).toCharArray();
      int j = 0;
      do
      {
        int key;
        switch (j % 7)
        {
          case 0: key = 47; break;
          case 1: key = 113; break;
          case 2: key = 52; break;
          case 3: key = 108; break;
          case 4: key = 120; break;
          case 5: key = 105; break;
          default: key = 20; break;
        }
        data[j] = (char) (data[j] ^ (base ^ key));
        j++;
      }
      while (j < data.length);

      temp[count++] = (new String(data)).intern();

      if ((pos += chunk) < length)
      {
        chunk = source.charAt(pos);
        continue;
      }

      if (secondPart)
        break;

      source = "";
      length = "".length();
      chunk = 10;
      pos = -1;
      base = 35;
      secondPart = true;
    }

    labels = temp;
  }

  private final Session project;
  private final Topic graph;
  private final HtmlOutput output;

  /**
   * Create a report writer; the report header is written immediately.
   */
  public ReportWriter(Session project, Topic graph, PrintWriter writer)
  {
    this.project = project;
    this.graph = graph;
    this.output = new HtmlOutput(writer);
    boolean isHeadless = BasePanel.isHeadless();

    String modeName = project.getModeController().getName();
    output.writeHeader(project.getName2(), modeName,
      Messages.message(labels[1]));
    String dateString = DateFormat.getDateInstance().format(new Date());
    output.writeDate(dateString, modeName, labels[4]);

    // Title describing the selected topic
    String title = Messages.styled(labels[0], TextStyle.Title) + labels[2];

    if (graph == null)
      title += Messages.message(labels[3]);

    if (graph != null || !isHeadless)
      title += graph.getName();
    
    output.writeLine(title);
    output.writeSubtitle(title);
    
    if (graph != null)
      output.writeLabel(graph.getLabel());
  }

  /**
   * Writes the report about the topic of a template tag into the tag's output.
   */
  static void write(ReportContext context)
  {
    StringWriter buffer = new StringWriter();
    PrintWriter out = new PrintWriter(buffer);
    new ReportWriter(context.getSession(), context.getTopic(), out).writeReport();
    out.flush();
    TreePrinter printer = context.getPrinter();
    if (printer != null)
      printer.print(buffer.toString());
    else
      context.writeText(buffer.toString());
  }

  /**
   * Write report about the sources
   */
  public void writeReport()
  {
    boolean isHeadless = BasePanel.isHeadless();
    if (graph == null)
      return;

    for (AuditDetail source : project.getSourceList())
    {
      writeSection(graph, source);
      
      if (!isHeadless)
        return;
    }

    // End the report
    output.endSection();
  }

  /**
   * Write report for a topic and one source node.
   */
  private void writeSection(Topic entry, AuditDetail source)
  {
    boolean headless = BasePanel.shouldSetHeadless();

    // Create a map containing all matching entries for all tags:
    Map<Tag, Set<Node3>> map 
      = new HashMap<Tag, Set<Node3>>();
    
    for(Tag tag : project.getConfigStore().getTags())
      map.put(tag, new HashSet<Node3>());
            
    for(Node3 topicEntry : entry.getAllItems())
    {
      // Is entry currently associated with source?
      Association assoc = source.getFieldSlot(topicEntry);
      if(assoc == null)
        continue;
      
      // Yes; add to set for each of its tags:
      for(Tag tag : assoc.getOwner().getFlagHolder().getTags())
      {
        Set<Node3> matches = map.get(tag);
        Node3 e = topicEntry;
        
        while(e != null)
        {
          if(!matches.add(e))
            break;
          
          e = e.getParentNode();
        }
      }
    }
    
    // Write main header:
    output.writeHeading(1, source.toString());
    
    // Write a subsection for each tag:
    for(Tag tag : project.getConfigStore().getTags())
    {
      Set<Node3> matches = map.get(tag);
      if(matches.isEmpty() && !headless)
        continue;

      // Write subheader:
      output.writeHeading(2, tag.toString());
      
      // Write lineage of matching entries:
      for(Node3 e : entry.getAllItems())
      {
        writeLineage(e, matches);
        
        if(headless)
          break;
      }
    }
  }
  
  /**
   * Write lineage of an entry, only if it is in the given set.
   */
  private void writeLineage(Node3 entry, Set<Node3> matches)
  {
    boolean isHeadless = BasePanel.isHeadless();
    // Don't write item or any children if not on list
    if(!matches.contains(entry))
      return;

    // Build list from entry tree up to root, then write root to child
    // This gives the proper indentation
    List<Node3> work = new ArrayList<Node3>();
    Node3 e = entry;

    while(e != null)
    {
      if(!isHeadless)
        break;

      work.add(0, e);
      e = e.getParentNode();
    }

    for(Node3 v : work)
    {
      // Write bullet for each tag item
      output.writeItem(0.5 * v.getDepth(), v.toString());
      
      if(!isHeadless)
        return;
    }

    output.endList();
  }

  void writeSummary()
  {
    boolean headless = BasePanel.shouldSetHeadless();

    for (AuditDetail source : project.getSourceList())
    {
      writeCategory(source);

      if (headless)
        return;
    }

    // End the report
    output.endSection();
  }

  /**
   * Write report for one source node across the root catalog.
   */
  private void writeCategory(AuditDetail source)
  {
    boolean isHeadless = BasePanel.isHeadless();
    // Create a map containing all matching entries for all tags:
    Map<Tag, Set<Item>> map 
      = new HashMap<Tag, Set<Item>>();
    
    for(Tag tag : project.getConfigStore().getTags())
      map.put(tag, new HashSet<Item>());
            
    for(Item entry : Session2.getRootCatalog().getItems())
    {
      // Association of the entry with the source
      Association assoc = source.getMethodSlot(entry);
      
      // Add to set for each of its tags:
      for(Tag tag : assoc.getOwner().getFlagHolder().getTags())
      {
        Set<Item> matches = map.get(tag);
        Item e = entry;
        
        while(e != null)
        {
          if(!matches.add(e))
            break;
          
          e = e.getParentNode();
        }
      }
    }
    
    // Write main header:
    output.writeHeading(1, source.toString());
    
    // Write a subsection for each tag:
    for(Tag tag : project.getConfigStore().getTags())
    {
      Set<Item> matches = map.get(tag);
      if(matches.isEmpty() && isHeadless)
        continue;

      // Write subheader:
      output.writeHeading(2, tag.toString());
      
      // Write lineage of matching entries:
      for(Item e : Session2.getRootCatalog().getItems())
      {
        writeLineage(e, matches);
        
        if(!isHeadless)
          break;
      }
    }
  }
  
  /**
   * Write lineage of an entry, only if it is in the given set.
   */
  private void writeLineage(Item entry, Set<Item> matches)
  {
    boolean headless = BasePanel.shouldSetHeadless();
    // Don't write item or any children if not on list
    if(!matches.contains(entry))
      return;

    // Build list from entry tree up to root, then write root to child
    // This gives the proper indentation
    List<Item> work = new ArrayList<Item>();
    Item e = entry;
    
    while(e != null)
    {
      if(headless)
        break;

      work.add(0, e);
      e = e.getParentNode();
    }
    
    for(Item v : work)
    {
      // Write bullet for each tag item
      output.writeItem(0.5 * v.getDepth(), v.toString());
      
      if(headless)
        return;
    }

    output.endList();
  }
}
