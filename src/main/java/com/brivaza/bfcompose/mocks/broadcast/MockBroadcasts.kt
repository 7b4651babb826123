/*
 * Holds sample BFBroadcast objects built from positional constructor arguments with placeholder
 * text, image URLs and a fixed timestamp string. volarBroadcast is constructed with Archived
 * status and switched to Upcoming in apply, so from outside only Upcoming is ever seen.
 * testBroadcast takes the same arguments apart from two text values and keeps Archived. The
 * broadcasts list is what the mock provider and the mock repository serve.
 */
package com.brivaza.bfcompose.mocks.broadcast

import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.general.BFBroadcastEnums

import java.net.URL

object MockBroadcasts {
  val volarBroadcast =
    BFBroadcast(
      319358L,
      1L,
      null,
      "Demo Network",
      89L,
      "Test",
      null,
      null,
      null,
      null,
      null,
      "T2V3",
      "Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan",
      null,
      BFBroadcastEnums.Status.Archived,
      false,
      "",
      true,
      false,
      emptyList(),
      null,
      false,
      "2022-08-20T01:00:00+00:00",
      BFBroadcast.BFRequireLogin.Login,
      "America/New_York",
      URL("https://images.example/image/53/97/50/539750.png"),
      URL("https://images.example/image/53/97/50/539750.png"),
      URL("https://images.example/image/53/97/50/539750.png"),
      "streaming.example"
    ).apply {
      // Set after construction, overriding the Archived status passed to the constructor. This
      // runs during object initialization, before any other code can read the instance.
      status = BFBroadcastEnums.Status.Upcoming
    }

  // Same instance as volarBroadcast, whose status is set to Upcoming above
  val volarBroadcastUpcoming = volarBroadcast

  /**
   * Shares every value but two strings with volarBroadcast, but it is a separate instance, so
   * changing it does not affect the broadcasts list.
   */
  val testBroadcast =
    BFBroadcast(
      319358L,
      1L,
      null,
      "Demo Network",
      89L,
      "Football",
      null,
      null,
      null,
      null,
      null,
      "Team A vs Team B",
      "Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan Presented by Sample Sponsor - Sample Slogan",
      null,
      BFBroadcastEnums.Status.Archived,
      false,
      "",
      true,
      false,
      emptyList(),
      null,
      false,
      "2022-08-20T01:00:00+00:00",
      BFBroadcast.BFRequireLogin.Login,
      "America/New_York",
      URL("https://images.example/image/53/97/50/539750.png"),
      URL("https://images.example/image/53/97/50/539750.png"),
      URL("https://images.example/image/53/97/50/539750.png"),
      "streaming.example"
    )


  /**
   * Holds eight references to one object, not eight copies. A status change made through any
   * element shows in all eight, and every element is equal to the others.
   */
  val broadcasts =
    listOf(
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming,
      volarBroadcastUpcoming
    )
}
