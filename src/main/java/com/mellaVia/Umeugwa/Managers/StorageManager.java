/*
 * Copies an attachment's content into a private folder named MyJournal under the app's files
 * directory and returns a content uri for the copy under the AUTHORITY of a FileProvider.
 * transfer(Attachment) parses the stored location. A uri that already has AUTHORITY is returned
 * unchanged; any other uri is opened through the ContentResolver, copied by file channels into a
 * file named after the attachment, and then wrapped with FileProvider.getUriForFile. getPath and
 * makeDir create the folder on first use.
 */
package com.mellaVia.Umeugwa.Managers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;

import com.mellaVia.Umeugwa.Parcelables.Attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StorageManager {

    /**
     * Used both to build FileProvider uris and to recognise uris that were already copied.
     */
    public static final String AUTHORITY = "com.umeugwa.MyJournal";
    private Context context;
    private ContentResolver resolver;

    /**
     * Only the application context is kept, so the manager holds no reference to an activity.
     */
    public StorageManager(Context context) {
        this.context = context.getApplicationContext();
        resolver = this.context.getContentResolver();
    }

    /**
     * Checks by name inside the root folder and doesn't create the folder.
     */
    public static boolean exist(String fileName, Context context) {
        File pathFile = new File(getRoot(context), fileName);
        return pathFile.exists();
    }

    public static File getRoot(Context context) {
        return new File(context.getFilesDir(), "MyJournal");
    }

    /**
     * Returns the uri as a string, or null when the folder can't be made or the copy throws
     * IOException.
     */
    public String transfer(Attachment attachment) {
        Uri attUri = Uri.parse(attachment.getLocation());
        Uri fileUri = attUri;
        try {
            // A uri with no authority, for example a plain path with no scheme, is not ours.
            if (!isOurs(attUri)) {
                String path = transfer(attUri, attachment.getName());
                fileUri = path != null ? FileProvider.getUriForFile(context, AUTHORITY, new File(path)) : null;
            }
        } catch (IOException e) {
            fileUri = null;
            e.printStackTrace();
        }

        return fileUri != null ? fileUri.toString() : null;
    }

    @WorkerThread
    private String transfer(Uri uri, String fileName) throws IOException {
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");

        String availablePath = null;
        if (afd != null) {
            try {
                FileInputStream inputStream = afd.createInputStream();
                availablePath = getPath(fileName);
                if (availablePath != null && !new File(availablePath).exists()) {
                    FileOutputStream outputStream = new FileOutputStream(availablePath);

                    FileChannel destChannel = outputStream.getChannel();
                    FileChannel srcChannel = inputStream.getChannel();

                    // Copies from offset 0 for the whole source size, and force(true) writes data
                    // and metadata to storage before the channel closes.
                    srcChannel.transferTo(0, srcChannel.size(), destChannel);

                    srcChannel.close();
                    destChannel.force(true);
                    destChannel.close();
                }
            } finally {
                // Closes the descriptor and its stream also when the file exists or the copy
                // throws.
                afd.close();
            }
        }

        return availablePath;
    }

    /**
     * Creates the root folder if needed; returns null only when the folder can't be made.
     */
    public String getPath(String fileName) {
        String rootPath = makeDir();
        if (rootPath != null) {
            File path = new File(rootPath, fileName);
            return path.getAbsolutePath();
        }

        return null;
    }

    /**
     * A folder that already exists counts as made; a failed mkdirs yields null.
     */
    private String makeDir() {
        File storagePath = getRoot(context);

        boolean didMake = true;
        if (!storagePath.exists()) {
            didMake = storagePath.mkdirs();
        }

        return didMake ? storagePath.getAbsolutePath() : null;
    }

    private boolean isOurs(Uri uri) {
        return AUTHORITY.equals(uri.getAuthority());
    }
}
