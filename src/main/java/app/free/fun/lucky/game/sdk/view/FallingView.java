package app.free.fun.lucky.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Layer for the falling decoration; nothing starts it in this build, so it draws nothing. */
public class FallingView extends View {
    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
