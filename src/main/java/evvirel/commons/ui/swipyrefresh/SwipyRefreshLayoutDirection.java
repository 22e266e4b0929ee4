/*
 * Refresh directions, each tied to an int code of 0, 1 or 2, so a stored code can be turned back
 * into a direction.
 */
package evvirel.commons.ui.swipyrefresh;

public enum SwipyRefreshLayoutDirection {
    TOP(0), BOTTOM(1), BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Linear scan of values(); an unknown code such as 5 or -1 returns BOTH instead of throwing.
     */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection
                .values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
}
