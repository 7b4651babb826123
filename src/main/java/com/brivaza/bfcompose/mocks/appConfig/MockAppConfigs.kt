/*
 * Builds two fixed sample app configurations from the SDK model types. Each default tab is a row
 * layout holding one Settings row whose BFSettings is filled in with apply after construction. The
 * links list and the about object are created once and shared by both configs, so a change made
 * through one config shows in the other. Each config still gets its own layouts, rows and settings
 * objects.
 */
package com.brivaza.bfcompose.mocks.appConfig

import com.brivaza.bfsdk.models.appconfig.BFAbout
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFEditNotifications
import com.brivaza.bfsdk.models.appconfig.BFLabels
import com.brivaza.bfsdk.models.appconfig.BFLayout
import com.brivaza.bfsdk.models.appconfig.BFLink
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.appconfig.BFSettings
import com.brivaza.bfsdk.models.appconfig.BFUserManagement
import com.brivaza.bfsdk.models.appconfig.BFVCloud

import java.net.URL

object MockAppConfigs {
  val links = arrayListOf(
    BFLink("google", URL("https://www.google.com")),
    BFLink("youtube", URL("https://www.youtube.com"))
  )

  /**
   * The arguments are positional, and the fourth is left null.
   */
  val about = BFAbout(
    "www.contact.example",
    "555-010-0100",
    "support@mail.example",
    null,
    "About",
    "description"
  )

  val settingsAppConfig = BFAppConfig(

      name = "Settings AppConfig",

      termsOfServiceEnabled = false,

      links = links,

      labels = BFLabels(),

      moreTab = BFLayout(type = BFLayout.Type.Rows),

      cloud = BFVCloud("video.example"),

      defaultTab = BFLayout(type = BFLayout.Type.Rows).apply {
        // The row is added inside apply on the new layout, so it is already present when the
        // layout is passed to the BFAppConfig constructor.
        rows.add(
          BFRow(
            BFRow.Type.Settings,
            "Settings"
          ).apply {
            settingsParams = BFSettings().apply {
              userManagement =
                BFUserManagement("No users currently logged in", "User management", "edit users")
              editNotifications =
                BFEditNotifications("Edit notifications title", "Edit notifications description")
              // The label is needed because inside BFSettings().apply a bare about resolves to the
              // BFSettings property itself, which would assign that property to itself instead of
              // to the shared object.
              about = this@MockAppConfigs.about
            }
          }
        )
      }
    )

  /**
   * Built the same way as settingsAppConfig, with new BFLayout, BFRow and BFSettings objects but
   * the same links list and about instance.
   */
  val broadcastSearchAppConfig: BFAppConfig = BFAppConfig(
      name = "Settings AppConfig",
      termsOfServiceEnabled = false,
      links = links,
      labels = BFLabels(),
      moreTab = BFLayout(type = BFLayout.Type.Rows),
      cloud = BFVCloud("video.example"),
      defaultTab = BFLayout(type = BFLayout.Type.Rows).apply {
        rows.add(
          BFRow(
            BFRow.Type.Settings,
            "Settings"
          ).apply {
            settingsParams = BFSettings().apply {
              userManagement =
                BFUserManagement("No users currently logged in", "User management", "edit users")
              editNotifications =
                BFEditNotifications("Edit notifications title", "Edit notifications description")
              about = this@MockAppConfigs.about
            }
          }
        )
      }
    )
}
