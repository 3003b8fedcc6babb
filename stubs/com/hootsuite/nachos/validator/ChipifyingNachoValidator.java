// Stand-in for Nachos' ChipifyingNachoValidator (com.hootsuite.nachos.validator): Nachos is not served in the
// registries here. Run by NachoTextView when it loses focus, it turns the unterminated text into chips.
package com.hootsuite.nachos.validator;

import com.hootsuite.nachos.NachoTextView;

public class ChipifyingNachoValidator {
    public void validate(NachoTextView view) {
        view.chipifyAllUnterminatedTokens();
    }
}
