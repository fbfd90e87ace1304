/*
 * Static helpers for working with files on Android. They unpack a zip archive into a directory,
 * skipping any entry whose canonical path falls outside it. They turn paths into shareable URIs,
 * and turn document or content URIs back into file paths by querying a content provider's DATA
 * column. They also copy between streams, files, assets and raw resources, read files into bytes
 * or Base64 text, and delete single files or whole trees. The public directory fields are built
 * once, when the class loads, from the external storage root. Many methods report failure by
 * logging and returning null, false or nothing; copyStream, copyAssetToFile, copyAssetToPath and
 * copyFileToFile instead declare IOException to their callers.
 */
package cn.com.braletor.health.doctor.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.braletor.health.doctor.provider.MyFileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Each directory path ends with the separator, so callers can append a file name directly; the
     * value is computed at class load, so a later change in the external storage root is not
     * picked up.
     */
    public static String ecgReturnDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "ECGDATA" + File.separator + "RETURN" + File.separator;
    public static String ecgPdfDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "ECGDATA" + File.separator + "PDF" + File.separator;
    public static String ecgReturnBackupDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "ECGDATA" + File.separator + "RETURN" + File.separator;

    /**
     * These fields use the same layout under SNAILECGDATA, with JPEG, PDF and XML subdirectories.
     */
    public static String snailJpegDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "SNAILECGDATA" + File.separator + "JPEG" + File.separator;
    public static String snailPdfDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "SNAILECGDATA" + File.separator + "PDF" + File.separator;
    public static String snailXmlDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "SNAILECGDATA" + File.separator + "XML" + File.separator;

    /**
     * Extracts every entry of the zip at zipFilePath into toDirPath. Entries are read one by one
     * with getNextEntry, and each file entry's bytes are streamed into its own output file. An
     * IOException is printed and ends the extraction early, leaving the entries already written in
     * place.
     */
    public static void unzipFile(String toDirPath, String zipFilePath) {
        Timber.d("dirPath = " + toDirPath + ", zipFilePath = " + zipFilePath);
        File zipFile = new File(zipFilePath);
        // A null or empty path, a missing file or a directory ends the call before any directory
        // is created.
        if (TextUtils.isEmpty(zipFilePath) || !zipFile.exists() || !zipFile.isFile())
            return;

        // With an empty target, "/sdcard/a/b.zip" is extracted into "/sdcard/a", the archive's own
        // directory.
        if (TextUtils.isEmpty(toDirPath))
            toDirPath = new File(zipFilePath).getParent();

        File dirFile = new File(toDirPath);
        if (!dirFile.exists()) {
            // If the target can't be created, nothing is extracted.
            boolean b = dirFile.mkdirs();
            if (!b) {
                Timber.e("directory " + toDirPath + "create failed");
                return;
            }
        }
        ZipInputStream inZip = null;
        BufferedOutputStream out = null;
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry entryZip = null;
            BufferedOutputStream bos;

            byte buffer[] = new byte[1024];
            // dirs holds the directories made during this extraction, so later entries under them
            // are not wiped; a directory that already existed is tried for deletion the first time
            // it is reached, and File.delete only removes it when empty.
            Set<String> dirs = new HashSet<>();
            // The canonical form resolves ".." and symbolic links once, so each entry can be
            // checked with a prefix test in isWithinDir.
            String canonicalDir = dirFile.getCanonicalPath();
            while ((entryZip = inZip.getNextEntry()) != null) {
                File destinationFilePath = new File(toDirPath + "/" + entryZip.getName());
                // An entry named "../x" resolves outside the target directory; it is logged and
                // skipped, and nothing is written for it.
                if (!isWithinDir(canonicalDir, destinationFilePath)) {
                    Timber.e("zip entry " + entryZip.getName() + " is outside of " + toDirPath);
                    continue;
                }
                if (entryZip.isDirectory()) {
                    if (destinationFilePath.exists() && !dirs.contains(destinationFilePath.getPath())) {
                        destinationFilePath.delete();
                    }
                    if (!destinationFilePath.exists()) {
                        if (destinationFilePath.mkdirs())
                            dirs.add(destinationFilePath.getPath());
                    }
                } else {
                    // Only names with "/" have a parent directory to prepare; a top-level file is
                    // written straight into the target.
                    if (entryZip.getName().contains("/")) {
                        File parentDestinationFile = destinationFilePath.getParentFile();
                        if (parentDestinationFile.exists()) {
                            if (!dirs.contains(parentDestinationFile.getPath()))
                                parentDestinationFile.delete();
                        }
                        if (!parentDestinationFile.exists()) {
                            boolean mkdirsSuccess = parentDestinationFile.mkdirs();
                            if (mkdirsSuccess) {
                                dirs.add(parentDestinationFile.getPath());
                            } else {
                                // When the parent can't be made, the entry is skipped unread; the
                                // next getNextEntry call moves past its bytes.
                                continue;
                            }
                        }
                    }
                    // An existing file of the same name is replaced, not appended to.
                    if (destinationFilePath.exists()) {
                        destinationFilePath.delete();
                    }
                    boolean createSuccess = destinationFilePath.createNewFile();
                    // The entry is skipped only when the file neither exists nor was just created.
                    if (!destinationFilePath.exists() && !createSuccess)
                        continue;

                    int count;
                    bos = new BufferedOutputStream(new FileOutputStream(destinationFilePath));
                    // out tracks the current stream so the finally block can close it if a write
                    // fails partway through an entry.
                    out = bos;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((count = inZip.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    // The entry is closed before the next getNextEntry call positions the stream
                    // at the following entry.
                    inZip.closeEntry();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(out);
            closeStream(inZip);
        }
    }

    /**
     * Returns true when the file's canonical path is the directory itself or lies beneath it;
     * canonicalization can throw, and that IOException ends unzipFile's loop.
     */
    private static boolean isWithinDir(String canonicalDir, File file) throws IOException {
        String target = file.getCanonicalPath();
        // The separator is added so a sibling that shares the name prefix is rejected: with
        // "/data/out", "/data/out/a.txt" passes and "/data/outside/a.txt" fails.
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return target.equals(canonicalDir) || target.startsWith(prefix);
    }

    /**
     * Returns null for a null or empty path, and otherwise the result of getUriForFile.
     */
    public static Uri getUriForPath(Context context, String path) {
        if (TextUtils.isEmpty(path))
            return null;

        return getUriForFile(context, new File(path));
    }

    public static Uri getUriForFile(Context context, File file) {
        if (file == null)
            return null;

        if (Build.VERSION.SDK_INT < 24)
            return Uri.fromFile(file);
        else
            return MyFileProvider.getContentUri(context, file);
    }

    /**
     * Opens the file in an app that views images. Nothing happens when the file was not produced
     * (success false) or is missing.
     */
    public static void openFile(Context context, File file, boolean success) {
        if (!success || !fileExists(file)) return;
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read a content URI it does not own.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getUriForFile(context, file), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Formats a byte count in binary units with two decimals; a negative count is treated as 0.
     * Examples: 1023 gives "1023B", 1536 gives 1536/1024 = 1.5, shown as "1.50KB", and 5242880
     * gives "5.00MB". DecimalFormat uses the default locale's symbols, so the decimal mark may be
     * a comma.
     */
    public static String formatFileSize(long fileS) {
        long fileSize = fileS < 0 ? 0 : fileS;
        if (fileSize < 1024) {
            return fileSize + "B";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            double result;
            if (fileSize < 1024 * 1024) {
                result = (double) fileSize / 1024;
                return df.format(result) + "KB";
            } else if (fileSize < 1024 * 1024 * 1024) {
                result = (double) fileSize / (1024 * 1024);
                return df.format(result) + "MB";
            } else {
                // 1024*1024*1024 = 1073741824 still fits in an int; GB is the largest unit, so 2
                // TiB shows as "2048.00GB".
                result = (double) fileSize / (1024 * 1024 * 1024);
                return df.format(result) + "GB";
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Uri getMediaContentUri(Uri documentUri) {
        final String docId = DocumentsContract.getDocumentId(documentUri);
        final String[] split = docId.split(":");
        final String type = split[0];
        Uri contentUri;
        Uri relateUri = null;
        if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            relateUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            relateUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            relateUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        } else {
            contentUri = null;
        }

        // SECONDARY_STORAGE holds colon-separated roots; when it is unset, the array stays empty
        // and the loop below does nothing.
        final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        String[] secondNames = new String[0];
        if (secondaryStorage != null) {
            secondNames = secondaryStorage.split(":");
        }

        // The URI's path component, not a resolved file path, is compared with the storage roots.
        String path = documentUri.getPath();
        for (String string : secondNames) {
            if (path.startsWith(string))
                return contentUri;
        }

        File externalDirectory = Environment.getExternalStorageDirectory();
        return (null != externalDirectory && path.startsWith(externalDirectory.getPath())) ? contentUri : relateUri;
    }

    /**
     * Returns the DATA column (the file path) from the first row that contentUri yields for the
     * selection. The result is null when there is no cursor, no row or no such column, or when any
     * exception is thrown. The cursor is closed in every case.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};
        String value = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider does not expose the column.
                if (index != -1)
                    value = cursor.getString(index);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static String getPathFromDocumentUri(Context context, Uri documentUri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, documentUri)) {
            String docId = DocumentsContract.getDocumentId(documentUri);
            if (isMediaDocument(documentUri)) {
                String selection = "_id=?";
                // For the document id "image:42", the selection argument is "42", matched against
                // the table's _id column.
                String[] selectionArgs = new String[]{docId.split(":")[1]};
                path = queryDataColumn(context, getMediaContentUri(documentUri), selection, selectionArgs);
            } else if (isDownloadsDocument(documentUri)) {
                String contentStr = "content://downloads/public_downloads";
                // The downloads document id is used as a numeric row id and appended to the public
                // downloads URI.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentStr), Long.valueOf(docId));
                path = queryDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(documentUri.getScheme())) {
            path = queryDataColumn(context, documentUri, null, null);
        } else if ("file".equals(documentUri.getScheme())) {
            path = documentUri.getPath();
        }
        return path;
    }

    private static String getPathFromContentUri(Context context, Uri contentUri) {
        return queryDataColumn(context, contentUri, null, null);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        // From KitKat on, resolution goes through the document-aware path; before it, every URI is
        // sent straight to the DATA-column query.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                getPathFromDocumentUri(context, uri) : getPathFromContentUri(context, uri);
    }

    /** Whether the text is a file:// URI (a local file, as against a server's link). */
    public static boolean isFileUri(String uri) {
        // The && stops early, so Uri.parse runs only on text that isValidUriPath accepts.
        return isValidUriPath(uri) && "file".equals(Uri.parse(uri).getScheme());
    }

    /**
     * 判断是否为合法的URI格式
     */
    public static boolean isValidUriPath(String uri) {
        return UriUtilKt.isValidUri(uri);
    }

    /**
     * Runs the export-file cleanup on three roots in turn; a root that is missing or not a
     * directory is passed over without error.
     */
    public static void clearExportDirs(String externalStorageCompositeRootDirectory, String weddingDirectory, String tostoiDirectory) {
        File extCompositeRootDirFile = new File(externalStorageCompositeRootDirectory);
        File extWeddingRootDirFile = new File(weddingDirectory);
        File extTostoiRootDirFile = new File(tostoiDirectory);
        deleteExportFilesRecursive(extCompositeRootDirFile);
        deleteExportFilesRecursive(extWeddingRootDirFile);
        deleteExportFilesRecursive(extTostoiRootDirFile);
    }

    /**
     * Walks the tree under folder depth first and deletes entries whose absolute path ends in
     * "xml", "jpg" or "pdf". The test is on the raw ending with no dot, so "a.jpg" matches and
     * "a.png" does not. A directory is emptied of matches first and then tried for deletion under
     * the same name rule. When folder can't be listed, listFiles returns null and nothing happens.
     */
    public static void deleteExportFilesRecursive(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteExportFilesRecursive(file);
                    try {
                        if (file.getAbsolutePath().endsWith("xml") || file.getAbsolutePath().endsWith("jpg") || file.getAbsolutePath().endsWith("pdf")) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (file.exists()) {
                        deleteExportFilesRecursive(file);
                        try {
                            if (file.getAbsolutePath().endsWith("xml") || file.getAbsolutePath().endsWith("jpg") || file.getAbsolutePath().endsWith("pdf")) {
                                file.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the bare names, not paths, of the direct children whose names end with suffix; with
     * ".pdf", "r.pdf" matches and "r.PDF" does not. The result is null when the path doesn't exist
     * and an empty list when nothing matches. Subdirectories are not searched.
     */
    public static List<String> listFilesWithSuffix(String path, String suffix) {
        File file = new File(path);
        if (!file.exists())
            return null;

        List<String> fileNames = new ArrayList<>();
        String[] names = file.list();
        for (String name : names) {
            if (name.endsWith(suffix)) {
                fileNames.add(name);
            }
        }
        return fileNames;
    }

    /**
     * Returns true only for an exact, case-sensitive match among the direct children's names. An
     * empty filename, a missing or unlistable directory, or an empty directory all give false.
     */
    public static boolean containsFileNamed(String directoryPath, String filename) {
        File dirFile = new File(directoryPath);
        boolean isContain = false;
        if (TextUtils.isEmpty(filename) || !dirFile.exists() || dirFile.list() == null)
            return isContain;
        else if (dirFile.list().length == 0)
            return isContain;

        String[] childFiles = dirFile.list();
        for (String childFile : childFiles) {
            if (filename.equals(childFile)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Returns the File for newName whatever happened. If renameTo fails, the content is copied and
     * the source removed once the copy is complete, so callers should check that the returned file
     * exists.
     */
    public static File renameFile(File xmlFile, String newName) {
        // An empty new name, or one equal to the current name, returns the original File without
        // touching the disk.
        if (TextUtils.isEmpty(newName) || newName.equals(xmlFile.getName()))
            return xmlFile;

        // The new file goes in the same directory, so newName is taken as a bare name.
        File newFile = new File(xmlFile.getParentFile(), newName);
        boolean success = xmlFile.renameTo(newFile);
        Timber.d("rename file " + xmlFile.getPath() + " to " + newName + (success ? " ok" : " failed, try copy file"));
        // renameTo can fail, for example across filesystems; the content is then copied instead.
        if (!success && xmlFile.exists()) {
            try {
                FileUtil.copyFileToFile(xmlFile, newFile);
                // The source is deleted only when the lengths match, so a short copy leaves both
                // files on disk.
                if (newFile.length() == xmlFile.length())
                    FileUtil.deleteRecursively(xmlFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newFile;
    }

    public static boolean fileExistsAtPath(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        return fileExists(file);
    }

    public static boolean fileExists(File file) {
        // A null file counts as missing rather than throwing.
        return file != null && file.exists();
    }

    /**
     * Renames the first child of the zipFile directory whose path ends in jpg, xml or pdf to the
     * exportFileExt path, and returns renameTo's result. The listFiles order is unspecified, so
     * "first" is whichever match the listing yields first. A missing source path returns true. A
     * plain file, or a directory with no match, returns false.
     */
    public static boolean moveFirstExportFile(String zipFile, String exportFileExt) {
        File file = new File(zipFile);
        File exportFile = new File(exportFileExt);
        if (!file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            File[] exportFiles = file.listFiles();
            for (File ef : exportFiles) {
                String path = ef.getAbsolutePath();
                if (path.endsWith("jpg") || path.endsWith("xml") || path.endsWith("pdf")) {
                    return ef.renameTo(exportFile);
                }
            }
        }
        return false;
    }

    /**
     * 使用 {@code chmod} 命令将文件权限设置为 755（linux 下）。
     */
    public static void chmod755(String absPath) {
        // Runs /system/bin/chmod 755 (owner rwx, group and others r-x) as a child process and
        // waits for it to finish. The exit status is not read, and failures are only printed.
        try {
            String chmod = "/system/bin/chmod";
            String[] commands = {chmod, "755", absPath};
            Process process = new ProcessBuilder(commands).start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // destroy after waitFor releases the finished process's resources.
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. The result is null for an empty path,
     * a missing file or a read error.
     */
    public static byte[] readFileBytes(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            Timber.e("file " + path + " not found" + "when readFileFromLocal", e);
            return null;
        }

        byte[] buffer = new byte[1024];
        int read;
        try {
            // read returns 0 only for a zero-length buffer, so with this buffer ">= 0" ends the
            // loop exactly at -1.
            while ((read = fis.read(buffer)) >= 0)
                baos.write(buffer, 0, read);
        } catch (IOException e) {
            Timber.e("file read or write failed" + "when readFileFromLocal(" + path + ")", e);
            return null;
        } finally {
            try {
                baos.flush();
                baos.close();
                fis.close();
            } catch (IOException e) {
                Timber.e("output stream flush or close failed" + "when copyFileOutOfAssets", e);
            }
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
        // returns the data read.
        return baos.toByteArray();
    }

    /**
     * Returns the file's bytes as Base64 with DEFAULT flags, which break lines every 76 characters
     * and add a trailing newline. The result is null for an empty path or when opening or reading
     * fails.
     */
    public static String readFileAsBase64(String absPath) {
        if (TextUtils.isEmpty(absPath))
            return null;

        String imgs = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(absPath);
            // The buffer is sized from available() and filled with a single read call.
            byte[] data = new byte[is.available()];
            is.read(data);
            // 进行Base64编码
            imgs = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgs;
    }

    /**
     * Read a file and encode its content as Base64 without line wrapping.
     */
    public static String readFileAsBase64NoWrap(File absFilePath) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(absFilePath);
            baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int len;
            // The loop reads until -1, so the whole file is collected no matter how read splits
            // it.
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            byte[] imageBytes = baos.toByteArray();
            // NO_WRAP gives a single unbroken line of Base64 with no newline characters.
            String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            return encodedImage;
        } catch (Exception e) {
            // Any exception, including a null argument, is logged, and the method falls through to
            // return null.
            Timber.e(e, null);
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Timber.e(e, null);
            }
        }
        return null;
    }

    /**
     * Return whether is a non-empty file
     *
     * @param file The file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isNonEmptyFile(File file) {
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * Takes Object so unzipFile can close either an InputStream or an OutputStream through one
     * call; null and other types are ignored.
     */
    private static void closeStream(Object obj) {
        try {
            if (obj != null && obj instanceof InputStream) {
                InputStream inputStream = (InputStream) obj;
                inputStream.close();
            } else if (obj != null && obj instanceof OutputStream) {
                OutputStream outputStream = (OutputStream) obj;
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断指定目录是否为指定文件的祖先目录
     */
    public static boolean isAncestorDir(File dir, File f) {
        // Walks f's chain of parents upward and compares each with dir using File.equals. That
        // compares abstract paths as text, not canonical paths, so "/a/../a/b" is not seen as
        // lying under "/a". For example, with dir "/a" and f "/a/b/c.txt", the walk checks "/a/b"
        // and then "/a", and returns true. A f equal to dir is rejected up front.
        if (null == dir || null == f || !dir.isDirectory() || dir.equals(f))
            return false;

        while (null != f) {
            if (dir.equals(f))
                return true;
            f = f.getParentFile();
        }
        return false;
    }

    /**
     * uri 中拷贝文件
     */
    public static void copyUriToFile(Context context, Uri uri, String destPath) {
        InputStream fileInputStream = null;
        try {
            fileInputStream = context.getContentResolver().openInputStream(uri);
            writeStreamToFile(fileInputStream, destPath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从输入流拷贝数据到指定文件
     */
    public static void writeStreamToFile(InputStream is, String tf) {
        // Copies the stream into tf, creating the parent directories and the file as needed. An
        // existing file is truncated and overwritten. The input stream is not closed; the caller
        // owns it.
        if (is == null || TextUtils.isEmpty(tf))
            return;

        File targetFile = new File(tf);
        if (!targetFile.getParentFile().exists())
            targetFile.getParentFile().mkdirs();

        // If the file can't be created, the method returns before opening any output.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        BufferedOutputStream fos;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(targetFile));
        } catch (FileNotFoundException e) {
            Timber.e("file " + tf + " not found", e);
            return;
        }

        // The buffer is 1 MiB; after a read error is logged, the bytes written so far are still
        // flushed and kept.
        byte[] buffer = new byte[1024 * 1024];
        int read;
        try {
            while ((read = is.read(buffer)) >= 0)
                fos.write(buffer, 0, read);
        } catch (IOException e) {
            Timber.e("file read or write failed" + "when writeAbsoluteFile", e);
        }

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Timber.e("output stream flush or close failed" + "when writeAbsoluteFile", e);
        }
    }

    /**
     * Writes the whole array to filePath, replacing any existing content; null bytes or an empty
     * path do nothing, and an empty array leaves an empty file.
     */
    public static void writeBytesToFile(byte[] bytes, String filePath) {
        if (bytes == null || TextUtils.isEmpty(filePath))
            return;

        if (!new File(filePath).getParentFile().exists())
            new File(filePath).getParentFile().mkdirs();

        BufferedOutputStream fos;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            Timber.e("file " + filePath + " not found" + "when writeAbsoluteFile", e);
            return;
        }

        try {
            fos.write(bytes);
        } catch (IOException e) {
            Timber.e("file read or write failed" + "when writeAbsoluteFile", e);
        }

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Timber.e("output stream flush or close failed" + "when writeAbsoluteFile", e);
        }
    }

    /**
     * 将源文件拷贝到目标文件
     */
    public static void copyFileByPath(String sourcePath, String targetFilePath) {
        // If the source can't be opened, the method returns without creating the target.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        writeStreamToFile(inputStream, targetFilePath);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 8 KiB chunks until read returns -1, and returns the total number of bytes in an
     * int. Neither stream is flushed or closed; that is left to the caller.
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        int size = 8 * 1024;
        byte[] buffer = new byte[size];
        int count = 0;
        while (true) {
            int n = in.read(buffer);
            if (n == -1) {
                break;
            }
            count += n;
            out.write(buffer, 0, n);
        }
        return count;
    }

    /**
     * Throws if the asset is missing or the target can't be opened. Closing the
     * BufferedOutputStream first flushes its buffered bytes, and closeQuietly swallows any
     * IOException from that flush.
     */
    public static void copyAssetToFile(Context context, String assetFile, File targetFile) throws IOException {
        final AssetManager manager = context.getAssets();
        InputStream is = manager.open(assetFile);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
            try {
                copyStream(is, out);
            } finally {
                closeQuietly(out);
            }
        } finally {
            closeQuietly(is);
        }
    }

    public static void copyAssetToPath(Context context, String assetFile, String targetPath) throws IOException {
        copyAssetToFile(context, assetFile, new File(targetPath));
    }

    /**
     * Overwrites targetFile with sourceFile's bytes. renameFile uses this as its fallback and then
     * compares the two lengths.
     */
    public static void copyFileToFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(sourceFile));
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
            try {
                copyStream(is, out);
            } finally {
                closeQuietly(out);
            }
        } finally {
            closeQuietly(is);
        }
    }

    public static void copyRawResource(Context context, int resourceId, String targetFilePath) {
        // A resource id of -1 is treated as "no resource", and nothing is copied.
        if (resourceId == -1)
            return;

        InputStream inputStream = context.getResources().openRawResource(resourceId);
        try {
            writeStreamToFile(inputStream, targetFilePath);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * 将源文件夹里面的内容拷贝到指定文件夹
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        // Copies files and subdirectories recursively, and any target file that already exists is
        // overwritten. The first exception stops the remaining copy, and the message and stack
        // trace are printed.
        try {
            File directory = new File(sourceDir);
            if (!directory.exists())
                return;

            new File(targetDir).mkdirs();
            String[] files = directory.list();
            for (int i = 0; i < files.length; i++) {
                File tf;
                // The source may be given with or without a trailing separator; the target is
                // always joined with "/".
                if (sourceDir.endsWith(File.separator)) {
                    tf = new File(sourceDir + files[i]);
                } else {
                    tf = new File(sourceDir + File.separator + files[i]);
                }

                if (tf.isFile()) {
                    FileInputStream input = new FileInputStream(tf);
                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(targetDir + "/" + (tf.getName()).toString());
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        // The streams are closed here and again by closeQuietly in the finally
                        // block; the second close has no effect on an already-closed file stream.
                        output.flush();
                        output.close();
                        input.close();
                    } finally {
                        closeQuietly(output);
                        closeQuietly(input);
                    }
                }

                if (tf.isDirectory())
                    copyDirectory(sourceDir + "/" + files[i], targetDir + "/" + files[i]);
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 将单个文件拷贝到指定路径，并打印已拷贝的字节数
     */
    public void copyFile(String sourcePath, String targetPath) {
        // This is an instance method, so it is reached only through a FileUtil object. It prints
        // the running byte total after each 1444-byte chunk.
        try {
            if (new File(sourcePath).exists()) {
                InputStream input = new FileInputStream(sourcePath);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(targetPath);
                    byte[] buffer = new byte[1444];
                    int byteSum = 0;
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        byteSum += len;
                        System.out.println(byteSum);
                        output.write(buffer, 0, len);
                    }
                    input.close();
                    output.close();
                } finally {
                    closeQuietly(input);
                    closeQuietly(output);
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 读取 assets 文件夹下文件或文件夹，并将其写入指定目录
     *
     * @param assetPath       assets 目录下的名称
     * @param targetDirectory 外部目录名称
     */
    public static void copyAssetDir(Context context, String assetPath, String targetDirectory) {
        // Recurses through an asset tree. AssetManager.list returns the children of an asset
        // directory and an empty array for a file, so a file asset is opened and written to
        // targetDirectory, which at that depth is the full target file path. For example, "fonts"
        // containing "a.ttf" is copied to targetDirectory + "/a.ttf".
        String[] assets = new String[0];
        try {
            assets = context.getAssets().list(assetPath);
            if (assets != null && assets.length > 0) {
                for (String asset : assets) {
                    copyAssetDir(context, assetPath + "/" + asset, targetDirectory + "/" + asset);
                }
            } else {
                InputStream in = context.getAssets().open(assetPath);
                try {
                    FileUtil.writeStreamToFile(in, targetDirectory);
                } finally {
                    closeQuietly(in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建指定文件，当文件未存在的时候会创建，若文件存在，当 override 为 true 时重新创建；否则，什么也不做，直接返回 true
     */
    public static boolean createFile(File file, boolean override) {
        if (file.exists()) { // 文件存在
            if (override) { // 需要重新创建
                if (!file.delete()) // 删除失败，返回 false
                    return false;
            } else {
                return true; // 文件存在且不重新创建直接返回 true
            }
        }

        try {
            // Missing parent directories are created first; if that fails, false is returned and
            // no file is made.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                boolean isMkdirs = parentFile.mkdirs();
                if (!isMkdirs)
                    return false;
            }
            boolean isSuccess = file.createNewFile();
            // The result of setWritable is ignored; only createNewFile's result is returned.
            file.setWritable(true);
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据指定的前缀 {@code prefix} 和扩展名 {@code extension} 拼接指定格式的时间戳文件名
     */
    public static String buildTimestampFileName(String prefix, String extension) {
        String filename = !TextUtils.isEmpty(prefix) ? prefix + "_" : "";
        // "HH" is the 24-hour clock, so 01:05:09 and 13:05:09 format as 010509 and 130509.
        // With prefix "ecg" and extension "xml", the name is ecg_<yyyyMMdd><HHmmss>.xml.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        filename += dateFormat.format(new Date());
        // An empty prefix and an empty extension give just the 14 timestamp digits, with no
        // underscore and no dot.
        return !TextUtils.isEmpty(extension) ? filename + "." + extension : filename;
    }

    /** "name" and "jpg" give "name.jpg"; an empty extension leaves the name as it is. */
    public static String addExtension(String fileName, String extension) {
        return !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
    }

    /**
     * 删除指定 {@code dir} 文件夹下的文件
     */
    public static void clearDirectory(String dir) {
        if (TextUtils.isEmpty(dir))
            return;

        File baseDir = new File(dir);
        if (baseDir.exists() && baseDir.isDirectory()) {
            File[] files = baseDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null)
                        file.delete();
                }
            }
        }
    }

    /**
     * delete file or directory (include file)
     */
    public static boolean deleteRecursively(File uriFile) {
        // Deletes in post-order, so children go before their directory. A null or missing path
        // counts as success.
        if (uriFile == null)
            return true;

        if (uriFile.exists() && uriFile.isDirectory()) {
            File[] files = uriFile.listFiles();
            if (files != null && files.length > 0) {
                boolean isSuccess = true;
                for (File file : files) {
                    // The non-short-circuit &= makes every child be tried even after an earlier
                    // failure, and any failure makes the result false.
                    isSuccess &= deleteRecursively(file);
                }
                isSuccess &= uriFile.delete();
                return isSuccess;
            } else {
                return uriFile.delete();
            }
        } else if (uriFile.exists()) {
            return uriFile.delete();
        } else {
            return true;
        }
    }

    /**
     * 删除指定路径下的所有文件（文件或文件夹）。
     *
     * @param path 不包含文件协议的路径
     * @return 总是返回 {@code true}
     */
    public static boolean deleteFileByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
        return true;
    }

    /**
     * 批量删除指定路径下的所有内容
     */
    public static boolean deletePaths(String... paths) {
        // Returns the last call's result; with no arguments it returns false, and with any
        // arguments true, since deleteFileByPath always returns true.
        boolean success = false;
        for (String path : paths) {
            success = deleteFileByPath(path);
        }
        return success;
    }

    /**
     * 删除链接所指的文件或文件夹，链接中 {@code //} 及其之前的部分会被去掉。
     *
     * @param url 文件链接
     */
    public static boolean deleteUrlPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            return deleteFileByPath(url.substring(url.indexOf("//") + 2));
        }
        return true;
    }

    /**
     * 批量删除链接所指的内容
     */
    public static boolean deleteUrlPaths(String... urls) {
        // As in deletePaths, no arguments give false and any arguments give true.
        boolean success = false;
        for (String url : urls) {
            success = deleteUrlPath(url);
        }
        return success;
    }

    /**
     * On Android N and above, deletes the file's content uri through the content resolver,
     * and optionally deletes the file itself.
     *
     * @param file    The file
     */
    public static void deleteFileWithMedia(Context context, File file, boolean isDeleteFile) {
        if (null == file)
            return;

        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = MyFileProvider.getContentUri(context, file);
            // The provider URI is deleted through the ContentResolver; the returned row count is
            // ignored.
            context.getContentResolver().delete(uri, null, null);
        }

        // File deletion is separate from the resolver call, and on older versions it is the only
        // step.
        if (isDeleteFile)
            file.delete();
    }


    private final static int BUFFER_SIZE = 8192;

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    public static void closeQuietly(Closeable stream) {
        // Only IOException is swallowed, which lets this run in finally blocks without replacing
        // an earlier exception; a null stream is ignored.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {
        // This is the platform downloads document provider; its URIs are resolved through the
        // public downloads table.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        // This is the platform media document provider; its URIs are resolved through MediaStore
        // by row id.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
