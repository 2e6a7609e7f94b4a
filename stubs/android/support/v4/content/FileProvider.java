// Stand-in for the support library's FileProvider: content:// Uris for files under the roots named
// in the provider's android.support.FILE_PROVIDER_PATHS xml; serves, describes and deletes them.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps files to content://authority/name/relative-path, where name is a root from the xml
 * (files-path, cache-path, external-path, external-files-path, external-cache-path, root-path).
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private Map<String, File> mRoots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Unlike the library, whose attachInfo throws SecurityException when the provider is
        // exported or does not grant Uri permissions, this stub checks neither.
        super.attachInfo(context, info);
        mRoots = getRoots(context, info.authority.split(";")[0]);
    }

    /** The content Uri under the authority for a file inside one of the provider's roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> e : getRoots(context, authority).entrySet()) {
            String root = e.getValue().getPath();
            if ((path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/"))
                    && (best == null || root.length() > best.getValue().getPath().length())) best = e;
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String root = best.getValue().getPath();
        String rest = path.substring(Math.min(path.length(), root.endsWith("/") ? root.length() : root.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(rest, "/")).build();
    }

    /** Reads the roots from the provider's xml (each time: the app's directories may change). */
    private static Map<String, File> getRoots(Context context, String authority) {
        Map<String, File> roots = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        try (XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA)) {
            if (in == null) throw new IllegalArgumentException("Missing " + META_DATA + " meta-data");
            int type;
            while ((type = in.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) continue;
                File base = baseOf(context, in.getName());
                if (base == null) continue;
                String path = in.getAttributeValue(null, "path");
                File dir = TextUtils.isEmpty(path) ? base : new File(base, path);
                roots.put(in.getAttributeValue(null, "name"), dir.getCanonicalFile());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA + " meta-data", e);
        }
        return roots;
    }

    private static File baseOf(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }

    /** The file a Uri of this provider names. */
    private File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        String name = Uri.decode(path.substring(1, split));
        File root = mRoots.get(name);
        if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
        // The library throws SecurityException when the canonical form of the decoded file leaves
        // the root; this stub returns the file without resolving or checking it.
        return new File(root, Uri.decode(path.substring(split + 1)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) projection = COLUMNS;
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Requested columns other than the display name and size stay in this cursor with null
        // values, whereas the library drops them from the cursor it returns.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(projection[i])) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    /** The MIME type from the file's extension, else application/octet-stream. */
    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        int dot = name.lastIndexOf('.');
        String mime = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1)) : null;
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
