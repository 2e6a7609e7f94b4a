package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the file picked under URI into app storage and returns it as an Attachment under
 * RESULT_ATTACHMENT: name, MIME type, date added, the stored location and, for audio, the
 * duration as extra data. Nothing is returned under that key when the copy fails. A document,
 * which the page refuses, is returned at its own location and not copied.
 */
public class AttachmentProcessLoader extends AsyncTaskLoader<Bundle> {
    private static final String TAG = "AttachmentProcessLoader";
    public static final String URI = "com.umeugwa.param_URI";
    public static final String RESULT_ATTACHMENT = "com.umeugwa.result_ATTACHMENT";
    private final Uri uri;
    private Bundle result;

    public AttachmentProcessLoader(Context context, Bundle args) {
        super(context);
        uri = args.getParcelable(URI);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) deliverResult(result);
        else forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        // A new bundle on every run. Callers tell failure by the missing RESULT_ATTACHMENT key,
        // which is also how a null uri ends.
        result = new Bundle();
        if (uri == null) return result;
        Attachment attachment = new Attachment().setName(name()).setType(type())
                .setDateAdded(DateFormat.getDateTimeInstance().format(new Date()))
                .setLocation(uri.toString());
        // A null or unmatched type counts as a document, because isDocument is true whenever no
        // media family matches. Such a file keeps the picked Uri and is not copied.
        String location = AppUtil.isDocument(attachment) ? uri.toString()
                : new StorageManager(getContext()).transfer(attachment);
        // A null location from transfer means the copy failed, and the bundle goes back empty.
        if (location == null) return result;
        attachment.setLocation(location);
        // The duration is read from the picked uri, not from the stored copy.
        if (AppUtil.isAudio(attachment)) duration(attachment);
        result.putParcelable(RESULT_ATTACHMENT, attachment);
        return result;
    }

    /**
     * The display name the provider reports, else the Uri's last segment.
     */
    private String name() {
        String name = null;
        Cursor c = getContext().getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) name = c.getString(0);
            c.close();
        }
        // The provider may return no cursor or no row. The Uri's last segment is then used, and
        // that can itself be null.
        return name != null ? name : uri.getLastPathSegment();
    }

    private String type() {
        String type = getContext().getContentResolver().getType(uri);
        // When the resolver reports no type, it is guessed from the file extension. It stays null
        // when there is no extension or the extension is unknown.
        if (type == null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        return type;
    }

    /**
     * Stores the clip's length as m:ss; the default text stays when it cannot be read.
     */
    private void duration(Attachment attachment) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
            player.prepare();
            // Whole seconds, truncated. For example, 125900 ms gives 125 s, stored as "2:05".
            int s = player.getDuration() / 1000;
            attachment.setExtraData(String.format(Locale.getDefault(), "%d:%02d", s / 60, s % 60));
        } catch (Exception e) {
            // Any failure to open or prepare the source is only logged, so the attachment is still
            // returned without a duration.
            Log.w(TAG, "duration: unreadable " + uri, e);
        } finally {
            // The player holds native resources, so it is released on every path.
            player.release();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        result = null;
    }
}
