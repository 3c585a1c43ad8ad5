/*
 * Stand-in for the native GIF decoder of pl.droidsonroids.gif (libpl_droidsonroids_gif, behind
 * GifInfoHandle's natives), which cannot load on the JVM: a Robolectric shadow that decodes with
 * the JDK's javax.imageio GIF reader and renders the composed frames into the drawable's bitmap.
 * Needs instrumentedPackages = "pl.droidsonroids.gif".
 */
package unnamed;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** One opened GIF: its composed frames and the playback state. */
    static final class Gif {
        int width, height, loopCount, index, loop;
        float speed = 1f;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    @Implementation
    protected static void __staticInitializer__() throws ClassNotFoundException {
        // the native library is not loaded; the empty handle is still made
        Class<?> handleClass = Class.forName("pl.droidsonroids.gif.GifInfoHandle");
        ReflectionHelpers.setStaticField(handleClass, "NULL_INFO", ReflectionHelpers.callConstructor(handleClass));
    }

    @Implementation
    protected static long openFd(FileDescriptor fd, long offset, boolean justDecodeMetaData) throws IOException {
        // justDecodeMetaData is ignored, so every frame is always decoded, whereas the library
        // reads only the GIF's metadata when it is true.
        FileChannel channel = new FileInputStream(fd).getChannel();
        channel.position(offset);
        return open(Channels.newInputStream(channel));
    }

    static long open(InputStream in) throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(in);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(iis, false);
        Gif gif = new Gif();
        Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        gif.width = Integer.parseInt(attr(screen, "logicalScreenWidth"));
        gif.height = Integer.parseInt(attr(screen, "logicalScreenHeight"));
        gif.loopCount = 1;
        BufferedImage canvas = new BufferedImage(gif.width, gif.height, BufferedImage.TYPE_INT_ARGB);
        int count = reader.getNumImages(true);
        for (int i = 0; i < count; i++) {
            Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            Node desc = child(meta, "ImageDescriptor"), control = child(meta, "GraphicControlExtension");
            Node app = child(child(meta, "ApplicationExtensions"), "ApplicationExtension");
            if (app != null && "NETSCAPE".equals(attr(app, "applicationID"))) {
                byte[] data = (byte[]) ((javax.imageio.metadata.IIOMetadataNode) app).getUserObject();
                gif.loopCount = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
            }
            int x = Integer.parseInt(attr(desc, "imageLeftPosition")), y = Integer.parseInt(attr(desc, "imageTopPosition"));
            String disposal = control == null ? "none" : attr(control, "disposalMethod");
            BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
            BufferedImage frame = reader.read(i);
            canvas.getGraphics().drawImage(frame, x, y, null);
            gif.frames.add(canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width));
            int delay = control == null ? 0 : Integer.parseInt(attr(control, "delayTime")) * 10;
            gif.delays.add(delay <= 10 ? 100 : delay);
            if (previous != null) {
                canvas = previous;
            } else if ("restoreToBackgroundColor".equals(disposal)) {
                int[] clear = new int[frame.getWidth() * frame.getHeight()];
                canvas.setRGB(x, y, Math.min(frame.getWidth(), gif.width - x), Math.min(frame.getHeight(), gif.height - y), clear, 0, frame.getWidth());
            }
        }
        reader.dispose();
        long handle = NEXT.getAndIncrement();
        GIFS.put(handle, gif);
        return handle;
    }

    /** Draws the current frame and moves on; returns the delay before the next one, -1 once done. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap bitmap) {
        Gif gif = GIFS.get(handle);
        if (gif == null || gif.frames.isEmpty() || isAnimationCompleted(handle)) {
            return -1;
        }
        bitmap.setPixels(gif.frames.get(gif.index), 0, gif.width, 0, 0, gif.width, gif.height);
        long delay = (long) (gif.delays.get(gif.index) / gif.speed);
        if (++gif.index == gif.frames.size()) {
            gif.index = 0;
            gif.loop++;
        }
        return isAnimationCompleted(handle) ? -1 : delay;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long handle) {
        Gif gif = GIFS.get(handle);
        return gif == null || (gif.loopCount > 0 && gif.loop >= gif.loopCount);
    }

    @Implementation
    protected static boolean reset(long handle) {
        Gif gif = GIFS.get(handle);
        if (gif == null) {
            return false;
        }
        gif.index = 0;
        gif.loop = 0;
        return true;
    }

    @Implementation
    protected static void free(long handle) {
        GIFS.remove(handle);
    }

    @Implementation
    protected static void setSpeedFactor(long handle, float factor) {
        GIFS.get(handle).speed = factor;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return GIFS.get(handle).width;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return GIFS.get(handle).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return GIFS.get(handle).frames.size();
    }

    @Implementation
    protected static int getLoopCount(long handle) {
        return GIFS.get(handle).loopCount;
    }

    @Implementation
    protected static int getCurrentFrameIndex(long handle) {
        return GIFS.get(handle).index;
    }

    @Implementation
    protected static int getCurrentLoop(long handle) {
        return GIFS.get(handle).loop;
    }

    @Implementation
    protected static int getFrameDuration(long handle, int index) {
        return GIFS.get(handle).delays.get(index);
    }

    @Implementation
    protected static int getDuration(long handle) {
        int sum = 0;
        for (int d : GIFS.get(handle).delays) {
            sum += d;
        }
        return sum;
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    private static String attr(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        return attributes.getNamedItem(name).getNodeValue();
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }
}
