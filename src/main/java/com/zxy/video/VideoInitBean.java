package com.zxy.video;

/**
 * Startup's JSON, as Gson reads it: {"routeFlag":false,"options":{"start":"90","sources":[...]}}.
 */
public class VideoInitBean {

    private boolean routeFlag;
    private VideoJsonData options;
    /** Noted by judgeContainAudio: the player shows its change-to-audio button when true. */
    private transient boolean containAudio;

    public boolean isRouteFlag() {
        return routeFlag;
    }

    public VideoJsonData getOptions() {
        return options;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    /** Notes whether any source's type is audio ("audio/..."). */
    public void judgeContainAudio() {
        containAudio = false;
        if (options == null || options.getSources() == null) {
            return;
        }
        for (VideoJsonData.SourcesBean source : options.getSources()) {
            if (source.getType() != null && source.getType().startsWith("audio/")) {
                containAudio = true;
            }
        }
    }
}
