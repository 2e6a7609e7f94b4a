/*
 * Tests search at three levels. SearchLoader is run directly with a bundle of TYPE and QUERY, and
 * its result bundle is read back. The SearchActivity screen is opened from the main list's menu,
 * typed into and tapped, and its result is handed back to MainActivity by hand. FilterAdapter's
 * rows are clicked one by one to record the type each label sends. The entry and attachment
 * helpers write straight into the databases, so seeding involves no screen.
 */
package com.mellaVia.Umeugwa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Activity.MainActivity;
import com.mellaVia.Umeugwa.Activity.SearchActivity;
import com.mellaVia.Umeugwa.Adapter.FilterAdapter;
import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Loaders.NoteLoader;
import com.mellaVia.Umeugwa.Loaders.SearchLoader;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (SearchActivity, SearchFragment), plus the rules of SearchLoader's types and
 * filters and FilterAdapter's row-to-type mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry takes the next value as its creation and modified date (100, 101 and so on), so
     * no two seeded entries share a date_created.
     */
    private int created = 100;

    private void entry(String title, boolean folder) {
        String date = String.valueOf(created++);
        Note note = new Note(title, "").setDateCreated(date).setDateModified(date).setParents("\\Notes")
                .setFolder(folder);
        new EntryDataBase(app, 3).newEntry(note, false);
    }

    private void attachment(String name, String type) {
        // The location is a content URI ending in the name, so each attachment gets its own.
        new AttachmentDatabase(app).add(new Attachment().setName(name).setType(type)
                .setLocation("content://com.umeugwa.MyJournal/journal/" + name));
    }

    /** Titles of the notes, or names of the attachments, found under key. */
    private static String found(Bundle result, String key) {
        List<String> names = new ArrayList<>();
        for (Parcelable p : result.getParcelableArrayList(key))
            names.add(p instanceof Note ? ((Note) p).getTitle() : ((Attachment) p).getName());
        // List.toString gives "[a, b]", the form the assertions compare against.
        return names.toString();
    }

    private Bundle search(int type, String query) {
        Bundle args = new Bundle();
        args.putInt(SearchLoader.TYPE, type);
        args.putString(SearchLoader.QUERY, query);
        // loadInBackground runs on the test thread here, with no LoaderManager, so the result is
        // complete on return.
        return new SearchLoader(app, args).loadInBackground();
    }

    @Test
    public void loaderSearchesMediaByTypeAndNameAndEntriesByKindAndTitle() {
        attachment("cat.png", "image/png");
        attachment("cat.amr", "audio/amr");
        attachment("cat.mp4", "video/mp4");
        attachment("dog.mp4", "video/mp4");
        entry("cat note", false);
        entry("dog note", false);
        entry("cat folder", true);
        // A null query lists every attachment of the type: image gets only the png, and video gets
        // both mp4 files.
        assertEquals("[cat.png]", found(search(FilterAdapter.IMAGE, null), SearchLoader.RESULT));
        assertEquals("[cat.amr]", found(search(FilterAdapter.AUDIO, null), SearchLoader.RESULT));
        assertEquals("[cat.mp4, dog.mp4]", found(search(FilterAdapter.VIDEO, null), SearchLoader.RESULT));
        // A query narrows the type by name, leaving dog.mp4.
        assertEquals("[dog.mp4]", found(search(FilterAdapter.VIDEO, "dog"), SearchLoader.RESULT));
        // Entry results come under NoteLoader's FILE and FOLDER keys. NOTE fills only FILE, so
        // "cat folder" is left out even though its title matches.
        Bundle notes = search(FilterAdapter.NOTE, "cat");
        assertEquals("[cat note]", found(notes, NoteLoader.FILE));
        assertEquals("[]", found(notes, NoteLoader.FOLDER));
        Bundle folders = search(FilterAdapter.FOLDER, null);
        assertEquals("[]", found(folders, NoteLoader.FILE));
        assertEquals("[cat folder]", found(folders, NoteLoader.FOLDER));
        // A type of -1, which is none of the FilterAdapter constants used here, returns both notes
        // and folders matching "cat".
        Bundle any = search(-1, "cat");
        assertEquals("[cat note]", found(any, NoteLoader.FILE));
        assertEquals("[cat folder]", found(any, NoteLoader.FOLDER));
    }

    @Test
    public void typingFilteringAndOpeningAFolderFromResults() throws Exception {
        entry("Recipes", true);
        entry("Recipe card", false);
        entry("Shopping", false);
        attachment("cake.png", "image/png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.settle();
        shadowOf(main).clickMenuItem(R.id.search_bar);
        // Clicking the search item starts SearchActivity for a result, and the activity is built
        // from that recorded intent.
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        TextView query = (TextView) search.findViewById(R.id.search_src_text);

        // "rec" finds "Recipe card" here and "Recipes" below, so the match ignores case.
        query.setText("rec");
        Wait.until(() -> findText(search, "Recipe card") != null);
        assertNull(findText(search, "Shopping"));

        query.setText("zzz");
        Wait.until(() -> search.findViewById(R.id.no_match).getVisibility() == View.VISIBLE);

        // An empty query brings back the filter list.
        query.setText("");
        Wait.settle();
        RecyclerView filters = (RecyclerView) search.findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // Row 1 is Image, as the order in the filter test shows. Tapping it labels the search and
        // switches to the attachment grid, which shows the single png.
        filters.getChildAt(1).performClick();
        assertEquals("Image", ((TextView) search.findViewById(R.id.label)).getText().toString());
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.attachmentRecycler);
        Wait.until(() -> grid.isShown() && grid.getChildCount() == 1);

        search.findViewById(R.id.closeButton).performClick();
        query.setText("rec");
        Wait.until(() -> findText(search, "Recipes") != null);
        View row = findText(search, "Recipes");
        RecyclerView notes = (RecyclerView) search.findViewById(R.id.noteRecycler);
        while (row.getParent() != notes) row = (View) row.getParent();
        row.performClick();
        Wait.until(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // Robolectric does not pass results back by itself, so the recorded result is fed to
        // MainActivity here.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, result);
        Wait.settle();
        // Opening the folder adds one back-stack entry and puts its title in the history bar.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(Rows.text(main.findViewById(R.id.historyBar), "Recipes"));
    }

    @Test
    public void filterRowsGiveTheTypeTheLoaderSearchesForTheirLabel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StringBuilder picked = new StringBuilder();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FilterAdapter(activity, (type, icon, label) -> picked.append(label).append('=').append(type).append(' ')));
        activity.setContentView(list);
        // The rows are clicked in screen order. Position and type differ for the first two: Audio
        // at row 0 sends 1, and Image at row 1 sends 0.
        for (int i = 0; i < 5; i++) list.getChildAt(i).performClick();
        assertEquals("Audio=1 Image=0 Video=2 Note=3 Folder=4 ", picked.toString());
    }

    /**
     * Searches the whole window, so text anywhere on the screen counts.
     */
    private static View findText(Activity activity, String text) {
        return Rows.text(activity.getWindow().getDecorView(), text);
    }

}
