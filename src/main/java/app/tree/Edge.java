/*
 * Connects a source and a target tree node and keeps one integer percentage per lookup registry
 * entry, stored at each entry's getIndex() position. Edges are built by create, by the copy
 * constructor, or by fromConfig and fromConfigWithOptions, which read node names and a weight
 * string from a config element and pass that string to parse. parse and setAll rewrite the
 * percentage array and clear the cached text, and describe and describeShort turn the array into
 * label text. getValues combines the array with the target node's Percentage. The describe result
 * is cached in text until parse or setAll clears it. cachedValues is rebuilt after it is cleared,
 * after invalidate, or when the target's Percentage object changes.
 */
package app.tree;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/* 
     * Class Edge links two tree nodes and holds a percentage for every
     * lookup registry entry.
     *   
     * A percentage of 100 means that no percentage label is shown.
     */
public class Edge
{
    /**
     * Table filled by the static initializer; the indexes below pick attribute names, element
     * names, log formats and message keys from it.
     */
    private final static String[] strings;
    
    private final TreeNode3 from;
    private final TreeNode3 to;
    
    /**
     * One slot per registry entry, sized by LookupRegistry.size() when the edge is built; 100 is
     * the neutral value that produces no label.
     */
    private final int[] percents;
    
    /**
     * Result of getValues; null means it must be rebuilt on the next call.
     */
    private Percentage cachedValues;
    /**
     * Parent Percentage seen by the last getValues call, compared by reference to detect a change.
     */
    private Percentage lastValues;
    
    /**
     * Cached describe() result; null means stale.
     */
    private String text;
    private String label;
    
    /**
     * Returns an edge only when neither node has children, and null otherwise. When a
     * child-bearing pair has no root node on either side, a warning naming both nodes is logged
     * first; if one of them is the root, null is returned silently.
     */
    public static Edge create(TreeNode3 nodeA, TreeNode3 nodeB)
    {      
        if ((!nodeA.hasChildren()) && (!nodeB.hasChildren()))
        {
            return new Edge(nodeA, nodeB);
        }
        
        if ((!nodeA.isRootNode()) && (!nodeB.isRootNode()))
        {
            AppLogger.logFormatted(LogLevel.WARNING, strings[11],
                nodeA.getNodeName(), nodeB.getNodeName());
        }
        
        return null;
    }
        
    private Edge(TreeNode3 from, TreeNode3 to)
    {
        this.from = from;
        this.to = to;
        
        if ((from.hasChildren()) || (to.hasChildren()))
        {
            Logger.log(strings[6], from.getNodeName(), to.getNodeName());
        }
         
        // Every slot starts at 100, so a new edge shows no percentage, and FULL is already its
        // cached value.
        percents = new int[LookupRegistry.size()];         
        Arrays.fill(percents, 100);
        
        cachedValues = Percentage.FULL;
    }
    
    // Creates a copy of "original" (percentages, cached values and label)
    // between the given nodes
    public Edge(TreeNode3 from, TreeNode3 to, Edge original)
    {
        this.from = from;
        this.to = to;
        
        if ((from.hasChildren()) || (to.hasChildren()))
        {
            Logger.log(strings[10], from.getNodeName(), to.getNodeName());
        } 
        
        // Copies into a fresh array, so later edits to either edge's percentages leave the other
        // unchanged; text and lastValues start null, so the copy recomputes them.
        this.percents = new int[original.percents.length];
        System.arraycopy(original.percents, 0, percents, 0, percents.length);

        this.cachedValues = original.cachedValues;
        this.label = original.label;
    }
    
    public static Edge fromConfig(Session session, Node configElement)
    {            
        // The source name comes from the first of three attributes that is present, and the target
        // name from the first of two.
        String nameA = configElement.getAttributeOrDefault(strings[2], null);
        if (nameA == null)
        {
            nameA = configElement.getAttributeOrDefault(strings[15], null);
        }
        
        if (nameA == null)
        {
            nameA = configElement.getAttributeOrDefault(strings[12], null);
        }
        
        String nameB = configElement.getAttributeOrDefault(strings[5], null);
        if (nameB == null)
        {
            nameB = configElement.getAttributeOrDefault(strings[14], null);
        }
        
        // If either node cannot be found, no edge is created and null is returned.
        TreeNode3 nodeA = AttributeParser.findNode(session, nameA);
        if (nodeA == null)
        {
            return null;
        }
        
        TreeNode3 nodeB = AttributeParser.findNode(session, nameB);
        if (nodeB == null)
        {
            return null;
        }
        
        return fromConfigWithOptions(nodeA, nodeB, configElement);
    }
    
