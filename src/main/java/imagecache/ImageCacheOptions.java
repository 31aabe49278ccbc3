/*
 * One shared option set that makes Glide skip both its disk cache and its memory cache.
 */
package imagecache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageCacheOptions {
  public static final RequestOptions CACHE_OPTION = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
}
