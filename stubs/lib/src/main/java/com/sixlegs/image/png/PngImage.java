/*
 * Stand-in for the 1.x API of the Sixlegs PNG decoder (com.sixlegs.image.png.PngImage), which no
 * registry serves: only the members ImageHandler calls. It decodes with ImageIO.
 */
package com.sixlegs.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class PngImage implements ImageProducer {

	private final URL url;
	private ImageProducer producer;

	public PngImage(URL url) {
		this.url = url;
	}

	/** Reads and decodes the whole image. */
	public void getEverything() throws IOException {
		if (producer == null) {
			BufferedImage image = ImageIO.read(url);
			if (image == null) {
				throw new IOException("not an image: " + url);
			}
			// one complete frame: a BufferedImage's own source sends rows as if more could follow,
			// and each drawImage then repaints its observer again
			int w = image.getWidth(), h = image.getHeight();
			producer = new MemoryImageSource(w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
		}
	}

	private ImageProducer source() {
		try {
			getEverything();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return producer;
	}

	public void addConsumer(ImageConsumer ic) {
		source().addConsumer(ic);
	}

	public boolean isConsumer(ImageConsumer ic) {
		return producer != null && producer.isConsumer(ic);
	}

	public void removeConsumer(ImageConsumer ic) {
		if (producer != null) {
			producer.removeConsumer(ic);
		}
	}

	public void startProduction(ImageConsumer ic) {
		source().startProduction(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		source().requestTopDownLeftRightResend(ic);
	}
}
