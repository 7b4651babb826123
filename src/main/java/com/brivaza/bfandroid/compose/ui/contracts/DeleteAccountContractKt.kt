/*
 * Wraps DeleteAccountContract in a remembered Compose launcher and passes the caller's action as
 * its result callback; the JVM class name is fixed to DeleteAccountContractKt.
 */
@file:JvmName("DeleteAccountContractKt")

package com.brivaza.bfandroid.compose.ui.contracts

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable

@Composable
fun deleteAccountLauncher(
    action: (DeleteAccountContract.DeleteAccountResult) -> Unit = {},
): ManagedActivityResultLauncher<DeleteAccountContract.DeleteAccountInput, DeleteAccountContract.DeleteAccountResult> {
    // The default empty action lets callers launch the flow without handling its result.
    return rememberLauncherForActivityResult(
        contract = DeleteAccountContract(),
        onResult = action
    )
}
