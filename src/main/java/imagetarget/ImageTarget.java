/*
 * Glide target that forwards ready resources and load clears to one-argument abstract methods. It
 * drops the transition and the placeholder, so subclasses implement only the two simple callbacks.
 */
package imagetarget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageTarget extends CustomTarget<Object> {

  public abstract void onResourceReady(Object resource);

  public abstract void onLoadCleared();

  @Override
  public final void onResourceReady(Object resource, Transition<? super Object> transition) {
    onResourceReady(resource);
  }

  @Override
  public final void onLoadCleared(Drawable placeholder) {
    onLoadCleared();
  }
}
