/*
 * Public-field record for a book's bibliographic details, filled in one step through the
 * constructor, with both ISBN forms held as Long values.
 */
package com.lorrilio.elibrarian.userData;

public class eBooksData {

    public String Title;
    public String Aut;
    public String Pub;
    public Long ISBN10;
    public Long ISBN13;
    public String Edn;
    public String PubYr;

    public eBooksData(String title, String aut, String pub, Long ISBN10, Long ISBN13, String edn, String pubYr)  {

        Title = title;
        Aut = aut;
        Pub = pub;
        this.ISBN10 = ISBN10;
        this.ISBN13 = ISBN13;
        Edn = edn;
        PubYr = pubYr;

    }


}
