/*
 * Drives a note's page through Robolectric. setUp seeds one note, "hello world", opens the main
 * list, taps the note's row and builds PageActivity from the intent that tap started, so each test
 * begins on an open page. The format tests select the first five characters, open the format sheet
 * and tap its buttons. They then check the spans on the editable text and, after going back, the
 * HTML stored for the note, found by its date_created. Idling the looper through Wait lets loaders
 * and saves finish between steps.
 */
package com.mellaVia.Umeugwa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;

import com.mellaVia.Umeugwa.Activity.MainActivity;
import com.mellaVia.Umeugwa.Activity.PageActivity;
import com.mellaVia.Umeugwa.CustomView.ColorView;
import com.mellaVia.Umeugwa.CustomView.TextBox;
import com.mellaVia.Umeugwa.Parcelables.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Formatting a selection of the page's text, and sharing the note, on the page
 * opened from the main list.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFormatShareTest {
    private Context context;
    private Note note;
    private PageActivity page;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without the seen flag, MainActivity would start the welcome screen first, as
        // WelcomeAndChangeTest shows.
        Rows.skipWelcome(context);
        note = Rows.seed(context, "t", "hello world", "\\Notes", false, 1000_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recycler);
        // The two rows are the "Notes" header plus the one note, so the note sits at adapter
        // position 1.
        Wait.until(() -> recycler.getAdapter().getItemCount() == 2);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the start instead of running it, so the page is built from the
        // recorded intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(PageActivity.class, open).setup().get();
        Wait.settle();
    }

    @Test
    public void formatButtonsStyleTheSelectedTextAndTheStoredNote() throws Exception {
        TextBox box = (TextBox) page.findViewById(R.id.textBox);
        box.setSelection(0, 5);
        page.findViewById(R.id.format).performClick();
        Wait.settle();
        View sheet = page.getSupportFragmentManager().findFragmentByTag("TextFormatFragment").getView();
        Editable text = box.getEditableText();

        sheet.findViewById(R.id.formatBold).performClick();
        sheet.findViewById(R.id.formatUnderline).performClick();
        StyleSpan[] bold = text.getSpans(0, 5, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // A span end of 5 shows that bold covers "hello" alone and does not reach " world".
        assertEquals(5, text.getSpanEnd(bold[0]));
        assertEquals(1, text.getSpans(0, 5, UnderlineSpan.class).length);

        // A second tap takes bold off again; erase clears every format left.
        sheet.findViewById(R.id.formatBold).performClick();
        assertEquals(0, text.getSpans(0, 5, StyleSpan.class).length);
        sheet.findViewById(R.id.formatTextColor).performClick();
        assertEquals(1, text.getSpans(0, 5, ForegroundColorSpan.class).length);
        // A colour with padding keeps to the size its parent gives.
        ColorView color = new ColorView(page);
        color.setPadding(8, 8, 8, 8);
        // EXACTLY fixes the width at 20 and AT_MOST caps the height at 20, although the padding
        // alone adds 16 on each axis.
        color.measure(MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20, MeasureSpec.AT_MOST));
        assertEquals(20, color.getMeasuredWidth());
        assertEquals(20, color.getMeasuredHeight());
        sheet.findViewById(R.id.formatErase).performClick();
        // CharacterStyle is the parent of StyleSpan, UnderlineSpan and ForegroundColorSpan, so no
        // span of it over the whole text means underline and colour are gone too.
        assertEquals(0, text.getSpans(0, text.length(), CharacterStyle.class).length);

        sheet.findViewById(R.id.formatItalic).performClick();
        // Going back saves the note, and the content is stored as HTML, so italic on "hello" reads
        // as <i>hello</i>.
        page.onBackPressed();
        Wait.until(() -> Rows.stored(context, "content", "date_created = ?", note.getDateCreated())
                .contains("<i>hello</i>"));
    }

    @Test
    public void boldOffKeepsItalicOnAReopenedNote() throws Exception {
        // Saved bold in an earlier visit; this visit adds italic, then takes bold off.
        Note saved = Rows.seed(context, "s", "<b>hello</b> world", "\\Notes", false, 2000_000);
        // Opens the page straight from an intent rather than through the list; the extras carry
        // the saved note, a position of 0 and a mode of -1.
        Intent open = new Intent(context, PageActivity.class).putExtra(PageActivity.NOTE, saved)
                .putExtra(PageActivity.POS, 0).putExtra(PageActivity.MODE, -1);
        page = Robolectric.buildActivity(PageActivity.class, open).setup().get();
        TextBox box = (TextBox) page.findViewById(R.id.textBox);
        box.setSelection(0, 5);
        page.findViewById(R.id.format).performClick();
        Wait.settle();
        View sheet = page.getSupportFragmentManager().findFragmentByTag("TextFormatFragment").getView();
        sheet.findViewById(R.id.formatItalic).performClick();
        sheet.findViewById(R.id.formatBold).performClick();

        // After italic and then bold, only the italic span is left: bold read back from the stored
        // <b> is removed just like bold set in this visit.
        StyleSpan[] left = box.getEditableText().getSpans(0, 5, StyleSpan.class);
        assertEquals(1, left.length);
        assertEquals(Typeface.ITALIC, left[0].getStyle());
        page.onBackPressed();
        Wait.until(() -> Rows.stored(context, "content", "date_created = ?", saved.getDateCreated())
                .contains("<i>hello</i>"));
        // This check runs only after the italic save has landed, so the missing <b> belongs to
        // that same saved content.
        assertFalse(Rows.stored(context, "content", "date_created = ?", saved.getDateCreated()).contains("<b>"));
    }

    @Test
    public void shareSendsTheNoteTextAsPlainText() throws Exception {
        // Fires the share item by its id through the options menu Robolectric kept from setup.
        Menu menu = shadowOf(page).getOptionsMenu();
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The seeded content has no markup, so the shared text equals it exactly.
        assertEquals("hello world", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
