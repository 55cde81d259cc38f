/*
 * Keeps campaign files on disk under the app's files directory, laid out as cache root, then
 * placement folder, then campaign folder, then asset files. createDownloadTasks maps each asset
 * URL to a target folder and file name inside the current placement. With locked set, that
 * campaign folder carries lockSuffix, so isCampaignCached, which checks the exact name, and the
 * listing methods ignore it until unlockCampaign renames it. Other methods copy a campaign in from
 * another placement, check its files against expected names, prune campaigns not in a keep list,
 * and look up names; all of them build paths the same way from context, cacheDir and placement.
 */
package io.presage.util;

import android.content.Context;

import io.presage.download.Downloader.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import sdk.model.ads.Asset;
import sdk.model.ads.AssetList;

public class CampaignCache {
    public static final String TAG = CampaignCache.class.getSimpleName();
    /**
     * Relative path appended to getFilesDir(); it starts and ends with a slash so names can be
     * concatenated directly.
     */
    static String cacheDir = "/presage/cached/";
    // Campaign folders carrying this suffix are still being downloaded and are skipped in listings
    public static String lockSuffix = "_locked";
    private final String separator = "/";
    private Context context;
    /**
     * Subfolder under the cache root that every per-campaign path of this instance goes through.
     */
    private String placement = null;

