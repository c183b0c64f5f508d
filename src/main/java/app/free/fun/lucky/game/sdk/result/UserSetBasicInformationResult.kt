/*
 * Declares no fields, so it carries nothing beyond its type.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserSetBasicInformationResult
