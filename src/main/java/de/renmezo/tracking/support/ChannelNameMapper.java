/*
 * Rewrites two known short channel codes to longer names; null and any other value come back
 * unchanged.
 */
package de.renmezo.tracking.support;

public class ChannelNameMapper {
    public static String mapChannelName(String inChannel) {
        String outChannel = inChannel;
        if (inChannel != null) {
            if (inChannel.equals("pro7")) {
                outChannel = "prosieben";
            } else if (inChannel.equals("kabel1")) {
                outChannel = "kabeleins";
            }
        }
        return outChannel;
    }
}
