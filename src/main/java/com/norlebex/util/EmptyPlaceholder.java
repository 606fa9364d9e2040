/*
 * Declares an empty public class with no members.
 */
package com.norlebex.util;

public class EmptyPlaceholder
{
}
