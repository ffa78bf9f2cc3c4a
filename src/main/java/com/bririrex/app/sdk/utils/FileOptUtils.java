/*
 * Copies, moves, renames and deletes files and directory trees with java.io, moves an old storage
 * root into the current image and video folders, and asks MediaStore to delete media on newer
 * Android. Moving is built on copying: moveFilesTo walks a tree and calls moveFileTo for each
 * file, which calls copyFileTo and then delFile. moveOldFolderToDCIM drives this walk for the
 * image and video trees, and removes the old folders only when no subfolder is left behind.
 * deleletPathsByMedia sorts paths by MIME type, turns them into content URIs through
 * queryPathsUri, and starts the system delete request; the activity gets the result under the
 * given request code.
 */
package com.bririrex.app.sdk.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileOptUtils {
    private static final String TAG = "FileOptUtils";
    public static final String FILE_VIDEO = "video";
    public static final String FILE_IMAGE = "image";
    public static final int REQUESTCODE = 121;
    public static final String FILE_DELETE_LIST = "file_delete_list";

    /**
     * Computed once at class load: true on API 29 and above, since P is API 28.
     */
    private static final boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * Returns only the API-level flag, so it is true on every device above API 28.
     */
    public static boolean isAndroidQAndStorageLegacy(){
        return isAndroidQ;
    }
    /**
     * Returns at once when the old root is missing. Files are moved first, then each old subtree
     * is checked; only a subtree with no subdirectories left is deleted and its DAO rows cleared.
     */
    public static void moveOldFolderToDCIM(){

        if(!FileUtils.isFileExist(StorageMgr.TRUNK_PATH_ROOT_OLD)){
            VLog.v(TAG,"moveOldFolderToDCIM---return :");
            return;
        }
        VLog.v(TAG,"moveOldFolderToDCIM---start");
        moveDataFilesTo(StorageMgr.TRUNK_PATH_IMAGE_OLD,StorageMgr.TRUNK_PATH_IMAGE);
        moveDataFilesTo(StorageMgr.TRUNK_PATH_VIDEO_OLD,StorageMgr.TRUNK_PATH_VIDEO);
        List<File> folders = getAllFodler(StorageMgr.TRUNK_PATH_IMAGE_OLD);
        if(folders.isEmpty()){
            FileUtils.DeleteFolder(StorageMgr.TRUNK_PATH_IMAGE_OLD,null);
            AppLib.getInstance().localResMgr.imageDao.deleteAll();
        }
        List<File> folders2 = getAllFodler(StorageMgr.TRUNK_PATH_VIDEO_OLD);
        if(folders2.isEmpty()){
            FileUtils.DeleteFolder(StorageMgr.TRUNK_PATH_VIDEO_OLD,null);
            AppLib.getInstance().localResMgr.videoDao.deleteAll();
        }
        // The old root is removed only when both subtrees had no subfolders left; the delete
        // result is only logged.
        if(folders.isEmpty() && folders2.isEmpty()){
            VLog.v(TAG,"moveOldFolderToDCIM---Delete:"+FileUtils.DeleteFolder(StorageMgr.TRUNK_PATH_ROOT_OLD,null));
        }
    }

    /**
     * Not recursive: returns the immediate subdirectories only, and an empty list when the folder
     * is missing, unreadable or empty, because listFiles then returns null or an empty array.
     */
    public static List<File> getAllFodler(String folder){
        List<File> folders = new ArrayList<>();
        File file = new File(folder);
        File[] files = file.listFiles();
        if(files==null || files.length==0)return folders;
        for(File f:files){
            if(f!=null && f.isDirectory()){
                folders.add(f);
            }
        }
        return folders;
    }


    public static boolean delSDDir(String dir){
        return delDir(new File(dir));
    }

    /**
     * Returns the result of File.renameTo directly, with no copy fallback when the rename fails.
     */
    public static boolean renameSDFile(String oldPath,String newPath){
        File file = new File(oldPath);
        File newfile = new File(newPath);
        return file.renameTo(newfile);
    }

    public static boolean copySDFileTo(String oldPath, String newPath) throws IOException {
        return copyFileTo(new File(oldPath),new File(newPath));
    }

    public static boolean copySDFilesTo(String oldPath, String newPath) throws IOException{
        return copyFilesTo(new File(oldPath),new File(newPath));
    }

    public static boolean moveSDFileTo(String oldPath, String newPath) throws IOException {
        return moveFileTo(new File(oldPath),new File(newPath));
    }

    public static boolean moveSDFilesTo(String oldPath, String newPath) throws IOException{
        return moveFilesTo(new File(oldPath),new File(newPath));
    }

    /**
     * Same behaviour as renameSDFile.
     */
    public static boolean renameDataFile(String oldPath,String newPath){
        File file = new File(oldPath);
        File newfile = new File(newPath);
        return file.renameTo(newfile);
    }

    /**
     * Unlike its siblings this is an instance method, so callers need a FileOptUtils object.
     */
    public boolean copyDataFileTo(String oldPath, String newPath) throws IOException {
        return copyFileTo(new File(oldPath),new File(newPath));
    }

    public boolean copyDataFilesTo(String oldPath, String newPath) throws IOException{
        return copyFilesTo(new File(oldPath),new File(newPath));
    }

    /**
     * An IOException is logged and turned into false; a copy that failed partway may already have
     * written part of the target.
     */
    public static boolean moveDataFileTo(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        try {
            return moveFileTo(oldFile,newFile);
        } catch (IOException e) {
            VLog.v(TAG,"moveDataFileTo error:"+e);
        }
        return false;
    }

    /**
     * An IOException stops the walk where it happened: files moved before it stay at the
     * destination and the rest stay at the source.
     */
    public static boolean moveDataFilesTo(String oldPath, String newPath){
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        try {
            return moveFilesTo(oldFile,newFile);
        } catch (IOException e) {
            VLog.v(TAG,"moveDataFilesTo error:"+e);
        }
        return false;
    }

    /**
     * Refuses directories and returns false. Otherwise it returns File.delete's result, which is
     * also false for a missing file.
     */
    public static boolean delFile(File file){
        if (file.isDirectory()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * Recursive delete; returns true once a directory was walked, even if some deletions failed.
     * An unreadable folder, for which listFiles returns null, gives false.
     */
    public static boolean delDir(File file){
        // Gives false for null, for a missing path and for a plain file.
        if (file!=null && file.exists() && !file.isFile()) {
            File[] list = file.listFiles();
            if(list == null){
                return false;
            }
            // Children go first because File.delete removes only empty directories. An entry that
            // is neither a file nor a directory is left, and then the parent's delete fails too.
            for(File f : list){
                if(f.isFile()){
                    f.delete();
                }else if(f.isDirectory()){
                    delDir(f);
                }
            }
            // This result is ignored, so a folder that still holds leftovers survives.
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Overwrites newFile. Returns false without touching anything when either side is a directory;
     * both streams are closed even when the copy throws.
     */
    public static boolean copyFileTo(File oldFile,File newFile) throws IOException {
        if(oldFile.isDirectory() || newFile.isDirectory()){
            return false;
        }
        try (FileInputStream fosfrom = new FileInputStream(oldFile);
             FileOutputStream fosto = new FileOutputStream(newFile)) {
            // Writes only the c bytes that were read, because the last read can be short: a
            // 2500-byte file is read as 1024, 1024 and 452 bytes.
            byte bt[] = new byte[1024];
            int c;
            while((c = fosfrom.read(bt)) != -1){
                fosto.write(bt,0,c);
            }
            fosto.flush();
        }
        return true;
    }

    /**
     * Both arguments must be existing directories. Subfolders are created on the way down, but the
     * top-level target must already exist. Returns true even when single copies return false; an
     * IOException stops the walk and reaches the caller.
     */
    public static boolean copyFilesTo(File oldFiles,File newFiles) throws IOException {
        if(!oldFiles.isDirectory() || !newFiles.isDirectory()){
            return false;
        }
        if(!newFiles.exists()){
            return false;
        }
        File[] files = oldFiles.listFiles();
        if(files == null){
            return false;
        }
        for(int i = 0;i < files.length;i++){
            if(files[i].isFile()){
                // The target path is the destination path joined to the entry name with "/".
                File temp=new File(newFiles.getPath() + "/" + files[i].getName());
                copyFileTo(files[i],temp);
            }else if(files[i].isDirectory()){
                File temp=new File(newFiles.getPath() + "/" + files[i].getName());
                // If this does not leave a directory at temp, the recursive call fails its
                // isDirectory check and that subtree is skipped without notice.
                FileUtils.createIfNoExists(temp.getAbsolutePath());
                copyFilesTo(files[i],temp);
            }

        }
        return true;
    }

    /**
     * Copy and then delete. A failed delete is ignored, so the source can remain even though true
     * is returned. If the copy refuses a directory, nothing is touched.
     */
    public static boolean moveFileTo(File oldFile,File newFile) throws IOException {
        if(copyFileTo(oldFile,newFile)){
            delFile(oldFile);
            return true;
        }
        return false;
    }

    /**
     * Same preconditions as copyFilesTo. Here a missing target fails the isDirectory check.
     */
    public static boolean moveFilesTo(File oldFiles,File newFiles) throws IOException {
        if(!oldFiles.isDirectory() || !newFiles.isDirectory()){
            return false;
        }
        File[] files = oldFiles.listFiles();
        if(files == null){
            return false;
        }
        for(int i = 0;i < files.length;i++){
            if(files[i].isFile()){
                File temp=new File(newFiles.getPath() + "/" + files[i].getName());
                if(moveFileTo(files[i],temp)){
                    // A second delete after a successful move; it matters only if the first one failed.
                    delFile(files[i]);
                }
            }else if(files[i].isDirectory()){
                File temp=new File(newFiles.getPath() + "/" + files[i].getName());
                FileUtils.createIfNoExists(temp.getAbsolutePath());
                // The result of the recursive move is ignored; the delete below only succeeds if
                // that subtree emptied completely.
                moveFilesTo(files[i],temp);
                // Removes each source subfolder only once it is empty, so anything that failed to
                // move stays.
                files[i].delete();
            }
        }
        return true;
    }

    /**
     * Collects each file's local URL and delegates. The API-30 requirement comes from
     * MediaStore.createDeleteRequest.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean deleletFilesByMedia(Activity activity, int requestCode, List<VBaseFile> files) {
        ArrayList<String> temps = new ArrayList<>();
        for(VBaseFile vBaseFile:files){
            temps.add(vBaseFile.getLocalUrl());
        }
        return deleletPathsByMedia(activity,requestCode,temps);
    }
    /**
     * Returns true once the system confirmation has been launched, not once the files are deleted;
     * the activity learns the outcome under requestCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean deleletPathsByMedia(Activity activity, int requestCode, ArrayList<String> paths) {

        List<Uri> uris = new ArrayList<>();
        List<String> videoPaths = new ArrayList<>();
        List<String> imagePaths = new ArrayList<>();
        // Sorted by whether the MIME type contains "image" or "video", with image checked first. A
        // path matching neither is dropped.
        for(String path:paths){
            if(FileUtils.getMimeType(path).contains(FILE_IMAGE)){
                imagePaths.add(path);
            }else if(FileUtils.getMimeType(path).contains(FILE_VIDEO)){
                videoPaths.add(path);
            }
        }
        try {
            // Videos and images are queried separately because they live in separate MediaStore
            // tables.
            List<Uri> videoUris = queryPathsUri(activity,videoPaths,true);
            List<Uri> imageUris = queryPathsUri(activity,imagePaths,false);
            if(!videoUris.isEmpty()){
                uris.addAll(videoUris);
            }
            if(!imageUris.isEmpty()){
                uris.addAll(imageUris);
            }

            // When no path matched a media row, false is returned and no dialog is shown.
            if(uris.isEmpty()){
                return false;
            }
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
            Intent intent = new Intent();
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    requestCode, intent, 0,
                    0, 0);
        } catch (Exception e) {
            VLog.v(TAG,"deleletFilesByMedia error:"+e);
            return false;
        }
        return true;
    }
    /**
     * Builds "_data in(?,?,…)" with one placeholder per path and passes the paths as the
     * arguments. Three paths give "in(?,?,?)", and rows match only on the exact path string.
     */
    private static List<Uri> queryPathsUri(Activity activity,List<String> pathList,boolean isVideo){
        ArrayList<Uri> uris = new ArrayList<>();
        if(pathList==null || pathList.isEmpty()){
            return uris;
        }
        List<String> placeholders = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            placeholders.add("?");
        }
        // The _ID constant is the shared BaseColumns "_id", so the Audio class's copy works for
        // the video and image tables too.
        String mediaId = MediaStore.Audio.Media._ID;
        Uri mediaUri;
        if(isVideo){
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }else{
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String selection = MediaStore.Video.Media.DATA + " in(" +
                TextUtils.join(",", placeholders)+")";
        String[] selectionArgs = pathList.toArray(new
                String[pathList.size()]);
        // The query goes through RePlugin's PluginProviderClient with the plugin context; a null
        // cursor gives an empty list.
        Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(),mediaUri, null,
                selection,selectionArgs, null);
        while (cursor!=null&&cursor.moveToNext()) {
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(mediaId));
            // Appending the row id to the table URI gives the item URI that createDeleteRequest
            // needs.
            Uri uri= ContentUris.withAppendedId(mediaUri, rowId);
            uris.add(uri);
            VLog.v(TAG,"deleletFileByMedia:"+cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        }
        if(cursor!=null)cursor.close();
        return uris;
    }

    /**
     * True only when the extension equals "hwbk" exactly, with case counting; a null or empty path
     * gives false.
     */
    public static boolean isBackupFile(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        String extensionName = FileUtils.getFileExtension(path);
        if(extensionName.equals("hwbk")){
            return true;
        }else{
            return false;
        }
    }
}
