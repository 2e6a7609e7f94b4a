/*
 * Shows one note for reading and editing. Its title and body are loaded from HTML into two
 * TextBoxes, the options menu holds a star toggle and a share action, and the activity's bottom
 * bar sends items to a formatting dialog or to a hosted AttachmentFragment. Edits, starring and
 * deletion update the Note and are reported with its list position through NoteChangeListener when
 * the host implements it. The flags deleted, needToCommit and hasAttachment build up during the
 * session, and finish() reads them to save the note and build the activity result. Mode -1 means
 * an existing note; any other mode treats the note as new, so delete becomes "Discard" and finish
 * inserts instead of updating.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Editable;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Concurrent.DeleteNote;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;
import com.mellaVia.Umeugwa.CustomView.StarView;
import com.mellaVia.Umeugwa.CustomView.TextBox;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;
import com.mellaVia.Umeugwa.Utility.NoteUtil;
import com.mellaVia.Umeugwa.Utility.TransitionAdapter;

import java.text.DateFormat;
import java.util.Date;

public class PageFragment extends BaseFragment implements TextBox.EditModeChangeListener, TextBox.SelectionChangedListener, TextFormatFragment.FormatListener, BottomNavigationView.OnNavigationItemSelectedListener{

    /**
     * Argument key under which the Note to show is passed.
     */
    public static final String NOTE_TAG="com.umeugwa.in_edit_mode";
    private final String NEED_TO_COMMIT = "com.umeugwa.state_NEED_TO_COMMIT";
    private final String HAS_ATTACHMENT = "com.umeugwa.state_HAS_ATTACHMENT";
    /**
     * Request code given to the confirmation dialog as its target request; onActivityResult
     * matches on it.
     */
    private final int DELETE_CONFIRMATION_REQUEST = -12;
    public static final String TAG = "PageFragment";
    /**
     * Position of the note in the caller's list. discard() resets it to -1 so that finish() does
     * not report a deletion.
     */
    private int pos = -1;
    /**
     * Read from the arguments, with -2 when absent; only -1 counts as edit mode.
     */
    private int mode = -2;

    private TextBox noteView;
    private TextBox noteTitle;
    private StarView star;
    private Note note;
    private ActionBar actionBar;

    private Animation animIn;
    private Animation animOut;

    private BottomNavigationView bottomNavigationView;
    private AttachmentFragment attachmentFragment;
    /**
     * Last TextBox that reported a selection change; the format item of the bottom bar acts on it.
     */
    private TextBox noteToStyle;

    /**
     * Set by deleteNote() and discard(); finish() then skips saving.
     */
    private boolean deleted;
    /**
     * Set by every edit-mode toggle and by starring; finish() returns RESULT_OK when it is true.
     */
    private boolean needToCommit;
    /**
     * Attachment state at the start of the session, kept across recreation. finish() compares it
     * with the current state.
     */
    private boolean hasAttachment;

    private NoteChangeListener noteChangeListener;


    public PageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mode = getArguments().getInt("com.umeugwa.param_MODE",-2);
        note = getArguments().getParcelable(NOTE_TAG);
        pos = getArguments().getInt("com.umeugwa.pos");
        // Starts from the note itself, but the saved value below wins after recreation.
        hasAttachment = note.hasAttachment();

        if(savedInstanceState != null){
            hasAttachment = savedInstanceState.getBoolean(HAS_ATTACHMENT,false);
            needToCommit = savedInstanceState.getBoolean(NEED_TO_COMMIT,false);
        }
        // Must run after note is read, because a new AttachmentFragment receives the note as its
        // argument.
        initAttachmentFragment(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        root = inflater.inflate(R.layout.fragment_page,container,false);
        // Runs once, since it removes itself, and starts the activity's postponed enter transition
        // only when the inflated layout is about to draw.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                getActivity().supportStartPostponedEnterTransition();
                return true;
            }
        });
        noteTitle = (TextBox) findViewById(R.id.title);
        // Title and content are stored as HTML; updateNote() turns the spans back into HTML with
        // Html.toHtml.
        noteTitle.setText(Html.fromHtml(note.getTitle()));
        noteTitle.setEditModeChangeListener(this);
        noteTitle.setSelectionChangedListener(this);

        noteView = (TextBox) findViewById(R.id.textBox);
        noteView.setText(Html.fromHtml(note.getContent()));
        noteView.setEditModeChangeListener(this);
        noteView.setSelectionChangedListener(this);

        // The bottom bar is part of the activity's layout, not of this fragment's root.
        bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bottomBar);

        animIn = AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_bottom);
        animOut = AnimationUtils.loadAnimation(getContext(),R.anim.slide_out_bottom);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle(false);

        // While a shared-element enter transition runs, the bottom bar is hidden. Afterwards it is
        // shown and slid in, and the listener removes itself so this happens once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity().getWindow().getSharedElementEnterTransition() != null){
            getActivity().getWindow().getSharedElementEnterTransition().addListener(new TransitionAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    bottomNavigationView.setVisibility(View.GONE);
                }

                @SuppressLint("NewApi")
                @Override
                public void onTransitionEnd(Transition transition) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    transition.removeListener(this);
                    // Called after VISIBLE is set, because animateBottomBar ignores a bar that is
                    // GONE.
                    animateBottomBar(true);
                }
            });
        }
        return root;
    }

    private ShareActionProvider shareActionProvider;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_ATTACHMENT,hasAttachment);
        // Keeps the session flags across recreation; onCreate reads them back.
        outState.putBoolean(NEED_TO_COMMIT,needToCommit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_page,menu);

        // The share intent is built from the current title and body, and updateShareIntent()
        // refreshes it after each content change.
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.share));
        updateShareIntent();

        star = (StarView) MenuItemCompat.getActionView(menu.findItem(R.id.star));
        star.setBackgroundColor(Color.TRANSPARENT);
        // Clicks come back to onClick, which dispatches on R.id.star.
        star.setOnClickListener(this);
        star.tint(Color.WHITE);
        star.setStar(note.isStarred());

        // For a new note, "delete" means discarding the draft.
        if (!isEditMode())
            menu.findItem(R.id.delete).setTitle("Discard");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            case R.id.delete:
                // Only asks for confirmation. The delete or discard runs in onActivityResult when
                // the dialog returns RESULT_OK.
                showDeleteConfirmation();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request carries speech-recognition results; only the first, top-ranked result is
        // appended.
        if(requestCode == AttachmentFragment.SPEECH_RECOGNIZE_REQUEST){
            if(resultCode == Activity.RESULT_OK && data != null) {
                String voiceToText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                // The leading space keeps dictated text apart from the existing content.
                noteView.append(" "+voiceToText);
                noteContentChanged();
            }
        }else if (requestCode == DELETE_CONFIRMATION_REQUEST && resultCode == Activity.RESULT_OK){
                // An existing note is handed to the listener for deletion; a new note is removed
                // in the background by discard().
                if(isEditMode())
                    deleteNote();
                else
                    discard();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the host does not implement the interface; most callers check for that.
        if(context instanceof NoteChangeListener)
            noteChangeListener = (NoteChangeListener) context;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Needs a non-empty selection: with start 3 and end 3 only the toast is shown. Every item,
        // format included, is then passed on, and the AttachmentFragment decides the return value.
        if(item.getItemId() == R.id.format){
            if(noteToStyle != null && noteToStyle.getSelectionEnd() > noteToStyle.getSelectionStart() )
                openFormatFragment(noteToStyle.getSelectionStart(),noteToStyle.getSelectionEnd(),noteToStyle);
            else
                AppUtil.toast("Please select a text",getContext());
        }
        return attachmentFragment.onNavigationItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.star:
                starNote();
                break;
        }
    }

    @Override
    public void editModeChanged(boolean editable) {
        // Any toggle marks the note as needing a commit. Leaving edit mode (editable false) also
        // saves the content and notifies the listener.
        needToCommit = true;
        if(!editable)
            noteContentChanged();
    }

    @Override
    public void onSelectionChange(int selectionStart, int selectionEnd, TextBox view) {
        noteToStyle = view;
    }

    /**
     * Passes the range, the view id as "note_id" and the selected text. TextFormatFragment,
     * targeting this fragment, later calls applyFormat or removeFormat with that id as tag.
     */
    private void openFormatFragment(int selectionStart, int selectionEnd,TextView view) {
        TextFormatFragment textFormatFragment = new TextFormatFragment();
        Bundle arg = new Bundle();
        arg.putInt("end",selectionEnd);
        arg.putInt("start",selectionStart);
        arg.putInt("note_id",view.getId());
        arg.putCharSequence("text",view.getEditableText().subSequence(selectionStart,selectionEnd));
        textFormatFragment.setArguments(arg);
        textFormatFragment.setTargetFragment(this,0);
        textFormatFragment.show(getActivity().getSupportFragmentManager(),"TextFormatFragment");
    }

    @Override
    public void applyFormat(ParcelableSpan span, int start, int end, int tag) {
        TextBox view = (TextBox) findViewById(tag);
        // INCLUSIVE_INCLUSIVE lets text typed at either edge of the range take on the format.
        view.getEditableText().setSpan(span,start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public void removeFormat(Class<?> kind, int start, int end, int tag, ParcelableSpan... spans) {
        TextBox view = (TextBox) findViewById(tag);
        Editable editable = view.getEditableText();

        // With no explicit spans, every span of the given kind that getSpans finds in start..end
        // is removed; otherwise only the listed ones.
        if(spans.length == 0){
            Object[] existing = editable.getSpans(start,end,kind);
            for(Object span : existing)
                editable.removeSpan(span);
        }
        else{
            for(ParcelableSpan span : spans)
            editable.removeSpan(span);
        }
    }

    /**
     * Both branches do nothing while the bar is GONE, so a hidden bar is never animated.
     */
    private void animateBottomBar(boolean enter) {
        if(enter && bottomNavigationView.getVisibility() != View.GONE){
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.startAnimation(animIn);
        }else if(!enter && bottomNavigationView.getVisibility() != View.GONE){
            bottomNavigationView.startAnimation(animOut);
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    private void starNote() {
        needToCommit = true;
        // Flips the star view first, then copies its new state into the note.
        star.setStar(!star.isStarred());
        note.setStarred(star.isStarred());
        if(noteChangeListener != null)
            noteChangeListener.noteChanged(pos,note);
    }

    private void deleteNote() {
        // Only flags the note and notifies the listener with its real position; finish() then
        // reports result code 3.
        deleted = true;
        if(noteChangeListener != null)
            noteChangeListener.noteDeleted(pos,note);
    }

    private void discard() {
        deleted = true;
        // pos -1 makes finish() report code 0. The DeleteNote work is posted to WorkUtil, and the
        // listener gets -1 and null.
        pos = -1;
        WorkUtil.getWorkUtil().post(new DeleteNote(getContext(),note));
        noteChangeListener.noteDeleted(-1,null);
    }

    private void updateShareIntent() {
        if(shareActionProvider != null){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,noteTitle.getText().toString());
            shareIntent.putExtra(Intent.EXTRA_TEXT,noteView.getText().toString());
            shareIntent.setType("text/plain");
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    private boolean isEditMode() {
        return mode == -1;
    }

    private void noteContentChanged() {
        // updateNote(true) stamps a new modified date, which setTitle then shows as the subtitle.
        updateNote(true);
        updateShareIntent();
        setTitle(false);
        if(noteChangeListener != null)
            noteChangeListener.noteChanged(pos, note);
    }

    private void updateNote(boolean updateDate) {
        if(updateDate)
            note.setDateModified(DateFormat.getDateTimeInstance().format(new Date()));

        note.setTitle(Html.toHtml(noteTitle.getText()));
        note.setContent(Html.toHtml(noteView.getText()));
        // Attachment state is recomputed from AppUtil, not taken from the flag.
        note.setHasAttachment(AppUtil.hasAttachment(getContext(),note));
    }

    private void initAttachmentFragment(Bundle savedInstanceState) {
        // On first creation the AttachmentFragment is added under a tag. After recreation the
        // fragment manager restores it, so it is looked up by that tag instead of being added
        // twice.
        if(savedInstanceState == null){
            Bundle arg = new Bundle();
            arg.putParcelable("com.umeugwa.param_LINK",note);

            attachmentFragment = new AttachmentFragment();
            attachmentFragment.setArguments(arg);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.attachmentContainer,attachmentFragment,"AttachmentFragment")
                    .commit();
        }else{
            attachmentFragment = (AttachmentFragment) getActivity().getSupportFragmentManager().findFragmentByTag("AttachmentFragment");
        }
    }

    private void showDeleteConfirmation() {
        String title;
        if(isEditMode())
            title = "Delete ?";
        else
            title = "Discard";

        String message = "Do wish to "+((isEditMode())? ("delete "+Html.fromHtml(note.getTitle()) ) : ("discard "+Html.fromHtml(note.getTitle())));
        AlertMessageFragment alertMessageFragment = new AlertMessageFragment();

        Bundle arg = new Bundle();
        arg.putString("com.umeugwa.param_TITLE",title);
        arg.putString("com.umeugwa.param_MESSAGE",message);
        arg.putString("com.umeugwa.param_POSITIVE_BUTTON",(isEditMode())? "Delete" : "Discard");
        arg.putString("com.umeugwa.param_NEGATIVE_BUTTON","Cancel");

        alertMessageFragment.setArguments(arg);
        // The request code ties the dialog's answer to the check in onActivityResult.
        alertMessageFragment.setTargetFragment(this,DELETE_CONFIRMATION_REQUEST);
        alertMessageFragment.show(getActivity().getSupportFragmentManager(),"AlertMessageFragment");
    }

    protected void setTitle(boolean subTitleOnly){
        // An empty title shows as "Untitled". fromHtml().toString() strips the stored HTML to
        // plain text for the action bar.
        String title = TextUtils.isEmpty(note.getTitle())? "Untitled" : note.getTitle();
        actionBar.setTitle(Html.fromHtml(title).toString());
        actionBar.setSubtitle(note.getDateModified());
    }

    /**
     * Packs the position, the outcome code and the note under the keys the caller reads.
     */
    private Intent createIntent(int pos, Note data,int code) {
        Intent in = new Intent();
        in.putExtra("com.umeugwa.pos",pos);
        in.putExtra("result_code",code);
        in.putExtra("com.umeugwa.data_list",data);
        return in;
    }

    /**
     * Saves the note unless it was deleted, then sets the activity result. The result itself is
     * always RESULT_OK; the real outcome is the "result_code" extra.
     */
    public void finish() {
        /**
         * RESULT_CODE
         * CHANGED -1
         * DELETE 3
         */
        int resultCode = 0;

        if(!deleted){
            // false keeps the existing modified date when only saving on exit.
            updateNote(false);

            if(!isEditMode())
                NoteUtil.insert(note,getContext(),true);
            else
                NoteUtil.update(note,null,getContext(),false);


            boolean attached = AppUtil.hasAttachment(getContext(),note);
            //attachment state may have changed while editing
            if(attached != hasAttachment)
                note.setHasAttachment(attached);

            // For example, with hasAttachment false and an attachment added during editing,
            // attached is true, so the code becomes RESULT_OK (-1). New notes always get -1.
            if(needToCommit || attached != hasAttachment || !isEditMode())
                resultCode = Activity.RESULT_OK;
        }else{
            // A discarded new note has pos -1 here, so it keeps code 0.
            if(pos > -1)
                resultCode = 3;
        }

        getActivity().setResult(Activity.RESULT_OK,createIntent(pos, note,resultCode));
    }

    /**
     * Implemented by the host activity to hear about edits and deletions, keyed by list position.
     */
    public interface NoteChangeListener{
        void noteChanged(int pos,Note note);
        void noteDeleted(int pos,Note note);
    }
}
