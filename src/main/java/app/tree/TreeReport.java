package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TreeReport
{
	private final IniSection config;
	private final Context3 context;
	private final PathRecorder resolver;
	private final NoteWriter output;
	private final Session scope;
	private final EditorSet formatter;
	
	private final MenuTree2 source;
	private final ReportBuilder2 filter;
	private final ColumnSet styles;
	private List<AuditDetail> roots;
	private final List<Column> labels;
	private final List<Tag> rules;
	private final Set<Item> keptNodes;
	private Set<Item> includedNodes;
	private Set<Item> retainedNodes;
	private int depthLimit;
	private int rootDepth;
	private final int flags;
	private Map<AuditDetail, BitSet> visibility;
	private final Mode namer;
	private boolean compact;
	private boolean verbose;
	private List<Node2> path;
	static final private String[] strings;
	
	/**
	 * Constructor.
	 *  
	 * @param context current context
	 * @param source data source
	 */
	TreeReport( Context3 context, MenuTree2 source )
	{
		IniSection temp = context.getConfig();

		config = temp;
		this.context = context;
		scope = context.getScope();
		this.source = source;
		output = new NoteWriter( context );
		filter = ReportBuilder2.create( output, config.getInt( strings[1], 2 ) );
		roots = context.getRoots( context.getRootKey() );
		labels = new ArrayList<>();
		for( Column i : context.getColumns( context.getLabelKey() ) ) {
			if( i == null || i == Column.EMPTY ) continue;
			labels.add( i );
		}
		rules = context.getRules();
		resolver = new PathRecorder( context, config );
		formatter = scope.getLifecycle();
		depthLimit = -1;
		rootDepth = -1;
		path = new ArrayList<>();
		styles = new ColumnSet();
		styles.add( new TermClause( Operator.BOLD ));
		styles.add( new TermClause( Operator.BOLD_UNDERLINED ));
		styles.addExcluded( new TermClause( Operator.PLAIN ));
		styles.addExcluded( new TermClause( Operator.UNDERLINED ));
		keptNodes = resolver.resolveKept( source );

		if( config.hasAttribute( strings[19] )) {
			includedNodes = resolver.resolveIncluded( source );
		} else if( config.findElement( strings[3] ) != null ) {
			retainedNodes = resolver.resolveRetained();
		} else{
			depthLimit = config.getInt( strings[8], -1 );
			if( depthLimit < 1 ) rootDepth = resolver.getDepth();
		}

		flags = resolver.getFlags();
		namer = resolver.getNamer();
		if( resolver.getFlag( strings[6], false )) {
			// one bit set per root, filled in by the modules
			visibility = new HashMap<>();
			for( AuditDetail dir : roots ) {
				visibility.put( dir, new BitSet() );
			}

			scope.getModules().register( visibility, labels );
		}
	}

	public void enableCompact() { compact = true; }

	public void enableVerbose() { verbose = true; }

	private FilterCriteria createNode( AuditDetail dir )
	{
		FilterCriteria result = new FilterCriteria( dir );
		
		result.setRules( this.rules );
		result.setIncludes( resolver.resolveKept( source ));
		result.setExcludes( resolver.getExcludes( source ));
		
		List vall = context.getAllowedValues();

		if( vall != null ) result.setAllowedValues( vall );
		
		List tall = context.getAllowedTypes();

		if( tall != null ) result.setAllowedTypes( tall );

		result.setMatchMode( resolver.getFlags() );

		if( this.compact ) result.requireFirst();
		if( this.verbose ) result.requireSecond();
		return result;
	}

	void emitSelection()
	{
		String listId = config.getAttributeOrDefault(strings[20], (String) null);

		if( listId == null || listId.length() == 0 ) return;
		
		Set<Item> selected = new HashSet<Item>();
		
		if( keptNodes != null ) selected.addAll( keptNodes );
		if( includedNodes != null ) selected.addAll( includedNodes );
		if( retainedNodes != null ) selected.addAll( retainedNodes );
		
		if( selected.isEmpty() ) {
			selected.addAll( source.getFlatItems() );
		}

		AuditDetail dir = context.getSelectedNode();

		if( dir == null ) dir = scope.getSourceRegistry().getRoot();

		Column selectedColumn = context.getSelectedColumn();
		
		if( selectedColumn != null ) {
			float threshold = context.getThreshold();
			PolicyEngine report = new PolicyEngine( dir, source );
			Set<Item> result = new HashSet<Item>();

			for( Item info : selected ) {
				Cell3 num = report.lookupRecord( info, selectedColumn );

				if( num.getEffective().getRank() < ApiLevel.ANY.getRank() ) continue;
				if( num.getEffective().getRank() < threshold ) result.add( info );
			}
			
			selected = result;
		}
		
		List<Item> all = new ArrayList<Item>( selected.size() );
		
		for( Item info : source.getFlatItems() ) {
			if( selected.contains( info )) all.add( info );
		}
		
		context.setSelection( listId, all );
	}
	
	void writeTrees()
	{
		List<Node2> selected = new ArrayList<>();
		
		for( AuditDetail i : roots ) {
			path.clear();

			FilterCriteria temp = createNode( i );

			temp.setIncludes( keptNodes );
			temp.setIncludes( includedNodes );
			temp.setIncludes( retainedNodes );
			temp.setMaxDepth( depthLimit );
			temp.setMinDepth( rootDepth );
			temp.setMatchMode( flags );
			output.writeLine( String.format( strings[11], Messages.get( strings[0]
), i.toString() ) );

			for( Item item : source.getItemsFor( scope ) ) {
				printNode( selected, 0, item, temp );
			}
			
			output.endBlock();
			writeRuleHits( i );
			if( filter != null ) filter.write( null );
		}
	}

	private void pushPath( List<Node2> path, int depth, Item node )
	{
		this.path.add( node );
		
		while( path.size() > depth ) {
			path.remove( path.size()-1 );
		}
		
		path.add( node );
	}
	
	private void printNode( List<Node2> ignored, int depth, Item content, FilterCriteria filter )
	{
		if( !filter.matches( content )) return;
		
		pushPath( ignored, depth, content );

		NoteStore note = formatter.getNotes( filter.getSession(), labels, content );
		String name = content.toString();

		if( this.filter != null ) {
			int mark = this.filter.addTableRow( ignored, note );

			if( mark > 0 ) name += String.format( strings[14], mark );
		}
		
		if( depth == 0 ) {
			output.writeLine( name );
		} else {
			output.writeItem( depth, name );
		}

		if( content.getClass() == ReferenceNode.class ) return;

		for( Item obj : content.getChildren() ) {
			printNode( ignored, depth+1, obj, filter );
		}
	}

	void writeDetailed()
	{
		List<Node2> selected = new ArrayList<>();
		Iterator<AuditDetail> iterator = roots.iterator();

		while( iterator.hasNext() ) {
			AuditDetail dir = (AuditDetail)iterator.next();

			output.writeLine( String.format( strings[5], Messages.get( strings[12] 
	), 
					dir.toString() ));
			
			PolicyEngine report = new PolicyEngine( UsageMarker.create( dir,
					source ));
			FilterCriteria filter = createNode( dir );

			filter.setIncludes( keptNodes );
			filter.setIncludes( includedNodes );
			filter.setIncludes( retainedNodes );
			filter.setMaxDepth( depthLimit );
			filter.setMinDepth( rootDepth );
			filter.setMatchMode( flags );
			output.beginSection();

			List<Object> row = new ArrayList<>();
			
			row.add( Messages.get( strings[17] ));
			Logger.info( strings[13] );
			row.add( Messages.get( strings[4] ));
			output.writeHeader( styles, row );
			
			Iterator<Item> it = source.getItemsFor( scope ).iterator();

			while( it.hasNext() ) {
				Item info = (Item)it.next();

				printDetailedNode( selected, 0, info, filter, report );
			}
			
			output.endSection();
			output.endBlock();
			writeRuleHits( dir );
			if( this.filter != null ) this.filter.write( null );
		}
	}

	private void printDetailedNode( List<Node2> path, int depth, Item content, FilterCriteria filter
	, PolicyEngine report )
	{
		if( !filter.matches( content )) return;

		pushPath( path, depth, content );
		if( !shouldPrint( path, depth, content, report )) return;
		if( content.getClass() == ReferenceNode.class ) return;

		for( Item st : content.getChildren() ) {
			printDetailedNode( path, depth+1, st, filter, report );
		}
	}

	private boolean shouldPrint( List<Node2> path, int depth, Item content, PolicyEngine report )
	{
		List<ValueEntry> cells = new ArrayList<>();
		
		this.<AuditDetail, Item>addNodeCell( cells, path, depth, content
			, report.getTarget() );
		Logger.info( strings[2] );
		Visibility c = scope.getCleanupTask().getSelectedPage().getCell( report.getTarget() ).visibilityOf( 
				content );
		if( c == Visibility.Dots ) c = Visibility.YES;
		addText( cells, c.getLabel() );
		output.writeCells( cells );
		return c != Visibility.NO;
	}
	
	void writeColumns()
	{
		if( config.attributeEquals(strings[16], strings[15] ) ) {
			writeCrossTable();
		} else {
			writeColumnsPlain();
		}
	}

	private void writeColumnsPlain()
	{
		List<Node2> selected = new ArrayList<>();

		Iterator<AuditDetail> iterator = roots.iterator();

		while( iterator.hasNext() ) {
			AuditDetail dir = (AuditDetail)iterator.next();

			path.clear();
			output.writeLine( String.format( strings[11], Messages.get( strings[0] 
	), 
					dir.toString() ));
			
			FilterCriteria filter = createNode( dir );

			filter.setIncludes( keptNodes );
			filter.setIncludes( includedNodes );
			filter.setIncludes( retainedNodes );
			filter.setMaxDepth( depthLimit );
			filter.setMinDepth( rootDepth );
			filter.setMatchMode( flags );
			
			PolicyEngine engine = new PolicyEngine( dir, source );
			RangeSpec range = resolver.getRangeSpec();
			
			output.beginSection();
			
			List<Object> cells = new ArrayList<>();
			
			cells.add( Messages.get( strings[9] ));
			if( range != null ) cells.add( "" );
			for( Column col : labels ) cells.add( col.getTitle() );
			output.writeHeader( styles, cells );

			Iterator<Item> it = source.getItemsFor( scope ).iterator();

			while( it.hasNext() ) {
				Item info = (Item)it.next();

				writeColumnNode( selected, 0, info, filter, engine );
			}
			
			output.endSection();
			output.endBlock();
			SeverityFormat.writeLegend( this.context.getName(), range );
			output.endBlock();
			writeRuleHits( dir );
			if( this.filter != null ) this.filter.write( null );
		}
	}

	private void writeColumnNode( List<Node2> path, int depth, Item content, FilterCriteria filter
	, PolicyEngine engine )
	{
		if( !filter.matches( content )) return;
		if( visibility != null ) {
			if( engine.getTarget().getOwner() != null ) {
				BitSet bits = (BitSet)visibility.get( engine.getTarget() );

				if( bits != null && !bits.get( content.getIndex() )) return;
			}
		}

		pushPath( path, depth, content );
		writeRow( path, depth, content, engine );
		if( content.getClass() == ReferenceNode.class ) return;

		for( Item st : content.getChildren() ) {
			writeColumnNode( path, depth+1, st, filter, engine );
		}
	}

	private void writeRow( List<Node2> path, int depth, Item content, PolicyEngine engine )
	{
		RangeSpec range = resolver.getRangeSpec();
		List<ValueEntry> cells = new ArrayList<>();

		this.<AuditDetail, Item>addNodeCell( cells, path, depth, content
			, engine.getTarget() );

		int mode = scope.getModeController().getMode();
		boolean outcome = mode == 1;
		Severity status = engine.evaluateFor( content, range );

		if( status != null ) {
			Operator style = new Operator( Operator.UNDERLINED );

			style.setColor( status.color );
			cells.add( new ValueEntry( style, SeverityFormat.format( status ) ) );
		}

		for( Column col : labels ) {
			Cell3 num = engine.lookupRecord( content, col );
			String value = namer.format( content, num );

			// kind 2 cells are left blank in this mode
			if( num.getKind() == 2 && outcome ) value = "";
			addText( cells, value );
		}

		output.writeCells( cells );
	}

	private void writeCrossTable()
	{
		List<FilterCriteria> filters = new ArrayList<FilterCriteria>();
		Map<AuditDetail, PolicyEngine> reports = new HashMap<AuditDetail, PolicyEngine>();

		for( AuditDetail dir : roots ) {
			FilterCriteria filter = createNode( dir );

			filter.setIncludes( keptNodes );
			filter.setIncludes( includedNodes );
			filter.setIncludes( this.retainedNodes );
			filter.setMaxDepth( depthLimit );
			filter.setMinDepth( rootDepth );
			filter.setMatchMode( flags );

			PolicyEngine engine = new PolicyEngine( dir, source );

			filters.add( filter );
			reports.put( dir, engine );
		}
		
		// items matched by any of the roots' filters
		BitSet bits = new BitSet();
		Iterator<Item> it = source.getFlatItems().iterator();

		while( it.hasNext() ) {
			Item info = (Item)it.next();

			for( FilterCriteria i : filters ) {
				boolean cond = i.matches( info );
				
				if( cond ) {
					bits.set( info.getIndex() );
				}
			}
		}
		
		List<Node2> selected = new ArrayList<>();
		
		for( Column col : labels ) {
			output.writeLine( String.format( strings[11], Messages.get( strings[18] ), 
					col.getTitle() ));
			output.beginSection();
			
			List<Object> cells = new ArrayList<>();
			
			cells.add( Messages.get( strings[9] ));
			for( AuditDetail dir : roots ) cells.add( dir.getName() );
			output.writeHeader( styles, cells );
	
			Iterator<Item> iterator = source.getItemsFor( scope ).iterator();

			while( true ) {
				if( !iterator.hasNext() ) break;

				Item info = (Item)iterator.next();

				writeCrossNode( selected, 0, info, col, bits, reports );
			}
			
			output.endSection();
			output.endBlock();
			if( filter != null ) filter.write( null );
		}
	}
	
	private void writeCrossNode( List<Node2> path, int depth, Item content, Column col
			, BitSet bits, Map<AuditDetail, PolicyEngine> reports )
	{
		if( !bits.get( content.getIndex() )) return;

		pushPath( path, depth, content );
		writeCrossCells( path, depth, content, col, reports);
		if( content.getClass() == ReferenceNode.class ) return;

		for( Item st : content.getChildren() ) {
			writeCrossNode( path, depth+1, st, col, bits, reports );
		}
	}
	
	private void writeCrossCells( List<Node2> path, int depth, Item content, Column col
	, Map<AuditDetail, PolicyEngine> reports )
	{
		List<ValueEntry> cells = new ArrayList<>();
		
		this.<Column, Item>addColumnCell( cells, path, depth, content
			, col );

		int mode = scope.getModeController().getMode();
		boolean outcome = mode == 1;
		
		for( AuditDetail dir : roots ) {
			PolicyEngine engine = (PolicyEngine)reports.get( dir );
			Cell3 num = engine.lookupRecord( content, col );
			String value = namer.format( content, num );

			if( num.getKind() == 2 && outcome ) value = "";
			addText( cells, value );
		}
		
		output.writeCells( cells );
	}

	private void addText( List<ValueEntry> cells, String str )
	{
		cells.add( new ValueEntry( Operator.UNDERLINED, str ));
	}
	
	private void addNodeCell( List<ValueEntry> cells, List<Node2> path, int depth, Item content
			, AuditDetail owner )
	{
		int mode = config.getInt( strings[10], 2 );
		NoteStore note = formatter.getNotes( owner, labels, content );
		String name = content.toString();
		
		if( filter != null ) {
			int mark = filter.addTableRow( path, note );
			
			if( mark > 0 ) name += String.format( strings[7], mark );
		}
		
		ValueEntry prefix = new ValueEntry( new Operator( Operator.PLAIN
				, 0.5*depth ), name );
		
		if( mode == 1 ) {
			ValueEntry parent = new ValueEntry();
			
			parent.addChild( prefix );
			
			Iterator<Column> iterator = note.keysWithNotes().iterator();
			
			while( iterator.hasNext() ) {
				Column col = (Column)iterator.next();
				String nota = note.getNote( col );

				if( nota == null || nota.length() == 0 ) continue;
				parent.addChild( new ValueEntry( new Operator( Operator.BOLD
						, 0.5*depth ), col.getCode() + "" ));
				parent.addChild( new ValueEntry( new Operator( Operator.PLAIN
						, 0.5*(depth+1) ), nota ));
			}
			
			cells.add( parent );
		} else {
			cells.add( prefix );
		}
	}
	
	private void addColumnCell( List<ValueEntry> cells, List<Node2> path, int depth
	, Item content, Column column )
	{
		int mode = config.getInt( strings[10], 2 );
		LabelStore note = formatter.getLabels( column, content );
		String name = content.toString();
		
		if( filter != null ) {
			int mark = filter.addListRow( path, note );

			if( mark > 0 ) name += String.format( strings[14], mark );
		}
		
		ValueEntry prefix = new ValueEntry( new Operator( Operator.PLAIN
				, 0.5*depth ), name );
		
		if( mode == 1 ) {
			ValueEntry parent = new ValueEntry();
			
			parent.addChild( prefix );
			
			Iterator<AuditDetail> iterator = note.keysWithLabels().iterator();
			
			while( iterator.hasNext() ) {
				AuditDetail col = (AuditDetail)iterator.next();
				String nota = note.getLabel( col );

				if( nota == null || nota.length() == 0 ) continue;
				parent.addChild( new ValueEntry( new Operator( Operator.BOLD
						, 0.5*depth ), col.getName() + "" ));
				parent.addChild( new ValueEntry( new Operator( Operator.PLAIN
						, 0.5*(depth+1) ), nota ));
			}
			
			cells.add( parent );
		} else {
			cells.add( prefix );
		}
	}
	
	private void writeRuleHits( AuditDetail dir )
	{
		if( !AppEdition.isSupported() ) return;
		
		output.endBlock();
		
		Iterator<Node2> iterator = path.iterator();

		while( iterator.hasNext() ) {
			Node2 path = (Node2)iterator.next();
			TagSet result = path.getContent( dir );

			if( result == null ) continue;
			if( result.isEmpty() ) continue;
			output.writeLine( path.toString() );
			output.beginTree();
			for( Tag rule : scope.getConfigStore().getTagList() ) {
				if( result.contains( rule )) output.writeItem( 1, rule.toString() );
			}
			
			output.endTree();
		}
	}
	
	public void setInput( TreeNode3 node )
	{
		AuditDetail target = node.getTarget();
		
		if( target == null ) return;
		
		this.roots = new ArrayList<AuditDetail>();
		this.roots.add( target );
		writeColumns();
	}
	
	public void setInput( RootItem arg )
	{
		NodeAddedEvent tree = arg.getOwnLink();
		
		if( tree == null ) return;
		
		this.roots = new ArrayList<AuditDetail>();
		this.roots.add( tree );
		writeColumns();
	}
	
	static
	{
		// decodes the string table; each part is XOR-ed with a rolling key
		final String[] table = new String[21];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 103;
		boolean lastBlock = false;

		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring( pos, pos+partLength ).toCharArray();
			int index = 0;

			do {
				int mask;

				switch( index % 7 ) {
					case 0: mask = 57; break;
					case 1: mask = 82; break;
					case 2: mask = 2; break;
					case 3: mask = 95; break;
					case 4: mask = 114; break;
					case 5: mask = 108; break;
					default: mask = 118; break;
				}
				chars[index] = (char)( chars[index] ^ ( key ^ mask ));
				index++;
			} while( index < chars.length );

			table[count++] = new String( chars ).intern();
			pos += partLength;
			if( pos < dataLength ) {
				partLength = data.charAt( pos );
				continue;
			}
			if( lastBlock ) break;

			data = "";
			dataLength = data.length();
			partLength = '\u0007';
			pos = -1;
			key = 21;
			lastBlock = true;
		}

		strings = table;
	}
}
