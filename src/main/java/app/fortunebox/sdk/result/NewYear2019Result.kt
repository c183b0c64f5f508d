/*
 * An empty class with no fields or members.
 */
package app.fortunebox.sdk.result

class NewYear2019Result
