/*
 * addLine appends a line, and getLines hands all lines back.
 */
package unnamed;

import java.util.List;

/** Collects the MRZ lines of a read, in the order they come. */
public interface MrzReader {

    void addLine(MrzLine line);

    List<MrzLine> getLines();
}
