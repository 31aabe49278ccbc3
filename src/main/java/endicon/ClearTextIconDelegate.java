package endicon;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The end icon that clears the text of its layout (ClickAction 3).
 */
public final class ClearTextIconDelegate {
    public final TextInputLayout textInputLayout;

    public ClearTextIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
