package com.squareup.picasso

/**
 * Sits in Picasso's package to reach its package-private memory cache.
 */
object PicassoTool {
    fun clearCache(picasso: Picasso) {
        picasso.cache.clear()
    }
}
