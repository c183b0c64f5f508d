/*
 * Carries only a status string, empty until set.
 */
package app.fortunebox.sdk.result

class DeadlineGiftUpdateShippingAddressResult {
    var status: String = ""
}
