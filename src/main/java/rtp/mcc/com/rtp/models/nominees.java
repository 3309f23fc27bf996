/*
 * Holds the data for one nominee as a plain bean. It has eight text fields plus an integer id and
 * vote count, and each field has a getter and setter pair. There is no validation or logic, so
 * setters store whatever they are given, and string fields stay null until set.
 */
package rtp.mcc.com.rtp.models;

public class nominees {

    private String nominee_bio;

    private String nominee_thumbnail;

    private String nominee_category;

    private String nominee_subcategory;

    /**
     * Defaults to 0 until set, so a zero id cannot be told apart from an id that was never set.
     */
    private int nominee_id;

    /**
     * Kept as a String rather than a number, so any leading zeros are preserved.
     */
    private String nominee_number;

    private String nominee_region;

    private String nominee_name;

    private String nominee_vid1;

    /**
     * Defaults to 0 and changes only through setNominee_votes.
     */
    private int nominee_votes;


    public String getNominee_bio() {
        return nominee_bio;
    }

    public void setNominee_bio(String nominee_bio) {
        this.nominee_bio = nominee_bio;
    }

    public String getNominee_category() {
        return nominee_category;
    }

    public void setNominee_category(String nominee_category) {
        this.nominee_category = nominee_category;
    }

    public int getNominee_id() {
        return nominee_id;
    }

    public void setNominee_id(int nominee_id) {
        this.nominee_id = nominee_id;
    }

    public String getNominee_name() {
        return nominee_name;
    }

    public void setNominee_name(String nominee_name) {
        this.nominee_name = nominee_name;
    }

    public String getNominee_number() {
        return nominee_number;
    }

    public void setNominee_number(String nominee_number) {
        this.nominee_number = nominee_number;
    }

    public String getNominee_region() {
        return nominee_region;
    }

    public void setNominee_region(String nominee_region) {
        this.nominee_region = nominee_region;
    }

    public String getNominee_subcategory() {
        return nominee_subcategory;
    }

    public void setNominee_subcategory(String nominee_subcategory) {
        this.nominee_subcategory = nominee_subcategory;
    }

    public String getNominee_thumbnail() {
        return nominee_thumbnail;
    }

    public void setNominee_thumbnail(String nominee_thumbnail) {
        this.nominee_thumbnail = nominee_thumbnail;
    }

    public String getNominee_vid1() {
        return nominee_vid1;
    }

    public void setNominee_vid1(String nominee_vid1) {
        this.nominee_vid1 = nominee_vid1;
    }

    public int getNominee_votes() {
        return nominee_votes;
    }

    /**
     * Replaces the stored count outright rather than adding to it.
     */
    public void setNominee_votes(int nominee_votes) {
        this.nominee_votes = nominee_votes;
    }
}
