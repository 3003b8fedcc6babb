// Stand-in for Nachos' NachoTextView (com.hootsuite.nachos): the library was published on jcenter only,
// which is gone, and is not served in the registries here. A text field that turns terminated text into chips.
// A chip is its text followed by the separator U+001F, drawn as a rounded box by a span over both; text
// between chips is an unterminated token. A separator outside a chip (the text of a restored state, say)
// chipifies the token it ends, as a terminator does.
package com.hootsuite.nachos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import com.hootsuite.nachos.validator.ChipifyingNachoValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NachoTextView extends MultiAutoCompleteTextView {
    private static final char SEPARATOR = '\u001F';
    /** The one terminator behaviour the app uses: the terminator ends the current token as a chip. */
    private static final int BEHAVIOR_CHIPIFY_CURRENT_TOKEN = 1;

    private final Set<Character> terminators = new HashSet<>();
    private final float padding = 6 * getResources().getDisplayMetrics().density;
    private ChipifyingNachoValidator validator;
    private boolean editChipOnTouch;
    private boolean moveChipToEnd;
    private boolean chipifyOnEdit;
    private boolean updating;

    public NachoTextView(Context context) {
        this(context, null);
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                updating = true;
                try {
                    // A chip whose separator was deleted (backspace) goes as a whole.
                    for (ChipSpan chip : s.getSpans(0, s.length(), ChipSpan.class)) {
                        int start = s.getSpanStart(chip), end = s.getSpanEnd(chip);
                        if (end <= start || s.charAt(end - 1) != SEPARATOR) {
                            s.removeSpan(chip);
                            s.delete(start, end);
                        }
                    }
                    int i = 0;
                    while (i < s.length()) {
                        char c = s.charAt(i);
                        if ((c == SEPARATOR || terminators.contains(c)) && s.getSpans(i, i + 1, ChipSpan.class).length == 0) {
                            i = chipify(s, tokenStart(s, i), i, i + 1);
                        } else {
                            i++;
                        }
                    }
                } finally {
                    updating = false;
                }
            }
        });
    }

    public void addChipTerminator(char terminator, int behavior) {
        if (behavior != BEHAVIOR_CHIPIFY_CURRENT_TOKEN) throw new IllegalArgumentException("Unsupported behavior " + behavior);
        terminators.add(terminator);
    }

    /** The validator is run when the field loses focus. */
    public void setNachoValidator(ChipifyingNachoValidator validator) {
        this.validator = validator;
    }

    /**
     * A touched chip becomes plain text again to be edited, in its place or moved to the end; with
     * chipifyUnterminatedTokens the other unterminated tokens become chips first.
     */
    public void enableEditChipOnTouch(boolean moveChipToEnd, boolean chipifyUnterminatedTokens) {
        editChipOnTouch = true;
        this.moveChipToEnd = moveChipToEnd;
        chipifyOnEdit = chipifyUnterminatedTokens;
    }

    public void chipifyAllUnterminatedTokens() {
        Editable s = getText();
        ChipSpan[] chips = sortedChips(s);
        int end = s.length();
        boolean wasUpdating = updating;
        updating = true;
        for (int k = chips.length; k >= 0; k--) {
            int start = k == 0 ? 0 : s.getSpanEnd(chips[k - 1]);
            if (start < end) chipify(s, start, end, end);
            if (k > 0) end = s.getSpanStart(chips[k - 1]);
        }
        updating = wasUpdating;
    }

    /** The texts of the chips, in order; unterminated text is not included. */
    public List<String> getChipValues() {
        Editable s = getText();
        List<String> values = new ArrayList<>();
        for (ChipSpan chip : sortedChips(s)) {
            values.add(s.subSequence(s.getSpanStart(chip), s.getSpanEnd(chip) - 1).toString());
        }
        return values;
    }

    /** Replaces the text with one chip per value; blank values give none. */
    public void setText(List<String> chipValues) {
        StringBuilder text = new StringBuilder();
        for (String value : chipValues) text.append(value).append(SEPARATOR);
        setText(text);
    }

    @Override
    public void performValidation() {
        if (validator != null) validator.validate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (editChipOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Editable s = getText();
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (ChipSpan chip : s.getSpans(0, s.length(), ChipSpan.class)) {
                if (offset >= s.getSpanStart(chip) && offset < s.getSpanEnd(chip)) {
                    editChip(s, chip);
                    break;
                }
            }
        }
        return handled;
    }

    private void editChip(Editable s, ChipSpan chip) {
        if (chipifyOnEdit) chipifyAllUnterminatedTokens();
        int start = s.getSpanStart(chip), end = s.getSpanEnd(chip);
        CharSequence value = s.subSequence(start, end - 1).toString();
        updating = true;
        s.removeSpan(chip);
        if (moveChipToEnd) {
            s.delete(start, end);
            s.append(value);
        } else {
            s.delete(end - 1, end);
        }
        updating = false;
        setSelection(moveChipToEnd ? s.length() : end - 1);
    }

    /** Makes a chip of the trimmed text in [start, end), replacing [start, removeEnd); returns the index after it. */
    private int chipify(Editable s, int start, int end, int removeEnd) {
        String token = s.subSequence(start, end).toString().trim();
        if (token.isEmpty()) {
            s.delete(start, removeEnd);
            return start;
        }
        s.replace(start, removeEnd, token + SEPARATOR);
        s.setSpan(new ChipSpan(), start, start + token.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start + token.length() + 1;
    }

    /** Where the token ending at index starts: after the last chip before it. */
    private static int tokenStart(Spanned s, int index) {
        int start = 0;
        for (ChipSpan chip : s.getSpans(0, index, ChipSpan.class)) {
            int end = s.getSpanEnd(chip);
            if (end <= index) start = Math.max(start, end);
        }
        return start;
    }

    private static ChipSpan[] sortedChips(Spanned s) {
        ChipSpan[] chips = s.getSpans(0, s.length(), ChipSpan.class);
        Arrays.sort(chips, Comparator.comparingInt(s::getSpanStart));
        return chips;
    }

    /** Draws the chip's text (without its separator) in a rounded, half-transparent grey box. */
    private final class ChipSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) paint.getFontMetricsInt(fm);
            return Math.round(paint.measureText(text, start, end - 1) + 3 * padding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int color = paint.getColor();
            paint.setColor(0x40808080);
            canvas.drawRoundRect(x, top, x + paint.measureText(text, start, end - 1) + 2 * padding, bottom, padding, padding, paint);
            paint.setColor(color);
            canvas.drawText(text, start, end - 1, x + padding, y, paint);
        }
    }
}
