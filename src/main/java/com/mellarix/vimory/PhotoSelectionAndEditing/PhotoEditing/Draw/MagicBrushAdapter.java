/*
 * Lists the magic brush tips returned by BrushTipData, marking each tip the owning DrawFragment
 * reports as locked with a lock icon, and the selected tip with the main content color and a
 * visible indicator. Selection is two-step: a click on a different tip first asks the listener's
 * onPreSelectMagicBrush, passing the position and the icon currently shown. Only when that returns
 * true does the adapter store the position, call onMagicBrushSelected and rebind all rows.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.R;

import java.util.List;

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.ViewHolder> {
    private final DrawFragment drawFragment;

    private final List<BrushTipItem> brushTipItems;
    private int selectedPosition = DrawFragment.DrawOption.BRUSH.ordinal();
    private SelectionListener selectionListener;

    public MagicBrushAdapter(DrawFragment drawFragment) {
        this.drawFragment = drawFragment;
        // Loaded once; the list is kept for the adapter's lifetime and handed out as is by
        // getBrushTipItems.
        brushTipItems = BrushTipData.getMagicBrushTipItems();
    }

    public List<BrushTipItem> getBrushTipItems() {
        return brushTipItems;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public MagicBrushAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.draw_option_item, parent, false);
        return new MagicBrushAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MagicBrushAdapter.ViewHolder holder, int position) {
        BrushTipItem brushTipItem = brushTipItems.get(position);
        holder.nameTextView.setText(brushTipItem.getName());
        holder.iconImageView.setImageResource(brushTipItem.getIconId());
        // Lock state is asked of the fragment on each bind, so a rebind after an unlock hides the
        // icon; both branches set visibility because holders are recycled.
        if (drawFragment.isBrushItemLocked(brushTipItem)) {
            holder.lockedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockedIcon.setVisibility(View.GONE);
        }
        int color;
        // Example: with the selection at 2, row 2 gets the main content color and a visible
        // indicator, while every other row gets the general text color and a hidden indicator.
        if (position == selectedPosition) {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.main_content_color);
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else {
            color = ContextCompat.getColor(holder.iconImageView.getContext(), R.color.text_color_general);
            holder.selectionIndicator.setVisibility(View.GONE);
        }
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
        boolean onPreSelectMagicBrush(int position, Drawable drawable);
        void onMagicBrushSelected(int selectedPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View selectionIndicator;
        ImageView iconImageView;
        ImageView lockedIcon;
        TextView nameTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.icon_image);
            nameTextView = itemView.findViewById(R.id.name_text);
            selectionIndicator = itemView.findViewById(R.id.selection_indicator);
            lockedIcon = itemView.findViewById(R.id.locked_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks short-circuit: with no listener set, or on a click on the
                    // selected row, onPreSelectMagicBrush is never called and the selection stays
                    // as it is.
                    int position = getAdapterPosition();
                    // The listener may veto the selection (e.g. for locked brushes).
                    if (selectedPosition != position
                            && selectionListener != null
                            && selectionListener.onPreSelectMagicBrush(position, iconImageView.getDrawable())) {
                        // The selection is stored before onMagicBrushSelected runs, so a listener
                        // reading getSelectedPosition sees the new value.
                        selectedPosition = position;
                        selectionListener.onMagicBrushSelected(selectedPosition);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
