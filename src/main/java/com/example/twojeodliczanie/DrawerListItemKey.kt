/*
 * Turns a drawer list index into a key by applying key to that item.
 */
package com.example.twojeodliczanie

class DrawerListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
