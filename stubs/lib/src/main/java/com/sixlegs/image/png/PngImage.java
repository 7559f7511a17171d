/*
 * Stand-in for the 1.x API of the Sixlegs PNG decoder (com.sixlegs.image.png.PngImage), which no
 * registry serves: only the members ImageHandler calls. It decodes with ImageIO.
 */
package com.sixlegs.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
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
			producer = image.getSource();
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
