// Stand-in for ML Kit's Latin-script TextRecognizerOptions (ML Kit cannot run on a JVM; see TextRecognizer):
// the Tesseract languages that read the Latin script of the app's languages.
package com.google.mlkit.vision.text.latin;

public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions("eng+fra+spa");

    private final String tesseractLanguages;

    private TextRecognizerOptions(String tesseractLanguages) {
        this.tesseractLanguages = tesseractLanguages;
    }

    public String getTesseractLanguages() {
        return tesseractLanguages;
    }
}
