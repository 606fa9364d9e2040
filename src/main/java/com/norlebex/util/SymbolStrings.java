/*
 * Holds eight public, non-final strings, each an ordering of the same six symbols.
 */
package com.norlebex.util;

public class SymbolStrings {
    public static String symbolOrder1 = "★☆♀◆◇#";
    public static String symbolOrder2 = "★♀◆☆◇#";
    public static String symbolOrder3 = "☆◇★♀◆#";
    public static String symbolOrder4 = "♀◆★☆◇#";
    public static String symbolOrder5 = "♀◇#◆★☆";
    public static String symbolOrder6 = "♀#◇◆★☆";
    public static String symbolOrder7 = "♀#☆◇◆★";
    public static String symbolOrder8 = "♀☆#◇◆★";
}
