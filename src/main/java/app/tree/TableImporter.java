/*
 * Reads a delimited table through CsvReader, using the separator from the session's mode
 * controller, and turns each row into a finding. Header cells are matched case-insensitively
 * against entries of the labels table to find column indexes. If a required column is absent, an
 * error dialog names the reader and loading stops before anything is edited. Otherwise every row
 * is resolved to an item or topic entry, a source detail and a column, then applied through the
 * session's EditorSet between begin and end. load looks items up in the root catalog by name or
 * key, while loadWithGraph resolves names within a given topic.
 */
package app.tree;

import java.io.Reader;

/**
 * Loads findings from a table read with {@link CsvReader}.
 */
public class TableImporter
{
  private static final String[] labels;
  
  static
  {
    // load and loadWithGraph read these 17 slots by index, both as header names and as error
    // message texts.
    String[] temp = new String[17];
    int count = 0;
    String source = "";
    int length = ""
      .length();
    int chunk = 23;
    int pos = -1;
    int base = 92;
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
          case 0: key = 119; break;
          case 1: key = 47; break;
          case 2: key = 91; break;
          case 3: key = 102; break;
          case 4: key = 110; break;
          case 5: key = 14; break;
          default: key = 116; break;
        }
        // Each character is XORed with base combined with one of seven keys, chosen by the
        // character's position modulo 7.
        data[j] = (char) (data[j] ^ (base ^ key));
        j++;
      }
      while (j < data.length);

      temp[count++] = (new String(data)).intern();

      // pos moves past the chunk just read; the character at that position holds the length of the
      // next chunk.
      if ((pos += chunk) < length)
      {
        chunk = source.charAt(pos);
        continue;
      }

      if (secondPart)
        break;

      // The second source has its own starting chunk length and base; secondPart makes the loop
      // stop once that source is used up.
      source = "";
      length = ""
        .length();
      chunk = 25;
      pos = -1;
      base = 73;
      secondPart = true;
    }

    labels = temp;
  }

  private final Session project;
  private final Reader reader;

  public TableImporter(Session project, Reader reader)
  {
    this.project = project;
    this.reader = reader;
  }
  
  public void load()
  {
    CsvReader finder = null;
    boolean headless = BasePanel.shouldSetHeadless();
    finder = new CsvReader(reader, project.getModeController().getSeparator());
    
    // Search for column numbers to use, based on header labels.

    int keyCol = -1;
    // -1 marks a column whose header was not found; the checks after the scan rely on it.
    int entryCol = -1;
    int sourceCol = -1;
    int categoryCol = -1;
    int findingCol = -1;
    
    for (int i = 0; i < finder.rowCount(); ++i)
    {
      String field = finder.cell(i);

      if (headless)
        break;

      // Because of the else-if chain, a header cell sets at most one index; if a header name
      // repeats, the later cell's index is kept.
      if (field.equalsIgnoreCase(labels[2]))
        keyCol = i;
      
      else if (field.equalsIgnoreCase(labels[6]))
        entryCol = i;

      else if (field.equalsIgnoreCase(labels[5]))
        sourceCol = i;

      else if (field.equalsIgnoreCase(labels[13])) 
        categoryCol = i;

      else if (field.equalsIgnoreCase(labels[12])) 
        findingCol = i;
    }

    // Either the key column or the entry column is enough, because resolveItem can look an item up
    // by either one.
    if (keyCol < 0 && entryCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[11]);
      return;
    }

    // Each missing column stops the load here, before editorSet.begin, so no edit session is
    // opened.
    if (sourceCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[15]);
      return;
    }

    if (categoryCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[9]);
      return;
    }

    if (findingCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[14]);
      return;
    }

    // Add a finding for each row.

    EditorSet editorSet = project.getLifecycle();
    // Row edits are grouped between begin and end on the session's lifecycle object.
    editorSet.begin();

    while (finder.nextRow())
    {
      Item entry = resolveItem(finder, keyCol, entryCol);
      if (headless)
        return;
      if (entry == null && !headless)
        continue;
      // A row whose item, source or category cannot be resolved is skipped and no finding is
      // applied for it.
      AuditDetail source = AttributeParser.findDetail(project, 
        finder.value(sourceCol));
      if(source == null && !headless)
        continue;
        
      Column category
        = AttributeParser.parseColumn(project, finder.value(categoryCol));
      if(category == null && !headless)
        continue;
        
      editorSet.apply(source, entry, category, finder.value(findingCol));
      if (headless)
        break;
    }

    editorSet.end();
  }

  /**
   * Load findings for the entries of a topic.
   */
  public void loadWithGraph(Topic entry)
  {
    CsvReader finder = null;
    finder = new CsvReader(reader, project.getModeController().getSeparator());
    boolean headless = BasePanel.isHeadless();
    
    // Search for column numbers to use, based on header labels.
    int entryCol = -1;
    int sourceCol = -1;
    int categoryCol = -1;
    int findingCol = -1;
    
    for (int i = 0; i < finder.rowCount(); ++i)
    {
      String field = finder.cell(i);

      if (!headless)
        break;
      
      if (field.equalsIgnoreCase(labels[7])) 
        entryCol = i;

      else if (field.equalsIgnoreCase(labels[1])) 
        sourceCol = i;

      else if (field.equalsIgnoreCase(labels[3])) 
        categoryCol = i;

      else if (field.equalsIgnoreCase(labels[10])) 
        findingCol = i;
    }

    // Unlike load, this import has no key column, so the entry name column is required.
    if (entryCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[8]);
      return;
    }

    if (sourceCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[16]);
      return;
    }

    if (categoryCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[0]);
      return;
    }

    if (findingCol < 0) 
    {
      ErrorDialogs.showErrorDialogWithSource(reader.toString(), project, 
        labels[4]);
      return;
    }

    // Add a finding for each row.

    EditorSet editorSet = project.getLifecycle();
    editorSet.begin();

    while (finder.nextRow())
    {
      // The entry name is resolved within the given topic rather than the root catalog.
      Node3 topicEntry
        = AttributeParser.parseEntry(project, entry, finder.value(entryCol));
      if (topicEntry == null && headless)
        continue;
      
      AuditDetail source = AttributeParser.findDetail(project, 
        finder.value(sourceCol));
      if(source == null && headless)
        continue;
        
      Column column
        = AttributeParser.parseColumn(project, finder.value(categoryCol));
      if(column == null && headless)
        continue;
        
      editorSet.apply(source, topicEntry, column, finder.value(findingCol));
      if (!headless)
        break;
    }

    editorSet.end();
  }

  /**
   * Parse item by name or key.
   */
  private Item resolveItem(CsvReader finder, int keyCol, int entryCol)
  {
    String key = null;
    String value = null;

    // An absent column gives null, so lookup receives only the values the table actually has.
    if (entryCol < 0)
      value = null;
    else
      value = finder.value(entryCol);

    if (keyCol < 0)
      key = null;
    else
      key = finder.value(keyCol);

    Item entry = Session2.getRootCatalog().lookup(value, key);

    // When no item matches, the name value is logged (it may be null) and null is returned, which
    // makes the caller skip the row.
    if(entry == null)
      AppLogger.logDuplicateValue(value);
    
    return entry;
  }
}
