/*
 * NodePair holds two tree nodes together with a Percentage scorer that rates how similar two named
 * items are. The two-argument constructor uses Percentage.FULL as the scorer.
 */
package app.tree;

/** 
 두 노드를 묶고, 두 항목 사이의 유사도를 scorer 로 계산하는 객체임.
 */
public class NodePair {

    private final TreeNode3 first;
    private final TreeNode3 second;
    private final Percentage scorer;
    
    // toString 결과 캐시 
    private String cachedText;

    private final static String template = "";
    

    public NodePair( TreeNode3 a , TreeNode3 b) {
        this.first = a;
        this.second = b;
        this.scorer = Percentage.FULL;
    }
    
    public NodePair( TreeNode3 a , TreeNode3 b , Percentage scorer) {
        this.first = a;
        this.second = b;
        this.scorer = scorer;
    }
    

    
    public TreeNode3 getFirst() {
        return first;
    }
    
    public TreeNode3 getSecond() {
        return second;
    }

    
    // scorer 값을 100 으로 나눈 값 리턴
    public float similarity( NamedItem a , NamedItem b ) {
        
        if( a == null || b == null ) return 0.0f;
        
        // The score is divided by 100 in float arithmetic, so a compare result of 75 gives 0.75.
        return (float)this.scorer.compare( a , b ) / 100;
    }
    
    
    @Override
    public String toString() {
        
        // The text is built once and reused, because both nodes are final fields.
        if( cachedText == null )
            cachedText = String.format( template , first.getNodeName(), second.getNodeName() );
        
        return cachedText;
    }

    
    
    
}
