package com.brivaza.bfsdk.service

/**
 * Whether the player service is bound to the player.
 */
class BindingInfo(val isBound: Boolean)
