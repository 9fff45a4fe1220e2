package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SmileRating (com.hsalf.smilerating, not served): a row of five choices, from
 * terrible (0) to great (4), each showing the name set for it; a tap chooses one.
 */
public class SmileRating extends LinearLayout {

    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private final TextView[] choices = new TextView[5];
    private int selected = -1;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < choices.length; i++) {
            final int smile = i;
            TextView choice = new TextView(context);
            choice.setGravity(Gravity.CENTER);
            // Labels start as 1 to 5 until setNameForSmile renames them; the library draws smiley
            // faces instead.
            choice.setText(String.valueOf(i + 1));
            choice.setOnClickListener(v -> select(smile));
            choices[i] = choice;
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setNameForSmile(int smile, String name) {
        choices[smile].setText(name);
    }

    /**
     * The chosen rating, 1 (terrible) to 5 (great); 0 while nothing is chosen.
     */
    public int getRating() {
        return selected + 1;
    }

    private void select(int smile) {
        selected = smile;
        for (int i = 0; i < choices.length; i++) {
            choices[i].setBackgroundColor(i == smile ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
