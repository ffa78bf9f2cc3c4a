/*
 * Builds and creates the app's folder layout on external storage, or on the data directory when no
 * card is usable, and answers path, listing and size queries against it. All path fields are
 * static. Each has a default at class load, and initDirectoryUrl rebuilds every one of them from
 * the chosen root and the app model name. init then creates the folders from whatever values the
 * fields hold, so initDirectoryUrl must run first for its layout to be the one created. Per-device
 * album folders come from swapping a short device id into the TRUNK_SON_* templates, and the
 * listing methods find albums by the template prefix. initDirectoryUrl also loads config.info into
 * the update and server API settings.
 */
package com.bririrex.app.sdk.bz.phone.bs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.model.VSDCardInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApiPre;
import com.bririrex.app.sdk.contast.UpdateContast;
import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileOptUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Only init, destroy, isArriveDoorsill, getCacheSize, clearCache and cacheVideoFolder need an
 * instance. Everything else is static and reads the shared path fields, so results change after
 * initDirectoryUrl rewrites them.
 */
public class StorageMgr extends AbsMgr {
    private static final String    TAG                        = "StorageMgr";
    /**
     * Overwritten by every constructor call, so the last StorageMgr built sets the shared value.
     */
    private static Context         context;
    // all system
    public static String           SDCARD_ROOT_PATH           = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String     OTHER                      = "other";
    /**
     * The platform media scanner skips a folder that holds a file with this name. The listing
     * methods filter this name out so the marker never counts as media.
     */
    public static final String     SHUN_ALBUM_TAG             = ".nomedia";

    // compress
    private static final String    NAME_COMPRESS              = "compress/";
    // cache
    private static final String    NAME_CACHE                 = "cache/";
    /**
     * Thumb subfolder used when no device or album id can be found.
     */
    private static final String    NAME_OTHER                 = "other/";

    /**
     * Before initDirectoryUrl runs, ROOT and ROOT_OLD are the same. Afterwards ROOT moves under
     * DCIM while the _OLD fields keep the root-level ddpplugin location.
     */
    public static String           TRUNK_PATH_ROOT            = SDCARD_ROOT_PATH + "/ddpplugin/";
    public static String           TRUNK_PATH_ROOT_OLD        = SDCARD_ROOT_PATH + "/ddpplugin/";
    public static String           TRUNK_PATH_IMAGE           = TRUNK_PATH_ROOT + "image/";
    public static String           TRUNK_PATH_IMAGE_OLD       = TRUNK_PATH_ROOT_OLD + "image/";
    public static String           TRUNK_PATH_VIDEO           = TRUNK_PATH_ROOT + "video/";
    public static String           TRUNK_PATH_VIDEO_OLD       = TRUNK_PATH_ROOT_OLD + "video/";
    // 安装目录
    public static String           SDCARD_INSTALL_PATH        = "/Android/data/com.cam.ddpplugin";

    /**
     * initDirectoryUrl moves this under the SMARTHOME folder plus the app model name, and
     * CAMERA_LOG_FILE, PB, TEMP, THUMB and the temp subfolders all follow it.
     */
    public static String           CACHE_PATH_ROOT            = SDCARD_ROOT_PATH + SDCARD_INSTALL_PATH + "/";
    public static String           SMARTHOME                  = "/Android/data/com.huawei.smarthome/files";
    public static String           CACHE_PATH_LOG             = SDCARD_ROOT_PATH + SMARTHOME + "/Log/";
    public static String           CACHE_PATH_PB              = CACHE_PATH_ROOT + "pb/";
    /**
     * Private, so callers reach thumbs only through getCachePath, getThumbPathByFileLocalUrl and
     * getThumbFiles.
     */
    private static String          CACHE_PATH_THUMB           = CACHE_PATH_ROOT + "thumb/";
    public static String           CACHE_PATH_TEMP            = CACHE_PATH_ROOT + "tmp/";
    // 相册的子名字 例如: image.ddpai.0000/: 0000为相册的名字
    public static String           TRUNK_SON_IMAGE_NAME       = "image.ddpai." + OTHER + "/";
    /**
     * Album templates: replace(OTHER, id) swaps the trailing "other" for a device id. For example,
     * id "cam1" turns the video template into one ending in ".cam1/". The listing methods use the
     * text before the last dot as the album prefix.
     */
    public static String           TRUNK_SON_VIDEO_NAME       = "video.ddpai." + OTHER + "/";
    // 相册的标签
    public static int              userAlbum                  = 0;

