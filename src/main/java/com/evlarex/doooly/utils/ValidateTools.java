package com.evlarex.doooly.utils;

/**
 * Input checks.
 */
public class ValidateTools {

    /**
     * True when str is non-empty and has digits only.
     */
    public static boolean isNumOnly(String str) {
        // matches() must cover the whole string, and "+" rejects "". Only ASCII 0 to 9 pass.
        return str != null && str.matches("[0-9]+");
    }
}
