/*
 * Stand-in for the native layer of pl.droidsonroids.gif (android-gif-drawable 1.2.28): the
 * libpl_droidsonroids_gif decoder behind GifInfoHandle, which can't load on the JVM. As a
 * Robolectric shadow of GifInfoHandle it skips the library load and decodes the GIF in plain Java
 * (javax.imageio's GIF reader), composing each frame over the ones before by its disposal method,
 * so sizes, frame count, frame delays, looping and rendering a frame into the drawable's Bitmap
 * are real. Only what GifDrawable calls on the app's paths (a resource opened through its
 * AssetFileDescriptor, start/stop/seek/speed/recycle, the MediaController's queries) is here.
 */
package com.evmero.hband.standin;

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.NamedNodeMap;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Shadows the native GIF handle for Robolectric: a file descriptor is read from its offset and
 * decoded with javax.imageio into fully composed ARGB frames, and each opened GIF is kept in a
 * static map under an increasing counter that serves as its handle. Every later call looks its Gif
 * up by that handle, and renderFrame, reset, the seeks and the remainder calls read and update its
 * index, loop and timing fields while holding the Gif's lock.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class GifInfoHandleStandIn {
    private static final Map<Long, Gif> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** One opened GIF: its composed frames and where the animation stands. */
    static final class Gif {
        int width, height, loopCount = 1;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        boolean opaque = true;
        float speed = 1f;
        int index = -1, loop;
        long nextFrameAt, remainder = -1;

        int frameCount() {
            return frames.size();
        }

        boolean completed() {
            return loopCount != 0 && loop >= loopCount;
        }

        int timeBefore(int frame) {
            int t = 0;
            for (int i = 0; i < frame; i++) {
                t += delays.get(i);
            }
            return t;
        }

        void draw(int frame, Bitmap bitmap) {
            index = frame;
            bitmap.setPixels(frames.get(frame), 0, width, 0, 0, width, height);
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    /** The library hands the descriptor to its native side; here it is read from its offset. */
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal)
            throws IOException {
        FileInputStream in = new FileInputStream(fd);
        try {
            FileChannel channel = in.getChannel();
            channel.position(offset);
            return open(Channels.newInputStream(channel));
        } finally {
            if (closeOriginal) {
                in.close();
            }
        }
    }

    static long open(InputStream in) throws IOException {
        Gif gif;
        try {
            gif = decode(in);
        } catch (IOException | RuntimeException e) {
            gif = null;
        }
        // Any decode failure, or a GIF with no frames, gives the single OPEN_FAILED code here,
        // whereas the native library reports more specific GifError codes.
        if (gif == null || gif.frameCount() == 0) {
            throw ReflectionHelpers.callConstructor(GifIOException.class,
                    ClassParameter.from(int.class, (int) ReflectionHelpers.getField(GifError.OPEN_FAILED, "errorCode")),
                    ClassParameter.from(String.class, "not a readable GIF"));
        }
        long ptr = NEXT.getAndIncrement();
        OPEN.put(ptr, gif);
        return ptr;
    }

    static Gif decode(InputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = readers.next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            reader.setInput(stream, false, false);
            Gif gif = new Gif();
            IIOMetadataNode screen = child(
                    (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
                    "LogicalScreenDescriptor");
            gif.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            gif.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            int[] canvas = new int[gif.width * gif.height];
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode desc = child(meta, "ImageDescriptor");
                int left = Integer.parseInt(desc.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(desc.getAttribute("imageTopPosition"));
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                if (i == 0) {
                    gif.loopCount = loopCount(meta);
                }
                int[] before = "restoreToPrevious".equals(disposal) ? canvas.clone() : null;
                BufferedImage image = reader.read(i);
                int w = Math.min(image.getWidth(), gif.width - left), h = Math.min(image.getHeight(), gif.height - top);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int argb = image.getRGB(x, y);
                        if ((argb >>> 24) != 0) {
                            canvas[(top + y) * gif.width + left + x] = argb;
                        }
                    }
                }
                gif.frames.add(canvas.clone());
                gif.delays.add(delay <= 10 ? 100 : delay);
                for (int p : canvas) {
                    gif.opaque &= (p >>> 24) == 0xFF;
                }
                if (before != null) {
                    canvas = before;
                } else if ("restoreToBackgroundColor".equals(disposal)) {
                    for (int y = 0; y < h; y++) {
                        Arrays.fill(canvas, (top + y) * gif.width + left, (top + y) * gif.width + left + w, 0);
                    }
                }
            }
            return gif;
        } finally {
            reader.dispose();
        }
    }

    /** The NETSCAPE2.0 extension's loop count (0 = for ever); without it the GIF plays once. */
    private static int loopCount(IIOMetadataNode meta) {
        IIOMetadataNode apps = child(meta, "ApplicationExtensions");
        for (Node n = apps == null ? null : apps.getFirstChild(); n != null; n = n.getNextSibling()) {
            NamedNodeMap a = n.getAttributes();
            byte[] data = (byte[]) ((IIOMetadataNode) n).getUserObject();
            if ("NETSCAPE".equals(a.getNamedItem("applicationID").getNodeValue()) && data != null && data.length >= 3) {
                return (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
            }
        }
        return 1;
    }

    private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return (IIOMetadataNode) n;
            }
        }
        return null;
    }

    private static Gif gif(long ptr) {
        return OPEN.get(ptr);
    }

    /**
     * Draws the next frame; returns the time until the one after it (scaled by the speed), or -1
     * once the last loop has shown its last frame or the GIF is a still.
     */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = gif(ptr);
        if (gif == null) {
            return -1;
        }
        synchronized (gif) {
            if (gif.completed()) {
                return -1;
            }
            int next = gif.index + 1;
            if (next == gif.frameCount()) {
                next = 0;
            }
            gif.draw(next, bitmap);
            if (gif.frameCount() == 1) {
                return -1;
            }
            if (next == gif.frameCount() - 1) {
                gif.loop++;
                if (gif.completed()) {
                    return -1;
                }
            }
            long delay = (long) (gif.delays.get(next) / gif.speed);
            gif.nextFrameAt = SystemClock.uptimeMillis() + delay;
            return delay;
        }
    }

    @Implementation
    protected static void free(long ptr) {
        OPEN.remove(ptr);
    }

    @Implementation
    protected static boolean reset(long ptr) {
        Gif gif = gif(ptr);
        synchronized (gif) {
            gif.index = -1;
            gif.loop = 0;
            gif.remainder = -1;
            return true;
        }
    }

    @Implementation
    protected static void setSpeedFactor(long ptr, float factor) {
        gif(ptr).speed = factor;
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        return gif(ptr).loopCount;
    }

    @Implementation
    protected static int getDuration(long ptr) {
        Gif gif = gif(ptr);
        return gif.timeBefore(gif.frameCount());
    }

    @Implementation
    protected static int getCurrentPosition(long ptr) {
        Gif gif = gif(ptr);
        synchronized (gif) {
            if (gif.index < 0) {
                return 0;
            }
            long shown = gif.delays.get(gif.index) - Math.max(0, gif.nextFrameAt - SystemClock.uptimeMillis());
            return gif.timeBefore(gif.index) + (int) Math.max(0, shown);
        }
    }

    @Implementation
    protected static void seekToTime(long ptr, int position, Bitmap bitmap) {
        Gif gif = gif(ptr);
        if (gif == null) {
            return; // recycled before the drawable's queued seek ran: the native layer ignores it
        }
        synchronized (gif) {
            int frame = 0;
            while (frame < gif.frameCount() - 1 && gif.timeBefore(frame + 1) <= position) {
                frame++;
            }
            gif.draw(frame, bitmap);
        }
    }

    @Implementation
    protected static void seekToFrame(long ptr, int frame, Bitmap bitmap) {
        Gif gif = gif(ptr);
        if (gif == null) {
            return; // recycled before the drawable's queued seek ran: the native layer ignores it
        }
        synchronized (gif) {
            gif.draw(Math.min(frame, gif.frameCount() - 1), bitmap);
        }
    }

    /** On stop: keeps how long the shown frame still had to stay. */
    @Implementation
    protected static void saveRemainder(long ptr) {
        Gif gif = gif(ptr);
        synchronized (gif) {
            gif.remainder = gif.index < 0 || gif.completed() ? -1
                    : Math.max(0, gif.nextFrameAt - SystemClock.uptimeMillis());
        }
    }

    /** On start: the wait before the next frame, as saved by the stop; -1 when none was. */
    @Implementation
    protected static long restoreRemainder(long ptr) {
        Gif gif = gif(ptr);
        synchronized (gif) {
            long remainder = gif.remainder;
            gif.remainder = -1;
            return remainder;
        }
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        return gif(ptr).index;
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        return gif(ptr).loop;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        return gif(ptr).completed();
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return gif(ptr).width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return gif(ptr).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return gif(ptr).frameCount();
    }

    @Implementation
    protected static boolean isOpaque(long ptr) {
        // a recycled drawable (freed handle) still answers when its view is detached
        Gif gif = gif(ptr);
        return gif != null && gif.opaque;
    }
}
