/*
 * Holds four read-only values for one page button, fixed at construction.
 */
package app.free.`fun`.lucky.game.sdk.button

class IndividualPageButton(val type: Int, val iconSrcId: Int, val description: String, val visible: Boolean)
