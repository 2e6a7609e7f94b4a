/*
 * Shows a bottom-sheet dialog that previews a piece of text with its current spans and lets the
 * user toggle text color, bold, italic and underline, or erase all formatting. The text, start and
 * end offsets and a note id arrive as arguments. Each toggle changes spans over the whole preview
 * and is reported to the target fragment, which must implement FormatListener, along with those
 * offsets and id. A format button's tag holds the span it applied, and its selected state shows
 * whether that format is on.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mellaVia.Umeugwa.Adapter.BaseAdapter;
import com.mellaVia.Umeugwa.Adapter.ColorAdapter;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.databinding.FragmentTextFormatBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextFormatFragment extends DialogFragment implements ColorAdapter.ColorPickListener, View.OnClickListener {
    public static final String TAG = "TextFormatFragment";
    public static final String TEXT = "text", START = "start", END = "end", ID = "note_id";
    private FragmentTextFormatBinding binding;
    /**
     * start, end and id never touch the preview; they are only passed back to the listener with
     * each change, and id is -1 when absent.
     */
    private int color, start, end, id;
    private CharSequence text;
    private FormatListener listener;
    private ColorAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set. Because onSaveInstanceState writes the edited preview back under
        // TEXT, a recreated dialog reads its current spans here instead of the original text.
        text = getArguments().getCharSequence(TEXT);
        start = getArguments().getInt(START);
        end = getArguments().getInt(END);
        id = getArguments().getInt(ID,-1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_text_format, container, false);
        binding.preview.setText(text);
        adapter = new ColorAdapter(getContext(), this);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.addItemDecoration(new BaseAdapter.OffsetDecoration(getContext(), new Rect(5, 0, 5, 0)));
        binding.formatTextColor.setOnClickListener(this);
        binding.formatBold.setOnClickListener(this);
        binding.formatErase.setOnClickListener(this);
        binding.formatItalic.setOnClickListener(this);
        binding.formatUnderline.setOnClickListener(this);
        // Buttons are lit from spans already in the text before the adapter restores its saved
        // color state.
        checkIfSpanExist();
        if (savedInstanceState != null)
            adapter.restoreInstanceState(savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.saveInstanceState(outState);
        // Storing the preview in the arguments is what lets onCreate rebuild the formatted text
        // after recreation.
        getArguments().putCharSequence(TEXT, binding.preview.getText());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TextDialog(getContext(), getTheme());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment must implement FormatListener, or this cast throws
        // ClassCastException; with no target set, listener is null.
        listener = (FormatListener) getTargetFragment();
    }

    @Override
    public void onClick(View view) {
        // A selected button already has its span in its tag; clicking again removes that span and
        // reports that same span to the listener, so other spans of its class stay.
        if (view.isSelected()) {
            binding.preview.getEditableText().removeSpan(view.getTag());
            view.setSelected(false);
            listener.removeFormat(view.getTag().getClass(), start, end, id, (ParcelableSpan) view.getTag());
        } else {
            ParcelableSpan span;
            switch (view.getId()) {
                case R.id.formatTextColor:
                    // The color comes from the adapter's current pick.
                    span = new ForegroundColorSpan(adapter.getColor());
                    break;
                case R.id.formatBold:
                    span = new StyleSpan(Typeface.BOLD);
                    break;
                case R.id.formatItalic:
                    span = new StyleSpan(Typeface.ITALIC);
                    break;
                case R.id.formatUnderline:
                    span = new UnderlineSpan();
                    break;
                default:
                    // The erase button reaches this branch. It strips every supported span from
                    // the preview and reports them all with a null class, then clears every
                    // button's selection and tag.
                    listener.removeFormat(null, start, end, id, erase());
                    reset();
                    return;
            }
            // The new span is kept in the button tag so that a second click removes exactly this
            // span.
            addSpan(span, view);
            listener.applyFormat(span, start, end, id);
        }
    }

    @Override
    public void onColorPicked(int color) {
        this.color = color;
    }

    private void reset() {
        // Walks every child of formatContainer so that no button keeps a stale span in its tag
        // after an erase.
        for (int i = 0; i < binding.formatContainer.getChildCount(); i++) {
            View child = binding.formatContainer.getChildAt(i);
            child.setSelected(false);
            child.setTag(null);
        }
    }

    /**
     * Collects and removes all ForegroundColor, Style, Underline and BackgroundColor spans across
     * the whole preview, in that order, and returns them in one array. Each getSpans call runs
     * before that kind is removed, and an unformatted preview yields an empty array.
     */
    private ParcelableSpan[] erase() {
        Spannable spannable = binding.preview.getEditableText();
        List<ParcelableSpan> spanList = new ArrayList<>();
        ParcelableSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        spanList.addAll(Arrays.asList(spans));
        for (ParcelableSpan span : spans)
            spannable.removeSpan(span);

        spans = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        spanList.addAll(Arrays.asList(spans));
        for (ParcelableSpan span : spans)
            spannable.removeSpan(span);

        spans = spannable.getSpans(0, spannable.length(), UnderlineSpan.class);
        spanList.addAll(Arrays.asList(spans));
        for (ParcelableSpan span : spans)
            spannable.removeSpan(span);

        spans = spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);
        spanList.addAll(Arrays.asList(spans));
        for (ParcelableSpan span : spans)
            spannable.removeSpan(span);

        return spanList.toArray(new ParcelableSpan[spanList.size()]);
    }

    /**
     * Queries a SpannableString copy of the incoming text, then attaches the spans it finds to the
     * preview. Only the first color span, the first underline span and the first two style spans
     * are used; each style span lights bold or italic by its style. A style of BOLD_ITALIC matches
     * neither.
     */
    private void checkIfSpanExist() {
        Spannable spannable = new SpannableString(text);
        ForegroundColorSpan[] colorSpan = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        if (colorSpan.length > 0) {
            binding.formatTextColor.setSelected(true);
            binding.formatTextColor.setTag(colorSpan[0]);
            addSpan(colorSpan[0], binding.formatTextColor);
        }

        StyleSpan[] styleSpan = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        if (styleSpan.length > 0) {
            if (styleSpan[0].getStyle() == Typeface.BOLD)
                addSpan(styleSpan[0], binding.formatBold);
            if (styleSpan[0].getStyle() == Typeface.ITALIC)
                addSpan(styleSpan[0], binding.formatItalic);

            if (styleSpan.length > 1) {
                if (styleSpan[1].getStyle() == Typeface.BOLD)
                    addSpan(styleSpan[1], binding.formatBold);
                if (styleSpan[1].getStyle() == Typeface.ITALIC)
                    addSpan(styleSpan[1], binding.formatItalic);
            }
        }

        UnderlineSpan[] underlineSpan = spannable.getSpans(0, spannable.length(), UnderlineSpan.class);
        if (underlineSpan.length > 0) {
            addSpan(underlineSpan[0], binding.formatUnderline);
        }
    }

    private void addSpan(ParcelableSpan span, View view) {
        // The span covers the preview from 0 to its length, and the inclusive-inclusive flags let
        // it grow over text inserted at either end.
        binding.preview.getEditableText().setSpan(span, 0, binding.preview.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setSelected(true);
        // The tag and the selected state keep the button in step with the span it owns.
        view.setTag(span);
    }

    private class TextDialog extends BaseBottomSheetDialog {
        public TextDialog(@NonNull Context context, @StyleRes int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // FLAG_ALT_FOCUSABLE_IM inverts how this window relates to the input method compared
            // with its focusability.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * start, end and id echo the arguments. removeFormat gets either the class of one removed span
     * with that span, or a null class with every span that erase stripped.
     */
    public interface FormatListener {
        void applyFormat(ParcelableSpan span, int start, int end, int id);
        void removeFormat(Class<?> spanClass, int start, int end, int id, ParcelableSpan... spans);
    }
}
