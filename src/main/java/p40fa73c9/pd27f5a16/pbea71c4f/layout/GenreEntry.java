package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/**
 * One genre of one movie, as stored in VOD_GENRE.
 */
public class GenreEntry {
    private String genre;
    private String streamId;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