    /**
     * Set together with changeAlbumNeedUpdate by initSdcardRootPath when the stored locale
     * language differs from the current one.
     */
    public static boolean          isChangeAlbum              = false;

    /* 修改了相册是否更新云相册 */
    public static boolean          changeAlbumNeedUpdate      = false;

    public static boolean          isLocalResScamEnd          = false;

    // 存放临时文件的目录
    public static String           CACHE_TEMP_CACHE           = CACHE_PATH_TEMP + NAME_CACHE;
    public static String           CACHE_TEMP_COMPRESS        = CACHE_PATH_TEMP + NAME_COMPRESS;

    /**
     * The default has no trailing slash. cacheVideoFolder replaces it with CACHE_TEMP_CACHE +
     * "video/".
     */
    public static String           CACHE_VIDEO_FILE           = CACHE_TEMP_CACHE + "video";

    // 车联动临时存放目录
    public static String           CACHE_HICAR_PATH           = CACHE_PATH_TEMP + "hicar";
    // 数据采集文件夹存放目录
    public static String           DRIVE_DATA_FILE            = CACHE_PATH_ROOT + "drivedata/";
    // 相机日志存放目录
    public static String           CAMERA_LOG_FILE            = CACHE_PATH_ROOT + "log/";

    /**
     * Null until init runs, so isArriveDoorsill needs init to have run first.
     */
    private VSDCardInfo            currCardInfo;

    /**
     * The peer argument is not stored. Only the context is kept, in the static field.
     */
    public StorageMgr(PhoneMgr peer, Context context) {
        StorageMgr.context = context;
    }

    @Override
    public void init() {
        // Folders are created before the card info object.
        initDirectoryStructure();
        currCardInfo = new VSDCardInfo();
    }

    @Override
    public void destroy() {
    }

    /**
     * Rebuilds every static path from the current storage root. The order matters because each
     * path is built from the one assigned before it: root, then trunk paths, then cache root, then
     * the folders under it.
     */
    public static void initDirectoryUrl() {
        // Uses external storage when CommonUtil reports a card, otherwise the internal data
        // directory.
        StorageMgr.SDCARD_ROOT_PATH = getMaxAvailableRootPath();
        // 图片视频存放到公有目录 dcim
        StorageMgr.TRUNK_PATH_ROOT = StorageMgr.SDCARD_ROOT_PATH +"/"+ Environment.DIRECTORY_DCIM +"/ddpplugin/";
        StorageMgr.TRUNK_PATH_ROOT_OLD = StorageMgr.SDCARD_ROOT_PATH + "/ddpplugin/";
        StorageMgr.TRUNK_PATH_IMAGE = StorageMgr.TRUNK_PATH_ROOT + "image/";
        StorageMgr.TRUNK_PATH_IMAGE_OLD = StorageMgr.TRUNK_PATH_ROOT_OLD + "image/";
        StorageMgr.TRUNK_PATH_VIDEO = StorageMgr.TRUNK_PATH_ROOT + "video/";
        StorageMgr.TRUNK_PATH_VIDEO_OLD = StorageMgr.TRUNK_PATH_ROOT_OLD + "video/";
        StorageMgr.CACHE_PATH_LOG = StorageMgr.SDCARD_ROOT_PATH + SMARTHOME + "/Log/";
        String packageName = AppLib.getInstance().appModel;
        // The cache root includes appModel, so different app models keep separate cache trees
        // under the same SMARTHOME folder.
        StorageMgr.CACHE_PATH_ROOT = StorageMgr.SDCARD_ROOT_PATH + SMARTHOME + "/" + packageName + "/";
        StorageMgr.CAMERA_LOG_FILE = StorageMgr.CACHE_PATH_ROOT + "log/";
        StorageMgr.CACHE_PATH_PB = StorageMgr.CACHE_PATH_ROOT + "pb/";
        StorageMgr.CACHE_PATH_TEMP = StorageMgr.CACHE_PATH_ROOT + "tmp/";
        StorageMgr.CACHE_PATH_THUMB = StorageMgr.CACHE_PATH_ROOT + "thumb/";
        StorageMgr.CACHE_TEMP_CACHE = StorageMgr.CACHE_PATH_TEMP + NAME_CACHE;
        StorageMgr.CACHE_TEMP_COMPRESS = StorageMgr.CACHE_PATH_TEMP + NAME_COMPRESS;
        CACHE_HICAR_PATH = CACHE_PATH_TEMP + "hicar/";
        DRIVE_DATA_FILE = CACHE_PATH_ROOT + "drivedata/";
        // The log file name follows the same appModel value used for the cache folder.
        VLog.setLogName(packageName);

        // The config file is read from the app's private files folder, which other apps cannot
        // write, unlike the shared CACHE_PATH_ROOT.
        initLocalConfigFile();

        // This runs after the paths are rebuilt, so VSingleFile checks its folder against the new
        // layout.
        VSingleFile.checkFolder();
    }

