package com.bririrex.app.sdk.bz.phone.bs;

import android.Manifest;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.usermgr.ServerApiPre;
import com.bririrex.app.sdk.contast.UpdateContast;
import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.utils.VLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageMgrTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String root;

    @Before
    public void start() {
        // Mounted and granted before init, so paths are built on external storage and the
        // permission flag is true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLib.getInstance().init(app);
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Makes the parent folders, then writes that many zero bytes. A value of 0 gives an empty
     * file.
     */
    private static File write(String path, int bytes) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void startRebuildsPathsAndReadsConfig() throws IOException {
        // Images live under DCIM, while the old video root sits directly under the storage root.
        assertEquals(root + "/DCIM/ddpplugin/image/", StorageMgr.TRUNK_PATH_IMAGE);
        assertEquals(root + "/ddpplugin/video/", StorageMgr.TRUNK_PATH_VIDEO_OLD);
        // The cache root is this SDK's package folder inside another package's files folder.
        String cacheRoot = root + "/Android/data/com.huawei.smarthome/files/com.bririrex.app.sdk/";
        assertEquals(cacheRoot, StorageMgr.CACHE_PATH_ROOT);
        assertEquals(cacheRoot + "tmp/hicar/", StorageMgr.CACHE_HICAR_PATH);
        assertTrue(new File(VSingleFile.getFolder()).isDirectory());
        // No config.info exists yet, so the update server stays null.
        assertNull(UpdateContast.serverUpdatePre);

        // A config.info in the cache root is not read. Only the one in the app's files folder
        // counts.
        Files.write(new File(cacheRoot, "config.info").toPath(), Arrays.asList("server_update_pre=http://shared.test"));
        StorageMgr.initDirectoryUrl();
        assertNull(UpdateContast.serverUpdatePre);
        Files.write(new File(app.getFilesDir(), "config.info").toPath(), Arrays.asList(
                "server_update_pre=http://update.test", "server_api_pre_http=http://api.test",
                "server_mic_api_pre_https=https://mic.test", "server_api_pre_abroad=true"));
        // The file is read inside initDirectoryUrl, so it must be written before this call.
        StorageMgr.initDirectoryUrl();
        assertEquals("http://update.test", UpdateContast.serverUpdatePre);
        assertEquals("http://api.test", ServerApiPre.httpPre);
        assertEquals("https://mic.test", ServerApiPre.micHttpsPre);
        assertTrue(ServerApiPre.isAbroad);
        // A key the file leaves out gives false for a flag and null for a string.
        assertFalse(ServerApiPre.isInnerTest);
    }

    @Test
    public void unmountedStorageFallsBackToDataDirectory() {
        // Changed after init: isSDCardAvailable reads the current state, and the root falls back
        // to the data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageMgr.isSDCardAvailable());
        assertEquals(Environment.getDataDirectory().getAbsolutePath(), StorageMgr.getMaxAvailableRootPath());
    }

    @Test
    public void initMakesTreeMarkersVideoCacheAndLog() throws IOException {
        // CAMERA_LOG_FILE and DRIVE_DATA_FILE are folders.
        for (String dir : new String[] { StorageMgr.TRUNK_PATH_IMAGE, StorageMgr.TRUNK_PATH_VIDEO, StorageMgr.CAMERA_LOG_FILE,
                StorageMgr.DRIVE_DATA_FILE, StorageMgr.CACHE_TEMP_COMPRESS }) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        // Each of these cache folders holds a SHUN_ALBUM_TAG file.
        for (String dir : new String[] { StorageMgr.CACHE_PATH_ROOT + "thumb/", StorageMgr.CACHE_PATH_PB,
                StorageMgr.CACHE_TEMP_COMPRESS, StorageMgr.CACHE_HICAR_PATH }) {
            assertTrue(dir, new File(dir, StorageMgr.SHUN_ALBUM_TAG).isFile());
        }
        assertEquals(StorageMgr.CACHE_VIDEO_FILE, VPlayerConfig.tempCachePath);
        // A second init empties the video cache and remakes its folder.
        File old = write(StorageMgr.CACHE_VIDEO_FILE + "old.mp4", 10);
        AppLib.getInstance().phoneMgr.init();
        assertFalse(old.exists());
        assertTrue(new File(StorageMgr.CACHE_VIDEO_FILE).isDirectory());

        // Once init has run, lines also go to CACHE_PATH_LOG, in a file named after the package.
        VLog.i("StorageMgrTest", "to the file");
        String log = new String(Files.readAllBytes(new File(StorageMgr.CACHE_PATH_LOG, "com.bririrex.app.sdk.log").toPath()));
        assertTrue(log, log.contains("I/StorageMgrTest: to the file"));
    }

    @Test
    public void albumFoldersOfDevice() {
        // "AA:BB:CC:DD:A1:B2" keeps its last four hex digits, "a1b2", for each album folder.
        StorageMgr.createTrunkPathByDevice(new Device("AA:BB:CC:DD:A1:B2"));
        assertTrue(new File(StorageMgr.TRUNK_PATH_IMAGE + "image.ddpai.a1b2").isDirectory());
        assertTrue(new File(StorageMgr.TRUNK_PATH_VIDEO + "video.ddpai.a1b2").isDirectory());
        // A MAC without separators maps to the same "a1b2" thumb folder.
        assertTrue(new File(StorageMgr.getCachePath(new Device("aabbccdda1b2")), StorageMgr.SHUN_ALBUM_TAG).isFile());

        // A device with no MAC makes no "other" folder.
        StorageMgr.createTrunkPathByDevice(new Device(null));
        assertFalse(new File(StorageMgr.TRUNK_PATH_IMAGE + "image.ddpai.other").exists());
    }

    @Test
    public void pathLookUps() {
        Device device = new Device("00:11:22:33:AB:12");
        // Type 0 gives the image root and type 4 the video root. Paths end with a slash.
        assertEquals(StorageMgr.TRUNK_PATH_IMAGE + "image.ddpai.ab12/", StorageMgr.getTrunkPath(device, 0));
        assertEquals(StorageMgr.TRUNK_PATH_VIDEO + "video.ddpai.ab12/", StorageMgr.getTrunkPath(device, 4));
        // In getTrunkPathByName, type 1 gives the video root and a null name gives "other".
        assertEquals(StorageMgr.TRUNK_PATH_VIDEO + "video.ddpai.other/", StorageMgr.getTrunkPathByName(null, 1));
        // A null device gives null, not an "other" path.
        assertNull(StorageMgr.getTrunkPath(null, 2));
        String thumb = StorageMgr.getCachePath(device);
        assertTrue(thumb, thumb.endsWith("/thumb/ab12/"));
        // The thumb folder comes from the album name in the path. A path with no album gives the
        // no-device folder.
        assertEquals(thumb, StorageMgr.getThumbPathByFileLocalUrl(StorageMgr.getTrunkPath(device, 0) + "x.jpg"));
        assertEquals(StorageMgr.getCachePath(null), StorageMgr.getThumbPathByFileLocalUrl("x.jpg"));
        // Video thumbs go in a "cache" folder beside the video, and the short name "ab" is kept as
        // it is.
        assertEquals("/x/video.ddpai.ab/cache/", StorageMgr.getThumbVideoPathByFileLocalUrl("/x/video.ddpai.ab/v.mp4"));
    }

    @Test
    public void listsLocalMedia() throws IOException {
        StorageMgr.createTrunkPathByName("a1b2");
        String images = StorageMgr.getTrunkPathByName("a1b2", 0);
        // This album is made only by writing into it.
        String videos = StorageMgr.getTrunkPathByName("c3d4", 1);
        write(images + "1.jpg", 1);
        write(images + StorageMgr.SHUN_ALBUM_TAG, 0);
        write(StorageMgr.TRUNK_PATH_IMAGE + "loose.jpg", 1);
        write(videos + "2.mp4", 1);
        write(videos + "3.hwbk", 1);
        write(videos + "cache/2.jpg", 1);

        // Only files inside album folders are listed. The marker and loose files in the image root
        // are left out.
        assertEquals(Arrays.asList(new File(images + "1.jpg")), StorageMgr.getAllImages());
        // ".hwbk" files and files in the "cache" subfolder are not listed as videos.
        assertEquals(Arrays.asList(new File(videos + "2.mp4")), StorageMgr.getAllVideos());
        assertEquals(new HashSet<>(Arrays.asList("a1b2", "c3d4")), StorageMgr.getAlbumFolderNames());
        // Only names come back, not paths.
        assertEquals(Arrays.asList("2.jpg"), StorageMgr.getThumbVideoPaths());
    }

    @Test
    public void thumbFilesOfEachDevice() throws IOException {
        StorageMgr.createTrunkPathByName("a1b2");
        StorageMgr.createTrunkPathByName("c3d4");
        // Only the album name in these paths matters, so the folders before it need not exist.
        File one = write(StorageMgr.getThumbPathByFileLocalUrl("/x/image.ddpai.a1b2/1.jpg") + "1.jpg", 1);
        File two = write(StorageMgr.getThumbPathByFileLocalUrl("/x/image.ddpai.c3d4/2.jpg") + "2.jpg", 1);
        // A file lying directly in the thumb root is deleted by getThumbFiles, not listed.
        File loose = write(StorageMgr.CACHE_PATH_ROOT + "thumb/9_thumb.JPG", 1);

        assertEquals(new HashSet<>(Arrays.asList(one, two)), new HashSet<>(StorageMgr.getThumbFiles()));
        assertFalse(loose.exists());
    }

    @Test
    public void cacheSizeAndClear() throws IOException {
        StorageMgr storage = AppLib.getInstance().phoneMgr.storageMgr;
        // 300 + 200 bytes across two cache folders, nested folders summed, give 500.
        write(StorageMgr.CACHE_TEMP_CACHE + "a/b.bin", 300);
        write(StorageMgr.CACHE_VIDEO_FILE + "c.bin", 200);
        assertEquals(500, storage.getCacheSize());

        storage.clearCache();
        assertEquals(0, storage.getCacheSize());
        // clearCache remakes the single-file folder after emptying the temp cache.
        assertTrue(new File(VSingleFile.getFolder()).isDirectory());
    }

    @Test
    public void storageFigures() {
        // 1000 total blocks, 10 free and 10 available, each ShadowStatFs.BLOCK_SIZE bytes.
        ShadowStatFs.registerStats(StorageMgr.SDCARD_ROOT_PATH, 1000, 10, 10);
        StorageMgr storage = AppLib.getInstance().phoneMgr.storageMgr;
        // Exactly 10 available blocks reach the threshold, and one byte less does not.
        assertTrue(storage.isArriveDoorsill(10 * ShadowStatFs.BLOCK_SIZE));
        assertFalse(storage.isArriveDoorsill(10 * ShadowStatFs.BLOCK_SIZE - 1));
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, StorageMgr.getTotalExternalMemorySize());
        assertTrue(StorageMgr.getTotalMemorySize() > 0);

        // 512 bytes gives "0.50KB" and 1572864 (1.5 × 1048576) gives "1.50M". Exactly 1048576
        // stays "1024.00KB", and 2 << 40 gives "2.00T".
        assertEquals("0.50KB", StorageMgr.formatSize(512));
        assertEquals("1.50M", StorageMgr.formatSize(1572864));
        assertEquals("1024.00KB", StorageMgr.formatSize(1024 * 1024));
        assertEquals("2.00T", StorageMgr.formatSize(2L << 40));
        // -1 gives -1/1024, about -0.001, which rounds to "-0.00KB".
        assertEquals("-0.00KB", StorageMgr.formatSize(-1));
    }

    @Test
    public void defaultCoverSavedAsJpeg() throws IOException {
        String path = StorageMgr.copyDefaultCoverToDeviceFolder(null);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Bytes 0 and 1 read as little-endian 0xd8ff mean the file starts with FF D8, the JPEG
        // start marker.
        assertEquals(0xd8ff, (jpeg[1] & 0xff) << 8 | (jpeg[0] & 0xff));
        assertEquals(64, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void localeChangeRaisesAlbumFlagsOnce() {
        Locale before = Locale.getDefault();
        try {
            // init has already stored the current language under this key.
            assertEquals(before.getLanguage(), VParams.getParam("defalt_locale_tagstring", ""));
            StorageMgr.isChangeAlbum = false;
            // With the language unchanged, no flag is raised.
            StorageMgr.initSdcardRootPath();
            assertFalse(StorageMgr.isChangeAlbum);

            // The language changes, but with the permission flag false nothing is raised.
            Locale.setDefault(Locale.JAPANESE);
            HicarState.ispermissionsSuccess = false;
            StorageMgr.initSdcardRootPath();
            assertFalse(StorageMgr.isChangeAlbum);

            // With the permission, both flags rise and the new language is stored.
            HicarState.ispermissionsSuccess = true;
            StorageMgr.initSdcardRootPath();
            assertTrue(StorageMgr.isChangeAlbum && StorageMgr.changeAlbumNeedUpdate);
            assertEquals("ja", VParams.getParam("defalt_locale_tagstring", ""));
        } finally {
            // Restores the default locale so other tests see the original.
            Locale.setDefault(before);
        }
    }
}
