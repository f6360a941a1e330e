package com.zxy.video;

import java.util.List;

/**
 * The "options" of startup's JSON: where to start, in seconds as text, and the sources to play.
 */
public class VideoJsonData {

    private String start;
    private List<SourcesBean> sources;

    public String getStart() {
        return start;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public static class SourcesBean {

        private String src;
        private String type;

        public String getSrc() {
            return src;
        }

        public String getType() {
            return type;
        }
    }
}
