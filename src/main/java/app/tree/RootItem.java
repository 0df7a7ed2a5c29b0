/*
 * RootItem is an AuditDetail that always reports itself as special; a title that fails validation
 * is logged as a warning but the item is still built.
 */
package app.tree;

public class RootItem extends AuditDetail {


    private final static String errorMessage = "";
    
    public RootItem(Session owner, String title ) {
        super( owner, title, "" );
        if( ! this.ValidateName( title ) ) {
            Logger.warn( errorMessage, title );
        }
    }
    

    @Override
    public boolean isSpecial() {
        return true;
    }
    
}
