// Stand-in for the welcome library's BasicPage: one welcome page (image, title, description,
// background colour).
package com.stephentuso.welcome;

/** A page's content; background is a colour resource (0 takes the configuration's default). */
public class BasicPage {
    final int drawableRes;
    final String title, description;
    int backgroundRes;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }

    public BasicPage background(int colorRes) {
        this.backgroundRes = colorRes;
        return this;
    }
}
