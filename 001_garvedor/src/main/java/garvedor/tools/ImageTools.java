/*
 * Converts between image forms and scales images for the drawing code. Raw image bytes are decoded
 * through ImageIcon and turned into a BufferedImage. That image is then resized with an
 * AffineTransformOp whose interpolation follows the Image scale hint. Any Image that is not
 * already a BufferedImage is copied into an ARGB one, because the transform op only filters
 * BufferedImage. A helper also parses #RRGGBB colour codes into Color.
 */
package garvedor.tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * 處理與影像(Image)相關的方法。
 */
public class ImageTools {

    /**
     * 從存入位元陣列(byte[])中取出影像物件，並縮放為指定大小後回傳。
     *
     * @param b 存有影像檔位元資料的陣列。
     * @param width 縮放後的寬。
     * @param height 縮放後的高。
     * @param hints 縮放的處理方式，見ScaleImage。
     * @return 轉換後的Image物件。
     */
    public static Image createImage(byte[] b, final int width, final int height, final int hints) {
        // The decoded image is already a BufferedImage when it reaches ScaleImage, so no second
        // copy is made there.
        return ScaleImage(createBufferedImage(b), width, height, hints);
    }

    /**
     * 以TransparentOP置換影像中的顏色。
     *
     * @param src 欲處理的影像來源。
     * @param color 指定的顏色。
     * @return 變更顏色後的影像。
     */
    public static Image AssignImageColor(BufferedImage src, boolean backtransparent, Color color) {
        TransparentOP op = new TransparentOP(color,backtransparent);

        return op.filter(src, null);
    }

    /**
     * 將Image物件轉換為BufferedImage物件。
     * @param Src 欲轉換的Image。
     * @return BufferedImage物件。
     */
    public static BufferedImage createBufferedImage(Image Src) {
        BufferedImage r;
        if (Src == null) {
            r = null;
        } else if (Src instanceof BufferedImage) {
            // A BufferedImage is returned as the same object, not copied, so changes to the result
            // also change the source.
            r = (BufferedImage) Src;
        } else {
            // The size is read with a null observer, so the source must already be loaded;
            // ImageIcon waits for loading, so images decoded from bytes have a real size here.
            r = new BufferedImage(Src.getWidth(null), Src.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = r.createGraphics();
            // A null transform draws the image unscaled at the origin of the new buffer.
            g2.drawImage(Src, null, null);
            g2.dispose();
        }
        return r;
    }

    /**
     * 從存入位元陣列(byte[])中取出影像物件(BufferedImage)物件。
     * @param b 從存有影像檔位元資料的陣列。
     * @return 傳回BufferedImage物件。
     */
    public static BufferedImage createBufferedImage(byte[] b) {
        Image ii = new javax.swing.ImageIcon(b).getImage();
        return (ii instanceof BufferedImage ? (BufferedImage) ii : createBufferedImage(ii));
    }

    /**
     * 影像縮放。
     *
     * @param Src  被縮放的影像。
     * @param Width  設定寬。
     * @param Height  設定高。
     * @param Hints  處理方式：2為VALUE_INTERPOLATION_NEAREST_NEIGHBOR；4為VALUE_INTERPOLATION_BILINEAR；
     *               其它均為VALUE_INTERPOLATION_BICUBIC。
     * @return 傳回Image類別的影像物件。
     */
    public static Image ScaleImage(Image Src, int Width, int Height, int Hints) {
        // Scale factors are target size over source size: a 200×100 image scaled to 50×50 gives sx
        // 0.25 and sy 0.5, so the aspect ratio is not kept.
        double sx = (double) Width / (double) Src.getWidth(null);
        double sy = (double) Height / (double) Src.getHeight(null);
        AffineTransform at = AffineTransform.getScaleInstance(sx, sy);

        RenderingHints rh;
        switch (Hints) {
            case Image.SCALE_FAST:
                rh = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            case Image.SCALE_SMOOTH:
                rh = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            // Any hint other than the two above, including Image.SCALE_DEFAULT, gets bicubic
            // interpolation.
            default:
                rh = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
        }
        AffineTransformOp ato = new AffineTransformOp(at, rh);

        BufferedImage ib1;

        if (Src instanceof BufferedImage) {
            ib1 = (BufferedImage) Src;
        } else {
            ib1 = createBufferedImage(Src);
        }
        // With a null destination the op creates a new image sized to the transformed bounds, so
        // the source is left as it was.
        return ato.filter(ib1, null);
    }

    /**
     * Web顏色代碼(格式：#RRGGBB)轉為Java顏色。
     * @param Color WEB顏色代碼(格式：#RRGGBB)。
     * @return 傳回轉換成Java顏色型式。
     */
    public static Color webColorToColor(String Color) {
        int r = 0, g = 0, b = 0;
        try {
            // Characters 1 to 6 are read in pairs, so the first character is skipped whatever it
            // is: "#1A2B3C" gives 26, 43, 60.
            r = Integer.parseInt(Color.substring(1, 3), 16);
            g = Integer.parseInt(Color.substring(3, 5), 16);
            b = Integer.parseInt(Color.substring(5, 7), 16);
        } catch (Exception e) {
            // A short string, null input or non-hex digit sets all three channels to 0, so the
            // result is black instead of an exception.
            r = g = b = 0;
        }
        return new Color(r, g, b);
    }

}
