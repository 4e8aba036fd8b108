/*
 * Shows the plain brush tips from BrushTipData in a RecyclerView, each row with an icon, a name
 * and a lock badge whose visibility DrawFragment decides. One row at a time is selected and drawn
 * in the highlight colour. A tap on another row first asks the SelectionListener; only if it
 * agrees does the adapter move the selection, report it and rebind every row. With no listener
 * set, taps never change the selection.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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

import java.util.List;

public class BrushTipsAdapter extends RecyclerView.Adapter<BrushTipsAdapter.ViewHolder> {

    private final List<BrushTipItem> brushTipItems;
    private SelectionListener selectionListener;
    /**
     * The ordinal of DrawFragment.DrawOption.BRUSH sets which row is highlighted before any tap.
     */
    private int selectedPosition = DrawFragment.DrawOption.BRUSH.ordinal();

    private final DrawFragment drawFragment;

    /**
     * The fragment is asked, on each bind, whether an item is locked.
     */
    public BrushTipsAdapter(DrawFragment drawFragment) {
        this.drawFragment = drawFragment;
        brushTipItems = BrushTipData.getBrushTipItems();
    }


    public List<BrushTipItem> getBrushTipItems() {
        return brushTipItems;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.draw_option_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BrushTipItem item = brushTipItems.get(position);

        holder.nameTextView.setText(item.getName());
        holder.iconImageView.setImageResource(item.getIconId());

        // Both branches set the visibility because a recycled holder keeps whatever state its
        // previous row left.
        if (drawFragment.isBrushItemLocked(item))
            holder.lockedIcon.setVisibility(View.VISIBLE);
        else
            holder.lockedIcon.setVisibility(View.GONE);

        int color;
        // The same colour tints both icon and text, so a selected row's icon and name change
        // together.
        if (position == selectedPosition) {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.main_content_color);
        } else {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.text_color_general);
        }

        ImageViewCompat.setImageTintList(holder.iconImageView, ColorStateList.valueOf(color));

        holder.nameTextView.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return brushTipItems.size();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onBrushTipSelected(int brushTipId);

        /**
         * Called first, with the tapped row's current icon; a false result cancels the tap, and
         * onBrushTipSelected is then not called.
         */
        boolean onPreSelectBrush(int brushTipId, Drawable brushIcon);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
        ImageView lockedIcon;

        ViewHolder(View itemView) {
            super(itemView);

            iconImageView = itemView.findViewById(R.id.icon_image);
            nameTextView = itemView.findViewById(R.id.name_text);
            lockedIcon = itemView.findViewById(R.id.locked_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is reported as the tip id, which holds because BrushTipData
                    // lists ids 0 to 4 at positions 0 to 4.
                    int position = getAdapterPosition();

                    // Tapping the row that is already selected does nothing, and the listener is
                    // not called.
                    if (selectedPosition != position) {

                        // the listener decides whether the selection may proceed
                        if (selectionListener != null &&
                                selectionListener.onPreSelectBrush(position, iconImageView.getDrawable())) {
                            selectedPosition = position;
                            selectionListener.onBrushTipSelected(selectedPosition);
                            // Rebinds all rows so the old row loses its highlight and the new row
                            // gains it.
                            notifyDataSetChanged();
                        }
                    }

                }
            });
        }
    }
}
