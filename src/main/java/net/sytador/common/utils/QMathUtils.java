/*
 * Static helpers that parse numeric strings, returning zero for text that is not a valid number,
 * and that pick random distinct indices.
 */
package net.sytador.common.utils;

import java.util.Random;

public class QMathUtils {

    private QMathUtils() {
    }

    /**
     * Null or malformed input such as "12a" prints the stack trace and returns 0.
     */
    public static int parseInt(String intStr) {
        int result;
        try {
            result = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Runs the first number steps of a Fisher-Yates shuffle over 0..listSize-1 and returns those
     * slots, so the indices are distinct. For example, listSize 5 and number 3 yield three
     * different values from 0 to 4. A number above listSize is lowered to listSize.
     */
    public static int[] getRandomIndex(int listSize, int number) {

        int[] randomIndex = new int[listSize];

        Random rnd = new Random();
        for (int i = 0; i < listSize; i++) {
            randomIndex[i] = i;
        }
        if (listSize < number) {
            number = listSize;
        }

        for (int i = 0; i < number; i++) {
            int r = i + rnd.nextInt(listSize - i);
            int temp = randomIndex[r];
            randomIndex[r] = randomIndex[i];
            randomIndex[i] = temp;
        }

        int[] returnIndex = new int[number];
        System.arraycopy(randomIndex, 0, returnIndex, 0, number);

        return returnIndex;
    }

    /**
     * Catches every exception, so null also yields 0L, as in parseDouble.
     */
    public static long parseLong(String str){
        long value = 0L;
        try {
            value = Long.parseLong(str);
        } catch (Exception ignore) {}

        return value;
    }
    public static double parseDouble(String str){
        double value = 0;
        try {
            value = Double.parseDouble(str);
        } catch (Exception ignore) {}

        return value;
    }

    public static float parseFloat(String size) {
        float result = 0;
        try {
            result = Float.parseFloat(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
