/*
 * Names four kinds of alert failure, with misc covering anything else.
 */
package com.brivaza.bfsdk

/**
 * What kind of failure an alert reports.
 */
enum class BFAlertCode {
    emptyCMSResponse,
    noNetworkConnectionError,
    failedToParseIncommingData,
    misc
}