    public CampaignCache(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    /**
     * Deletes children before the parent because File.delete does nothing to a non-empty
     * directory; failures are silent since delete's result is ignored.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory() && file.listFiles() != null) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Creates missing parent folders first so copyRecursive can rebuild a tree without making
     * directories itself; the whole source is transferred from position 0 and both channels are
     * closed even on failure.
     */
    private static void copyFile(File file, File file2) throws IOException {
        FileChannel fileChannel = null;
        FileChannel fileChannel2 = null;
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        try {
            fileChannel = new FileInputStream(file).getChannel();
            fileChannel2 = new FileOutputStream(file2).getChannel();
            fileChannel2.transferFrom(fileChannel, 0, fileChannel.size());
        } finally {
            if (fileChannel != null) {
                fileChannel.close();
            }
            if (fileChannel2 != null) {
                fileChannel2.close();
            }
        }
    }

    /**
     * Canonical paths resolve "..", so a target such as base/c/../../x resolves outside base and
     * yields false; the separator suffix keeps base "/p" from matching "/p2".
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Flattens a tree into absolute paths of regular files only, in listing order, growing the
     * array by one copy per file or per subtree.
     */
    private String[] listFilePaths(File[] fileArr) {
        String[] strArr = new String[0];
        for (File file : fileArr) {
            if (file.isDirectory()) {
                String[] listFilePaths = listFilePaths(file.listFiles());
                String[] obj = new String[(strArr.length + listFilePaths.length)];
                System.arraycopy(strArr, 0, obj, 0, strArr.length);
                System.arraycopy(listFilePaths, 0, obj, strArr.length, listFilePaths.length);
                strArr = obj;
            } else {
                String[] copyOf = Arrays.copyOf(strArr, strArr.length + 1);
                copyOf[copyOf.length - 1] = file.getAbsolutePath();
                strArr = copyOf;
            }
        }
        return strArr;
    }

    /**
     * Recreates source under destination: a file "dst/c" for source "src/c", and for a directory
     * each child recurses with "dst/c" as its new destination; the first failure stops the walk
     * and returns false.
     */
    private static boolean copyRecursive(String str, String str2) {
        try {
            File file = new File(str);
            File file2 = new File(str2, file.getName());
            if (file.isDirectory()) {
                String[] list = file.list();
                int length = list.length;
                int i = 0;
                while (i < length) {
                    if (!copyRecursive(new File(file, list[i]).getPath(), file2.getPath())) {
                        return false;
                    }
                    i++;
                }
                return true;
            }
            copyFile(file, file2);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getUrlDirectory(String str) {
        String substring;
        URL url;
        try {
            url = new URL(str);
            substring = url.getPath().substring(0, url.getPath().lastIndexOf(File.separator));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            substring = null;
        }
        return substring;
    }

    /**
     * A missing or unreadable folder makes listFiles return null, so the folder is created and an
     * empty list returned.
     */
    private ArrayList<String> listUnlockedNames(String str) {
        File file = new File(str);
        File[] listFiles = file.listFiles();
        ArrayList<String> arrayList = new ArrayList<>();
        if (listFiles == null) {
            file.mkdirs();
            Logger.log(TAG, file.getAbsolutePath() + " is NULL");
        } else {
            for (int i = 0; i < listFiles.length; i++) {
                if (!listFiles[i].getName().contains(lockSuffix)) {
                    arrayList.add(listFiles[i].getName());
                }
            }
        }
        return arrayList;
    }

    public ArrayList<String> getCachedCampaigns() {
        // Lists names directly under the cache root, not inside this placement.
        return listUnlockedNames(this.context.getFilesDir() + cacheDir);
    }

    public void deleteCampaign(String campaign) {
        File file = new File(this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign);
        if (file.exists()) {
            try {
                deleteRecursive(file);
            } catch (Exception e) {
                Logger.error(TAG, "deleteCampaign exception", e);
            }
        }
    }

    // Returns false, with no partial copy left behind, when any file fails to copy
    public boolean importCampaign(String campaign, String sourcePlacement) {
        if (copyRecursive(this.context.getFilesDir() + cacheDir + sourcePlacement + "/" + campaign, this.context.getFilesDir() + cacheDir + this.placement + "/")) {
            return true;
        }
        deleteCampaign(campaign);
        return false;
    }

    /**
     * The inner loop is a linear search; reaching the list size means the name was not found.
     * Locked folders are never deleted here.
     */
    public void deleteCampaignsExcept(ArrayList<String> campaignsToKeep) {
        File file = new File(this.context.getFilesDir() + cacheDir + this.placement);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                if (!name.contains(lockSuffix)) {
                    int i2 = 0;
                    while (i2 < campaignsToKeep.size() && !name.equals(campaignsToKeep.get(i2))) {
                        i2++;
                    }
                    if (i2 == campaignsToKeep.size()) {
                        deleteCampaign(name);
                    }
                }
            }
        }
    }

    // Every cached file must match one of the expected names, otherwise the campaign is deleted
    public boolean validateAssets(String campaign, String[] expectedNames) {
        // Only the named campaign folder is checked; a locked copy does not count.
        if (isCampaignCached(campaign)) {
            String path = this.context.getFilesDir().getPath() + cacheDir + this.placement + "/" + campaign;
            for (String filePath : listFilePaths(new File(path).listFiles())) {
                boolean matched = false;
                for (String expected : expectedNames) {
                    // Matching is by substring of the full path, so "img.png" matches
                    // ".../f/a/b/img.png"; an empty campaign folder passes.
                    if (filePath.contains(expected)) {
                        matched = true;
                    }
                }
                if (!matched) {
                    deleteCampaign(campaign);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public DownloadTask[] createDownloadTasks(AssetList assetList, String campaign, String assetFolder, boolean locked) {
        // Sized to the full asset count; slots are filled from index 0, so skipped assets leave
        // trailing nulls.
        DownloadTask[] downloadTasks = new DownloadTask[(assetList != null ? assetList.getCount() : 0)];
        if (assetList == null || assetList.getCount() == 0 || campaign == null || campaign.isEmpty() || assetFolder == null || assetFolder.isEmpty()) {
            return downloadTasks;
        }
        int i = 0;
        Iterator<Asset> it = assetList.iterator();
        while (it.hasNext()) {
            Asset asset = it.next();
            try {
                // An empty URL ends the whole loop, not just this asset.
                if (asset.getUrl().isEmpty()) {
                    return downloadTasks;
                }
                URL url = new URL(asset.getUrl());
                // With placement "p", campaign "c", folder "f", locked and URL path
                // "/a/b/img.png", this gives filesDir + "/presage/cached/p/c_locked/f/a/b";
                // assetFolder is joined to the URL path without an added slash.
                String path = locked ? this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign + lockSuffix + "/" + assetFolder + url.getPath().substring(0, url.getPath().lastIndexOf(File.separator)) : this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign + "/" + assetFolder + url.getPath().substring(0, url.getPath().lastIndexOf(File.separator));
                String substring = url.getPath().substring(url.getPath().lastIndexOf(File.separator) + 1);
                File base = new File(this.context.getFilesDir() + cacheDir + this.placement);
                // Checked against the placement folder, so a URL path with ".." that resolves
                // outside it is logged and dropped.
                if (!isInside(base, new File(path, substring))) {
                    Logger.log(TAG, "Skipping asset outside of cache folder: " + asset.getUrl());
                    continue;
                }
                downloadTasks[i++] = new DownloadTask(asset.getUrl(), path, substring);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return downloadTasks;
    }

    public String[] getUrlDirectories(AssetList assetList) {
        String[] strArr;
        if (assetList == null) {
            strArr = new String[0];
        } else {
            // Entries follow iteration order; malformed URLs leave null at their position.
            strArr = new String[assetList.getCount()];
            Iterator<Asset> it = assetList.iterator();
            int i = 0;
            while (it.hasNext()) {
                strArr[i++] = getUrlDirectory(it.next().getUrl());
            }
        }
        return strArr;
    }

    public ArrayList<String> getAssetNames() {
        // Names under this placement, excluding locked download folders.
        return listUnlockedNames(this.context.getFilesDir() + cacheDir + this.placement);
    }

    /**
     * Only existence is tested, so a plain file of that name also counts; a null or empty files
     * directory gives false.
     */
    public boolean isCampaignCached(String campaign) {
        boolean z = false;
        File filesDir = this.context.getFilesDir();
        if (!(filesDir == null || filesDir.getPath().isEmpty())) {
            z = new File(filesDir.getPath() + cacheDir + this.placement + "/" + campaign).exists();
        }
        return z;
    }

    /**
     * Walks each name under the cache root and lists that folder's unlocked entries, returning the
     * first folder holding an exact match, or null.
     */
    public String findCampaignForAsset(String assetName) {
        Iterator<String> it = getCachedCampaigns().iterator();
        while (it.hasNext()) {
            String campaign = it.next();
            Iterator<String> it2 = getAssetNamesOf(campaign).iterator();
            while (it2.hasNext()) {
                if (it2.next().equals(assetName)) {
                    return campaign;
                }
            }
        }
        return null;
    }

    public ArrayList<String> getAssetNamesOf(String str) {
        // Resolves the name directly under the cache root, not under the placement.
        return listUnlockedNames(this.context.getFilesDir() + cacheDir + str);
    }

    // Renames the locked download folder of a campaign to its final name
    public void unlockCampaign(String campaign) {
        // The rename result is ignored, so a missing locked folder or an existing target leaves
        // things as they were without an error.
        new File(this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign + lockSuffix + "/").renameTo(new File(this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign + "/"));
    }

    /**
     * Returns null when campaign is null, its folder is missing or empty; otherwise the first
     * entry of listFiles, whose order File does not guarantee.
     */
    public String getFirstAssetName(String campaign) {
        String str2 = null;
        String str3;
        File file;
        if (campaign != null) {
            str3 = this.context.getFilesDir() + cacheDir + this.placement + "/" + campaign + "/";
            file = new File(str3);
            if (file != null && file.exists()) {
                File[] listFiles = file.listFiles();
                if (listFiles.length >= 1) {
                    str2 = listFiles[0].getName();
                }
                return str2;
            }
        }
        str3 = null;
        return str3;
    }
}
