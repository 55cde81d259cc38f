/*
 * Walks a caller through the campaign cache from the command line and prints each result instead
 * of asserting it. It builds an asset list from system properties, writes one file for each
 * planned download task, unlocks the campaign and then queries it. Next it imports the campaign
 * into a second placement named with a "-shared" suffix and lists what each placement holds. Last,
 * it prunes that second placement.
 */
package example;

import android.content.Context;

import io.presage.download.Downloader.DownloadTask;
import io.presage.util.CampaignCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.model.ads.Asset;
import sdk.model.ads.AssetList;

/**
 * Does a caller's part with the campaign cache:
 * mvn -B test -Dtest=CampaignCacheExample -Dplacement=<name> -Dcampaign=<id> -Dassets=<url>,<url>,...
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignCacheExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String placement = System.getProperty("placement");
        String campaign = System.getProperty("campaign");
        ArrayList<Asset> assets = new ArrayList<>();
        // The assets property is a comma-separated list of URLs; each piece becomes one Asset,
        // kept in the given order.
        for (String url : System.getProperty("assets").split(",")) {
            assets.add(new Asset(url));
        }
        AssetList assetList = new AssetList(assets);
        CampaignCache cache = new CampaignCache(context, placement);

        for (DownloadTask task : cache.createDownloadTasks(assetList, campaign, "assets", true)) {
            // Null entries mark assets that get no task, such as URLs whose paths climb out of the
            // cache or any URL after an empty one.
            if (task == null) {
                continue;
            }
            System.out.println("task " + task.url + " -> " + task.folderPath + "/" + task.fileName);
            new File(task.folderPath).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(task.folderPath, task.fileName))) {
                // The file's contents are just the URL's bytes, so no network fetch happens and
                // the file only has to exist at the planned path.
                out.write(task.url.getBytes());
            }
        }
        // Files are still in the campaign's locked folder at this point, which the tests expect to
        // report as not cached.
        System.out.println("cached while locked: " + cache.isCampaignCached(campaign));
        // Unlocking must follow the last write, since the tests show it moving the locked folder
        // to the campaign's own name.
        cache.unlockCampaign(campaign);
        System.out.println("cached: " + cache.isCampaignCached(campaign));
        // The URL directories, for example "/ads/img" from ".../ads/img/banner.png", are what
        // validateAssets checks the cached files against.
        System.out.println("valid: " + cache.validateAssets(campaign, cache.getUrlDirectories(assetList)));
        System.out.println("first asset: " + cache.getFirstAssetName(campaign));

        String other = placement + "-shared";
        CampaignCache otherCache = new CampaignCache(context, other);
        // Copies the campaign's files from the first placement into this one.
        otherCache.importCampaign(campaign, placement);
        System.out.println("placements: " + cache.getCachedCampaigns());
        System.out.println(placement + ": " + cache.getAssetNames());
        System.out.println(other + ": " + cache.getAssetNamesOf(other));
        System.out.println("campaign found under: " + cache.findCampaignForAsset(campaign));

        // An empty keep list asks the second placement to delete all of its unlocked campaigns, so
        // the next line is expected to print an empty list.
        otherCache.deleteCampaignsExcept(new ArrayList<String>());
        System.out.println(other + " after pruning: " + otherCache.getAssetNames());
    }
}
