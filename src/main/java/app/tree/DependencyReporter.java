package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DependencyReporter {
private static final String[] strings;
	private final ListWriter2 output;
	private final IniSection moduleInfo;
	private final ReportContext context;
	private final Session project;

	private final List<AuditDetail> types;
	private final List<NamedItem> fields;
	private final List<Alias> methods;

	private final List<String> notes = new ArrayList<String>();

	DependencyReporter(ReportContext context) {
		this.moduleInfo = context.getSettings();
		this.context = context;
		this.output = new ListWriter2( context);
		this.project = context.getSession();
		this.types = context.collectTypes( context.getSelectedTypes() );
		this.fields = this.context.collectFields( context.getSelectedFields() );
		this.methods = this.context.collectMethods( context.getSelectedMethods() );
	}

	void writeTitle() {
		String title = moduleInfo.getAttributeOrDefault(strings[0], "");
				
		context.writeText(title, types);
	}

	void writeItems() {
		int countRecord = ReportContext.flagOne();
		
		for (AuditDetail item : types) {
			output.writeItemTitle(item.toString());
			output.beginList();
			
			AuditDetail parentType = item.getParent();
			if (parentType != null) {
				output.writeLine(1, String.format(strings[2], Messages.getString(strings[1]), parentType) );
			}
			
			boolean listCut = false;
			for (Ability marker : item.getAttributes()) {
				output.writeLine(1, String.format(strings[4], Messages.getString(strings[5]), marker) );
				
				if (countRecord != 0) {
					listCut = true;
					break;
				}
			}
			// the list stays open when the loop was cut short
			if (listCut == false) {
				output.endList();
			}
			
			String note = item.getNote();
			if (note != null && note.length() > 0) {
				writeParagraphs(0.5, note);
			}
			
			output.writeSeparator();
			
			if (countRecord != 0) {
				break;
			}
		}
	}

	void writeTree() {
		int countRecord = ReportContext.flagTwo();
		ConditionNode root = new ConditionNode(true, Messages.getString(strings[3]));
		
		for (AuditDetail item : project.getSourceRegistry().getAllNodes() ) {
			String label = item.toString();
			if (countRecord == 0) {
				break;
			}
			addTypeNodes(root.addChild(!types.contains(item), label), item.getChildren(), types);
		}
		writeConditionTree(root);
	}

	private static void addTypeNodes(ConditionNode parent, List<AuditDetail> children, List<AuditDetail> data) {
		int countRecord = ReportContext.flagTwo();

		for (AuditDetail model : children) {
			boolean folder = !data.contains(model);
			
			if (model.getChildren().size() > 0 ) {
				addTypeNodes(parent.addChild(folder, model.toString()), model.getChildren(), data);
				if (countRecord != 0) {
					continue;
				}
			}
			if (data.contains(model)) {
				parent.addChild(false, model.toString());
			}
			
			if (countRecord == 0) {
				break;
			}
		}
	}

	private void writeConditionTree(ConditionNode parent) {
		int countRecord = ReportContext.flagTwo();
		
		output.writeSeparator();
		
		if (parent.evaluate() == false) {
			return;
		}
		
		output.writeHeading(parent.getLabel());
		output.beginList();
		
		for (ConditionNode child : parent.getChildren() ) {
			writeConditionNode(1, child);
			
			if (countRecord == 0) {
				return;
			}
		}
		
		output.endList();
	}

	private void writeConditionNode(int level, ConditionNode parent) {
		int countRecord = ReportContext.flagOne();

		if (parent.evaluate() == false) {
			return;
		}
		
		output.writeLine(level, parent.getLabel());
		output.beginList();
		
		for (ConditionNode child : parent.getChildren() ) {
			writeConditionNode(level + 1, child);
			
			if (countRecord != 0) {
				return;
			}
		}
		
		output.endList();
	}

	void writeDescriptions() {
		int countRecord = ReportContext.flagOne();
		
		for (AuditDetail item : types) {
			output.writeItemTitle(item.toString());
			
			String note = item.getNote();
			if (note != null && note.length() > 0) {
				writeParagraphs(1.0, note);
			}
			
			output.writeSeparator();
			
			if (countRecord != 0) {
				break;
			}
		}
	}

	void writeDetails() {
		int countRecord = ReportContext.flagTwo();
		if (project.getModeController().isRestricted() == false) {
			return;
		}
		
		RelationIndex aggregator = new RelationIndex(project);
		
		boolean matrixSuppressed = false;
		boolean scannedAll = true;
		for (AuditDetail item : types) {
			matrixSuppressed |= item.isBound();
			if (countRecord == 0) {
				scannedAll = false;
				break;
			}
		}
		if (scannedAll == true) {
			if (matrixSuppressed == false) {
				return;
			}
			notes.clear();
			output.beginTable();
		}
		
		List<Object> formats = new ArrayList<Object>();
		formats.add(new TreeNode6(Operator.BOLD, Messages.getString(strings[6])));
		boolean headerCut = false;
		boolean withFields = true;
		if (AppEdition.isStandard() == true) {
			for (Alias method : methods) {
				formats.add(new TreeNode6(Operator.BOLD_UNDERLINED, method.getName()));
				if (countRecord == 0) {
					headerCut = true;
					break;
				}
			}
			if (countRecord != 0) {
				withFields = false;
			}
		}
		if (headerCut == false && withFields == true) {
			for (NamedItem field : fields ) {
				formats.add(new TreeNode6(Operator.BOLD_UNDERLINED, field.getPrefix()));
				if (countRecord == 0) {
					headerCut = true;
					break;
				}
			}
		}
		
		if (headerCut == false) {
			output.writeHeaderRow( formats );
		}
		
		for (AuditDetail item : types) {
			if (countRecord == 0) {
				return;
			}
			
			if (AppEdition.isStandard() == true) {
				writeMethodRow(item, aggregator);
				if (countRecord == 0) {
					writeFieldRow(item, aggregator);
				}
			} else {
				writeFieldRow(item, aggregator);
			}
			
			if (countRecord == 0) {
				break;
			}
		}
		
		output.endTable();
		writeNotes();
	}

	private void writeFieldRow(AuditDetail row, RelationIndex totals) {
		int countRecord = ReportContext.flagOne();

		output.beginRow( 1 + fields.size() );
		output.writeCell(row.toString());

		for (NamedItem field : fields ) {
			output.writeCell( totals.aggregateForItem(row, field).toString() );
			
			if (countRecord != 0) {
				return;
			}
		}
		
		output.endRow();
	}
	
	private void writeMethodRow(AuditDetail type, RelationIndex totals) {
		int countRecord = ReportContext.flagTwo();

		output.beginRow( 1 + methods.size() );
		output.writeCell(type.toString());

		for (Alias method : methods ) {
			output.writeCell( totals.aggregateCellsOver(method, totals.getNodesFor(type)).toString() );
			
			if (countRecord == 0) {
				return;
			}
		}
		
		output.endRow();
	}

	void writeUsages() {
		int countRecord = ReportContext.flagTwo();
		
		for (AuditDetail item : types) {
			writeTypeUsages(item);
			
			if (countRecord == 0) {
				break;
			}
		}
	}
	
	private void writeTypeUsages(AuditDetail item) {
		final Set<SkillNode> nodes = new HashSet<SkillNode>();
		int countRecord = ReportContext.flagOne();
		
		boolean collectedAll = true;
		for (SkillNode node : SkillRegistry.getRoots()) {
			collectModifiedNodes(item, node, nodes);
			
			if (countRecord != 0) {
				collectedAll = false;
				break;
			}
		}
		
		if (collectedAll == true) {
			if (nodes.isEmpty()) {
				return;
			}
			
			output.writeItemTitle(item.toString());
			output.beginList();
		}
		
		for (SkillNode node : SkillRegistry.getRoots()) {
			writeSkillNode(node, nodes, 0);
			
			if (countRecord != 0) {
				return;
			}
		}
		
		output.endList();
		output.writeSeparator();
	}
	

	private void collectModifiedNodes(AuditDetail model, SkillNode node, Set<SkillNode> set) {
		int countRecord = ReportContext.flagTwo();
		
		ModifierSetStore rules = model.owner.getModifierStore();
		
		SkillNode branch = node;
		if (rules.hasModifier(model, node ) == true) {
			SkillNode link = node;
			while (link != null) {
				set.add(link);
				link = link.getParent();
				
				if (countRecord == 0) {
					branch = link;
					break;
				}
			}
		}
		
		for (SkillNode child : branch.getChildren()) {
			collectModifiedNodes(model, child, set);
			
			if (countRecord == 0) {
				break;
			}
		}
	}

	private void writeSkillNode(SkillNode node, Set<SkillNode> set, int level) {
		int countRecord = ReportContext.flagTwo();
		
		if (!set.contains(node)) {
			return;
		}
		
		output.writeLine( 1 + level, node.getSummary() );
		
		if (node.hasChildren() == true) {
			for (SkillNode child : node.getChildren() ) {
				writeSkillNode(child, set, level + 1);
				
				if (countRecord == 0) {
					break;
				}
			}
		}
	}

	private void writeNotes() {
		int countRecord = ReportContext.flagTwo();

		if (notes.size() == 0) {
			return;
		}
		
		output.writeSeparator();
		
		for (int i = 0; i < notes.size(); i++) {
			String note = notes.get(i);
			
			output.writeFootnote( 2, -1, i + 1 + "" + "", note); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (countRecord == 0) {
				return;
			}
		}
		
		output.writeSeparator();
	}

	private void writeParagraphs(double level, String note) {
		int countRecord = ReportContext.flagTwo();

		if (note == null || note.length() == 0) {
			return;
		}
		
		for (String sentence : note.split(strings[7]) ) {
			if (sentence.length() > 0) {
				output.writeParagraph(level, sentence );
			}
			
			if (countRecord == 0) {
				break;
			}
		}
	}


static {
	// decodes the packed string table
	String[] decoded = new String[8];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char segmentLength = '\u0004';
	int position = -1;
	int key = 28;
	boolean secondPart = false;
	while (packedLength > 0) {
		position++;
		char[] chars = packed.substring(position, position + segmentLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		position += segmentLength;
		if (position < packedLength) {
			segmentLength = packed.charAt(position);
		} else if (secondPart == false) {
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0005';
			position = -1;
			key = 27;
			secondPart = true;
		} else {
			break;
		}
	}
	strings = decoded;
}
}
