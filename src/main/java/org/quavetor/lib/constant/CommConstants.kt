/*
 * Paging numbers; lists treat page PAGE_START as their first page.
 */
package org.quavetor.lib.constant

object CommConstants {
    const val PAGE_START = 1
    const val PAGE_SIZE = 10
}
