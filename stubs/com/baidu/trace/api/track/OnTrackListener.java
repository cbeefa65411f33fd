// Stand-in for the Baidu trace SDK's OnTrackListener (a server, not rebuilt): receives track query answers; override what is needed.
package com.baidu.trace.api.track;

public class OnTrackListener {
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
