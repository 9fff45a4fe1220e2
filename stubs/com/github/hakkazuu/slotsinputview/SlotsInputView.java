package com.github.hakkazuu.slotsinputview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.SlotTextWatcher;
import app.widget.ViewIds;

/**
 * Replacement for SlotsInputView (not served): a code input shown as a row of one-character
 * slots. An edit field over the row takes the typed code; app.widget.SlotTextWatcher keeps the
 * holder's text and filled flag in step with it, and each slot shows one character.
 */
public class SlotsInputView extends FrameLayout {

    /** How many slots the row shows. */
    public static final int SLOTS_COUNT = 4;

    public final LinearLayout slotsLayout;
    public final TextView[] slots = new TextView[SLOTS_COUNT];
    public final SlotHolder holder;
    public OnCompleteListener onCompleteListener;

    public SlotsInputView(Context context) {
        this(context, null);
    }

    public SlotsInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slotsLayout = new LinearLayout(context);
        slotsLayout.setId(ViewIds.view_slots_input_layout);
        slotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < SLOTS_COUNT; i++) {
            TextView slot = new TextView(context);
            slot.setGravity(Gravity.CENTER);
            slot.setTextSize(24);
            slot.setMinWidth(96);
            slots[i] = slot;
            slotsLayout.addView(slot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(slotsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        holder = new SlotHolder(this, editText);
        editText.addTextChangedListener(new SlotTextWatcher(holder, this));
        updateViews(this);
    }

    /** The typed code. */
    public String getText() {
        return holder.text;
    }

    public static int getSlotsCount(SlotsInputView view) {
        return SLOTS_COUNT;
    }

    /** Every slot is filled: tells the listener, if one is set. */
    public static void notifyComplete(SlotsInputView view, SlotHolder holder) {
        if (view.onCompleteListener != null) {
            view.onCompleteListener.onComplete(holder.text);
        }
    }

    /** Shows the code's characters in the slots, one each. */
    public static void updateViews(SlotsInputView view) {
        String text = view.holder.text;
        for (int i = 0; i < SLOTS_COUNT; i++) {
            view.slots[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "_");
        }
    }

    /**
     * The code input's state: its edit field, the text typed and whether every slot is filled.
     */
    public static class SlotHolder {
        public final SlotsInputView view;
        public final EditText editText;
        public String text = "";
        public boolean filled;

        public SlotHolder(SlotsInputView view, EditText editText) {
            this.view = view;
            this.editText = editText;
        }
    }

    public interface OnCompleteListener {
        void onComplete(String text);
    }
}
