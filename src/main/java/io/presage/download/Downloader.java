package io.presage.download;

/**
 * Holds only DownloadTask; CampaignCache.createDownloadTasks returns arrays of these, with null
 * where an asset gets no task.
 */
public class Downloader {
    // One file to fetch: the URL, the folder it goes into and the name it is saved under
    public static class DownloadTask {
        public final String url;
        public final String folderPath;
        public final String fileName;

        public DownloadTask(String url, String folderPath, String fileName) {
            this.url = url;
            this.folderPath = folderPath;
            this.fileName = fileName;
        }
    }
}
