package com.bririrex.app.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.LocalResMgr;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileOptUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same start as the app: mounted, granted, then init.
        AppLib.getInstance().init(app);
    }

    private static File write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static long count(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void moveOldFolderToDCIM() throws IOException {
        // Files under both old roots, plus rows in both tables pointing at one of them.
        write(StorageMgr.TRUNK_PATH_IMAGE_OLD + "image.ddpai.a1b2/1.jpg", "img");
        write(StorageMgr.TRUNK_PATH_VIDEO_OLD + "video.ddpai.a1b2/2.mp4", "vid");
        SQLiteDatabase db = AppLib.getInstance().localResMgr.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("local_url", StorageMgr.TRUNK_PATH_IMAGE_OLD + "image.ddpai.a1b2/1.jpg");
        db.insert(LocalResMgr.TABLE_IMAGE, null, row);
        db.insert(LocalResMgr.TABLE_VIDEO, null, row);

        // Moves both old trees under the current roots, removes the old root and empties both
        // tables.
        FileOptUtils.moveOldFolderToDCIM();

        assertEquals("img", new String(Files.readAllBytes(new File(StorageMgr.TRUNK_PATH_IMAGE + "image.ddpai.a1b2/1.jpg").toPath())));
        assertTrue(new File(StorageMgr.TRUNK_PATH_VIDEO + "video.ddpai.a1b2/2.mp4").isFile());
        assertFalse(new File(StorageMgr.TRUNK_PATH_ROOT_OLD).exists());
        assertEquals(0, count(db, LocalResMgr.TABLE_IMAGE));
        assertEquals(0, count(db, LocalResMgr.TABLE_VIDEO));
    }

    @Test
    public void moveOldFolderWithoutOldRootKeepsTables() {
        SQLiteDatabase db = AppLib.getInstance().localResMgr.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("local_url", "/x/1.jpg");
        db.insert(LocalResMgr.TABLE_IMAGE, null, row);
        // With no old root, nothing moves and the rows stay.
        FileOptUtils.moveOldFolderToDCIM();
        assertEquals(1, count(db, LocalResMgr.TABLE_IMAGE));
    }

    @Test
    public void copyMoveRenameAndDelete() throws IOException {
        String base = app.getFilesDir() + "/ops/";
        write(base + "src/a.txt", "a");
        write(base + "src/sub/b.txt", "b");
        new File(base + "copy").mkdirs();
        new File(base + "moved").mkdirs();

        // Copies the tree into an existing folder. copySDFileTo given a folder returns false.
        assertTrue(FileOptUtils.copySDFilesTo(base + "src", base + "copy"));
        assertEquals("b", new String(Files.readAllBytes(new File(base + "copy/sub/b.txt").toPath())));
        assertFalse(FileOptUtils.copySDFileTo(base + "src", base + "x.txt"));
        // A missing destination folder returns false.
        assertFalse(FileOptUtils.copySDFilesTo(base + "src", base + "missing"));

        // The move leaves the source folder empty but present.
        assertTrue(FileOptUtils.moveSDFilesTo(base + "copy", base + "moved"));
        assertTrue(new File(base + "moved/sub/b.txt").isFile());
        assertArrayEquals(new String[0], new File(base + "copy").list());
        // A folder already named e.txt at the target keeps that file in the source, and the call
        // still returns true.
        new File(base + "moved/sub/e.txt").mkdirs();
        write(base + "copy/sub/e.txt", "e");
        assertTrue(FileOptUtils.moveSDFilesTo(base + "copy", base + "moved"));
        assertTrue(new File(base + "copy/sub/e.txt").isFile());
        assertTrue(FileOptUtils.renameSDFile(base + "moved/a.txt", base + "moved/c.txt"));
        assertTrue(FileOptUtils.moveDataFileTo(base + "moved/c.txt", base + "d.txt"));
        assertFalse(new File(base + "moved/c.txt").exists());
        // A missing source returns false.
        assertFalse(FileOptUtils.moveDataFileTo(base + "none.txt", base + "e.txt"));

        // Lists only the folders at the first level, not files.
        assertEquals(Collections.singletonList(new File(base + "moved/sub")), FileOptUtils.getAllFodler(base + "moved"));
        // delFile leaves a non-empty folder. delSDDir removes the tree and returns false for a
        // plain file.
        assertFalse(FileOptUtils.delFile(new File(base + "moved")));
        assertTrue(FileOptUtils.delSDDir(base + "moved"));
        assertFalse(new File(base + "moved").exists());
        assertFalse(FileOptUtils.delSDDir(base + "d.txt"));
    }

    @Test
    public void deletesByMediaThroughDeleteRequest() throws IOException {
        // Registers the media provider so that paths can be looked up as MediaStore rows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBaseFile image = new VBaseFile();
        image.setLocalUrl(write(StorageMgr.TRUNK_PATH_IMAGE + "image.ddpai.a1b2/1.jpg", "i").getPath());
        VBaseFile video = new VBaseFile();
        video.setLocalUrl(write(StorageMgr.TRUNK_PATH_VIDEO + "video.ddpai.a1b2/2.mp4", "v").getPath());
        VBaseFile gone = new VBaseFile();
        // A file that does not exist is skipped.
        gone.setLocalUrl(StorageMgr.TRUNK_PATH_IMAGE + "3.jpg");

        assertTrue(FileOptUtils.deleletFilesByMedia(activity, FileOptUtils.REQUESTCODE, Arrays.asList(image, video, gone)));

        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(FileOptUtils.REQUESTCODE, request.requestCode);
        ClipData uris = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent().getClipData();
        // Two found files give two URIs, with the video before the image despite the list order.
        assertEquals(2, uris.getItemCount());
        assertTrue(uris.getItemAt(0).getUri().toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
        assertTrue(uris.getItemAt(1).getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void noIndexedMediaMakesNoDeleteRequest() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/none/1.jpg", "/none/notes.txt"));
        // Neither path is in MediaStore, so the call returns false and sends no request.
        assertFalse(FileOptUtils.deleletPathsByMedia(activity, 7, paths));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void backupFilesAndStorageLegacy() {
        // Only a lowercase ".hwbk" ending counts, and an empty path is not a backup.
        assertTrue(FileOptUtils.isBackupFile("/x/1.hwbk"));
        assertFalse(FileOptUtils.isBackupFile("/x/1.HWBK"));
        assertFalse(FileOptUtils.isBackupFile("/x/1.mp4"));
        assertFalse(FileOptUtils.isBackupFile(""));
        assertTrue(FileOptUtils.isAndroidQAndStorageLegacy());
    }
}