    public static Edge fromConfigWithOptions(
                TreeNode3 nodeA, TreeNode3 nodeB, Node configElement)
    {
        // Get edge data and create edge 
        String cfg = configElement.getAttributeOrDefault(strings[1], null);
        // The weight comes from one of two attributes; if both are absent, null reaches parse,
        // which resets every slot to 100.
        if (cfg == null)
        {
            cfg = configElement.getAttributeOrDefault(strings[0], null);
        }
    
        // create returns null when a node has children, and that null is passed straight to the
        // caller.
        Edge result = create(nodeA, nodeB);
        if (result == null)
        {
            return null;
        }
             
        result.parse(cfg, false);
        
        // The label is taken from a child element's value as is, without the trimming that
        // setLabel applies.
        Node labelValue = configElement.findElement(strings[8]);
        if (labelValue != null)
        {
            result.label = labelValue.getValue();
        }        
        
        return result;
    }

    /**
     * Sets every slot to value and clears the text cache. With 100 the cached values go back to
     * FULL; any other value forces getValues to rebuild. For example, setAll(40) leaves every slot
     * at 40, and describe later returns "40".
     */
    public void setAll(int value)
    {
        int[] flags = DocViewer.getHits();
        
        Arrays.fill(percents, value);
        
        if (value == 100)
        {
            cachedValues = Percentage.FULL;
            if (flags != null)
            {
                cachedValues = null;
            }
        }
        else
        {
            cachedValues = null;
        }
        
        text = null;
    }
        
    /**
     * Accepts three shapes. Null or empty input resets every slot to 100. Text without ':' is one
     * value applied to all slots through setAll. Otherwise the text is split on '/' into
     * "name:value" parts, each part sets the matching slot, and unnamed slots stay 0. For example,
     * "A:…/B:…" sets only A and B when the registry also holds C.
     */
    public void parse(String data, boolean xmlFormat)
    {
        int[] flags = DocViewer.getHits();
        
        try
        {
            text = null;
            
            if ((data == null) || (data.isEmpty() == true))
            {
                Arrays.fill(percents, 100);
                cachedValues = Percentage.FULL;
                return;
            }
            
            // Zero-fills first, so slots not named in the data end at 0 rather than keeping their
            // old values.
            Arrays.fill(percents, 0);
            
            data = data.replaceAll("", "");
            
            int k = data.indexOf(':');
            if (k < 0)
            {
                // It's one simple percentage constraint applied to every item 
                setAll(parsePercent(data.trim(), xmlFormat));
                return;
            }
            
            // Parse complex multicolumn edge weight 
            List<String> ss = Splitter.split(data, '/');
            for (String s : ss)
            {
                // A part without ':' gives k = -1, so substring throws and the generic catch below
                // reports it.
                k = s.indexOf(':');
                String scname = s.substring(0, k).trim();
                
                if (flags != null)
                {
                    return;
                }
    
                // We have parsed a column short name, try and find respective lookup registry entry
                NamedItem column = null;
                // The plain format asks LookupRegistry.find. The XML format compares short names
                // case-insensitively and takes the first match.
                if (xmlFormat == false)
                {
                    column = LookupRegistry.find(scname);                
                }
                else
                {
                    for (NamedItem l: LookupRegistry.getEntries())
                    {
                        if (l.getShortName().equalsIgnoreCase(scname) == true)
                        {
                            column = l;
                            break;
                        }
                    }
                }
                
                // If there was no respective lookup
                if (column == null)
                {
                    ErrorDialogs.showErrorDialogWithSource(
                        data, from.project, 
                        Messages.format(strings[13], scname));                    
                }
                else
                {
                    percents[column.getIndex()] = parsePercent(s.substring(k + 1).trim(), xmlFormat);
                }
            }
            
            // Only the multi-part path clears the cache here; the single-value path already did so
            // through setAll.
            cachedValues = null;
        }
        catch (ParseException e)
        {
            ErrorDialogs.showErrorDialogWithSource(
                Messages.get(strings[3]), from.project, 
                Messages.format(strings[4], data));
        }
        catch (Exception e)
        {
            ErrorDialogs.reportExceptionFrom(from.project, data, e);
        }
    }
    
