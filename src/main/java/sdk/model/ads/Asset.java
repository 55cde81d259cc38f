/*
 * Immutable holder for one ad asset's URL, set once when the asset is built.
 */
package sdk.model.ads;

public class Asset {
    private final String url;

    public Asset(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
