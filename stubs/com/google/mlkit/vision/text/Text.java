// Stand-in for ML Kit's recognised Text (ML Kit cannot run on a JVM; see TextRecognizer): the text read.
package com.google.mlkit.vision.text;

public final class Text {
    private final String text;

    Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
