/*
 * Loads an image and blocks until it has fully loaded, or returns null if it can't. It first tries
 * to decode the source as PNG with PngImage and turn it into a toolkit image. It falls back to the
 * toolkit's own loader when that yields nothing or throws. A single static MediaTracker, given its
 * own id for each call, does the waiting.
 */
package com.lanvofen.cnseditor.util;

import com.sixlegs.image.png.PngImage;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHandler {

    /**
     * MediaTracker needs a Component to observe loading, so an empty anonymous one serves as that
     * observer and as the lock for the id counter.
     */
    private static final Component sComponent = new Component() {};
    private static final MediaTracker sTracker = new MediaTracker(sComponent);
    /**
     * Each waitForImage call takes the next value, so concurrent waits never share a tracker id.
     */
    private static int sID = 0;

    public static boolean waitForImage(Image image) {
        final int id;

        synchronized (sComponent) {
            id = sID++;
        }

        sTracker.addImage(image, id);

        try {
            // Blocks until this image alone finishes, fails or aborts; an interrupt gives up and
            // reports failure.
            sTracker.waitForID(id);
        } catch (InterruptedException ie) {
            return false;
        }

        if (sTracker.isErrorID(id)) return false;

        return true;
    }

    private static Image getPngImage(String path) {
        try {
            // The path must parse as a URL; a plain file path is malformed here, returns null, and
            // the caller falls back to Toolkit.getImage(path).
            return getPngImage(new URL(path));
        }
        catch (MalformedURLException me) {}
        return null;
    }

    /**
     * Returns null after logging on any exception, including bad or unreachable PNG data; the
     * callers then load the image through the toolkit.
     */
    private static Image getPngImage(URL url) {
        Image img_tmp = null;
        try {
            PngImage png = new PngImage(url);
            png.getEverything();
            img_tmp = Toolkit.getDefaultToolkit().createImage(png);
        }
        catch (Exception e) {
            System.err.println("[ex] png error reading " + e);
        }
        return img_tmp;
    }

    public static Image blockingLoad(String path) {

        Image image;

        try { image = getPngImage(path); }
        catch (Exception ex) { image = Toolkit.getDefaultToolkit().getImage(path); }
        // Covers the case where the PNG attempt logged an error and returned null.
        if (image == null) image = Toolkit.getDefaultToolkit().getImage(path);

        if (!waitForImage(image)) return null;
        return image;

    }

    public static Image blockingLoad(URL url) {

        Image image;

        try { image = getPngImage(url); }
        catch (Exception ex) { image = Toolkit.getDefaultToolkit().getImage(url); }
        if (image == null) image = Toolkit.getDefaultToolkit().getImage(url);

        if (!waitForImage(image)) return null;
        return image;

    }

}
