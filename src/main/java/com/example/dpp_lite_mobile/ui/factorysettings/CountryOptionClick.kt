/*
 * Click handler that passes the bound option's code to onSelect when invoked.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

internal class CountryOptionClick(
    private val onSelect: (String) -> Unit,
    private val option: CountryOption
) : () -> Unit {
    override fun invoke() = onSelect(option.code)
}
