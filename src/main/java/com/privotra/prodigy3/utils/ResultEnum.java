/*
 * Names the three outcomes a result can take: win, lose or draw.
 */
package com.privotra.prodigy3.utils;

public enum ResultEnum {
    Win,
    Lose,
    Draw;
}
