// Stand-in for the phone's camera (a device, not here): the console points it at a picture file, and the
// screen that previews the camera gets that picture's pixels as its frames.
package device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class CameraFrames {
    /** One preview frame: ARGB pixels, row by row. */
    public static final class Frame {
        public final int width;
        public final int height;
        public final int[] argb;

        Frame(BufferedImage image) {
            width = image.getWidth();
            height = image.getHeight();
            argb = image.getRGB(0, 0, width, height, null, 0, width);
        }
    }

    private static Frame frame;
    private static Consumer<Frame> preview;

    private CameraFrames() {
    }

    /** Points the camera at a picture, or at nothing (null). */
    public static synchronized void show(File picture) {
        try {
            BufferedImage image = picture == null ? null : ImageIO.read(picture);
            if (picture != null && image == null) {
                throw new IOException("not a picture: " + picture);
            }
            frame = image == null ? null : new Frame(image);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        deliver();
    }

    /** Starts (listener) or stops (null) the preview; a running preview gets the current frame at once. */
    public static synchronized void setPreview(Consumer<Frame> listener) {
        preview = listener;
        deliver();
    }

    private static void deliver() {
        if (preview != null && frame != null) {
            preview.accept(frame);
        }
    }
}
