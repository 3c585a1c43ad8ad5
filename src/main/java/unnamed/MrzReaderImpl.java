/*
 * Keeps the lines in one list shared by the adding and the reading threads.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lines are added from engine callbacks and read on the UI thread, so the list is copy-on-write.
 * getLines returns the live list.
 */
public final class MrzReaderImpl implements MrzReader {

    private final List<MrzLine> lines = new CopyOnWriteArrayList<>();

    @Override
    public void addLine(final MrzLine line) {
        lines.add(line);
    }

    @Override
    public List<MrzLine> getLines() {
        // Iterating the returned list sees a snapshot, so concurrent adds never throw
        // ConcurrentModificationException.
        return lines;
    }
}