    /**
     * Creates every folder in the current layout, marks the cache folders with .nomedia, then
     * resets the player video cache. The folders must exist before the marker files are written,
     * because createNewFile needs an existing parent.
     */
    private void initDirectoryStructure() {

        // Only updates the locale-change flags. It does not change any path.
        initSdcardRootPath();

        FileUtils.createIfNoExists(TRUNK_PATH_ROOT);
        FileUtils.createIfNoExists(TRUNK_PATH_IMAGE);
        FileUtils.createIfNoExists(TRUNK_PATH_VIDEO);

        FileUtils.createIfNoExists(CACHE_PATH_ROOT);
        FileUtils.createIfNoExists(CACHE_PATH_LOG);
        FileUtils.createIfNoExists(CAMERA_LOG_FILE);
        FileUtils.createIfNoExists(CACHE_PATH_PB);
        FileUtils.createIfNoExists(CACHE_PATH_TEMP);
        FileUtils.createIfNoExists(CACHE_PATH_THUMB);
        FileUtils.createIfNoExists(CACHE_HICAR_PATH);
        FileUtils.createIfNoExists(DRIVE_DATA_FILE);
        FileUtils.createIfNoExists(CACHE_TEMP_CACHE);
        FileUtils.createIfNoExists(CACHE_TEMP_COMPRESS);
        // Logging switches to the log folder only after that folder has been created.
        VLog.udateStoragePath(CACHE_PATH_LOG);
        createNomedia();
        cacheVideoFolder();

    }

    /**
     * A null device is ignored. Otherwise folders are created under the device's short id from
     * VAlbum.
     */
    public static void createTrunkPathByDevice(Device device) {
        if (device == null) return;

        createTrunkPathByName(VAlbum.ShortMac(device));
    }

    /**
     * Creates the image album, the video album and the thumb folder for one id, and puts a
     * .nomedia file in the thumb folder. Null, or the literal "other", does nothing, so the
     * fallback album is never created here even though getTrunkPathByName can return its path.
     */
    public static void createTrunkPathByName(String pathName) {
        if (pathName == null || pathName.equals(OTHER)) return;
        try {
            FileUtils.createIfNoExists(TRUNK_PATH_IMAGE + TRUNK_SON_IMAGE_NAME.replace(OTHER, pathName));
            FileUtils.createIfNoExists(TRUNK_PATH_VIDEO + TRUNK_SON_VIDEO_NAME.replace(OTHER, pathName));
            FileUtils.createIfNoExists(CACHE_PATH_THUMB + pathName + "/");

            File nomedia = new File(CACHE_PATH_THUMB + pathName + "/" + SHUN_ALBUM_TAG);
            if (!nomedia.exists()) {
                new File(CACHE_PATH_THUMB + pathName + "/", SHUN_ALBUM_TAG).createNewFile();
            } else {
                // A directory named .nomedia does not hide the folder from the scanner, so it is
                // deleted and a plain file is created in its place.
                if (nomedia.isDirectory()) {
                    nomedia.delete();
                    new File(CACHE_PATH_THUMB + pathName + "/", SHUN_ALBUM_TAG).createNewFile();
                }
            }

        } catch (Exception e) {}

    }

