/*
 * Stores an image as its width, height and an int array of default-RGB pixels, so it can be
 * serialized, which java.awt.Image is not. setImage grabs the pixels and returns false if grabbing
 * is interrupted or yields no int array. toImage rebuilds an Image from the stored array.
 */
package garvedor.tools;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

public class SerializableImage implements Serializable {

    private int _width = 0, _height = 0;
    private int[] _data = null;

    public boolean setImage(java.awt.Image img) {
        // Sizes of -1 grab the whole image, and true requests default RGB ints, so getPixels
        // returns an int array.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            return false;
        }
        _data = (int[]) pg.getPixels();
        if (_data == null) {
            return false;
        }
        _width = img.getWidth(null);
        _height = img.getHeight(null);
        return true;
    }

    public java.awt.Image toImage() {
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(_width,_height, _data,0, _width));
    }
}
