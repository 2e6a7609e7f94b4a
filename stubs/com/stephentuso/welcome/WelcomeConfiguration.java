// Stand-in for the welcome library's WelcomeConfiguration: the pages and options a WelcomeActivity
// shows.
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Built with {@link Builder}. */
public class WelcomeConfiguration {
    final List<BasicPage> pages;
    final int defaultBackgroundRes;
    final boolean swipeToDismiss;

    private WelcomeConfiguration(Builder b) {
        pages = b.pages;
        defaultBackgroundRes = b.defaultBackgroundRes;
        swipeToDismiss = b.swipeToDismiss;
    }

    /** Collects pages in order; swipeToDismiss lets a swipe past the last page finish the screen. */
    public static class Builder {
        private final List<BasicPage> pages = new ArrayList<>();
        private int defaultBackgroundRes;
        private boolean swipeToDismiss;

        public Builder(Context context) {
        }

        public Builder defaultBackgroundColor(int colorRes) {
            defaultBackgroundRes = colorRes;
            return this;
        }

        public Builder page(BasicPage page) {
            pages.add(page);
            return this;
        }

        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
