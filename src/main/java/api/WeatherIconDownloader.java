/*
 * Downloads a file from a URL into the app's disk cache, unpacks it as a zip archive into a cache
 * subfolder, and lists the icon files found there. download must run first on the same instance,
 * because extractZip reads the file that download stored in downloadedFile. extractZip deletes the
 * icons already in the weather_icons folder, then unzip writes every file entry under the
 * extraction directory and deletes the downloaded archive afterwards. getWeatherIconFiles can be
 * called on its own and maps each icon's file name to its absolute file.
 */
package api;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.ConnectionFactory;
import logging.Logger;

public class WeatherIconDownloader {

    private static final String TAG = "g";
    private Context context;

    private URL sourceUrl;
    private File zipFile;
    /**
     * Set by download to the cached copy of the fetched file, then used as the archive by
     * extractZip and deleted by unzip.
     */
    private File downloadedFile;
    private File extractDir;
    private FileOutputStream outputStream;

    public WeatherIconDownloader(Context context) {
        this.context = context;
    }

    //ダウンロードデータをInputStreamを読み込んで出力
    private int copyStream(InputStream inputSteream, OutputStream outputStream) throws IOException {
        Logger.debug(TAG, "copy START");
        // Copies in 8 KiB chunks until read returns -1. It closes both streams in finally, even
        // when a read or write fails, and returns the number of bytes copied.
        byte[] buffer = new byte[8 * 1024];
        int readCount = 0;
        int totalReadCount = 0;

        BufferedInputStream bs = new BufferedInputStream(inputSteream, 8 * 1024);
        BufferedOutputStream bo = new BufferedOutputStream(outputStream, 8 * 1024);
        try {
            while ((readCount = bs.read(buffer, 0, 8 * 1024)) != -1) {
                bo.write(buffer, 0, readCount);
                totalReadCount += readCount;
            }
            bo.flush();
        } finally {
            bo.close();
            bs.close();
        }
        Logger.debug(TAG, "copy END");
        return totalReadCount;
    }

    //ダウンロードデータをInputStreamを読み込んで出力
    private int copyZipStream(InputStream inputSteream, OutputStream outputStream) throws IOException {
        Logger.debug(TAG, "copyZip START");
        // Behaves the same as copyStream. unzip uses it for each entry, and it closes both the
        // entry stream and the file stream.
        byte[] buffer = new byte[8 * 1024];
        int readCount = 0;
        int totalReadCount = 0;

        BufferedInputStream bs = new BufferedInputStream(inputSteream, 8 * 1024);
        BufferedOutputStream bo = new BufferedOutputStream(outputStream, 8 * 1024);
        try {
            while ((readCount = bs.read(buffer, 0, 8 * 1024)) != -1) {
                bo.write(buffer, 0, readCount);
                totalReadCount += readCount;
            }
            bo.flush();
        } finally {
            bo.close();
            bs.close();
        }
        Logger.debug(TAG, "copyZip END");
        return totalReadCount;
    }

    private void deleteFile(String path, String fileName) {
        Logger.debug(TAG, "deleteFile START");
        File file;
        // The path is joined with "/", so path must not already end with a separator to give a
        // single one.
        String savePath = path + "/" + fileName; //保存先のディレクトリ名/ファイル名
        File dir = new File(path);
        // A missing directory or file is simply skipped, so this is a no-op when there is nothing
        // to delete.
        if (dir.exists()) {
            file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
        }
        Logger.debug(TAG, "deleteFile END");
    }

