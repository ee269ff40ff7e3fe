package com.ixneno.resumemaker.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneno.resumemaker.R;

/**
 * Row of the editor's lists: the entry's text and its menu button.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public ImageView menu;

    public ViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        menu = itemView.findViewById(R.id.menu);
    }
}