    /**
     * Applies the same marker rule to the thumb, pb, compress and hicar folders. All four share
     * one try, so an exception on one skips the ones after it and is only logged.
     */
    private void createNomedia() {
        try {
            File cacheThumb = new File(CACHE_PATH_THUMB + SHUN_ALBUM_TAG);
            if (!cacheThumb.exists()) {
                new File(CACHE_PATH_THUMB, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (cacheThumb.isDirectory()) {
                    cacheThumb.delete();
                    new File(CACHE_PATH_THUMB, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File cachePb = new File(CACHE_PATH_PB + SHUN_ALBUM_TAG);
            if (!cachePb.exists()) {
                new File(CACHE_PATH_PB, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (cachePb.isDirectory()) {
                    cachePb.delete();
                    new File(CACHE_PATH_PB, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File cacheCmp = new File(CACHE_TEMP_COMPRESS + SHUN_ALBUM_TAG);
            if (!cacheCmp.exists()) {
                new File(CACHE_TEMP_COMPRESS, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (cacheCmp.isDirectory()) {
                    cacheCmp.delete();
                    new File(CACHE_TEMP_COMPRESS, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File cacheHicar = new File(CACHE_HICAR_PATH + SHUN_ALBUM_TAG);
            if (!cacheHicar.exists()) {
                new File(CACHE_HICAR_PATH, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (cacheHicar.isDirectory()) {
                    cacheHicar.delete();
                    new File(CACHE_HICAR_PATH, SHUN_ALBUM_TAG).createNewFile();
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    /**
     * Returns the cache subfolder beside the given file. For example, "/a/b/c.mp4" gives
     * "/a/b/cache/". A string with no "/" makes lastIndexOf return -1, and substring then throws.
     */
    public static String getThumbVideoPathByFileLocalUrl(String localUrl) {
        return localUrl.substring(0, localUrl.lastIndexOf("/")) + "/cache/";
    }

    /**
     * A null device maps to the "other" album. Otherwise the album is named by the device's short
     * id.
     */
    public static String getTrunkPath(Device device, int type /* 0:image 1:video */) {
        if (device == null) {
            return getTrunkPathByName(OTHER, type);
        }

        return getTrunkPathByName(VAlbum.ShortMac(device), type);
    }

    /**
     * Types 3 and 4 return the same paths as 0 (image) and 1 (video). Any other type, 2 included,
     * returns null. A null name falls back to "other".
     */
    public static String getTrunkPathByName(String name, int type /* 0:image 1:video */) {
        if (name == null) {
            name = OTHER;
        }
        if (type == 0) {
            return TRUNK_PATH_IMAGE + TRUNK_SON_IMAGE_NAME.replace(OTHER, name);
        } else if (type == 1) {
            return TRUNK_PATH_VIDEO + TRUNK_SON_VIDEO_NAME.replace(OTHER, name);
        } else if (type == 3) {
            return TRUNK_PATH_IMAGE + TRUNK_SON_IMAGE_NAME.replace(OTHER, name);
        } else if (type == 4) {
            return TRUNK_PATH_VIDEO + TRUNK_SON_VIDEO_NAME.replace(OTHER, name);
        } else {
            return null;
        }
    }

    /**
     * Thumb folder per device, or thumb/other/ when the device is null.
     */
    public static String getCachePath(Device device) {
        if (device != null) {
            return CACHE_PATH_THUMB + VAlbum.ShortMac(device) + "/";
        }
        return CACHE_PATH_THUMB + NAME_OTHER;
    }

    /**
     * Finds the thumb folder from the album folder in a file path. For example,
     * "/x/image.p.cd12/f.jpg" splits with "image.p.cd12" second to last, and the text after its
     * last dot gives thumb/cd12/. Paths with at most two segments, or whose parent name has no
     * dot, go to thumb/other/.
     */
    public static String getThumbPathByFileLocalUrl(String localUrl) {

        if (localUrl == null)
            return CACHE_PATH_THUMB + NAME_OTHER;

        String[] list = localUrl.split("/");
        if (list.length > 2) {
            String sdlabel = list[list.length - 2];

            if (sdlabel != null && sdlabel.contains(".")) {

                return CACHE_PATH_THUMB + sdlabel.substring(sdlabel.lastIndexOf(".") + 1) + "/";
            }
        }

        return CACHE_PATH_THUMB + NAME_OTHER;
    }

    /**
     * Has a side effect: loose files at the thumb root that end in _thumb.JPG are deleted while
     * the list is built. Only files one level down are returned, and deeper folders are not
     * walked.
     */
    public static List<File> getThumbFiles() {

        List<File> files = new ArrayList<File>();
        File file = new File(StorageMgr.CACHE_PATH_THUMB);

        // listFiles returns null when the thumb root is missing or is not a directory, so an empty
        // list is returned.
        File[] thumbFiles = file.listFiles();
        if (thumbFiles == null || thumbFiles.length == 0) return files;
        for (File f : thumbFiles) {

            // Loose files ending in _thumb.JPG at the thumb root are deleted. The files of each
            // subfolder are added, the .nomedia marker left out.
            if (f.isFile()) {
                if (f.getName().endsWith("_thumb.JPG")) {
                    f.delete();
                }
                continue;
            }
            File[] list = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fn) {
                    return !fn.equals(SHUN_ALBUM_TAG);
                }
            });
            if (list == null) continue;
            for (File item : list) {
                if (item.isFile()) {
                    files.add(item);
                }
            }
        }
        return files;
    }

    /**
     * Returns bare file names, not paths, from the cache subfolder of every video album. Names
     * from different albums can repeat in the list.
     */
    public static List<String> getThumbVideoPaths() {
        List<String> thumbFiles = new ArrayList<String>();
        File file = new File(TRUNK_PATH_VIDEO);
        File[] files = file.listFiles();

        if (files != null) {
            // The prefix is the template up to and including its last dot, so every album folder
            // starts with it.
            String binder_mac_format = StorageMgr.TRUNK_SON_VIDEO_NAME.substring(0, StorageMgr.TRUNK_SON_VIDEO_NAME.lastIndexOf(".")
                    + 1);

            for (File f : files) {
                // The name must be longer than the prefix, so an album with an empty id is
                // skipped, as is any other folder.
                if (f.getName().length() <= binder_mac_format.length() || !f.getName().startsWith(binder_mac_format)) {
                    continue;
                }

                String[] list = new File(f.getAbsolutePath() + "/cache/").list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String fn) {
                        if (fn.equals(SHUN_ALBUM_TAG)) {
                            return false;
                        }
                        return true;
                    }

                });
                if (list == null) continue;
                for (String item : list) {
                    thumbFiles.add(item);
                }
            }
        }
        return thumbFiles;
    }

    /**
     * Collects album ids from both the video and the image trees. The set merges an id that has
     * both an image and a video album.
     */
    public static HashSet<String> getAlbumFolderNames() {
        HashSet<String> albumNames = new HashSet<String>();
        File[] files;
        File file = new File(TRUNK_PATH_VIDEO);
        files = file.listFiles();
        if (files != null) {
            String binder_mac_format = TRUNK_SON_VIDEO_NAME.substring(0, TRUNK_SON_VIDEO_NAME.lastIndexOf(".") + 1);
            for (File f : files) {
                String name = f.getName();
                if (name.length() <= binder_mac_format.length() || !name.startsWith(binder_mac_format)) {
                    continue;
                }
                // Only the text after the last dot is kept, so an id that itself holds a dot
                // yields just its last part.
                String subName = name.substring(name.lastIndexOf(".") + 1);
                albumNames.add(subName);
            }
        }

        file = new File(TRUNK_PATH_IMAGE);
        files = file.listFiles();
        // If the image tree is unreadable, the video ids gathered so far are still returned.
        if (files == null) return albumNames;
        String binder_mac_format = TRUNK_SON_IMAGE_NAME.substring(0, TRUNK_SON_IMAGE_NAME.lastIndexOf(".") + 1);
        for (File f : files) {
            String name = f.getName();
            if (name.length() <= binder_mac_format.length() || !name.startsWith(binder_mac_format)) {
                continue;
            }
            String subName = name.substring(name.lastIndexOf(".") + 1);
            albumNames.add(subName);
        }
        return albumNames;
    }

    /**
     * Returns the direct files of every video album, leaving out the .nomedia marker and the names
     * that FileOptUtils.isBackupFile matches. Subfolders such as cache/ are not entered.
     */
    public static List<File> getAllVideos() {
        ArrayList<File> videos = new ArrayList<File>();
        File file;
        File[] files;

        file = new File(TRUNK_PATH_VIDEO);
        files = file.listFiles();

        if (files != null) {
            String binder_mac_format = TRUNK_SON_VIDEO_NAME.substring(0, TRUNK_SON_VIDEO_NAME.lastIndexOf(".") + 1);
            for (File f : files) {
                String name = f.getName();
                if (name.length() <= binder_mac_format.length() || !name.startsWith(binder_mac_format)) {
                    continue;
                }
                File[] list = f.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String fn) {
                        if (fn.equals(SHUN_ALBUM_TAG)) {
                            return false;
                        }
                        return true;
                    }

                });
                if (list == null) continue;
                for (File item : list) {
                    if (item.isFile() && !FileOptUtils.isBackupFile(item.getName())) {
                        videos.add(item);
                    }
                }
            }
        }
        return videos;
    }

    /**
     * Same walk as getAllVideos over the image tree, but without the backup-file filter.
     */
    public static List<File> getAllImages() {
        ArrayList<File> images = new ArrayList<File>();
        File file;
        File[] files;

        file = new File(TRUNK_PATH_IMAGE);
        files = file.listFiles();
        if (files != null) {
            String binder_mac_format = TRUNK_SON_IMAGE_NAME.substring(0, TRUNK_SON_IMAGE_NAME.lastIndexOf(".") + 1);
            for (File f : files) {
                String name = f.getName();
                if (name.length() <= binder_mac_format.length() || !name.startsWith(binder_mac_format)) {
                    continue;
                }
                File[] list = f.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String fn) {
                        if (fn.equals(SHUN_ALBUM_TAG)) {
                            return false;
                        }
                        return true;
                    }

                });
                if (list == null) continue;
                for (File item : list) {
                    if (item.isFile()) {
                        images.add(item);
                    }
                }
            }
        }

        return images;
    }

    /**
     * Falls back to the internal data directory when CommonUtil reports no usable card.
     */
    public static String getMaxAvailableRootPath() {
        if (!CommonUtil.sdCardIsAvailable()) return Environment.getDataDirectory().getAbsolutePath();
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 判断当前可用容量是否到达系统设置的门限值
     * 
     * @param memory
     * @return
     */
    public boolean isArriveDoorsill(long memory) {
        // Delegates to the card info created in init.
        return currCardInfo.isArriveDoorsill(memory);
    }

    /**
     * 获取临时根目录的大小
     * 
     * @return
     */
    public long getCacheSize() {
        // The size covers the whole temp cache tree, including the player video folder inside it.
        File f = new File(CACHE_TEMP_CACHE);
        return FileUtils.getFileSize(f);
    }

    /**
     * 删除临时目录
     */
    public void clearCache() {
        // Deletes the whole temp cache tree. mkdirs recreates only CACHE_TEMP_CACHE itself, so the
        // video subfolder made by cacheVideoFolder is not recreated here.
        FileUtils.DeleteFolder(CACHE_TEMP_CACHE, null);
        // force create the cache
        new File(CACHE_TEMP_CACHE).mkdirs();

        VSingleFile.checkFolder();
    }

    /** 保持默认设备图片 */
    public static String copyDefaultCoverToDeviceFolder(Device dev) {
        // The target is a fixed file name at the image trunk root, whatever device is passed. The
        // path is returned even when nothing was written.
        String localFile = StorageMgr.TRUNK_PATH_IMAGE + "default_share_camear_icon.jpg";
        VLog.v(TAG, "before localFile:" + localFile);
        FileOutputStream outputStream = null;
        Bitmap bitmap = null;
        InputStream inStream = null;
        try {
            // Reads a PNG asset, decodes it to a Bitmap and later writes it out as a JPEG.
            inStream = AppLib.getInstance().appContext.getAssets().open("default_share_camear_icon.png");
            BufferedInputStream in = new BufferedInputStream(inStream);
            // The output file is opened before decoding, so if opening fails, outputStream stays
            // null and no write is attempted.
            outputStream = new FileOutputStream(localFile);
            bitmap = BitmapFactory.decodeStream(in);
            IoUtils.closeSilently(in);
        } catch (FileNotFoundException e) {
            VLog.e(TAG, e);
        } catch (IOException e) {
            VLog.e(TAG, e);
        } finally {
            IoUtils.closeSilently(inStream);
        }
        if (outputStream != null) {
            // Re-encodes the image as JPEG at quality 50. The flag is only logged.
            boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            VLog.d("", "localFile:" + localFile + " flag:" + flag);
            IoUtils.closeSilently(outputStream);
        }
        return localFile;
    }

    /** 判断sd卡是否可读写 */
    public static boolean isSDCardAvailable() {
        return CommonUtil.sdCardIsAvailable();
    }

    /**
     * Reads server and update settings from config.info in the app files folder. If the file is
     * missing or fails to load, the values stay null or false and are still passed on.
     */
    private static void initLocalConfigFile() {
        InputStream inputStream = null;
        Properties properties = null;
        String server_api_pre_http = null;
        String server_api_pre_https = null;
        String server_api_pre_port_http = null;
        String server_api_pre_port_https = null;
        String server_api_pre_http_mic = null;
        String server_api_pre_https_mic = null;
        String server_api_pre_share = null;
        String server_api_pre_shopping = null;
        String server_update_pre = null;
        boolean isAbroad = false;
        boolean isInnerTest = false;

        try {
            String configPath = AppLib.getInstance().appContext.getFilesDir() + "/config.info";
            File configFile = new File(configPath);
            if (configFile.exists() && configFile.isFile()) {
                inputStream = new FileInputStream(configFile);
                properties = new Properties();

                // Each key that is absent gives null for its setting.
                properties.load(inputStream);
                // 更新服务器开关
                server_update_pre = properties.getProperty("server_update_pre");
                // api服务器开关
                server_api_pre_http = properties.getProperty("server_api_pre_http");
                server_api_pre_https = properties.getProperty("server_api_pre_https");
                server_api_pre_http_mic = properties.getProperty("server_mic_api_pre_http");
                server_api_pre_https_mic = properties.getProperty("server_mic_api_pre_https");
                server_api_pre_port_http = properties.getProperty("server_api_pre_port_http");
                server_api_pre_port_https = properties.getProperty("server_api_pre_port_https");
                server_api_pre_share = properties.getProperty("server_api_share_http");
                server_api_pre_shopping = properties.getProperty("server_api_shopping_http");
                // Only the exact lowercase text "true" turns the flag on. A missing key becomes
                // "null", which gives false.
                isAbroad = ("true".equals(properties.getProperty("server_api_pre_abroad") + ""));
                isInnerTest = ("true".equals(properties.getProperty("server_api_4g_innertest") + ""));
            }
        } catch (Exception e) {
            VLog.e("GlobalConfig.initLocalConfigFile", e);
        } finally {
            // The finally block makes both init calls run on every path, including after an
            // exception, so the settings are always initialised once this method returns.
            IoUtils.closeSilently(inputStream);
            UpdateContast.init(server_update_pre);
            ServerApiPre.init(server_api_pre_http, server_api_pre_https, server_api_pre_port_http, server_api_pre_port_https, server_api_pre_http_mic, server_api_pre_https_mic,
                    server_api_pre_share, server_api_pre_shopping, isAbroad, isInnerTest);
        }
    }

    /**
     * Picks the unit by how often size/1024 can still be divided while above 1024, at most four
     * levels. For example, 5,000,000 bytes gives 4882, then 4, so unit 2 and "4.77M". Exactly
     * 1,048,576 bytes gives 1024, which is not above 1024, so the result is "1024.00KB". Sizes
     * under 1 KB show as fractional KB, so 500 bytes gives "0.49KB".
     */
    public static String formatSize(long size) {

        String value = "0.00";
        DecimalFormat format = new DecimalFormat("0.00");
        int unit = 1;
        long tempSize = size / 1024;
        while (tempSize > 1024 && unit < 4) {
            tempSize = tempSize / 1024;
            unit++;
        }

        switch (unit) {
            case 1:
                value = format.format(((float) size / 1024));
                value += "KB";
                break;
            case 2:
                value = format.format(((float) size / (1024 * 1024)));
                value += "M";
                break;
            case 3:
                value = format.format(((float) size / (1024 * 1024 * 1024)));
                value += "GB";
                break;
            case 4:
                // The L suffix makes the 1024^4 divisor a long, since it does not fit in an int.
                value = format.format(((float) size / (1024 * 1024 * 1024 * 1024L)));
                value += "T";
                break;
        }
        return value;
    }

    // SD卡总量
    public static long getTotalExternalMemorySize() {
        if (isSDCardAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return -1;
    }

    // 手机内容总量
    public static long getTotalMemorySize() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 2048);
            firstLine = br.readLine();
            if (firstLine == null) {
                firstLine = "";
            }

            firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            br.close();
            totalRam = Integer.parseInt(firstLine.replaceAll("\\D+", ""));

        } catch (Exception e) {
            VLog.e(TAG, e);
            return 0L;
        }
        // The long literal makes the multiply run in long, so large kB counts do not overflow int.
        return totalRam * 1024L;
    }

    public static String getTotalMemory() {
        return formatSize(getTotalMemorySize());
    }

    public static String getTotalExternalMemory() {
        return formatSize(getTotalExternalMemorySize());
    }

    /**
     * Runs on each init. It empties the player's temp video folder, recreates it and points
     * VPlayerConfig at it. Any cached video left from before is lost.
     */
    public void cacheVideoFolder() {
        CACHE_VIDEO_FILE = CACHE_TEMP_CACHE + "video/";
        FileUtils.DeleteFolder(CACHE_VIDEO_FILE, null);
        FileUtils.createIfNoExists(CACHE_VIDEO_FILE);

        VPlayerConfig.updateTemPath(CACHE_VIDEO_FILE);
        VPlayerConfig.setTempCachePath(CACHE_VIDEO_FILE);
    }

    /**
     * Compares the current locale language with the one saved in VParams and raises both
     * album-change flags when they differ, then saves the new language. Before the first save, the
     * stored value is "", so the first run with permission also raises the flags. Without
     * HicarState permission, nothing is compared or saved.
     */
    public static void initSdcardRootPath() {
        String language = Locale.getDefault().getLanguage();
        String sdLanguage = (String) VParams.getParam("defalt_locale_tagstring", "");
        VLog.i(TAG, "initSdcardRootPath:" + Locale.getDefault() + " Language:" + sdLanguage + " sdcard:" + HicarState.ispermissionsSuccess);
        if (!HicarState.ispermissionsSuccess) {
            return;
        }
        if (!language.equals(sdLanguage)) {
            isChangeAlbum = true;
            changeAlbumNeedUpdate = true;
            VParams.putParam("defalt_locale_tagstring", language);
        }
    }
}
