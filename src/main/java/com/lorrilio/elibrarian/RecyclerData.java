package com.lorrilio.elibrarian;

/**
 * One author-name row of RecyclerAdapter. The adapter writes title directly as the user types.
 */
public class RecyclerData {

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
