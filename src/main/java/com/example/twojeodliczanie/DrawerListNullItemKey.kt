/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.twojeodliczanie

object DrawerListNullItemKey : (Any?) -> Nothing? {

    override fun invoke(value: Any?): Nothing? = null
}
