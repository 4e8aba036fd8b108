/*
 * A dialog for editing the text items of a frame. For each id in the editable list it builds one
 * editor row from the matching frame content, and on Done it hands the edited strings back to the
 * listener in the same order. set must be called before the dialog is shown, because onCreate
 * builds the rows from those lists straight away. All rows share one focus index, which the focus
 * listeners, the newline-jump logic, the scroll-into-view layout listener and the place-name chips
 * read. Rows for place-type content show a panel of place-name chips, or a hint when network,
 * location service or permission is off. A receiver kept between onStart and onStop rebuilds that
 * panel when connectivity or location providers change.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.CheckNetwork;
import com.mellarix.vimory.Utils.UtilityClass;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class FrameEditTextDialog extends Dialog
{

    /**
     * Set from getContext in onCreate, not from the constructor argument, so open and the
     * suggestion builders rely on onCreate having run first.
     */
    private Context context;

    /**
     * Root height recorded each time an editor gains focus; the global layout listener compares
     * against it to notice a resize, such as the soft keyboard opening.
     */
    private int rootViewHeight;
    private View rootView;
    /**
     * One shared suggestion view, either a chip panel or a hint text, rebuilt by
     * setLocationSuggestions and moved into whichever place-type row is focused.
     */
    private View suggestionView;
    private LinearLayout editingContentsContainer;
    private FocusControllableScrollView editingContentsScroller;
    /**
     * One inflated row per editable id, in editableIds order; an index into this list is the
     * position used everywhere else, not a frame content id.
     */
    private List<View> itemList;
    /**
     * Row position in itemList. It stays 0 when no editable id equals defaultFocusedId.
     */
    private int currentFocusedItemPosition;
    private int defaultFocusedId;
    /**
     * Step counter of the shake animation, running 1 to 6 during one shake.
     */
    private int maxCharacterAnimCount;
    /**
     * Blocks a new shake from starting while one is still running.
     */
    private boolean maxCharacterAnimRunning = false;
    private List<Integer> editableIds;
    /**
     * Indexed by the ids held in editableIds, not by row position.
     */
    private List<FrameContent> frameContentList;
    /**
     * Created on the first focus gain and registered only once; dismiss removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Tag put on place-type rows; addLocationSuggestions shows suggestions only for rows carrying
     * it.
     */
    private final String IS_LOCATION_TAG = "this_is_location";
    private Place location;
    private Listener listener;

    FrameEditTextDialog(Context context)
    {
        super(context, R.style.FrameEditTextDialogTheme);
        // Not cancelable, so the dialog closes only through Done, Cancel or the overridden back
        // handler, each of which goes through dismiss.
        this.setCancelable(false);
        location = new Place(context);
    }

    /**
     * Only stores the references. defaultFocusedId is matched against the ids in editableIds, not
     * against row positions.
     */
    public void set(List<FrameContent> frameContentList, List<Integer> editableIds, int defaultFocusedId)
    {
        this.frameContentList = frameContentList;
        this.editableIds = editableIds;
        this.defaultFocusedId = defaultFocusedId;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        /**
         * Gets one string per editable row, in editableIds order.
         */
        public void onDone(List<String> editedTexts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_edit_text_layout);

        context = getContext();
        itemList = new ArrayList<>();
        rootView = findViewById(R.id.root);
        editingContentsScroller = findViewById(R.id.editing_contents_scroller);
        // The scroller's first child is the container that receives one row per editable id.
        editingContentsContainer = (LinearLayout) editingContentsScroller.getChildAt(0);

        TopNavBar topNavBar = new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
        topNavBar.titleText.setVisibility(View.GONE);
        topNavBar.useTextAsBackButton();
        topNavBar.useTextAsNextButton();
        topNavBar.nextButtonText.setText("Done");
        topNavBar.backButtonText.setText("Cancel");

        topNavBar.nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // Texts are read in row order, which matches editableIds order.
                    List<String> texts = new ArrayList<>();
                    for (int i = 0; i < itemList.size(); i++)
                    {
                        texts.add(((EditText) itemList.get(i).findViewById(R.id.main_edit_text_field)).getText().toString());
                    }

                    listener.onDone(texts);
                }
                // Dismisses even when no listener is set; Cancel and back also close without
                // reporting any text.
                dismiss();
            }
        });

        topNavBar.backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        open();
    }

    public void open()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        final int totalEditor = editableIds.size();

        // Rows are spaced more loosely when there are fewer of them: one editor gives 70dp, two
        // give 35dp, three or more give 25dp.
        int topPadding = (totalEditor == 1) ? 70 : (totalEditor == 2) ? 35 : 25;
        int padding = UtilityClass.convertDpToPixel(topPadding, context);

        for (int i = 0; i < totalEditor; i++)
        {
            int id = editableIds.get(i);
            final FrameContent textItem = frameContentList.get(id);
            final int itemIteration = i;

            if (id == defaultFocusedId)
            {
                currentFocusedItemPosition = i;
            }

            View holder = inflater.inflate(R.layout.frame_text_editing_layout_scroll_item, null);
            editingContentsContainer.addView(holder);

            itemList.add(holder);

            // The first row is padded above and below and later rows only below, so each pair of
            // rows is separated by a single gap.
            if (i == 0)
            {
                holder.setPadding(0, padding, 0, padding);
            } else
            {
                holder.setPadding(0, 0, 0, padding);
            }

            TextView serialNumber = holder.findViewById(R.id.serial_number_text);
            ImageView typeIcon = holder.findViewById(R.id.text_type_icon_image);

            if (editableIds.size() > 1)
            {
                serialNumber.setText("Edit Text (" + (i + 1) + ")");
            } else
            {
                serialNumber.setText("Edit Text");
            }

            // Time is checked first, so content marked both time and place gets the time icon and
            // no location tag, and never shows place suggestions.
            if (textItem.autoTime)
            {
                typeIcon.setImageResource(R.drawable.frameedit_timeicon);
            } else if (textItem.autoPlace)
            {
                typeIcon.setImageResource(R.drawable.frameedit_locationicon);
                holder.setTag(IS_LOCATION_TAG);
            }

            final LinearLayout suggestionHolder = holder.findViewById(R.id.suggestion_holder);
            final TextView remainingCharacter = holder.findViewById(R.id.remaining_character_text);
            final CustomEditText editText = holder.findViewById(R.id.main_edit_text_field);
            // Editors start unfocusable so none grabs focus before open picks the default one; the
            // touch listener and the posted default focus make them focusable again.
            editText.setFocusable(false);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        // The row index is stored before addLocationSuggestions runs, because that
                        // method reads it.
                        currentFocusedItemPosition = itemIteration;
                        addLocationSuggestions();
                        editingContentsScroller.bringViewInVisibleParentRectSmoothly(editingContentsContainer.getChildAt(currentFocusedItemPosition));

                        rootViewHeight = rootView.getHeight();
                        // The listener is added once and shared by all rows; because it reads
                        // currentFocusedItemPosition, it always scrolls to the row that is focused
                        // now.
                        if (globalLayoutListener == null)
                        {
                            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
                            {
                                @Override
                                public void onGlobalLayout()
                                {
                                    int newRootHeight = rootView.getHeight();

                                    // Any layout pass where the root height differs from the
                                    // height recorded at focus time, for example after the
                                    // keyboard resizes the window, scrolls the focused row back
                                    // into view.
                                    if (rootViewHeight != newRootHeight)
                                    {
                                        editingContentsScroller.bringViewInVisibleParentRectSmoothly(editingContentsContainer.getChildAt(currentFocusedItemPosition));
                                    }
                                }
                            };
                            rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                        }
                    } else
                    {
                        // The holder collapses from its current height to 0. Removing its views at
                        // once also detaches the shared suggestionView, so the next focused row
                        // can add it.
                        int currentHeight = suggestionHolder.getHeight();
                        changeHeightWithAnimation(currentHeight, 0, suggestionHolder);
                        suggestionHolder.removeAllViews();
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher()
            {
                // Guards against re-entry. The setText, replace and delete calls below fire this
                // watcher again, and those nested calls must not overwrite the saved state or
                // rerun the rules.
                private boolean editing = false;
                private String beforeText;
                private int start;
                private int end;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    if (!editing)
                    {
                        // Snapshot of the text and cursor before the change, used to undo an edit
                        // that would pass maxCharacter.
                        beforeText = s.toString();
                        selectionStart = editText.getSelectionStart();
                        selectionEnd = editText.getSelectionEnd();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (!editing)
                    {
                        // start to end is the range of the newly inserted characters in the new
                        // text; typing one character at index 4 gives start 4 and end 5.
                        this.start = start;
                        this.end = start + count;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if (!editing)
                    {
                        editing = true;
                        try
                        {
                            String insertedString = editText.getText().toString().substring(start, end);

                            // A lone newline from Enter is not kept. Focus moves to the next row,
                            // wrapping from the last row to the first, and then the newline is
                            // deleted. With a single row the wrap lands on the same row.
                            if (insertedString.equals("\n"))
                            {
                                int nextIndex = itemIteration + 1;
                                if (nextIndex == totalEditor) nextIndex = 0;
                                View nextEditor = itemList.get(nextIndex).findViewById(R.id.main_edit_text_field);
                                nextEditor.setFocusableInTouchMode(true);
                                nextEditor.setFocusable(true);
                                nextEditor.requestFocus();
                                editText.getText().delete(start, end);
                            } else if (editText.getText().length() > textItem.maxCharacter)
                            {
                                editText.setText(beforeText);
                                editText.setSelection(selectionStart);
                                runMaxCharacterAnimation(remainingCharacter, remainingCharacter.getX());
                            } else
                            {
                                // Pasted text has each run of newlines collapsed to one and then
                                // turned into a space, so "a\n\nb" is stored as "a b". The cursor
                                // goes right after the replaced text.
                                insertedString = insertedString.replaceAll("\n+", "\n");
                                insertedString = insertedString.replaceAll("\n", " ");
                                int newSelection = start + insertedString.length();
                                editText.getText().replace(start, end, insertedString);
                                editText.setSelection(newSelection);
                            }

                            // The counter shows the length capped at maxCharacter; 12 characters
                            // with a limit of 40 show "12/40".
                            String currentSize = (editText.getText().length() < textItem.maxCharacter) ? editText.getText().length() + "" : textItem.maxCharacter + "";
                            remainingCharacter.setText(currentSize + "/" + textItem.maxCharacter);
                        } catch (Exception ignored)
                        {
                        }
                        // Cleared after the catch, so the flag resets even when a step above
                        // throws.
                        editing = false;
                    }
                }
            });

            holder.findViewById(R.id.clear_text_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clearing passes through the text watcher, so the counter drops to 0.
                    editText.setText("");
                    editText.requestFocus();
                }
            });
        }

        // Built once before any row can gain focus, so addLocationSuggestions always has a view to
        // show.
        setLocationSuggestions();
        // Posted so it runs after the rows are attached. Setting the text here, after the watchers
        // exist, makes each row's counter show its initial length through the same watcher path.
        editingContentsScroller.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < totalEditor; i++)
                {
                    final EditText editText = itemList.get(i).findViewById(R.id.main_edit_text_field);
                    FrameContent textItem = frameContentList.get(editableIds.get(i));
                    editText.setText(textItem.text);

                    // A touch makes the editor focusable and returns false, so normal touch
                    // handling still gives it focus and places the cursor.
                    editText.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            editText.setFocusableInTouchMode(true);
                            editText.setFocusable(true);
                            return false;
                        }
                    });

                    if (currentFocusedItemPosition == i)
                    {
                        // Posted once more so focus is requested after the text setting has run.
                        // Gaining focus fires the focus listener, which records the row, shows
                        // suggestions and scrolls.
                        editText.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                editText.setFocusableInTouchMode(true);
                                editText.setFocusable(true);
                                editText.requestFocus();
                                showKeyboard();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Animates the layout height over 200 ms, writing each value into the view's existing
     * LayoutParams object and reapplying it every frame.
     */
    private void changeHeightWithAnimation(int startHeight, int endHeight, final View view)
    {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        ValueAnimator heightAnimation = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimation.setDuration(200);
        heightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        heightAnimation.start();
    }

    private void runMaxCharacterAnimation(View view, float startX)
    {
        // A shake that is already running is not restarted; further over-limit keystrokes during
        // it only revert the text.
        if (!maxCharacterAnimRunning)
        {
            maxCharacterAnimCount = 0;
            maxCharacterAnimRunning = true;
            maxCharacterAnim(view, startX);
        }
    }

    // Shakes the view left and back three times with shrinking amplitude
    private void maxCharacterAnim(final View view, final float initialX)
    {
        // Odd steps move out from initialX and even steps come back. Step 1 runs from x to x-9dp
        // and step 2 from x-9dp back to x, then the 6dp and 3dp pairs follow.
        boolean shouldReturn = false;
        float newX;
        final float toX;
        maxCharacterAnimCount++;

        if (maxCharacterAnimCount == 1 || maxCharacterAnimCount == 2)
        {
            newX = initialX - UtilityClass.convertDpToPixel(9.0F, context);
            if (maxCharacterAnimCount == 2) shouldReturn = true;
        } else if (maxCharacterAnimCount == 3 || maxCharacterAnimCount == 4)
        {
            newX = initialX - UtilityClass.convertDpToPixel(6.0F, context);
            if (maxCharacterAnimCount == 4) shouldReturn = true;
        } else if (maxCharacterAnimCount == 5 || maxCharacterAnimCount == 6)
        {
            newX = initialX - UtilityClass.convertDpToPixel(3.0F, context);
            if (maxCharacterAnimCount == 6) shouldReturn = true;
        } else
        {
            newX = initialX;
        }

        // On outward steps newX is reused as the start value, so every step begins or ends at
        // initialX.
        if (shouldReturn)
        {
            toX = initialX;
        } else
        {
            toX = newX;
            newX = initialX;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(newX, toX);
        valueAnimator.setDuration(60);
        valueAnimator.setStartDelay(0);
        valueAnimator.setInterpolator(null);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float newX = (float) animation.getAnimatedValue();
                view.setX(newX);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Each 60 ms step starts the next from its end callback until step 6, about 360 ms
                // in all, and then the running flag is cleared.
                if (maxCharacterAnimCount < 6)
                {
                    maxCharacterAnim(view, initialX);
                } else
                {
                    maxCharacterAnimRunning = false;
                }
            }
        });
        valueAnimator.start();
    }

    private boolean isLocationEnabled()
    {
        // All three must hold: the network is connected, device location is on and the location
        // permission is granted.
        return CheckNetwork.isConnected(context) && UtilityClass.isLocationEnabled(context) && UtilityClass.isLocationPermissionGranted(context);
    }

    private void setLocationSuggestions()
    {
        if (isLocationEnabled())
        {
            FlexboxLayout flexbox = new FlexboxLayout(context);
            flexbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            flexbox.setFlexWrap(1);
            flexbox.setAlignItems(4);
            flexbox.setAlignContent(5);

            int paddingHorizontal = UtilityClass.convertDpToPixel(8.0F, context);
            int paddingVertical = UtilityClass.convertDpToPixel(3.0F, context);
            int paddingBottom = UtilityClass.convertDpToPixel(10.0F, context);

            for (int i = 0; i < Place.PLACE_KEYS.length; i++)
            {
                // Place keys whose name is empty are skipped, so the panel can end up with no
                // chips.
                final String placeName = Place.getPlaceName(context, Place.PLACE_KEYS[i]);

                if (placeName.length() > 0)
                {
                    TextView textView = new TextView(context);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    // Each chip has a 10dp gap above it and to its right.
                    params.setMargins(0, paddingBottom, paddingBottom, 0);
                    textView.setLayoutParams(params);
                    textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextAlignment(4);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setTextColor(context.getResources().getColor(R.color.frame_text_editing_general_color));
                    textView.setBackgroundResource(R.drawable.frame_edit_text_page_general_button_bg);
                    textView.setText(placeName);
                    textView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Inserts into the focused row, whose position the focus listener
                            // keeps current.
                            EditText editText = itemList.get(currentFocusedItemPosition).findViewById(R.id.main_edit_text_field);
                            String textToPut = placeName;
                            String initialString = editText.getText().toString();
                            boolean addedASpace = false;
                            // Picks a separator from the text's last real character. "Home" plus
                            // Paris gives "Home, Paris", "Hi," gives "Hi, Paris", "(" gives
                            // "(Paris", and an empty field gives just "Paris".
                            if (initialString != null && initialString.length() > 0)
                            {
                                char lastChar = initialString.charAt(initialString.length() - 1);
                                if (lastChar == ' ')
                                {
                                    // A single trailing space is set aside for the separator check
                                    // and stays at the end after insertion.
                                    addedASpace = true;
                                    initialString = initialString.substring(0, initialString.length() - 1);
                                }

                                if (initialString.length() > 0)
                                {
                                    lastChar = initialString.charAt(initialString.length() - 1);
                                    if (",.;:!?/-&+_*~".contains(Character.toString(lastChar)))
                                    {
                                        textToPut = " " + placeName;
                                    } else if ("@#([{<".contains(Character.toString(lastChar)))
                                    {
                                        textToPut = placeName;
                                    } else
                                    {
                                        textToPut = ", " + placeName;
                                    }
                                }
                            }

                            try
                            {
                                if (addedASpace)
                                {
                                    int end = editText.getEditableText().length();
                                    editText.getEditableText().replace(end - 1, end - 1, textToPut);
                                } else
                                {
                                    editText.getEditableText().append(textToPut);
                                }
                                // The cursor is moved to the end of the text.
                                editText.setSelection(editText.getEditableText().length());
                            } catch (Exception ignored)
                            {
                            }
                        }
                    });
                    flexbox.addView(textView);
                }
            }

            suggestionView = flexbox;
        } else
        {
            // Hint shown in place of chips when location data can't be fetched.
            TextView suggestion = new TextView(context);
            suggestion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            suggestion.setPadding(0, UtilityClass.convertDpToPixel(5.0F, context), 0, 0);
            suggestion.setIncludeFontPadding(false);
            suggestion.setGravity(Gravity.CENTER);
            suggestion.setTextAlignment(5);
            suggestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            suggestion.setTextColor(context.getResources().getColor(R.color.frame_text_editing_general_color));

            String suggestionString;

            // The first failing check wins, in the order network, location service, permission.
            if (!CheckNetwork.isConnected(context))
            {
                suggestionString = "Please turn on internet connection to get your current location data.";
            } else if (!UtilityClass.isLocationEnabled(context))
            {
                suggestionString = "Please turn on your device location service to get your current location data.";
            } else if (!UtilityClass.isLocationPermissionGranted(context))
            {
                suggestionString = "Please allow " + UtilityClass.getAppName(context) + " to access location service to get your current location data.";
            } else
            {
                suggestionString = "";
            }
            suggestion.setText(suggestionString);

            suggestionView = suggestion;
        }
    }

    private void addLocationSuggestions()
    {
        // Only rows tagged as place-type show suggestions; for any other row this does nothing.
        View view = itemList.get(currentFocusedItemPosition);
        String tag = (String) view.getTag();
        if (tag != null && tag.equals(IS_LOCATION_TAG))
        {
            LinearLayout suggestionHolder = view.findViewById(R.id.suggestion_holder);
            // Clears old content first, which also detaches the shared view if it is already in
            // this holder, so addView does not find it with a parent.
            suggestionHolder.removeAllViews();
            // Measured against the holder's own width, at most half the screen high, so the
            // animated height matches how the suggestions wrap on screen.
            int holderWidth = suggestionHolder.getWidth() - suggestionHolder.getPaddingLeft() - suggestionHolder.getPaddingRight();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(holderWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(UtilityClass.getScreenSize(context).y / 2, View.MeasureSpec.AT_MOST);
            suggestionView.measure(widthMeasureSpec, heightMeasureSpec);
            suggestionHolder.addView(suggestionView);
            // The holder grows from 0 to the measured height with the same 200 ms animation used
            // for collapsing.
            changeHeightWithAnimation(0, suggestionView.getMeasuredHeight(), suggestionHolder);
        }
    }

    private void registerBroadCastReceiver()
    {
        // Drops any existing receiver first, so the dialog never has two registered.
        unregisterBroadcastReceiver();

        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Skips the sticky broadcast delivered when the receiver is registered, and any
                // ordered broadcast, so only changes after onStart trigger a rebuild.
                if (isInitialStickyBroadcast() || isOrderedBroadcast()) return;

                // Rebuilds the suggestion view for the new state and puts it into the focused row
                // if that row is place-type.
                setLocationSuggestions();
                addLocationSuggestions();

                if (isLocationEnabled())
                {
                    // When a new location is saved, the chips are rebuilt again so they show fresh
                    // place names.
                    location.setLocationListener(new Place.LocationListener()
                    {
                        @Override
                        public void onRequestFinished()
                        {
                        }

                        @Override
                        public void onNewLocationSaved()
                        {
                            setLocationSuggestions();
                            addLocationSuggestions();
                        }
                    });
                    // The request is cancelled again in dismiss.
                    location.requestForNewLocation();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Listens for both connectivity changes and location provider changes.
        context.registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiver()
    {
        if (broadcastReceiver != null)
        {
            // Exceptions are ignored; the field is cleared either way, so the next register starts
            // fresh.
            try
            {
                context.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.abortBroadcast();
            } catch (Exception ignored)
            {
            }
            broadcastReceiver = null;
        }
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard for the editor that has just taken focus in open.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public void dismiss()
    {
        // Removes the layout listener and cancels any pending location request before the dialog
        // closes.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        location.cancelRequest();
        super.dismiss();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Paired with onStart, so broadcasts are received only while the dialog is started.
        unregisterBroadcastReceiver();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registers on every start, so changes made while the dialog was stopped are picked up by
        // later broadcasts.
        registerBroadCastReceiver();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the dialog the same way Cancel does, without reporting any text.
        dismiss();
    }
}
