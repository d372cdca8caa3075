package com.zalnorex.org.tamiltelemob.model;

/**
 * Gson model of the channel list: {"channelUrl":{"tamiltv":{"name":…,"videoUrl":…}}}.
 */
public class ChannelModel {

    /**
     * Gson fills fields by name, so channelUrl, tamiltv, name and videoUrl must match the JSON
     * keys. A missing key leaves its field null.
     */
    private ChannelUrl channelUrl;

    public ChannelUrl getChannelUrl() {
        return channelUrl;
    }

    /**
     * The channels by key. Only the `tamiltv` entry is read.
     */
    public static class ChannelUrl {

        private Channel tamiltv;

        public Channel getTamiltv() {
            return tamiltv;
        }
    }

    /**
     * One channel: its display name and the URL of its stream.
     */
    public static class Channel {

        private String name;
        private String videoUrl;

        public String getName() {
            return name;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
