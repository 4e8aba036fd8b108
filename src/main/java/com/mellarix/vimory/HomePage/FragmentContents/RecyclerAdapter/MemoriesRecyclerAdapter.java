/*
 * Binds photo and video memories to list rows, loads each row's photo with Glide when it is
 * attached, and plays video in at most one row through a single shared ActiveItem that moves its
 * one CustomVideoView from row to row. play() stops the active item when the position changes or a
 * stop is pending, then attaches it to the new row. Detaching the playing row pauses the video,
 * clears the row and leaves a pending stop that the next play() completes. The first row attached
 * after construction or clear() starts playing by itself. Taps, long presses and the option button
 * go to Listener, and the sound button goes to the fragment's sound change listener.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter;

import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.HomePage.CustomVideoView;
import com.mellarix.vimory.HomePage.FragmentContents.MemoriesFragment;
import com.mellarix.vimory.HomePage.FragmentContents.Memory;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.Memory.MemoryResolutionType;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class MemoriesRecyclerAdapter extends BaseAdapter {
    private final String TAG = getClass().getName();
    /**
     * Set again by clear(). It is used up by the first attached row with a valid position, which
     * then starts playing.
     */
    private boolean shouldPlayFirstItem = true;

    public interface Listener {
        public void onMemorySelected(Memory memory);
        public void onMemoryMenuSelected(MenuItem button, Memory memory);
    }

    public class MemoryViewHolder extends ViewHolder implements View.OnClickListener {
        public FrameLayout videoViewHolder;
        public ImageView imageView;
        public ImageView categoryIcon;
        public ImageView soundButton;
        public ImageView optionButton;
        public TextView infoText;
        /**
         * Coordinates of the last ACTION_DOWN inside the item view. The touch listener records
         * them and the long-click listener reads them to place the popup menu.
         */
        private PointF itemLongClickPoint = new PointF();

        MemoryViewHolder (View view) {
            super(view);
            videoViewHolder = view.findViewById(R.id.video_view_holder);
            imageView = view.findViewById(R.id.image_view);
            categoryIcon = view.findViewById(R.id.category_icon);
            infoText = view.findViewById(R.id.info_text);
            soundButton = view.findViewById(R.id.sound_button);
            optionButton = view.findViewById(R.id.option_button);

            // The sound and option buttons share this holder's onClick, which picks the action by
            // view id.
            soundButton.setOnClickListener(this);

            optionButton.setOnTouchListener(new PressedStateOnTouchListener());
            optionButton.setOnClickListener(this);

            // The text starts at the adapter's item text size. Autosizing may then shrink it as
            // far as 1px to fit, with that same size as the upper bound.
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getItemTitleOrInfoTextSize());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(infoText, 1, getItemTitleOrInfoTextSize(), 1, TypedValue.COMPLEX_UNIT_PX);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION while the item is being removed or a
                    // layout is pending, so the tap is ignored then.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onMemorySelected(getItemList().getMemory(getAdapterPosition()));
                    }
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemLongClickPoint.x = motionEvent.getX();
                        itemLongClickPoint.y = motionEvent.getY();
                    }

                    // Returning false leaves the event unconsumed, so click and long-click
                    // detection still run.
                    return false;
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Passing the recorded point anchors the menu at the press location instead of
                    // the whole row.
                    showItemActionOptions(getAdapterPosition(), view , itemLongClickPoint);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sound_button:
                    if(memoriesFragment.getSoundChangeListener()!=null)
                        memoriesFragment.getSoundChangeListener().onSoundChanged();
                    break;
                case R.id.option_button:
                    // A null point anchors the menu to the option button itself.
                    showItemActionOptions(getAdapterPosition(), view, null);
                    break;
            }
        }

        @Override
        public View getFocusedMeasuringView() {
            return videoViewHolder;
        }
    }
    /**
     * Holds the one reusable player and references to the views of the row that is playing. A
     * position of NO_POSITION means no row is playing.
     */
    private class ActiveItem {
        int position;
        FrameLayout videoViewHolder;
        CustomVideoView videoView;
        ImageView soundButton;
        Memory memory;
        /**
         * Set by stopInFuture after the playing row is detached. play() then runs a full stop,
         * whose init() clears the flag again.
         */
        boolean stopPending;

        ActiveItem() {
            videoView = new CustomVideoView(getContext());
            init();
        }

        /**
         * Resets every row reference but keeps videoView, so the same player is reused.
         */
        private void init() {
            position = RecyclerView.NO_POSITION;
            videoViewHolder = null;
            soundButton = null;
            memory = null;
            stopPending = false;
        }

        /**
         * The views are borrowed from a recycled holder. The memory is looked up from the current
         * list at that position.
         */
        public void set(int position, FrameLayout videoViewHolder, ImageView soundButton) {
            this.position = position;
            this.videoViewHolder = videoViewHolder;
            this.soundButton = soundButton;
            this.memory = getItemList().getMemory(position);
        }

        void setSound() {
            // Mute follows the global sound flag even when no row is playing.
            videoView.setMuted(!HomeActivity.soundOn);

            // An idle item has no sound button or memory to update.
            if (position != RecyclerView.NO_POSITION) {
                if(memory.hasSound()) {
                    this.soundButton.setVisibility(View.VISIBLE);
                    this.soundButton.setImageResource((HomeActivity.soundOn ? R.drawable.home_sound_on_icon : R.drawable.home_sound_off_icon));
                } else this.soundButton.setVisibility(View.GONE);
            }
        }

        void play() {
            // Photo memories never attach the player.
            if (position != RecyclerView.NO_POSITION && memory.isVideo()) {
                videoViewHolder.removeAllViews();
                videoViewHolder.addView(videoView);

                // A source is set only when a video file is found in the memory's creation
                // directory.
                File file = Helper.getVideoFileFromCreationDir(memory.getSourceDir());
                if (file != null)
                    videoView.setSource(file.getAbsolutePath());

                videoView.setLooping(true);
                videoView.setMuted(!HomeActivity.soundOn);
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // The sound button is shown only once frames start rendering, through
                        // setSound().
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            setSound();
                        }
                        return false;
                    }
                });
                videoView.play();
            }
        }

        /**
         * stop(false) pauses, detaches and calls init(), which clears stopPending. The flag must
         * therefore be set after it.
         */
        public void stopInFuture() {
            stop(false);
            stopPending = true;
        }

        public void stop() {
            stop(true);
        }

        /**
         * fully chooses between stop and pause on the player. In either case the row's views are
         * released and the state is reset.
         */
        private void stop(boolean fully) {
            if (fully)
                videoView.stop();
            else
                videoView.pause();

            if (position != RecyclerView.NO_POSITION) {
                soundButton.setVisibility(View.GONE);
                videoViewHolder.removeAllViews();
            }
            init();
        }

        public void pause() {
            videoView.pause();
        }

        public void resume() {
            videoView.resume();
        }
    }

    private MemoriesFragment memoriesFragment;
    private ActiveItem activeItem;
    private Listener listener;

    /**
     * ActiveItem is created once here, so its CustomVideoView is built with the adapter's context.
     */
    public MemoriesRecyclerAdapter(Context context, MemoriesFragment memoriesFragment) {
        super(context);

        this.memoriesFragment = memoriesFragment;
        activeItem = new ActiveItem();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a memory row. Other types are left to BaseAdapter.
        if (viewType == 0) {
            View view = getLayoutInflater().inflate(R.layout.home_memories_recycler_item, parent,  false);
            return new MemoryViewHolder(view);
        }
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof MemoryViewHolder) {
            MemoryViewHolder memHolder = (MemoryViewHolder)holder;

            Memory memory = getItemList().getMemory(position);
            MemoryCategory category = MemoryCategory.getCategoryForId(memory.getCategoryId());
            MemoryResolutionType resolutionType = MemoryResolutionType.getTypeForId(memory.getResolutionTypeId());

            memHolder.categoryIcon.setImageResource(category.getIconId(false));

            String text = category.getName();
            // The FB_PROFILE category replaces its name with "Profile Video" or "Profile Photo".
            if (category == MemoryCategory.FB_PROFILE)
                text = "Profile " + (memory.isVideo() ? "Video" : "Photo");
            // Produces "<category>   <resolution>" for photos, and adds three spaces and the
            // duration string for videos.
            text += "   " + resolutionType.getName() + (memory.isVideo() ? "   " + UtilityClass.stringForDuration(memory.getDuration()) : "");

            memHolder.infoText.setText(text);
        }
    }

    private void showItemActionOptions(int position, View view, PointF point) {
        if (position == RecyclerView.NO_POSITION)
            return;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(view.getContext(), R.style.home_memories_item_options_menu_style);
        PopupMenu optionMenu = new PopupMenu(contextThemeWrapper, view);
        // The default popup is anchored to the tapped view and aligned top-right.
        optionMenu.setGravity(Gravity.TOP | Gravity.RIGHT);

        if (point != null) {
            // A temporary 1x1 anchor at the touch point so the menu opens where the item was pressed
            final ViewGroup parent = (ViewGroup) view;
            View anchor = new View(parent.getContext());

            // Centres a 1x1 anchor on the touch point by subtracting half its size. A touch at
            // (100, 40) places the anchor at (99.5, 39.5).
            float x = point.x - 1 / 2.0f;
            float y = point.y - 1 / 2.0f;

            parent.addView(anchor, 1, 1);
            anchor.setX(x);
            anchor.setY(y);

            // This replaces the popup built above, which is not shown.
            optionMenu= new PopupMenu(contextThemeWrapper, anchor);
            // Touches in the right half get RIGHT gravity and touches in the left half get LEFT.
            // With a width of 600, x = 400 is above 300, so RIGHT is used.
            optionMenu.setGravity((x > parent.getWidth() / 2.0f ? Gravity.RIGHT : Gravity.LEFT));
            optionMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    // Removes the temporary anchor from the row once the menu closes.
                    parent.removeView(anchor);
                }
            });
        }

        optionMenu.inflate(R.menu.home_memories_item_action_options_menu);
        optionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (listener != null) {
                    // Uses the position captured when the menu was opened.
                    listener.onMemoryMenuSelected(menuItem, getItemList().getMemory(position));
                }

                // Returning true marks the menu click as handled.
                return true;
            }
        });
        optionMenu.show();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof MemoryViewHolder) {
            MemoryViewHolder memHolder = (MemoryViewHolder) holder;
            // The sound button stays hidden until rendering starts and setSound() shows it.
            memHolder.soundButton.setVisibility(View.GONE);
            int position = holder.getAdapterPosition();
            // The position is -1 when the holder is not tied to a current adapter item, and the
            // row is skipped then.
            if (position >= 0) {
                File file = Helper.getPhotoFileFromCreationDir(getItemList().getMemory(position).getSourceDir());
                RequestOptions options = new RequestOptions();
                Glide.with(memHolder.imageView).asBitmap().load(file).apply(options).into(memHolder.imageView);
                if (shouldPlayFirstItem) {
                    play(position, holder);
                    shouldPlayFirstItem = false;
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof MemoryViewHolder) {
            MemoryViewHolder memHolder = (MemoryViewHolder) holder;

            int position = holder.getAdapterPosition();
            // Cancels any pending load and drops the bitmap, so a recycled row does not show a
            // stale image.
            Glide.with(memHolder.imageView).clear(memHolder.imageView);
            memHolder.imageView.setImageDrawable(null);
            if (position >= 0) {
                // Only the playing row gets a deferred stop. Other rows just release their image.
                if (activeItem.position == position) {
                    activeItem.stopInFuture();
                }
            }
        }
    }

    @Override
    public void setSound() {
        activeItem.setSound();
    }

    @Override
    public void play(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof MemoryViewHolder) {
            // If the position is the same and no stop is pending, the video is already playing
            // here and is left as it is.
            if (activeItem.position != position || activeItem.stopPending) {
                activeItem.stop();
            }

            // After the stop above, or when idle, the position is NO_POSITION, so the item takes
            // over this row.
            if (activeItem.position == RecyclerView.NO_POSITION) {
                MemoryViewHolder memHolder = (MemoryViewHolder) holder;
                activeItem.set(position, memHolder.videoViewHolder, memHolder.soundButton);
                activeItem.play();
            }

            // While the content or the fragment is paused, the video is still attached but paused
            // at once, so resume() can continue it.
            if (memoriesFragment.isContentPaused() || memoriesFragment.isFragmentPaused())
                pause();
        }
    }

    @Override
    public void stop() {
        activeItem.stop();
    }

    @Override
    public void pause() {
        activeItem.pause();
    }

    @Override
    public void resume() {
        activeItem.resume();
    }

    @Override
    public void clear() {
        // Stops playback and arms autoplay again for the next first attached row.
        stop();

        shouldPlayFirstItem = true;
    }
}