    /**
     * Turns one value string into an integer percentage; each branch below uses different parsing
     * rules.
     */
    private int parsePercent(String s, boolean xmlFormat) throws ParseException
    {
        int[] flags = DocViewer.getHits();
        
        // Drops the final character and rounds the rest as a float; the XML format uses
        // Names.parseFloatValue.
        if (s.endsWith(""))
        {
            String v = s.substring(0, s.length() - 1);
            float f;
            if (xmlFormat)
            {
                f = Names.parseFloatValue(v);
                if (flags != null)
                {
                    f = Float.parseFloat(v);
                }
            }
            else
            {
                f = Float.parseFloat(v);
            }
             
            return Math.round(f);
        }
        else if (xmlFormat)
        {            
            // In the XML format, a value containing the default locale's decimal separator is read
            // as a float. Below 1.01 it is treated as a fraction and scaled by 100 (0.25 becomes
            // 25); otherwise it is rounded (37.6 becomes 38). Values without the separator are
            // read as integers.
            DecimalFormatSymbols sep = new DecimalFormatSymbols();
            char z = sep.getDecimalSeparator();
            if (s.indexOf(z) > -1)
            {
                float f = Names.parseFloatValue(s);
                if (f < 1.01)
                {
                    return Math.round(100f * f);
                }
                
                return Math.round(f);
            }
            
            return Names.parseIntValue(s);
        }
        else if (s.contains(""))
        {
            // Same fraction rule with Float.parseFloat: 0.5 becomes 50, 12.4 becomes 12.
            float f = Float.parseFloat(s);
            if (f < 1.01)
            {
                return Math.round(100f * f);
            }
            
            return Math.round(f);
        }
        else
        {
            // A NumberFormatException here is not a ParseException, so parse reports it through
            // the generic catch.
            return Integer.parseInt(s);
        }
    }
    
    public TreeNode3 getFrom()
    {
        return from;
    }
    
