/*
 * Reads and writes the SDK's files on external storage. Init data and a second data file live in a
 * shared directory, both stored as AES hex text through AesHexCodec with a fixed key. User info
 * comes from an app-private properties file or a shared user file. The file also builds cache-file
 * paths under its own directory and launches the installer for APK files. writeFile encrypts and
 * overwrites, while readFile joins the lines and decrypts, so readFile only reads back what
 * writeFile wrote. The static directory is shared and set lazily by initDirectories.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evravio.sdk.entry.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FishStorage {

    public static final String TAG = FishStorage.class.getSimpleName();
    /**
     * Set by initDirectories. It stays null until that method runs with storage mounted.
     */
    private static File directory;

    /**
     * 缓存文件
     *
     * @param index 菜单索引
     * @param url   下载URL
     * @return
     */
    public static File cacheFile(int index, String url) {
        File file = null;
        // Returns null when storage is not mounted, the url is null, or the directory cannot be
        // set. It only builds a path and does not create or download the file.
        if (isSdCardMounted() && (url != null)) {
            if (directory == null) {
                initDirectories();
                // After initDirectories, directory is still null only when storage was not
                // mounted.
                if (directory == null) {
                    return file;
                }
            }
            File dir = new File(directory, "cache");
            // The name is "_", the index, "_" and the last url segment. For example, index 3 with
            // ".../img/a.png" gives "cache/_3_a.png". A url without "/" is used whole.
            String filename = "_" + index + "_" + url.substring(url.lastIndexOf("/") + 1);
            file = new File(dir, filename);
        }
        return file;
    }


    public static String readInitData(Context context) {
        String filePath;
        if (isSdCardReady()) {
            filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/INIT.DAT";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return readFile(filePath);
            }
        } else {
            SdkLogger.logDebug("init save data faile no sd");
        }

        // Returns "" when storage is not ready or the file is missing. readFile itself can still
        // return null when decrypting fails.
        return "";
    }

    /**
     * 读取文件
     *
     * @param fileName 文件名字
     */
    public static String readFile(String fileName) {
        String dataStr = null;
        if (isSdCardReady()) {
            // ensureFile creates a missing file and its parent directories first. Reading a path
            // that does not exist therefore gives empty content.
            ensureFile(fileName);
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)));
                StringBuffer result = new StringBuffer();
                String read;
                // readLine drops line breaks, so the lines are joined into one hex string before
                // decrypting.
                while ((read = reader.readLine()) != null) {
                    result.append(read);
                }
                reader.close();
                dataStr = result.toString();
                // An empty file is returned as "" without decrypting. If decryption fails,
                // AesHexCodec returns null, and so does this method.
                if (dataStr != null && !dataStr.equals("")) {
                    AesHexCodec aesHexCodec = new AesHexCodec();
                    dataStr = aesHexCodec.decrypt(dataStr, "AES_KEY_16_BYTES");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataStr;
    }

    /**
     * 安装apk文件
     *
     * @param context context
     * @param apkFile 要安装的文件路径
     */
    public static void installApk(Context context, File apkFile) {
        SdkLogger.logDebug("安装包 ---> " + apkFile);
        // A null context or file does nothing.
        if (context != null && apkFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 将Init返回的数据保存在文件
     *
     * @param context context
     * @param data    要保存的数据
     */
    public static void saveInitData(Context context, String data) {
        if (isSdCardReady()) {
            String filePath;
            // This is the same path readInitData reads. A failed write is only logged.
            filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/INIT.DAT";
            if (!writeFile(data, filePath)) {
                SdkLogger.logDebug("init save data faile");
            }
        } else {
            SdkLogger.logDebug("init save data faile no sd");
        }
    }

    /**
     * 判断SDCard是否已挂载
     *
     * @return
     */
    public static boolean isSdCardMounted() {
        // Same mount check as isSdCardReady, but public and without logging.
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    public static boolean writeFile(String data, String filename) {
        boolean flag = false;
        if (isSdCardReady()) {
            ensureFile(filename);
            try {
                // 覆盖原来的数据，不追加
                FileWriter writer = new FileWriter(new File(filename), false);
                AesHexCodec aesHexCodec = new AesHexCodec();
                String encryptStr = aesHexCodec.encrypt(data, "AES_KEY_16_BYTES");
                writer.write(encryptStr);
                writer.flush();
                writer.close();
                // true is reached only after the encrypted text was written and the writer closed.
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static void initDirectories() {
        SdkLogger.logDebug("init director");
        if (!(isSdCardMounted())) {
            SdkLogger.logDebug("sdcard not mounted---------------");
            Log.d("wy","sdcard not mounted -----------");
        } else {
            // directory is assigned before the creation checks, so it stays set whichever branch
            // follows.
            directory = new File(Environment.getExternalStorageDirectory(), "fishgame");
            // An existing non-file directory is accepted. Otherwise mkdir creates it, which needs
            // its parent to exist.
            if ((directory.exists() && !directory.isFile()) || directory.mkdir()) {
                File temp = new File(directory, "cache");
                // If "cache" exists as a file, mkdir fails and only a log line records it.
                if (!temp.exists() || temp.isFile()) {
                    if (!temp.mkdir()) {
                        SdkLogger.logDebug("创建cache目录失败");
                    }
                }
            } else {
                SdkLogger.logDebug("创建demo目录失败");
            }
        }
    }

    /**
     * 读取共用的用户信息。
     */
    public static UserInfo readUserInfo(Context context) {

        String oldFilePath = context.getFilesDir()
                + File.separator + "fish_user_info.properties";

        UserInfo userInfo = null;

        // Even the app-private file is read only when external storage is mounted. The private
        // file wins when it exists, and the shared USER.DAT is tried only when it does not. The
        // result is null when neither exists.
        if (isSdCardReady()) {
            File file = new File(oldFilePath);
            if (file.exists()) {
                UserInfoFile userInfoFile = UserInfoFile.open(oldFilePath);
                userInfo = userInfoFile.read(context);
            } else {
                SdkLogger.logDebug("新版公共用户数据");
                // 新版公共用户名文件
                String filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/USER.DAT";
                file = new File(filePath);
                if (file.exists()) {
                    UserInfoFile userInfoFile = UserInfoFile.open(filePath);
                    userInfo = userInfoFile.read(context);
                }
            }
        }

        return userInfo;

    }

    /**
     * Same lookup order as readUserInfo, but asks UserInfoFile for the entry of userName.
     */
    public static UserInfo readUserInfoFor(Context context, String userName) {

        String oldFilePath = context.getFilesDir()
                + File.separator + "fish_user_info.properties";

        UserInfo userInfo = null;

        if (isSdCardReady()) {
            File file = new File(oldFilePath);
            if (file.exists()) {
                UserInfoFile userInfoFile = UserInfoFile.open(oldFilePath);
                userInfo = userInfoFile.readFor(context, userName);
            } else {
                SdkLogger.logDebug("新版公共用户数据");
                // 新版公共用户名文件
                String filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/USER.DAT";
                file = new File(filePath);
                if (file.exists()) {
                    UserInfoFile userInfoFile = UserInfoFile.open(filePath);
                    userInfo = userInfoFile.readFor(context, userName);
                }
            }
        }

        return userInfo;

    }


    /**
     * Creates the parent directories and an empty file when they are missing, and prints any
     * error. The only return statement gives false, so the result carries no status.
     */
    private static boolean ensureFile(String fileName) {

        try {
            SdkLogger.logDebugTagged(TAG, "fileName =" + fileName);
            // Keeps everything up to and including the last "/", for example "/a/b/C.DAT" gives
            // "/a/b/".
            String sdPath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File file = new File(sdPath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            File file2 = new File(fileName);
            if (!file2.exists() && !file2.isFile()) {
                file2.createNewFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readUtmaData(Context context) {
        String dataStr = null;
        if (isSdCardReady()) {
            String filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/UTMA.DAT";
            File file = new File(filePath);
            // Unlike readInitData, a missing file or unready storage gives null here, not "".
            if (file.exists()) {
                dataStr = readFile(filePath);
            }
        }
        return dataStr;
    }

    public static void saveUtmaData(Context context, String data) {
        try {
            if (isSdCardReady()) {
                String filePath = Environment.getExternalStorageDirectory() + "/Android/data/FishGame/UTMA.DAT";
                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/FishGame/");
                if (dir.exists()) {
                    dir.mkdirs();
                }
                // writeFile goes through ensureFile, which creates missing parent directories. Its
                // boolean result is dropped, and any exception is swallowed by the empty catch.
                writeFile(data, filePath);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 判断SDCard是否可用
     *
     * @return
     */
    private static boolean isSdCardReady() {
        boolean isReady = false;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                isReady = true;
            } else {
                // Also logs the reason when storage is not mounted.
                SdkLogger.logDebugTagged(TAG, "SDCard无法正常使用...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }
}
