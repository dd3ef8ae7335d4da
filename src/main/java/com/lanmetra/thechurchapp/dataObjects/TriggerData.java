/*
 * Trigger record read from JSON with Gson, with builders in which only @Expose fields take part
 * and the common and extra type adapter factories are registered. The second builder makes Gson
 * fill this existing object instead of creating a new one.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.CommonTypeAdapters;
import com.lanmetra.thechurchapp.handlers.common.ExtraTypeAdapters;

import java.lang.reflect.Type;
import java.util.Date;

public class TriggerData {
    @Expose
    @SerializedName("id")
    public String identifier;
    @Expose
    public boolean repeats;
    @Expose
    public TriggerState state = TriggerState.NONE;
    @Expose
    public String type;
    @Expose
    public Date expiredAt;

    public GsonBuilder createBaseGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapterFactory(CommonTypeAdapters.FACTORY).registerTypeAdapterFactory(ExtraTypeAdapters.FACTORY);
    }

    /**
     * The InstanceCreator returns TriggerData.this, so fromJson with a Gson from this builder
     * writes the parsed fields into the current object. getClass() keys it to the runtime class,
     * so subclasses are filled in place too.
     */
    public GsonBuilder createGsonBuilder() {
        return createBaseGsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<TriggerData>() {
            @Override
            public TriggerData createInstance(Type type) {
                return TriggerData.this;
            }
        });
    }
}
