// Stand-in for Meiqia's chat message: an id and its text.
package com.meiqia.core.bean;

public class MQMessage {
    private final String id;
    private final String content;

    public MQMessage(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
