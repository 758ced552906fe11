/*
 * Process-wide singleton that picks a log directory named EoliaLog and creates it if absent. The
 * first getInstance call fixes the instance and its context; later calls return it and ignore
 * their argument. initLogDir may be called again to recompute the static path.
 */
package app.dialog2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LogDirectory {
    private static LogDirectory instance;
    private static String logDirPath;
    private int pid;

    private LogDirectory(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();

    }

    public static LogDirectory getInstance(Context context) {
        if (instance == null) {
            instance = new LogDirectory(context);
        }
        return instance;
    }

    public void initLogDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Above API 28 the app-specific external files directory is used, and on API 28 and
            // below the shared external storage root; without mounted storage it falls back to the
            // internal files directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                //アプリごとの外部ストレージのログディレクトリパスの取得
                logDirPath = context.getExternalFilesDir("") + File.separator + "EoliaLog";
            } else {
                // API 28以下の場合は、外部ストレージディレクトリ配下パスの取得
                logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EoliaLog";
            }
        } else {
            // 外部ストレージがマウントされていない場合は、内部ストレージ配下
            logDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "EoliaLog";
        }
        File logDir = new File(logDirPath);
        File file = new File(logDirPath, "logEolia.log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    public void release() {
    }


}
