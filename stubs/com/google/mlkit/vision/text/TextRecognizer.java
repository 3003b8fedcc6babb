// Stand-in for ML Kit's TextRecognizer: ML Kit is served, but its recognition is native Android code that
// cannot run on a JVM. This one hands the image to Tesseract (Tess4J on Debian's libtesseract5, with the
// language data in /usr/share/tesseract-ocr/5/tessdata) and returns the text it reads.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.awt.image.BufferedImage;

import net.sourceforge.tess4j.Tesseract;

public final class TextRecognizer {
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    private final TextRecognizerOptions options;

    TextRecognizer(TextRecognizerOptions options) {
        this.options = options;
    }

    /** The pixels are read at once; the recognition runs on a background thread. */
    public Task<Text> process(InputImage image) {
        BufferedImage picture = toBufferedImage(image.getBitmap(), image.getRotationDegrees());
        return Task.call(() -> {
            try {
                Tesseract tesseract = new Tesseract();
                tesseract.setDatapath(TESSDATA);
                tesseract.setLanguage(options.getTesseractLanguages());
                return new Text(tesseract.doOCR(picture).trim());
            } catch (LinkageError e) {
                throw new Exception("Tesseract could not be loaded", e);
            }
        });
    }

    /** Copies the bitmap onto white (Tesseract takes no transparency), turned clockwise by rotation degrees. */
    private static BufferedImage toBufferedImage(Bitmap bitmap, int rotation) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean turned = rotation == 90 || rotation == 270;
        int outW = turned ? h : w, outH = turned ? w : h;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x], alpha = p >>> 24, rgb = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    int c = (p >> shift) & 0xFF;
                    rgb |= ((c * alpha + 255 * (255 - alpha)) / 255) << shift;
                }
                int tx = rotation == 90 ? h - 1 - y : rotation == 180 ? w - 1 - x : rotation == 270 ? y : x;
                int ty = rotation == 90 ? x : rotation == 180 ? h - 1 - y : rotation == 270 ? w - 1 - x : y;
                out[ty * outW + tx] = rgb;
            }
        }
        BufferedImage image = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, outW, outH, out, 0, outW);
        return image;
    }
}
