/*
 * A static helper that moves a Spinner to the position of a given text in the array its entries
 * come from.
 */
package com.acme.rms.PublicFunction;

import android.content.Context;
import android.widget.Spinner;

public class SpinnerSelection {

    /**
     * Selects the entry of the array equal to the text (exact, case-sensitive; the last match wins).
     * No match, or a null array, leaves the selection as it is.
     */
    public static void SetSpinnerSelection(Context context, Spinner Combox, String[] CategoryArray, String Text) {
        if (CategoryArray == null) {
            return;
        }
        for (int i = 0; i < CategoryArray.length; i++) {
            // A null element throws; a null Text matches nothing.
            if (CategoryArray[i].equals(Text)) {
                // The index is used as the Spinner position, so the Spinner's entries must be in
                // the array's order.
                Combox.setSelection(i);
            }
        }
    }
}
