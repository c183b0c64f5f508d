/*
 * Wraps the Dialog that was shown as its single immutable value, as an event object.
 */
package app.free.`fun`.lucky.game.sdk.event

import android.app.Dialog

class NativeAsInterstitialOnShownEvent(val dialog: Dialog)
