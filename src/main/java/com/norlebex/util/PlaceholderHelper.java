/*
 * Declares an empty class with no members or behaviour.
 */
package com.norlebex.util;

public class PlaceholderHelper
{
}
