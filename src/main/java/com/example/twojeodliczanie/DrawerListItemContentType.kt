/*
 * Turns a drawer list index into a content type by passing that item to contentType.
 */
package com.example.twojeodliczanie

class DrawerListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
