/*
 * Opens the customer-service conversation screen for a service id set through the Builder.
 */
package com.selvitec.mall.meiqia;

import android.content.Intent;

import com.hn.library.util.Utils;

/**
 * 美洽客服：按客服 id 打开对话界面
 */
public class ClientServer {

    /**
     * Sent as the service_id extra; without setService_id it stays null.
     */
    private final String mServiceId;

    private ClientServer(Builder builder) {
        mServiceId = builder.mServiceId;
    }

    public void startClient() {
        Intent intent = new Intent(Utils.getContext(), HnMQConversationActivity.class);
        intent.putExtra("service_id", mServiceId);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    public static class Builder {
        private String mServiceId;

        public Builder setService_id(String serviceId) {
            mServiceId = serviceId;
            return this;
        }

        public ClientServer build() {
            return new ClientServer(this);
        }
    }
}
