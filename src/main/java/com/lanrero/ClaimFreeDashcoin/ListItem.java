/*
 * Plain holder for one list row's position, title, subtitle and value, filled through setters; the
 * class has no getters, so nothing here reads the fields back.
 */
package com.lanrero.ClaimFreeDashcoin;

public class ListItem {

    private int position;
    private String title;
    private String subtitle;
    private String value;

    public ListItem () {
    }

    public void setPosition (int position) {
        this.position = position;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public void setSubtitle (String subtitle) {
        this.subtitle = subtitle;
    }

    public void setValue (String value) {
        this.value = value;
    }
}
