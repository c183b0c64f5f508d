package app.fortunebox.sdk.result

/**
 * available_theme_ids index into MainPageV4Activity.themeList.
 */
class AvailableThemeResult {
    var status: String = ""
    var available_theme_ids: List<Int> = emptyList()
}
