/*
 * An EditText that stays non-focusable until it is tapped. Its own click handler then calls
 * enableInput, which makes it focusable, takes focus and shows the soft keyboard; the Back key or
 * the Done editor action call disableInput to leave that state. The inEditMode flag records which
 * state it is in. It is reported to an EditModeChangeListener on each call to either method, and
 * it is saved together with the selection range in SavedState so that edit mode survives a state
 * restore. When drawLine is set, a translucent line is drawn under each line of text, using a
 * Paint built from the color and width settings.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

public class TextBox extends AppCompatEditText implements View.OnClickListener {

  private static final String TAG = "TextBox";
  private final String SUPER_STATE = "com.umeugwa.state_SUPER_STATE";
  private final String STATE = "com.umeugwa.state_STATE";

  private Paint paint;
  private boolean drawLine = false;
  private int lineColor = Color.BLACK;
  /**
   * -1 means no width was given; both constructors replace it with 1dp before init builds the
   * Paint.
   */
  private int lineWidth = -1;
  private InputMethodManager methodManager;
  /**
   * True from enableInput until the next disableInput; it decides whether a click should open
   * editing.
   */
  private boolean inEditMode;

  /**
   * The caller's click listener; the view itself stays registered with the superclass so a tap can
   * still start editing.
   */
  private OnClickListener listener;
  private SelectionChangedListener selectionChangedListener;
  private EditModeChangeListener modeChangeListener;


  public TextBox(Context context) {
    super(context);
    lineWidth = AppUtil.dp(context, 1);
    init();
  }

  public TextBox(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = null;
    try {
      a = context.obtainStyledAttributes(attrs, R.styleable.TextBox, 0, 0);
      lineColor = a.getColor(R.styleable.TextBox_Color, Color.BLACK);
      drawLine = a.getBoolean(R.styleable.TextBox_DrawLine, false);
      // The attribute is read in pixels, with -1 as the default so that a missing value can be
      // told apart and replaced by 1dp below.
      lineWidth = a.getDimensionPixelOffset(R.styleable.TextBox_LineWidth, -1);
      if (lineWidth == -1) {
        lineWidth = AppUtil.dp(context, 1);
      }
    } finally {
      // Recycled in finally so the TypedArray is returned even if reading an attribute throws.
      if (a != null)
        a.recycle();
    }

    init();
  }

  private void init() {
    // Calls the superclass directly: the override below would store this as listener, and onClick
    // would then call itself without end.
    super.setOnClickListener(this);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    paint.setColor(lineColor);
    // Alpha 60 of 255 makes the line faint; it must follow setColor, because setColor also sets
    // the alpha from the color value.
    paint.setAlpha(60);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(lineWidth);

    // The view starts outside edit mode, so its first tap goes to onClick instead of starting to
    // type.
    disableInput();

    methodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }


  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();

    SavedState state = new SavedState(superState);
    state.inEditMode = inEditMode;
    // The selection is saved so that a highlighted range can be put back after restore.
    state.start = getSelectionStart();
    state.end = getSelectionEnd();

    return state;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {

    // State that is not a SavedState is passed to the superclass unchanged.
    if (!(state instanceof SavedState))
      super.onRestoreInstanceState(state);
    else {
      SavedState s = (SavedState) state;
      super.onRestoreInstanceState(s.getSuperState());

      inEditMode = s.inEditMode;
      if (inEditMode) {
        enableInput();
        // Only a real range is restored; for example start 3 and end 7 select four characters, but
        // start 5 and end 5 (a bare cursor) are left to the superclass state.
        if (s.end > s.start)
          setSelection(s.start, s.end);
      }
    }
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    // The listener hears about the new selection before the superclass handles it.
    if (selectionChangedListener != null) {
      selectionChangedListener.onSelectionChange(selStart, selEnd, this);
    }

    super.onSelectionChanged(selStart, selEnd);
    Log.d(TAG, "onSelectionChanged() called with: selStart = [" + selStart + "], selEnd = [" + selEnd + "]");
  }

  @Override
  public void draw(Canvas canvas) {
    // The lines are painted after the superclass, so they lie on top of the background and the
    // text.
    super.draw(canvas);

    if (drawLine) {
      drawLine(canvas);
    }
  }

  @Override
  public void onClick(View view) {
    if (listener != null) {
      listener.onClick(view);
    }

    // The caller's listener runs first; edit mode is only entered if the view is not already in
    // it.
    if (!inEditMode)
      enableInput();
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l) {
    // Re-registers this view and keeps l for onClick; passing null removes only the caller's
    // callback, and tapping still starts editing.
    super.setOnClickListener(this);
    listener = l;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Back leaves edit mode before the keyboard sees the key; the event is still passed on, so the
    // superclass also handles it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      disableInput();
    }
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  public void onEditorAction(int actionCode) {
    super.onEditorAction(actionCode);
    // Done leaves edit mode only after the superclass has handled the action.
    if (actionCode == EditorInfo.IME_ACTION_DONE) {
      disableInput();
    }
  }

  /**
   * Focusable-in-touch-mode must be set before requestFocus, since a view that cannot take focus
   * refuses the request, and the keyboard is shown only after focus has moved here.
   */
  protected void enableInput() {
    inEditMode = true;
    setFocusableInTouchMode(true);
    requestFocus();
    methodManager.showSoftInput(this, 0);

    // The listener is called on every enableInput, even when the view was already in edit mode.
    if (modeChangeListener != null) {
      modeChangeListener.editModeChanged(inEditMode);
    }
  }

  protected void disableInput() {
    inEditMode = false;
    // Making the view non-focusable stops typing until the next tap calls enableInput again.
    setFocusable(false);

    if (modeChangeListener != null) {
      modeChangeListener.editModeChanged(inEditMode);
    }

  }

  /**
   * For each layout line, getLineBounds fills the rect and a line is drawn across its bottom edge,
   * so three lines of text get three lines.
   */
  private void drawLine(Canvas canvas) {
    int lines = getLineCount();

    Rect bound = new Rect();
    Log.i(TAG, "drawLine: " + lines);

    for (int i = 0; i < lines; i++) {
      getLineBounds(i, bound);
      canvas.drawLine(bound.left, bound.bottom, bound.right, bound.bottom, paint);
    }
  }


  public boolean isDrawLine() {
    return drawLine;
  }

  /**
   * Each setter returns this so calls can be chained, and invalidates so draw runs again with the
   * new value.
   */
  public TextBox setDrawLine(boolean drawLine) {
    this.drawLine = drawLine;
    invalidate();
    return this;
  }


  public int getLineWidth() {
    return lineWidth;
  }

  public TextBox setLineWidth(int lineWidth) {
    this.lineWidth = lineWidth;
    paint.setStrokeWidth(lineWidth);
    invalidate();
    return this;
  }

  public int getLineColor() {
    return lineColor;
  }

  /**
   * Alpha is set again after setColor, since setColor would otherwise bring back the full alpha of
   * the given color.
   */
  public TextBox setLineColor(int lineColor) {
    paint.setColor(lineColor);
    paint.setAlpha(60);
    this.lineColor = lineColor;
    invalidate();
    return this;
  }

  public void setSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
    this.selectionChangedListener = selectionChangedListener;
  }

  public void setEditModeChangeListener(EditModeChangeListener modeChangeListener) {
    this.modeChangeListener = modeChangeListener;
  }


  /**
   * Holds the edit flag and selection bounds; writeToParcel and the Parcel constructor must keep
   * the same field order: flag as a 1/0 byte, then start, then end.
   */
  private static class SavedState extends BaseSavedState {

    private boolean inEditMode;
    private int start, end;

    /**
     * Rebuilds a SavedState from a Parcel when the framework restores view state.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel parcel) {
        return new SavedState(parcel);
      }

      @Override
      public SavedState[] newArray(int i) {
        return new SavedState[i];
      }
    };

    SavedState(Parcelable superState) {
      super(superState);
    }

    SavedState(Parcel source) {
      super(source);
      inEditMode = source.readByte() == 1;
      start = source.readInt();
      end = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeByte((byte) (inEditMode ? 1 : 0));
      out.writeInt(start);
      out.writeInt(end);
    }
  }

  /**
   * Called from onSelectionChanged with the new bounds and the box whose selection changed.
   */
  public interface SelectionChangedListener {

    void onSelectionChange(int start, int end, TextBox box);
  }


  /**
   * Receives the new value of inEditMode from enableInput and disableInput.
   */
  public interface EditModeChangeListener {

    void editModeChanged(boolean inEditMode);
  }

}
