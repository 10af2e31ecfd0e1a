package media;

/** Media store selections. */
public final class MediaQueries {
    /** The selection used when no filter is given: everything. */
    public static final String defaultQuery = "";

    private MediaQueries() {
    }
}
