/*
 * Holds a status, the user's saved shipping details, whether an address is needed and which user
 * fields are requested. The companion builds a filled-in instance without any server call.
 */
package app.fortunebox.sdk.result

class DeadlineGiftGetShippingAddressResult {
    var status: String = ""
    var shipping_address: ShippingAddressBean = ShippingAddressBean()
    var address_needed: Boolean = false
    /**
     * null means no list was sent. Values: "name", "email", "phone", "cellphone", "region",
     * "city", "zip", "address", "birth", "address_2".
     */
    var user_information_needed_list: ArrayList<String>? = null

    class ShippingAddressBean {
        var id: Int = 0
        var status: Int = 0
        var birth_year: Int = 0
        var full_name: String = ""
        var mail: String = ""
        var street_address: String = ""
        var street_address_2: String = ""
        var city: String = ""
        var region: String = ""
        var zip: String = ""
        var phone: String = ""
        var cellphone: String = ""
        var reply: String = ""
    }

    companion object {
        /**
         * Returns a SUCCESS result that needs an address and requests six fields: name, email,
         * cellphone, zip, address and birth.
         */
        fun getTestInstance(): DeadlineGiftGetShippingAddressResult {
            val result = DeadlineGiftGetShippingAddressResult()
            result.status = "SUCCESS"
            result.address_needed = true
            result.user_information_needed_list = arrayListOf("name", "email", "cellphone", "zip", "address", "birth")
            // apply changes the ShippingAddressBean the constructor already created. It sets every
            // field to fixed values and leaves reply empty.
            result.shipping_address.apply {
                id = 1
                status = 1
                birth_year = 1990
                full_name = "Taro Yamada"
                mail = "taro@example.com"
                street_address = "1-2-3 Chiyoda"
                street_address_2 = "Room 101"
                city = "Chiyoda-ku"
                region = "Tokyo"
                zip = "1000001"
                phone = "0312345678"
                cellphone = "09012345678"
                reply = ""
            }
            return result
        }
    }
}
