// Stand-in for the welcome library's WelcomeActivity: shows the configured pages one at a time and
// remembers, under the subclass's welcome key, that they were seen.
package com.stephentuso.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views are built in code: image, title and description over the page's background, with SKIP and
 * NEXT (DONE on the last page) buttons; a horizontal fling turns pages. DONE, SKIP, back, or (with
 * swipeToDismiss) a fling past the last page finish it with RESULT_OK and mark the key seen.
 */
public abstract class WelcomeActivity extends Activity {
    private static final String PAGE = "com.stephentuso.welcome.page";

    private WelcomeConfiguration config;
    private int page;
    private LinearLayout root;
    private ImageView image;
    private TextView title, description;
    private Button next;
    private GestureDetector gestures;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = configuration();
        page = savedInstanceState == null ? 0 : savedInstanceState.getInt(PAGE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        image = new ImageView(this);
        title = text(24);
        description = text(16);
        content.addView(image);
        content.addView(title);
        content.addView(description);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        Button skip = new Button(this);
        skip.setText("SKIP");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(1);
            }
        });
        buttons.addView(skip);
        buttons.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);

        gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                if (vx < 0 && page == config.pages.size() - 1 && !config.swipeToDismiss) return false;
                turn(vx < 0 ? 1 : -1);
                return true;
            }
        });
        showPage();
    }

    private TextView text(int sp) {
        TextView t = new TextView(this);
        t.setTextSize(sp);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private void showPage() {
        if (config.pages.isEmpty()) return;
        BasicPage p = config.pages.get(page);
        int bg = p.backgroundRes != 0 ? p.backgroundRes : config.defaultBackgroundRes;
        if (bg != 0) root.setBackgroundColor(getColor(bg));
        image.setImageResource(p.drawableRes);
        title.setText(p.title);
        description.setText(p.description);
        next.setText(page == config.pages.size() - 1 ? "DONE" : "NEXT");
    }

    /** Moves by delta pages; moving past the last page completes the screen. */
    private void turn(int delta) {
        if (page + delta >= config.pages.size()) {
            complete();
        } else if (page + delta >= 0) {
            page += delta;
            showPage();
        }
    }

    /** Records the welcome key as seen and finishes. */
    private void complete() {
        getSharedPreferences(WelcomeHelper.PREFS, MODE_PRIVATE).edit()
                .putBoolean(WelcomeHelper.SEEN + WelcomeHelper.key(getClass()), true).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gestures.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        complete();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE, page);
    }
}
