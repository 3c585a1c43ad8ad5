/*
 * Holds an immutable, serializable span of MRZ columns within one row, and rejects a start that
 * comes after the end.
 */
package unnamed;

import java.io.Serializable;

/**
 * Range of MRZ ROI columns
 */
public final class ColumnRange implements Serializable {

    /**
     * 1st column in range
     */
    public final int startColumn;

    /**
     * Last column in range
     */
    public final int endColumn;

    /**
     * MRZ row
     */
    public final int row;

    public ColumnRange(final int startColumn,
                       final int endColumn,
                       final int row) {

        // Only a start greater than the end is rejected, so a start and end of 5 are accepted, and
        // the row value is never checked.
        if (startColumn > endColumn) {
            throw new IllegalArgumentException("Parameter column: invalid value " +
                    startColumn + ": must be less than " + endColumn);
        }

        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.row = row;
    }

    /**
     * Formats as start-end,row, so columns 3 to 7 in row 1 give "3-7,1".
     */
    @Override
    public final String toString() { return startColumn + "-" + endColumn + "," + row; }
}
