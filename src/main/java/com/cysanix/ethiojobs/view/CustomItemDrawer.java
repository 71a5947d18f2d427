/*
 * Defines a secondary drawer item that keeps the library's default binding and then indents its
 * row with a fixed start margin.
 */
package com.cysanix.ethiojobs.view;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import java.util.List;

public class CustomItemDrawer extends SecondaryDrawerItem {
    @Override
    public void bindView(AbstractBadgeableDrawerItem.ViewHolder viewHolder, List payloads) {
        // Runs the default binding first so the margin set below is applied last.
        super.bindView(viewHolder, payloads);

        //get the view from the viewHolder
        View itemView = viewHolder.itemView;
        //indent the item by setting its start margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // setMarginStart takes pixels, and start follows layout direction.
        layoutParams.setMarginStart(64);
        itemView.setLayoutParams(layoutParams);
    }
}
