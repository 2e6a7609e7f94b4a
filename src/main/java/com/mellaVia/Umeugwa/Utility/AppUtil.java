package com.mellaVia.Umeugwa.Utility;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.mellaVia.Umeugwa.Database.AttachmentColumns;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: units, messages, MIME checks and the intents that hand a
 * capture or a pick to another app.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    public static int dp(Context context, int dp) {
        // Rounded to whole pixels. For example, 16 dp at a density of 1.5 gives 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration is a Snackbar LENGTH_ constant or a time in milliseconds.
     */
    public static Snackbar snackBarMessage(String message, View view, int duration) {
        return Snackbar.make(view, message, duration);
    }

    /**
     * The view tagged tag in view's window (the place meant for snackbars), else view itself.
     */
    public static View findSuitableView(View view, String tag) {
        // The search covers the whole view tree of the window, not only view's children.
        View found = view.getRootView().findViewWithTag(tag);
        return found != null ? found : view;
    }

    /**
     * Grows view from nothing to its full size; the caller starts it.
     */
    public static Animator createScaleAnimation(View view) {
        // The view starts at scale 0, so it is not visible until the animator runs.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
    }

    /**
     * True when a link ties an attachment to the note.
     */
    public static boolean hasAttachment(Context context, Note note) {
        // Links are keyed by creation date, so a note without one has no attachment.
        if (note.getDateCreated() == null) return false;
        LinkDatabase db = new LinkDatabase(context);
        Cursor cursor = db.query(note.getDateCreated(), AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED);
        // Only the number of link rows matters, not their content.
        boolean has = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return has;
    }

    public static boolean isAudio(Attachment attachment) {
        return hasType(attachment, Attachment.Type.AUD);
    }

    public static boolean isVideo(Attachment attachment) {
        return hasType(attachment, Attachment.Type.VID);
    }

    private static boolean isImage(Attachment attachment) {
        return hasType(attachment, Attachment.Type.IMG);
    }

    /**
     * Anything that is not an image, a video or an audio clip.
     */
    public static boolean isDocument(Attachment attachment) {
        // A null or unknown type counts as a document.
        return !isAudio(attachment) && !isVideo(attachment) && !isImage(attachment);
    }

    private static boolean hasType(Attachment attachment, String family) {
        String type = attachment.getType();
        // Matched case-insensitively and only when the type starts with the family followed by a
        // slash. Locale.ROOT keeps lowercasing the same in every locale, such as Turkish.
        return type != null && type.toLowerCase(Locale.ROOT).startsWith(family + "/");
    }

    public static boolean hasSpeechRecognition(Context context) {
        return canHandle(context, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    }

    public static boolean canRecordAudio(Context context) {
        // This only reports the grant; it never asks the user for it.
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks another app for content of the given MIME type; false when none can pick it.
     */
    public static boolean choose(int request, Fragment fragment, String mime) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mime);
        // Starting an intent that no app resolves would throw ActivityNotFoundException. The check
        // returns false instead.
        if (!canHandle(fragment.getContext(), intent)) return false;
        fragment.startActivityForResult(intent, request);
        return true;
    }

    /**
     * Starts the camera writing a photo into app storage; returns that file's Uri, or null when
     * no app can take it.
     */
    public static Uri captureImageIntent(int request, Fragment fragment) {
        return capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", request, fragment);
    }

    public static Uri captureVideoIntent(int request, Fragment fragment) {
        return capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", request, fragment);
    }

    private static Uri capture(String action, String prefix, String suffix, int request, Fragment fragment) {
        Context context = fragment.getContext();
        Intent intent = new Intent(action);
        String path = new StorageManager(context).getPath(prefix
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + suffix);
        // Null both when storage gives no path and when no app handles the action. The caller
        // cannot tell which.
        if (path == null || !canHandle(context, intent)) return null;
        // The other app gets a content Uri rather than a file path. StorageManager.AUTHORITY must
        // be the authority the FileProvider is declared with, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, StorageManager.AUTHORITY, new File(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, request);
        // The caller has to keep this Uri to find the capture, since the result intent of a
        // capture with EXTRA_OUTPUT need not carry it.
        return uri;
    }

    private static boolean canHandle(Context context, Intent intent) {
        // resolveActivity is null when no installed activity matches the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
