package com.zalvivio.hazratmohammadpbuh;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Joins Persian and Arabic letters into their presentation forms while G.DoReshape is on, for
 * screens that draw them unjoined. ICU shapes the Arabic letters; it leaves the Persian ones
 * (peh, tcheh, jeh, keheh, gaf, farsi yeh) alone, so each stands in as a letter that joins alike
 * (jeh as reh, the rest as beh) and takes the form its stand-in was given.
 */
public class Reshape {
    private static final ArabicShaping shaper = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK);
    private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
    /** Isolated forms of PERSIAN; the final, initial and medial forms follow each. */
    private static final char[] PERSIAN_FORMS = {'\uFB56', '\uFB7A', '\uFB8A', '\uFB8E', '\uFB92', '\uFBFC'};
    private static final char BEH = '\u0628', REH = '\u0631', BEH_FORMS = '\uFE8F', REH_FORMS = '\uFEAD';

    public static String doReshape(String text) {
        if (!G.DoReshape || text == null)
            return text;
        StringBuilder standIns = new StringBuilder(text);
        // The letter each beh or reh of standIns stood for, in order.
        StringBuilder original = new StringBuilder();
        for (int i = 0; i < standIns.length(); i++) {
            char letter = standIns.charAt(i);
            if (PERSIAN.indexOf(letter) >= 0)
                standIns.setCharAt(i, letter == '\u0698' ? REH : BEH);
            if (standIns.charAt(i) == BEH || standIns.charAt(i) == REH)
                original.append(letter);
        }
        try {
            StringBuilder shaped = new StringBuilder(shaper.shape(standIns.toString()));
            for (int i = 0, k = 0; i < shaped.length(); i++) {
                char form = shaped.charAt(i);
                int offset = form >= BEH_FORMS && form < BEH_FORMS + 4 ? form - BEH_FORMS : form >= REH_FORMS && form < REH_FORMS + 2 ? form - REH_FORMS : -1;
                if (offset < 0)
                    continue;
                int persian = PERSIAN.indexOf(original.charAt(k++));
                if (persian >= 0)
                    shaped.setCharAt(i, (char) (PERSIAN_FORMS[persian] + offset));
            }
            return shaped.toString();
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
