/*
 * Fixed, ordered list of assets that callers can count and walk with a for-each loop.
 */
package sdk.model.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AssetList implements Iterable<Asset> {
    private final List<Asset> assets;

    public AssetList(Collection<Asset> assets) {
        // Copies the given collection, so later changes to the caller's collection do not reach
        // this list.
        this.assets = new ArrayList<>(assets);
    }

    public int getCount() {
        return assets.size();
    }

    @Override
    public Iterator<Asset> iterator() {
        return assets.iterator();
    }
}
