// Stand-in for the Umeng share SDK 4.x: the share service's descriptor, handed to the callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
