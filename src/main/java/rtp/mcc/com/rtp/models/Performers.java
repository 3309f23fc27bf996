/*
 * Holds a single artist name with a getter and a setter.
 */
package rtp.mcc.com.rtp.models;

public class Performers {

    private String artist_name;

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }
}