    public TreeNode3 getTo()
    {
        return to;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    /**
     * Trims the label; null or blank input clears it.
     */
    public void setLabel(String label)
    {
        this.label = null;
        if (label != null)
        {
            label = label.trim();
            if (!label.isEmpty())
            {
                this.label = label;
            }
        }
    }
    
    @Override
    public String toString()
    {
        return String.format(strings[16], 
            from.getTitle(), to.getTitle(), describe());
    }
    
    /**
     * In the standard edition only the null entry's slot is shown: empty at 100, otherwise
     * formatted with its short name. In other editions, equal slots give an empty string at 100 or
     * the bare number (all 40 gives "40"). Mixed slots list "short:N%" for each slot above 0, in
     * registry order, joined by a separator from the table: A=30, B=0, C=70 gives "A:30%", then
     * the separator, then "C:70%". The result is cached in text.
     */
    public String describe()
    {
        int[] flags = DocViewer.getHits();
        
        int i;
        if (text != null)
        {
            return text;
        }
        
        if (AppEdition.isStandard())
        {
            NamedItem nullLookup = LookupRegistry.getNullEntry();
            int k = percents[nullLookup.getIndex()];  
            if (k == 100)
            {
                text = "";
                if (flags != null)
                {
                    text = String.format(strings[9], 
                        nullLookup.getShortName(), k);
                }
            }
            else
            {
                text = String.format(strings[9], 
                    nullLookup.getShortName(), k);
            }
            
            return text;
        }
          
        boolean uniquePercentage = true;
        for (int k: percents)
        {
            if (flags != null)
            {
                text = (k == 1) ? "" : percents[0] + "";
                return text;
            }
            
            // Becomes false as soon as any slot differs from the first one.
            uniquePercentage &= (k == percents[0]);
        }

        if (uniquePercentage)
        {
            if (percents[0] == 100)
            {
                // No label
                text = "";                    
            }
            else
            {
                text = percents[0] + "";
            }
            
            return text;
        }
        
        StringBuilder sb = new StringBuilder();
        for (NamedItem col: LookupRegistry.getEntries())
        {            
            i = percents[col.getIndex()];
            if (flags != null)
            {
                return text;
            }
            
            if (i > 0)
            {
                if (sb.length() > 0)
                {
                    sb.append(strings[7]);
                }
                
                sb.append(col.getShortName()).append(':').
                   append(i).append('%');
            }
        }
        
        text = sb.toString();
        return text;
    }
    
    /**
     * Follows the non-standard rules of describe but is not cached, joins with '/' and uses
     * primary names. A=30, B=0, C=70 gives "A:30%/C:70%", with the primary names in place of A and
     * C.
     */
    public String describeShort()
    {
        int[] flags = DocViewer.getHits();
        
        int i;
        
        boolean uniquePercentage = true;
        for (int k: percents)
        {
            if (flags != null)
            {
                return (k == 1) ? "" : percents[0] + "";
            }
            
            uniquePercentage &= (k == percents[0]);
        }

        if (uniquePercentage)
        {
            if (percents[0] == 100)
            {
                return "";
            }
            
            return percents[0] + "";
        }

        StringBuilder sb = new StringBuilder();
        for (NamedItem col: LookupRegistry.getEntries())
        {            
            i = percents[col.getIndex()];
            if (i > 0)
            {
                if (sb.length() > 0)
                {
                    sb.append('/');
                }
                
                sb.append(col.getPrimaryName()).append(':').
                   append(i).append('%');
            }
            
            if (flags != null) break;
        }
        
        return sb.toString();
    }
    
    /**
     * Forces the next getValues call to rebuild its result.
     */
    void invalidate()
    {
        cachedValues = null;
    }
        
    /**
     * Takes the parent Percentage from the target's NodeStore, or FULL when the target is the
     * root. On a rebuild, each slot is copied into a new array. Slots skipped in the standard
     * edition for non-null entries, and slots whose entry is in an active state on the target,
     * stay 0. The array is then combined with the parent through or.
     */
    public Percentage getValues()
    {
        int[] flags = DocViewer.getHits();
        
        Percentage parentValues; 
        if (!to.isRootNode())
        {
            NodeStore flags2 = to.getFlags();
            parentValues = flags2.getPercentage();
        }
        else
        {
            parentValues = Percentage.FULL;
        }
        
        // Reference comparison, so a new Percentage object from the node store triggers a rebuild
        // even when its contents match.
        if (lastValues != parentValues)
        {
            cachedValues = null;
        }
        
        lastValues = parentValues;
        
        if (cachedValues == null)
        {
            int[] values = new int[LookupRegistry.size()];
            for (NamedItem column: LookupRegistry.getEntries())
            {                
                if (flags != null) break;
                
                if ((AppEdition.isStandard() && !LookupRegistry.isNullEntry(column))
                    || to.isStateActive(column)) continue;
                
                int i = column.getIndex();
                
                values[i] = percents[i];
            }
            
            cachedValues = Percentage.fromArray(values);
            cachedValues = cachedValues.or(parentValues);
        }
        
        return cachedValues;
    }
    
    /**
     * Fills strings from two character sources. Each chunk is preceded by a character giving its
     * length. Each character is XORed with the source's base combined with a mask that cycles
     * through seven values by position, and the result is interned into the next slot. After the
     * first source ends, the second source is read with its own base and initial chunk length.
     */
    static 
    {
        String[] t = new String[17];
        int u = 0;
        String s = "";
        int y = s.length();
        int x = 5;
        int i = -1;
        int base = 48;
        boolean last = false;
        
        while (true)
        {
            if (y == 0) { strings = t; break; }
            i++;
            char[] chars = s.substring(i, i + x).toCharArray();
            
            // Each character is masked with the base key and a position dependent value
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                
                chars[k] = (char) (chars[k] ^ (base ^ mask));
                k++;
            }
            while (k < chars.length);
            
            t[u++] = new String(chars).intern();
            
            i += x;
            if (i < y)
            {
                x = s.charAt(i);
                continue;
            }
            
            if (last)
            {
                strings = t;
                break;
            }
            
            s = "";
            y = s.length();
            x = 6;
            i = -1;
            base = 119;
            last = true;
        }
    }
}
