/*
 * Folder models one named folder in a tree: it keeps a name, label, comment, style tags and a root
 * TreeNode3 whose children are the folder's nodes. Every editing method first calls canEdit, which
 * needs both an enabled session and valid styles. The display text is built lazily and reset
 * whenever the name or label changes. load reads a folder's fields from a Node without its child
 * nodes, and save writes either a full record or a stub that carries only an identifier and the
 * styles.
 */
package app.tree;

import java.util.List;
import java.util.Set;

public class Folder  {
    
    /**
     * The Cache that owns this folder; its owner field is the Session used for styles, nodes and
     * edit checks.
     */
    private final Cache owner;
    
    private String name;
    private String label;
    private String comment = "";
    private final TagSet styles;

    // cached
    private String cachedText = null;
    
    // 하위 트리노드들을 담는 루트 노드 
    private TreeNode3 rootNode;

    private final static String[] strings = {
      "", "", "", "", ""
    };
    
    void hide() {
        this.rootNode.applyPending();
    }
    
    void show()  {
        this.rootNode.revertPending();
    }
    
    
    /**
     * The group argument becomes the name and the name argument becomes the label.
     */
    public Folder( Cache owner, String group, String name) {

        this.owner = owner;
        this.name = group;
        this.label = name;

        this.styles = new TagSet( owner.owner );
        this.cachedText = null;
        
        // 루트 노드를 생성함
        this.rootNode = TreeNode3.create( owner.owner );
        // The root node keeps a link back to this folder so that nodes under it can reach their
        // container.
        this.rootNode.setContainer( this );
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        this.cachedText = null;
    }
    
    public String getLabel() {
        return label;
    }
    public void setLabel(String text) {
        this.label = text;
        this.cachedText = null;
    }
    
    public String getDisplayText() {
        
        if(this.cachedText == null )
           this.cachedText = String.format( strings[3], this.name , this.label );
        
        return this.cachedText;
    }
    @Override
    public String toString() {
        return this.getDisplayText();
    }
    
    
    public void attachNode(TreeNode3 node) {

        if( ! canEdit() ) return;
        
        // The container is set before the node is added, so the node already points at this folder
        // once it is in the tree.
        node.setContainer( this );
        this.rootNode.addChild( node );
    }
    
    
    public void insertNode( int index , TreeNode3 node) {
        
        if( ! canEdit() ) return;
        
        this.rootNode.insertChild( index, node );
    }

    
    // 트리 노드는 여기서 로딩하지 않습니다.
    static Folder load( Cache owner , Node node ) {

        // If the attribute is absent, group is null; the folder is only skipped when both the
        // group and the item value are null.
        String group = node.getAttributeOrDefault( "", (String) null );
        String item = node.getValue();
        
        // 둘다 없으면 리턴 
        if( group == null && item == null ) return null;
        
        // 새로 만든다. 
        Folder e = new Folder( owner, group, item );
        e.styles.readFrom( node );
        
        // The comment stays empty unless this child element is present.
        Node commentNode = node.findElement( strings[0] );
        if( commentNode != null) 
            e.comment = node.findElement( strings[1] ).getValue();
            
        return e;
    }
    
    
    // 하위 트리 노드를 요청함 
    public List<TreeNode3> getNodes()  {
        
        return this.rootNode.getChildren();
    }

    void collectNodes( List<TreeNode3> nodes ) {
      
      for( TreeNode3 h : this.getNodes() ) {
          h.assignOrder( nodes );
      }
    }

    public void save( TagWriter writer, boolean isStub ) {
      
        writer.startObject( strings[2] );
        writer.addAttribute( "" , this.describe( isStub ) );
        // A stub carries only the describe identifier and the styles, with no label or comment.
        if( ! isStub ) {
            writer.writeText( this.label );
            writer.writeObject( strings[1], this.comment );
        }
        this.styles.writeTo( writer, isStub );
        writer.endObject();
    }
    

    // 폴더에 대한 설명을 리턴함
    public String getComment() {
        return this.comment;
    }
    
    public void setComment(String text) {
        if( ! canEdit() ) return;
        this.comment = text;
    }

    public Session getGraph() {
        return this.owner.owner;
    }

    
    public void expand() {
        
        if( ! canEdit() ) return;
        
        this.rootNode.sortByName();
    }

    public void collapse() {
        
        if( ! canEdit() ) return;
        this.rootNode.sortByKey();
    }

    public void reset() {
        
        if( ! canEdit() ) return;
        this.rootNode.restoreOrder();
    }

    
    
    // 스타일 설정 및 읽어오기 
    public void setStyles(Set<Tag> styles) {
        
        // A null set and an equal set return before the edit check runs, so neither can raise a
        // warning.
        if( styles == null ) return;
        if( this.styles.equals( styles ) ) return;
        if( ! canEdit() ) return;
        
        // The TagSet field is final, so its contents are replaced in place instead of swapping the
        // object.
        this.styles.clear();
        this.styles.addTags( styles );
    }
    
    public TagSet getStyles() {
        return this.styles;
    }
    
    
    
    // 현재 폴더 정보를 수정할 수 있는 상태 인지 여부를 계산 
    public boolean canEdit() {
        
        Session owner = this.getGraph();
        // The session check comes first, so a disabled session returns false without showing a
        // warning.
        if( ! Session.isEnabledFor( owner ) ) return false;
        if(styles.isValid()) return true;
        
        ErrorDialogs.warnUnlessSuppressed( getGraph(), this );
        return false;
    }

    
    // 이름, 혹은 stub 용 식별자를 생성함 
    public String describe( boolean isStub ) {
        if( isStub ) {
            // A stub identifier is the prefix plus this folder's position in the owner's group
            // list; if the folder is not in that list, indexOf gives -1.
            int index = this.owner.getGroups().indexOf( this );
            return strings[4] + index;
        }
        else {
            return this.name;
        }
    }
    

}
