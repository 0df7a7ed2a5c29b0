/*
 * RelationIndex keeps a working copy of the links between a session's root nodes and its items,
 * plus per-node values. The constructor builds two link maps, node to items and item to nodes. It
 * then loads values either as field tables (standard edition) or as arrays indexed by
 * LookupRegistry entries. link and unlink edit both maps together, and the aggregate methods sum
 * values over nodes. refresh refreshes the session and then writes the links and values back onto
 * each node.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 노드와 항목 사이의 연결, 그리고 노드별 값을 보관하는 인덱스임.
 
 refresh() 가 호출되면 인덱스 안의 연결과 값들이 각 노드에 다시 반영됨.
 */

public class RelationIndex {
   
    private final Session source;
    
    private List<TreeNode3>     nodes     = new ArrayList();
    private Map<TreeNode3
    ,List<AuditDetail>> nodeLinks = new HashMap(); 
    
    private List<AuditDetail> items      = new ArrayList();
    private Map<AuditDetail
    ,List<TreeNode3>>   itemLinks    = new HashMap(); 

    /**
     * Used outside the standard edition: one array per node, with each slot at a LookupRegistry
     * entry's getIndex.
     */
    private final Map<TreeNode3,Effect[]>   nodeValues = new HashMap();
    /**
     * Used in the standard edition: one ItemStateMap per node, keyed by the journal's aliases.
     */
    private final Map<TreeNode3,ItemStateMap> nodeTables = new HashMap();
    private final Dimensions dimensions;

    
    public RelationIndex( Session owner ) {
        
        this.source = owner;
        this.dimensions = owner.getJournal();
        
        // root node를 담음 
        nodes.addAll( owner.getTaskQueue().getRootItems() );
        
        // item은 모두 담음 
        items.addAll( owner.getSourceList() );
        
        // node의 이어진 모든 항목에 대한 인덱스를 만듬.
        for( TreeNode3 n : nodes ) {
            
            List<AuditDetail> linkedItems = new ArrayList();
            // The node's primary target is always the first entry; other targets follow in the
            // order of the items list.
            linkedItems.add( n.getTarget() );
            
            Set<AuditDetail> targets = n.getTargets();
            for( AuditDetail i : items ) {
                if( (i != n.getTarget()) && targets != null ) 
                    if( targets.contains( i ) ) linkedItems.add( i );
            }
            this.nodeLinks.put( n, linkedItems );
        }
        
        // item에 연결된 모든 노드에 대한 인덱스를 만듬. 
        for( AuditDetail i : items ) {
            List<TreeNode3> linkedNodes = new ArrayList();
            for( TreeNode3 n : nodes ) {
                if( n.isTargeted( i ) ) linkedNodes.add( n );
            }
            this.itemLinks.put( i, linkedNodes );
        }
        
        // Only one of the two stores is filled here, so the getter for the other store returns
        // null for every node until values are set.
        if( AppEdition.isStandard() ) 
             this.computeTables();
        else this.computeValues();
    }
    
    
    /** 각 노드의 항목별 값을 인덱스에 적재함. */
    private void computeValues()  {
        
        int size = LookupRegistry.size();
        
        for( TreeNode3 n : this.nodes ) {
        
            Effect[] values = new Effect[ size ];
        
            for( NamedItem r : LookupRegistry.getEntries() ) {
            
                // Every entry's getIndex must be below LookupRegistry.size(), or this store goes
                // past the end of the array.
                values[ r.getIndex() ] = n.getEffect( r );
            }        
            nodeValues.put( n , values  );
        }
    }
    
    /** 각 노드의 필드별 값을 표로 적재함. */
    private void computeTables()  {
        
        int size = dimensions.size();
        
        for( TreeNode3 n : this.nodes ) {
        
            ItemStateMap values = new ItemStateMap( dimensions );
        
            for( int f=0; f < dimensions.size(); f++ ) {
                Alias fn = dimensions.getAlias( f );
                Effect value = n.getValueFor( fn );
                values.setState( fn , value );
            }        
            nodeTables.put( n , values  );
        }
    }
    
