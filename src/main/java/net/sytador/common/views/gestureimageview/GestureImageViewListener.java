package net.sytador.common.views.gestureimageview;

/**
 * Callbacks of a GestureImageView.
 */
public interface GestureImageViewListener {

    /**
     * After each touch event, with the image's scale and position at that moment.
     */
    void onTouch(GestureData gestureData);

    /**
     * The scale changed; startScale is the scale at which the image fitted the view.
     */
    void onScale(float scale, float startScale);

    /**
     * The image moved; x and y are its centre in view coordinates.
     */
    void onPosition(float x, float y);

    void onSingleClicked();
}
