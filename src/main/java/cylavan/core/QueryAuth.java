/*
 * String constants naming query permission codes for the finance, borrowing, user, market and
 * system areas, each equal to its field name.
 */
package cylavan.core;

public final class QueryAuth {
    
    public static final String R_QUERY_FINANCE = "R_QUERY_FINANCE";
    public static final String R_QUERY_BORROWING = "R_QUERY_BORROWING";
    public static final String R_QUERY_USER = "R_QUERY_USER";
    public static final String R_QUERY_MARKET = "R_QUERY_MARKET";
    public static final String R_QUERY_SYSTEM = "R_QUERY_SYSTEM";
}
