/*
 * Draws a round badge holding a single letter, and animates checking it: a line sweeps once around
 * the center while a filled wedge grows behind it, then a check drawable is shown. check(true)
 * builds an ObjectAnimator on the "rotate" property, so setRotate receives a CircleCoordinate from
 * CyclicEvaluator on every frame and stores the line end point and sweep angle for onDraw. The
 * view is its own animator listener, and the flags drawLine, drawArc and drawCheck, set from the
 * start, end and cancel callbacks, decide which layers onDraw paints. Setters for radius, word and
 * text size request a new layout; colour setters only repaint.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mellaVia.Umeugwa.R;

@SuppressWarnings("unused")
public class CheckBox extends View implements Animator.AnimatorListener {
    private static final String TAG = "SingleLetterView";
    private int radius;
    private Paint paint, arcPaint, linePaint;
    private String word;
    private Paint txtPaint;
    private PointF pos = new PointF();
    /**
     * Wedge angle in degrees from the latest animation frame, 0 to 360.
     */
    private float sweepDeg;
    private Drawable check;
    private int bg, textColor, checkBg, textSize;
    private RectF boundRect;
    /**
     * Paint flags for the animated layers; cancelled marks that the running animation was
     * cancelled, so its end callback resets everything instead of showing the check.
     */
    private boolean drawLine = false, drawCheck = false, checked, drawArc = false, cancelled = false;
    private ObjectAnimator checkAnimator;

    public CheckBox(Context context) {
        // The attributes' defaults give the word, the check drawable and the sizes.
        this(context, null);
    }

    /**
     * Reads the styled attributes, then builds the paints in init, which must run after the
     * colours and text size are loaded because it copies them into the paints.
     */
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = null;
        try{
            //get attributes
            array = context.obtainStyledAttributes(attrs, R.styleable.CheckBox, 0, 0);
            //vector drawable
            check = VectorDrawableCompat.create(getResources(), R.drawable.check, context.getTheme());
            //load other attributes
            radius = array.getDimensionPixelSize(R.styleable.CheckBox_radius, 5);
            // Without a colour attribute, the theme colour from getDefaultColor is used.
            bg = array.getColor(R.styleable.CheckBox_bg, getDefaultColor(context.getTheme()));
            textColor = array.getColor(R.styleable.CheckBox_textColor, Color.WHITE);
            checkBg = array.getColor(R.styleable.CheckBox_checkBg, Color.RED);
            word = array.getString(R.styleable.CheckBox_word);
            // The default text size is 10sp converted to pixels; radius defaults to 5 pixels.
            textSize = array.getDimensionPixelSize(R.styleable.CheckBox_textSize, (int) defaultTextSize(getResources(), 10));
            // A word from the attributes is cut down to its first character by setWord.
            if(word == null) word = "?";
            else setWord(word);
        }
        finally {
            if(array != null)
                array.recycle();
        }
        init();
    }

    private void init(){
        //bg circle
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bg);
        //char
        txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setStyle(Paint.Style.STROKE);
        txtPaint.setColor(textColor);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        txtPaint.setTextSize(textSize);
        //check and animation
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.BLACK);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(checkBg);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setStrokeWidth(3);
    }

    /**
     * The wanted size is the text bounds plus padding plus one radius on each axis; a non-EXACTLY
     * spec adds a second radius, so text 20 wide, padding 0 and radius 5 measures 30, and AT_MOST
     * is not capped to the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect txtB = getTextBound();
        //determine what it needs
        int width = txtB.width() + getPaddingLeft() + getPaddingRight() + getRadius();
        int height = txtB.height() + getPaddingTop() + getPaddingBottom() + getRadius();
        //measures received: i.e Size, Mode
        int reqH = MeasureSpec.getSize(heightMeasureSpec);
        int reqW = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        //evaluate
        //if Exactly then take the requested size
        if(hMode == MeasureSpec.EXACTLY) height = reqH;
        else height += getRadius();
        if(wMode == MeasureSpec.EXACTLY) width = reqW;
        else width += getRadius();
        setMeasuredDimension(width, height);
    }

    /**
     * The wedge and the check drawable share one square around the circle, recomputed whenever the
     * view is resized.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        boundRect = getRectBound();
        check.setBounds((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom);
    }

    /**
     * Layers are painted in order: circle, letter, line, wedge, check, so later ones cover earlier
     * ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawText(canvas);
        if(drawLine){ drawLine(canvas); }
        if(drawArc){ drawArc(canvas); }
        if(drawCheck){ drawCheck(canvas); }
    }

    /**
     * The line and the wedge show for the whole animation.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        drawLine = true;
        drawArc = true;
        Log.i(TAG, "onAnimationStart: ");
    }

    /**
     * A normal end hides the line but keeps the full wedge, and shows the check only if still
     * checked.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if(cancelled){
            resetState();
            invalidate();
        }
        else{
            drawLine = false;
            drawCheck = checked;
        }
        Log.i(TAG, "onAnimationEnd: ");
    }
    /**
     * Android also calls onAnimationEnd after a cancel, where this flag triggers resetState.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
        Log.i(TAG, "onAnimationCancel: ");
    }
    @Override
    public void onAnimationRepeat(Animator animator) {
        Log.i(TAG, "onAnimationRepeat: ");
    }

    private float defaultTextSize(Resources resources, float size){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.getDisplayMetrics());
    }

    /**
     * On Lollipop and later this is the theme's colorControlActivated value; before that, blue.
     */
    private int getDefaultColor(Resources.Theme theme){
        int color;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.colorControlActivated, typedValue, true);
            color = typedValue.data;
        }
        else{
            color = Color.BLUE;
        }
        return color;
    }

    /**
     * Acts only when the state changes: checking starts a new animation, unchecking plays the
     * current one backwards; the requested state is returned.
     */
    public boolean check(boolean checked){
        if(this.checked != checked){
            this.checked = checked;
            if(checked) anim();
            else checkAnimator.reverse();
        }
        return checked;
    }

    public boolean isChecked(){
        return this.checked;
    }

    public PointF getRotate(){return pos;}

    /**
     * Setter the "rotate" ObjectAnimator calls through reflection with each evaluated frame; it
     * stores the point and angle and asks for a redraw on the next animation frame.
     */
    @SuppressWarnings("unused")
    public void setRotate(CircleCoordinate circleCoordinate){
        pos.x = circleCoordinate.x;
        pos.y = circleCoordinate.y;
        sweepDeg = circleCoordinate.deg;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Clears every draw flag and the checked state, leaving only the circle and letter.
     */
    private void resetState(){
        cancelled = false;
        drawCheck = drawArc = drawLine = checked = false;
    }

    /**
     * Any running animation is ended first; each call makes a fresh 500 ms animator whose start
     * and end values are unused, because CyclicEvaluator builds each frame from the fraction
     * alone.
     */
    private void anim(){
        if(checkAnimator != null) if(checkAnimator.isRunning()) checkAnimator.end();
        checkAnimator = ObjectAnimator.ofObject(this, "rotate", new CyclicEvaluator(radius), new CircleCoordinate(), new CircleCoordinate());
        checkAnimator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator());
        checkAnimator.addListener(this);
        checkAnimator.start();
    }

    private void drawLine(Canvas canvas) {
        float x = pos.x + centerX();
        float y = pos.y + centerY();
        canvas.drawLine(centerX(), centerY(), x, y, linePaint);
    }

    /**
     * A negative sweep runs counter-clockwise on screen, the same way the line turns, and
     * useCenter true makes it a pie wedge from the center.
     */
    private void drawArc(Canvas canvas) {
        canvas.drawArc(boundRect, 0, 0 - sweepDeg, true, arcPaint);
    }

    private RectF getRectBound(){
        return new RectF(
                centerX() - getRadius(),
                centerY() - getRadius(),
                centerX() + getRadius(),
                centerY() + getRadius());
    }

    /**
     * Text bounds are measured from the baseline, so exactCenterY is negative; bounds top -20,
     * bottom 0 give -10, putting the baseline 10 below the center so the letter sits centered.
     */
    private void drawText(Canvas canvas){
        canvas.drawText(word, centerX(), centerY() + Math.abs(getTextBound().exactCenterY()), txtPaint);
    }

    private void drawCheck(Canvas canvas){
        check.draw(canvas);
    }

    private void drawCircle(Canvas canvas){
        canvas.drawCircle(centerX(), centerY(), getRadius(), paint);
    }

    private float centerX(){
        // The center of the area inside the padding; e.g. width 100, padding left 10, right 4
        // gives (100+10-4)/2 = 53.
        return (getWidth() + getPaddingLeft() - getPaddingRight())>>1;
    }

    /**
     * Same padding-adjusted center as centerX, on the vertical axis.
     */
    private int centerY(){
        return (getHeight() + getPaddingTop() - getPaddingBottom())/2;
    }

    private Rect getTextBound(){
        Rect b = new Rect();
        txtPaint.getTextBounds(word, 0, word.length(), b);
        return b;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public String getWord() {
        return word;
    }

    /**
     * Keeps only the first character, and turns null or empty into "?".
     */
    public void setWord(String word) {
        this.word = (word == null || word.length() <= 0)? "?" : word.substring(0, 1);
        requestLayout();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        txtPaint.setTextSize(textSize);
        requestLayout();
    }

    public int getBg() {
        return bg;
    }

    public void setBg(@ColorInt int bg) {
        this.bg = bg;
        paint.setColor(bg);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        txtPaint.setColor(textColor);
        invalidate();
    }

    public int getCheckBg() {
        return checkBg;
    }

    public void setCheckBg(@ColorInt int checkBg) {
        this.checkBg = checkBg;
        arcPaint.setColor(checkBg);
        invalidate();
    }
}
