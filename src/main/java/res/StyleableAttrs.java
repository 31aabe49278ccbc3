package res;

public final class StyleableAttrs {
    /**
     * AppCompat's AlertDialog attributes: layout, buttonIconDimen, buttonPanelSideLayout,
     * listItemLayout, listLayout, multiChoiceItemLayout, showTitle, singleChoiceItemLayout.
     */
    public static final int[] alertDialog = androidx.appcompat.R.styleable.AlertDialog;
}
