/*
 * Holds a book title and a read percentage, and orders entries by that percentage.
 */
package com.lorrilio.elibrarian;

public class TopBookListData implements Comparable<TopBookListData> {

    String Booktitle;
    float Percentage;

    public String getBookTitle() {
        return Booktitle;
    }

    public void setBooktitle(String booktitle) {
        this.Booktitle = booktitle;
    }

    public Integer getPercentage() {
        return (int) Percentage;
    }

    public void setPercentage(float percentage) { this.Percentage = percentage; }

    @Override
    public int compareTo(TopBookListData o) {
        // Orders ascending by the truncated value, so 42.9 and 42.1 both compare as 42 and count
        // as equal.
        return getPercentage().compareTo(o.getPercentage());
    }
}
