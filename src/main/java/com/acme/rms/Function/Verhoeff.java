package com.acme.rms.Function;

/**
 * The Verhoeff check-digit test (dihedral group D5), as used for 12-digit Aadhaar numbers: a
 * number passes when its last digit is the check digit of the digits before it.
 */
public class Verhoeff {

    // d: multiplication table of D5
    private static final int[][] d = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};

    // p: the permutation applied to a digit by its position from the right
    private static final int[][] p = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** True when the digits, check digit last, pass the Verhoeff test. */
    public static boolean validateVerhoeff(String num) {
        int c = 0;
        int length = num.length();
        for (int i = 0; i < length; i++) {
            int digit = Character.digit(num.charAt(length - 1 - i), 10);
            if (digit < 0) {
                return false;
            }
            c = d[c][p[i % 8][digit]];
        }
        return c == 0;
    }
}