    // 조건과 작업을 연결함 
    public void link( TreeNode3 node
                    ,AuditDetail item ) {
        
        // node -> item 
        List<AuditDetail> linkedItems = this.nodeLinks.get( node );
        // The node and the item must already be indexed: a missing node leaves a null list, and
        // filtering then fails on contains.
        linkedItems = this.filterItems( linkedItems , item );
        this.nodeLinks.put( node , linkedItems );
        
        // item -> node
        List<TreeNode3> linkedNodes = this.itemLinks.get( item );
        linkedNodes = this.filterNodes( linkedNodes , node );
        this.itemLinks.put( item , linkedNodes );
        
    }


    private List<TreeNode3> filterNodes( List<TreeNode3> currentLinks , TreeNode3 target ) {
        
        // The list is rebuilt in master-list order, so the target is added only once. For example,
        // nodes [A, B, C] with current links [C] and target A give [A, C].
        List<TreeNode3> newLinks = new ArrayList();
        for( TreeNode3 node : this.nodes ) {
            if( node == target ) newLinks.add( node );
            else if( currentLinks.contains( node ) )
                newLinks.add( node );
        }
        return newLinks;
    }


    private List<AuditDetail> filterItems( List<AuditDetail> currentLinks , AuditDetail target ) {
        
        List<AuditDetail> newLinks = new ArrayList();
        for( AuditDetail item : this.items ) {
            if( item == target ) newLinks.add( item );
            else if( currentLinks.contains( item ) ) 
                newLinks.add( item );
        }
        return newLinks;
    }


    public void unlink( TreeNode3 node
                      , AuditDetail item ) {
        
        // 노드의 기본 대상과의 링크는 해제할 수 없음 
        if( node.getTarget() == item ) return;
        
        this.nodeLinks.get( node ).remove( item );
        this.itemLinks.get( item ).remove( node );
    }
    


    public Session getSource() {
        return source;
    }

    
    // root node 목록 리턴 
    public List<TreeNode3> getNodes() {
        return nodes;
    }

    
    // item에 연결된 모든 조건 노드를 리턴함 
    public List<TreeNode3> getNodesFor(AuditDetail item) {
        return this.itemLinks.get( item );
    }
    
    
    // 모든 작업 리턴
    public List<AuditDetail> getItems() {
        return items;
    }

    //주어진 노드에 연결된 작업을 리턴함 
    public List<AuditDetail> getItemsFor( TreeNode3 node ) {
        return this.nodeLinks.get( node );
    }

    
    // 주어진 노드의 조건 변수의 값을 리턴한다. 
    public Effect getValue( TreeNode3 node , NamedItem r) {
        Effect[] values = this.nodeValues.get( node );
        // A node with no array, such as every node in the standard edition that setValue has not
        // touched, reads as null.
        if( values == null ) return null;
        return values[ r.getIndex() ];
    }

    
    // 주어진 item과 연결된 모든 노드의 누적치를 리턴함. 
    public Amount aggregateForItem(AuditDetail item , NamedItem column ) {
        
        List<TreeNode3> nodes = this.itemLinks.get( item );
        return aggregateOver( column , nodes );
    }


    // column에 대한 모든 누적치를 리턴.
    public Amount aggregate( NamedItem column ) {
        
        return aggregateOver( column , this.nodes );
    }
    
    
    // 주어진 노드들에 대한 column값의 누적값을 계산. 
    // Single mode일때는 Amount.combine 으로 합침
    // Multi mode일때는 각 값을 모두 더한후 결과값을 리턴.
    private Amount aggregateOver( NamedItem column , List<TreeNode3> nodes ) {
        
        // Single mode folds values with Amount.combine starting from EMPTY. Multi mode adds the
        // raw doubles, so 0.2 and 0.3 give Amount.of(0.5), and a total of exactly 0.0 gives EMPTY.
        if( this.source.isSingleMode() ) {    // 단일 모드
            
            Amount value = Amount.EMPTY;
            for( TreeNode3 n : nodes ) { 
                
                // FULL 값이 정해진 노드는 제외한다. 
                if( this.hasFullValue( n , column ) ) continue;   
                
                Effect criteria = getValue( n , column );
                if( criteria != null ) value = Amount.combine( source , value , criteria.resolve() );
            }
            return value;
        }
        else {                              // 다중 모드
            
            double value = 0.0;
            for( TreeNode3 n : nodes ) {
                
                // FULL 값이 정해진 노드는 제외한다. 
                if( this.hasFullValue( n , column ) ) continue;
                
                Effect criteria = this.getValue( n , column );
                if( criteria != null ) value += criteria.resolve().getValue();
            }
            
            return ( value == 0.0 ) ? Amount.EMPTY : Amount.of( source , value );
        }
    }
    
    

