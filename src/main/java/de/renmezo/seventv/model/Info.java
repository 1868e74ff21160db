/*
 * Plain holder for a title, a url and an int named drawable, all filled by its single constructor.
 */
package de.renmezo.seventv.model;

public class Info {

    public String title;
    public int    drawable;
    public String url;

    public Info(String title, int drawable, String url) {
        this.title = title;
        this.drawable = drawable;
        this.url = url;
    }
}
