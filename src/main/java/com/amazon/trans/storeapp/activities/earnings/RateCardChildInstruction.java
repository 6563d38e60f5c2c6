package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

/**
 * Used for showing the Instruction legend.
 *
 */
class RateCardChildInstruction implements RateCardItem {

    /**
     * Legend String id in the child view.
     */
    private Integer instructionStringId;

    /**
     * Holds a string resource id, not the text; the text is resolved when the view is inflated.
     */
    public RateCardChildInstruction(Integer instructionStringId) {
        this.instructionStringId = instructionStringId;
    }

    @Override
    public View inflate(Context context) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = infalInflater.inflate(R.layout.rate_card_instruction_child_item, null);
        setInstruction(convertView);
        return convertView;
    }

    /**
     * Set the instruction legend string in the view.
     *
     * @param convertView view to be re-used for this.
     */
    private void setInstruction(View convertView) {
        TextView instructionText = (TextView) convertView.findViewById(R.id.instruction_legend);
        // setText with an int resolves the string resource. The Integer is unboxed here, so a null
        // id throws.
        instructionText.setText(instructionStringId);
    }
}
