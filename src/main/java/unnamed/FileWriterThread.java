/*
 * A single consumer thread drains a shared BlockingQueue. Producers put strings in, and this
 * thread appends them to the file in UTF-8 until interrupt() stops it.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;

/**
 * Appends each string taken from the queue to dir/fileName, as it comes, until interrupted.
 * Strings still queued when interrupted are written before the file is closed.
 */
public final class FileWriterThread extends Thread {

    private final BlockingQueue<String> queue;
    private final File file;

    public FileWriterThread(final BlockingQueue<String> queue, final String dir, final String fileName) {
        super("FileWriterThread");
        this.queue = queue;
        this.file = new File(dir, fileName);
    }

    @Override
    public void run() {
        // The true flag opens the file in append mode, so each run adds to what earlier runs left
        // there.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            try {
                while (!isInterrupted()) {
                    out.write(queue.take());
                    // Flushing after every string hands it to the file at once, instead of leaving
                    // it in the writer's buffer.
                    out.flush();
                }
            } catch (InterruptedException e) {
                // asked to stop
            }
            String rest;
            // poll never blocks, so the drain ends as soon as the queue is empty. Strings offered
            // after that point are not written. Closing the writer flushes this last batch.
            while ((rest = queue.poll()) != null) {
                out.write(rest);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
