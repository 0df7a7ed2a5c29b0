package app.tree;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a plain text audit logging class that records model changes.
 * Entries are appended to a file whose name is built from the session name,
 * in a directory taken from a system property.
 *
 * Each entry holds a numeric code followed by up to two values.
 */
public class AuditLogger {

    private final Session context;
    private int maxLevel;
    private PrintWriter writer;
	
	private final static String[] messages;

    private static final Map<Integer,String> messageKeys;
	static {
		String[] strings = new String[51];
		int count = 0;
		// the table is stored as two blocks of length-prefixed chunks
		String block = "";
		int blockLength = "".length();
		int chunkLength = 12;
		int index = -1;
		int seed = 71;
		boolean lastBlock = false;
		while (blockLength > 0) {
			index++;
			strings[count++] = decode(block.substring(index, index + chunkLength), seed);
			index += chunkLength;
			if (index < blockLength) {
				chunkLength = block.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			block = "";
			blockLength = "".length();
			chunkLength = 14;
			index = -1;
			seed = 39;
		}
		messages = strings;

		messageKeys = new HashMap<>();
		messageKeys.put(100, AuditLogger.messages[22]);
		messageKeys.put(101, AuditLogger.messages[23]);
		messageKeys.put(200, AuditLogger.messages[13]);
		messageKeys.put(201, AuditLogger.messages[4]);
		messageKeys.put(202, AuditLogger.messages[40]);
		messageKeys.put(203, AuditLogger.messages[48]);
		messageKeys.put(204, AuditLogger.messages[38]);
		messageKeys.put(205, AuditLogger.messages[11]);
		messageKeys.put(300, AuditLogger.messages[36]);
		messageKeys.put(301, AuditLogger.messages[12]);
		messageKeys.put(302, AuditLogger.messages[15]);
		messageKeys.put(303, AuditLogger.messages[50]);
		messageKeys.put(304, AuditLogger.messages[34]);
		messageKeys.put(305, AuditLogger.messages[20]);
		messageKeys.put(306, AuditLogger.messages[21]);
		messageKeys.put(307, AuditLogger.messages[32]);
		messageKeys.put(308, AuditLogger.messages[14]);
		messageKeys.put(400, AuditLogger.messages[33]);
		messageKeys.put(401, AuditLogger.messages[35]);
		messageKeys.put(402, AuditLogger.messages[39]);
		messageKeys.put(403, AuditLogger.messages[37]);
		messageKeys.put(500, AuditLogger.messages[44]);
		messageKeys.put(501, AuditLogger.messages[25]);
		messageKeys.put(502, AuditLogger.messages[6]);
		messageKeys.put(503, AuditLogger.messages[45]);
		messageKeys.put(504, AuditLogger.messages[42]);
		messageKeys.put(505, AuditLogger.messages[7]);
		messageKeys.put(600, AuditLogger.messages[16]);
		messageKeys.put(601, AuditLogger.messages[30]);
		messageKeys.put(602, AuditLogger.messages[9]);
		messageKeys.put(603, AuditLogger.messages[18]);
		messageKeys.put(700, AuditLogger.messages[26]);
		messageKeys.put(701, AuditLogger.messages[31]);
		messageKeys.put(702, AuditLogger.messages[49]);
		messageKeys.put(703, AuditLogger.messages[0]);
		messageKeys.put(800, AuditLogger.messages[17]);
		messageKeys.put(801, AuditLogger.messages[19]);
		messageKeys.put(802, AuditLogger.messages[47]);
	}
	
	// A level for each category of audit entries.
	private int[] levels;
	
	// A queue of events waiting for the current asset to be named.
	private List<PendingEvent> pending = new ArrayList<>();

	// maintain a list of current element sets for each asset
	private Map<Object,TagSet> assetSets = new HashMap<>();
	
	// maintain a list of references for the current asset
	private Map<Object,NodeStore> assetRelations = new HashMap<>();

    public AuditLogger(Session context) {
	
        this.context = context;
		levels = new int[AuditCategory.values().length];
		int all = Messages.getInt(messages[10], -1);
		levels[AuditCategory.MODEL.ordinal()] = Messages.getInt(messages[27], all);
		levels[AuditCategory.DOMAIN.ordinal()] = Messages.getInt(messages[28], all);
		levels[AuditCategory.ASSET.ordinal()] = Messages.getInt(messages[29], all);
		levels[AuditCategory.SOURCE.ordinal()] = Messages.getInt(messages[5], all);
		levels[AuditCategory.PHASE.ordinal()] = Messages.getInt(messages[2], all);
		levels[AuditCategory.SAFEGUARD.ordinal()] = Messages.getInt(messages[24], all);
		levels[AuditCategory.EVL.ordinal()] = Messages.getInt(messages[3], all);
		levels[AuditCategory.THREAT.ordinal()] = Messages.getInt(messages[46], all);
		maxLevel = -1;
		for (int level : levels) {
			maxLevel = Math.max(maxLevel, level);
		}
		
    }
	
    /**
     * Whether the audit logger is enabled.
     * 
     * @return True if auditing is enabled.
     */
    public boolean isEnabled() {
    
        if (context.isImporting()) {
            return false;
        }
        return context.getModel().getNodeCount() > 0;
    }
	
    /**
     * Checks an audit category and level; currently this only tells
     * whether auditing is enabled.
     * 
     * @return True if auditing is enabled.
     */
    private boolean isLevelEnabled(AuditCategory category, int level) {
        return isEnabled();
    }
	
    /**
     * Writes an entry to the audit log.
     * 
     * @param code The integer code of the audit entry.
     */
    private void log(final int code, final String value1) {
        write(code, value1, null);
    }
    
    private int write(final int code, String value1, String value2) {
        
        getWriter();
        if(writer == null) {
            return -1 ;
        }
        
        if(value1 == null) {
            value1 = "";
        }
        
        if(value2 == null) {
            value2 = "";
        }

		String line = String.format(AuditLogger.messages[1], code, value1, value2);
        writer.println(line);
        writer.flush();
        return 0;
    }
    
    private PrintWriter getWriter() {
        
        if(writer != null) {
            return writer;
        }
        
        try {
			// build the audit log filename
			String raw = String.format(AuditLogger.messages[43], sanitize(context.getName2()));
			// the directory is read from a system property
            final File internalFile = new File(
                System.getProperty(AuditLogger.messages[8]), raw);
            writer = new PrintWriter(new FileWriter(internalFile, true));

			DateFormat df = new SimpleDateFormat(AuditLogger.messages[41]);
			writer.println(df.format(new Date()));

			
        } catch(Exception e) {
            Logger.logException(e);
        } 
        return writer;
    }
    
    private String sanitize(String text) {
        String result = "";
        for(char c : text.toCharArray()) {
            if(Character.isLetterOrDigit(c)) {
                result += c;
            }
        }
        return result;
    }
    
    /**
     * audit - model created
     */
    public void logModelCreated(String name, String id) {
        if(!isLevelEnabled(AuditCategory.MODEL, 1)) {
			return;
		}
		write(100, name, id);
    }

    /**
     * audit - model updated
     */
    public void logModelUpdated(String name, String id) {
        if(!isLevelEnabled(AuditCategory.MODEL, 2)) {
			return;
		}
		write(101, name, id);
    }
    
    /**
     * audit - asset create
     */
    public void logAssetCreated(TreeNode3 a) {
        if(!isLevelEnabled(AuditCategory.ASSET, 0)) {
			return;
		}
		log(300, a.getNodeName());
    }
    
    /**
     * audit - asset deleted
     */
    public void logAssetDeleted(TreeNode3 a) {
        if(!isLevelEnabled(AuditCategory.ASSET, 0)) {
			return;
		}
		log(301, a.getNodeName());
    }
	
    /**
     * audit - asset updated
     */
    public void logAssetUpdated(TreeNode3 a, String value) {
        if(!isLevelEnabled(AuditCategory.ASSET, 0)) {
			return;
		}
		
		// an asset without a name is logged as created, followed by its queued entries
		if (a.getNodeName().isEmpty()) {
			log(300, value);
			flushPending(a, value);
			return;
		}
		
		write(302, a.getNodeName(), value);
    }
	
    /**
     * audit - asset changed
     */
    public void logAssetChanged(TreeNode3 a, String value) {
        if(!isLevelEnabled(AuditCategory.ASSET, 2)) {
			return;
		}
		write(303, a.getNodeName(), value);
    }
	
    /**
     * audit - owner changed
     */
    public void logAssetOwner(TreeNode3 a) {
        if(!isLevelEnabled(AuditCategory.ASSET, 2)) {
			return;
		}
		String value = "";
		if (a.getContainer() != null) value = a.getContainer().getName();
		TreeNode3 parent = a.getParent();
		if (parent != null && parent.getNodeName().length() > 0) value = parent.getNodeName();
		write(309, a.getNodeName(), value);
    }

    /**
     * audit - asset detail
     */
    public void logAssetDetail(TreeNode3 a, AuditDetail detail) {
        if(!isLevelEnabled(AuditCategory.ASSET, 0)) {
			return;
		}
				
		// if the asset has no name yet, add to the pending queue
		if (a.getNodeName().isEmpty()) {
			pending.add(new PendingEvent(a, 304, a.getNodeName(), detail.getName(), null));
			return;
		}
		
		write(304, a.getNodeName(), detail.getName());
    }
	
	/**
	 * audit - assets - relation changes -- begin
	 */
	public void beginAssetRelations(TreeNode3 a) {
		if (!isLevelEnabled(AuditCategory.ASSET, 0)) return;
		assetRelations.clear();
		NodeStore current = new NodeStore(a);
		current.init(a.getFlags());
		assetRelations.put(a, current);
	}
	
	/**
	 * audit - assets - relation changes -- complete
	 */
	public void logAssetRelationChanges(TreeNode3 a) {
        if(!isLevelEnabled(AuditCategory.ASSET, 0)) {
			return;
		}
		NodeStore previous = assetRelations.get(a);
		if (previous == null) previous = new NodeStore(a);
		NodeStore current = a.getFlags();
		Iterator<Ability> iterator = previous.getRelations().iterator();
		while (iterator.hasNext()) {
			Ability t = iterator.next();
			boolean contains = current.contains(t);
			if (!contains) logRelationRemoved(a, t);
		}
		iterator = current.getRelations().iterator();
		while (iterator.hasNext()) {
			Ability t = iterator.next();
			boolean contains = previous.contains(t);
			if (!contains) logRelationAdded(a, t);
		}
	}
	
	private void logRelationAdded(TreeNode3 a, Ability t) {
		if(!isLevelEnabled(AuditCategory.ASSET, 1)) {
			return;
		}
		write(305, a.getNodeName(), t.getName());
	}

	private void logRelationRemoved(TreeNode3 a, Ability t) {
		if(!isLevelEnabled(AuditCategory.ASSET, 1)) {
			return;
		}
		write(306, a.getNodeName(), t.getName());
	}
	
	/**
	 * audit - asset sets -- begin
	 */
	public void beginAssetSets(TreeNode3 a) {
		if (!isLevelEnabled(AuditCategory.ASSET, 1)) return;
		assetSets.clear();
		TagSet set = new TagSet(a.project, a.getLinkSet().getTags());
		assetSets.put(a, set);
	}
	
	/** 
	 * audit - asset sets - compare - complete
	 */
	public void logAssetSetChanges(TreeNode3 a) {
        if(!isLevelEnabled(AuditCategory.ASSET, 1)) {
			return;
		}
		
		TagSet previous = assetSets.get(a);
		if (previous == null) previous = new TagSet(context);
		TagSet current = a.getLinkSet();
		Iterator<Element> iterator = previous.iterator();
		while (iterator.hasNext()) {
			Element s = iterator.next();
			boolean contains = current.contains(s);
			if (!contains) logSourceRemoved(a, s);
		}
		iterator = current.iterator();
		while (iterator.hasNext()) {
			Element s = iterator.next();
			boolean contains = previous.contains(s);
			if (!contains) logSourceAdded(a, s);
		}
	}
	
	private void logSourceAdded(TreeNode3 a, Element s) {
		if(!isLevelEnabled(AuditCategory.ASSET, 1)) {
			return;
		}
		write(307, a.getNodeName(), s.getName());
	}

	private void logSourceRemoved(TreeNode3 a, Element s) {
		if(!isLevelEnabled(AuditCategory.ASSET, 1)) {
			return;
		}
		write(308, a.getNodeName(), s.getName());
	}

    /**
     * audit - source created
     */
    public void logSourceCreated(Element s) {
        if(!isLevelEnabled(AuditCategory.SOURCE, 1)) {
			return;
		}
		log(400, s.getName());
    }

    /**
     * audit - source updated
     */
    public void logSourceUpdated(Element s, String detail) {
        if(!isLevelEnabled(AuditCategory.SOURCE, 1)) {
			return;
		}
		write(402, s.getName(), detail);
    }
	
    /**
     * audit - source changed
     */
    public void logSourceChanged(Element s, String detail) {
        if(!isLevelEnabled(AuditCategory.SOURCE, 2)) {
			return;
		}
		write(403, s.getName(), detail);
    }

	/**
	 * Writes and removes the queued events of the given node, using the given value as first value.
	 */
	private void flushPending(Object source, String value) {		
		List<PendingEvent> executed = new ArrayList<>();
		// find all pending events for this node
		for (Iterator<PendingEvent> iterator = pending.iterator(); iterator.hasNext(); ) {
			PendingEvent pending = iterator.next();
			if (pending.asset == source) executed.add(pending);
		}
		// remove the pending events from the queue
		pending.removeAll(executed);
		// execute all pending events
		for (Iterator<PendingEvent> iterator = executed.iterator(); iterator.hasNext(); ) {
			PendingEvent pending = iterator.next();
			write(pending.code, value, pending.detail);
		}
	}

    // XOR-decodes one chunk of the string table
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
	
}
