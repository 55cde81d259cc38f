/*
 * Checks CampaignCache against real files under the app's files directory, with placement "home"
 * and two asset URLs. Downloads are faked by cacheCampaign, which writes each planned file with
 * its own name as contents and optionally unlocks the campaign. The tests cover task planning into
 * a locked folder and then unlocking, rejected URLs, validation against the expected directories,
 * lookups that see only unlocked campaigns, importing into a second placement, and pruning.
 */
package io.presage.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.presage.download.Downloader.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.model.ads.Asset;
import sdk.model.ads.AssetList;

@RunWith(RobolectricTestRunner.class)
public class CampaignCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Base folder that the assertions use; each placement gets a subfolder here, and each campaign
     * a folder inside that.
     */
    private final File root = new File(context.getFilesDir(), "presage/cached");
    private final CampaignCache cache = new CampaignCache(context, "home");
    /**
     * Two URLs in different directories, so planning and validation yield two tasks and two
     * directories.
     */
    private final AssetList assets = assetList("https://cdn.test/ads/img/banner.png", "https://cdn.test/ads/js/app.js");

    private static AssetList assetList(String... urls) {
        ArrayList<Asset> list = new ArrayList<>();
        for (String url : urls) {
            list.add(new Asset(url));
        }
        return new AssetList(list);
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The contents are the file's own name, which lets the import test confirm that a copy
            // has the right data.
            out.write(file.getName().getBytes());
        }
    }

    /** Plans and "downloads" the campaign's files, unlocking the folder when asked. */
    private DownloadTask[] cacheCampaign(String campaign, boolean unlock) throws IOException {
        // "assets" is the name of the folder inside the campaign that holds the URL paths; true is
        // passed by every caller here.
        DownloadTask[] tasks = cache.createDownloadTasks(assets, campaign, "assets", true);
        for (DownloadTask task : tasks) {
            write(new File(task.folderPath, task.fileName));
        }
        if (unlock) {
            cache.unlockCampaign(campaign);
        }
        return tasks;
    }

    @Test
    public void plansDownloadIntoLockedFolderThenUnlocks() throws IOException {
        DownloadTask[] tasks = cacheCampaign("c1", false);
        assertEquals(2, tasks.length);
        assertEquals("https://cdn.test/ads/img/banner.png", tasks[0].url);
        // Traced: the path "/ads/img" of the first URL is placed under home/c1_locked/assets, and
        // the last segment becomes the file name.
        assertEquals(new File(root, "home/c1_locked/assets/ads/img").getPath(), tasks[0].folderPath);
        assertEquals("banner.png", tasks[0].fileName);
        assertEquals("app.js", tasks[1].fileName);
        // While files sit in the locked folder the campaign does not count as cached.
        assertFalse(cache.isCampaignCached("c1"));

        cache.unlockCampaign("c1");
        assertTrue(new File(root, "home/c1/assets/ads/js/app.js").isFile());
        assertFalse(new File(root, "home/c1_locked").exists());
    }

    @Test
    public void assetsLeavingTheCacheGetNoTaskAndAnEmptyUrlEndsTheList() {
        DownloadTask[] tasks = cache.createDownloadTasks(assetList("https://cdn.test/../../../../evil.png",
                "https://cdn.test/a/ok.png", "", "https://cdn.test/a/late.png"), "c1", "assets", true);
        // The array keeps one slot per input asset, so indexes line up with the asset list.
        assertEquals(4, tasks.length);
        assertEquals("ok.png", tasks[0].fileName);
        // The first URL's path climbs out of the cache and gets no slot, so the second URL lands
        // at index 0. The empty URL and the one after it are both null.
        assertNull(tasks[1]);
        assertNull(tasks[2]);
        assertNull(tasks[3]);
    }

    @Test
    public void validateAssetsKeepsExpectedFilesAndDeletesCampaignWithStrayFile() throws IOException {
        cacheCampaign("c1", true);
        String[] directories = cache.getUrlDirectories(assets);
        // One entry per asset, taken from the URL path without the file name, in asset order.
        assertArrayEquals(new String[] {"/ads/img", "/ads/js"}, directories);
        assertTrue(cache.validateAssets("c1", directories));
        assertTrue(cache.isCampaignCached("c1"));

        // A file outside the expected directories is enough to fail validation, and failing
        // validation removes the whole campaign.
        write(new File(root, "home/c1/stray.txt"));
        assertFalse(cache.validateAssets("c1", directories));
        assertFalse(cache.isCampaignCached("c1"));
    }

    @Test
    public void lookupsListUnlockedCampaignsOnly() throws IOException {
        cacheCampaign("c1", true);
        // c2 stays locked, so every lookup below has to leave it out.
        cacheCampaign("c2", false);
        assertTrue(cache.isCampaignCached("c1"));
        assertFalse(cache.isCampaignCached("c2"));
        assertEquals(Arrays.asList("c1"), cache.getAssetNames());
        assertEquals("assets", cache.getFirstAssetName("c1"));
        // getCachedCampaigns lists placement folders, while getAssetNames and getAssetNamesOf list
        // the campaign folders inside one placement.
        assertEquals(Arrays.asList("home"), cache.getCachedCampaigns());
        assertEquals(Arrays.asList("c1"), cache.getAssetNamesOf("home"));
        assertEquals("home", cache.findCampaignForAsset("c1"));
        // A campaign that exists only as a locked folder is not found under any placement.
        assertNull(cache.findCampaignForAsset("c2"));
    }

    @Test
    public void importCampaignCopiesItsFilesIntoThisPlacement() throws IOException {
        cacheCampaign("c1", true);
        CampaignCache shared = new CampaignCache(context, "shared");
        shared.importCampaign("c1", "home");
        File copy = new File(root, "shared/c1/assets/ads/img/banner.png");
        // The copy keeps the same relative path under the new placement and the same bytes.
        assertEquals("banner.png", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void pruningDeletesCampaignsButLeavesLockedFolders() throws IOException {
        cacheCampaign("c1", true);
        cacheCampaign("c2", false);
        cacheCampaign("c3", true);
        // Only c3 is kept, so c1 is deleted; the locked c2 is not removed by pruning, as the next
        // assertion checks.
        cache.deleteCampaignsExcept(new ArrayList<>(Collections.singletonList("c3")));
        assertEquals(Arrays.asList("c3"), cache.getAssetNames());
        assertTrue(new File(root, "home/c2_locked").isDirectory());

        // Deletes one campaign by name, after which it no longer counts as cached.
        cache.deleteCampaign("c3");
        assertFalse(cache.isCampaignCached("c3"));
    }
}
