/*
 * Wraps a single Int progress value as an immutable event object.
 */
package app.free.`fun`.lucky.game.sdk.event

class UpdateInterstitialLoadingProgressEvent(val progress: Int)
