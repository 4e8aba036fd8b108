/*
 * Shows one row for each DrawFragment.DrawOption, in enum order, so a row's position equals the
 * option's ordinal. Binding tints the selected row's icon and label with the main content color
 * and every other row with the general text color, and the COLOR row's icon takes colorButtonColor
 * instead. A row click hands the option to the registered listener, moves the selection only for
 * brush or erase, and then rebinds every row.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.R;

public class DrawOptionsAdapter extends RecyclerView.Adapter<DrawOptionsAdapter.ViewHolder> {
    /**
     * Index into DrawOption.values(); it starts on BRUSH and afterwards only ever holds the BRUSH
     * or ERASE ordinal.
     */
    private int selectedPosition = DrawFragment.DrawOption.BRUSH.ordinal();
    private DrawOptionsAdapter.ClickListener clickListener;
    private int colorButtonColor;
    private boolean eraseButtonEnabled;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getColorButtonColor() {
        return colorButtonColor;
    }

    /**
     * Only stored; the new tint shows on the COLOR row at its next bind, and this setter does not
     * trigger one.
     */
    public void setColorButtonColor(int colorButtonColor) {
        this.colorButtonColor = colorButtonColor;
    }

    public boolean isEraseButtonEnabled() {
        return eraseButtonEnabled;
    }

    public void setEraseButtonEnabled(boolean eraseButtonEnabled) {
        this.eraseButtonEnabled = eraseButtonEnabled;
    }

    @NonNull
    @Override
    public DrawOptionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.draw_option_item, parent, false);
        return new DrawOptionsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawOptionsAdapter.ViewHolder holder, int position) {
        // Position doubles as the enum ordinal, which holds because getItemCount returns
        // values().length.
        DrawFragment.DrawOption drawOption = DrawFragment.DrawOption.values()[position];
        holder.nameTextView.setText(drawOption.getName());
        holder.iconImageView.setImageResource(drawOption.getIconId());
        int color;
        // Both branches set a color because holders are recycled and would otherwise keep the
        // previous row's tint.
        if (position == selectedPosition) {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.main_content_color);
        } else {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.text_color_general);
        }

        ImageViewCompat.setImageTintList(holder.iconImageView, ColorStateList.valueOf(color));
        holder.nameTextView.setTextColor(color);
        // Applied after the shared tint so it replaces it; the COLOR label still follows the
        // selection colors.
        if (drawOption == DrawFragment.DrawOption.COLOR) {
            ImageViewCompat.setImageTintList(holder.iconImageView, ColorStateList.valueOf(getColorButtonColor()));
        }
    }

    @Override
    public int getItemCount() {
        return DrawFragment.DrawOption.values().length;
    }

    public void setClickListener(DrawOptionsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onDrawOptionClicked(DrawFragment.DrawOption drawOption);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.icon_image);
            nameTextView = itemView.findViewById(R.id.name_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Clicking the row that is already selected does nothing, so neither the
                    // listener nor a rebind runs.
                    if (selectedPosition != position) {
                        // Only brush and eraser stay selected; other options just fire the click.
                        if (position == DrawFragment.DrawOption.BRUSH.ordinal() || position == DrawFragment.DrawOption.ERASE.ordinal()) {
                            selectedPosition = position;
                        }
                        // The listener runs before the rebind, so changes it makes, such as a new
                        // color button color, appear in the same refresh. Example: with BRUSH
                        // selected, tapping COLOR leaves BRUSH selected, reports COLOR and rebinds
                        // all rows.
                        if (clickListener != null) {
                            clickListener.onDrawOptionClicked(DrawFragment.DrawOption.values()[position]);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