    public void setValue( TreeNode3 node , NamedItem r, Effect value) {
        
        if( ! node.canModify() ) return;

        Effect[] values = this.nodeValues.get( node );
        // The array is created on first write, sized to the registry, so setValue works even for
        // nodes that computeValues never loaded.
        if( values == null ) {
            values = new Effect[LookupRegistry.size()];
            this.nodeValues.put( node , values );
        }
        values[ r.getIndex() ] = value;
    }
    
    public void clearValue( TreeNode3 node , NamedItem column ) {
        
        if( ! node.canModify() ) return;

        Effect[] values = this.nodeValues.get( node );
        // A node with no array is left as it is, since there is nothing to clear.
        if( values != null ) values[ column.getIndex() ] = null;
    }
    
    
    // 주어진 노드의 필드 값을 리턴함 
    public Effect getCellValue( TreeNode3 node , Alias field ) {
        
        ItemStateMap values = this.nodeTables.get( node );
        if( values == null ) return null;
        return values.getState( field );
    }
    
    
    // 전체에 대한 합계를 리턴함
    public Amount aggregateCells( Alias field ) {
        
        return this.aggregateCellsOver( field, this.nodes );
    }
    
    Amount aggregateCellsOver( Alias field , List<TreeNode3> nodes ) {
        
        if( this.source.isSingleMode() ) {    // 단일 모드
            
            Amount value = Amount.EMPTY;
            for( TreeNode3 n : nodes ) { 
                
                // FULL 값이 정해진 노드는 제외한다. 
                if( this.hasFullValue( n , LookupRegistry.getNullEntry() ) ) continue;   
                
                Effect criteria = getCellValue( n , field );
                if( criteria != null ) value = Amount.combine( source , value , criteria.resolve() );
            }
            return value;
        }
        else {
            
            double value = 0.0;
            for( TreeNode3 n : nodes ) {
                
                // FULL 값이 정해진 노드는 제외한다. 
                if( this.hasFullValue( n , LookupRegistry.getNullEntry() ) ) continue;
                
                Effect criteria = this.getCellValue( n , field );
                if( criteria != null ) value += criteria.resolve().getValue();
            }
            return ( value == 0.0 ) ? Amount.EMPTY : Amount.of( source , value  );
            
        }        
        
    }
    
    

    public boolean hasFullValue( TreeNode3 node, NamedItem c ) {
        Effect factor = this.getValue( node , c );
        // The match is by reference, so only the Amount.FULL object itself counts as full.
        return ( factor != null && factor.resolve() == Amount.FULL );
    }
    
    // 인덱스의 연결과 값들을 각 노드에 다시 반영함.
    public void refresh() {
        
        // The session is refreshed first, and then each node's targets and values are written back
        // from this index.
        this.source.refreshAll();
        
        for( TreeNode3 n : this.nodes ) {
            
            // The list from the index is passed straight to the node, so later link or unlink
            // calls change the same list object.
            n.setTargets( this.nodeLinks.get( n ) );
            
            if( AppEdition.isStandard() ) {
                
                ItemStateMap states = nodeTables.get( n );
                if( states == null ) return;
                
                for( Alias field : dimensions.getAliases() ) { 
                    
                    Effect effect = states.getState( field );
                    if( effect == null ) n.clearAlias( field );
                    else                 n.setAliasEffect( field, effect);
                }
            }
            else {
                
                Effect[] values = this.nodeValues.get( n );
                if( values == null ) return;
                
                for( NamedItem r : LookupRegistry.getEntries() ) {
                    
                    Effect factor = values[ r.getIndex() ];
                    // A null slot is passed as an explicit null Effect, which clears that entry on
                    // the node.
                    if( factor == null ) n.setEffect( r , (Effect) null );
                    else                 n.setEffect( r , factor );
                }
            }
        }
    }
    
}
