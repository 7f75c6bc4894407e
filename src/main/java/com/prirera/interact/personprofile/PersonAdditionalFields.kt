/*
 * Fills a profile's additional-fields container with one inflated cell per displayable field,
 * appending each cell to the inner additional_info_layout. The outer container is set visible only
 * when a cell is added and is never hidden here, so an empty or fully filtered map leaves its
 * visibility unchanged.
 */
package com.prirera.interact.personprofile

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.models.AdditionalFields

object PersonAdditionalFields {

    @SuppressLint("SetTextI18n")
    fun bindAdditionalFields(context: Context, additionalFieldsList: Map<AdditionalFields, String>, additionalFieldsView: LinearLayout) {
        val fieldsLayout = additionalFieldsView.findViewById<View>(R.id.additional_info_layout) as LinearLayout
        if (additionalFieldsList.isNotEmpty()) {
            for (keyVal in additionalFieldsList) {
                val fieldView = LayoutInflater.from(context).inflate(R.layout.additional_field_cell_view, fieldsLayout, false)
                val body = fieldView.findViewById<View>(R.id.additional_field_body) as TextView

                // type 2 is a boolean field, type 3 a date stored as "|yyyy/MM/dd|"
                if(keyVal.key.typeId != 2 && keyVal.value.isNotEmpty() && keyVal.value.replace("|", "").replace("0", "").isNotEmpty()){
                    additionalFieldsView.visibility = View.VISIBLE
                    val caption = fieldView.findViewById<View>(R.id.additional_field_caption) as TextView
                    caption.visibility = View.VISIBLE
                    caption.text = keyVal.key.name
                    // Reorders a "|yyyy/MM/dd|" value (12 characters, which passes the length > 10
                    // check) into "dd/MM/yyyy": substring(1) and the replace drop the pipes before
                    // the split on "/".
                    if(keyVal.key.typeId == 3 && keyVal.value.length > 10 && keyVal.value.contains("|")){
                        body.text = keyVal.value.substring(1).replace("|","").split("/")[2] + "/" +
                                    keyVal.value.substring(1).replace("|","").split("/")[1] + "/" +
                                    keyVal.value.substring(1).replace("|","").split("/")[0]
                    }else{
                        body.text = keyVal.value
                    }
                    val p = body.layoutParams as LinearLayout.LayoutParams
                    p.topMargin = 0
                    body.layoutParams = p
                    fieldsLayout.addView(fieldView)
                }else if (keyVal.key.typeId == 2 && keyVal.value.equals("true", true)) {
                    additionalFieldsView.visibility = View.VISIBLE
                    body.text = keyVal.key.name
                    fieldsLayout.addView(fieldView)
                }
            }
        }
    }
}
