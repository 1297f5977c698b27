/*
 * Supplies a video controller handle on request.
 */
package v7;

import snapshot.VideoControllerHandle;

public interface VideoControllerProvider {
    VideoControllerHandle getVideoController();
}
