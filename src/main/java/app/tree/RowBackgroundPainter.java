/*
 * On each dialog result, reads the attribute named by key from the dialog's config node and paints
 * the dialog panel green when Highlights.hasNoValues accepts the value, gray otherwise.
 */
package app.tree;

/*
 * Colours the dialog panel according to the value stored under the key
 */
class RowBackgroundPainter implements DialogCallback
{
    private static final String key;
    
    final DialogHolder owner;
    
    private RowBackgroundPainter(DialogHolder owner)
    {
        this.owner = owner;
    }
    
    /**
     * The index argument is not used; only the config node's attribute decides the colour.
     */
    @Override
    public void onResult(int index)
    {
        int[] flags = DocViewer.getHits();
        
        Node configElement = ItemDialog.getNode(owner.dialog);
        String value = configElement.getAttributes().get(key);
        if (Highlights.hasNoValues(value))
        {
            ItemDialog.getPanel(owner.dialog).
                setBackground(Highlights.greenHighlight);
            if (flags == null)
            {
                return;
            }
        }
        
        ItemDialog.getPanel(owner.dialog).
            setBackground(Highlights.grayBackground);
    }

    /**
     * Builds key by XORing each character with 27 combined with a mask that cycles through seven
     * values by position, then interning the result.
     */
    static 
    {
        String t = "";
        char[] chars = t.toCharArray();
        
        // Each character is masked with the base key and a position dependent value
        int k = 0;
        if (chars.length > 0) do
        {
            int mask;
            switch (k % 7)
            {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 24;
                    break;
            }
            
            chars[k] = (char) (chars[k] ^ (27 ^ mask));
            k++;
        }
        while (k < chars.length);

        key = new String(chars).intern();
    }
}
