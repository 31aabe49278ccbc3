/*
 * Turns one resource handle into another, guided by transcode options.
 */
package transcode;

import options.TranscodeOptions;
import resource.ResourceHandle;

public interface Transcoder {
    ResourceHandle transcode(ResourceHandle handle, TranscodeOptions transcodeOptions);
}