    private String getDiskCacheDir() {

        Logger.debug(TAG, "getDiskCacheDir START");
        String path;
        // The external cache is tried when media is mounted or storage is not removable.
        // getExternalCacheDir can still return null, so both branches fall back to the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File cache = context.getExternalCacheDir();
            if (cache != null) {
                path = cache.getPath();
            } else {
                path = context.getCacheDir().getPath();
            }
        } else {
            path = context.getCacheDir().getPath();
        }
        Logger.debug(TAG, "getDiskCacheDir END");
        return path;
    }

    private long getOriginalSize(ZipFile file) {
        Logger.debug(TAG, "getOriginalSize START");
        // Adds up the uncompressed sizes and skips entries whose size is unknown, which getSize
        // reports as -1.
        Enumeration<? extends ZipEntry> entries = file.entries();
        long unzippedSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                unzippedSize += entry.getSize();
            }
        }
        Logger.debug(TAG, "getOriginalSize END");
        return unzippedSize;
    }

    private long unzip() throws Exception {
        Logger.debug(TAG, "unzip START");
        ZipFile zip = null;
        long totalUnzippedBytes = 0;
        try {
            zip = new ZipFile(zipFile);
            getOriginalSize(zip);
            Enumeration<? extends ZipEntry> entryList = zip.entries();
            while (entryList.hasMoreElements()) {
                ZipEntry entry = entryList.nextElement();
                // Directory entries are skipped, because the parent folders for each file are
                // created below with mkdirs.
                if (entry.isDirectory()) {
                    continue;
                }
                // For example, an entry named "../x.png" resolves to the parent of extractDir and
                // fails the prefix test. The appended separator also rejects a sibling folder
                // whose name only begins with the extraction directory's name.
                File f = new File(extractDir, entry.getName());
                // reject entries that would be written outside the extraction directory
                if (!f.getCanonicalPath().startsWith(extractDir.getCanonicalPath() + File.separator)) {
                    Logger.error(TAG, "zip.contains.unexpexted.file : " + f.getCanonicalPath());
                    throw new Exception();
                }
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }

                // An existing file at the same path is overwritten.
                FileOutputStream fout = new FileOutputStream(f);
                InputStream zin = zip.getInputStream(entry);
                int unzippedBytes = copyZipStream(zin, fout);
                totalUnzippedBytes += unzippedBytes;
                fout.close();
            }
        } finally {
            // The archive is removed from the cache whether or not extraction succeeded. It is
            // looked up by the same cache directory and name that download used.
            deleteFile(getDiskCacheDir(), downloadedFile.getName());
            try {
                // Errors from closing the archive are swallowed so they cannot mask the result or
                // an earlier exception.
                zip.close();
            } catch (Exception ignore) {

            }
        }
        Logger.debug(TAG, "unzip END");
        return totalUnzippedBytes;
    }

    //ファイルダウンロード
    public long download(String source) throws IOException {
        Logger.debug(TAG, "download START");
        sourceUrl = new URL(source);
        // getFile returns the URL path together with any query, and getName keeps the last
        // segment. For example, "/a/icons.zip?v=2" gives "icons.zip?v=2".
        String fileNamePath = sourceUrl.getFile(); //パスを含むファイル名
        File file = new File(fileNamePath);
        String fileName = file.getName();		//ファイル名のみ
        downloadedFile = new File(getDiskCacheDir(), fileName);

        URLConnection connection = ConnectionFactory.wrap(sourceUrl.openConnection());
        // getContentLength returns -1 when the length is unknown, and that never equals an
        // existing file's length, so the file is fetched again.
        int length = connection.getContentLength();
        //ダウンロード済みのファイルを判断
        boolean existFile = downloadedFile.exists();
        // A return of 0 means the cached copy was kept because its size matches the server's.
        if (existFile && length == downloadedFile.length()) {
            return 0;
        }

        // Any existing cached file with this name is overwritten.
        outputStream = new FileOutputStream(downloadedFile);
        int contents = copyStream(connection.getInputStream(), outputStream);
        outputStream.close();

        Logger.debug(TAG, "download END");
        return contents;
    }

    //zipで配信された天気アイコン画像名群とファイル群を読み込み
    public HashMap<String, File> getWeatherIconFiles() {
        Logger.debug(TAG, "getFile START");
        // This folder is the weather_icons subfolder inside the directory that extractZip unpacks
        // into.
        String weatherIconPath = getDiskCacheDir() + "/EoliaWeather/weather_icons";
        HashMap<String, File> fileMap;
        File weatherIconDir = new File(weatherIconPath);
        // Returns null when the folder is absent. When the folder exists but cannot be listed, the
        // map stays empty.
        if (weatherIconDir.isDirectory()) {
            fileMap = new HashMap<String, File>();
            File[] files = weatherIconDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileMap.put(files[i].getName(), files[i].getAbsoluteFile());
                    Logger.debug(TAG, "getName()===========" + files[i].getName());
                    Logger.debug(TAG, "getAbsoluteFile()===========" + files[i].getAbsoluteFile());
                }
            }
        } else {
            Logger.debug(TAG, "getFile END");
            return null;
        }
        Logger.debug(TAG, "getFile END");
        return fileMap;
    }

    public long extractZip() throws Exception {
        Logger.debug(TAG, "zipExtractor START");
        zipFile = downloadedFile;
        extractDir = new File(getDiskCacheDir() + "/EoliaWeather");
        // Existing icons are deleted by name before unpacking, so icons that are no longer in the
        // new archive do not remain.
        HashMap<String, File> imgFiles = getWeatherIconFiles();
        if (imgFiles != null) {
            Iterator<String> it = imgFiles.keySet().iterator();
            while (it.hasNext()) {
                String path = getDiskCacheDir() + "/EoliaWeather/weather_icons";
                deleteFile(path, (String) it.next());
            }
        }
        Logger.debug(TAG, "zipExtractor END");
        // Returns the total bytes unzip wrote for all entries.
        return unzip();

    }
}
