package app.fortunebox.sdk

/**
 * The fifth colour (the action-bar colour) is passed but not used.
 */
class ThemeElement(tab0: Int, tab1: Int, tab2: Int, tab3: Int,
                   val bottomColor: Int, val bottomSelectColor: Int, val entryNumberColor: Int, val wordColor: Int,
                   @Suppress("UNUSED_PARAMETER") actionBarColor: Int,
                   val name: String, val individualCover: Int) {
    val tabIcon: IntArray = intArrayOf(tab0, tab1, tab2, tab3)
}
