/*
 * One generic helper that shuffles an array in place, using a new Random on each call; an empty or
 * one-element array is left unchanged.
 */
package com.privotra.prodigy3.utils;

import java.util.Random;

public class ArrayUtils {

    /**
     * Shuffles the array in place (Fisher-Yates).
     */
    public static <T> void shuffle(T[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            // j ranges from 0 to i inclusive, so an element may stay where it is, which keeps
            // every order equally likely.
            int j = random.nextInt(i + 1);
            T temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }
}
