/*
 * Starts ChatActivity and passes this handler itself as a Parcelable extra; getProps turns the
 * same three values into the Bundle the React app starts with. Only identifier, appKey and title
 * cross the parcel.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Opens the chat screen, a React Native app named "Chat", with this handler's values as its props.
 */
public class ChatHandler extends NavigationHandler implements Parcelable {
    public static final String KEY_HANDLER_PARCEL = "keyHandlerParcel";

    @Expose
    public String appKey;
    @Expose
    public String title;

    /**
     * The no-argument constructor lets Gson build the handler before it fills the exposed fields.
     */
    public ChatHandler() {
    }

    /**
     * The reads must follow writeToParcel's order exactly, or each later string lands in the wrong
     * field.
     */
    private ChatHandler(Parcel in) {
        identifier = in.readString();
        appKey = in.readString();
        title = in.readString();
    }

    /**
     * The props the React app "Chat" starts with.
     */
    public Bundle getProps() {
        Bundle props = new Bundle();
        props.putString("id", identifier);
        props.putString("appKey", appKey);
        props.putString("title", title);
        return props;
    }

    @Override
    public void navigate(Context context, int requestCode, int resultCode) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_HANDLER_PARCEL, this);
        // A context that is not an activity can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK; an activity context keeps the chat in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(appKey);
        dest.writeString(title);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a ChatHandler from the intent extra.
     */
    public static final Creator<ChatHandler> CREATOR = new Creator<ChatHandler>() {
        @Override
        public ChatHandler createFromParcel(Parcel in) {
            return new ChatHandler(in);
        }

        @Override
        public ChatHandler[] newArray(int size) {
            return new ChatHandler[size];
        }
    };
}
