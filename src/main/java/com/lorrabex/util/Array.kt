/*
 * Returns a sorted copy of the arguments, leaving the vararg array unchanged; the elements must be
 * Comparable, or the sort throws.
 */
package com.lorrabex.util

import java.util.Arrays

@Suppress("UNCHECKED_CAST")
fun <T> sortedArrayOf(vararg elements: T): Array<T> {
    val sorted = Arrays.copyOf(elements, elements.size)
    Arrays.sort(sorted)
    return sorted as Array<T>
}
