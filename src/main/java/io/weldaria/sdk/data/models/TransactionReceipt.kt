/*
 * One transaction receipt that both decodes from JSON and passes between Android components.
 * @Parcelize writes its Parcelable code and @Serializable its serializer, so every nested type
 * must support both.
 */
package io.weldaria.sdk.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in the JSON. The two receipt lines fall back to an empty
 * LocalizationField, approval_code, payment_account_reference and pan_suffix fall back to null,
 * and the other card strings fall back to empty.
 */
@Parcelize
@Serializable
data class TransactionReceipt(
    val merchant: Merchant,
    val start_date: String,
    val start_time: String,
    val end_date: String,
    val end_time: String,
    val card_scheme_sponsor: String,
    val tid: String,
    val system_trace_audit_number: String,
    val pos_software_version_number: String,
    val retrieval_reference_number: String,
    val pan: String,
    val card_expiration: String,
    val card_scheme: NameField,
    val transaction_type: NameField,
    val status_message: LocalizationField,
    val verification_method: LocalizationField,
    val thanks_message: LocalizationField,
    val save_receipt_message: LocalizationField,
    val receipt_line_one: LocalizationField = LocalizationField(),
    val receipt_line_two: LocalizationField = LocalizationField(),
    val approval_code: LabelField<String>? = null,
    val amount_authorized: LabelField<String>,
    val entry_mode: String = "",
    val action_code: String = "",
    val application_identifier: String = "",
    val terminal_verification_result: String = "",
    val transaction_state_information: String = "",
    val cardholader_verfication_result: String = "",
    val cryptogram_information_data: String = "",
    val application_cryptogram: String = "",
    val kernel_id: String = "",
    val payment_account_reference: String? = null,
    val pan_suffix: String? = null
) : Parcelable
