package query;

/** One ORDER BY term: a column and its direction. */
public final class OrderByCondition {
    public final String column;
    public final boolean isAsc;

    public OrderByCondition(String column, boolean isAsc) {
        this.column = column;
        this.isAsc = isAsc;
    }
}
