/*
 * Adapts a list of per-card-scheme reconciliation totals to RecyclerView rows, one row per list
 * entry. Each row shows the scheme name in English and Arabic, then either a totals panel or a
 * no-data panel. The POS total count selects which panel is shown.
 */
package io.weldaria.sdk.receipt.reconcile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.weldaria.sdk.data.models.ReconciliationSchemes
import io.weldaria.sdk.databinding.LayoutCardSchemeDetailsBinding

class ReconcileSchemeAdapter(private val schemesList: List<ReconciliationSchemes>) :
    RecyclerView.Adapter<ReconcileSchemeAdapter.ReconciliationViewHolder>() {

    override fun getItemCount(): Int = schemesList.size

    override fun onBindViewHolder(holder: ReconciliationViewHolder, position: Int) {
        holder.bind(schemesList[position])
    }

    /**
     * attachToParent is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReconciliationViewHolder {
        val binding = LayoutCardSchemeDetailsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ReconciliationViewHolder(binding)
    }

    inner class ReconciliationViewHolder(val binding : LayoutCardSchemeDetailsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(scheme: ReconciliationSchemes) {

            binding.schemeTextEn.text  = scheme.name.label.english
            binding.schemeTextAr.text = scheme.name.label.arabic

            // Both panels are set on every bind because holders are recycled, so a row that showed
            // data must be reset. For example, a POS total count of 0 hides availableDataLayout
            // and shows noDataLayout.
            if(scheme.pos.total.count != 0){

                binding.availableDataLayout.visibility = View.VISIBLE
                binding.noDataLayout.visibility = View.GONE

                // POS fields are integer counts converted to text, while host fields use the total
                // values as already-formatted text.
                binding.debitPos.text = scheme.pos.debit.count.toString()
                binding.creditPos.text = scheme.pos.credit.count.toString()
                binding.debitHost.text = scheme.host.debit.total
                binding.creditHost.text = scheme.host.credit.total
                binding.totalPos.text = scheme.pos.total.count.toString()
                binding.totalHost.text = scheme.host.total.total

            }else{
                binding.availableDataLayout.visibility = View.GONE
                binding.noDataLayout.visibility = View.VISIBLE
            }

        }

    }

}
