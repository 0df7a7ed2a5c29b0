/*
 * Binds the generic loop scanner to Asset elements for one report context.
 */
package app.tree;

/** The assets that a loop tag of a template runs over. */
public class AssetScanner extends LoopScanner<Asset> {

    public AssetScanner(ReportContext context) {
        super(context, Asset.class);
    }
}
