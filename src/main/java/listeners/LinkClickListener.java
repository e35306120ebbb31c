package listeners;

/**
 * Opens the player for a channel's slug.
 */
public interface LinkClickListener {
    void openLink(String slug);
}
