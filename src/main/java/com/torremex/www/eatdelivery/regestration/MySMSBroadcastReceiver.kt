/*
 * Listens for the SMS Retriever broadcast and pulls a numeric code out of the received message. On
 * a successful status it extracts the first run of four or more digits and sends it on through
 * LocalBroadcastManager. The new intent has the action "get_otp" and carries the code in the extra
 * "otp".
 */
package com.torremex.www.eatdelivery.regestration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class MySMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras!![SmsRetriever.EXTRA_STATUS] as Status

            // Only SUCCESS is handled, and every other status code, such as a timeout, produces no
            // broadcast.
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val data = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    val otp = extractVerificationCode(data)
                    val otpIntent = Intent("get_otp")
                    // When the message has no qualifying digit run, the value sent is the empty
                    // result of extractVerificationCode.
                    otpIntent.putExtra("otp", otp)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent)
                }
            }
        }
    }

    /**
     * For example, "Code 12 345678 for login" yields "345678", because "12" is shorter than four
     * digits.
     */
    private fun extractVerificationCode(smsMessage: String): String{
        // The code is the first run of four or more digits; the app hash and other text may hold digits too.
        return "[0-9]{4,}".toRegex().find(smsMessage)?.value ?: ""
    }
}
