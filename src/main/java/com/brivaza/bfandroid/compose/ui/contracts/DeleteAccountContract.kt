/*
 * Bridges the delete-account flow to the Activity Result API: createIntent builds the launch
 * intent from the input's domain through ConstructIntent, and parseResult reports only that the
 * flow returned.
 */
package com.brivaza.bfandroid.compose.ui.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.brivaza.bfandroid.utils.ConstructIntent

class DeleteAccountContract : ActivityResultContract<DeleteAccountContract.DeleteAccountInput, DeleteAccountContract.DeleteAccountResult>() {
    data class DeleteAccountInput(val domain: String)
    object DeleteAccountResult
    override fun createIntent(context: Context, input: DeleteAccountInput): Intent {
        return ConstructIntent.toDeleteAccountIntermediate(context, input.domain)
    }

    /**
     * Both the result code and the intent are ignored, so success and cancellation yield the same
     * singleton.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): DeleteAccountResult {
        return DeleteAccountResult
    }
}
