package app.media.player;

/**
 * Progress of DataReloader's background reload. completed is true once the whole reload is done.
 */
public interface AsyncHelperResponse {
    void postUpdate(String message, boolean completed);
}
